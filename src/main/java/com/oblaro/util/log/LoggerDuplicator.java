/*
 * Forwards each message to two loggers, logger1 first and then logger2, so a file and the console
 * can receive the same text.
 */
package com.oblaro.util.log;

/**
 * LoggerInterface implementation that passes all log messages to two destination loggers.
 */

public final class LoggerDuplicator implements LoggerInterface {
    private LoggerInterface logger1;
    private LoggerInterface logger2;

    public LoggerDuplicator(LoggerInterface logger1, LoggerInterface logger2) {
        this.logger1 = logger1;
        this.logger2 = logger2;
    }

    public void log(Object message) {
        logger1.log(message);
        logger2.log(message);
    }

    /**
     * Plain String overload with the same order; if logger1 throws, logger2 is not reached.
     */
    public void log(String message) {
        logger1.log(message);
        logger2.log(message);
    }

    public String toString() {
        return new StringBuffer().append("LoggerDuplicator(").append(logger1).append(",").append(logger2).append(")").toString();
    }
}
