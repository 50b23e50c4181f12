/*
 * Common base for connection sources: a factory picks a pooled or unpooled implementation by
 * capacity, and the base supplies opening with an optional tuner, null-tolerant release and
 * optional logging.
 */
package com.oblaro.util.db;

import com.oblaro.util.log.LoggerInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public abstract class DBConnectionSource {
    
    /**
     * Milliseconds a pooled connection may sit idle before the pool pings it on checkout.
     */
    public static final int INACTIVITY_TIME = 1000; // 1 second

    public final static DBConnectionSource getDBConnectionSource(String url,
            Properties properties, ConnectionTuner tuner, int capacity, String pingQuery)
            throws SQLException {
        // Capacity 0 means no pooling: every getConnection opens and every release closes. A
        // negative capacity reaches the pool constructor, which rejects it.
        if (capacity == 0) {
            return new SimpleDBConnectionSource(url, properties, tuner);
        } else {
            return new DBConnectionPool(url, properties, tuner, capacity, pingQuery);
        }
    }
    
    public abstract Connection getConnection() throws SQLException;

    public abstract void releaseConnection(Connection con) throws SQLException;
    
    /**
     * Ignores null and swallows anything releaseConnection throws, for use in cleanup code.
     */
    public final void releaseConnectionSafe(Connection con) {
        if (con == null) {
            return;
        }
        
        try {
            releaseConnection(con);            
        } catch (Throwable t) {
        }
    }

    public abstract void releaseResources();

    /**
     * Opens a connection and tunes it. A connection that the tuner fails on is closed before the
     * error is thrown.
     */
    protected static Connection open(String url, Properties properties, ConnectionTuner tuner) throws SQLException {
        Connection con = DriverManager.getConnection(url, properties);
        if (tuner != null) {
            try {
                tuner.tune(con);
            } catch (SQLException e) {
                try {con.close();} catch (Throwable t) {}
                throw e;
            }
        }
        return con;
    }
    
    public void setLogger(LoggerInterface logger) {
        this.logger = logger;
    }
    
    protected void log(String message) {
        // Messages are dropped until setLogger is called with a non-null logger.
        if (logger != null) {
            logger.log(message);
        }
    }

    private LoggerInterface logger;
}
