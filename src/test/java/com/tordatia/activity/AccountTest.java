/*
 * Drives the account screens through Robolectric: the rows on UserActivity open the change
 * screens, each form refuses bad entries with the expected toast, and exit finishes every open
 * activity. A second test follows the code button's countdown on registration and then the
 * password rules on the register screen.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tordatia.app.R;
import com.tordatia.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens and registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * These must equal the toasts in ChangeLoginPassword character for character, since the test
	 * compares text.
	 */
	static final String EMPTY = "密码不能为空\n请重新输入";
	static final String LENGTH = "密码长度为6~15位\n请重新输入";
	static final String DIFFERENT = "两次密码输入不一致\n请重新输入";

	/** Each pair of entries is refused with its message, the first rule that fails. */
	static void assertRules(Activity form, int first, int again, int sure, String[][] refused) {
		for (String[] entry : refused) {
			LightScreensTest.type(form, first, entry[0]);
			LightScreensTest.type(form, again, entry[1]);
			// Resetting before the click makes the latest toast belong to this click, not to an
			// earlier entry.
			ShadowToast.reset();
			form.findViewById(sure).performClick();
			assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * One case per rule in order: " ab12c  " is not empty yet trims to 5 characters, and the
	 * 16-digit entry is one past the maximum of 15.
	 */
	static final String[][] PASSWORD_RULES = { { "", "abcdef", EMPTY }, { " ab12c  ", " ab12c  ", LENGTH },
			{ "1234567890123456", "1234567890123456", LENGTH }, { "abcdef", "abcdeg", DIFFERENT } };

	@Test
	public void accountRowsAndExit() {
		// main is built only so exit can be shown to finish it too.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.changephone).performClick();
		assertEquals(ChangePhone.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		user.findViewById(R.id.changeloginpassword).performClick();
		assertEquals(ChangeLoginPassword.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

		ChangePhone phone = Robolectric.buildActivity(ChangePhone.class).setup().get();
		assertRules(phone, R.id.newphone, R.id.againphone, R.id.sure_changephone, new String[][] {
				{ "13800000000", "", "手机号不能为空\n请重新输入" }, { "13800000000", "13800000001", "两次手机号输入不一致\n请重新输入" } });
		ChangeLoginPassword password = Robolectric.buildActivity(ChangeLoginPassword.class).setup().get();
		assertRules(password, R.id.newloginpassword, R.id.againloginpassword, R.id.sure_loginpassword, PASSWORD_RULES);

		// Exit must also finish phone, which UserActivity never started.
		user.findViewById(R.id.exit).performClick();
		assertTrue(main.isFinishing());
		assertTrue(user.isFinishing());
		assertTrue(phone.isFinishing());
	}

	@Test
	public void registration() throws Exception {
		RegisterPhone register = Robolectric.buildActivity(RegisterPhone.class).setup().get();
		TextView code = (TextView) register.findViewById(R.id.getcode_registerphone);
		assertEquals("获取验证码", code.getText().toString());
		code.performClick();
		PowerTest.waitFor(code, "60秒后重新获取");
		assertFalse(code.isClickable());
		// Waits up to 700 passes of 100 ms, about 70 s, for the countdown to restore the label.
		for (int i = 0; i < 700 && !code.getText().toString().equals("获取验证码"); i++) {
			Thread.sleep(100);
			Phone.idle(10);
		}
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isClickable());

		register.findViewById(R.id.next).performClick();
		assertEquals(RegisterPassword.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		RegisterPassword password = Robolectric.buildActivity(RegisterPassword.class).setup().get();
		// Registration reuses PASSWORD_RULES, so both password forms must apply the same rules and
		// messages.
		assertRules(password, R.id.registerpassword, R.id.again_registerpassword, R.id.sure_registerpassword, PASSWORD_RULES);
	}
}
