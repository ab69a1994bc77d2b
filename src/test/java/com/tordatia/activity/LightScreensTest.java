/*
 * Drives the light screens under Robolectric against one Lamp that connect() binds through
 * SearchActivityTest.connectLight before every test. Each tap is checked by polling the lamp's
 * public fields with waitFor until the app's sends have arrived and been applied. tearDown resets
 * AppState after each test, so the next connect() starts from the same point. The static helpers
 * touch, text, type, waitFor, myToastText and sending are also used by PowerTest and other tests,
 * so changing their signatures changes those files too.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.AppState;
import com.tordatia.app.R;
import com.tordatia.stubs.Lamp;
import com.tordatia.stubs.Phone;
import com.tordatia.widget.MyPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The light screens, with a light connected through SearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
	/**
	 * The one lamp every test talks to; its public fields hold what the app's commands have set,
	 * so the assertions read them instead of the UI.
	 */
	private Lamp lamp;

	@Before
	public void connect() throws Exception {
		// The phone is switched on before the lamp is made, the same order SearchActivityTest
		// follows.
		Phone.switchOn();
		lamp = Lamp.light("C0:FF:EE:00:00:01", "Light-01", "123456");
		// Runs the whole search, row tap and password dialog with the lamp's own password, so each
		// test starts with a light already bound.
		SearchActivityTest.connectLight(lamp);
	}

	@After
	public void tearDown() {
		AppState.reset();
	}

	/** Waits, with a bound, while the app's sender threads run and the lamp answers, until the lamp shows what is expected. */
	static void waitFor(Callable<Object> shown, Object expected) throws Exception {
		// Polls up to 100 rounds, each a 50 ms sleep and then 50 ms of phone idle time, so about
		// 10 s at most. The sleep lets the app's threads write, and the idle runs the lamp's
		// handler, which applies packets and answers on the main looper. The expected value must
		// have the same boxed type as the shown one, because equals between an Integer and a Byte
		// is never true.
		for (int i = 0; i < 100 && !expected.equals(shown.call()); i++) {
			Thread.sleep(50);
			Phone.idle(50);
		}
		assertEquals(expected, shown.call());
	}

	static void touch(View view, float x, float y) {
		// Dispatches a single ACTION_DOWN at view coordinates, with equal down and event times and
		// no meta state; no UP follows, so the view sees only a press.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static String text(Activity activity, int id) {
		// The cast is unchecked, so the id must name a TextView or a subclass of it, or the test
		// fails with a ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the field's text directly, as typing would leave it, without any key events.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void colourALight() throws Exception {
		// setup() runs create, start and resume and makes the views visible, so performClick
		// reaches the screen's listeners.
		ActivityController<LightActivity> controller = Robolectric.buildActivity(LightActivity.class).setup();
		LightActivity light = controller.get();
		// The lamp's color field changes only on a V command, built from its first three data
		// bytes, so 0xFF0000 shows that the first circle sent a V command with red.
		light.findViewById(R.id.circle_one).performClick();
		waitFor(() -> lamp.color, 0xFF0000);

		// the switch streams the pad's colour, then the bar's
		light.findViewById(R.id.switch_light).performClick();
		View pad = light.findViewById(R.id.colorPicker);
		// The lamp's colour now comes from the pad, because the switch was turned on.
		touch(pad, pad.getWidth() / 2f - 50, pad.getHeight() / 2f); // left of the centre: cyan
		waitFor(() -> lamp.color, 0x00FFFF);
		View bar = light.findViewById(R.id.colorbar);
		// The touch is at the middle of the bar and 1 pixel from its top; 0x008080 keeps the pad's
		// channels but lowers each from 0xFF to 0x80.
		touch(bar, bar.getWidth() / 2f, 1);
		waitFor(() -> lamp.color, 0x008080);

		// effects wait for the pad to be off
		light.findViewById(R.id.lighting).performClick();
		// While the switch is on, the lighting tap only shows a dialog and starts no activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(light).getNextStartedActivity());
		// A second click turns the switch off, so the next lighting tap starts MyPopupWindow.
		light.findViewById(R.id.switch_light).performClick();
		light.findViewById(R.id.lighting).performClick();
		assertEquals(MyPopupWindow.class.getName(), shadowOf(light).getNextStartedActivity().getComponent().getClassName());

		light.findViewById(R.id.closing).performClick();
		// The lamp's on flag becomes false only from an O command whose first data byte is not
		// 0xFF.
		waitFor(() -> lamp.on, false);
		controller.pause().destroy();
	}

	@Test
	public void whiteLevel() throws Exception {
		// The popup is built directly; the lamp is still bound from connect(), so its commands
		// reach the lamp without going through LightActivity.
		ActivityController<MyPopupWindow> controller = Robolectric.buildActivity(MyPopupWindow.class).setup();
		MyPopupWindow popup = controller.get();
		popup.findViewById(R.id.on_off).performClick();
		// Switching on sets cool white to full, 0xFF = 255, which the lamp reads from a V
		// command's fourth data byte.
		waitFor(() -> lamp.coolWhite, 0xFF);
		((SeekBar) popup.findViewById(R.id.id_color_pad_coolwhite)).setProgress(100);
		// The seek bar's progress reaches the lamp unchanged: progress 100 gives coolWhite 100.
		waitFor(() -> lamp.coolWhite, 100);
		popup.findViewById(R.id.on_off).performClick();
		// coolWhite is set only by V commands, so switching off sends a V command that leaves cool
		// white at 1, not 0.
		waitFor(() -> lamp.coolWhite, 1);

		// left with the back key while on, it stops sending
		popup.findViewById(R.id.on_off).performClick();
		// Runs pause, stop and destroy while the popup is switched on, so any sending thread it
		// started must have ended by the time destroy returns.
		controller.pause().stop().destroy();
		assertFalse(sending(MyPopupWindow.class));
	}

	/** Whether a sender thread of the screen still runs. */
	static boolean sending(Class<?> screen) {
		// A thread counts when its class is declared inside the screen, such as an anonymous or
		// inner Thread subclass. A plain Thread running a Runnable has Thread as its class, whose
		// enclosing class is null, so this check does not see it.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getEnclosingClass() == screen);
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		// getNextStartedActivity takes intents off a queue, so each click's intent is read before
		// the next click. The two arrays must stay the same length and in the same order.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[] rows = { R.id.changelight, R.id.changename, R.id.changepassword, R.id.planningtime };
		Class<?>[] screens = { ChangeLight.class, ChangeLightName.class, ChangeLightPassword.class, PlanningTime.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void colourModes() throws Exception {
		ChangeLight change = Robolectric.buildActivity(ChangeLight.class).setup().get();
		// Pressing jianbian before any circle has been picked gives only a toast.
		change.findViewById(R.id.jianbian).performClick();
		assertEquals("请点击圆形进行选色！", ShadowToast.getTextOfLatestToast());

		// seven colours make a 29-byte command, sent in a 20-byte part and the rest
		int[] circles = { R.id.circle_one, R.id.circle_two, R.id.circle_three, R.id.circle_four,
				R.id.circle_five, R.id.circle_six, R.id.circle_seven };
		// The length byte of the C packet is 21, three bytes per colour for seven colours, so the
		// lamp's receive() joins writes until it has 21 + 8 = 29 bytes.
		for (int circle : circles) {
			change.findViewById(circle).performClick();
		}
		change.findViewById(R.id.huxi).performClick();
		// The lamp rebuilds the list from a C packet in 3-byte groups, so this order is the order
		// the circles were tapped.
		waitFor(() -> lamp.colors, Arrays.asList(0xFF0000, 0x00FF00, 0x0000FF, 0xFF00FF, 0xEE82EE, 0x00FFFF, 0xFFD700));
		// Clicking huxi leads to a mode packet with letter B whose first data byte is 0xFF, which
		// is what makes modeOn true.
		waitFor(() -> lamp.mode, 'B');
		assertTrue(lamp.modeOn);

		// a mode's seconds from the picker
		change.findViewById(R.id.huxitime_rela).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker minutes = (NumberPicker) picker.findViewById(R.id.np_minute);
		minutes.setValue(5);
		// NumberPicker.setValue does not notify its listener, so the listener is called by hand
		// with 5 as both the old and the new value.
		shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 5, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The lamp takes modeSeconds from the mode packet's second data byte.
		waitFor(() -> lamp.modeSeconds, 5);
		assertEquals("5秒", text(change, R.id.huxitime));

		// no more than ten colours
		int[] more = { R.id.circle_one, R.id.circle_two, R.id.circle_three, R.id.circle_four, R.id.circle_five,
				R.id.circle_six, R.id.circle_seven, R.id.circle_eight, R.id.circle_nine, R.id.circle_ten, R.id.circle_eleven };
		// These eleven taps pass ten colours even without the seven chosen earlier, so the limit
		// toast appears.
		for (int circle : more) {
			change.findViewById(circle).performClick();
		}
		assertEquals("颜色值的个数大于10个,请退出,再次进入后选择.", ShadowToast.getTextOfLatestToast());
	}

	static String myToastText() {
		// The toast's own view holds the text in its text_mytoast label. A toast without its own
		// view would throw a NullPointerException here.
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.text_mytoast)).getText().toString();
	}

	@Test
	public void renameALight() throws Exception {
		ChangeLightName change = Robolectric.buildActivity(ChangeLightName.class).setup().get();
		// An empty name field is refused with the custom toast.
		change.findViewById(R.id.sure_changename).performClick();
		assertEquals("新的名称不能为空", myToastText());

		type(change, R.id.newname, "客厅灯");
		change.findViewById(R.id.sure_changename).performClick();
		// The lamp decodes an N command's data as GB2312, so the Chinese name arrives intact only
		// if the app sends it in that encoding.
		waitFor(() -> lamp.name, "客厅灯");

		// the rename disconnected it: no light left to rename
		change.findViewById(R.id.sure_changename).performClick();
		// This refusal is read with getTextOfLatestToast, not myToastText, since the check uses
		// the toast's text.
		assertEquals("请连接单个设备进行名称更改.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeALightsPassword() throws Exception {
		ChangeLightPassword change = Robolectric.buildActivity(ChangeLightPassword.class).setup().get();
		// The rows are: both empty, 5 characters, 16 characters, and two 6-character texts that
		// differ only in the last letter. Each row is paired by index with its message below.
		String[][] refused = { { "", "" }, { "12345", "12345" }, { "1234567890123456", "1234567890123456" },
				{ "abcdef", "abcdeg" } };
		String[] messages = { "密码不能为空,请重新输入", "密码长度为6~15位,请重新输入", "密码长度为6~15位,请重新输入",
				"两次密码输入不一致,请重新输" };
		for (int i = 0; i < refused.length; i++) {
			type(change, R.id.newpassword, refused[i][0]);
			type(change, R.id.again_changepassword, refused[i][1]);
			change.findViewById(R.id.sure_changepassword).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
		}
		// After all four refusals the lamp still holds 123456, so no P command reached it.
		assertEquals("123456", lamp.password);

		// The spaces are trimmed before the two entries are compared and sent: the lamp stores a P
		// command's data as is, and it ends as abcdef.
		type(change, R.id.newpassword, "abcdef  ");
		type(change, R.id.again_changepassword, "  abcdef");
		change.findViewById(R.id.sure_changepassword).performClick();
		waitFor(() -> lamp.password, "abcdef");
		// After a successful change, the screen starts LightActivity.
		assertEquals(LightActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timedOnAndOff() throws Exception {
		PlanningTime planning = Robolectric.buildActivity(PlanningTime.class).setup().get();
		planning.findViewById(R.id.settingtime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime and then the positive button fill the time label with two digits each: 7 and
		// 5 give 07:05.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", text(planning, R.id.time));
		// The two chosen days appear below as 0xFF at indexes 4 and 6 of the ten timed bytes.
		planning.findViewById(R.id.Mon).performClick();
		planning.findViewById(R.id.Wed).performClick();

		// Opening the timed-open panel shows its button with the set label.
		planning.findViewById(R.id.setting_open).performClick();
		assertEquals("开启", text(planning, R.id.button_open));
		// one panel at a time
		planning.findViewById(R.id.setting_close).performClick();
		// A second panel is refused with a notice dialog while the first is open, and button_close
		// stays hidden.
		Dialog duplicate = ShadowDialog.getLatestDialog();
		assertEquals("当前已选择一种定时功能", ((TextView) duplicate.findViewById(R.id.tvAlertDialogNotice)).getText().toString());
		assertEquals(View.GONE, planning.findViewById(R.id.button_close).getVisibility());

		planning.findViewById(R.id.button_open).performClick();
		byte F = (byte) 0xFF;
		// The expected bytes put the flag 0xFF first, then hour 7 and minute 5. The arrays are
		// compared as strings because waitFor uses equals, which on arrays compares identity.
		waitFor(() -> Arrays.toString(lamp.timedOpen), Arrays.toString(new byte[] { F, 7, 5, 0, F, 0, F, 0, 0, 0 }));
		assertEquals("07:05", text(planning, R.id.text_opentime));

		// cancelling sends the same time and days with the flag off
		planning.findViewById(R.id.setting_open).performClick();
		// With a timed open already set, reopening the panel shows the other label, and the same
		// button then cancels.
		assertEquals("关闭", text(planning, R.id.button_open));
		planning.findViewById(R.id.button_open).performClick();
		waitFor(() -> Arrays.toString(lamp.timedOpen), Arrays.toString(new byte[] { 0, 7, 5, 0, F, 0, F, 0, 0, 0 }));

		// a timed close, set and cancelled, with the other panel closed
		planning.findViewById(R.id.setting_close).performClick();
		planning.findViewById(R.id.button_close).performClick();
		waitFor(() -> Arrays.toString(lamp.timedClose), Arrays.toString(new byte[] { F, 7, 5, 0, F, 0, F, 0, 0, 0 }));
		planning.findViewById(R.id.setting_close).performClick();
		planning.findViewById(R.id.button_close).performClick();
		// (byte) 0 boxes to a Byte, matching timedClose[0]; an int 0 would never be equal to it.
		waitFor(() -> lamp.timedClose[0], (byte) 0);
	}
}
