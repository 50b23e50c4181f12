/*
 * Runs the web application from src/main/webapp in embedded Jetty against a fresh database and
 * checks its pages over HTTP. The class setup creates the database, points UIU_CONF at a generated
 * config, starts the server on a free port and records the base URL that both tests use. One test
 * looks for the licence refusal message on the login page. The other checks that repeated requests
 * to state.jsp leave the number of database sessions unchanged.
 */
package com.oblaro.cachalot.uiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblaro.cachalot.EventConnector;
import com.oblaro.cachalot.TestSupport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebUnitTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void startJetty() throws Exception {
        TestSupport.createDatabase();
        System.setProperty("UIU_CONF", TestSupport.config("uiu.conf").getPath());
        // Port 0 lets the system choose a free port; the actual port is read back from the
        // connector once the server has started.
        server = new Server(0);
        // Puts annotation scanning ahead of the jetty-web.xml step, so servlets declared by
        // annotations are registered.
        Configuration.ClassList.setServerDefault(server).addBefore(
            JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        // Classes are looked up in the test classpath before the webapp's own, so the webapp and
        // the test share one copy of each class.
        context.setParentLoaderPriority(true);
        // Limits the container jars Jetty scans to those named apache-jsp, which carry the JSP
        // support the pages need.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    private static String get(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + page).openConnection();
        // For a status of 400 or more, getInputStream throws, so the body is read from the error
        // stream; refusal pages are still returned as text.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    private static int connections() throws Exception {
        try (Connection c = TestSupport.connect(); Statement st = c.createStatement()) {
            // Counts sessions on the test database in PostgreSQL's pg_stat_activity. The count
            // includes the connection this method opens, which is the same on every call.
            ResultSet rs = st.executeQuery("SELECT count(*) FROM pg_stat_activity WHERE datname = '" + TestSupport.DATABASE + "'");
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void loginPageShowsTheLicenceRefusal() throws Exception {
        // getNotifier returns the bytes of the refusal message, decoded here with the platform
        // charset.
        String refusal = new String((byte[]) new EventConnector().getNotifier());
        assertTrue(get("login.jsp").contains(refusal));
    }

    @Test
    public void repeatedRefusedRequestsLeaveNoConnectionsOpen() throws Exception {
        get("state.jsp");
        int before = connections();
        // Any connection left open by one of these 20 requests would raise the second count.
        for (int i = 0; i < 20; i++) get("state.jsp");
        assertEquals(before, connections());
    }
}
