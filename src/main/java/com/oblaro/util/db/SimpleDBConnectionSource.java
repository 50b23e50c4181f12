/*
 * Unpooled source: each getConnection opens and tunes a new connection through the base class, and
 * each release closes it, so no state is kept beyond the settings given at construction.
 */
package com.oblaro.util.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public final class SimpleDBConnectionSource extends DBConnectionSource {
    
    public SimpleDBConnectionSource(String url, Properties allprops, ConnectionTuner tuner) {
        this.url = url;
        this.properties = allprops;
        this.tuner = tuner;
    }
    
    public Connection getConnection() throws SQLException {
        return open(url, properties, tuner);
    }
    
    public void releaseConnection(Connection dbc) throws SQLException {
        dbc.close();
    }
    
    /**
     * Nothing to free, since this source holds no open connections.
     */
    public void releaseResources() {
    }
    
    public String toString() {
        return new StringBuffer().append("SimpleDBConnectionSource(url=")
        .append(url).append(",properties=")
        .append(properties.keySet()).append(")").toString();
    }
    
    private String url;
    private Properties properties;
    private ConnectionTuner tuner;
}
