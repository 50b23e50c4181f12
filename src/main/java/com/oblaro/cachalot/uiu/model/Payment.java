/*
 * Immutable record of one payment: a host code, the logon time it belongs to and an integer
 * amount, with a toString that prints the unqualified class name and the three fields.
 */
package com.oblaro.cachalot.uiu.model;

import java.sql.Timestamp;

public class Payment {
  private Timestamp logonDate;
  private byte host;
  private int amount;

  public Payment(byte host, Timestamp logonDate, int amount) {
    this.host = host;
    this.logonDate = logonDate;
    this.amount = amount;
  }

  public byte getHost() {
    return host;
  }

  public Timestamp getLogonDate() {
    return logonDate;
  }

  public int getAmount() {
    return amount;
  }

  public String toString() {
    String classname = this.getClass().getName();
    StringBuffer sb = new StringBuffer("[");
    sb.append(classname.substring(classname.lastIndexOf('.') + 1));
    sb.append(": host='").append(host);
    // logonDate is dereferenced here, so toString throws NullPointerException when the payment was
    // built with a null logon time.
    sb.append("', logonDate='").append(logonDate.toString());
    sb.append("', amount='").append(amount).append("']");
    return sb.toString();
  }
}
