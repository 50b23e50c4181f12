/*
 * Models a time span as a unit code plus a positive count, converts it to seconds or milliseconds,
 * and turns the unit into a labelled UI element through a localized string key. Only the
 * constructor checks both parts; conversions use whatever values the setters leave.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.UIElement;

public class Period {
  public static final byte SEC = 1;
  public static final byte MIN = 2;
  public static final byte HOUR = 3;
  public static final byte DAY = 4;

  /**
   * Indexed by unit code minus one, so the order must stay sec, min, hour, day to match the
   * constants above.
   */
  private static String[] types = {"period.sec",
                                   "period.min",
                                   "period.hour",
                                   "period.day"};

  private byte type; // see previous constants
  private short time; // from 1 to MAX_SHORT

  public Period(byte type, short time) {
    if (type != SEC && type != MIN && type != HOUR && type != DAY)
      throw new RuntimeException("invalid period type");

    if (time < 1)
      throw new RuntimeException("invalid period time");

    this.type = type;
    this.time = time;
  }

  public byte getType() {
    return type;
  }

  public void setType(byte type) {
    this.type = type;
  }

  public short getTime() {
    return time;
  }

  public void setTime(short time) {
    this.time = time;
  }

  /**
   * The long multipliers keep large counts from overflowing int: 32767 days is 32767 * 86400 =
   * 2,831,068,800 seconds, above Integer.MAX_VALUE. For example, 2 HOUR gives 7200, and any type
   * value outside the four constants gives -1.
   */
  public long toSeconds() {
    switch (type) {
      case SEC:
        return time;
      case MIN:
        return time * 60L;
      case HOUR:
        return time * 60L * 60L;
      case DAY:
        return time * 24L * 60L * 60L;
      default:
        return -1;
    }
  }

  /**
   * Example: 20 SEC gives 20 * 1000 = 20000.
   */
  public long toMilliseconds() {
    return toSeconds() * 1000;
  }

  /**
   * The unit code picks the label key and becomes the element id, e.g. HOUR (3) reads types[2].
   */
  public UIElement toUIElement(ClientContext context) {
    return new UIElement((short)type, context.getString(types[type - 1]));
  }

  public String toString() {
    String classname = this.getClass().getName();
    StringBuffer sb = new StringBuffer("[");
    sb.append(classname.substring(classname.lastIndexOf('.') + 1));
    sb.append(": type='").append(type);
    sb.append("', time='").append(time).append("']");
    return sb.toString();
  }
}
