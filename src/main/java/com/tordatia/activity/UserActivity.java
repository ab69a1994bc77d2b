/*
 * An account screen: back closes it, two rows open the phone and login password change screens,
 * and exit asks AppManager to finish all activities. All clicks go through one switch on view id.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordatia.app.AppManager;
import com.tordatia.app.R;

public class UserActivity extends Activity implements View.OnClickListener{
    private LinearLayout back;
    private RelativeLayout changephone;
    private Intent intent;
    private LinearLayout changepassword;
    private Button exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);
		initView();
	}

	private void initView() {
		back=(LinearLayout)findViewById(R.id.back_user);
		changephone=(RelativeLayout)findViewById(R.id.changephone);
		// The changeloginpassword view is cast to LinearLayout, and this cast must match
		// activity_user or it throws ClassCastException.
		changepassword=(LinearLayout)findViewById(R.id.changeloginpassword);
		exit=(Button)findViewById(R.id.exit);
		
		
		back.setOnClickListener(this);
		changephone.setOnClickListener(this);
		changepassword.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_user:
			
			finish();
			break;
		case R.id.changephone:
			intent=new Intent(this,ChangePhone.class);
			startActivity(intent);
			break;
		case R.id.changeloginpassword:
			intent=new Intent(this,ChangeLoginPassword.class);
			startActivity(intent);
			break;
		case R.id.exit:
			// Exit hands off to AppManager.finishAllActivity instead of calling finish, which
			// would close only this screen.
			AppManager.getAppManager().finishAllActivity();
			break;
		}
		
	}


}
