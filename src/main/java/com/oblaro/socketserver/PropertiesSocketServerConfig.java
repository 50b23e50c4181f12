/*
 * Reads the socket server settings: shutdown.password must be present but may be empty, port is
 * bounded by 0 and 65535, and connections and threads by 1 and 65535.
 */
package com.oblaro.socketserver;

import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidValueException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PropertiesSocketServerConfig
{
    public int
        port = 0,
        connections = 0,
        threads = 0;
    public InetAddress
        address = null;
    public String
        password;


public PropertiesSocketServerConfig(PropertyExtractor PARS)

    throws InvalidConfigurationException,InvalidValueException,UnknownHostException

{
    password = PARS.getStringNotNull("shutdown.password",true);
    port = PARS.getIntervalIntegerNotNullNotEmpty("port",0,65535,true);
    String addressname = PARS.getStringNotEmpty("address",null,true);
    // When the address lookup gives null, the local host's address is used; otherwise the name is
    // resolved, and an UnknownHostException propagates out of the constructor.
    if (addressname==null) address = InetAddress.getLocalHost();
    else address = InetAddress.getByName(addressname);
    connections = PARS.getIntervalIntegerNotNullNotEmpty("connections",1,65535,true);
    threads = PARS.getIntervalIntegerNotNullNotEmpty("threads",1,65535,true);
}

}//PropertiesSocketServerConfig
