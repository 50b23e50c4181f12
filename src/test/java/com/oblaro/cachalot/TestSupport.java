package com.oblaro.cachalot;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: a database made from db/schema.sql, example configurations pointed at it, and the
 * units started as their users start them, in a separate JVM.
 */
public final class TestSupport {

    public static final String DATABASE = "cachalot_test";
    public static final String URL = "jdbc:postgresql://127.0.0.1:5432/" + DATABASE + "?user=postgres";

    private TestSupport() {
    }

    /** Drops and creates the test database from the schema script. */
    public static void createDatabase() throws SQLException, IOException {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DATABASE + " WITH (FORCE)");
            st.execute("CREATE DATABASE " + DATABASE);
        }
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.execute(new String(Files.readAllBytes(Paths.get("db/schema.sql")), "UTF-8"));
        }
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL);
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Copies an example configuration from conf/ with db.url pointed at the test database and the
     * given "key=value" lines in place of the lines of the same keys.
     */
    public static File config(String example, String... settings) throws IOException {
        List lines = new ArrayList();
        List replaced = new ArrayList(Arrays.asList(settings));
        for (String line : Files.readAllLines(Paths.get("conf", example))) {
            line = line.replaceFirst("db\\.url=.*", "db.url=" + URL);
            for (String s : settings) {
                if (line.startsWith(s.substring(0, s.indexOf('=') + 1))) {
                    line = s;
                    replaced.remove(s);
                }
            }
            lines.add(line);
        }
        lines.addAll(replaced);
        Path file = Files.createTempFile("cachalot", ".conf");
        Files.write(file, lines);
        file.toFile().deleteOnExit();
        return file.toFile();
    }

    /** Starts a main class in a new JVM on the test class path; its output goes to a file. */
    public static Process start(File output, String mainClass, String... args) throws IOException {
        List command = new ArrayList();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    }

    /** Runs a main class in a new JVM; returns its exit status followed by its output. */
    public static String run(String mainClass, String... args) throws IOException, InterruptedException {
        File output = File.createTempFile("cachalot", ".out");
        output.deleteOnExit();
        Process p = start(output, mainClass, args);
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(mainClass + " did not end");
        }
        return p.exitValue() + "\n" + new String(Files.readAllBytes(output.toPath()), "UTF-8");
    }

    /** Waits until the file holds the text. */
    public static void awaitOutput(File output, String text) throws IOException, InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (new String(Files.readAllBytes(output.toPath()), "UTF-8").contains(text)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("no '" + text + "' in: " + new String(Files.readAllBytes(output.toPath()), "UTF-8"));
    }
}
