package net.sourceforge.jpcap.net;

/**
 * Stand-in for jpcap's IPv4 packet, which no registry serves: the IPv4 header bytes (source
 * address at 12-15, destination at 16-19), the protocol and the IP packet's total length.
 */
public class IPPacket extends Packet {
    private final byte[] header;
    private final int protocol;
    private final int length;

    public IPPacket(byte[] header, int protocol, int length) {
        this.header = header;
        this.protocol = protocol;
        this.length = length;
    }

    public int getProtocol() {
        return protocol;
    }

    public byte[] getIPHeader() {
        return header;
    }

    public int getLength() {
        return length;
    }

    /**
     * Gives source and destination in dotted form, then protocol and length, e.g.
     * "127.0.0.2 -> 127.0.0.1, protocol 17, length 33".
     */
    public String toString() {
        return address(12) + " -> " + address(16) + ", protocol " + protocol + ", length " + length;
    }

    private String address(int offset) {
        if (header.length < offset + 4) return "?";
        return (header[offset] & 0xff) + "." + (header[offset + 1] & 0xff) + "."
            + (header[offset + 2] & 0xff) + "." + (header[offset + 3] & 0xff);
    }
}
