package net.sourceforge.jpcap.capture;

import net.sourceforge.jpcap.net.Packet;

/**
 * Stand-in for jpcap's packet listener, which no registry serves: PacketCapture.capture hands
 * each captured packet to packetArrived.
 */
public interface PacketListener {
    void packetArrived(Packet packet);
}
