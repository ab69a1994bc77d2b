/*
 * Checks a new password and its repeat, and when exactly one listed device is connected sends it
 * with CmdSend.getPassWdCmdArray, calls reFleshDev on saPassword and opens LightActivity. The
 * checks run in order: both fields filled, the trimmed password 6 to 15 characters long, and the
 * two trimmed copies equal. Each failing check shows a toast and stops there. getSize counts the
 * connected items in saPassword's list.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.CmdSend;
import com.tordatia.util.StringUtils;
import com.tordatia.widget.LightDevItem;

import java.util.ArrayList;
import java.util.List;

public class ChangeLightPassword extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private EditText newpassword;
	private EditText again;
	private Button sure;
	private CmdSend mCmdSend;
	
	SearchActivity saPassword = new SearchActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changewifipassword);
		mCmdSend = CmdSend.getInstance();
		initView();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back_changepassword);
		back.setOnClickListener(this);

		sure = (Button) findViewById(R.id.sure_changepassword);
		sure.setOnClickListener(this);

		newpassword = (EditText) findViewById(R.id.newpassword);
		again = (EditText) findViewById(R.id.again_changepassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changepassword:
			finish();
			break;
		case R.id.sure_changepassword:
			String password = newpassword.getText().toString();
			String reEnterPass = again.getText().toString();
			if (StringUtils.isEmpty(password) || StringUtils.isEmpty(reEnterPass)) {
				Toast.makeText(ChangeLightPassword.this, "密码不能为空,请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}else if (password.trim().length() < 6 || password.trim().length() > 15) {
				Toast.makeText(ChangeLightPassword.this, "密码长度为6~15位,请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}else if (!password.trim().equals(reEnterPass.trim())) {
				Toast.makeText(ChangeLightPassword.this, "两次密码输入不一致,请重新输", Toast.LENGTH_SHORT).show();
				break;
			}else{
				// Together the two tests accept only a count of exactly 1; 0, or 2 and more, fall
				// through to the toast.
				if (2 > getSize() && getSize() != 0) {
					if (1 == getSize()) {
						System.out.println("xiyou psw set");
						// The command gets the trimmed password that the checks passed.
						SearchActivity.mBLEServiceInstance.sendData(mCmdSend.getPassWdCmdArray(password.trim()));
						saPassword.reFleshDev();
						startActivity(new Intent(ChangeLightPassword.this,LightActivity.class));
						System.out.println("xiyou  check the connected :" + getSize());
					}
				}else {
					Toast.makeText(ChangeLightPassword.this,
							"请连接单个设备进行密码更改.",
							Toast.LENGTH_SHORT).show();
					System.out.println("xiyou  check the connected :" + getSize());
				}
			}
			break;
		}
	}

	/**
	 * Builds a new list on every call, so each of the calls in onClick scans the connected list
	 * again.
	 */
	public int getSize(){
		List<LightDevItem> lstDevicesPassWord = new ArrayList<LightDevItem>();
		LightDevItem tmpItem;
		for (int j = 0; j < saPassword.getConnectedList().size(); j++) {
			tmpItem = saPassword.getConnectedList().get(j);
			if (tmpItem.isConnected()) {
				lstDevicesPassWord.add(tmpItem);
			}
		}
		return lstDevicesPassWord.size();
	}
}
