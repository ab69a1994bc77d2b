package com.tordatia.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.tordatia.activity.SearchActivity;
import com.tordatia.app.R;
import com.tordatia.util.CmdSend;

/**
 * Full-screen activity for switching a light and setting its cool-white level. Touching outside
 * the content closes it. While switched on, a background thread sends the level to the BLE
 * service.
 */
public class MyPopupWindow extends Activity implements OnClickListener {
	private SendDataThread mSendThread;
	private LinearLayout layout;
	private Boolean ison = false;
	private TextView on_off;
	private Drawable choose;
	private Drawable unchoose;
	private SeekBar coolWhite;
	private byte coolValue;
	private byte warmValue;
	private CmdSend mCmdSend;
	private final int SEND_TIME = 80;
	private volatile boolean isColorChanged = false;
	private volatile boolean bSendThreadEnable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypopupwindow);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// Swallow clicks on the content so they don't reach the outside-touch handler
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		choose = getResources().getDrawable(R.drawable.choose);
		unchoose = getResources().getDrawable(R.drawable.unchoose);
		on_off = (TextView) findViewById(R.id.on_off);
		on_off.setOnClickListener(this);
		coolWhite = (SeekBar) findViewById(R.id.id_color_pad_coolwhite);
		coolWhite.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is cast to a byte, so values above 127 wrap to negative numbers; for
				// example, 200 becomes -56.
				coolValue = (byte) progress;
				System.out.println("   coolValue   ===>   " + coolValue);
				isColorChanged = true;
			}
		});

		mCmdSend = CmdSend.getInstance();

	}

	/**
	 * If a thread is already running, this clears the flag and waits for it to end before setting
	 * the flag again for the new thread.
	 */
	private void startSendThread() {
		if (bSendThreadEnable) {
			bSendThreadEnable = false;
			try {
				mSendThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		bSendThreadEnable = true;
		mSendThread = new SendDataThread(null);
		mSendThread.start();
	}

	private void stopSendThread() {
		this.bSendThreadEnable = false;
		try {
			if (mSendThread != null) mSendThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void sendColor() {
		byte[] test = mCmdSend.getRGBCmdArray(0xFF000000, warmValue,
				coolValue);
		SearchActivity.mBLEServiceInstance.sendData(test);
	}

	/**
	 * Clicks on the content layout are consumed there, so only touches outside it reach this
	 * method and close the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		stopSendThread();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSendThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off:
			if (!ison) {
				ison = !ison;
				choose.setBounds(0, 0, choose.getMinimumWidth(),
						choose.getMinimumHeight());
				on_off.setCompoundDrawables(null, null, choose, null);
				startSendThread();
				// Set after the thread starts and marked as changed, so the thread's first pass
				// after the 80 ms sleep sends -1.
				coolValue = -1;
				isColorChanged = true;
			} else {
				ison = !ison;
				unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
						unchoose.getMinimumHeight());
				on_off.setCompoundDrawables(null, null, unchoose, null);
				coolValue = 1;
				isColorChanged = true;
				stopSendThread();
			}
			break;
		}
	}

	/**
	 * Wakes every SEND_TIME ms and sends only if the level changed. Several slider moves between
	 * wake-ups are sent once, with the latest value, and a change left when the loop ends is sent
	 * before the thread exits.
	 */
	class SendDataThread extends Thread {
		final int USB_DATA_BUFFER = 8 * 1024;
		Message msg;
		Handler mHandler;

		SendDataThread(Handler handler) {
			mHandler = handler;
			this.setPriority(MAX_PRIORITY);
		}

		@Override
		public void run() {
			while (bSendThreadEnable) {
				try {
					Thread.sleep(SEND_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isColorChanged) {
					isColorChanged = false;
					sendColor();
				}

			}
			// A change made as the loop ended, such as switching off, is still sent.
			if (isColorChanged) {
				isColorChanged = false;
				sendColor();
			}
		}
	}
}
