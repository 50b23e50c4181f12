/*
 * Preset for traffic statistics. It adds optional source host, destination host and destination
 * port filters, each a flag paired with a string, and three flags choosing incoming, outgoing or
 * total traffic. It is built either from field values, which also create the period, or by reusing
 * the base fields of an existing StatisticsPreset.
 */
package com.oblaro.cachalot.uiu.model;

public final class TrafficPreset extends StatisticsPreset {

  public boolean hostFromOn;
  public String hostFrom;

  public boolean hostToOn;
  public String hostTo;

  public boolean portToOn;
  public String portTo;

  public boolean trafficInOn;
  public boolean trafficOutOn;
  public boolean trafficAllOn;

  /**
   * default constructor
   */
  public TrafficPreset() {
    // Creates id 0 with an empty name, dates and filter strings, every flag off, and a one-hour
    // period that is itself switched off.
    this((byte)0, "", "", "", false, "", false, "", false, "",
         false, (short)1, Period.HOUR, false, false, false);
  }

  public TrafficPreset(StatisticsPreset preset,
                       boolean hostFromOn, String hostFrom,
                       boolean hostToOn, String hostTo,
                       boolean portToOn, String portTo,
                       boolean trafficInOn, boolean trafficOutOn, boolean trafficAllOn) {

    // Base fields come from the given preset, including its Period object by reference.
    super(preset);

    this.hostFromOn = hostFromOn;
    this.hostFrom = hostFrom;
    this.hostToOn = hostToOn;
    this.hostTo = hostTo;
    this.portToOn = portToOn;
    this.portTo = portTo;
    this.trafficInOn = trafficInOn;
    this.trafficOutOn = trafficOutOn;
    this.trafficAllOn = trafficAllOn;
  }

  public TrafficPreset(byte uin, String name, String fromDate, String toDate,
                       boolean hostFromOn, String hostFrom,
                       boolean hostToOn, String hostTo,
                       boolean portToOn, String portTo,
                       boolean periodOn, short periodTime, byte periodType,
                       boolean trafficInOn, boolean trafficOutOn, boolean trafficAllOn) {

    // The period is built here, so an unknown periodType or a periodTime below 1 throws
    // RuntimeException before any field is set.
    super(uin, name, fromDate, toDate, periodOn, new Period(periodType, periodTime));

    this.hostFromOn = hostFromOn;
    this.hostFrom = hostFrom;
    this.hostToOn = hostToOn;
    this.hostTo = hostTo;
    this.portToOn = portToOn;
    this.portTo = portTo;
    this.trafficInOn = trafficInOn;
    this.trafficOutOn = trafficOutOn;
    this.trafficAllOn = trafficAllOn;
  }

  /**
   * Lists every field, with the period shown as its time and unit code.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    sb.append(getClassName());
    sb.append(": id='").append(id);
    sb.append("', name='").append(name);

    sb.append("', fromDate='").append(fromDate);
    sb.append("', toDate='").append(toDate);

    sb.append("', hostFromOn='").append(hostFromOn);
    sb.append("', hostFrom='").append(hostFrom);

    sb.append("', hostToOn='").append(hostToOn);
    sb.append("', hostTo='").append(hostTo);

    sb.append("', portToOn='").append(portToOn);
    sb.append("', portTo='").append(portTo);

    sb.append("', periodOn='").append(periodOn);
    sb.append("', period.time='").append(period.getTime());
    sb.append("', period.type='").append(period.getType());

    sb.append("', trafficInOn='").append(trafficInOn);
    sb.append("', trafficOutOn='").append(trafficOutOn);
    sb.append("', trafficAllOn='").append(trafficAllOn);

    sb.append("']");
    return sb.toString();
  }
}
