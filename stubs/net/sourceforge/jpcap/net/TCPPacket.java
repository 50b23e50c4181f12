package net.sourceforge.jpcap.net;

/**
 * Stand-in for jpcap's TCP packet, which no registry serves: an IPv4 packet with its TCP ports.
 */
public class TCPPacket extends IPPacket {
    private final int sourcePort;
    private final int destinationPort;

    public TCPPacket(byte[] header, int protocol, int length, int sourcePort, int destinationPort) {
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
        return "TCP " + super.toString() + ", ports " + sourcePort + " -> " + destinationPort;
    }
}
