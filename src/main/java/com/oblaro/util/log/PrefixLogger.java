/*
 * Prepends a fixed string to each message and passes the result as a String to the wrapped logger.
 */
package com.oblaro.util.log;

/**
 *  LoggerInterface implementation that decorates each message with a prefix.
 */

public class PrefixLogger implements LoggerInterface {
    private String prefix;
    private LoggerInterface logger;

    public PrefixLogger(String prefix, LoggerInterface logger) {
        this.prefix = prefix;
        this.logger = logger;
    }

    public void log(Object message) {
        // No separator is added: prefix "[db] " and message x give "[db] x", and a stream logger
        // then puts its timestamp before that.
        logger.log(new StringBuffer().append(prefix).append(message).toString());
    }

    public String toString() {
        return new StringBuffer().append("PrefixLogger[prefix='").append(prefix).append("', logger=").append(logger).append("]").toString();
    }
}
