/*
 * Checks CmdSend's packets against a separately computed CRC-8/MAXIM and their length byte. It
 * also checks that checkRcvData accepts a well-formed answer but refuses one extra byte or a
 * changed CRC. assertSealed is shared with BulbCmdSendTest.
 */
package com.tordatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CmdSendTest {
	private final CmdSend cmd = CmdSend.getInstance();

	/** CRC-8/MAXIM bit by bit, reflected polynomial 0x8C. */
	public static int crc8(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				// Shifts right once per bit and XORs 0x8C whenever the bit dropped was 1; this
				// gives the same values Lamp reads from its CRC8 table one byte at a time.
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
			}
		}
		return crc;
	}

	static void assertSealed(byte[] packet) {
		// Byte 6 counts the data bytes; the 7 header bytes plus 1 CRC byte make the +8, so a
		// 1-byte answer is 9 bytes long.
		assertEquals(packet.length, (packet[6] & 0xFF) + 8);
		assertEquals(crc8(packet, packet.length - 1), packet[packet.length - 1] & 0xFF);
	}

	@Test
	public void everyPacketCarriesItsLengthAndCrc() {
		// every red value, so every table entry a colour can reach is used
		for (int red = 0; red < 256; red++) {
			assertSealed(cmd.getRGBCmdArray(red << 16 | 0x2040, (byte) 3, (byte) 200));
		}
		// a password longer than the 6 bytes carried
		assertSealed(cmd.getPassWdCmdArray("1234567"));
		assertSealed(cmd.getBondPassWdArray("12345678"));
	}

	@Test
	public void checkRcvDataRefusesAWrongLengthOrCrc() {
		// A 9-byte answer with length 1 at index 6, one data byte, and its CRC taken over the
		// first 8 bytes.
		byte[] answer = { 0x7F, 0x5A, 1, 2, 0x47, 0, 1, 0x56, 0 };
		answer[8] = (byte) crc8(answer, 8);
		assertTrue(cmd.checkRcvData(answer));
		byte[] longer = Arrays.copyOf(answer, 10);
		// A trailing zero makes 10 bytes where byte 6 + 8 gives 9.
		assertFalse(cmd.checkRcvData(longer));
		answer[8] ^= 1;
		assertFalse(cmd.checkRcvData(answer));
	}
}
