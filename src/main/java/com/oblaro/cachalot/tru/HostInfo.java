/*
 * Per-host settings that DB loads from the host table: the host's uin, its combine-traffic flag
 * and its privileged port ranges.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.util.math.IntegerIntervalsList;

class HostInfo {
    
    Short uin;
    boolean combineTraffic;
    IntegerIntervalsList priviledgedPorts;
    
    HostInfo(Short uin, boolean combineTraffic, IntegerIntervalsList priviledgedPorts) {
        this.uin = uin;
        this.combineTraffic = combineTraffic;
        this.priviledgedPorts = priviledgedPorts;
    }
    
}
