/*
 * Describes one session row (user, group, host, logon time, duration, traffic) and derives its
 * bill and an identifier from lookups in a DBCache. A non-negative stored amount is returned as
 * is; otherwise the bill is built from cached prices and the user's or group's coefficients.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.cachalot.uiu.DBCache;
import com.oblaro.util.StoringUtils;

import java.sql.Timestamp;

public class StateRow {
  private String username;
  private Timestamp logonDate;
  private String hostname;

  /*
   * group uin; 0 means not specified, in which case the bill
   * cannot be computed by getSessionBill(DBCache).
   */
  private byte groupId;

  private long duration;
  private int intraffic;
  private int outtraffic;

  /**
   * A negative value means no stored amount, so getSessionBill computes one.
   */
  private float calculated;

  public StateRow(String username, byte groupId, String hostname, Timestamp logonDate,
    long duration, int intraffic, int outtraffic, float calculated) {
    this.username = username;
    this.groupId = groupId;
    this.hostname = hostname;
    this.logonDate = logonDate;
    this.duration = duration;
    this.intraffic = intraffic;
    this.outtraffic = outtraffic;
    this.calculated = calculated;
  }

  public String getUsername() {
    return username;
  }

  public String getHostname() {
    return hostname;
  }

  public Timestamp getLogonDate() {
    return logonDate;
  }

  public long getDuration() {
    return duration;
  }

  public int getInTraffic() {
    return intraffic;
  }

  public int getOutTraffic() {
    return outtraffic;
  }

  /**
   * Widening each count to long before adding keeps two large int values from overflowing.
   */
  public long getAllTraffic() {
    return (long)intraffic + (long)outtraffic;
  }

  public float getSessionBill(DBCache cache) {
    if (calculated >= 0)
      return calculated;

    if (groupId == 0)
      throw new IllegalArgumentException("group uin not specified");

    // eff comes first from the user coefficients matched through the cached user for this
    // username, then from the group coefficients for groupId if that gives null.
    Prices p = cache.getCachedPrices();
    Coefs eff;
    eff = (Coefs)StoringUtils.getKeyByValue(cache.getCachedUserCoefs(),
                                            cache.getCachedUsers().get(this.username));
    if (eff == null)
      eff = (Coefs)StoringUtils.getKeyByValue(cache.getCachedGroupCoefs(), new Byte(this.groupId));

    // duration is in milliseconds and traffic in bytes, so each term is coefficient times price
    // per hour or per megabyte: with coefficient 1, price 2.5 and 5,400,000 ms, hourbill is 3.75.
    float hourbill = eff.hour * p.getHourPrice() * this.duration / 1000 / 60 / 60; // 1000 msec * 60 sec * 60 min
    float inbill = eff.inTraffic * p.getInTrafficPrice() * this.intraffic / 1024 / 1024; // 1024 bytes * 1024 kb
    float outbill = eff.outTraffic * p.getOutTrafficPrice() * this.outtraffic / 1024 / 1024; // 1024 bytes * 1024 kb

    // Rounds to two decimals: 3.756 times 100 is 375.6, which rounds to 376, giving 3.76.
    float bill = Math.round((hourbill + inbill + outbill) * 100) / (float)100;
    return bill;

  }

  /**
   * hostname must be a key of the cached host-name map. The mapped value's text comes before a
   * comma and the logon time in epoch milliseconds. That time is whole seconds plus the
   * millisecond part of the nanos, so 12:00:00.250 adds 250.
   */
  public String getSessionId(DBCache cache) {
    StringBuffer sb = new StringBuffer(cache.getCachedHostNames().get(hostname).toString());
    sb.append(',').append((logonDate.getTime() / 1000) * 1000
                          + logonDate.getNanos() / 1000000);
    return sb.toString();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("[StateRow: username=");
    sb.append(username).append(", groupId=").append(groupId);
    sb.append(", hostname=").append(hostname);
    sb.append(", logonDate=").append(logonDate);
    sb.append(", duration=").append(duration);
    sb.append(", intraffic=").append(intraffic);
    sb.append(", outtraffic=").append(outtraffic);
    sb.append("]");
    return sb.toString();
  }
}
