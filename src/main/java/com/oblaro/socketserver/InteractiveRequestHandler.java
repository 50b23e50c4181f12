/*
 * A handler type whose MessageHandler is fed message after message until the client sends a zero
 * byte or it returns null.
 */
package com.oblaro.socketserver;

import java.net.InetAddress;

/** interactive request handler    */

public interface InteractiveRequestHandler extends RequestHandler
{
    public MessageHandler handle(short requestdescriptor,InetAddress ipaddress);
}//InteractiveRequestHandler
