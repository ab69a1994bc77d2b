package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Job 10: bulbs, found, connected, coloured and turned off with the bulb stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BulbTest {

	@After
	public void tearDown() {
		AppState.reset();
	}

	@Test
	public void findConnectAndColourABulb() throws Exception {
		Phone.switchOn();
		Lamp bulb = Lamp.bulb("C0:FF:EE:00:00:02", "Bulb-01", "123456");
		ActivityController<BulbSearchActivity> search = Robolectric.buildActivity(BulbSearchActivity.class).setup();
		Phone.createStartedServices();
		search.get().findViewById(R.id.search_bulb).performClick();
		Phone.idle(2500);
		LinearLayout found = (LinearLayout) search.get().findViewById(R.id.id_bulb_dev_linearlayout);
		BulbDevItem row = (BulbDevItem) found.getChildAt(0);
		assertEquals("Bulb-01", ((TextView) row.findViewById(R.id.text_bulb)).getText().toString());

		// connected when the bulb answers the time check
		row.findViewById(R.id.bulb_item).performClick();
		LightScreensTest.waitFor(() -> ((TextView) row.findViewById(R.id.text_state_bulb)).getText().toString(), "已连接");
		assertTrue(bulb.received.contains('T'));
		assertTrue(row.isConnected());
		search.get().findViewById(R.id.back_search_bulb).performClick();
		search.destroy();

		ActivityController<BulbActivity> controller = Robolectric.buildActivity(BulbActivity.class).setup();
		controller.get().findViewById(R.id.circle_one).performClick();
		LightScreensTest.waitFor(() -> bulb.color, 0xFF0000);
		assertTrue(bulb.on);
		controller.get().findViewById(R.id.switch_bulb).performClick();
		LightScreensTest.waitFor(() -> bulb.on, false);
		controller.pause().destroy();

		BulbMyPopupWindow popup = Robolectric.buildActivity(BulbMyPopupWindow.class).setup().get();
		popup.findViewById(R.id.on_off_bulb).performClick();
		LightScreensTest.waitFor(() -> bulb.coolWhite, 0xFF);
		((SeekBar) popup.findViewById(R.id.id_color_pad_coolwhite_bulb)).setProgress(100);
		LightScreensTest.waitFor(() -> bulb.coolWhite, 100);
		popup.findViewById(R.id.on_off_bulb).performClick();
		LightScreensTest.waitFor(() -> bulb.coolWhite, 1);
	}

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
		BulbDevItem row = new BulbDevItem(search, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:03"));
		row.startConnect(false);
		row.parseRcvData(answer(0x01, 0x01));
		assertTrue(row.isConnected());
		assertTrue(BulbBLEService.mBulbConnectedDevArray.contains(row.getDevice()));

		row.parseRcvData(answer('E', 0x04));
		assertFalse(row.isConnected());
		assertFalse(BulbBLEService.mBulbConnectedDevArray.contains(row.getDevice()));
		assertEquals(search.getString(R.string.recv_data_error_no_device), ShadowToast.getTextOfLatestToast());
	}
}
