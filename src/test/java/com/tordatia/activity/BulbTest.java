/*
 * Exercises the bulb screens end to end against Lamp objects: searching lists bulbs as BulbDevItem
 * rows, tapping a row connects it, and BulbActivity and BulbMyPopupWindow then change the bulb's
 * colour, power and cool white. Other tests check that a connected row outlives its search screen,
 * that several bulbs can connect at once, and that a row reacts to raw answer frames.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordatia.AppState;
import com.tordatia.app.R;
import com.tordatia.stubs.Lamp;
import com.tordatia.stubs.Phone;
import com.tordatia.util.BulbBLEService;
import com.tordatia.widget.BulbDevItem;
import com.tordatia.widget.BulbMyPopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Bulbs, found, connected, coloured and turned off with the bulb stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BulbTest {

	/**
	 * Runs after every test, so static state left by one test cannot leak into the next.
	 */
	@After
	public void tearDown() {
		AppState.reset();
	}

	/** Searches from a new BulbSearchActivity and returns the rows of the bulbs found. */
	static LinearLayout search(BulbSearchActivity search) throws Exception {
		// Services are started before the search tap, then Phone.idle(2500) gives the search time
		// to fill the found list.
		Phone.createStartedServices();
		search.findViewById(R.id.search_bulb).performClick();
		Phone.idle(2500);
		return (LinearLayout) search.findViewById(R.id.id_bulb_dev_linearlayout);
	}

	static Callable<Object> state(BulbDevItem row) {
		// Returned as a Callable so waitFor can re-read the label each time it polls.
		return () -> ((TextView) row.findViewById(R.id.text_state_bulb)).getText().toString();
	}

	/** Taps a row and waits until it is connected, which it is when the bulb answers the time check. */
	static void connect(BulbDevItem row) throws Exception {
		row.findViewById(R.id.bulb_item).performClick();
		LightScreensTest.waitFor(state(row), "已连接");
	}

	@Test
	public void findConnectAndColourABulb() throws Exception {
		Phone.switchOn();
		Lamp bulb = Lamp.bulb("C0:FF:EE:00:00:02", "Bulb-01", "123456");
		ActivityController<BulbSearchActivity> search = Robolectric.buildActivity(BulbSearchActivity.class).setup();
		BulbDevItem row = (BulbDevItem) search(search.get()).getChildAt(0);
		assertEquals("Bulb-01", ((TextView) row.findViewById(R.id.text_bulb)).getText().toString());

		connect(row);
		// The bulb must have received a 'T' frame while connecting.
		assertTrue(bulb.received.contains('T'));
		assertTrue(row.isConnected());
		search.get().findViewById(R.id.back_search_bulb).performClick();
		// The search screen is destroyed before BulbActivity is built, so the later steps show
		// control works without it.
		search.destroy();

		ActivityController<BulbActivity> controller = Robolectric.buildActivity(BulbActivity.class).setup();
		controller.get().findViewById(R.id.circle_one).performClick();
		// circle_one sets the bulb to pure red, 0xFF0000, and switches it on.
		LightScreensTest.waitFor(() -> bulb.color, 0xFF0000);
		assertTrue(bulb.on);
		controller.get().findViewById(R.id.switch_bulb).performClick();
		LightScreensTest.waitFor(() -> bulb.on, false);
		controller.pause().destroy();

		ActivityController<BulbMyPopupWindow> popupController = Robolectric.buildActivity(BulbMyPopupWindow.class).setup();
		BulbMyPopupWindow popup = popupController.get();
		popup.findViewById(R.id.on_off_bulb).performClick();
		// The popup's switch first sets cool white to 0xFF, the seek bar then sets 100, and
		// switching again leaves 1.
		LightScreensTest.waitFor(() -> bulb.coolWhite, 0xFF);
		((SeekBar) popup.findViewById(R.id.id_color_pad_coolwhite_bulb)).setProgress(100);
		LightScreensTest.waitFor(() -> bulb.coolWhite, 100);
		popup.findViewById(R.id.on_off_bulb).performClick();
		LightScreensTest.waitFor(() -> bulb.coolWhite, 1);

		// left with the back key while on, it stops sending
		popup.findViewById(R.id.on_off_bulb).performClick();
		popupController.pause().stop().destroy();
		// After the popup is destroyed no sending may remain for it.
		assertFalse(LightScreensTest.sending(BulbMyPopupWindow.class));
	}

	@Test
	public void aBulbLeftByTheBackKeyStillFollowsItsLink() throws Exception {
		Phone.switchOn();
		Lamp bulb = Lamp.bulb("C0:FF:EE:00:00:02", "Bulb-01", "123456");
		ActivityController<BulbSearchActivity> first = Robolectric.buildActivity(BulbSearchActivity.class).setup();
		BulbDevItem row = (BulbDevItem) search(first.get()).getChildAt(0);
		connect(row);
		// The screen is left by the back key and fully torn down before a new one is built.
		first.get().onBackPressed();
		first.pause().stop().destroy();

		BulbSearchActivity again = Robolectric.buildActivity(BulbSearchActivity.class).setup().get();
		// assertSame proves the new screen shows the very same row object, and the next line that
		// only one listener is registered afterwards.
		assertSame(row, ((LinearLayout) again.findViewById(R.id.connected_bulb_dev_linearlayout)).getChildAt(0));
		assertEquals(1, SearchActivityTest.listening(BulbSearchActivity.class));
		// Dropping the link must still reach that row and switch it to 未连接, not connected.
		bulb.dropLink();
		LightScreensTest.waitFor(state(row), "未连接");
	}

	@Test
	public void bulbsTappedTogetherAllConnect() throws Exception {
		Phone.switchOn();
		Lamp[] bulbs = { Lamp.bulb("C0:FF:EE:00:00:02", "Bulb-01", "1"), Lamp.bulb("C0:FF:EE:00:00:04", "Bulb-02", "2"),
				Lamp.bulb("C0:FF:EE:00:00:05", "Bulb-03", "3") };
		LinearLayout found = search(Robolectric.buildActivity(BulbSearchActivity.class).setup().get());
		assertEquals(3, found.getChildCount());
		// All three are tapped before waiting on any of them.
		for (int i = 0; i < 3; i++) {
			found.getChildAt(i).findViewById(R.id.bulb_item).performClick();
		}
		for (int i = 0; i < 3; i++) {
			LightScreensTest.waitFor(state((BulbDevItem) found.getChildAt(i)), "已连接");
		}

		// one bulb dropping its link leaves another's connecting alone
		BulbDevItem dropping = (BulbDevItem) found.getChildAt(0);
		BulbDevItem again = (BulbDevItem) found.getChildAt(1);
		again.findViewById(R.id.bulb_item).performClick();
		again.findViewById(R.id.bulb_item).performClick();
		// Lamps are matched by address so the test does not depend on rows appearing in the order
		// the lamps were made.
		for (Lamp bulb : bulbs) {
			if (bulb.address.equals(dropping.getDevAddress())) {
				bulb.dropLink();
			}
		}
		LightScreensTest.waitFor(state(dropping), "未连接");
		// The row tapped twice ends connected although another bulb dropped its link meanwhile.
		LightScreensTest.waitFor(state(again), "已连接");
	}

	/**
	 * Builds a nine-byte answer frame: two fixed lead bytes, then 1, 1, the type, 0, 1, the value,
	 * and as last byte crc8 over the first eight. answer(0x01, 0x01) therefore fills bytes 2..7
	 * with 1, 1, 1, 0, 1, 1.
	 */
	public static byte[] answer(int type, int value) {
		byte[] answer = { 0x7F, 0x5A, 1, 1, (byte) type, 0, 1, (byte) value, 0 };
		answer[8] = (byte) com.tordatia.util.CmdSendTest.crc8(answer, 8);
		return answer;
	}

	@Test
	public void aRowFollowsTheBulbsAnswers() throws Exception {
		Phone.switchOn();
		BulbSearchActivity search = Robolectric.buildActivity(BulbSearchActivity.class).setup().get();
		Phone.createStartedServices();
		// The row is made directly, skipping search, so only parseRcvData decides its state.
		BulbDevItem row = new BulbDevItem(search, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:03"));
		row.startConnect(false);
		row.parseRcvData(answer(0x01, 0x01));
		assertTrue(row.isConnected());
		assertTrue(BulbBLEService.mBulbConnectedDevArray.contains(row.getDevice()));

		// Type 'E' with value 0x04 must disconnect the row, remove its device and show the
		// no-device toast.
		row.parseRcvData(answer('E', 0x04));
		assertFalse(row.isConnected());
		assertFalse(BulbBLEService.mBulbConnectedDevArray.contains(row.getDevice()));
		assertEquals(search.getString(R.string.recv_data_error_no_device), ShadowToast.getTextOfLatestToast());
	}
}
