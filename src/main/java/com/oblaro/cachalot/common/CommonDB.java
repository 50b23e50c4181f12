/*
 * Static helpers for the database layer: one reads a host's privileged port ranges, and the others
 * convert between signed Java integer types and their unsigned values.
 */
package com.oblaro.cachalot.common;

import com.oblaro.util.db.DBUtils;
import com.oblaro.util.math.IntegerInterval;
import com.oblaro.util.math.IntegerIntervalsList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CommonDB {
    
    /**
     * Reads each interval row for the host, turning both stored shorts into ports 0 to 65535 with
     * cs. A host with no rows gives an empty list, and the caller keeps the connection.
     */
    public static IntegerIntervalsList getHostPriviledgedPorts(Connection conn, short host) throws SQLException {
        PreparedStatement st = null;
        
        try {
            st = conn.prepareStatement("SELECT f_startnumber, f_endnumber FROM t_hostpriviledgedports WHERE f_host=?");
            st.setShort(1, host);
            ResultSet rs = st.executeQuery();
            IntegerIntervalsList ret = new IntegerIntervalsList();
            while (rs.next()) {
                ret.intervals.add(new IntegerInterval(cs(rs.getShort(1)), cs(rs.getShort(2))));
            }
            rs.close();
            return ret;
        } finally {
            DBUtils.safeCloseStatement(st);
        }
    }
    
    /**
     * Widens to the unsigned value 0 to 255, so (byte) -1 gives 255.
     */
    public static short cb(byte b) {
        short sh = 0;
        sh |= ((short) b) & 0xFF;
        return sh;
    }
    
    /**
     * Keeps only the low eight bits: 200 becomes -56 and 300 becomes 44.
     */
    public static byte cb(short sh) {
        byte b = (byte) sh;
        return b;
    }
    
    /**
     * Widens to the unsigned value 0 to 65535, so (short) -1 gives 65535.
     */
    public static int cs(short sh) {
        int i = 0;
        i |= ((int) sh) & 0xFFFF;
        return i;
    }
    
}
