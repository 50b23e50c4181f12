/*
 * Holds the settings for a state view: how many past hours to show and whether and how often to
 * reload it, with the interval kept as a Period.
 */
package com.oblaro.cachalot.uiu.model;

public class StatePreset {

  private short lastNHours;
  private boolean reloadOn;
  private Period reload;

  /**
   * Defaults to the last 24 hours, reloading every 20 seconds.
   */
  public StatePreset() {
    this((short)24, true, (short)20, Period.SEC);
  }

  public StatePreset(short lastNHours, boolean reloadOn, short reloadTime, byte reloadType) {
    this.lastNHours = lastNHours;
    this.reloadOn = reloadOn;
    // Period rejects an unknown unit or a time below 1 with a RuntimeException.
    this.reload = new Period(reloadType, reloadTime);
  }

  public short getLastNHours() {
    return lastNHours;
  }

  public Period getReloadPeriod() {
    return reload;
  }

  public boolean isReloadOn() {
    return reloadOn;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("StatePreset: lastNHours=");
    sb.append(lastNHours).append(", reloadOn=").append(reloadOn);
    sb.append(", reload.time=").append(reload.getTime());
    sb.append(", reload.type=").append(reload.getType());
    return sb.toString();
  }

}
