/*
 * Checks a new login password typed twice when the confirm button is tapped, showing a short toast
 * for the first rule that fails; the back row closes the screen.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.StringUtils;

/**
 * 修改登录密码: 与注册密码相同的三条规则
 */
public class ChangeLoginPassword extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private Button sure;
	private EditText newpassword;
	private EditText again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changeloginpassword);
		initView();
	}

	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.back_changeloginpassword);
		back.setOnClickListener(this);
		sure = (Button) this.findViewById(R.id.sure_loginpassword);
		sure.setOnClickListener(this);
		newpassword = (EditText) this.findViewById(R.id.newloginpassword);
		again = (EditText) this.findViewById(R.id.againloginpassword);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changeloginpassword:
			finish();
			break;
		case R.id.sure_loginpassword:
			// Emptiness is tested on the raw text, so six spaces pass this check, then trim to
			// length 0 and fail the length rule below.
			String newPwd = newpassword.getText().toString();
			String againPwd = again.getText().toString();
			if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(againPwd)) {
				Toast.makeText(this, "密码不能为空\n请重新输入", Toast.LENGTH_SHORT).show();
				// Breaking out of the switch stops at the first failing rule, so one tap shows at
				// most one toast.
				break;
			}
			// Only the first entry's trimmed length is checked; the second is held to it by the
			// equality test. For example " ab12c  " has 8 characters but trims to 5, so it is
			// refused here.
			if (newPwd.trim().length() < 6 || newPwd.trim().length() > 15) {
				Toast.makeText(this, "密码长度为6~15位\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// Both sides are trimmed, so "abcdef" and " abcdef " count as the same password.
			if (!newPwd.trim().equals(againPwd.trim())) {
				Toast.makeText(this, "两次密码输入不一致\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}
	}
}
