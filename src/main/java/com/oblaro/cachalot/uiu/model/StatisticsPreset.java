/*
 * Base of the named statistics presets: a UI element with an id and name that also carries a
 * from/to date range as strings and an optional grouping period. The copy constructor lets
 * subclasses start from an existing base preset and add their own filters.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.util.web.UIElement;

public class StatisticsPreset extends UIElement {
  public String fromDate;
  public String toDate;

  public boolean periodOn;
  public Period period;

  public StatisticsPreset(byte uin, String name, String fromDate, String toDate,
                          boolean periodOn, Period period) {
    super((short)uin, name);

    this.fromDate = fromDate;
    this.toDate = toDate;

    this.periodOn = periodOn;
    this.period = period;
  }

  public StatisticsPreset(StatisticsPreset preset) {
    super(preset.id, preset.name);

    this.fromDate = preset.fromDate;
    this.toDate = preset.toDate;

    this.periodOn = preset.periodOn;
    // Only the reference is copied, so both presets share one Period object.
    this.period = preset.period;
  }



  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    sb.append(getClassName());
    sb.append(": id='").append(id);
    sb.append("', name='").append(name);

    sb.append("', fromDate='").append(fromDate);
    sb.append("', toDate='").append(toDate);

    sb.append("', periodOn='").append(periodOn);
    // period must be non-null here.
    sb.append("', period.time='").append(period.getTime());
    sb.append("', period.type='").append(period.getType());

    sb.append("']");
    return sb.toString();
  }
}
