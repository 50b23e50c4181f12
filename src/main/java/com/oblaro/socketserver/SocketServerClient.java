package com.oblaro.socketserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
* Implemens client side simple methods for working server.
*/

public final class SocketServerClient {

	/** Timeout for connection. */
	private int timeout;

	/** Flag of setting no setTcpDelay. */
	private boolean nodelay;

	/** Socket and i/o streams for connection. */
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	/**
	* Constructs client object.
	* @param timeout timeout of connection
	* @param nodelay turn off Nagles algorithm if true
	*/
	public SocketServerClient(int timeout, boolean nodelay) {
		this.timeout = timeout;
		this.nodelay = nodelay;
	}

	/**
	* Makes communication on the beginning.
	* @param host host
	* @param port port
	* @param conntype type of connection
	*/
	public void connect(InetAddress host, int port, int conntype)
			throws IOException, ServerException {
		socket = new Socket(host, port);
		// Applies to reads only; the connect in the line above has no timeout.
		socket.setSoTimeout(timeout);
		socket.setTcpNoDelay(nodelay);
		out = socket.getOutputStream();
		in = socket.getInputStream();
		// The connection type goes out as a single byte before any message.
		out.write(conntype);
	}

	/**
	* Closes connection.
	*/
	public void disconnect() {
		// Close errors are ignored, so this may be called again or before connect.
		if (socket != null) try {socket.close();} catch (IOException ioe) {}
	}

	/**
	* Finishes communication.
	*/
	public void finish() throws IOException, ServerException {
		try {
			out.write(0);
			// End of stream reads as -1, which is neither 1 nor 2, so it raises no error here.
			byte status = (byte)in.read();
			if (status == 1) throw new IOException("i/o error");
			if (status == 2) throw new ServerException();
		}
		catch (IOException ioe) {
			socket.close();
			throw ioe;
		}
	}

	/**
	* Writes message to server.
	* @param message message in byte form
	*/
	public void writeMessage(byte[] message)
			throws IOException, ServerException {
		try {
			// Length as two big-endian bytes, e.g. 300 gives 1 then 44; it must not exceed 65535.
			out.write(message.length >> 8);
			out.write(message.length % 256);
			out.write(message);
			byte status = (byte)in.read();
			if (status == 1) throw new IOException("i/o error");
			if (status == 2) throw new ServerException();
		}
		catch (IOException ioe) {
			// Any I/O error closes the socket before rethrowing; a ServerException leaves it open.
			socket.close();
			throw ioe;
		}
	}

	/**
	* Reads message from server.
	* @return message in byte form
	*/
	public byte[] readMessage() throws IOException {
		try {
			// End of stream at the first length byte gives (-1 << 8) + -1 = -257, which is
			// rejected below.
			int size = (in.read() << 8) + in.read();
			if (size < 0) {
				throw new IOException("invalid size of message");
			}
			byte[] message = new byte[size];
			int offset = 0;
			while (offset < size) {
				int read = in.read(message, offset, size - offset);
				// End of stream stops the loop; the shortfall is reported below.
				if (read < 0) break;
				offset += read;
			}
			if (offset != size) throw new IOException("read less (" +
				offset + ") than had to read (" + message.length + ")");
			return message;
		}
		catch (IOException ioe) {
			socket.close();
			throw ioe;
		}
	}

	/**
	* Writes next message to handler, preceded by marker byte 1,
	* and reads the server's status byte.
	* @param nextmessage message to handler in byte form
	*/
	public void writeNextMessage(byte[] nextmessage)
			throws IOException, ServerException {
		try {
			// Marker byte 1 precedes the usual length frame.
			out.write(1);
			out.write(nextmessage.length >> 8);
			out.write(nextmessage.length % 256);
			out.write(nextmessage);
			byte status = (byte)in.read();
			if (status == 1) throw new IOException("i/o error");
			if (status == 2) throw new ServerException();
		}
		catch (IOException ioe) {
			socket.close();
			throw ioe;
		}
	}

}
