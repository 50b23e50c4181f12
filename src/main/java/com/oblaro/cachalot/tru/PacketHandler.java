/*
 * Opens one network device with jpcap and puts each captured TCP, UDP or ICMP packet on the queue
 * shared with the traffic processor. run captures one packet per round, which reaches
 * packetArrived, and logs how many packets the capture reports dropped since the last round.
 * shutdown() sets a flag and blocks until run notices it and notifies. If capturing throws, run
 * asks the starter to stop the whole program instead.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.net.IP;
import com.oblaro.util.snt.Queue;

import net.sourceforge.jpcap.capture.PacketCapture;
import net.sourceforge.jpcap.capture.PacketListener;
import net.sourceforge.jpcap.net.ICMPPacket;
import net.sourceforge.jpcap.net.Packet;
import net.sourceforge.jpcap.net.TCPPacket;
import net.sourceforge.jpcap.net.UDPPacket;

public class PacketHandler extends Thread implements PacketListener {
    
    private PacketCapture pc;
    private Queue queue;
    private TRUStarter starter;
    private LoggerInterface logger;
    private boolean shutdown = false;
    /**
     * The last running total of dropped packets reported by the capture, kept so only new drops
     * are logged.
     */
    private int dropped = 0;
    
    public PacketHandler(PropertyExtractor pe, Queue queue, TRUStarter starter, LoggerInterface logger) throws InvalidValueException, InvalidConfigurationException, InitializationException {
        this(pe.getStringNotNullNotEmpty("device.name", true).trim(),
            pe.getBooleanNotNullNotEmpty("device.promiscuous", false, true, true),
            queue, starter, logger);
    }
    
    private PacketHandler(String deviceName, boolean promiscuous, Queue queue, TRUStarter starter, LoggerInterface logger) throws InvalidValueException, InitializationException {
        this.queue = queue;
        this.starter = starter;
        this.logger = logger;
        
        try {
            pc = new PacketCapture();
            IP deviceIP = IP.parse(deviceName);
            if (deviceIP != null) {
                String[] devices = PacketCapture.lookupDevices();
                for (int i = 0; i < devices.length; i++) {
                    if (pc.getNetwork(devices[i]) == (pc.getNetmask(devices[i]) & deviceIP.toInt())) {
                        deviceName = devices[i];
                        break;
                    }
                }
            }
            logger.log("Opening device '" + deviceName + "'");
            // Opens with a snapshot length of 1500 bytes and a read timeout of 5000 ms.
            pc.open(deviceName, 1500, promiscuous, 5000);
            pc.setFilter("", false);
            pc.addPacketListener(this);
        } catch (Throwable e) {
            throw new InitializationException("Error while opening device: " + e);
        }
    }
    
    public void run() {
        try {
            while (true) {
                try {
                    synchronized (this) {
                        // The flag is checked between capture rounds, so a call to shutdown()
                        // waits for the current round to end.
                        if (shutdown) {
                            notify();
                            return;
                        }
                    }
                    // Captures one packet, which is handed to packetArrived. An
                    // ArrayIndexOutOfBoundsException, MalformedPacketException included, ends only
                    // this round.
                    pc.capture(1);
                    // The capture's dropped count is a running total, so only the packets dropped
                    // since the last check are counted.
                    int countd = pc.getStatistics().getDroppedCount() - dropped;
                    dropped += countd;
                    // Zero logs nothing, one logs the singular message and anything else the
                    // plural one. With 5 recorded and a total of 8, countd is 3 and dropped
                    // becomes 8.
                    switch (countd) {
                        case 0:
                            // fall through
                        case 1:
                            if (countd == 0) break; else {
                                logger.log(countd + " packet has not been captured");
                                break;
                            }
                        default:
                            logger.log(countd + " packets have not been captured");
                    }
                } catch (ArrayIndexOutOfBoundsException obe) {
                    // ignore
                }
            }
        } catch (Throwable e) {
            logger.log("Error while capturing packets: " + e);
            synchronized (this) {
                // If a shutdown was already requested, the waiting caller is released just as on a
                // normal stop.
                if (shutdown) {
                    notify();
                    return;
                }
                // Setting the flag first makes the handler.shutdown() call inside
                // starter.shutdown() return at once, instead of waiting on this thread.
                shutdown = true;
                starter.shutdown();
            }
        }
    }
    
    synchronized void shutdown() {
        // A repeat call returns without waiting, since run will not notify a second time.
        if (shutdown) return;
        this.shutdown = true;
        try {
            wait();
        } catch (InterruptedException ie) {
            // ignore
        }
    }
    
    public void packetArrived(Packet p) {
        // Other packet types are dropped here.
        if (p instanceof TCPPacket || p instanceof UDPPacket || p instanceof ICMPPacket) {
            queue.put(p);
        }
    }
    
}
