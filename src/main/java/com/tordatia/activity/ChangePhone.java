/*
 * Checks a new phone number typed twice when confirm is tapped: both fields must be non-empty and
 * must match after trimming, with a toast naming the first failure; the back row closes the
 * screen.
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
 * 更换手机号: 两次输入的号码都不能为空且须一致
 */
public class ChangePhone extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private Button sure;
	private EditText newphone;
	private EditText again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changephone);
		initView();
	}

	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.back_changephone);
		back.setOnClickListener(this);
		sure = (Button) this.findViewById(R.id.sure_changephone);
		sure.setOnClickListener(this);
		newphone = (EditText) this.findViewById(R.id.newphone);
		again = (EditText) this.findViewById(R.id.againphone);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changephone:
			finish();
			break;
		case R.id.sure_changephone:
			String phone = newphone.getText().toString();
			String againPhone = again.getText().toString();
			// The raw text is tested, so a field holding only spaces is not treated as empty here.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(againPhone)) {
				Toast.makeText(this, "手机号不能为空\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// No format or length rule applies, only trimmed equality, so "138" and " 138 " match.
			if (!phone.trim().equals(againPhone.trim())) {
				Toast.makeText(this, "两次手机号输入不一致\n请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}
	}
}
