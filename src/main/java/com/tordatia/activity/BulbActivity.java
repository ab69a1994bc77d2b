/*
 * Drives a BLE bulb control screen with a colour picker pad, a linked colour bar, eight preset
 * colour checkboxes, a switch and navigation buttons, and sends colour and off commands through
 * BulbSearchActivity.mBLEServiceInstanceBulb. While the switch is on, a background SendDataThread
 * wakes every 80 ms and sends the latest picker colour only if it changed, which throttles drags
 * to at most one command per cycle. The bulb-on flag in SharePreferenceUtil records whether that
 * stream runs: startSendThread sets it, stopSendThread clears it, and onResume reads it to pick
 * the switch drawable. Presets stop a running stream before their one-shot send, and onPause stops
 * the stream.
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
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.BulbCmdSend;
import com.tordatia.util.SharePreferenceUtil;
import com.tordatia.util.StringUtils;
import com.tordatia.widget.BulbDevItem;
import com.tordatia.widget.BulbMyPopupWindow;
import com.tordatia.widget.ColorBar;
import com.tordatia.widget.ColorPickerPad;
import com.tordatia.widget.CustomAlertDialog;

public class BulbActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private ImageView back, searchs, lighting;
	private ColorPickerPad colorPicker;
	private ColorBar colorBar;
	private TextView title, switc, setting;
	private CustomAlertDialog cmd_close_disc_bulb;
	private int currentColor;
    /**
     * Written on the UI thread by the pad and bar listeners and cleared by the sender thread;
     * volatile so each thread sees the other's writes.
     */
    private volatile boolean isColorChanged = false;
    private Intent intent;
    private String wifiname;
    private Drawable choose, unchoose;
    /**
     * Its bulb-on flag stands for "colour stream running" in the switch, lighting button, preset
     * and onResume logic.
     */
    private SharePreferenceUtil sp;
    private BulbCmdSend mBulbCmdSend;
    private CheckBox circle_one,circle_two,circle_three,circle_four,circle_five,circle_six,circle_seven,circle_eight;
    private byte warmValue;
    private byte coolValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bulb);
		// 实例化
		mBulbCmdSend=BulbCmdSend.getInstance();
		sp = new SharePreferenceUtil(this);
		//初始化界面
		initView();
		//弹出Alertdialog
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // 屏幕宽度（像素）
        int width = dm.widthPixels;  
        // 屏幕高度（像素）
        int height = dm.heightPixels;  
		cmd_close_disc_bulb = new CustomAlertDialog.Builder(this).setMessage("请先关闭色盘功能").
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cmd_close_disc_bulb.cancel();	
					}
				}).create();
		cmd_close_disc_bulb.setCancelable(false);
		//这样设置的话需要按确定才能消失
		cmd_close_disc_bulb.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow = cmd_close_disc_bulb.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With LEFT|TOP gravity, lp.x and lp.y are offsets from the top-left corner; integer math
		// on a 1080x1920 screen gives x 165, y 495, width 750, height 450, so 165+750+165 centres
		// it horizontally.
		dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
		lp.x = width * 11 / 72; //新位置X坐标
		lp.y = height * 33 / 128; //新位置Y坐标
		lp.width = width * 25 / 36; //宽度
		lp.height = height * 15 / 64; //高度
		dialogWindow.setAttributes(lp);

	}
//初始化界面与监听器
	private void initView() {
		choose = getResources().getDrawable(R.drawable.choose);
		unchoose = getResources().getDrawable(R.drawable.unchoose);
		back=(ImageView) findViewById(R.id.back_bulb);
		title=(TextView) findViewById(R.id.back_bulb_title);
		switc=(TextView) findViewById(R.id.switch_bulb);
		searchs=(ImageView) findViewById(R.id.searchs_bulb);
		setting=(TextView) findViewById(R.id.setting_bulb);
		lighting=(ImageView) findViewById(R.id.lighting_bulb);
		colorPicker=(ColorPickerPad) findViewById(R.id.colorPicker_bulb);
		//默认颜色
		int tmpColor=0xFFC0CB;
		colorPicker.setColor(tmpColor);
		//颜色监听
		colorPicker.setOnColorChangedListener(new ColorPickerPad.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
            	// Only records the colour and raises the flag; the sender thread does the BLE
            	// write, so dragging issues no writes on the UI thread.
            	currentColor=color;
                isColorChanged = true;
            }
        });

        colorBar = (ColorBar) findViewById(R.id.colorbar_bulb);
        // Links the bar to the pad; both listeners write the same currentColor, so whichever fired
        // last is what the stream sends.
        colorPicker.setColorBar(colorBar);
        colorBar.setOnColorChangedListener(new ColorBar.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color){
            currentColor = color;
            System.out.println(" currentColor  "+currentColor);
            isColorChanged = true;
            }
        });
        //获取传值
        intent=getIntent();
        wifiname=intent.getStringExtra("wifiname");
        // Falls back to a fixed title when the caller passed no "wifiname" extra.
        if (StringUtils.isEmpty(wifiname)) {
        	title.setText("Lumora");
		}else {
			title.setText(wifiname);
		}
        
        //设置监听器
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        searchs.setOnClickListener(this);
        lighting.setOnClickListener(this);
        switc.setOnClickListener(this);
        // These ids match the circle cases in onClick, which onCheckedChanged relies on when it
        // forwards a checked box there.
        circle_one=(CheckBox) findViewById(R.id.circle_one);
        circle_two=(CheckBox) findViewById(R.id.circle_two);
        circle_three=(CheckBox) findViewById(R.id.circle_three);
        circle_four=(CheckBox) findViewById(R.id.circle_four);
        circle_five=(CheckBox) findViewById(R.id.circle_five);
        circle_six=(CheckBox) findViewById(R.id.circle_six);
        circle_seven=(CheckBox) findViewById(R.id.circle_seven);
        circle_eight=(CheckBox) findViewById(R.id.circle_eight);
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
	 * The flag below is the loop condition of SendDataThread; start and stop flip it and join the
	 * old thread, so at most one sender is left running.
	 */
	private SendDataThread mSendThread;
	private final int SEND_TIME = 80;
	private volatile boolean bSendThreadEnable = false;
	/**
	 * Called only from the switch case once a BLE service exists; it also sets the bulb-on flag
	 * that other handlers read.
	 */
	private void startSendThread() {
		sp.setBulbOn(true);
		// If a stream is already running, the flag is cleared and its thread is waited for before
		// a new sender thread is created.
		if (bSendThreadEnable) {
			bSendThreadEnable = false;
			try {
				// join runs on the UI thread and can block for up to one SEND_TIME sleep plus a
				// send.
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
		int temp;
		// Created only to reach getConnectedList in the off-command loop below.
		BulbSearchActivity bsaLight=new BulbSearchActivity();
		switch (v.getId()) {
		//返回
		case R.id.back_bulb:
			stopSendThread();
			finish();
			break;
		case R.id.searchs_bulb:
			intent=new Intent(BulbActivity.this, BulbSearchActivity.class);
			startActivity(intent);
			break;
			//开关
		case R.id.switch_bulb:
			// With no BLE service the switch does nothing visible, and its drawable and flag stay
			// as they were.
			if (BulbSearchActivity.mBLEServiceInstanceBulb!=null) {
				if (!sp.getBulbOn()) {
					choose.setBounds(0, 0, choose.getMinimumWidth(), choose.getMinimumHeight());
					switc.setCompoundDrawables(null,null,null, choose);
					startSendThread();
				} else {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
			}
			// 继续执行下面的关灯命令
		case R.id.closing_bulb:
			//关灯
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				// Each connected item gets the off array addressed to its own device, unlike
				// sendColor, which uses sendData without an address.
				for (int i = 0; i < bsaLight.getConnectedList().size(); i++) {
					BulbDevItem tmpItem = bsaLight.getConnectedList().get(i);
					if (tmpItem.isConnected()) {
						byte[] test = BulbCmdSend.getInstance().getOpenLightArray(false);
						System.out.println("xiyou  连接的Device:"+tmpItem.getDevice());
						BulbSearchActivity.mBLEServiceInstanceBulb.sendDataToAddress(test, tmpItem.getDevice());
					}
				}
			}
			break;
		case R.id.lighting_bulb:
			// Without a service only a toast appears; the popup needs a connected service.
			if (BulbSearchActivity.mBLEServiceInstanceBulb==null) {
				Toast.makeText(BulbActivity.this, "light is touched", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// While the stream runs the popup is refused and the dialog built in onCreate asks
				// to turn the colour disc off first.
				if (sp.getBulbOn()) {
					cmd_close_disc_bulb.show();
				} else {
					intent=new Intent(BulbActivity.this, BulbMyPopupWindow.class);
					startActivity(intent);
				}
				
			}
			break;
		case R.id.circle_one:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				// Stopping the stream first keeps the sender thread from overwriting this preset
				// with a later picker colour; the switch drawable is reset to match.
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}
				temp=0xFF0000;
				// One-shot send of a fixed RGB value; see sendColor(int) for the other arguments.
				sendColor(temp);
			}
			break;
		case R.id.circle_two:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0x00FF00;
				sendColor(temp);
			}
			break;
		case R.id.circle_three:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0x0000FF;
				sendColor(temp);
			}
			break;
		case R.id.circle_four:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0xFF00FF;
				sendColor(temp);
			}
			break;
		case R.id.circle_five:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0xEE82EE;
				sendColor(temp);
			}
			break;
		case R.id.circle_six:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0x00FFFF;
				sendColor(temp);
			}
			break;
		case R.id.circle_seven:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0xFFD700;
				sendColor(temp);
			}
			break;
		case R.id.circle_eight:
			if (null != BulbSearchActivity.mBLEServiceInstanceBulb) {
				if (sp.getBulbOn()) {
					unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
					switc.setCompoundDrawables(null, null, null, unchoose);
					stopSendThread();
				}	
				temp=0xD2B48C;
				sendColor(temp);
			}
			break;
		case R.id.setting_bulb:
			  intent=new Intent(BulbActivity.this, SettingActivity.class);
			  startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
        //设置开关图片
		if (sp.getBulbOn()) {
			choose.setBounds(0, 0, choose.getMinimumWidth(), choose.getMinimumHeight());
			switc.setCompoundDrawables(null,null,null, choose);
		} else {
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(), unchoose.getMinimumHeight());
			switc.setCompoundDrawables(null, null, null, unchoose);
		}
	}


	/**
	 * Sends the given colour with 0 for both extra bytes; it dereferences the service without a
	 * check, so callers must test it for null first.
	 */
	private void sendColor(int color) {
		byte[] test = mBulbCmdSend.getRGBCmdArray(color, (byte) 0, (byte) 0);
		BulbSearchActivity.mBLEServiceInstanceBulb.sendData(test);
		 
	}




	/**
	 * Called only from the sender thread; it reads currentColor at send time, so the newest colour
	 * wins even if it changed after the flag was cleared.
	 */
	private void sendColor() {
		byte[] test = mBulbCmdSend.getRGBCmdArray(currentColor, warmValue, coolValue);
		BulbSearchActivity.mBLEServiceInstanceBulb.sendData(test);
	}


 
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the stream and clears the bulb-on flag, so no commands go out
		// while it is hidden.
		stopSendThread();
	}

	private void stopSendThread() {
		// The flag is cleared and the caller waits until the sender thread exits after its
		// current 80 ms sleep, so it sends nothing after this returns.
		sp.setBulbOn(false);
		bSendThreadEnable = false;
		try {
			if (mSendThread != null) mSendThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class SendDataThread extends Thread {
		final int USB_DATA_BUFFER = 8192;
		Handler mHandler;
		Message msg;

		/**
		 * The caller passes null, so mHandler is not used to post anything here.
		 */
		SendDataThread(Handler handler) {
			mHandler = handler;
			// Raised priority keeps the 80 ms cadence steady while the UI thread is busy.
			setPriority(Thread.MAX_PRIORITY);
		}

		@Override
		public void run() {
			while (bSendThreadEnable) {
				try {
					// Sleeping before the check means the first send comes at least 80 ms after
					// start; an interrupt is only logged and the loop goes on.
					Thread.sleep(SEND_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Clearing before sending means a change during the send raises the flag again and
				// is sent next cycle; five pad moves within one 80 ms window yield a single send
				// of the last colour.
				if (isColorChanged) {
					isColorChanged = false;
					sendColor();
				}
			}
		}
	}

	//色块单选判断
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked acts; unchecking, including the unchecks done below, sends
		// nothing.
		if (isChecked) {
			onClick(buttonView);
			// The else-if chain unchecks at most one other box, which suffices because the
			// previous selection is the only other checked one; e.g. checking two while one is
			// checked sends green, then unchecks one.
			if (circle_one.isChecked()&& R.id.circle_one != buttonView.getId()) {
				circle_one.setChecked(false);
				} else if (circle_two.isChecked()&& R.id.circle_two != buttonView.getId()) {
				circle_two.setChecked(false);
				} else if (circle_three.isChecked()&& R.id.circle_three != buttonView.getId()) {
				circle_three.setChecked(false);
				} else if (circle_four.isChecked()&& R.id.circle_four != buttonView.getId()) {
				circle_four.setChecked(false);
				} else if (circle_five.isChecked()&& R.id.circle_five != buttonView.getId()) {
				circle_five.setChecked(false);
				} else if (circle_six.isChecked()&& R.id.circle_six != buttonView.getId()) {
				circle_six.setChecked(false);
				} else if (circle_seven.isChecked()&& R.id.circle_seven != buttonView.getId()) {
				circle_seven.setChecked(false);
				} else if (circle_eight.isChecked()&& R.id.circle_eight != buttonView.getId()) {
				circle_eight.setChecked(false);
				}
			}
		}



	}
