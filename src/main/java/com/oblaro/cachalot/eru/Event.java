/*
 * Holds one registration event and renders it as text. The code becomes a name, and the host and
 * user ids are turned back into names through the shared static hosts and users maps.
 */
package com.oblaro.cachalot.eru;

import com.oblaro.cachalot.ERUConstants;
import com.oblaro.util.StoringUtils;

import java.util.Date;
import java.util.Map;

/**
 * Represents event of the registration system.
 * 
 */
final class Event implements ERUConstants {
  byte code;
  byte host;
  short user;
  String username;
  long time;
  final String[] events = { "startup", "shutdown", "logon", "logoff" };
  static Map hosts;
  static Map users;

  public String toString() {
    // Code 3 gives events[2], "logon".
    String s = "[event=" + events[code - 1] + ", host=" + StoringUtils.getKeyByValue(hosts, new Byte(host)) + ", time=" + new Date(time);
    if (code == LOGON) {
      s += ", user=" + StoringUtils.getKeyByValue(users, new Short(user));
    }
    return (s + "]");
  }
}
