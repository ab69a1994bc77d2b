/*
 * Shows sixteen relay labels, each a toggle, and keeps them in step with a relay board reached
 * over TCP at the address and port passed in the launching Intent. onCreate starts one background
 * thread that first resolves the address and then runs the reader loop, which holds a socket open
 * and turns each recognised reply into a Handler message. The Handler updates the labels on the
 * main thread. A tap on a label never changes it directly: it starts a short-lived thread that
 * opens its own socket, writes one 8-byte on or off frame and closes. The static flag, serverAddr,
 * port and strJDQ are shared by every instance of the activity.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.app.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Serves as the click listener for all sixteen labels, the back icon and the rename icon, so every
 * tap goes through the one onClick switch on view id.
 */
public class PowerItemaa extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	/**
	 * Being static, it is shared: onCreate of any instance sets it true and onDestroy of any
	 * instance clears it for every running reader loop.
	 */
	public static boolean flag = false;// 读取线程循环标志
	/**
	 * Each label's text does two jobs: it shows the last state reported by the board, and onClick
	 * reads it to choose whether a tap sends an on or an off frame.
	 */
	private TextView switc1, switc2, switc3, switc4, switc5, switc6, switc7,
			switc8, switc9, switc10, switc11, switc12, switc13, switc14,
			switc15, switc16;
	private ImageView changename;
	/**
	 * Holds the launching Intent after onCreate, then is overwritten by the rename Intent in
	 * onClick; ResolveAddrThread calls getIntent() itself, so the overwrite does not change the
	 * address.
	 */
	private Intent intent;
	/**
	 * Target of every socket in this class. ResolveAddrThread sets serverAddr from the "strIP" extra;
	 * onCreate sets port from the "port" extra.
	 */
	static InetAddress serverAddr = null;
	/**
	 * Left at 0 when the launching Intent has no "port" extra.
	 */
	static int port = 0;

	/**
	 * Assigned only inside the two long-click listeners; the editor-action listeners read it.
	 */
	InputMethodManager imm;
	private EditText name,name2;
	public static boolean blOK=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poweritemaa);
		initView();
		// 解析地址后开始读取继电器板的回复
		intent = getIntent();
		port = intent.getIntExtra("port", 0);
		flag = true;
		// The two runnables are run by direct run() calls on this one thread, not as separate
		// threads, so the reader opens its socket only after the address lookup has finished or
		// failed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResolveAddrThread.run();
				ReadDataThread.run();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;// 离开界面后，读取线程在下一次读取返回后结束
	}

	/**
	 * Binds the views and attaches listeners; the two name fields only become editable after a
	 * long press.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back_poweritem1);
		title = (TextView) findViewById(R.id.back_power_title1);
		changename = (ImageView) findViewById(R.id.change_power_name1);
		name = (EditText) findViewById(R.id.name1);
		name2 = (EditText) findViewById(R.id.name2);

		switc1 = (TextView) findViewById(R.id.switc1);
		switc2 = (TextView) findViewById(R.id.switc2);
		switc3 = (TextView) findViewById(R.id.switc3);
		switc4 = (TextView) findViewById(R.id.switc4);
		switc5 = (TextView) findViewById(R.id.switc5);
		switc6 = (TextView) findViewById(R.id.switc6);
		switc7 = (TextView) findViewById(R.id.switc7);
		switc8 = (TextView) findViewById(R.id.switc8);
		switc9 = (TextView) findViewById(R.id.switc9);
		switc10 = (TextView) findViewById(R.id.switc10);
		switc11 = (TextView) findViewById(R.id.switc11);
		switc12 = (TextView) findViewById(R.id.switc12);
		switc13 = (TextView) findViewById(R.id.switc13);
		switc14 = (TextView) findViewById(R.id.switc14);
		switc15 = (TextView) findViewById(R.id.switc15);
		switc16 = (TextView) findViewById(R.id.switc16);
		title.setText("李明声控");
		back.setOnClickListener(this);
		changename.setOnClickListener(this);
		// Long-pressing the first name field clears it, switches it to plain text input and opens
		// the soft keyboard; returning true consumes the long press, so no default long-press
		// handling follows.
		name.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				name.setEnabled(true);
				name.setText("");
				name.setInputType(InputType.TYPE_CLASS_TEXT);// 标记为TYPE_CLASS_TEXT
				// The text was just emptied, so position 0 is the only valid cursor position.
				name.setSelection(0);
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(name, 0);
				return true;
			}
		});
		switc1.setOnClickListener(this);
		switc2.setOnClickListener(this);
		switc3.setOnClickListener(this);
		switc4.setOnClickListener(this);
		switc5.setOnClickListener(this);
		switc6.setOnClickListener(this);
		switc7.setOnClickListener(this);
		switc8.setOnClickListener(this);
		switc9.setOnClickListener(this);
		switc10.setOnClickListener(this);
		switc11.setOnClickListener(this);
		switc12.setOnClickListener(this);
		switc13.setOnClickListener(this);
		switc14.setOnClickListener(this);
		switc15.setOnClickListener(this);
		switc16.setOnClickListener(this);
		// Returning false from onCreateActionMode cancels the action mode, so selecting text in
		// this field brings up no copy or paste menu.
		name.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}
		});
		// When the input method is active, the editor action hides the cursor and the keyboard and
		// returns true to consume the action; otherwise it returns false and the default handling
		// runs.
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (imm.isActive()) {
					name.setCursorVisible(false);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					return true;
				}
				return false;
			}
		});
		
		// Unlike the first field, this one keeps its text and puts the cursor at the end; it
		// returns false, so the default long-press handling still runs after it.
		name2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				name2.setEnabled(true);
				name2.setInputType(InputType.TYPE_CLASS_TEXT);// 标记为TYPE_CLASS_TEXT
				name2.setSelection(name2.getText().length());
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(name2, 0);
				return false;
			}
		});
		name2.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}
		});
		name2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (imm.isActive()) {
					name2.setCursorVisible(false);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Each relay case stores its two-digit number in strJDQ and starts a new thread named with it.
	 * The send runnable reads that name back, so every frame carries the relay it was tapped for.
	 * A label whose text equals "OFF" gets an on frame; any other text gets an off frame. Example:
	 * tapping switc3 while it reads OFF starts thread "03" running TurnOnThread. The label itself
	 * changes only when the reader reports the new state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switc1:
			strJDQ="01";
			if (switc1.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc2:
			strJDQ="02";
			if (switc2.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc3:
			strJDQ="03";
			if (switc3.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc4:
			strJDQ="04";
			if (switc4.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc5:
			strJDQ="05";
			if (switc5.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc6:
			strJDQ="06";
			if (switc6.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc7:
			strJDQ="07";
			if (switc7.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc8:
			strJDQ="08";
			if (switc8.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc9:
			strJDQ="09";
			if (switc9.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc10:
			strJDQ="10";
			if (switc10.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc11:
			strJDQ="11";
			if (switc11.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc12:
			strJDQ="12";
			if (switc12.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc13:
			strJDQ="13";
			if (switc13.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc14:
			strJDQ="14";
			if (switc14.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc15:
			strJDQ="15";
			if (switc15.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		case R.id.switc16:
			strJDQ="16";
			if (switc16.getText().equals("OFF")) {
				new Thread(TurnOnThread, strJDQ).start();
			} else {
				new Thread(TurnOffThread, strJDQ).start();
			}
			break;
		// Finishing the activity leads to onDestroy, which clears flag so the reader loop stops
		// after its current read.
		case R.id.back_poweritem1:
			finish();
			break;
		case R.id.change_power_name1:
			intent = new Intent(PowerItemaa.this, ChangePowerItemName.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and may touch views. what 1 carries a String naming one relay and
	 * its state; what 2 carries a copy of a 19-byte status frame.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Strings run from "01ON" to "16OFF"; any other string matches no branch and
				// leaves every label as it was.
				String str = (String) msg.obj;
				if (str.equals("01ON")) {
					// ON is shown in white and OFF in red, the same pairing used by the what 2
					// branch below.
					switc1.setText(getResources().getString(R.string.on));
					switc1.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("01OFF")) {
					switc1.setText(getResources().getString(R.string.off));
					switc1.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("02ON")) {
					switc2.setText(getResources().getString(R.string.on));
					switc2.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("02OFF")) {
					switc2.setText(getResources().getString(R.string.off));
					switc2.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("03ON")) {
					switc3.setText(getResources().getString(R.string.on));
					switc3.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("03OFF")) {
					switc3.setText(getResources().getString(R.string.off));
					switc3.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("04ON")) {
					switc4.setText(getResources().getString(R.string.on));
					switc4.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("04OFF")) {
					switc4.setText(getResources().getString(R.string.off));
					switc4.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("05ON")) {
					switc5.setText(getResources().getString(R.string.on));
					switc5.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("05OFF")) {
					switc5.setText(getResources().getString(R.string.off));
					switc5.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("06ON")) {
					switc6.setText(getResources().getString(R.string.on));
					switc6.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("06OFF")) {
					switc6.setText(getResources().getString(R.string.off));
					switc6.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("07ON")) {
					switc7.setText(getResources().getString(R.string.on));
					switc7.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("07OFF")) {
					switc7.setText(getResources().getString(R.string.off));
					switc7.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("08ON")) {
					switc8.setText(getResources().getString(R.string.on));
					switc8.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("08OFF")) {
					switc8.setText(getResources().getString(R.string.off));
					switc8.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("09ON")) {
					switc9.setText(getResources().getString(R.string.on));
					switc9.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("09OFF")) {
					switc9.setText(getResources().getString(R.string.off));
					switc9.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("10ON")) {
					switc10.setText(getResources().getString(R.string.on));
					switc10.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("10OFF")) {
					switc10.setText(getResources().getString(R.string.off));
					switc10.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("11ON")) {
					switc11.setText(getResources().getString(R.string.on));
					switc11.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("11OFF")) {
					switc11.setText(getResources().getString(R.string.off));
					switc11.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("12ON")) {
					switc12.setText(getResources().getString(R.string.on));
					switc12.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("12OFF")) {
					switc12.setText(getResources().getString(R.string.off));
					switc12.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("13ON")) {
					switc13.setText(getResources().getString(R.string.on));
					switc13.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("13OFF")) {
					switc13.setText(getResources().getString(R.string.off));
					switc13.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("14ON")) {
					switc14.setText(getResources().getString(R.string.on));
					switc14.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("14OFF")) {
					switc14.setText(getResources().getString(R.string.off));
					switc14.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("15ON")) {
					switc15.setText(getResources().getString(R.string.on));
					switc15.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("15OFF")) {
					switc15.setText(getResources().getString(R.string.off));
					switc15.setTextColor(getResources().getColor(R.color.red));
				} else if (str.equals("16ON")) {
					switc16.setText(getResources().getString(R.string.on));
					switc16.setTextColor(getResources().getColor(R.color.white));
				} else if (str.equals("16OFF")) {
					switc16.setText(getResources().getString(R.string.off));
					switc16.setTextColor(getResources().getColor(R.color.red));
				}
				break;
			case 2:
				// Bytes 1 to 16 hold the states of relays 1 to 16: 2 sets the label to ON and 1
				// sets it to OFF. Any other value leaves that label unchanged. Example: b[4] == 2
				// turns switc4 ON. All the ON checks run before the OFF checks, but one byte
				// cannot equal both values, so the order does not change the result.
				byte[] b = (byte[]) msg.obj;
				if (b[1] == 2) {
					switc1.setText(getResources().getString(R.string.on));
					switc1.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[2] == 2) {
					switc2.setText(getResources().getString(R.string.on));
					switc2.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[3] == 2) {
					switc3.setText(getResources().getString(R.string.on));
					switc3.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[4] == 2) {
					switc4.setText(getResources().getString(R.string.on));
					switc4.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[5] == 2) {
					switc5.setText(getResources().getString(R.string.on));
					switc5.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[6] == 2) {
					switc6.setText(getResources().getString(R.string.on));
					switc6.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[7] == 2) {
					switc7.setText(getResources().getString(R.string.on));
					switc7.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[8] == 2) {
					switc8.setText(getResources().getString(R.string.on));
					switc8.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[9] == 2) {
					switc9.setText(getResources().getString(R.string.on));
					switc9.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[10] == 2) {
					switc10.setText(getResources().getString(R.string.on));
					switc10.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[11] == 2) {
					switc11.setText(getResources().getString(R.string.on));
					switc11.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[12] == 2) {
					switc12.setText(getResources().getString(R.string.on));
					switc12.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[13] == 2) {
					switc13.setText(getResources().getString(R.string.on));
					switc13.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[14] == 2) {
					switc14.setText(getResources().getString(R.string.on));
					switc14.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[15] == 2) {
					switc15.setText(getResources().getString(R.string.on));
					switc15.setTextColor(getResources().getColor(R.color.white));
				}
				if (b[16] == 2) {
					switc16.setText(getResources().getString(R.string.on));
					switc16.setTextColor(getResources().getColor(R.color.white));
				}
				// This second pass handles the value 1, the OFF state, for the same sixteen
				// positions.
				if (b[1] == 1) {
					switc1.setText(getResources().getString(R.string.off));
					switc1.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[2] == 1) {
					switc2.setText(getResources().getString(R.string.off));
					switc2.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[3] == 1) {
					switc3.setText(getResources().getString(R.string.off));
					switc3.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[4] == 1) {
					switc4.setText(getResources().getString(R.string.off));
					switc4.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[5] == 1) {
					switc5.setText(getResources().getString(R.string.off));
					switc5.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[6] == 1) {
					switc6.setText(getResources().getString(R.string.off));
					switc6.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[7] == 1) {
					switc7.setText(getResources().getString(R.string.off));
					switc7.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[8] == 1) {
					switc8.setText(getResources().getString(R.string.off));
					switc8.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[9] == 1) {
					switc9.setText(getResources().getString(R.string.off));
					switc9.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[10] == 1) {
					switc10.setText(getResources().getString(R.string.off));
					switc10.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[11] == 1) {
					switc11.setText(getResources().getString(R.string.off));
					switc11.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[12] == 1) {
					switc12.setText(getResources().getString(R.string.off));
					switc12.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[13] == 1) {
					switc13.setText(getResources().getString(R.string.off));
					switc13.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[14] == 1) {
					switc14.setText(getResources().getString(R.string.off));
					switc14.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[15] == 1) {
					switc15.setText(getResources().getString(R.string.off));
					switc15.setTextColor(getResources().getColor(R.color.red));
				}
				if (b[16] == 1) {
					switc16.setText(getResources().getString(R.string.off));
					switc16.setTextColor(getResources().getColor(R.color.red));
				}
				break;
			}
		}
	};

	/**
	 * Resolves the host from the "strIP" extra of the Intent that started this activity. It must
	 * run off the main thread because getByName may do a network lookup, which Android forbids
	 * there. On failure serverAddr keeps its previous value.
	 */
	Runnable ResolveAddrThread = new Runnable() {
		@Override
		public void run() {
			try {
				// If the extra is absent, getByName receives null, which Java resolves to the
				// loopback address.
				serverAddr = InetAddress.getByName(getIntent()
						.getStringExtra("strIP"));
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
	}; 

	/**
	 * Sends one on frame per run over a fresh connection, then closes it. Nothing is read back on
	 * this socket; labels change only through Handler messages posted by ReadDataThread.
	 */
	Runnable TurnOnThread = new Runnable() {
		@Override
		public void run() {
			// The thread name is the relay number set by onClick, so this local value cannot be
			// changed by later taps, unlike the static field it shadows.
			String strJDQ = Thread.currentThread().getName();
			// Starts as null so the finally block can tell whether a connection was ever made.
			Socket socket = null;
		    try { 
		        socket = new Socket(serverAddr, port); 
		        OutputStream outputStream = socket.getOutputStream(); 
		        String strSend="";
		        // buffer[2]: 继电器编号, buffer[3]: 开/关, buffer[5]: 校验和
		        byte[] buffer = new byte[] { '#', '*', 0x01, '0', 0x01,
						0x01, '*', '#' };
				// onClick names the thread after the relay it was tapped for, so a later tap
				// cannot change this frame's relay. Any value not listed leaves buffer[2] at 0x01.
				if (strJDQ.equals("01")) {
					buffer[2] = 0x31;
				} else if (strJDQ.equals("02")) {
					buffer[2] = 0x32;
				} else if (strJDQ.equals("03")) {
					buffer[2] = 0x33;
				} else if (strJDQ.equals("04")) {
					buffer[2] = 0x34;
				} else if (strJDQ.equals("05")) {
					buffer[2] = 0x35;
				} else if (strJDQ.equals("06")) {
					buffer[2] = 0x36;
				} else if (strJDQ.equals("07")) {
					buffer[2] = 0x37;
				} else if (strJDQ.equals("08")) {
					buffer[2] = 0x38;
				} else if (strJDQ.equals("09")) {
					buffer[2] = 0x39;
				} else if (strJDQ.equals("10")) {
					buffer[2] = 0x3a;
				} else if (strJDQ.equals("11")) {
					buffer[2] = 0x3b;
				} else if (strJDQ.equals("12")) {
					buffer[2] = 0x3c;
				} else if (strJDQ.equals("13")) {
					buffer[2] = 0x3d;
				} else if (strJDQ.equals("14")) {
					buffer[2] = 0x3e;
				} else if (strJDQ.equals("15")) {
					buffer[2] = 0x3f;
				} else if (strJDQ.equals("16")) {
					buffer[2] = 0x30;
				} else if (strJDQ.equals("17")) {
					buffer[2] = 0x4f;
				}else if (strJDQ.equals("18")) {
					buffer[2] = 0x1f;
				}else if (strJDQ.equals("19")) {
					buffer[2] = 0x1e;
				}
				// 0x30 is the on state; ReadDataThread likewise reads 0x30 in byte 3 of a reply as
				// ON.
				buffer[3] = 0x30;
				// The checksum is the sum of bytes 2 to 4 cast to a byte. Example for relay 01:
				// 0x31 + 0x30 + 0x01 = 0x62. The largest case, relay 15, gives 0x3f + 0x30 + 0x01
				// = 0x70, which still fits in a byte.
				buffer[5] = (byte) (buffer[2] + buffer[3] + buffer[4]);
		        // The stream reads from the same array it fills, so the first read copies all 8
		        // bytes onto themselves and returns 8, and the loop writes the whole frame once.
		        // The second read returns -1 and ends the loop.
		        InputStream inputStream = new ByteArrayInputStream(buffer); 
		        int tmp = -1; 
		        while((tmp = inputStream.read(buffer)) != -1){ 
		        	outputStream.write(buffer, 0, tmp); 
		        	String s="";
		        	for (int i = 0; i < buffer.length; i++) {
		        		 s=" "+Integer.toHexString(buffer[i]);
		        		 strSend=strSend+s;
					}
		        } 
		        // Flushing before the finally block closes the socket ensures the frame has been
		        // handed to the connection.
		        outputStream.flush(); 
		        
		    } catch (UnknownHostException e) { 
		        e.printStackTrace(); 
		    } catch (IOException e) { 
		        e.printStackTrace(); 
		    }finally{ 
		        try { 
		            if (socket != null) {
		                socket.close(); 
		            }
		        } catch (IOException e) { 
		            e.printStackTrace(); 
		        } 
		    }
		}
	};
	/**
	 * Keeps one socket open and reads it while flag is true and the board keeps the connection,
	 * then closes it. Replies become handler messages: what 1 for a single-relay reply, what 2
	 * for a full status frame. flag is checked only between reads, so clearing it takes effect
	 * after the next blocking read returns.
	 */
	Runnable ReadDataThread = new Runnable() {
		// Kept as a field so the finally block can close the connection however the loop ends.
		Socket socket = null;
		byte[] b1;
		int readLen = 0;
		{
			// One 1024-byte buffer is reused for every read; msg.obj for what 2 is a copy of it, so
			// the next read cannot change a frame the handler has not shown yet.
			b1 = new byte[1024];
			readLen = 0;
		}

		@Override
		public void run() {
		    try { 
		    	System.out.println(serverAddr+"     "+port);
		        // The connection is made once. If it fails, the IOException goes to the catch
		        // below and the reader ends without retrying.
		        socket = new Socket(serverAddr, port); 
		        while(flag) {
		        	System.out.println("ReadDataThread");
			        InputStream in = socket.getInputStream();
			        
			        // The read blocks until the board sends data or closes the connection. Only
			        // reads of exactly 8 or 19 bytes are decoded below; a read of any other length
			        // is skipped.
			        readLen = in.read(b1);
			        if (readLen < 0) {
			        	break;// 继电器板关闭了连接
			        }
			        System.out.println("线程中收到"+readLen+"字符");
			        Message mes = new Message();
			        // An 8-byte reply starts with two 0x61 bytes and ends with two 0x62 bytes.
			        // Byte 2 is the relay code, using the same table the send runnables use, and
			        // byte 3 is the state: 0x30 for ON and 0x20 for OFF. No checksum is checked
			        // for this frame. Example: 61 61 31 30 .. .. 62 62 produces "01ON".
			        if (readLen == 8 && b1[1] == 0x61 && b1[6] == 0x62
							&& b1[0] == 0x61 && b1[7] == 0x62) {
			        	// The sixteen tests are independent, but byte 2 can equal only one relay
			        	// code, so at most one of them sets obj.
			        	if (b1[2] == 0x31) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "01ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "01OFF";
			    			}
			    		}
			        	if (b1[2] == 0x32) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "02ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "02OFF";
			    			}
			    		}
			        	if (b1[2] == 0x33) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "03ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "03OFF";
			    			}
			    		}
			        	if (b1[2] == 0x34) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "04ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "04OFF";
			    			}
			    		}
			        	if (b1[2] == 0x35) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "05ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "05OFF";
			    			}
			    		}
			        	if (b1[2] == 0x36) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "06ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "06OFF";
			    			}
			    		}
			        	if (b1[2] == 0x37) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "07ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "07OFF";
			    			}
			    		}
			        	if (b1[2] == 0x38) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "08ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "08OFF";
			    			}
			    		}
			        	if (b1[2] == 0x39) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "09ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "09OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3a) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "10ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "10OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3b) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "11ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "11OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3c) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "12ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "12OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3d) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "13ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "13OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3e) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "14ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "14OFF";
			    			}
			    		}
			        	if (b1[2] == 0x3f) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "15ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "15OFF";
			    			}
			    		}
			        	// Relay 16 uses the code 0x30, matching what both send runnables put in
			        	// byte 2 for "16".
			        	if (b1[2] == 0x30) {
			    			if (b1[3] == 0x30) {
			    				mes.obj = "16ON";
			    			} else if (b1[3] == 0x20) {
			    				mes.obj = "16OFF";
			    			}
			    		}
			        	mes.what = 1;
			        	// A relay code or state not listed above leaves obj null and sends nothing.
			        	if (mes.obj != null) {
			        		handler.sendMessage(mes);
			        	}
			        	
			        }
						// A 19-byte status frame must start with '#', end with '*' at index 18,
						// and have byte 17 equal to the sum of bytes 1 to 16. The bytes are
						// widened to int before adding, so the sum is never truncated and can only
						// match when it lies between -128 and 127. Example: sixteen bytes of 2 sum
						// to 32, so byte 17 must be 32.
						if (readLen == 19 && b1[0] == '#'
								&& b1[18] == '*'
								&& b1[1] + b1[2] + b1[3] + b1[4] + b1[5] + b1[6]
										+ b1[7] + b1[8] + b1[9] + b1[10]
										+ b1[11] + b1[12] + b1[13] + b1[14]
										+ b1[15] + b1[16] == b1[17]) {
							
							mes.what = 2;
							mes.obj = b1.clone();
							handler.sendMessage(mes);
						}
						try {
							// The pause limits the loop to about two reads per second. Clearing
							// flag therefore takes effect only after the next read returns and
							// this pause ends.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
		    } catch (IOException e1) {
				// A failed connection or read ends the reader for good; the labels stop updating
				// until a new instance of the activity starts another reader.
				e1.printStackTrace();
			} finally {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Relay number "01" to "16" set in onClick and handed to TurnOnThread or TurnOffThread as the
	 * name of the thread that runs it. It is static, so every instance shares one value.
	 */
	public static String strJDQ = "";
	/**
	 * Works like TurnOnThread but writes the off state. It maps only the names "01" to "16", so
	 * any other thread name leaves byte 2 at 0x01.
	 */
	Runnable TurnOffThread = new Runnable() {
		@Override
		public void run() {
			String strJDQ = Thread.currentThread().getName();
			Socket socket = null;
		    try { 
		        socket = new Socket(serverAddr, port); 
		        OutputStream outputStream = socket.getOutputStream(); 
		        String strSend="";
		        // buffer[2]: 继电器编号, buffer[3]: 开/关, buffer[5]: 校验和
		        byte[] buffer = new byte[] { '#', '*', 0x01, '0', 0x01,
						0x01, '*', '#' };
				if (strJDQ.equals("01")) {
					buffer[2] = 0x31;
				} else if (strJDQ.equals("02")) {
					buffer[2] = 0x32;
				} else if (strJDQ.equals("03")) {
					buffer[2] = 0x33;
				} else if (strJDQ.equals("04")) {
					buffer[2] = 0x34;
				} else if (strJDQ.equals("05")) {
					buffer[2] = 0x35;
				} else if (strJDQ.equals("06")) {
					buffer[2] = 0x36;
				} else if (strJDQ.equals("07")) {
					buffer[2] = 0x37;
				} else if (strJDQ.equals("08")) {
					buffer[2] = 0x38;
				} else if (strJDQ.equals("09")) {
					buffer[2] = 0x39;
				} else if (strJDQ.equals("10")) {
					buffer[2] = 0x3a;
				} else if (strJDQ.equals("11")) {
					buffer[2] = 0x3b;
				} else if (strJDQ.equals("12")) {
					buffer[2] = 0x3c;
				} else if (strJDQ.equals("13")) {
					buffer[2] = 0x3d;
				} else if (strJDQ.equals("14")) {
					buffer[2] = 0x3e;
				} else if (strJDQ.equals("15")) {
					buffer[2] = 0x3f;
				} else if (strJDQ.equals("16")) {
					buffer[2] = 0x30;
				}
				// 0x20 is the off state, the value ReadDataThread reads as OFF. Example checksum
				// for relay 01: 0x31 + 0x20 + 0x01 = 0x52.
				buffer[3] = 0x20;
				buffer[5] = (byte) (buffer[2] + buffer[3] + buffer[4]);
		        InputStream inputStream = new ByteArrayInputStream(buffer); 
		        int tmp = -1; 
		        while((tmp = inputStream.read(buffer)) != -1){ 
		        	outputStream.write(buffer, 0, tmp); 
		        	String s="";
		        	for (int i = 0; i < buffer.length; i++) {
		        		 s=" "+Integer.toHexString(buffer[i]);
		        		 strSend=strSend+s;
					}
		        } 
		        outputStream.flush(); 
		    } catch (UnknownHostException e) { 
		        e.printStackTrace(); 
		    } catch (IOException e) { 
		        e.printStackTrace(); 
		    }finally{ 
		        try { 
		            if (socket != null) {
		                socket.close(); 
		            }
		        } catch (IOException e) { 
		            e.printStackTrace(); 
		        } 
		    }
		}
	};
}
