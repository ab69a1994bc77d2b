/*
 * Drives a set of lights over the Bluetooth LE service held in SearchActivity.mBLEServiceInstance.
 * The colour pad and colour bar store the picked colour in currentColor and raise isColorChanged.
 * While the stored on-state is set, a background thread polls that flag every 80 ms and sends the
 * latest colour. The eight preset checkboxes send one fixed colour, first turning that polling
 * mode off. Other buttons open the search, settings and effects screens or send an off command to
 * each connected device, and onPause stops the thread so sending ends when the screen goes away.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.app.R;
import com.tordatia.util.CmdSend;
import com.tordatia.util.SharePreferenceUtil;
import com.tordatia.util.StringUtils;
import com.tordatia.widget.ColorBar;
import com.tordatia.widget.ColorPickerPad;
import com.tordatia.widget.CustomAlertDialog;
import com.tordatia.widget.LightDevItem;
import com.tordatia.widget.MyPopupWindow;

/**
 * 彩灯控制的Activity
 */
public class LightActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView back;
	private ImageView searchs;
	private TextView setting;
	private ImageView close;
	private TextView title;
	private TextView switc;
	private ImageView lighting;

	private ColorPickerPad colorPicker;

	/**
	 * Linked to the pad through setColorBar, and its own listener feeds the same currentColor as
	 * the pad.
	 */
	private ColorBar colorBar;
	/**
	 * Written on the UI thread before the volatile isColorChanged is set, and read by the send
	 * thread after it reads that flag, so the volatile write and read make the new colour visible
	 * to the thread.
	 */
	private int currentColor;
	private CheckBox circle_one;
	private CheckBox circle_two;
	private CheckBox circle_three;
	private CheckBox circle_four;
	private CheckBox circle_five;
	private CheckBox circle_six;
	private CheckBox circle_seven;
	private CheckBox circle_eight;

	/**
	 * Holds the intent that started this screen, then is overwritten with each outgoing navigation
	 * intent.
	 */
	private Intent intent;
	private String wifiname;
	private Drawable choose;
	private Drawable unchoose;
	/**
	 * Shown when the effects screen is requested while the polling mode is on.
	 */
	private CustomAlertDialog cmd_close_disc;


	private CmdSend mCmdSend;
	private SendDataThread mSendThread;
	/**
	 * Polling period in milliseconds; a colour change waits up to this long before it is sent.
	 */
	private final int SEND_TIME = 80;

	/**
	 * Set by the colour listeners and cleared by the send thread, so many drags within one period
	 * collapse into one send.
	 */
	private volatile boolean isColorChanged = false;
	/**
	 * Loop condition of SendDataThread; clearing it is the only way the thread ends.
	 */
	private volatile boolean bSendThreadEnable = false;
	private SharePreferenceUtil sp;

	private byte coolValue;
	private byte warmValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_light);

		mCmdSend = CmdSend.getInstance();
		sp = new SharePreferenceUtil(this);

		initView();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		cmd_close_disc = new CustomAlertDialog.Builder(this).setMessage("请先关闭色盘功能").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				cmd_close_disc.cancel();

			}

		}).create();

		// Not cancelable, so only the confirm button closes the dialog.
		cmd_close_disc.setCancelable(false);
		cmd_close_disc.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow = cmd_close_disc.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		// The dialog is placed as fractions of the screen, for example on 720x1280: x = 110, y =
		// 330, width = 500, height = 300; 11/72 on each side plus 25/36 fills the width, so it
		// sits centred horizontally.
		lp.x = width * 11 / 72;
		lp.y = height * 33 / 128;
		lp.width = width * 25 / 36;
		lp.height = height * 15 / 64;
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 初始化所有组件
	 */
	private void initView() {
		choose = getResources().getDrawable(R.drawable.choose);
		unchoose = getResources().getDrawable(R.drawable.unchoose);
		back = (ImageView) findViewById(R.id.back_light);
		title = (TextView) findViewById(R.id.back_light_title);
		switc = (TextView) findViewById(R.id.switch_light);
		searchs = (ImageView) findViewById(R.id.searchs);
		setting = (TextView) findViewById(R.id.setting);
		lighting = (ImageView) findViewById(R.id.lighting);
		close = (ImageView) findViewById(R.id.closing);

		colorPicker = (ColorPickerPad) findViewById(R.id.colorPicker);
		// The starting colour is set before the listener is attached, so it does not raise
		// isColorChanged or get sent.
		int tmpColor = 0xffc0cb;
		colorPicker.setColor(tmpColor);
		colorPicker.setOnColorChangedListener(new ColorPickerPad.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				currentColor = color;
				isColorChanged = true;
			}
		});
		colorBar = (ColorBar) findViewById(R.id.colorbar);
		colorPicker.setColorBar(colorBar);
		colorBar.setOnColorChangedListener(new ColorBar.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				currentColor = color;
				System.out.println(" currentColor  " + currentColor);
				isColorChanged = true;
			}
		});

		intent = getIntent();
		wifiname = intent.getStringExtra("wifiname");
		// Falls back to a fixed title when no name was passed in the intent.
		if (StringUtils.isEmpty(wifiname)) {
			title.setText("星灯");
		} else {
			title.setText(wifiname);
		}

		back.setOnClickListener(this);
		setting.setOnClickListener(this);
		searchs.setOnClickListener(this);
		lighting.setOnClickListener(this);
		close.setOnClickListener(this);
		switc.setOnClickListener(this);

		circle_one = (CheckBox) findViewById(R.id.circle_one);
		circle_two = (CheckBox) findViewById(R.id.circle_two);
		circle_three = (CheckBox) findViewById(R.id.circle_three);
		circle_four = (CheckBox) findViewById(R.id.circle_four);
		circle_five = (CheckBox) findViewById(R.id.circle_five);
		circle_six = (CheckBox) findViewById(R.id.circle_six);
		circle_seven = (CheckBox) findViewById(R.id.circle_seven);
		circle_eight = (CheckBox) findViewById(R.id.circle_eight);

		// Checkbox changes go to onCheckedChanged, which passes checked boxes to onClick through
		// their ids.
		circle_one.setOnCheckedChangeListener(this);
		circle_two.setOnCheckedChangeListener(this);
		circle_three.setOnCheckedChangeListener(this);
		circle_four.setOnCheckedChangeListener(this);
		circle_five.setOnCheckedChangeListener(this);
		circle_six.setOnCheckedChangeListener(this);
		circle_seven.setOnCheckedChangeListener(this);
		circle_eight.setOnCheckedChangeListener(this);
	}

	/**
	 * The on-state is stored first. If a thread is flagged as running, its flag is cleared and it
	 * is waited for before a new thread starts with the flag set again.
	 */
	private void startSendThread() {
		sp.setOn(true);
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

	@Override
	public void onClick(View v) {
		// Used only by the off-command branch to read the list of connected devices.
		SearchActivity saLight = new SearchActivity();
		int temp;
		switch (v.getId()) {
		// 圆形
		case R.id.circle_one:

			// Preset branches run only when the service exists; each one is reached through
			// onCheckedChanged, not a direct click listener.
			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				// The polling mode is stopped first, and stopSendThread waits for the thread, so
				// no later poll can overwrite the preset with currentColor.
				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				// Sent through sendColor(int), which uses zero for both extra command bytes.
				temp = 0xff0000;
				sendColor(temp);
			}
			break;
		case R.id.circle_two:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0x00ff00;
				sendColor(temp);
			}
			break;
		case R.id.circle_three:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0x0000ff;
				sendColor(temp);
			}
			break;
		case R.id.circle_four:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0xff00ff;
				sendColor(temp);
			}
			break;
		case R.id.circle_five:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0xee82ee;
				sendColor(temp);
			}
			break;
		case R.id.circle_six:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0x00ffff;
				sendColor(temp);
			}
			break;
		case R.id.circle_seven:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0xffd700;
				sendColor(temp);
			}
			break;
		case R.id.circle_eight:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				if (sp.getOn()) {// 当色盘开时,就关掉色盘
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp = 0xd2b48c;
				sendColor(temp);
			}
			break;
		// 返回
		case R.id.back_light:
			// Stops the thread before finishing; onPause would also do so.
			stopSendThread();
			finish();
			break;
		// 搜索
		case R.id.searchs:
			intent = new Intent(LightActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		// 开关色盘
		case R.id.switch_light:
			// Toggles the polling mode and the bottom drawable of the switch text together, so the
			// icon matches the stored state.
			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时
				if (!sp.getOn()) {// 当色盘关时,就打开
					choose.setBounds(0, 0, choose.getMinimumWidth(), choose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, choose);
					startSendThread();
				} else {// 当色盘开时,就关掉
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}

			}
			break;

		// 彩灯,跳转到彩灯的界面
		case R.id.lighting:
			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时

				// The effects screen is refused while polling is on; the user must turn it off
				// first.
				if (sp.getOn()) {// 当色盘开时,提示先关闭色盘
					cmd_close_disc.show();

				} else {// 当色盘关时,出彩灯界面
					intent = new Intent(LightActivity.this, MyPopupWindow.class);
					startActivity(intent);
				}

			}
			break;
		// 关灯
		case R.id.closing:

			if (SearchActivity.mBLEServiceInstance != null) {// 当蓝牙服务开启时
				// Unlike the colour sends, which go through sendData, the off command is addressed
				// to each device in the list that reports itself connected.
				for (int i = 0; i < saLight.getConnectedList().size(); i++) {
					LightDevItem tmpItem = saLight.getConnectedList().get(i);
					if (tmpItem.isConnected()) {
						byte[] test = CmdSend.getInstance().getOpenLightArray(false);
						System.out.println("xiyou  连接的Device:" + tmpItem.getDevice());
						SearchActivity.mBLEServiceInstance.sendDataToAddress(test, tmpItem.getDevice());

					}
				}

			}
			break;
		// 设定界面
		case R.id.setting:
			intent = new Intent(LightActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The indicator follows the stored state; since onPause stores off through stopSendThread,
		// returning here shows off unless the state was stored as on in between.
		if (sp.getOn()) {
			choose.setBounds(0, 0, choose.getMinimumWidth(), choose.getMinimumHeight());
			switc.setCompoundDrawables(null, null, null, choose);
		} else {
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
			switc.setCompoundDrawables(null, null, null, unchoose);
		}
	}

	/**
	 * 发送指定颜色到设备
	 * 
	 * @param color
	 */
	private void sendColor(int color) {
		// Callers check that the service exists first; this method does not.
		byte[] test = mCmdSend.getRGBCmdArray(color, (byte) 0, (byte) 0);
		SearchActivity.mBLEServiceInstance.sendData(test);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecked events are ignored, including those caused by the setChecked(false) calls
		// below, so the unchecking does not loop.
		if (isChecked) {// 选中为true
			onClick(buttonView);

			// Only the first other checked box found is cleared, which keeps one selection as long
			// as at most one was checked before; for example, with circle_two checked, checking
			// circle_five sends its colour first, then clears circle_two.
			if (circle_one.isChecked() && R.id.circle_one != buttonView.getId()) {
				circle_one.setChecked(false);

			} else if (circle_two.isChecked() && R.id.circle_two != buttonView.getId()) {
				circle_two.setChecked(false);

			} else if (circle_three.isChecked() && R.id.circle_three != buttonView.getId()) {
				circle_three.setChecked(false);

			} else if (circle_four.isChecked() && R.id.circle_four != buttonView.getId()) {
				circle_four.setChecked(false);

			} else if (circle_five.isChecked() && R.id.circle_five != buttonView.getId()) {
				circle_five.setChecked(false);

			} else if (circle_six.isChecked() && R.id.circle_six != buttonView.getId()) {
				circle_six.setChecked(false);

			} else if (circle_seven.isChecked() && R.id.circle_seven != buttonView.getId()) {
				circle_seven.setChecked(false);

			} else if (circle_eight.isChecked() && R.id.circle_eight != buttonView.getId()) {
				circle_eight.setChecked(false);

			}
		}
	}

	/**
	 * Polling loop started by startSendThread and ended by clearing bSendThreadEnable; it reads
	 * the outer activity's flags and colour directly.
	 */
	class SendDataThread extends Thread {
		Message msg;
		final int USB_DATA_BUFFER = 8192;
		Handler mHandler;

		SendDataThread(Handler h) {
			mHandler = h;
			setPriority(MAX_PRIORITY);
		}

		@Override
		public void run() {

			while (bSendThreadEnable) {
				try {

					// An interrupt only logs and the loop goes on, so stopping relies on the flag
					// alone.
					Thread.sleep(SEND_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isColorChanged) {
					// The flag is cleared before sending, so a change made during the send is
					// sent on the next pass.
					isColorChanged = false;
					sendColor();
				}

			}
		}
	}

	/**
	 * This clears the stored on-state and the loop flag, then waits for the running thread, which
	 * only sees the flag after its current 80 ms sleep.
	 */
	private void stopSendThread() {
		sp.setOn(false);
		bSendThreadEnable = false;
		try {
			if (mSendThread != null) mSendThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void sendColor() {

		// Sends the latest colour with warmValue and coolValue as the two extra command bytes.
		byte[] test = mCmdSend.getRGBCmdArray(currentColor, warmValue, coolValue);
		SearchActivity.mBLEServiceInstance.sendData(test);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Also stores the on-state as off, so the polling mode never survives leaving the screen.
		stopSendThread();
	}

}
