/*
 * Handles the phone step of registration: next opens RegisterPassword, and tapping the code label
 * starts a background countdown thread. The thread posts one message per second to a handler on
 * the main thread, which updates the label text and whether it can be tapped. onDestroy interrupts
 * the thread so the countdown stops with the screen.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.app.R;

public class RegisterPhone extends Activity implements View.OnClickListener{
	private LinearLayout back;
	private Button next;
	private Intent intent;
	private TextView getcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerphone);
		initView();
	}
	
	private void initView(){
		back=(LinearLayout) this.findViewById(R.id.back_registerphone);
		next=(Button) this.findViewById(R.id.next);
		getcode=(TextView) this.findViewById(R.id.getcode_registerphone);
		getcode.setText(this.getResources().getString(R.string.getidenticode));
		getcode.setClickable(true);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		getcode.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_registerphone:
			finish();
			break;
		case R.id.next:
			intent=new Intent(this,RegisterPassword.class);
			startActivity(intent);
			break;
		case R.id.getcode_registerphone:
			// Not clickable again until the countdown ends, so one tap starts one countdown.
			getcode.setClickable(false);
			// The field keeps only the newest thread, and that thread is the one onDestroy
			// interrupts.
			timeThread = new TimeThread();
			timeThread.start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it runs messages on the main thread and may
	 * touch views; only messages whose what value is 1 are handled.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 of 0 is the final message: it restores the original label and makes it
				// tappable. Any other value, say 45, shows "45" followed by the getidenticodeagain
				// string and keeps the label locked.
				if (msg.arg1==0) {
					getcode.setClickable(true);
					getcode.setText(RegisterPhone.this.getResources().getString(R.string.getidenticode));
				}else{
					getcode.setClickable(false);
					getcode.setText(msg.arg1+RegisterPhone.this.getResources().getString(R.string.getidenticodeagain));
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeThread != null) {
			timeThread.interrupt();
		}
	}

	private TimeThread timeThread;

	private class TimeThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Sends 61 messages, arg1 from 60 down to 0, each after a one-second sleep, so 60
			// shows a second after the tap and the reset arrives after 61 seconds. Leaving the
			// screen interrupts the sleep and ends the countdown.
			for (int i = 60; i >= 0; i--) {
				try {
					Thread.sleep(1000);
					Message m=new Message();
					m.arg1=i;
					m.what=1;
					handler.sendMessage(m);
				} catch (Exception e) {
					return;
				}
			}
		}
	}
}
