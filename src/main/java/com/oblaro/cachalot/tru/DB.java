/*
 * Background thread that writes traffic records from a queue into the incoming or outgoing traffic
 * table. At construction it loads the host table, with each host's privileged ports, into a map
 * keyed by IP address. The constructor registers the JDBC driver, checks the isolation level and
 * opens a connection source with this object as its tuner before reading the hosts. run takes one
 * record or a list of records from the queue and retries each failed insert until it succeeds.
 * shutdown() sets a flag and blocks until run finds the queue empty and notifies it.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.db.ConnectionTuner;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.math.IntegerIntervalsList;
import com.oblaro.util.net.IP;
import com.oblaro.util.snt.Queue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class DB extends Thread implements ConnectionTuner {
    
    /**
     * Guarded by this object's monitor; once it is set, run exits as soon as it sees an empty
     * queue.
     */
    boolean shutdown = false;
    private Queue queue;
    private LoggerInterface logger;
    private int txLevel;
    private DBConnectionSource dbsource;
    private Map hosts = new HashMap();
    
    DB(PropertyExtractor pe, Queue queueIn, LoggerInterface logger) throws InvalidValueException, InitializationException {
        this.logger = logger;
        
        // do we need this driver?
        try {
            // The driver class comes from db.driver. An InvalidValueException is rethrown as it
            // is, so a bad setting reads as a configuration error, while any other failure is
            // wrapped.
            DriverManager.registerDriver((Driver) Class.forName(pe.getStringNotNullNotEmpty("db.driver", true)).newInstance());
        } catch (InvalidValueException e) {
            throw e;
        } catch (Exception e) {
            throw new InitializationException("error instantiating or registering driver", e);
        }
        
        this.txLevel = DBUtils.parseTXLevel(pe.getStringNotNullNotEmpty("db.transaction", true));
        // parseTXLevel returns -1 for a name it does not recognize.
        if (txLevel == -1) {
            throw new InitializationException("value 'db.transaction' is invalid");
        }
        try {
            // Passes this object as the ConnectionTuner, whose tune() applies txLevel to the
            // connection.
            this.dbsource = DBConnectionSource.getDBConnectionSource(pe.getStringNotNullNotEmpty("db.url", true), new Properties(), this, 1, null);
        } catch (Throwable e) {
            if (dbsource != null) dbsource.releaseResources();
            throw new InitializationException("error connecting to db", e);
        }
        
        // load hosts info to memory
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = dbsource.getConnection();
            st = conn.prepareStatement("SELECT f_address1, f_address2, f_address3, f_address4, f_uin, f_combinetraffic " +
            "FROM t_hosts");
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                // The four address parts are stored as shorts and narrowed to bytes, so a stored
                // 192 becomes byte -64 with the same bit pattern.
                IP addr = new IP(CommonDB.cb(rs.getShort(1)), CommonDB.cb(rs.getShort(2)), CommonDB.cb(rs.getShort(3)), CommonDB.cb(rs.getShort(4)));
                short uin = rs.getShort(5);
                boolean combineTraffic = rs.getBoolean(6);
                // Port ranges are looked up by the host's uin, not by its address.
                IntegerIntervalsList priviledgedPorts = CommonDB.getHostPriviledgedPorts(conn, uin);
                // A repeated address replaces the earlier entry, so the last row read wins.
                hosts.put(addr, new HostInfo(new Short(uin), combineTraffic, priviledgedPorts));
            }
            DBUtils.safeCloseStatement(st);
            dbsource.releaseConnectionSafe(conn);
        } catch (SQLException sqle) {
            DBUtils.safeCloseStatement(st);
            dbsource.releaseConnectionSafe(conn);
            dbsource.releaseResources();
            throw new InitializationException(sqle.toString());
        }
        
        this.queue = queueIn;
    }
    
    /**
     * Returns the map itself, not a copy; TRUStarter hands it to TrafficInfo.
     */
    Map getHosts() {
        return hosts;
    }
    
    public void run() {
        while (true) {
            // Items still queued after shutdown are processed first; the thread ends only when the
            // queue is empty.
            if (queue.size() == 0) {
                try {
                    synchronized (this) {
                        if (!shutdown) {
                            // Sleeps up to a second, or less if shutdown() notifies, then checks
                            // the queue again.
                            wait(1000);
                            continue;
                        }
                        // Checked again under the lock, because an item may have arrived after the
                        // first check; if one did, the code below processes it.
                        if (queue.size() == 0) {
                            // Releases shutdown(), which waits on this monitor until the queue has
                            // been drained.
                            notify();
                            return;
                        }
                    }
                } catch (InterruptedException ie) {
                    continue;
                }
            }
            Object o = queue.get();
            // Each item is either a List of TrafficInfo, written in order, or a single
            // TrafficInfo.
            if (o instanceof List) {
                fill( (List) o);
            } else {
                fill( (TrafficInfo) o);
            }
        }
    }
    
    /**
     * Inserts each record in turn with its own connection; a record that keeps failing holds up
     * the rest of the list and the queue.
     */
    void fill(List l) {
        Connection conn = null;
        PreparedStatement st = null;
        int size = l.size();
        for (int i = 0; i < size; i++) {
            TrafficInfo ti = (TrafficInfo) l.get(i);
            String query;
            if (ti.incoming) {
                query = "INSERT INTO t_intraffic " +
                "(f_protocol,f_host,f_rhost,f_port,f_rport,f_bytes,f_moment) " +
                "VALUES (?,?,?,?,?,?,?)";
            } else {
                query = "INSERT INTO t_outtraffic " +
                "(f_protocol,f_host,f_rhost,f_port,f_rport,f_bytes,f_moment) " +
                "VALUES (?,?,?,?,?,?,?)";
            }
            while (true) {
                try {
                    conn = dbsource.getConnection();
                    st = conn.prepareStatement(query);
                    st.setByte(1, ti.protocol);
                    st.setShort(2, ti.host);
                    st.setString(3, ti.rhost.toString());
                    st.setShort(4, ti.port);
                    st.setShort(5, ti.rport);
                    st.setInt(6, ti.amount);
                    st.setTimestamp(7, new Timestamp(ti.moment));
                    st.executeUpdate();
                    break;
                } catch (Throwable e) {
                    // Counts the queue plus the records of this list not yet stored: with 3
                    // queued, a list of 10 failing at index 4 logs 9.
                    logger.log("Error inserting to db " + ti + " (queue size is " + (queue.size() + size - i) + ": " + e);
                    // Setting both to null hands null to the same calls in the finally block, not
                    // the objects already released.
                    DBUtils.safeCloseStatement(st); st = null;
                    dbsource.releaseConnectionSafe(conn); conn = null;
                    try {
                        // Waits two seconds before the next try; an interrupt only cuts the wait
                        // short.
                        Thread.sleep(1000 * 2);
                    } catch (InterruptedException ie) {
                        // ignore
                    }
                } finally {
                    // Also runs after the break, so each successful insert gives its connection
                    // back.
                    DBUtils.safeCloseStatement(st); st = null;
                    dbsource.releaseConnectionSafe(conn); conn = null;
                }
            }
        }
    }
    
    /**
     * Same insert and retry as the list version, for a single record.
     */
    void fill(TrafficInfo ti) {
        Connection conn = null;
        PreparedStatement st = null;
        String query;
        if (ti.incoming) {
            query = "INSERT INTO t_intraffic " +
            "(f_protocol,f_host,f_rhost,f_port,f_rport,f_bytes,f_moment) " +
            "VALUES (?,?,?,?,?,?,?)";
        } else {
            query = "INSERT INTO t_outtraffic " +
            "(f_protocol,f_host,f_rhost,f_port,f_rport,f_bytes,f_moment) " +
            "VALUES (?,?,?,?,?,?,?)";
        }
        while (true) {
            try {
                conn = dbsource.getConnection();
                st = conn.prepareStatement(query);
                st.setByte(1, ti.protocol);
                st.setShort(2, ti.host);
                st.setString(3, ti.rhost.toString());
                st.setShort(4, ti.port);
                st.setShort(5, ti.rport);
                st.setInt(6, ti.amount);
                st.setTimestamp(7, new Timestamp(ti.moment));
                st.executeUpdate();
                break;
            } catch (Throwable e) {
                // The +1 counts this record as well as those still queued.
                logger.log("Error inserting to db " + ti + " (queue size is " + (queue.size() + 1) + ": " + e);
                DBUtils.safeCloseStatement(st); st = null;
                dbsource.releaseConnectionSafe(conn); conn = null;
                try {
                    Thread.sleep(1000 * 2);
                } catch (InterruptedException ie) {
                    // ignore
                }
            } finally {
                DBUtils.safeCloseStatement(st); st = null;
                dbsource.releaseConnectionSafe(conn); conn = null;
            }
        }
    }
    
    /**
     * Tunes connection. It will be called by dbsource.
     * @throws SQLException if tuning connection for some reason fails
     */
    public void tune(Connection conn) throws SQLException {
        
        
        // set transaction isolation level
        try {
            conn.setTransactionIsolation(txLevel);
        } catch (SQLException e) {
            // Rethrown with a message naming the failed step; only the text of the original
            // exception is kept.
            throw new SQLException("Error setting transaction isolation level: " + e.getMessage());
        }
        
    }
    
    /**
     * Blocks until run has drained the queue and called notify, so it must be called while run is
     * still looping, since only run wakes it.
     */
    synchronized void shutdown() {
        shutdown = true;
        notify();
        try {
            wait();
        } catch (InterruptedException ie) {
            // ignore
        }
    }
}
