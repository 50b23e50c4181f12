/*
 * Command-line tool that asks a running socket server to stop. It reads the host, the port, an
 * optional timeout and an optional password, and prompts on standard input when no password is
 * given. It then opens a client connection of type 0 and sends the password as one length-prefixed
 * message. A server status of 2 is reported as an incorrect password, every failure exits with
 * code 1, and success exits with 0.
 */
package com.oblaro.socketserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Shutdown {

	/**
	* Command line use:
	* Shutdown &lt;host&gt; &lt;port&gt; [timeout=&lt;timeout sec&gt;] [password]
	*/

	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("Usage: Shutdown <host> <port> [timeout=<timeout sec>] [password]");
			System.exit(1);
		}
		String password = null;
		int timeout = 5;
		// With three arguments, the third is a timeout only if it starts with "timeout=" in any
		// case; otherwise it is the password.
		if (args.length == 3) {
			if (args[2].toLowerCase().startsWith("timeout=")) {
				try {
					timeout = Integer.parseInt(
						args[2].substring(args[2].indexOf("=") + 1));
					if (timeout <= 0) throw new NumberFormatException();
				}
				catch (NumberFormatException nfe) {
					System.out.println("invalid timeout value");
					return;
				}
			} else {
				password = args[2];
			}
		}
		else if (args.length == 4) {
			try {
				// With four arguments, the text after the first "=" is parsed, so "timeout=10"
				// gives 10.
				timeout = Integer.parseInt(
					args[2].substring(args[2].indexOf("=") + 1));
				if (timeout <= 0) throw new NumberFormatException();
			}
			catch (NumberFormatException nfe) {
				System.out.println("invalid timeout value");
				return;
			}
			password = args[3];
		}
		if (password == null) {
			try {
				System.out.print("enter password:");
				password = new BufferedReader(
					new InputStreamReader(System.in)).readLine();
			}
			catch (IOException ioe) {
				System.out.println("Error reading password from console.");
				return;
			}
		}
		try {
			// Seconds become milliseconds for the socket read timeout, so the default of 5 becomes
			// 5000.
			shutdown(InetAddress.getByName(args[0]), Integer.parseInt(args[1]),
				timeout * 1000, password);
		}
		catch (UnknownHostException uhe) {
			System.out.println("error: unknown host");
			System.exit(1);
		}
		catch (NumberFormatException nfe) {
			System.out.println("error: invalid port number");
			System.exit(1);
		}
		catch (ServerException se) {
			System.out.println("incorrect password");
			System.exit(1);
		}
		catch (Throwable t) {
			System.out.println("error: " + t);
			System.exit(1);
		}
		System.exit(0);
	}

	public static void shutdown(InetAddress host, int port, int timeout,
			String password) throws IOException, ServerException {
		SocketServerClient client = new SocketServerClient(timeout, false);
		try {
			client.connect(host, port, 0);
			client.writeMessage(password.getBytes());
			client.disconnect();
		}
		finally {
			// Runs even when connect or writeMessage throws, so the socket is closed on every
			// path.
			client.disconnect();
		}
	}

}
