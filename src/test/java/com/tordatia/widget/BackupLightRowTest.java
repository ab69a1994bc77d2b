/*
 * Checks CopyOfLightDevItem_backups rows hosted in a SearchActivity. tappedRow builds a row for a
 * device named Light-09 and taps it. An answer passed to parseRcvData opens LightActivity with the
 * device name as the wifiname extra. A row that gets no answer shows the timeout toast after 10 s
 * of idle time.
 */
package com.tordatia.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tordatia.AppState;
import com.tordatia.activity.BulbTest;
import com.tordatia.activity.LightActivity;
import com.tordatia.activity.SearchActivity;
import com.tordatia.app.R;
import com.tordatia.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The backup light row waits up to 10 s for its light. */
@RunWith(RobolectricTestRunner.class)
public class BackupLightRowTest {

	@After
	public void tearDown() {
		AppState.reset();
	}

	static CopyOfLightDevItem_backups tappedRow(SearchActivity host, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("Light-09");
		// The row is built on the host directly, not found by a scan.
		CopyOfLightDevItem_backups row = new CopyOfLightDevItem_backups(host, device);
		row.findViewById(R.id.light_item).performClick();
		Phone.idle(200);
		return row;
	}

	@Test
	public void anAnswerOpensTheLightAndSilenceTimesOut() throws Exception {
		Phone.switchOn();
		SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Phone.createStartedServices();

		CopyOfLightDevItem_backups answered = tappedRow(host, "C0:FF:EE:00:00:09");
		// answer(0x01, 0x01) has the same type and value that Lamp replies with to W and T
		// packets.
		answered.parseRcvData(BulbTest.answer(0x01, 0x01));
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(LightActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Light-09", opened.getStringExtra("wifiname"));

		tappedRow(host, "C0:FF:EE:00:00:0A");
		// No lamp exists at this address, so nothing answers, and 10 s of idle time reaches the
		// row's wait limit.
		Phone.idle(10000);
		assertEquals("设备连接超时....", ShadowToast.getTextOfLatestToast());
	}
}
