/*
 * Entry point of the traffic registration unit. From one configuration file it builds a packet
 * capture thread, a traffic processor, a database writer and a TCP shutdown listener, then waits
 * until asked to stop. Captured packets go into packetsQueue; the processor receives that queue
 * together with trafficQueue, which DB drains into the database. start blocks on this object's
 * monitor until shutdown() notifies it. shutdown() is reached through hear() from the listener, or
 * from the capture thread after a capture error.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.cachalot.Constants;
import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.SingleEventListener;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.log.PrefixLogger;
import com.oblaro.util.log.PropertiesLoggerConfig;
import com.oblaro.util.log.StreamLogger;
import com.oblaro.util.net.TCPShutdownListener;
import com.oblaro.util.snt.Queue;

import java.io.IOException;
import java.net.InetAddress;

public class TRUStarter implements SingleEventListener, Constants {
    
    private static final String OUTPUT_BANNER = "\n" + PRODUCT_VERNAME + ". Traffic Registration Unit.\n";
    private static final String OUTPUT_USAGE = "Usage: TRUStarter <configuration file>";
    
    public static final boolean DEBUG = false;
    
    /**
     * Carries captured packets from the handler to the traffic processor.
     */
    private Queue packetsQueue = new Queue();
    /**
     * Given to both the traffic processor and DB, whose run drains it.
     */
    private Queue trafficQueue = new Queue();
    
    private LoggerInterface logger;
    private PacketHandler handler;
    private TrafficProcessor trafficProcessor;
    private DB db;
    private TCPShutdownListener shutdownListener;
    
    private boolean shutdown = false;
    
    public static void main(String[] args) {
        TRUStarter truStarter = new TRUStarter();
        System.exit(truStarter.start(args));
    }
    
    public int start(String[] args) {
        System.out.println(OUTPUT_BANNER);
        if (args.length != 1) {
            System.out.println(OUTPUT_USAGE);
            return 1;
        }
        try {
            // Starts with a console logger, so failures that happen before the configured logger
            // exists can still be logged.
            logger = new StreamLogger(System.out);
            PropertyExtractor pe = null;
            try {
                pe = new PropertyExtractor(args[0]);
            } catch (IOException ioe) {
                System.out.println("Error reading configuration file.");
                return 1;
            }
            logger = PropertiesLoggerConfig.create(pe);
            
            handler = new PacketHandler(pe, packetsQueue, this, logger);
            trafficProcessor = new TrafficProcessor(pe, packetsQueue, trafficQueue, logger);
            db = new DB(pe, trafficQueue, logger);
            // Publishes the loaded host map through a static field before any thread starts.
            TrafficInfo.hosts = db.getHosts();
            // shutdown.address is optional; without it the listener binds to the local host.
            String shutdownAddressString = pe.getStringNotEmpty("shutdown.address", null, true);
            InetAddress shutdownAddress;
            try {
                shutdownAddress = shutdownAddressString == null ? InetAddress.getLocalHost() : InetAddress.getByName(shutdownAddressString);
            } catch (IOException ioe) {
                throw new InvalidConfigurationException("can't resolve host to bind for listening for shutdown: " + ioe.toString());
            }
            try {
                shutdownListener = new TCPShutdownListener(
                shutdownAddress,
                pe.getIntervalIntegerNotNullNotEmpty("shutdown.port", 0, 65535, true),
                pe.getStringNotNull("shutdown.password", true),
                this, new PrefixLogger("shutdown request listener: ", logger));
            } catch (IOException ioe) {
                throw new InitializationException("error initializing shutdown listener: " + ioe.toString());
            }
        } catch (InvalidValueException ive) {
            logger.log("Invalid configuration: " + ive.getMessage());
            return 1;
        } catch (InvalidConfigurationException ice) {
            logger.log("Invalid configuration: " + ice.getMessage());
            return 1;
        } catch (InitializationException ie) {
            logger.log("Error during initialization: " + ie.getMessage());
            return 1;
        }
        // The threads are started while this monitor is held, so shutdown(), which is
        // synchronized, cannot notify before wait() releases the lock, and an early stop request
        // is not lost.
        synchronized (this) {
            handler.start();
            trafficProcessor.start();
            db.start();
            shutdownListener.start();
            logger.log("Started.");
            try {
                wait();
            } catch (InterruptedException ie) {
                // ignore
            }
        }
        logger.log("Shutted down.");
        // A normal shutdown returns 0; only a startup failure returns 1.
        return 0;
    }
    
    /**
     * Runs at most once. It stops capture first, then the processor, then DB, which returns only
     * after writing out its queue, and then wakes start().
     */
    synchronized void shutdown() {
        if (shutdown) return;
        shutdown = true;
        logger.log("Shutting down");
        handler.shutdown();
        trafficProcessor.shutdown();
        db.shutdown();
        notify();
    }
    
    /**
     * Called by the shutdown listener, which received this object when it was constructed.
     */
    public void hear() {
        shutdown();
    }
    
}
