/*
 * A handler type that receives the whole message at once and sends back only a status byte, with
 * no reply body.
 */
package com.oblaro.socketserver;

import java.net.InetAddress;

/** 1-way request handler
  */

public interface OneWayRequestHandler extends RequestHandler
{
    public TransactionHandler handle(short requestdescriptor,InetAddress ipaddress,byte[] msg);
}//OneWayRequestHandler
