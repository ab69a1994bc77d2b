/*
 * Checks that each of MainActivity's three entries starts its own screen. The started intents are
 * read in click order, since each getNextStartedActivity call takes one from the queue, so the two
 * arrays must stay aligned.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tordatia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachEntryOpensItsScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] entries = { R.id.light, R.id.power, R.id.information };
		Class<?>[] screens = { LightActivity.class, BulbActivity.class, InformationActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
