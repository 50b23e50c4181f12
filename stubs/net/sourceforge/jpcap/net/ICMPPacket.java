package net.sourceforge.jpcap.net;

/**
 * Stand-in for jpcap's ICMP packet, which no registry serves: an IPv4 packet carrying ICMP.
 */
public class ICMPPacket extends IPPacket {
    public ICMPPacket(byte[] header, int protocol, int length) {
        super(header, protocol, length);
    }

    public String toString() {
        return "ICMP " + super.toString();
    }
}
