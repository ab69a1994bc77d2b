/*
 * Collects a new password twice and checks it when the confirm button is pressed. Both fields must
 * be non-empty, the first must be 6 to 15 characters after trimming, and the two trimmed values
 * must match. The checks run in that order, and the first one that fails shows a short toast and
 * ends the handler.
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

public class RegisterPassword extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private Button sure;
	private EditText registerpassword;
	private EditText again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerpassword);
		initView();
	}

	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.back_registerpassword);
		back.setOnClickListener(this);
		sure = (Button) this.findViewById(R.id.sure_registerpassword);
		sure.setOnClickListener(this);
		registerpassword = (EditText) this.findViewById(R.id.registerpassword);
		again = (EditText) this.findViewById(R.id.again_registerpassword);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_registerpassword:
			finish();
			break;
		case R.id.sure_registerpassword:
			String regPwd = registerpassword.getText().toString();
			String againPwd = again.getText().toString();
			if (StringUtils.isEmpty(regPwd) || StringUtils.isEmpty(againPwd)) {
				Toast.makeText(this, "密码不能为空\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// Length counts only the trimmed first entry, so "  abc123  " passes as six
			// characters; the second entry is never length-checked, only compared.
			if (regPwd.trim().length() < 6 || regPwd.trim().length() > 15) {
				Toast.makeText(this, "密码长度为6~15位\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!regPwd.trim().equals(againPwd.trim())) {
				Toast.makeText(this, "两次密码输入不一致\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// When all three checks pass the handler ends without a toast.
			break;
		default:
			break;
		}
	}
}
