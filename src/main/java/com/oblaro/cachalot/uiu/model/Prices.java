/*
 * Holds the unit prices for connection time, incoming traffic and outgoing traffic, plus an
 * integer difference, with each price cut to three decimal places on construction.
 */
package com.oblaro.cachalot.uiu.model;

public class Prices {
  private float hour;
  private float inTraffic;
  private float outTraffic;

  private int difference;

  public Prices(float hour, float inTraffic, float outTraffic, int difference) {
    // Multiplying by 1000, casting to int and dividing back truncates toward zero: 1.23456 becomes
    // 1234 and then 1.234, while 0.0009 becomes 0.
    this.hour = (int)(hour * 1000) / (float)1000;
    this.inTraffic = (int)(inTraffic * 1000) / (float)1000;
    this.outTraffic = (int)(outTraffic * 1000) / (float)1000;
    this.difference = difference;
  }

  public float getHourPrice() {
    return hour;
  }

  public float getInTrafficPrice() {
    return inTraffic;
  }

  public float getOutTrafficPrice() {
    return outTraffic;
  }

  public int getDifference() {
    return difference;
  }

  public String toString() {
    String classname = this.getClass().getName();
    StringBuffer sb = new StringBuffer("[");
    sb.append(classname.substring(classname.lastIndexOf('.') + 1));
    sb.append(": hourPrice=").append(hour);
    sb.append(", inTrafficPrice=").append(inTraffic);
    sb.append(", outTrafficPrice=").append(outTraffic);
    sb.append(", difference=").append(difference);
    sb.append("]");
    return sb.toString();
  }
}
