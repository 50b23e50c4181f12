/*
 * Preset for usage statistics: filters on nickname, group, hosts and port, a choice between
 * per-session and total records, and flags for which columns to show. getColumns turns the flags
 * into an ordered array of column codes, and it is the only place where recordType changes which
 * flags count. Like TrafficPreset, it is built from field values or on top of an existing
 * StatisticsPreset.
 */
package com.oblaro.cachalot.uiu.model;

import java.util.ArrayList;

public class UsagePreset extends StatisticsPreset {
  /**
   * Column codes run from 1 to 13 in the same order getColumns checks its flags, so its output is
   * always ascending.
   */
  public static final byte CN_NICK = 1;
  public static final byte CN_GROUP = 2;
  public static final byte CN_HOST = 3;
  public static final byte CN_LOGON = 4;
  public static final byte CN_LOGOFF = 5;
  public static final byte CN_TIME = 6;
  public static final byte CN_RHOST = 7;
  public static final byte CN_RPORT = 8;
  public static final byte CN_TRIN = 9;
  public static final byte CN_TROUT = 10;
  public static final byte CN_TRALL = 11;
  public static final byte CN_AMCAL = 12;
  public static final byte CN_AMCOL = 13;

  /**
   * recordType is stored as a boolean: true asks for totals, false for one row per session.
   */
  public static final boolean RECORD_TYPE_TOTAL = true;
  public static final boolean RECORD_TYPE_SESSION = false;

  /**
   * Each filter is an enable flag plus a string value, and the flag decides whether the value is
   * used.
   */
  public boolean nickNameOn;
  public String nickName;

  public boolean groupOn;
  public String group;

  /**
   * hostFromOn drives the CN_HOST column and hostToOn the CN_RHOST column in getColumns.
   */
  public boolean hostFromOn;
  public String hostFrom;

  public boolean hostToOn;
  public String hostTo;

  public boolean portToOn;
  public String portTo;

  public boolean recordType;

  /**
   * getColumns reads these two only when recordType is RECORD_TYPE_SESSION.
   */
  public boolean sessionLogonDateOn;
  public boolean sessionLogoffDateOn;

  public boolean timeOn;

  public boolean trafficInOn;
  public boolean trafficOutOn;
  public boolean trafficAllOn;

  public boolean amountCalculatedOn;
  public boolean amountCollectedOn;

  public UsagePreset() {
    // Defaults to id 0, empty strings, total records, every column and filter off, and an inactive
    // one-hour period.
    this((byte)0, "", "", "", false, "", false, "", false, "",
         false, "", false, "", RECORD_TYPE_TOTAL, false, false, false,
         (short)1, Period.HOUR,
         false, false, false, false, false, false);
  }

  /**
   * The arguments are positional and mostly booleans, so order matters: periodOn, periodTime and
   * periodType sit between the session date flags and timeOn.
   */
  public UsagePreset(byte uin, String name, String fromDate, String toDate,
                     boolean nickNameOn, String nickNameValue,
                     boolean groupOn, String groupValue,
                     boolean hostFromOn, String hostFromValue,
                     boolean hostToOn, String hostToPattern,
                     boolean portToOn, String portToPattern,
                     boolean recordType,
                     boolean sessionLogonDateOn, boolean sessionLogoffDateOn,
                     boolean periodOn, short periodTime, byte periodType,
                     boolean timeOn,
                     boolean trafficInOn, boolean trafficOutOn, boolean trafficAllOn,
                     boolean amountCalculatedOn,
                     boolean amountCollectedOn) {

    // Period validation runs before any field is assigned, so an invalid unit or a time below 1
    // aborts construction with a RuntimeException.
    super(uin, name, fromDate, toDate, periodOn, new Period(periodType, periodTime));

    this.nickNameOn = nickNameOn;
    this.nickName = nickNameValue;

    this.groupOn = groupOn;
    this.group = groupValue;

    this.hostFromOn = hostFromOn;
    this.hostFrom = hostFromValue;

    this.hostToOn = hostToOn;
    this.hostTo = hostToPattern;

    this.portToOn = portToOn;
    this.portTo = portToPattern;

    this.recordType = recordType;

    this.sessionLogonDateOn = sessionLogonDateOn;
    this.sessionLogoffDateOn = sessionLogoffDateOn;

    this.timeOn = timeOn;

    this.trafficInOn = trafficInOn;
    this.trafficOutOn = trafficOutOn;
    this.trafficAllOn = trafficAllOn;

    this.amountCalculatedOn = amountCalculatedOn;
    this.amountCollectedOn = amountCollectedOn;
  }

  public UsagePreset(StatisticsPreset preset,
                     boolean nickNameOn, String nickNameValue,
                     boolean groupOn, String groupValue,
                     boolean hostFromOn, String hostFromValue,
                     boolean hostToOn, String hostToPattern,
                     boolean portToOn, String portToPattern,
                     boolean recordType,
                     boolean sessionLogonDateOn, boolean sessionLogoffDateOn,
                     boolean timeOn,
                     boolean trafficInOn, boolean trafficOutOn, boolean trafficAllOn,
                     boolean amountCalculatedOn,
                     boolean amountCollectedOn) {

    // Reuses the id, name, dates and Period reference of the given preset, so this constructor
    // takes no period arguments.
    super(preset);

    this.nickNameOn = nickNameOn;
    this.nickName = nickNameValue;

    this.groupOn = groupOn;
    this.group = groupValue;

    this.hostFromOn = hostFromOn;
    this.hostFrom = hostFromValue;

    this.hostToOn = hostToOn;
    this.hostTo = hostToPattern;

    this.portToOn = portToOn;
    this.portTo = portToPattern;

    this.recordType = recordType;

    this.sessionLogonDateOn = sessionLogonDateOn;
    this.sessionLogoffDateOn = sessionLogoffDateOn;

    this.timeOn = timeOn;

    this.trafficInOn = trafficInOn;
    this.trafficOutOn = trafficOutOn;
    this.trafficAllOn = trafficAllOn;

    this.amountCalculatedOn = amountCalculatedOn;
    this.amountCollectedOn = amountCollectedOn;
  }

  /**
   * Example: with nickname, time and total traffic on, session mode and logon date on, the result
   * is 1, 4, 6, 11. In total mode the logon flag is skipped, giving 1, 6, 11. With nothing on it
   * returns an empty array.
   */
  public byte[] getColumns() {
    ArrayList columns = new ArrayList();
    if (nickNameOn)
      columns.add(new Byte(CN_NICK));
    if (groupOn)
      columns.add(new Byte(CN_GROUP));
    if (hostFromOn)
      columns.add(new Byte(CN_HOST));
    if (recordType == RECORD_TYPE_SESSION) {
      if (sessionLogonDateOn)
        columns.add(new Byte(CN_LOGON));
      if (sessionLogoffDateOn)
        columns.add(new Byte(CN_LOGOFF));
    }
    if (timeOn)
      columns.add(new Byte(CN_TIME));
    if (hostToOn)
      columns.add(new Byte(CN_RHOST));
    if (portToOn)
      columns.add(new Byte(CN_RPORT));
    if (trafficInOn)
      columns.add(new Byte(CN_TRIN));
    if (trafficOutOn)
      columns.add(new Byte(CN_TROUT));
    if (trafficAllOn)
      columns.add(new Byte(CN_TRALL));
    if (amountCalculatedOn)
      columns.add(new Byte(CN_AMCAL));
    if (amountCollectedOn)
      columns.add(new Byte(CN_AMCOL));

    // There are at most 13 codes, so the byte size and the byte counter cannot overflow.
    byte size = (byte)columns.size();
    byte[] res = new byte[size];
    for (byte i = 0; i < size; i++)
      res[i] = ((Byte)columns.get(i)).byteValue();

    return res;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    sb.append(getClassName());
    sb.append(": id='").append(id);
    sb.append("', name='").append(name);

    sb.append("', fromDate='").append(fromDate);
    sb.append("', toDate='").append(toDate);

    sb.append("', nickNameOn='").append(nickNameOn);
    sb.append("', nickName='").append(nickName);

    sb.append("', groupOn='").append(groupOn);
    sb.append("', group='").append(group);

    sb.append("', hostFromOn='").append(hostFromOn);
    sb.append("', hostFrom='").append(hostFrom);

    sb.append("', hostToOn='").append(hostToOn);
    sb.append("', hostTo='").append(hostTo);

    sb.append("', portToOn='").append(portToOn);
    sb.append("', portTo='").append(portTo);

    // recordType is printed as the word total or session rather than true or false.
    sb.append("', recordType='").append(recordType ? "total" : "session");

    sb.append("', sessionLogonDateOn='").append(sessionLogonDateOn);
    sb.append("', sessionLogoffDateOn='").append(sessionLogoffDateOn);

    sb.append("', periodOn='").append(periodOn);
    sb.append("', period.time='").append(period.getTime());
    sb.append("', period.type='").append(period.getType());

    sb.append("', timeOn='").append(timeOn);

    sb.append("', trafficInOn='").append(trafficInOn);
    sb.append("', trafficOutOn='").append(trafficOutOn);
    sb.append("', trafficAllOn='").append(trafficAllOn);

    sb.append("', amountCalculatedOn='").append(amountCalculatedOn);
    sb.append("', amountCollectedOn='").append(amountCollectedOn);

    sb.append("']");
    return sb.toString();
  }
}
