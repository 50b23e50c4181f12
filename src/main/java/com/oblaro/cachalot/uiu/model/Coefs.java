/*
 * Immutable holder of three float coefficients (hour, inTraffic, outTraffic), each set once in a
 * constructor; the no-argument constructor makes all three zero.
 */
package com.oblaro.cachalot.uiu.model;

public class Coefs {
    public final float hour;
    public final float inTraffic;
    public final float outTraffic;

    public Coefs() {
        this(0F,0F,0F);
    }


    public Coefs(float hour, float inTraffic, float outTraffic) {
        this.hour = hour;
        this.inTraffic = inTraffic;
        this.outTraffic = outTraffic;
    }

    /**
     * Prints the simple class name and the three values, e.g. "[Coefs, hour=0.0, inTraffic=0.0,
     * outTraffic=0.0]".
     */
    public String toString() {
        String className = getClass().getName();
        StringBuffer retval = new StringBuffer("[");
        retval.append(className.substring(className.lastIndexOf('.') + 1));
        retval.append(", hour=").append(hour);
        retval.append(", inTraffic=").append(inTraffic);
        retval.append(", outTraffic=").append(outTraffic);
        retval.append("]");
        return retval.toString();
    }
}
