package com.oblaro.util.log;

/**
 * Simple logger interface.
 */

public interface LoggerInterface {
    /**
     * Writes a log message.
     */
    public void log(Object msg);
}
