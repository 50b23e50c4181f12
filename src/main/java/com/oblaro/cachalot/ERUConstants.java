package com.oblaro.cachalot;

/**
 * Provides constants used in ERU classes.
 */
public interface ERUConstants {
  /**
   * startup event
   */
  public final static byte STARTUP = 1;
  /**
   * shutdown event
   */
  public final static byte SHUTDOWN = 2;
  /**
   * logon event
   */
  public final static byte LOGON = 3;
  /**
   * logoff event
   */
  public final static byte LOGOFF = 4;
}
