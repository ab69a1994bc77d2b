package com.tordatia;

import com.tordatia.activity.BulbSearchActivity;
import com.tordatia.activity.SearchActivity;
import com.tordatia.util.BLEService;
import com.tordatia.util.BulbBLEService;

/**
 * The app keeps its services and connected rows in static fields, which outlive one test in
 * Robolectric's sandbox: each test starts from an app that has not run yet.
 */
public class AppState {
	public static void reset() {
		SearchActivity.mBLEServiceInstance = null;
		BulbSearchActivity.mBLEServiceInstanceBulb = null;
		BLEService.mConnectedDevArray.clear();
		BulbBLEService.mBulbConnectedDevArray.clear();
		new SearchActivity().getConnectedList().clear();
		new BulbSearchActivity().getConnectedList().clear();
	}
}
