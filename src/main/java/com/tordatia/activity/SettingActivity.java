/*
 * A settings menu screen: back closes it, and each of the four text rows opens its own screen
 * through a fresh Intent. All clicks go through the single onClick switch on view id.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.app.R;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView changelight;
	/**
	 * Reused for every click, so it holds only the Intent from the most recent navigation.
	 */
	private Intent intent;
	
	private TextView changepassword;
	private TextView changename;
	private TextView planningtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		 // Each cast must match the view type in activity_setting, or findViewById's result throws
		 // ClassCastException here.
		 back=(ImageView)findViewById(R.id.back_setting);
		 changelight=(TextView)findViewById(R.id.changelight);
		 changepassword=(TextView)findViewById(R.id.changepassword);
		 changename=(TextView)findViewById(R.id.changename);
		 planningtime=(TextView)findViewById(R.id.planningtime);
		//给click设置监听事件
		back.setOnClickListener(this);
		changename.setOnClickListener(this);
		changelight.setOnClickListener(this);
		changepassword.setOnClickListener(this);
		planningtime.setOnClickListener(this);
		
	}

	/**
	 * click事件监听
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_setting://后退
			
			finish();
			break;
		case R.id.changelight://更换光源
			intent=new Intent(this,ChangeLight.class);
			// Only this entry uses SINGLE_TOP, so if ChangeLight is already on top of the task,
			// that instance gets onNewIntent rather than a second copy being created.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.changename://修改id名
			intent=new Intent(this,ChangeLightName.class);
			startActivity(intent);
			break;
		case R.id.changepassword://修改密码
			intent=new Intent(this,ChangeLightPassword.class);
			startActivity(intent);
			break;
		case R.id.planningtime://规划时间
			intent=new Intent(this,PlanningTime.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
		
	}

}
