package com.oblaro.socketserver;

import com.oblaro.util.log.LoggerInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

/**
* Class implements a server.
* Listenes for clients and listens requests from them.
*/

public final class SocketServer {
	
	/** Version of server. */
	public static final String version = "1.2.0";
	
	/** DEBUG Flag */
	protected static final boolean DEBUG = false;
	
	/** Server port. */
	protected int port = 9008;
	/** Address that the server will bind on. */
	protected InetAddress bindaddr;
	/** Max number of pending clients connections */
	protected int connections = 16;
	
	/** Thread pool of handler threads. */
	protected HandlerThreadPool threadpool;
	
	/** Logger. */
	protected LoggerInterface logger;
	
	/** List of request descriptors. */
	protected List requestdescriptors;
	
	/** Number of request descriptors. */
	protected short requestdescriptorsnum;
	
	/** Administration password */
	protected String password;
	
	/** Flag that causes the server to stop. */
	private volatile boolean mustshutdown = false;
	
	/**
	 * Constructs server.
	 * @param port port
	 * @param bindaddr address to bind to on multihomed server
	 * @param connections max number of pending connections
	 * @param maxThreads num of threads in pool
	 * @param descriptors list of request descriptors
	 * @param password administration password
	 * @param logger logger object
	 * @throws IOException if cannot create server socket
	 */
	public SocketServer(int port, InetAddress bindaddr, int connections,
			int maxThreads, List descriptors, String password,
			LoggerInterface logger) throws IOException {
		this.port = port;
		this.bindaddr = bindaddr;
		this.logger = logger;
		this.password = password;
		this.requestdescriptors = descriptors;
		// Cast to short, so more than 32767 descriptors would wrap.
		this.requestdescriptorsnum = (short)descriptors.size();
		ServerSocket server =
			new ServerSocket(port, connections, bindaddr);
		threadpool = new HandlerThreadPool(this, maxThreads);
		logger.log("Server started");
		// The accept loop runs inside the constructor, which returns only after shutdown.
		while (true) {
			try {
				// The flag is checked only after accept returns, so the loop ends on the next
				// accepted connection. shutdown() supplies that connection by connecting to this
				// server, and it is still handed to the pool first.
				synchronized(this) {
					threadpool.startThread(server.accept());
					if (mustshutdown) break;
				}
			}
			catch (Throwable t) {
				// Any failure is logged and the loop keeps accepting.
				logger.log("Exception occured (" + t.getClass().getName() +
					") during listening or accepting request: " + t.getMessage());
			}
		}
		try {
			server.close();
		}
		catch (IOException ioe) {
			logger.log("Exception occured (" + ioe.getClass().getName() +
				") during closing server socket: " + ioe.getMessage());
		}
	}
	
	/**
	 * Method for shutining down by Shutdown object.
	 * This method can be used only when socket is listening
	 * on this server.
	 */
	void doShutdown() {
		// Read by the accept loop only after its next accept returns.
		mustshutdown = true;
		threadpool.synchronizeShutdown();
		// Handlers are shut down in descriptor list order, after the thread pool.
		for (short i = 0; i < requestdescriptors.size(); i++) {
			((RequestDescriptor)requestdescriptors.get(i)).getHandler().shutdown();
		}
		logger.log("Shutted down");
	}
	
	/**
	 * Method for shutting down somewhere from handler's implementations
	 * @throws IOException if cannot connect to the server or the server
	 * refuses the shutdown request
	 */
	void shutdown() throws IOException, ServerException {
		try {
			// Timeout 0 makes this wait for the server's reply without limit.
			Shutdown.shutdown(bindaddr, port, 0, password);
		}
		catch (ServerException se) {
			throw new IOException("server error");
		}
	}

}
