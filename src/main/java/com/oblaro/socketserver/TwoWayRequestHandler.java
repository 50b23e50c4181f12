package com.oblaro.socketserver;

import java.net.InetAddress;

/**
* Interface for modules implementing this interface
* can handle two-way requests to server.
*/

public interface TwoWayRequestHandler extends RequestHandler {
	
	/**
	* Handles TWO_WAY request.
	* Tells server whether it wants to handle request or not.
	* @param id identifier
	* @param client client address
	* @return MessageHandler object if needs to handle request, otherwise null
	*/
	public MessageHandler handle(short id, InetAddress client);
	
}
