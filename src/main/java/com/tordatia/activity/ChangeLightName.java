/*
 * Takes a new name from the text field and acts only when exactly one listed device is connected.
 * It encodes the name as GB2312, wraps it with CmdSend.getNameCmdArray, sends it and then calls
 * reFleshDev on sa. getSize counts the connected items in sa's connected list, and onClick asks
 * for it again at each branch.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.tordatia.widget.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChangeLightName extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private EditText newname;
	private Button sure;
	private CmdSend mCmdSend;
	SearchActivity sa = new SearchActivity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changename);
		mCmdSend = CmdSend.getInstance();
		initView();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back_changename);
		newname = (EditText) findViewById(R.id.newname);
		sure = (Button) findViewById(R.id.sure_changename);
		
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changename:
			finish();
			break;
		case R.id.sure_changename:
			String name = newname.getText().toString();
			if (StringUtils.isEmpty(name)) {
				MyToast.makeText(ChangeLightName.this, "新的名称不能为空", Toast.LENGTH_SHORT).show();
			}else if (1 == getSize()) {
				sendLightNamePackage(newname.getText().toString());
				Toast.makeText(this, "设置名字成功，请重新连接.",
						Toast.LENGTH_SHORT).show();
				sa.reFleshDev();
			}else if (!(2 > getSize() && getSize() != 0)) {
				Toast.makeText(this, "请连接单个设备进行名称更改.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void sendLightNamePackage(String string){
		try {
			// Characters that GB2312 cannot map are replaced by getBytes rather than rejected; if
			// the charset is not available, the exception is only logged and nothing is sent.
			byte[] cmdNameGB2312 = string.getBytes("GB2312");
			byte[] test = mCmdSend.getNameCmdArray(cmdNameGB2312);
			sendPackage(test);
		} catch (UnsupportedEncodingException e) {
			Log.i("sno","内码转换失败");
		}
	}
	
	private void sendPackage(byte[] cmdArray){
		SearchActivity.mBLEServiceInstance.sendData(cmdArray);
	}
	
	/**
	 * Builds a fresh list on every call and counts only the items whose isConnected() is true.
	 */
	public int getSize(){
		List<LightDevItem> lstDevicesName = new ArrayList<LightDevItem>();
		LightDevItem tmpItem;
		for (int j = 0; j < sa.getConnectedList().size(); j++) {
			tmpItem = sa.getConnectedList().get(j);
			if (tmpItem.isConnected()) {
				lstDevicesName.add(tmpItem);
			}
		}
		return lstDevicesName.size();
	}
}
