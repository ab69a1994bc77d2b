/*
 * Runs CmdSendTest's length and CRC check over BulbCmdSend's RGB packets for every red value from
 * 0 to 255, with green 0x20 and blue 0x40.
 */
package com.tordatia.util;

import static com.tordatia.util.CmdSendTest.assertSealed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulbCmdSendTest {
	private final BulbCmdSend cmd = BulbCmdSend.getInstance();

	@Test
	public void everyPacketCarriesItsLengthAndCrc() {
		for (int red = 0; red < 256; red++) {
			assertSealed(cmd.getRGBCmdArray(red << 16 | 0x2040, (byte) 3, (byte) 200));
		}
	}
}
