/*
 * Checks that generateByteUIN returns a byte missing from the set: 0 when all 256 values are
 * taken, -7 when only -7 is free.
 */
package com.oblaro.util;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StoringUtilsTest {

    /**
     * The timeout fails the test if the search for a free value never ends.
     */
    @Test(timeout = 10000)
    public void byteUINIsZeroWhenEveryByteIsTaken() {
        Set taken = new HashSet();
        for (int i = -128; i < 128; i++) taken.add(new Byte((byte) i));
        assertEquals(0, StoringUtils.generateByteUIN(taken));
        taken.remove(new Byte((byte) -7));
        assertEquals(-7, StoringUtils.generateByteUIN(taken));
    }
}
