/*
 * Lets the user collect up to ten colours from twelve checkbox swatches and switch one of three
 * light modes on or off, sending every command through SearchActivity.mBLEServiceInstance. A
 * swatch that becomes checked reaches onClick through onCheckedChanged and appends its 0xRRGGBB
 * value to colorList. A mode label runs setChoose, which keeps at most one of jbb, tbb and hxb
 * true; when it turns a mode on, it sends the collected colours with sendColor and resets the list
 * and the swatches, and onClick then posts that mode's command with sendPackage. A time row opens
 * a picker, and its result sets that mode's period byte and sends that mode's command again. The
 * field test carries the last colour command from sendColor to sendPackage, where its length sets
 * the delay.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.CmdSend;
import com.tordatia.widget.SnoTimePickerDialog;

import java.util.ArrayList;

public class ChangeLight extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private RelativeLayout back;

	private CheckBox circle_one;
	private CheckBox circle_two;
	private CheckBox circle_three;
	private CheckBox circle_four;
	private CheckBox circle_five;
	private CheckBox circle_six;
	private CheckBox circle_seven;
	private CheckBox circle_eight;
	private CheckBox circle_nine;
	private CheckBox circle_ten;
	private CheckBox circle_eleven;
	private CheckBox circle_twelve;
	/**
	 * Mode flags for jianbian, tiaobian and huxi; setChoose leaves at most one of them true, and
	 * each is passed with its period to the matching CmdSend builder.
	 */
	private boolean jbb;
	private boolean tbb;
	private boolean hxb;

	private TextView jianbian;
	private TextView tiaobian;
	private TextView huxi;
	private TextView jianbiantime;
	private TextView tiaobiantime;
	private TextView huxitime;

	private CmdSend mCmdSend;

	/**
	 * Markers shown at the right of the mode labels; each instance is shared by all three labels,
	 * so its bounds are set before every use.
	 */
	private Drawable choose;
	private Drawable unchoose;

	/**
	 * Period per mode as it goes into the commands; each starts at 1 and is replaced by the
	 * picker's value in setUserTime.
	 */
	byte jianbianSecond;
	byte tiaobianSecond;
	byte huxiSecond;

	/**
	 * Picked colours as 0xRRGGBB values in tap order; duplicates are kept, onClick stops adding at
	 * 10, and the list is emptied only when a mode turns on.
	 */
	ArrayList<Integer> colorList = new ArrayList<Integer>();
	/**
	 * Last colour command built by sendColor; it stays set afterwards, so sendPackage keeps
	 * choosing its delay from this length until the next sendColor replaces it.
	 */
	byte[] test = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changelight);
		mCmdSend = CmdSend.getInstance();
		initView();
		jianbianSecond = 1;
		tiaobianSecond = 1;
		huxiSecond = 1;
	}

	private void initView() {
		choose = getResources().getDrawable(R.drawable.choose);
		unchoose = getResources().getDrawable(R.drawable.unchoose);
		back = (RelativeLayout) findViewById(R.id.back_changelight);
		circle_one = (CheckBox) findViewById(R.id.circle_one);
		circle_two = (CheckBox) findViewById(R.id.circle_two);
		circle_three = (CheckBox) findViewById(R.id.circle_three);
		circle_four = (CheckBox) findViewById(R.id.circle_four);
		circle_five = (CheckBox) findViewById(R.id.circle_five);
		circle_six = (CheckBox) findViewById(R.id.circle_six);
		circle_seven = (CheckBox) findViewById(R.id.circle_seven);
		circle_eight = (CheckBox) findViewById(R.id.circle_eight);
		circle_nine = (CheckBox) findViewById(R.id.circle_nine);
		circle_ten = (CheckBox) findViewById(R.id.circle_ten);
		circle_eleven = (CheckBox) findViewById(R.id.circle_eleven);
		circle_twelve = (CheckBox) findViewById(R.id.circle_twelve);
		jianbian = (TextView) findViewById(R.id.jianbian);
		tiaobian = (TextView) findViewById(R.id.tiaobian);
		huxi = (TextView) findViewById(R.id.huxi);

		jianbiantime = (TextView) findViewById(R.id.jianbiantime);
		tiaobiantime = (TextView) findViewById(R.id.tiaobiantime);
		huxitime = (TextView) findViewById(R.id.huxitime);

		RelativeLayout jianbian_rela = (RelativeLayout) findViewById(R.id.jianbiantime_rela);
		RelativeLayout tiaobian_rela = (RelativeLayout) findViewById(R.id.tiaobiantime_rela);
		RelativeLayout huxi_rela = (RelativeLayout) findViewById(R.id.huxitime_rela);
		// A tap anywhere on a time row, not only on its label, reaches onClick and opens the
		// picker for that mode.
		jianbian_rela.setOnClickListener(this);
		tiaobian_rela.setOnClickListener(this);
		huxi_rela.setOnClickListener(this);

		back.setOnClickListener(this);
		// Swatches get only the checked-change listener, so a swatch adds a colour when it becomes
		// checked, not on every tap.
		circle_one.setOnCheckedChangeListener(this);
		circle_two.setOnCheckedChangeListener(this);
		circle_three.setOnCheckedChangeListener(this);
		circle_four.setOnCheckedChangeListener(this);
		circle_five.setOnCheckedChangeListener(this);
		circle_six.setOnCheckedChangeListener(this);
		circle_seven.setOnCheckedChangeListener(this);
		circle_eight.setOnCheckedChangeListener(this);
		circle_nine.setOnCheckedChangeListener(this);
		circle_ten.setOnCheckedChangeListener(this);
		circle_eleven.setOnCheckedChangeListener(this);
		circle_twelve.setOnCheckedChangeListener(this);
		jianbian.setOnClickListener(this);
		tiaobian.setOnClickListener(this);
		huxi.setOnClickListener(this);

	}

	// Commands longer than 20 bytes are sent in two parts, the second 100 ms later
	private void sendColor() {
		// The command is built from the whole list, so the device gets every swatch picked since
		// the last mode change, in tap order.
		test = mCmdSend.getMoreRGBArray(colorList);
		System.out.println("    wang  ---->" + colorList.size());
		// A 35-byte command sends bytes 0–19 now and bytes 20–34 in the delayed part; there are
		// only two parts, so a 50-byte command goes out as 20 bytes and then 30.
		if (test.length > 20) {
			byte[] tmp = new byte[20];
			System.arraycopy(test, 0, tmp, 0, 20);
			SearchActivity.mBLEServiceInstance.sendData(tmp);
			// A Handler made with no Looper argument posts to the calling thread's Looper, here
			// the UI thread that runs onClick.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					byte[] tmp = new byte[test.length - 20];
					System.arraycopy(test, 20, tmp, 0, test.length - 20);
					SearchActivity.mBLEServiceInstance.sendData(tmp);
				}
			}, 100);
		} else {
			SearchActivity.mBLEServiceInstance.sendData(test);
		}
	}

	@Override
	public void onClick(View v) {
		// Zero means no colour was picked; no swatch value is 0, so only the twelve swatch cases
		// reach the append below.
		int temp = 0;
		switch (v.getId()) {
		case R.id.circle_one:
			temp = 0xFF0000;
			break;
		case R.id.circle_two:
			temp = 0x00FF00;
			break;
		case R.id.circle_three:
			temp = 0x0000FF;
			break;
		case R.id.circle_four:
			temp = 0xFF00FF;
			break;
		case R.id.circle_five:
			temp = 0xEE82EE;
			break;
		case R.id.circle_six:
			temp = 0x00FFFF;
			break;
		case R.id.circle_seven:
			temp = 0xFFD700;
			break;
		case R.id.circle_eight:
			temp = 0xD2B48C;
			break;
		case R.id.circle_nine:
			temp = 0x556B2F;
			break;
		case R.id.circle_ten:
			temp = 0xFFE4C4;
			break;
		case R.id.circle_eleven:
			temp = 0x87CEEB;
			break;
		case R.id.circle_twelve:
			temp = 0xFFFFFF;
			break;
		case R.id.back_changelight:
			this.finish();
			break;
		case R.id.jianbian:
			// Turning a mode on empties colorList; a mode that is on can still be turned off. The
			// mode command below is sent whether setChoose turned the flag on or off.
			if (colorList.size() == 0 && !jbb) {
				Toast.makeText(ChangeLight.this, "请点击圆形进行选色！",
						Toast.LENGTH_SHORT).show();
			} else {
				setChoose(R.id.jianbian);
				byte[] jianbian = mCmdSend.getJianBianArray(jbb, jianbianSecond);
				sendPackage(jianbian);
			}
			break;
		case R.id.tiaobian:
			if (colorList.size() == 0 && !tbb) {
				Toast.makeText(ChangeLight.this, "请点击圆形进行选色！",
						Toast.LENGTH_SHORT).show();
			} else {
				setChoose(R.id.tiaobian);
				byte[] tiaobian = mCmdSend.getTiaoBianArray(tbb, tiaobianSecond);
				sendPackage(tiaobian);
			}
			break;
		case R.id.huxi:
			if (colorList.size() == 0 && !hxb) {
				Toast.makeText(ChangeLight.this, "请点击圆形进行选色！",
						Toast.LENGTH_SHORT).show();
			} else {
				setChoose(R.id.huxi);
				byte[] huxi = mCmdSend.getHuXiArray(hxb, huxiSecond);
				sendPackage(huxi);
			}
			break;
		case R.id.jianbiantime_rela:
			// Each row passes its own id as the return id, so the picker callback can tell
			// setUserTime which mode's period to set.
			showNumberDialog(true, R.id.jianbiantime_rela);
			break;
		case R.id.tiaobiantime_rela:
			showNumberDialog(true, R.id.tiaobiantime_rela);
			break;
		case R.id.huxitime_rela:
			showNumberDialog(true, R.id.huxitime_rela);
			break;
		}
		if (temp != 0) {
			// Once ten colours are stored, further picks only show a toast while the swatch stays
			// checked.
			if (colorList.size() >= 10) {
				Toast.makeText(ChangeLight.this,
						"颜色值的个数大于10个,请退出,再次进入后选择.", Toast.LENGTH_SHORT)
						.show();
			} else {
				colorList.add(temp);
			}
		}
	}

	/**
	 * Turning a mode on sends the picked colours before emptying the list, so sendColor must stay
	 * ahead of clear. The mode command that onClick sends afterwards follows the colours, after
	 * the delayed second part of a split command too.
	 */
	void setChoose(int flag) {
		switch (flag) {
		case R.id.jianbian:
			// Toggles this mode and forces the other two off, so a tap on a mode that is on leaves
			// all three off.
			jbb = jbb ? false : true;
			tbb = false;
			hxb = false;
			if (jbb) {
				sendColor();
				colorList.clear();
				// Unchecking fires onCheckedChanged with false, which does nothing, so resetting
				// the swatches adds no colours.
				setNotChecked();
				// setCompoundDrawables draws with the bounds the drawable already has, not its
				// intrinsic size, so they are set to its minimum size first.
				choose.setBounds(0, 0, choose.getMinimumWidth(),
						choose.getMinimumHeight());
				jianbian.setCompoundDrawables(null, null, choose, null);
			} else {
				unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
						unchoose.getMinimumHeight());
				jianbian.setCompoundDrawables(null, null, unchoose, null);
			}
			// The two other labels get the unchoose marker whichever way this mode toggled.
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			huxi.setCompoundDrawables(null, null, unchoose, null);
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			tiaobian.setCompoundDrawables(null, null, unchoose, null);
			break;
		case R.id.tiaobian:
			tbb = tbb ? false : true;
			jbb = false;
			hxb = false;
			if (tbb) {
				sendColor();
				colorList.clear();
				setNotChecked();
				choose.setBounds(0, 0, choose.getMinimumWidth(),
						choose.getMinimumHeight());
				tiaobian.setCompoundDrawables(null, null, choose, null);
			} else {
				unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
						unchoose.getMinimumHeight());
				tiaobian.setCompoundDrawables(null, null, unchoose, null);
			}
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			jianbian.setCompoundDrawables(null, null, unchoose, null);
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			huxi.setCompoundDrawables(null, null, unchoose, null);
			break;
		case R.id.huxi:
			hxb = hxb ? false : true;
			tbb = false;
			jbb = false;
			if (hxb) {
				sendColor();
				colorList.clear();
				setNotChecked();
				choose.setBounds(0, 0, choose.getMinimumWidth(),
						choose.getMinimumHeight());
				huxi.setCompoundDrawables(null, null, choose, null);
			} else {
				unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
						unchoose.getMinimumHeight());
				huxi.setCompoundDrawables(null, null, unchoose, null);
			}
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			jianbian.setCompoundDrawables(null, null, unchoose, null);
			unchoose.setBounds(0, 0, unchoose.getMinimumWidth(),
					unchoose.getMinimumHeight());
			tiaobian.setCompoundDrawables(null, null, unchoose, null);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked is forwarded, and the swatch itself is passed as the view, so
		// its id selects the colour in onClick.
		if (isChecked) {
			onClick(buttonView);
		}
	}

	/**
	 * SearchActivity.mBLEServiceInstance must be set before any send, or this throws. After a
	 * split colour command, the package waits the same 100 ms, so it follows the second part.
	 */
	private void sendPackage(final byte[] cmdArray) {
		// The command is posted even at zero delay, so it runs on a later pass of the loop. After
		// a 35-byte colour command it waits 100 ms. After a 15-byte one, or before any sendColor,
		// it waits 0.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SearchActivity.mBLEServiceInstance.sendData(cmdArray);
			}
		}, test != null && test.length > 20 ? 100 : 0);
	}

	/**
	 * The id goes through the dialog and comes back as retId, so one listener serves all three
	 * rows.
	 */
	private void showNumberDialog(boolean hide, int id) {
		SnoTimePickerDialog dialog = new SnoTimePickerDialog(this);
		dialog.setReturnId(id);
		dialog.setHideHour(hide);
		dialog.setOnDateTimeSetListener(new SnoTimePickerDialog.OnTimeSetListener() {
			@Override
			public void OnTimeSet(AlertDialog dialog, int day, int hour,
					int retId) {
				setUserTime(retId, day, hour);
			}
		});
		dialog.show();
	}

	/**
	 * Puts the picked value with 秒 on the row label, stores it as that mode's period and sends the
	 * mode command at once with the current flag, so the command goes out even while that mode is
	 * off.
	 */
	private void setUserTime(int retId, int day, int hour) {
		switch (retId) {
		case R.id.jianbiantime_rela:
			String jianbian = String.valueOf(hour);
			jianbian = jianbian + "秒";
			jianbiantime.setText(jianbian);
			// The cast keeps the low 8 bits: 5 stays 5, while 200 would become -56.
			jianbianSecond = (byte) hour;
			byte[] jianbianArray = mCmdSend.getJianBianArray(jbb,
					jianbianSecond);
			sendPackage(jianbianArray);
			break;
		case R.id.tiaobiantime_rela:
			String tiaobian = String.valueOf(hour);
			tiaobian = tiaobian + "秒";
			tiaobiantime.setText(tiaobian);
			tiaobianSecond = (byte) hour;
			byte[] tiaobianArray = mCmdSend.getTiaoBianArray(tbb, tiaobianSecond);
			sendPackage(tiaobianArray);
			break;
		case R.id.huxitime_rela:
			String huxi = String.valueOf(hour);
			huxi = huxi + "秒";
			huxitime.setText(huxi);
			huxiSecond = (byte) hour;
			byte[] huxiArray = mCmdSend.getHuXiArray(hxb, huxiSecond);
			sendPackage(huxiArray);
			break;
		default:
			break;
		}
	}

	/**
	 * Called after the colours are sent and the list is cleared, so the swatches match the empty
	 * list.
	 */
	void setNotChecked() {
		circle_one.setChecked(false);
		circle_two.setChecked(false);
		circle_three.setChecked(false);
		circle_four.setChecked(false);
		circle_five.setChecked(false);
		circle_six.setChecked(false);
		circle_seven.setChecked(false);
		circle_eight.setChecked(false);
		circle_nine.setChecked(false);
		circle_ten.setChecked(false);
		circle_eleven.setChecked(false);
		circle_twelve.setChecked(false);
	}
}
