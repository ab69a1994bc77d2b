/*
 * Tests the outlet screens and the relay screen. powerOutlets starts PowerItem with an item title,
 * checks its twelve rows and their colours, then goes through ChangePowerItemName. relayBoard
 * points PowerItemaa at a local RelayBoard by IP and port and follows its labels with a waitFor
 * that polls the UI. The finally block clears PowerItemaa.flag and stops the board even when an
 * assertion fails.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatia.app.R;
import com.tordatia.stubs.Phone;
import com.tordatia.stubs.RelayBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The power outlets and the relay board. */
@RunWith(RobolectricTestRunner.class)
public class PowerTest {

	@Test
	public void powerOutlets() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PowerItem.class).putExtra("item", "客厅插座");
		PowerItem power = Robolectric.buildActivity(PowerItem.class, start).setup().get();
		assertEquals("客厅插座", LightScreensTest.text(power, R.id.back_power_title));
		ListView list = (ListView) power.findViewById(R.id.list_poweritem);
		// For this item the list holds 12 rows.
		assertEquals(12, list.getAdapter().getCount());
		int red = power.getResources().getColor(R.color.red);
		for (int i = 0; i < 12; i++) {
			TextView switc = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.switc);
			// Each row must be red exactly when its trimmed switch text is YES. The text is the
			// failure message, so a failing row shows what it read.
			assertEquals(switc.getText().toString(), switc.getText().toString().trim().equals("YES"), switc.getCurrentTextColor() == red);
		}
		EditText name = (EditText) list.getAdapter().getView(2, null, list).findViewById(R.id.name);
		assertEquals("卧室台灯", name.getText().toString());
		// A long click makes the name editable as plain text.
		name.performLongClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());

		power.findViewById(R.id.change_power_name).performClick();
		Intent pen = shadowOf(power).getNextStartedActivity();
		assertEquals(ChangePowerItemName.class.getName(), pen.getComponent().getClassName());
		ChangePowerItemName change = Robolectric.buildActivity(ChangePowerItemName.class, pen).setup().get();
		change.findViewById(R.id.sure_changename).performClick();
		assertEquals("新的名称不能为空", LightScreensTest.myToastText());
		// A refused name leaves the screen open; a valid name finishes it.
		assertFalse(change.isFinishing());
		LightScreensTest.type(change, R.id.newname, "台灯");
		change.findViewById(R.id.sure_changename).performClick();
		assertTrue(change.isFinishing());
	}

	/** Waits, a few seconds at most, for a label to show a text. */
	static void waitFor(TextView label, String text) throws InterruptedException {
		// Polls up to 40 rounds of 100 ms sleep and 10 ms idle, about 4.4 s in all. The sleep lets
		// background work finish, and the idle runs the UI updates posted to the main looper.
		for (int i = 0; i < 40 && !label.getText().toString().equals(text); i++) {
			Thread.sleep(100);
			Phone.idle(10);
		}
		assertEquals(text, label.getText().toString());
	}

	@Test
	public void relayBoard() throws Exception {
		RelayBoard board = new RelayBoard();
		// Relay 3 is on before the screen opens, so its label must come to read ON from the
		// board's state, while relay 1 stays OFF.
		board.set(3, true);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), PowerItemaa.class)
					.putExtra("strIP", "127.0.0.1").putExtra("port", board.port());
			PowerItemaa relays = Robolectric.buildActivity(PowerItemaa.class, start).setup().get();
			TextView first = (TextView) relays.findViewById(R.id.switc1);
			TextView third = (TextView) relays.findViewById(R.id.switc3);
			waitFor(third, "ON");
			assertEquals("OFF", first.getText().toString());

			first.performClick();
			waitFor(first, "ON");
			assertTrue(board.isOn(1));
			first.performClick();
			waitFor(first, "OFF");
			assertFalse(board.isOn(1));

			// two switches tapped together each switch their own relay
			first.performClick();
			relays.findViewById(R.id.switc2).performClick();
			// Polls the board, not the labels, through LightScreensTest.waitFor with a Boolean
			// expected value.
			LightScreensTest.waitFor(() -> board.isOn(1) && board.isOn(2), true);
		} finally {
			// flag is static, so it is cleared here, where it cannot carry into later tests.
			PowerItemaa.flag = false;
			board.stop();
		}
	}
}
