/*
 * Hands accepted sockets to a fixed array of HandlerThreads, creating extra threads kept in the
 * overflow list when all are busy. HandlerThread.start reads the first byte: 0 is a shutdown
 * request handled on the caller's thread, and any other value starts the ReusableThread built
 * around the HandlerThread. run finds the first RequestDescriptor containing the value, drives its
 * handler, writes a status byte before any reply, then commits, or rolls back on failure.
 * synchronizeShutdown waits on the pool's monitor until no thread is running.
 */
package com.oblaro.socketserver;

import com.oblaro.util.io.IOUtils;
import com.oblaro.util.snt.ReusableThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

final class HandlerThreadPool
{
    /**
     * The pool itself, passed to every ReusableThread as its second argument.
     */
    HandlerThreadPool  threadpool = this;
    SocketServer server;
    HandlerThread[] thread;
    /**
     * Guarded by its own monitor, separate from the pool's.
     */
    List overflow = new ArrayList();
    int capacity;
    
HandlerThreadPool(SocketServer SERVER,int CAPACITY)
{
    server = SERVER;
    capacity = CAPACITY;
    thread = new HandlerThread[capacity];
    for (int i = 0;i<capacity;i++)
        thread[i] = new HandlerThread();
}//HandlerThreadPool

/**
 * The first idle slot is picked and started while the pool lock is held, so two callers cannot
 * take the same slot. A descriptor-0 shutdown request is handled entirely inside this lock, and
 * because the ReusableThread is never started for it, that slot stays free.
 */
void startThread(Socket socket)
{
    HandlerThread ht;
    // search for a free thread in the pool
    synchronized (this)
    {
        int i;
        
        for (i = 0;i<capacity;)
        {
            if (!thread[i].rthread.isRunning())
            {
                thread[i].start(socket,false);
                return;
            }
            i++;
        }
    }
    // if all threads from pool are busy, create a new one
    ht = new HandlerThread();
    synchronized (overflow)
    {
        overflow.add( ht );
    }
    synchronized (this)
    {
        ht.start(socket,true);
    }
    server.logger.log("created additional thread, currently there're "+overflow.size()+" threads running out of pool");
}//startThread

synchronized void synchronizeShutdown()
{
    // Returns only when overflow is empty and no pooled rthread reports running; otherwise it
    // waits for a notify on this pool's monitor.
    while (true)         // wait until no thread from the pool or the overflow is running
    {
        if (overflow.size()==0)
        {
            int i = 0;
            while (i<capacity && !thread[i].rthread.isRunning())
                i++;
            if (i==capacity)
                return;
        }
        try { wait(); } catch (InterruptedException IEX) {}
    }
}//synchronizeShutdown

void removeOverflow(HandlerThread ht)
{
    synchronized (overflow)
    {
        overflow.remove(ht);
    }
}//removeOverflow



/**
 * Each instance is reused across connections; start overwrites its fields every time.
 */
final class HandlerThread implements Runnable    // this does actual work: reading from socket
{
    ReusableThread rthread = new ReusableThread(this,threadpool);

    Socket socket;
    String stamp;
    InetAddress address;
    InputStream in;
    boolean remove;
    short requestdescriptor; 

/** handles a shutdown request directly, otherwise starts thread execution
  */

void start(Socket socket,boolean remove)
{
    this.socket = socket;   
    this.remove = remove;
    try
    {
        address = (socket.getInetAddress());
        stamp = socket.getInetAddress().toString()+" ";
        in = socket.getInputStream();
//read the first byte (request descriptor);
        requestdescriptor = (short)in.read();
// if 0 is sent, then check if the next passed string is equal to the password
//                if yes, initiate shutdown
//                in any case, send a reply and close connection
        if (requestdescriptor==0)
        {
            // The bytes after descriptor 0 are compared with server.password; reply 0 accepts and
            // calls doShutdown, reply 2 refuses, and the socket is closed here without any
            // RequestDescriptor being consulted.
            String password = new String(IOUtils.readPascalBytes(in));
            OutputStream out = socket.getOutputStream();

            if (password.equals(server.password))
            {
                out.write(0);
                server.logger.log(stamp+"initiated shutdown");
                server.doShutdown();
            }
            else
            {
                server.logger.log(stamp+"incorrect password for shutdown");
                out.write(2);
            }
            if (remove)
                HandlerThreadPool.this.removeOverflow(this);

            socket.close();
        }
        else
        {
            // Any nonzero value goes on to run(), including -1, which in.read() returns at end of
            // stream.
            stamp += "("+requestdescriptor+") ";
//                if 'not 0', the request is processed in run()
            rthread.start();
        }
    }
    catch (Throwable THR)
    {
        // The fields are cleared and an overflow thread is unlisted here, because run() will not
        // handle this connection.
        server.logger.log( stamp +
            "Exception occured ("+THR.getClass().getName()+") during processing request: "+THR.getMessage());
        try { socket.close(); }
        catch (Throwable THR1) { }

        socket = null;
        stamp = null;
        in = null;
        address = null;
        
        if (remove)
            HandlerThreadPool.this.removeOverflow(this);
    }
}//start



public void run()
{
    OutputStream  out = null;

    boolean write_assumed = false;  // once the status byte is written, no error status is sent on exception

    TransactionHandler mh = null;
    
    try
    {
        out = (socket.getOutputStream());

//look for request descriptor
        int i = 0;
        // Descriptors are tried in list order and the first match wins; if none matches, nothing
        // is written and the socket is simply closed.
        while (i<server.requestdescriptorsnum)
        {
            RequestDescriptor descriptor = (RequestDescriptor)(server.requestdescriptors.get(i));
            if ( !descriptor.contains(requestdescriptor) )
            {
                i++;
                continue;
            }
            RequestHandler handler = descriptor.getHandler();
            descriptor.initSocket(socket);
        
            if ( (handler instanceof OneWayRequestHandler) )
            {
                OneWayRequestHandler onewayhandler = (OneWayRequestHandler)handler;
                // One-way: the whole message is read first, then status 0 is written, with no
                // reply body.
                mh = onewayhandler.handle(requestdescriptor,socket.getInetAddress(),IOUtils.readPascalBytes(socket.getInputStream()));
                out.write(0);  
                write_assumed = true;
            }
            else    
            if ( !(handler instanceof TwoWayRequestHandler) )
            {
                // Any handler that is neither one-way nor two-way is cast to interactive; another
                // type fails here with ClassCastException and gets status 2.
                MessageHandler imh = ((InteractiveRequestHandler)handler).handle(requestdescriptor,socket.getInetAddress());
                mh = imh;
                InputStream in = socket.getInputStream();

                // a zero byte from the client ends the exchange
                while (in.read()!=0)
                {
                    // Each round reads a nonzero byte and a Pascal-style message from the client
                    // and answers with 0 plus the reply bytes; a null reply ends the loop early,
                    // and the final 0 closes the exchange.
                    byte[] msg = imh.handle(IOUtils.readPascalBytes(in));
                    if (msg==null)
                        break;
                    out.write(0);
                    IOUtils.writePascalBytes(out,msg);
                }
                out.write(0);
                write_assumed = true;
            }
            else
            {
                // get a byte[]
                byte[] msg = IOUtils.readPascalBytes(socket.getInputStream());

                MessageHandler tmh = ((TwoWayRequestHandler)handler).handle(requestdescriptor,socket.getInetAddress());
                mh = tmh;

                byte[] reply = tmh.handle(msg);
            
                // Status 0 goes out before the reply body, so a failure while writing the body
                // sends no second status.
                out.write(0);  
                write_assumed = true;
                IOUtils.writePascalBytes(out,reply);
            }
        
            // The commit happens only after the reply has been sent; for the ERU handler, this is
            // when its event is queued.
            mh.commit();
            break;
        }
        socket.close();
    }
    catch (IOException IOEX)
    {
        // An IOException gets status 1 and any other Throwable gets status 2, but only if no
        // status has been sent yet; then the socket is closed and the handler is rolled back.
        server.logger.log( stamp +
            "Exception occured ("+IOEX.getClass().getName()+") during processing request: "+IOEX.getMessage());
        if (!write_assumed && out != null)
            try { out.write(1); }
            catch (Throwable THR) 
            {
               server.logger.log( stamp +
                    "Exception occured ("+THR.getClass().getName()+") during sending error status after last exception: "+THR.getMessage());
            }
        try { socket.close(); }
        catch (Throwable THR) { }
        
        if (mh!=null)
            try { mh.rollback(); }
            catch (Throwable THR)
            {
                server.logger.log( stamp +
                     "Exception occured ("+THR.getClass().getName()+") during rollback of "+mh+" after last exception: "+THR.getMessage());
            }

    }
    catch (Throwable THR)
    {   
        server.logger.log( stamp +
            "Exception occured ("+THR.getClass().getName()+") during processing request: "+THR.getMessage());
        if (!write_assumed && out != null)
            try { out.write(2); }
            catch (Throwable THR1) 
            {
                server.logger.log( stamp +
                    "Exception occured ("+THR1.getClass().getName()+") during sending error status after last exception: "+THR1.getMessage());
            }
        try { socket.close(); }
        catch (Throwable THR1) { }
        
        if (mh!=null)
            try { mh.rollback(); }
            catch (Throwable THR1)
            {
                server.logger.log( stamp +
                     "Exception occured ("+THR1.getClass().getName()+") during rollback of "+mh+" after last exception: "+THR1.getMessage());
            }
    }


    // This runs on every path, including failures and the case where no descriptor matched.
    if (mh!=null)
        mh.release();
    if (remove)
        HandlerThreadPool.this.removeOverflow(this);
}//run

}//HandlerThread

}//HandlerThreadPool
