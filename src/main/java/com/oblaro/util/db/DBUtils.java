/*
 * Static helpers for statement cleanup and for mapping isolation level names to JDBC constants.
 */
package com.oblaro.util.db;

import java.sql.Connection;
import java.sql.Statement;

public final class DBUtils {
    
    public static void safeCloseStatement(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (Throwable t) {}                    
        }
    }

    public static int parseTXLevel(String str) {
        // Matching ignores case, e.g. "Read_Committed" gives TRANSACTION_READ_COMMITTED; a null
        // argument throws NullPointerException.
        String txl = str.toLowerCase();
        if (txl.equals("none")) {
            return Connection.TRANSACTION_NONE;
        }
        
        if (txl.equals("read_uncommitted")) {
            return Connection.TRANSACTION_READ_UNCOMMITTED;
        }
        
        if (txl.equals("read_committed")) {
            return Connection.TRANSACTION_READ_COMMITTED;
        }
        
        if (txl.equals("repeatable_read")) {
            return Connection.TRANSACTION_REPEATABLE_READ;
        }
        
        if (txl.equals("serializable")) {
            return Connection.TRANSACTION_SERIALIZABLE;
        }
        
        // -1 matches no Connection isolation constant, so callers can tell an unknown name from a
        // valid level.
        return -1;
    }

}
