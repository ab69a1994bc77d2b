package com.tordatia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 17: colour text. */
public class ColorUtilsTest {

	@Test
	public void singleHexDigitsArePadded() {
		assertEquals("#0a10ff", ColorUtils.getColor(10, 16, 255));
		assertEquals("#000000", ColorUtils.getColor(0, 0, 0));
	}
}
