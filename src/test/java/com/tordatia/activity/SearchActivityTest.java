/*
 * Exercises SearchActivity's search, connect-with-password and back flow against a Lamp, and the
 * shutdown of the two BLE services. search() scans for 2.5 s of idle time and expects exactly one
 * row. enterPassword fills the latest alert dialog and confirms it. connectLight chains these
 * steps for LightScreensTest.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.AppState;
import com.tordatia.app.R;
import com.tordatia.stubs.Lamp;
import com.tordatia.stubs.Phone;
import com.tordatia.util.BLEService;
import com.tordatia.util.BulbBLEService;
import com.tordatia.widget.LightDevItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@After
	public void tearDown() {
		AppState.reset();
	}

	/** Searches from a new SearchActivity and returns the found row of the one lamp near. */
	static LightDevItem search(SearchActivity search) throws Exception {
		// The search click and the 2.5 s idle that follows let the lamp, which advertises once a
		// second, reach the scan callbacks more than once.
		Phone.createStartedServices();
		search.findViewById(R.id.search_light).performClick();
		Phone.idle(2500);
		LinearLayout found = (LinearLayout) search.findViewById(R.id.id_light_dev_linearlayout);
		// Exactly one row, even though the lamp is heard on every advert.
		assertEquals(1, found.getChildCount());
		return (LightDevItem) found.getChildAt(0);
	}

	static void enterPassword(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 300 ms idle covers sending the W packet and the lamp's answer, which it posts 20 ms
		// after applying a packet.
		Phone.idle(300);
	}

	/**
	 * A light searched, connected and bound through SearchActivity, then back, as a user does it
	 * before the light screens.
	 */
	static void connectLight(Lamp lamp) throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		search(controller.get()).findViewById(R.id.light_item).performClick();
		// The 500 ms idle covers the lamp's 100 ms delay before it reports the connection, and the
		// steps after that.
		Phone.idle(500);
		enterPassword(lamp.password);
		controller.get().findViewById(R.id.back_search).performClick();
		controller.destroy();
	}

	/** How many receivers of the screen are registered. */
	static long listening(Class<?> screen) {
		// Counts the registered receivers whose class is declared inside the screen, such as
		// anonymous or inner receivers.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == screen).count();
	}

	@Test
	public void theBackKeyKeepsAConnectedLight() throws Exception {
		Phone.switchOn();
		Lamp lamp = Lamp.light("C0:FF:EE:00:00:01", "Light-01", "123456");
		ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		LightDevItem row = search(first.get());
		row.findViewById(R.id.light_item).performClick();
		Phone.idle(500);
		enterPassword(lamp.password);
		first.get().onBackPressed();
		// Back, then a full teardown. The second SearchActivity must show the very same row object
		// and have exactly one receiver registered from SearchActivity classes.
		first.pause().stop().destroy();

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertSame(row, ((LinearLayout) again.findViewById(R.id.connected_light_dev_linearlayout)).getChildAt(0));
		assertEquals(1, listening(SearchActivity.class));
	}

	@Test
	public void destroyedServicesStopScanning() throws Exception {
		Phone.switchOn();
		Robolectric.buildActivity(SearchActivity.class).setup();
		Robolectric.buildActivity(BulbSearchActivity.class).setup();
		Phone.createStartedServices();
		BLEService light = SearchActivity.mBLEServiceInstance;
		BulbBLEService bulb = BulbSearchActivity.mBLEServiceInstanceBulb;
		// Both services scan and are then destroyed. After 6 s of idle time, no scan callback is
		// left on the adapter and both static instances are null.
		light.startScanBle();
		bulb.startScanBle();
		light.onDestroy();
		bulb.onDestroy();
		Phone.idle(6000);
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		assertNull(SearchActivity.mBLEServiceInstance);
		assertNull(BulbSearchActivity.mBLEServiceInstanceBulb);
		// stopScanBle is still called on the destroyed services, and the test passes only if it
		// returns without an exception.
		light.stopScanBle();
		bulb.stopScanBle();
	}

	@Test
	public void findsConnectsAndBindsALight() throws Exception {
		Phone.switchOn();
		Lamp lamp = Lamp.light("C0:FF:EE:00:00:01", "Light-01", "123456");
		ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = first.get();
		LightDevItem row = search(search);
		assertEquals("Light-01", ((TextView) row.findViewById(R.id.text_light)).getText().toString());

		row.findViewById(R.id.light_item).performClick();
		Phone.idle(500);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// A wrong password: the lamp answers a W packet whose data differs from its password's
		// first 6 bytes with type E, and a new password dialog appears.
		enterPassword("654321");
		assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(row.isConnected());

		// The right password matches, so the row becomes connected and the password is kept in the
		// data preferences under BondPasswd+ followed by the address.
		enterPassword("123456");
		assertTrue(row.isConnected());
		assertEquals("已连接", ((TextView) row.findViewById(R.id.text_state)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.deviceCheck).getVisibility());
		assertEquals("123456", search.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("BondPasswd+" + lamp.address, null));

		// back keeps the connected light for the next visit, where a tap disconnects it
		search.findViewById(R.id.back_search).performClick();
		first.destroy();
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		LinearLayout connected = (LinearLayout) again.findViewById(R.id.connected_light_dev_linearlayout);
		assertSame(row, connected.getChildAt(0));
		// On the second visit, a tap on the connected row disconnects it and removes its device
		// from BLEService.mConnectedDevArray.
		row.findViewById(R.id.light_item).performClick();
		Phone.idle(300);
		assertEquals("未连接", ((TextView) row.findViewById(R.id.text_state)).getText().toString());
		assertFalse(BLEService.mConnectedDevArray.contains(row.getDevice()));
	}
}
