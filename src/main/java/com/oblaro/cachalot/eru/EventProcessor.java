package com.oblaro.cachalot.eru;

import com.oblaro.cachalot.ERUConstants;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.log.LoggerInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

/**
 * Provides functionalities for processing events: filling appropriate database
 * tables, calculating session bill, etc. One object of EventProcessor provides
 * one thread which processes events.
 * 
 * @see com.oblaro.cachalot.ERUConstants
 */
final class EventProcessor extends Thread implements ERUConstants {
  DBConnectionSource dbsource;
  Connection connection;

  LoggerInterface logger;
  private float hourPrice;
  private float inTrafficPrice;
  private float outTrafficPrice;
  private Map coefs;

  ArrayList eventstorage = new ArrayList();
  boolean shuttingdown = false;

  EventProcessor(DBConnectionSource dbsource, LoggerInterface logger, float hourPrice, float inTrafficPrice, float outTrafficPrice, Map coefs) {
    this.dbsource = dbsource;
    this.logger = logger;
    this.hourPrice = hourPrice;
    this.inTrafficPrice = inTrafficPrice;
    this.outTrafficPrice = outTrafficPrice;
    this.coefs = coefs;
    // The thread starts inside the constructor, so every field must be assigned before this call.
    start();
  }

  /**
   * Body of the thread.
   */
  public void run() {
    PreparedStatement p = null;

    while (true) {

      Event event;
      event = getNextEvent();
      // null: shutdown() was called and every queued event has been handled.
      if (event == null) return;
      try {
        connection = dbsource.getConnection();
        // Every event first closes the host's open session at the event time. Only LOGON then
        // opens a new one.
        finishSession(event.host, event.time);
        if (event.code == LOGON) {
          p = connection.prepareStatement("INSERT INTO t_sessions (f_host,f_useruin,f_logon) VALUES (?,?,?)");
          // Reads the byte as unsigned, so host -56 is stored as 200, the same value finishSession
          // queries with.
          p.setShort(1, (short)(event.host & 127 | event.host & 128));
          p.setShort(2, event.user);
          p.setTimestamp(3, new Timestamp(event.time));
          p.executeUpdate();
        }
      } catch (Throwable e) {
        // put the event back and retry after a pause
        DBUtils.safeCloseStatement(p);
        // Put back at the head so the order is kept. It is retried after a pause of up to 5 s.
        returnEvent(event);
        logger.log("error during processing event " + event + " (event put back queue, size of queue is " + getSize() + "): " + e);
        dbsource.releaseConnectionSafe(connection);
        connection = null;
        synchronized (this) {
          try {
            wait(5000);
          } catch (InterruptedException ee) {
          }
        }
        continue;
      }
      DBUtils.safeCloseStatement(p);
      dbsource.releaseConnectionSafe(connection);
      connection = null;
      // Wakes shutdown() so it re-checks whether the queue has drained.
      synchronized (this) {
        if (shuttingdown) {
          notify();
        }
      }
    }
  } // method run

  /**
   * Closes the open session of the host in the t_sessions table.
   * 
   * @param host <b>byte</b> host identifier
   * @param logoff <b>long</b> time of the logoff
   */
  private void finishSession(byte host, long logoff) throws SQLException {
    // trying to locate an open session of the host

    PreparedStatement p = connection.prepareStatement("SELECT f_logon,f_useruin FROM t_sessions" + " WHERE f_host=? AND f_logoff IS NULL");
    short hostid = (short)(host & 255);
    p.setShort(1, hostid);
    ResultSet r = p.executeQuery();
    // No row with a null f_logoff means there is nothing to close. Only the first matching row is
    // used.
    if (!r.next()) {
      r.close();
      p.close();
      return;
    }
    Timestamp tlogon = r.getTimestamp(1);
    // Milliseconds rebuilt from whole seconds plus nanos: getTime 1234567 with nanos 567000000
    // gives 1234000 + 567.
    long ltlogon = tlogon.getTime() / 1000 * 1000 + tlogon.getNanos() / 1000000;
    Timestamp tlogoff = new Timestamp(logoff);
    short useruin = r.getShort(2);
    r.close();
    p.close();
    p = connection.prepareStatement("SELECT SUM(f_bytes) FROM t_intraffic " + "WHERE f_host=? AND f_moment>=? AND f_moment<=?");
    p.setShort(1, hostid);
    p.setTimestamp(2, tlogon);
    p.setTimestamp(3, tlogoff);
    r = p.executeQuery();
    // Bounds are inclusive. SUM over no rows is SQL NULL, which getInt returns as 0.
    r.next();
    int intraffic = r.getInt(1);
    r.close();
    p.close();
    p = connection.prepareStatement("SELECT SUM(f_bytes) FROM t_outtraffic " + "WHERE f_host=? AND f_moment>=? AND f_moment<=?");
    p.setShort(1, hostid);
    p.setTimestamp(2, tlogon);
    p.setTimestamp(3, tlogoff);
    r = p.executeQuery();
    r.next();
    int outtraffic = r.getInt(1);
    r.close();
    p.close();
    // The session is identified by its logon time and host.
    p = connection.prepareStatement("UPDATE t_sessions SET f_logoff=?, f_intraffic=?, f_outtraffic=?, f_calculated=? WHERE f_logon=? AND f_host=?");
    p.setTimestamp(1, tlogoff);
    p.setInt(2, intraffic);
    p.setInt(3, outtraffic);
    p.setInt(4, calculateSessionBill(useruin, tlogoff.getTime() / 1000 * 1000 + tlogoff.getNanos() / 1000000 - ltlogon, intraffic, outtraffic));
    p.setTimestamp(5, tlogon);
    p.setShort(6, hostid);
    p.executeUpdate();
    p.close();
  } // method finishSession

  /**
   * Returns int value which is a session cost in cents.
   */
  private int calculateSessionBill(short user, long duration, int intraffic, int outtraffic) {
    // result is in cents
    float r;
    // coefs must map every user id to at least three factors, for hours, inbound megabytes and
    // outbound megabytes.
    float[] c = (float[])coefs.get(new Short(user));
    // Duration is in ms and traffic in bytes. 30 minutes at hourPrice 2 with factor 1 gives 1.0,
    // i.e. 100 cents.
    r = c[0] * hourPrice * duration / 1000 / 60 / 60 + c[1] * inTrafficPrice * intraffic / 1024 / 1024 + c[2] * outTrafficPrice
            * outtraffic / 1024 / 1024;
    return (Math.round(r * 100));
  } // method calculateSessionBill

  /**
   * Adds event to the storage of unprocessed events.
   */
  synchronized void addEvent(Event e) {
    eventstorage.add(e);
    notify();
  } // method addEvent

  /**
   * Returns event from the storage of unprocessed events. This method if
   * invoked in moment when there is no event within storage will wait until a
   * new one appears, or returns null once the processor is shutting down.
   */
  private synchronized Event getNextEvent() {
    while (eventstorage.size() == 0) {
      if (shuttingdown) return null;
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
    return (Event)eventstorage.remove(0);
  } // method getNextEvent

  /**
   * Returns event back to the storage. Invoked in case it was removed from the
   * storage but was not processed.
   */
  synchronized void returnEvent(Event e) {
    eventstorage.add(0, e);
  } // method returnEvent

  private synchronized int getSize() {
    return eventstorage.size();
  }

  /**
   * Signals that processor must be shutdown.
   */
  synchronized void shutdown() {
    shuttingdown = true;
    // Wakes the processing thread if it waits for an event. It handles what is queued and then
    // ends; the caller is blocked until then, as a thread notifies its waiters when it ends.
    notify();
    while (isAlive()) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
  } // method shutdown
} // class EventProcessor
