/*
 * Callback that adjusts a freshly opened connection before a connection source hands it out.
 */
package com.oblaro.util.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionTuner {
    
    void tune(Connection dbc) throws SQLException;

}
