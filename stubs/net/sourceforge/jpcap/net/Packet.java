package net.sourceforge.jpcap.net;

/**
 * Stand-in for jpcap's packet base class, which no registry serves. Every captured packet that
 * PacketCapture hands on is one of its IP subclasses.
 */
public class Packet {
}
