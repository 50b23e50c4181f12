/*
 * Tests how TrafficInfo sorts captured packets by direction, local host, remote address and ports.
 * It also covers how combine adds up the amounts of one flow, and how TrafficProcessor turns a
 * queue of packets into one list per interval. Every test reads the static host table that the
 * class setup assigns.
 */
package com.oblaro.cachalot.tru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.log.NullLogger;
import com.oblaro.util.math.IntegerIntervalsList;
import com.oblaro.util.net.IP;
import com.oblaro.util.snt.Queue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jpcap.net.ICMPPacket;
import net.sourceforge.jpcap.net.IPPacket;
import net.sourceforge.jpcap.net.UDPPacket;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrafficInfoTest {

    /** Host 1 serves on port 80, host 2 has no privileged ports. */
    @BeforeClass
    public static void hosts() throws Exception {
        Map hosts = new HashMap();
        hosts.put(IP.parse("127.0.0.1"), new HostInfo((short) 1, true, new IntegerIntervalsList("80")));
        hosts.put(IP.parse("127.0.0.3"), new HostInfo((short) 2, true, new IntegerIntervalsList("")));
        // A static field, so every TrafficInfo built in these tests sees both hosts.
        TrafficInfo.hosts = hosts;
    }

    private static byte[] header(String from, String to) {
        // In the IPv4 header layout the source address sits at bytes 12..15 and the destination at
        // bytes 16..19. The rest stays zero.
        byte[] h = new byte[20];
        System.arraycopy(IP.parse(from).getAddress(), 0, h, 12, 4);
        System.arraycopy(IP.parse(to).getAddress(), 0, h, 16, 4);
        return h;
    }

    private static IPPacket udp(String from, int sp, String to, int dp, int length) {
        // Protocol 17 is UDP. The length given here comes back as amount, as with 60 in the first
        // test.
        return new UDPPacket(header(from, to), 17, length, sp, dp);
    }

    @Test
    public void directionFollowsTheKnownHostAndItsPrivilegedPorts() throws Exception {
        TrafficInfo out = new TrafficInfo(udp("127.0.0.1", 40000, "127.0.0.9", 53, 60));
        assertFalse(out.incoming);
        // Host 1 sends from non-privileged port 40000, so the local port reads -1, while remote
        // port 53 is kept.
        assertEquals("1 127.0.0.9 -1 53 60", out.host + " " + out.rhost + " " + out.port + " " + out.rport + " " + out.amount);

        TrafficInfo in = new TrafficInfo(udp("127.0.0.9", 5000, "127.0.0.1", 80, 70));
        assertTrue(in.incoming);
        // Port 80 is privileged on host 1, so it is kept. The remote port 5000 reads -1.
        assertEquals("1 127.0.0.9 80 -1", in.host + " " + in.rhost + " " + in.port + " " + in.rport);

        TrafficInfo innerToServer = new TrafficInfo(udp("127.0.0.3", 40000, "127.0.0.1", 80, 80));
        assertFalse(innerToServer.incoming);
        // When both hosts are known, the traffic is counted for host 2, and host 1's address
        // becomes the remote one.
        assertEquals("2 127.0.0.1 -1 80", innerToServer.host + " " + innerToServer.rhost + " " + innerToServer.port + " " + innerToServer.rport);

        TrafficInfo innerFromServer = new TrafficInfo(udp("127.0.0.1", 80, "127.0.0.3", 40000, 90));
        assertTrue(innerFromServer.incoming);
        assertEquals("2 127.0.0.1", innerFromServer.host + " " + innerFromServer.rhost);
    }

    @Test(expected = ExternalTrafficException.class)
    public void trafficBetweenUnknownHostsIsExternal() throws Exception {
        // Neither address is in the table.
        new TrafficInfo(udp("127.0.0.8", 1000, "127.0.0.9", 2000, 60));
    }

    @Test(expected = InternalTrafficException.class)
    public void innerTrafficWithoutAPrivilegedPortIsRejected() throws Exception {
        // Both hosts are known, but port 5000 is not privileged on host 1.
        new TrafficInfo(udp("127.0.0.3", 40000, "127.0.0.1", 5000, 60));
    }

    @Test(expected = InternalTrafficException.class)
    public void innerTrafficOtherThanTcpOrUdpIsRejected() throws Exception {
        // Protocol 1 is ICMP, so the packet has no ports.
        new TrafficInfo(new ICMPPacket(header("127.0.0.3", "127.0.0.1"), 1, 84));
    }

    @Test
    public void combineSumsOnlyTheSameFlowAndRefusesOverflow() throws Exception {
        TrafficInfo a = new TrafficInfo(udp("127.0.0.1", 40000, "127.0.0.9", 53, 60));
        // Both local ports read -1, so the two packets are the same flow: 60 + 40 = 100.
        assertTrue(a.combine(new TrafficInfo(udp("127.0.0.1", 40001, "127.0.0.9", 53, 40))));
        assertEquals(100, a.amount);
        // A different remote port, and in the next line the reverse direction, are different
        // flows.
        assertFalse(a.combine(new TrafficInfo(udp("127.0.0.1", 40000, "127.0.0.9", 54, 40))));
        assertFalse(a.combine(new TrafficInfo(udp("127.0.0.9", 53, "127.0.0.1", 40000, 40))));
        a.amount = Integer.MAX_VALUE - 10;
        // MAX_VALUE - 10 + 40 would overflow an int, so combine must refuse it.
        assertFalse(a.combine(new TrafficInfo(udp("127.0.0.1", 40000, "127.0.0.9", 53, 40))));
    }

    @Test
    public void processorCombinesPacketsOfOneIntervalIntoOneList() throws Exception {
        Map settings = new HashMap();
        settings.put("interval", "1");
        Queue packets = new Queue();
        Queue traffic = new Queue();
        TrafficProcessor processor = new TrafficProcessor(new PropertyExtractor(settings), packets, traffic, new NullLogger());
        packets.put(udp("127.0.0.1", 40000, "127.0.0.9", 53, 60));
        packets.put(udp("127.0.0.1", 40000, "127.0.0.9", 53, 40));
        packets.put(udp("127.0.0.9", 53, "127.0.0.1", 40000, 30));
        packets.put(udp("127.0.0.8", 53, "127.0.0.9", 40000, 30));
        processor.start();
        // The test expects shutdown to process every queued packet before it returns.
        processor.shutdown();
        // Queue.get throws when the queue is empty, so this fails if no list was produced.
        List list = (List) traffic.get();
        assertEquals(0, traffic.size());
        // The first two packets combine into 100, the reply is a separate incoming entry of 30,
        // and the packet between unknown hosts is dropped.
        assertEquals(2, list.size());
        assertEquals(100, ((TrafficInfo) list.get(0)).amount);
        assertEquals(30, ((TrafficInfo) list.get(1)).amount);
    }
}
