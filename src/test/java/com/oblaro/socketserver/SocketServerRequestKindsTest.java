/*
 * Starts a SocketServer on its own thread with two request kinds and drives both through a
 * SocketServerClient. Kind 10 is one-way and goes to Recorder; kind 20 is interactive and goes to
 * Upper. The client retries until the server listens, sends one one-way message, then holds a
 * two-message exchange. It shuts the server down with the password given at start, then checks
 * that the thread ended and that Recorder saw exactly "event", committed once.
 */
package com.oblaro.socketserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.oblaro.util.log.NullLogger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SocketServerRequestKindsTest {

    /** Remembers the one-way messages it was handed, and whether they were committed. */
    static class Recorder implements OneWayRequestHandler, TransactionHandler {
        /**
         * Filled on a server thread and read by the test only after the server thread has been
         * joined.
         */
        final List messages = new ArrayList();
        int commits;
        public void init(Map properties, com.oblaro.util.log.LoggerInterface logger) { }
        public void shutdown() { }
        /**
         * Returns itself as the transaction, so the commit that follows lands on commits.
         */
        public TransactionHandler handle(short request, InetAddress address, byte[] msg) {
            messages.add(new String(msg));
            return this;
        }
        /**
         * Synchronized because it is called from a server thread while the test thread later reads
         * the count.
         */
        public synchronized void commit() { commits++; }
        public void rollback() { }
        public void release() { }
    }

    /** Answers each interactive message with it upper-cased. */
    static class Upper implements InteractiveRequestHandler, MessageHandler {
        public void init(Map properties, com.oblaro.util.log.LoggerInterface logger) { }
        public void shutdown() { }
        public MessageHandler handle(short request, InetAddress address) { return this; }
        /**
         * Runs once per message of the exchange; its result is the reply the client reads.
         */
        public byte[] handle(byte[] msg) {
            return new String(msg).toUpperCase().getBytes();
        }
        public void commit() { }
        public void rollback() { }
        public void release() { }
    }

    @Test
    public void oneWayAndInteractiveRequestsReachTheirHandlers() throws Exception {
        final int port = com.oblaro.cachalot.TestSupport.freePort();
        final InetAddress local = InetAddress.getByName("127.0.0.1");
        Recorder recorder = new Recorder();
        final List descriptors = new ArrayList();
        // The two descriptors differ in request number, 10 or 20, and in handler. The number
        // passed to client.connect picks which handler serves the connection.
        descriptors.add(new IntervalRequestDescriptor((short) 10, (short) 10, recorder, 5000, 0, true));
        descriptors.add(new IntervalRequestDescriptor((short) 20, (short) 20, new Upper(), 5000, 0, true));
        Thread server = new Thread() {
            public void run() {
                try {
                    // The constructor keeps serving until shutdown, which the test later checks by
                    // joining this thread, so it cannot run on the test thread.
                    new SocketServer(port, local, 5, 2, descriptors, "secret", new NullLogger());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        server.start();
        SocketServerClient client = new SocketServerClient(5000, true);
        // Retries every 100 ms while the server is not yet listening, and rethrows after 51 failed
        // tries, about five seconds.
        for (int i = 0; ; i++) {
            try {
                client.connect(local, port, 10);
                break;
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // A one-way message gets no reply, so the client disconnects right after writing.
        client.writeMessage("event".getBytes());
        client.disconnect();

        client.connect(local, port, 20);
        client.writeNextMessage("hello".getBytes());
        assertArrayEquals("HELLO".getBytes(), client.readMessage());
        client.writeNextMessage("again".getBytes());
        assertArrayEquals("AGAIN".getBytes(), client.readMessage());
        // Ends the interactive session before the socket is closed.
        client.finish();
        client.disconnect();

        // "secret" must match the password passed to the SocketServer constructor, or the server
        // keeps running and the next assertion fails.
        Shutdown.shutdown(local, port, 5000, "secret");
        server.join(10000);
        assertEquals(false, server.isAlive());
        // Exactly one message, "event"; the interactive messages must not reach Recorder.
        assertEquals("[event]", recorder.messages.toString());
        assertEquals(1, recorder.commits);
    }
}
