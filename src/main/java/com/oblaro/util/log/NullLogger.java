/*
 * Discards every message; the configuration code falls back to it when nothing else is enabled.
 */
package com.oblaro.util.log;

/**
 * Implementation of LoggerInterface dustbin.
 */

public final class NullLogger implements LoggerInterface {
    public NullLogger() {
    }

    public void log(Object message) {
    }

    public String toString() {
        return "NullLogger";
    }
}
