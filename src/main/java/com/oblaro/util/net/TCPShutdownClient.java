package com.oblaro.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A simple TCP-client that connects to the TCP server to request a shutdown. TCP server is implemented by the class <b>TCPShutdownListener</b>, which waits for the
 * special forms of client messages and signals the shutdown when they are received. The TCP-client, TCP-server communication working
 * scheme is as follows:
 * <ol>
 * <li> Open connection to the TCP server.
 * <li> Send the password which is not longer than 126 characters:
 *   <ul>
 *   <li> send 1 byte which is the length of password.
 *   <li> send string bytes of the password.
 *   </ul>
 * <li> Listen for 1 byte which will be 0x01 in case password is valid or 0x00 in any other cases.
 * <li> Close connection.
 * </ol>
 * <p>
 * Invocation at the command line must be with immediate parameters: address of TCP server, its port number and the password:
 * <p>
 * <code>TCPShutdownClient server_address server_port password</code><p>
 *
 */
public class TCPShutdownClient {
	/**
	 * Sends a shutdown request to the specified host.
	 * 
	 * @param address  specified IP address of the host.
	 * @param port     specified port of the host.
	 * @param password password to send.
	 * @return         true if the host accepted the password.
	 */
	public static boolean request (InetAddress address, int port, String password) throws IOException {
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			socket = new Socket(address, port);
			// Bounds the wait for the reply byte to TIMEOUT milliseconds; expiry surfaces as an
			// IOException from read.
			socket.setSoTimeout (TCPShutdownListener.TIMEOUT);
			// Disables Nagle buffering so the small length and password writes go out without
			// delay.
			socket.setTcpNoDelay (true);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			// getBytes uses the platform default charset, as the listener does for its own
			// password, so both ends must share it for the bytes to match.
			byte[] ps = password.getBytes();
			int len = ps.length;
			// write(int) sends only the low 8 bits of len; main limits the password to 126
			// characters.
			os.write(len);
			os.write(ps);
			// A -1 from a closed connection and a 0 both count as rejection; only 1 means success.
			int response = is.read();
			return (response == 1);
		} finally {
			// Closes in reverse order of opening. Close errors are dropped so they do not replace
			// the result or the original exception.
			if (is != null) try { is.close(); } catch (IOException e) { };
			if (os != null) try { os.close(); } catch (IOException e) { };
			if (socket != null) try { socket.close(); } catch (IOException e) { };
		}
	}
	
	/**
	 * Entry-point for the TCP-client.
	 */
	public static void main(String[] args) {
		InetAddress address = null;
		int port = 0;
		if (args.length != 3) {
			System.out.println ("Usage: TCPShutdownClient <address> <port> <password>");
			// exit stops here, so the args indexing below never runs with too few arguments.
			System.exit(1);
		}
		try {
			address = InetAddress.getByName(args[0]);
		} catch (UnknownHostException e) {
			System.out.println ("Can not resolve host: " + e.toString());
			System.exit(1);
		}
		try {
			port = Integer.parseInt(args[1]);
			if (port < 0 || port > 65535) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			System.out.println ("invalid port value, must be 0..65535");
			System.exit(1);
		}
		// The limit is checked in characters, not in encoded bytes.
		if (args[2].length() > 126) {
			System.out.println ("too long password, maximum password length is 126 characters");
			System.exit(1);
		}
		try {
			boolean success = request (address, port, args[2]);
			if (success) System.out.println("shutdown request succeeded");
			else System.out.println ("shutdown request authentication failed");
			// Status 0 for both outcomes, since the request completed even if the password was
			// refused; 1 is used only for usage, resolution, port and I/O errors.
			System.exit (0);
		} catch (IOException e) {
			System.out.println ("error: " + e.toString());
			System.exit(1);
		}
	}
	
}
