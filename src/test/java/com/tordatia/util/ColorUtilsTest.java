/*
 * Checks that getColor writes each channel as two lower-case hex digits: 10 becomes 0a and 16
 * becomes 10.
 */
package com.tordatia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Colour text. */
public class ColorUtilsTest {

	@Test
	public void singleHexDigitsArePadded() {
		assertEquals("#0a10ff", ColorUtils.getColor(10, 16, 255));
	}
}
