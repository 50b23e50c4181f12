/*
 * Runs the ERU server and its command-line tools in separate JVMs against a freshly built
 * database, and checks their exit status and printed text. The server is started from a copied
 * eru.conf on a free port. The test waits for its start messages, sends it an event and then two
 * shutdown requests. TestSupport.run returns the exit status and a newline ahead of the output, so
 * "1\n" at the start means exit status 1.
 */
package com.oblaro.cachalot.eru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblaro.cachalot.TestSupport;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventUnitTest {

    /**
     * Built from EventConnector's notifier bytes and used as expected text both in the server log
     * and in the client's answer.
     */
    private static final String REFUSAL = new String((byte[]) new com.oblaro.cachalot.EventConnector().getNotifier());

    @BeforeClass
    public static void database() throws Exception {
        TestSupport.createDatabase();
    }

    @Test
    public void serverAnswersEventsWithTheLicenceRefusalAndStopsOnlyForItsPassword() throws Exception {
        String port = String.valueOf(TestSupport.freePort());
        File conf = TestSupport.config("eru.conf", "port=" + port);
        File output = File.createTempFile("eru", ".out");
        Process server = TestSupport.start(output, ERUSStarter.class.getName(), conf.getPath());
        try {
            // Both messages must appear before the first request is sent.
            TestSupport.awaitOutput(output, "Server started");
            TestSupport.awaitOutput(output, REFUSAL);

            // Arguments are password "eru-client", a 5000 ms timeout and one attempt. Exit status
            // 1 means the response code was not OK, and the answer must contain the refusal text.
            String answer = TestSupport.run(Client.class.getName(), "127.0.0.1", port, "eru-client", "5000", "1", "logon", "admin");
            assertTrue(answer, answer.startsWith("1\n"));
            assertTrue(answer, answer.contains(REFUSAL));

            String wrong = TestSupport.run("com.oblaro.socketserver.Shutdown", "127.0.0.1", port, "timeout=5", "wrong");
            assertTrue(wrong, wrong.contains("incorrect password"));
            // A refused shutdown must leave the server running.
            assertTrue(server.isAlive());

            String right = TestSupport.run("com.oblaro.socketserver.Shutdown", "127.0.0.1", port, "timeout=5", "stop-eru");
            assertTrue(right, right.startsWith("0\n"));
            assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, so no server JVM outlives the test.
            server.destroyForcibly();
        }
    }

    @Test
    public void startReportsFailureWhenTheDatabaseCannotBeReached() throws Exception {
        File conf = TestSupport.config("eru.conf", "db.url=jdbc:postgresql://127.0.0.1:1/none");
        // The test expects a true result when the database on port 1 cannot be reached.
        assertTrue(ERUSStarter.start(new String[] {conf.getPath()}));
    }

    @Test
    public void clientReportsArgumentErrors() throws Exception {
        String client = Client.class.getName();
        // Two arguments are fewer than six, so the client raises a message-less exception and
        // prints the usage text.
        assertTrue(TestSupport.run(client, "127.0.0.1", "7001").contains("Usage:"));
        assertTrue(TestSupport.run(client, "127.0.0.1", "7001", "p", "5000", "1", "dance").contains("invalid action 'dance' specified"));
        assertTrue(TestSupport.run(client, "127.0.0.1", "7001", "p", "5000", "1", "logon").contains("username missed"));
        // 70000 is outside the 0..65535 port range, so the client must print the message and exit
        // with status 1.
        String port = TestSupport.run(client, "127.0.0.1", "70000", "p", "5000", "1", "startup");
        assertEquals('1', port.charAt(0));
        assertTrue(port, port.contains("invalid 'port' value"));
    }

    @Test
    public void shutdownToolGivesUpOnASilentServerAfterItsDefaultTimeout() throws Exception {
        // The socket is never accepted, so no reply comes, and the tool must give up on its own.
        try (ServerSocket silent = new ServerSocket(0)) {
            String answer = TestSupport.run("com.oblaro.socketserver.Shutdown", "127.0.0.1", String.valueOf(silent.getLocalPort()), "stop-eru");
            assertTrue(answer, answer.startsWith("1\nerror: "));
        }
    }

    @Test
    public void deniedAnswerWithoutTextReadsAsDenied() {
        assertEquals("action denied", new ServerResponse(RequestHandler.DENIED, null).toString());
    }
}
