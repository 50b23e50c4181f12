package net.sourceforge.jpcap.capture;

import java.io.EOFException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.sourceforge.jpcap.net.ICMPPacket;
import net.sourceforge.jpcap.net.IPPacket;
import net.sourceforge.jpcap.net.Packet;
import net.sourceforge.jpcap.net.TCPPacket;
import net.sourceforge.jpcap.net.UDPPacket;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapAddress;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.TcpPacket;
import org.pcap4j.packet.UdpPacket;

/**
 * Stand-in for jpcap's packet capture, which no registry serves. It hands the capture on to
 * pcap4j (libpcap through JNA) and turns each IPv4 TCP, UDP or ICMP packet into the matching
 * jpcap packet class; other IPv4 packets become a plain IPPacket, non-IPv4 frames are skipped.
 */
public class PacketCapture {

    private static final int ICMP = 1;
    private static final int TCP = 6;
    private static final int UDP = 17;

    private PcapHandle handle;
    private final List listeners = new ArrayList();

    /**
     * Names of the devices libpcap can capture on that hold an IPv4 address, the ones whose
     * network and netmask can be asked.
     */
    public static String[] lookupDevices() throws PcapNativeException {
        List devices = Pcaps.findAllDevs();
        List names = new ArrayList();
        for (int i = 0; i < devices.size(); i++) {
            PcapNetworkInterface nif = (PcapNetworkInterface) devices.get(i);
            List addresses = nif.getAddresses();
            for (int j = 0; j < addresses.size(); j++) {
                if (((PcapAddress) addresses.get(j)).getAddress() instanceof Inet4Address) {
                    names.add(nif.getName());
                    break;
                }
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The device's IPv4 network, in the byte order of com.oblaro.util.net.IP.toInt().
     */
    public int getNetwork(String device) throws PcapNativeException {
        return toInt(Pcaps.lookupNet(device).getNetworkAddress());
    }

    /**
     * The device's IPv4 netmask, in the byte order of com.oblaro.util.net.IP.toInt().
     */
    public int getNetmask(String device) throws PcapNativeException {
        return toInt(Pcaps.lookupNet(device).getMask());
    }

    /**
     * First byte of the address in the lowest bits.
     */
    private static int toInt(Inet4Address address) {
        byte[] b = address.getAddress();
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    /**
     * Opens the device in immediate mode, so each packet is handed on as it arrives and the read
     * timeout only ends a wait with no packet.
     */
    public void open(String device, int snaplen, boolean promiscuous, int timeout) throws PcapNativeException {
        handle = new PcapHandle.Builder(device).snaplen(snaplen)
            .promiscuousMode(promiscuous ? PromiscuousMode.PROMISCUOUS : PromiscuousMode.NONPROMISCUOUS)
            .timeoutMillis(timeout).immediateMode(true).build();
    }

    public void setFilter(String expression, boolean optimize) throws PcapNativeException, NotOpenException {
        handle.setFilter(expression,
            optimize ? BpfProgram.BpfCompileMode.OPTIMIZE : BpfProgram.BpfCompileMode.NONOPTIMIZE);
    }

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    /**
     * Hands up to count packets to the listeners; returns early when the read timeout passes
     * without a packet.
     */
    public void capture(int count) throws PcapNativeException, NotOpenException, EOFException {
        for (int i = 0; i < count; i++) {
            org.pcap4j.packet.Packet frame;
            try {
                frame = handle.getNextPacketEx();
            } catch (TimeoutException e) {
                return;
            }
            IpV4Packet ip = frame.get(IpV4Packet.class);
            if (ip == null) continue;
            Packet packet = toPacket(ip);
            for (int j = 0; j < listeners.size(); j++) {
                ((PacketListener) listeners.get(j)).packetArrived(packet);
            }
        }
    }

    private static Packet toPacket(IpV4Packet ip) {
        IpV4Packet.IpV4Header header = ip.getHeader();
        byte[] raw = header.getRawData();
        int protocol = header.getProtocol().value().byteValue() & 0xff;
        int length = header.getTotalLengthAsInt();
        TcpPacket tcp = ip.get(TcpPacket.class);
        if (protocol == TCP && tcp != null) {
            return new TCPPacket(raw, protocol, length,
                tcp.getHeader().getSrcPort().valueAsInt(), tcp.getHeader().getDstPort().valueAsInt());
        }
        UdpPacket udp = ip.get(UdpPacket.class);
        if (protocol == UDP && udp != null) {
            return new UDPPacket(raw, protocol, length,
                udp.getHeader().getSrcPort().valueAsInt(), udp.getHeader().getDstPort().valueAsInt());
        }
        if (protocol == ICMP) return new ICMPPacket(raw, protocol, length);
        return new IPPacket(raw, protocol, length);
    }

    /**
     * Statistics of the open capture.
     */
    public Statistics getStatistics() throws PcapNativeException, NotOpenException {
        return new Statistics(handle.getStats().getNumPacketsDropped());
    }

    /**
     * Dropped-packet count of one getStatistics call.
     */
    public class Statistics {
        private final int droppedCount;

        Statistics(long totalDropped) {
            droppedCount = (int) totalDropped;
        }

        /**
         * Packets dropped since the capture was opened.
         */
        public int getDroppedCount() {
            return droppedCount;
        }
    }
}
