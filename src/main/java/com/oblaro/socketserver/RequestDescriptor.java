package com.oblaro.socketserver;

import java.net.Socket;
import java.net.SocketException;

/** specifies handler and socket parameters that should be set to connections dealing with that handler
  */

public abstract class RequestDescriptor
{
    private RequestHandler
        handler;
    private int
        timeout,
        linger;
    private boolean
        nodelay;

protected RequestDescriptor(RequestHandler HANDLER,int TIMEOUT,int LINGER,boolean NODELAY)
{
    handler = HANDLER;
    timeout = TIMEOUT;
    linger = LINGER;
    nodelay = NODELAY;
}//RequestDescriptor

protected final RequestHandler getHandler()
{
    return handler;
}

/** tests if this descriptor corresponds to desired request number */
protected abstract boolean contains(short REQUESTDESCRIPTOR);

/** sets socket parameters (nodelay, lingertime, timeout) */    
protected void initSocket(Socket SOCKET)
    
    throws SocketException
    
{
        // A timeout of 0 means reads never time out. A linger of 0 leaves the platform default
        // rather than enabling linger with zero seconds.
        SOCKET.setSoTimeout(timeout);
        if (linger!=0)
            SOCKET.setSoLinger(true,linger);
        SOCKET.setTcpNoDelay(nodelay);
}//initSocket

}//RequestDescriptor
