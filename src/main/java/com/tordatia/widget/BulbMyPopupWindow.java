/*
 * Runs a full-window popup activity with an on/off toggle and a cool-white seek bar for the bulb.
 * UI callbacks only store coolValue and raise isColorChanged. A background SendDataThread runs
 * while the toggle is on, waking every 80 ms and sending at most one RGB command per pass through
 * the BLE service in BulbSearchActivity. Stopping clears bSendThreadEnable and joins the thread,
 * which sends any pending value once more before it ends.
 */
package com.tordatia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordatia.activity.BulbSearchActivity;
import com.tordatia.app.R;
import com.tordatia.util.CmdSend;

public class BulbMyPopupWindow extends Activity implements View.OnClickListener{
	private LinearLayout layout;
	private Drawable choose;
	private Drawable unchoose;
	private TextView on_off;
	private Boolean ison = false;
	private SeekBar coolWhite;
	private byte coolValue;
	private byte warmValue;
	private final int SEND_TIME = 80;	
	private volatile boolean isColorChanged = false;
	private volatile boolean bSendThreadEnable = false;
	private SendDataThread mSendThread;
	private CmdSend mCmdSend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.bulbmypopupwindow);
		// Filling the screen lets touches outside the popup layout reach onTouchEvent.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		layout = (LinearLayout) findViewById(R.id.pop_layout_bulb);
		// The empty listener makes the layout clickable, so touches on it are consumed and never
		// reach onTouchEvent, which would close the window.
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				
			}
		});
		choose = getResources().getDrawable(R.drawable.choose);
		unchoose = getResources().getDrawable(R.drawable.unchoose);
		on_off = (TextView) findViewById(R.id.on_off_bulb);
		on_off.setOnClickListener(this);
		
		coolWhite = (SeekBar) findViewById(R.id.id_color_pad_coolwhite_bulb);
		coolWhite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: a progress of 200 wraps to -56 as a byte, whose bits are still 0xC8.
				coolValue = (byte) progress;
				System.out.println("   coolValue   ===>   " + coolValue);
				isColorChanged = true;
			}
		});
		mCmdSend = CmdSend.getInstance();
	}
	
	/**
	 * All send threads share one flag, and a running loop only rereads it after its 80 ms sleep, so
	 * a running thread is waited for before the next one starts.
	 */
	private void startSendThread() {
		if(bSendThreadEnable) {
			bSendThreadEnable = false;
			try { mSendThread.join();
			} catch (InterruptedException e) { 
				e.printStackTrace(); 
			}
		}
		bSendThreadEnable = true;
		mSendThread = new SendDataThread(null);
		mSendThread.start();
	}
	
	/**
	 * Blocks the caller until the loop sees the cleared flag, which can take up to one 80 ms sleep
	 * plus a send. It returns at once when no thread was ever started.
	 */
	private void stopSendThread() {
		bSendThreadEnable = false;
		try { if (mSendThread != null) mSendThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The color argument is fixed at black; only the warm and cool bytes come from this screen.
	 */
	private void sendColor() {
		byte[] test = mCmdSend.getRGBCmdArray(Color.BLACK, warmValue, coolValue);
		BulbSearchActivity.mBLEServiceInstanceBulb.sendData(test);
	}
	
	//自定义popwindow窗体之外的事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    //点别的地方窗口结束事
	    finish();
	    // Any touch not consumed by a view ends the activity. The thread is stopped here and again
	    // in onDestroy, where the second join returns at once.
	    stopSendThread();
	    return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSendThread();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off_bulb:
			if (!ison) {
				ison = !ison;
				choose.setBounds(0, 0, choose.getMinimumWidth(), choose.getMinimumHeight());
				on_off.setCompoundDrawables(null, null, choose, null);
				startSendThread();	
				// The thread sleeps 80 ms before its first check, so this value, set just after
				// the start, is picked up on the first pass.
				coolValue = -1;
				isColorChanged = true;
			} else {
				ison = !ison;
				unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
				on_off.setCompoundDrawables(null, null, unchoose, null);
				coolValue = 1;
				isColorChanged = true;
				// The loop sends this pending value once, on its last pass or as it exits.
				stopSendThread();
			}
			break;
			
		default:
			break;
		}
	}
	
	class SendDataThread extends Thread {
		Handler mHandler; 
		Message msg;  
		final int USB_DATA_BUFFER = 8192;
		SendDataThread (Handler h) {   
			mHandler = h;
			this.setPriority(Thread.MAX_PRIORITY);
		}
		public void run() {          
	        while (bSendThreadEnable) {
	        	try{  
	        		Thread.sleep(SEND_TIME); 
	        	}catch(InterruptedException e){ 
	        		e.printStackTrace(); 
	        	}
	        	if(isColorChanged)  {
	        		// The flag is cleared before sending, so a change made during the send is kept
	        		// for the next pass.
	        		isColorChanged = false;
	        		sendColor();
	        	}
	        }
	        // A change made as the loop ended, such as switching off, is still sent.
	        if(isColorChanged)  {
	        	isColorChanged = false;
	        	sendColor();
	        }
		}  

	}

}
