package com.oblaro.cachalot;

/**
 * Stand-in for the licence check, which this repository does not hold. It refuses every key:
 * getConnector returns null for any value, so the event unit and the web unit both stop at the
 * refusal message of getNotifier. No key, setting or start passes it.
 */
public class EventConnector {

    /** Name of the configuration property that holds the licence key. */
    private static final String KEY_PROPERTY = "license.key";

    /** Message both units show when the key is refused. */
    private static final String REFUSAL = "the license key is not valid; this copy is not licensed";

    /**
     * Returns the bytes of the name of the configuration property that holds the licence key.
     */
    public Object getSynchronizer() {
        return KEY_PROPERTY.getBytes();
    }

    /**
     * Returns the bytes of the refusal message.
     */
    public Object getNotifier() {
        return REFUSAL.getBytes();
    }

    /**
     * Refuses every key.
     */
    public Object getConnector(String key) {
        return null;
    }

    /**
     * Returns the host limit of an accepted key; with every key refused, none is granted.
     */
    public Object getWaiter() {
        return Integer.valueOf(0);
    }
}
