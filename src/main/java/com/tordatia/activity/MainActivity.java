/*
 * Start menu with three text buttons, each opening its own screen: the light control screen, the
 * bulb screen or the information screen. Clicks are routed by view id in onClick, and any other id
 * is ignored.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordatia.app.R;

/**
 * 主界面
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private TextView light;
	private TextView power;
	private TextView information;
	private Intent intent;

	// 本机蓝牙适配器
	private BluetoothAdapter mBluetoothAdapter = null;

	Intent mServiceIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		initView();
	}

	/**
	 * 初始化所有组件
	 */
	private void initView() {
		light = (TextView) findViewById(R.id.light);
		power = (TextView) findViewById(R.id.power);
		information = (TextView) findViewById(R.id.information);
		light.setOnClickListener(this);
		power.setOnClickListener(this);
		information.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.light:
			// The intent field is reused for every launch; only the newest one is kept.
			intent = new Intent(MainActivity.this, LightActivity.class);
			startActivity(intent);

			break;
		case R.id.power:
			intent = new Intent(MainActivity.this, BulbActivity.class);
			startActivity(intent);
			break;
		case R.id.information:
			intent = new Intent(MainActivity.this, InformationActivity.class);
			startActivity(intent);
			break;

		default:
			break;

		}
	}

}
