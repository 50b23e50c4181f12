/*
 * Holds four mutable preference values (a locale id, a precision, a menu type and a show-notes
 * flag), each read and replaced through its own getter and setter pair; constants such as
 * MENU_LIST come from the implemented WebConstants interface.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.cachalot.uiu.WebConstants;

public class Prefs implements WebConstants {
  private byte localeuin;
  private byte precision;
  private byte menutype;
  private boolean shownotes;

  public Prefs() {
    // Defaults are locale 0, precision 2, menu type MENU_LIST and notes shown. Arguments follow the
    // constructor's order, which differs from the field order.
    this((byte)0, (byte)2, MENU_LIST, true);
  }


  /**
   * Stores each argument exactly as given, with no range checks, so any byte value is accepted for
   * the locale, precision and menu type.
   */
  public Prefs(byte localeuin, byte precision, byte menutype, boolean shownotes) {
    this.localeuin = localeuin;
    this.menutype = menutype;
    this.shownotes = shownotes;
    this.precision = precision;
  }

  public byte getLocaleID() {
    return localeuin;
  }

  public void setLocaleID(byte localeuin) {
    this.localeuin = localeuin;
  }

  public byte getPrecision() {
    return precision;
  }

  public void setPrecision(byte precision) {
    this.precision = precision;
  }

  public byte getMenuType() {
    return menutype;
  }

  public void setMenuType(byte menutype) {
    this.menutype = menutype;
  }

  public boolean getShowNotes() {
    return shownotes;
  }

  public void setShowNotes(boolean shownotes) {
    this.shownotes = shownotes;
  }
}
