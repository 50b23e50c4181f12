/*
 * Turns one captured IPv4 packet into a traffic record charged to a known internal host. It uses
 * the shared static hosts map, looked up by IP, to decide the direction, which side is the
 * internal host and whether a TCP or UDP port is kept or collapsed to -1. Packets where neither
 * address is known, inner traffic that cannot be oriented, and headers too short to hold both
 * addresses are rejected with exceptions. Records with equal keys can later be merged by adding
 * their byte counts.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.util.net.IP;

import java.util.Map;

import net.sourceforge.jpcap.net.IPPacket;
import net.sourceforge.jpcap.net.TCPPacket;
import net.sourceforge.jpcap.net.UDPPacket;

class TrafficInfo {

  /**
   * Shared lookup from IP to HostInfo; it must be assigned before any record is built, since the
   * constructor reads it for every packet.
   */
  static Map hosts;

  /**
   * Holds the internal host's uin, not its address; the remote side is kept as an IP in rhost.
   */
  Short host;
  /**
   * Either port may be -1 after collapsing, so records that differ only in that port compare equal
   * in combine.
   */
  short port;
  short rport;
  IP rhost;
  boolean incoming;
  byte protocol;
  int amount;
  long moment;

  TrafficInfo(IPPacket ipPacket)
    throws ExternalTrafficException, InternalTrafficException, MalformedPacketException {

    protocol = (byte) ipPacket.getProtocol();
    IP sourceHost = new IP(getSourceAddress(ipPacket));
    IP destinationHost = new IP(getDestinationAddress(ipPacket));
    int sp = 0; // source port
    int dp = 0; // destination port
    int hp = 0; // host port
    int rp = 0; // remote port
    boolean tcpudp = false; // is tcp or udp
    if (ipPacket instanceof TCPPacket) {
      tcpudp = true;
      TCPPacket tcpPacket = (TCPPacket) ipPacket;
      sp = tcpPacket.getSourcePort();
      dp = tcpPacket.getDestinationPort();
    } else if (ipPacket instanceof UDPPacket) {
      tcpudp = true;
      UDPPacket udpPacket = (UDPPacket) ipPacket;
      sp = udpPacket.getSourcePort();
      dp = udpPacket.getDestinationPort();
    }

    // The local rhost below is the HostInfo of an internal peer and is distinct from the field
    // this.rhost, which every successful branch sets to the remote side's IP.
    HostInfo host = (HostInfo) hosts.get(sourceHost);
    HostInfo rhost = null;
    boolean pport = false;
    boolean inner = false;
    if (host == null) { // incoming or invalid
      host = (HostInfo) hosts.get(destinationHost);
      if (host == null) {
        throw new ExternalTrafficException();
      }
      incoming = true;
      this.rhost = sourceHost;
      hp = dp;
      rp = sp;
      pport = host.priviledgedPorts.contains(dp);
    } else { // outgoing, inner or invalid
      rhost = (HostInfo) hosts.get(destinationHost);
      // With both ends internal, only TCP or UDP can be oriented, by which side uses a privileged
      // port. That side is treated as the peer and the other becomes host. If the source's port is
      // not privileged and the destination's is not either, the packet is rejected.
      if (rhost != null) { // inner or incoming or invalid
        if (!tcpudp) {
          throw new InternalTrafficException();
        }
        if (host.priviledgedPorts.contains(sp)) { // swap, incoming
          HostInfo sh = host;
          host = rhost;
          rhost = sh;
          incoming = true;
          this.rhost = sourceHost;
          hp = dp;
          rp = sp;
        } else if (!rhost.priviledgedPorts.contains(dp)) { // should not be here
          throw new InternalTrafficException();
        } else {
          incoming = false;
          this.rhost = destinationHost;
          hp = sp;
          rp = dp;
        }
        inner = true;
      } else { // outcoming
        incoming = false;
        this.rhost = destinationHost;
        hp = sp;
        rp = dp;
        pport = host.priviledgedPorts.contains(sp);
      }
    }
    this.host = host.uin;
    this.moment = System.currentTimeMillis();
    this.amount = ipPacket.getLength();
    this.port = (short) hp;
    this.rport = (short) rp;
    // For TCP or UDP, one port is replaced by -1 so that varying high ports merge. If the host
    // side is on a port of 1024 or below, or on a privileged port, rport is dropped when it is
    // above 1024, the peer is external or combines traffic, and the traffic is not inner.
    // Otherwise, if the host combines traffic, port is dropped when rport is 1024 or below or the
    // traffic is inner. Example: outgoing 40000 to 80 with combineTraffic gives port -1 and rport
    // 80.
    if (tcpudp) {
      if (hp <= 1024 || pport) { // determine number of privileged port
        if (rhost == null || rhost.combineTraffic) {
          if (rp > 1024 && !inner) {
            this.rport = -1;
          }
        }
      } else {
        if (host.combineTraffic) {
          if (rp <= 1024 || inner) {
            this.port = -1;
          }
        }
      }
    }
  }

  boolean combine(TrafficInfo trafficInfo) {

    if (this.incoming == trafficInfo.incoming && this.protocol == trafficInfo.protocol
      && this.port == trafficInfo.port && this.rport == trafficInfo.rport && this.host.equals(trafficInfo.host)
      && this.rhost.equals(trafficInfo.rhost)) {

      // The sum is taken in double so it cannot wrap; a total above Integer.MAX_VALUE refuses the
      // merge and the caller keeps the record separate. moment is not compared, so a merged record
      // keeps this record's timestamp.
      if ((double) this.amount + trafficInfo.amount > Integer.MAX_VALUE) {
        return false;
      }
      amount += trafficInfo.amount; // combine
      return true;
    }
    return false;
  }

  public String toString() {
    return new StringBuffer().append("[protocol=").append(protocol).append(", remote host=").append(rhost).append(
      ", remote port=").append(rport).append(", host=").append(host).append(", port=").append(port).append(", amount=")
      .append(amount).append(", moment=").append(moment).append("]").toString();
  }

  /**
   * Bytes 12 to 15 of an IPv4 header hold the source address; a header shorter than 16 bytes is
   * treated as malformed.
   */
  byte[] getSourceAddress(IPPacket ipPacket) throws MalformedPacketException {
    byte[] address = new byte[4];
    byte[] header = ipPacket.getIPHeader();
    if (header.length < 16) {
      throw new MalformedPacketException();
    }
    address[0] = header[12];
    address[1] = header[13];
    address[2] = header[14];
    address[3] = header[15];
    return address;
  }

  /**
   * Bytes 16 to 19 of an IPv4 header hold the destination address, so at least 20 bytes are
   * required.
   */
  byte[] getDestinationAddress(IPPacket ipPacket) throws MalformedPacketException {
    byte[] address = new byte[4];
    byte[] header = ipPacket.getIPHeader();
    if (header.length < 20) {
      throw new MalformedPacketException();
    }
    address[0] = header[16];
    address[1] = header[17];
    address[2] = header[18];
    address[3] = header[19];
    return address;
  }

}
