/*
 * Keeps up to capacity open connections in a FIFO list, with a parallel list holding, at the same
 * index, the time each was opened or last released. getConnection takes the head and, if it sat
 * idle longer than INACTIVITY_TIME, checks it with the ping query and replaces it when that fails.
 * An empty pool makes an extra connection instead. releaseConnection appends to the tail, or
 * closes the connection when the pool is already full, and both methods lock on the pool list.
 */
package com.oblaro.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class DBConnectionPool extends DBConnectionSource {

    public DBConnectionPool(String url, Properties allprops, ConnectionTuner tuner, int capacity, String pingQuery) throws SQLException {
        if (capacity < 0) {
            throw new SQLException("invalid capacity for db connection pool");
        }
        this.url = url;
        this.properties = allprops;
        this.capacity = capacity;
        this.tuner = tuner;
        
        if (pingQuery == null) {
            this.pingquery = "SELECT 1";
        } else {
            this.pingquery = pingQuery;
        }
        
        pool = new ArrayList(capacity);
        times = new ArrayList(capacity);
        // All initial connections share one timestamp, so each is pinged if first taken more than
        // INACTIVITY_TIME after construction.
        Long ctm = new Long(System.currentTimeMillis());
        for (int i = 0; i < capacity; i++) {
            Connection dbc;
            try {
                dbc = open(url, allprops, tuner);
            } catch (SQLException e) {
                // Closes the connections opened so far before rethrowing, so a partly built pool
                // does not leave them open.
                releaseResources();
                throw e;
            }
            pool.add(dbc);
            times.add(ctm);
        }
    }
    
    public Connection getConnection() throws SQLException {
        synchronized(pool) {
            if (pool.size() != 0) {
                Connection dbc = (Connection)pool.remove(0);
                Long created = (Long)times.remove(0);
                // For example, a connection released at t=0 and taken at t=1500 ms has waited 1500
                // > 1000, so it is pinged before being returned.
                if (System.currentTimeMillis() - created.longValue() > INACTIVITY_TIME) {
                    Statement st = null; 
                    try {
                        st = dbc.createStatement();
                        st.executeQuery(pingquery).close();
                        st.close();
                    } catch (Throwable t) {
                        if (st != null) {
                            try {st.close();} catch (Throwable tt) {};
                        }                        
                        log("DBCP: connection broken: " + t.toString());
                        
                        Connection newcon = null;
                        try {
                            newcon = DriverManager.getConnection(url, properties);
                            if (tuner != null) {
                                tuner.tune(newcon);
                            }
                            log("Restored broken connection.");
                            try {dbc.close();} catch (Throwable tt) {}
                            dbc = newcon;
                        } catch (Throwable tt) {
                            log("Could not restore broken connection: " + tt.toString());
                            // The old connection and its original timestamp go back at the tail,
                            // so the next caller that reaches it pings it again.
                            times.add(created);
                            pool.add(dbc);                            
                            if (newcon != null) {
                                try {newcon.close();} catch (Throwable tte) {}
                            }
                            throw new SQLException("Could not restore broken connection: " + tt.toString());
                        }                        
                    }
                }
                return dbc;
            } else {                
                log("DB connections pool is out of connections, additional connection will be created.");
                // This connection is not counted; releasing it while the pool already holds
                // capacity connections closes it.
                return open(url, properties, tuner);
            }
        }
    }
    
    public void releaseConnection(Connection dbc) throws SQLException {
        synchronized(pool) {
            // With capacity 2 and three connections out, the first two releases refill the pool
            // and the third is closed.
            if (pool.size() == capacity) {
                dbc.close();
            } else {
                times.add(new Long(System.currentTimeMillis()));
                pool.add(dbc);
            }
        }
    }
    
    public void releaseResources() {
        // Closes only idle connections still in the list; connections handed out to callers are
        // not tracked here.
        for (int i = 0; i < capacity && !pool.isEmpty(); i++) {
            Connection dbc = (Connection)pool.remove(0);
            try {
                dbc.close();
            } catch (SQLException sqle) {
            }
        }
        pool = null;
    }
    
    public String toString() {
        return new StringBuffer().append("DBConnectionPool(url='")
        .append(url).append("', properties='")
        .append(properties.keySet()).append("', capacity=")
        .append(capacity).append(")").toString();
    }
    
    private static final boolean DEBUG = false;
    
    private ArrayList pool, times;
    
    private String url;
    private Properties properties;
    private ConnectionTuner tuner;
    
    private int capacity;
    private String pingquery;
    
}
