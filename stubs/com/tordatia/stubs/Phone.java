package com.tordatia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatia.activity.MainActivity;
import com.tordatia.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The phone: the start of the app in its host, Robolectric. Not a test (the default test run
 * leaves it out); run it with `mvn -B -q test -Dtest=Phone`. It does the phone's part and no more:
 * Bluetooth on with the BLE feature present, the Services the app starts are created, then the
 * launcher activity is started through its Intent and the texts its screen shows are printed.
 * Near the phone stand the stand-ins it talks to: a light (bind password 123456) and a bulb, and
 * the articles server holds two articles.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	/** Bluetooth on and the BLE system feature present, as on a phone that has them. */
	public static void switchOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** Creates each Service the app asked for; Robolectric only records startService. */
	@SuppressWarnings("unchecked")
	public static void createStartedServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** Lets the main looper run what is due within the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts of the views on a screen, one a line. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		switchOn();
		Lamp.light("C0:FF:EE:00:00:01", "Light-01", "123456");
		Lamp.bulb("C0:FF:EE:00:00:02", "Bulb-01", "123456");
		Application app = RuntimeEnvironment.getApplication();
		ArticleServer articles = new ArticleServer();
		articles.add("1", "欢迎使用", "", "2026-12-01", "灯光与插座的使用说明");
		articles.add("2", "新品上市", "", "2026-12-10", "新款彩灯");
		new SharePreferenceUtil(app).setArticleHost(articles.host());
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		createStartedServices();
		idle(100);
		System.out.println("== " + main.getClass().getSimpleName());
		System.out.print(screenText(main));
	}
}
