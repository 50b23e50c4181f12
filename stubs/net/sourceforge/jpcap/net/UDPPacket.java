package net.sourceforge.jpcap.net;

/**
 * Stand-in for jpcap's UDP packet, which no registry serves: an IPv4 packet with its UDP ports.
 */
public class UDPPacket extends IPPacket {
    private final int sourcePort;
    private final int destinationPort;

    public UDPPacket(byte[] header, int protocol, int length, int sourcePort, int destinationPort) {
        super(header, protocol, length);
        this.sourcePort = sourcePort;
        this.destinationPort = destinationPort;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public String toString() {
        return "UDP " + super.toString() + ", ports " + sourcePort + " -> " + destinationPort;
    }
}
