package com.oblaro.cachalot.tru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblaro.cachalot.TestSupport;
import com.oblaro.util.net.TCPShutdownClient;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Captures on the loopback device, so it runs as root (as CI does). */
public class TrafficUnitTest {

    /**
     * Renders each row as its six columns joined by spaces, one line per row, in f_moment order;
     * an empty table gives "", which the polling loop relies on. The table name is pasted into the
     * SQL, so pass only fixed names.
     */
    private static String rows(Statement st, String table) throws Exception {
        StringBuilder sb = new StringBuilder();
        ResultSet rs = st.executeQuery("SELECT f_protocol, f_host, f_rhost, f_port, f_rport, f_bytes FROM " + table + " ORDER BY f_moment");
        while (rs.next()) {
            for (int i = 1; i <= 6; i++) sb.append(rs.getString(i)).append(i < 6 ? " " : "\n");
        }
        return sb.toString();
    }

    @Test
    public void recordsLoopbackTrafficOfAKnownHostAndStopsOnlyForItsPassword() throws Exception {
        TestSupport.createDatabase();
        try (Connection c = TestSupport.connect(); Statement st = c.createStatement()) {
            // The host id 1 stored here is the leading "1" that the expected rows show after the
            // protocol.
            st.execute("INSERT INTO t_hosts VALUES (1, 127, 0, 0, 1, '127.0.0.1', true, 'local', NULL)");
        }
        int port = TestSupport.freePort();
        File conf = TestSupport.config("tru.conf", "device.name=127.0.0.1", "shutdown.port=" + port);
        File output = File.createTempFile("tru", ".out");
        Process unit = TestSupport.start(output, TRUStarter.class.getName(), conf.getPath());
        try {
            // Traffic is sent only after "Started." appears in the output, because packets sent
            // before the capture is open would not be recorded.
            TestSupport.awaitOutput(output, "Started.");
            try (DatagramSocket remote = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0));
                 DatagramSocket local = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
                remote.send(new DatagramPacket(new byte[100], 100, local.getLocalSocketAddress()));
                remote.send(new DatagramPacket(new byte[100], 100, local.getLocalSocketAddress()));
                local.send(new DatagramPacket(new byte[50], 50, remote.getLocalSocketAddress()));
                // The lengths are whole IPv4 packets: 100 payload bytes plus an 8-byte UDP header
                // and a 20-byte IPv4 header give 128, and 50 give 78. Ports are cast to short
                // because the stored value is signed, so port 40000 reads back as -25536.
                String in = " 1 127.0.0.2 " + (short) local.getLocalPort() + " " + (short) remote.getLocalPort() + " 128\n";
                String out = " 1 127.0.0.2 " + (short) local.getLocalPort() + " " + (short) remote.getLocalPort() + " 78\n";

                try (Connection c = TestSupport.connect(); Statement st = c.createStatement()) {
                    // Polls at most 100 times, 100 ms apart, about ten seconds. The outbound
                    // datagram was sent last, so its row is what the loop waits for.
                    for (int i = 0; i < 100 && rows(st, "t_outtraffic").isEmpty(); i++) Thread.sleep(100);
                    // "17" is the UDP protocol number. The two identical inbound datagrams must
                    // give two separate rows.
                    assertEquals("17" + in + "17" + in, rows(st, "t_intraffic"));
                    assertEquals("17" + out, rows(st, "t_outtraffic"));
                }

                InetAddress address = InetAddress.getByName("127.0.0.1");
                // request returns false when the password is refused, and the process must still
                // be running afterwards.
                assertFalse(TCPShutdownClient.request(address, port, "wrong"));
                assertTrue(unit.isAlive());
                assertTrue(TCPShutdownClient.request(address, port, "stop-tru"));
                assertTrue(unit.waitFor(30, TimeUnit.SECONDS));
            }
        } finally {
            // Kills the process if an assertion failed before shutdown, so it never outlives the
            // test.
            unit.destroyForcibly();
        }
    }
}
