/*
 * Checks that finishAndWait ends a ReusableThread after its empty task has run and the thread is
 * idle, with a timeout against hanging.
 */
package com.oblaro.util.snt;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ReusableThreadTest {

    @Test(timeout = 10000)
    public void finishAndWaitEndsAThreadParkedBetweenRuns() throws Exception {
        ReusableThread thread = new ReusableThread(() -> { }, new Object());
        thread.start();
        while (thread.isRunning()) Thread.sleep(10);
        thread.finishAndWait();
        thread.join();
        assertFalse(thread.isAlive());
    }
}
