/*
 * Checks that toString of both a DBConnectionPool and a SimpleDBConnectionSource leaves out the
 * password from their connection properties.
 */
package com.oblaro.util.db;

import static org.junit.Assert.assertFalse;

import java.util.Properties;

import org.junit.Test;

public class DBConnectionPoolTest {

    @Test
    public void printedSourcesHideThePassword() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("password", "s3cret");
        String url = "jdbc:postgresql://127.0.0.1:5432/test";
        String pool = new DBConnectionPool(url, properties, null, 0, null).toString();
        String simple = new SimpleDBConnectionSource(url, properties, null).toString();
        // The printed string is also the assertion message, so a failure shows what was printed.
        assertFalse(pool, pool.contains("s3cret"));
        assertFalse(simple, simple.contains("s3cret"));
    }
}
