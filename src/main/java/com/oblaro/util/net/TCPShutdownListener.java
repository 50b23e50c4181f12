package com.oblaro.util.net;

import com.oblaro.util.SingleEventListener;
import com.oblaro.util.log.LoggerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;

/**
 * A simple TCP-server that waits for a signal from the TCP-client to shut down. The TCP server receives a connection,
 * checks the password and notifies its listener once a valid request is received. Here the TCP-client/TCP-server
 * communication scheme is shown:
 * <ol>
 * <li> Accept connection from the client.
 * <li> Listen for the password:
 *   <ul>
 *   <li> Listen for the 1 byte which is the length of password.
 *   <li> Listen for the string bytes of the password with expected length.
 *   </ul>
 * <li> If password is valid:
 *   <ul>
 *   <li> Send 0x01 byte as a positive response to the client.
 *   <li> Notify the listener and stop listening.
 *   </ul>
 * <li> If password is invalid:
 *   <ul>
 *   <li> Send 0x00 byte as a negative response to the client.
 *   </ul>
 * <li> Go back to step 1.
 * </ol>
 *
 */
public class TCPShutdownListener extends Thread {
	/**
	 * Milliseconds; the client uses the same read timeout.
	 */
	public static final int TIMEOUT = 5000;	// 5 seconds

	/**
	 * Constructor for the server that correspondently waits for the shutdown request.
	 * 
	 * @param listener  reference to the listener object which is notified
	 *                  when a valid shutdown request is received.
	 */
	public TCPShutdownListener (InetAddress address, int port, String password, SingleEventListener listener, LoggerInterface logger) throws IOException {
		super();
		this.address = address;
		this.port = port;
		this.password = password;
		this.logger = logger;
		this.listener = listener;
		// Bound here so bind errors reach the caller before the thread starts; the backlog of 1
		// limits pending connections.
		this.ssocket = new ServerSocket (port, 1, address);
	}

	/**
	 * Listens on the specified port and ip address for the shutdown request, pings the listener signaling
	 * for shutdown when it is received.
	 */
	public void run() {
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		// Loops until one valid request arrives; wrong passwords and errors return to accept.
		while (true) {
			try {
				socket = ssocket.accept();	// accept client connection
				logger.log("got request from " + socket.getInetAddress());
				socket.setSoTimeout(TIMEOUT);
				socket.setTcpNoDelay(true);
				os = socket.getOutputStream();
				is = socket.getInputStream();
				boolean success = processRequest(is, os);
				if (success) {
					logger.log("request succeeded");
					// processRequest has already written the 0x01 reply, so the client gets its
					// answer before the listener acts.
					listener.hear();
					break; // stop
				} else {
					logger.log("the password is invalid, request rejected");
				}
			} catch (Throwable e) {
				// Catching Throwable keeps the loop alive after any failure on one connection,
				// including one thrown by listener.hear().
				logger.log("error occured during listening for or dispatching the shutdown request: " + e);
			} finally {
				if (is != null) try { is.close(); } catch (IOException e) { };
				is = null;
				if (os != null) try { os.close(); } catch (IOException e) { };
				os = null;
				if (socket != null) try { socket.close(); } catch (IOException e) { };
				socket = null;
			}
		}
		// Reached only after a successful request; while listening continues, the server socket
		// stays open.
		try { ssocket.close(); } catch (IOException e) { }
	}

	/** 
	 * Processes the request. The request format:
	 * <ol>
	 * <li> 1 byte which is <b>the length</b> of password.
	 * <li> The password as the string bytes.
	 * </ol>
	 * Returns true if password is the same as expected by this TCP server.
	 */
	private boolean processRequest (InputStream is, OutputStream os) throws IOException {
		// read length of the password
		int length = is.read();
		// read returns -1 at end of stream and otherwise 0..255, so the buffer holds at most 255
		// bytes.
		if (length < 0) throw new IOException ("invalid size of message");
		byte[] pw = new byte[length];
		// read the password
		int read = 0;
		// read may return fewer bytes than asked, so reading continues until the full length or
		// end of stream.
		for (int numRead; read < length; read += numRead) {
			numRead = is.read (pw, read, length - read);
			// end of stream before the whole password arrived
			if (numRead < 0) break;
		}
		// On a short read no reply byte is sent, and run closes the connection.
		if (read != length) throw new IOException ("read less (" + read + ") than had to read (" + pw.length + ")");
		// whether password is valid
		boolean success = MessageDigest.isEqual(pw, password.getBytes());
		// write the response byte to the socket output stream
		os.write(success ? 1 : 0);
		return success;
	}

	private InetAddress address;
	private LoggerInterface logger;
	private int port;
	private String password;
	private ServerSocket ssocket;
	private SingleEventListener listener;
}
