/*
 * Checks that replaceAll ends within ten seconds for an empty target and for a replacement that
 * contains the target.
 */
package com.oblaro.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test(timeout = 10000)
    public void replaceAllEndsWhenTheReplacementHoldsTheTarget() {
        assertEquals("a-b-", StringUtils.replaceAll("ab", "", "-").substring(1));
        assertEquals("%%20x%%20", StringUtils.replaceAll("%20x%20", "%", "%%"));
    }
}
