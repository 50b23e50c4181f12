/*
 * Entity describing one network host: its IP address, a combineTraffic flag and a replaceable list
 * of integer intervals held as privileged ports, plus id, name and description from Entity. The
 * no-argument constructor gives id 0, a null IP, an empty name and description, combineTraffic
 * true and an empty interval list.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.util.math.IntegerIntervalsList;
import com.oblaro.util.net.IP;

/**
 * Host configuration for cachalot
 */

public class Host extends Entity implements WebConstants {

    public Host() {
        this((byte) 0, null, "", true, "");
    }

    /**
     * Without a port list, a new empty IntegerIntervalsList is supplied, so the port list is
     * non-null here. It can become null only through setPriviledgedPorts or the six-argument
     * constructor.
     */
    public Host(byte id, IP ipAddress, String name, boolean combine, String descr) {
        this(id, ipAddress, name, combine, descr, new IntegerIntervalsList());
    }

    public Host(byte id, IP ipAddress, String name, boolean combine, String descr, IntegerIntervalsList pp) {
        super(id, name, descr);
        ip = ipAddress;
        combineTraffic = combine;
        priviledgedPorts = pp;
    }

    public IP getIP() {
        return ip;
    }

    public boolean getCombineTraffic() {
        return combineTraffic;
    }

    public IntegerIntervalsList getPriviledgedPorts() {
        return priviledgedPorts;
    }

    public void setPriviledgedPorts(IntegerIntervalsList priviledgedPorts) {
        this.priviledgedPorts = priviledgedPorts;
    }

    public String toString() {
        StringBuffer retval = new StringBuffer("[");
        retval.append(getClassName());
        retval.append(": id='").append(id);
        retval.append("', name='").append(name);
        retval.append("', ip='").append(ip);
        retval.append("', combineTraffic='").append(combineTraffic);
        retval.append("', priviledgedPorts='").append(priviledgedPorts);
        retval.append("', descr='").append(getDescr()).append("']");
        return retval.toString();
    }

    private boolean combineTraffic;

    private IntegerIntervalsList priviledgedPorts;

    private IP ip;
}
