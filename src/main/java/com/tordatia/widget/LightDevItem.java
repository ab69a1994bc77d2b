/*
 * Inflates one row of the device list for a Bluetooth device and drives its connection and
 * bind-password handshake. A tap either connects through SearchActivity.mBLEServiceInstance or
 * disconnects by hand. The link callbacks bleConnected and bleDisconnect report back, the latter
 * retrying up to a limit unless the user disconnected. sendBondPassWdPackage sends a password
 * stored per device address in SharedPreferences, or asks for one, and resends it every 200 ms
 * until parseRcvData sees an acknowledgement or retries run out. mConnectStatus (0 none, 1
 * connecting, 2 connected) gates these steps, and the row's state text and check icon mirror it.
 */
package com.tordatia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.activity.SearchActivity;
import com.tordatia.app.R;
import com.tordatia.util.CmdSend;

public class LightDevItem extends LinearLayout {

	private LinearLayout light_item;
	TextView text_light;
	private TextView text_state;
	private ImageView img_deviceCheck;


	/**
	 * Counts automatic reconnect attempts since the last successful link; it is reset by
	 * bleConnected and when reConnectDevice gives up.
	 */
	private int errorConnCount;
	private int mConnectStatus;
	private final int connectStatus_NO = 0;
	private final int connectStatus_ING = 1;
	private final int connectStatus_OK = 2;

	private final int CONNECT_TIMEOUT200ms = 200;
	private final int CONNECT_COUNT_MAX = 10;
	private final int ERROR_CONN_MAX = 6;
	private static final int CONNECT_TIMEOUT_MESSAGE = 1;

	/**
	 * Resends left for the current password; sendPasswdPkg refills it to CONNECT_COUNT_MAX on
	 * every call.
	 */
	private int mSendCheckPkgCount;
	/**
	 * Set when the user taps to disconnect, so bleDisconnect does not call reConnectDevice;
	 * bleConnected and reConnectDevice clear it.
	 */
	private boolean isHandDisconnect;// 判断是否是手动掉线

	private Activity mActivity;
	private BluetoothDevice mDevice;
	private Object obj;

	private CmdSend mCmdSend;
	TextView mTvHint;
	private Handler mConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_TIMEOUT_MESSAGE:
				if (mConnectStatus != connectStatus_OK) {
					Log.i("sno", mDevice.getAddress() + " passwd发送超时."
							+ "再次发送..");

					// Worked count: sendPasswdPkg sets 10 and schedules the first check at 200 ms.
					// Each check with a positive count resends, so after 10 resends the 11th
					// check, at about 2200 ms, finds 0 and gives up.
					if (mSendCheckPkgCount > 0) {
						mSendCheckPkgCount--;
						// 重发时保留剩余次数
						int remaining = mSendCheckPkgCount;
						sendPasswdPkg(mBondPasswd);
						mSendCheckPkgCount = remaining;
						mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
						Message msg1 = mConnectHandler.obtainMessage(CONNECT_TIMEOUT_MESSAGE);
						mConnectHandler.sendMessageDelayed(msg1, CONNECT_TIMEOUT200ms);
					} else {
						// 重发次数用完: 新密码则断开,否则视为已连接
						if (isNewPasswd) {
							// A password just typed into the dialog that got no acknowledgement is
							// not saved, and the item drops.
							setDisconnect();
						} else {
							// A stored password that got no reply is treated as accepted.
							setConnected();
						}
					}
				}
				break;
			default:
				;
			}
			super.handleMessage(msg);
		}
	};

	public LightDevItem(Activity acty, BluetoothDevice dev) {
		super(acty);
		mActivity = acty;
		mDevice = dev;
		initViews();
		mCmdSend = CmdSend.getInstance();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_search_list_item, this);
		light_item = (LinearLayout) findViewById(R.id.light_item); // 设备item项目
		text_state = (TextView) findViewById(R.id.text_state);//"未连接"或者"已连接"
		img_deviceCheck=(ImageView) findViewById(R.id.deviceCheck);
		
		text_light = (TextView) findViewById(R.id.text_light); // 灯名称
		text_light.setText(mDevice.getName());
		light_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than not-connected, including a connect still in progress,
				// counts as a request to disconnect. The flag is set afterwards so bleDisconnect
				// will not reconnect.
				if (mConnectStatus != connectStatus_NO) {
					setDisconnect();
					isHandDisconnect = true;
				} else {
					startConnect(false);
				}

			}
		});

		mConnectStatus = connectStatus_NO;
		isHandDisconnect = false;
	}

	/**
	 * isSendPasswd is passed through to connectBle. The item moves to connecting only when the
	 * service exists; otherwise its state stays unchanged and the call is only logged.
	 */
	public void startConnect(boolean isSendPasswd) {
		if (SearchActivity.mBLEServiceInstance == null) {
			Log.e("sno", "DeviceFragment.mBLEServiceInstance===null");
		} else {

			SearchActivity.mBLEServiceInstance.connectBle(mDevice.getAddress(), isSendPasswd);
			mConnectStatus = connectStatus_ING;
		}
	}

	public String getDevAddress() {
		return mDevice.getAddress();
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public boolean isConnected() {
		return mConnectStatus == connectStatus_OK;
	}

	// 断开连接并重置显示状态
	public void setDisconnect() {
		// The BLE disconnect is requested only if a link was started, but the row is always reset
		// and the device always removed from the service's connected list.
		// SearchActivity.mBLEServiceInstance must therefore be set whenever this runs.
		if (mConnectStatus != connectStatus_NO) {
			SearchActivity.mBLEServiceInstance.disconnectBle(mDevice);
		}

		mConnectStatus = connectStatus_NO;
		text_state.setText("未连接");
		img_deviceCheck.setVisibility(View.GONE);
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		setHintText("");
		SearchActivity.mBLEServiceInstance.removeFromConnectGattArray(mDevice);
	}

	public void bleDisconnect() {
		if (!isHandDisconnect) {
			reConnectDevice();
		}
	}

	/**
	 * Link-up callback: clears the manual flag and the retry count, then marks the item connected
	 * without waiting for a password reply.
	 */
	public void bleConnected() {
		mConnectStatus = connectStatus_ING;
		isHandDisconnect = false;
		errorConnCount = 0;
		setConnected();
	}

	/**
	 * With ERROR_CONN_MAX at 6, calls with the count at 0 through 6 each try again, giving seven
	 * attempts. The eighth call finds 7, disconnects and resets the count for the next manual
	 * connect.
	 */
	public void reConnectDevice() {
		if (errorConnCount > ERROR_CONN_MAX) {
			setDisconnect();
			errorConnCount = 0;
		} else {
			isHandDisconnect = false;
			mConnectStatus = connectStatus_NO;
			mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
			SearchActivity.mBLEServiceInstance.connectBle(mDevice.getAddress(), false);
			errorConnCount++;
		}
	}

	/**
	 * Cancels any pending password timeout so the retry handler cannot later disconnect or resend,
	 * then registers the device with the service and shows the connected row.
	 */
	public void setConnected() {
		mConnectStatus = connectStatus_OK;
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		setHintText(mDevice.getAddress());
		SearchActivity.mBLEServiceInstance.addToConnectGattArray(mDevice);
		text_state.setText("已连接");
		img_deviceCheck.setVisibility(View.VISIBLE);
	}

	public void sendBondPassWdPackage() {
		mConnectStatus = connectStatus_ING;
		getPasswdAndSend();
	}

	public void setHintText(String text) {
		if (mTvHint != null) {
			mTvHint.setText(text);
		}
	}

	/**
	 * The password being tried and whether it came from the dialog; saveBondPasswd stores it only
	 * after the device acknowledges, then clears both.
	 */
	String mBondPasswd = "";
	boolean isNewPasswd = false;

	/**
	 * A null lookup means nothing is saved for this address, so the user is asked; otherwise the
	 * stored password is sent without a prompt.
	 */
	private void getPasswdAndSend() {
		String passwd = getBondPasswd();
		if (passwd == null) {
			showBondPasswdDialog("请输入绑定密码");
		} else {
			sendPasswdPkg(passwd);
		}
	}

	/**
	 * Each call restarts the retry budget and the single pending 200 ms timeout, and remembers
	 * passwd so the timeout handler can resend it.
	 */
	private void sendPasswdPkg(String passwd) {
		byte[] test = mCmdSend.getBondPassWdArray(passwd);
		SearchActivity.mBLEServiceInstance.sendDataToAddress(test, mDevice);
		mSendCheckPkgCount = CONNECT_COUNT_MAX;
		mBondPasswd = passwd;
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		Message msg = mConnectHandler.obtainMessage(CONNECT_TIMEOUT_MESSAGE);
		mConnectHandler.sendMessageDelayed(msg, CONNECT_TIMEOUT200ms);
	}

	// 打印接收数据
	private void printRcvData(String hint, byte[] data) {
		// 打印,测试用
		String printStr = mDevice.getAddress();
		printStr += " >>> ";
		printStr += Integer.toString(data.length);
		printStr += "hex:";
		for (int i = 0; i < data.length; i++) {
			int v = data[i] & 0xFF;
			printStr += Integer.toHexString(v);
			printStr += " ";
		}
		Log.i("sno", hint + printStr);
	}

	// 解析设备返回的数据包
	public void parseRcvData(byte[] data) {
		printRcvData("recvData is:", data);
		// At least nine bytes are needed because the type at index 4, the flag at 5 and the code
		// at 7 are read; shorter packets only log and toast.
		if (data.length > 8) {
			if (mCmdSend.checkRcvData(data)) {  //验证接收到的数据包是否正确
				// data[5]不为0时需先解密
				int index = data[5] & 0xFF;
				if (index > 0) {
					mCmdSend.DecryptCode(data);  //解密数据
					printRcvData("DecryptCode is:", data);
				}

				// 判断设备返回
				if (data[4] == (byte) 0x01) {
					if (mConnectStatus == connectStatus_ING) {
						setConnected(); // 将item状态设置为连接状态
						if (isNewPasswd) {
							saveBondPasswd(mBondPasswd);
							isNewPasswd = false;
						}
					}
				} else if (data[4] == (byte) 0x45) {// 判断错误码
					// Error reply: code 0x04 drops the link, and 0x05 cancels the resend timer so
					// retries stop before prompting again. Any other code is only shown.
					Log.i("sno", "接收数据错误, 错误码是:" + data[7]);
					if (data[7] == (byte) 0x04) { // 错误码：0x04接收数据错误:无此设备
						Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_error_no_device), Toast.LENGTH_SHORT).show();
						setDisconnect();
					} else if (data[7] == (byte) 0x05) { // 0x05接收数据错误:密码错误
						mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
						showBondPasswdDialog("绑定密码错误,请输入新的密码.");
					} else {
						Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_code_is) + data[7],
								Toast.LENGTH_SHORT).show();
					}
				} else if (data[4] == (byte) 0x55) {
					Log.i("sno", mActivity.getString(R.string.recv_data_erroe_no_define_type));
					Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_no_define_type),
							Toast.LENGTH_SHORT).show();
				} else if (data[4] == (byte) 0x47) {
					// Success reply: the confirmed command is logged as the character in data[7].
					// The name and password changes end with a disconnect so the user reconnects
					// with the new setting.
					String cmd = String.format("%c", data[7]);
					Log.i("sno", mActivity.getString(R.string.recv_data_success_cmd_is) + cmd);
					if(data[7] == (byte) 0x4E){
						Toast.makeText(mActivity, "设置名字成功,请重连设备.", Toast.LENGTH_SHORT).show();
						setDisconnect();
					} else if (data[7] == (byte) 0x50) {       //判断修改亮灯设备密码是否成功
						Toast.makeText(mActivity, "设置密码成功,请重连设备.", Toast.LENGTH_SHORT).show();
						setDisconnect();
					} else if(data[7] == (byte) 0x43) {
						Toast.makeText(mActivity, mDevice.getAddress() + " 设置多个颜色值成功.",
								Toast.LENGTH_SHORT).show();
					}
					
				}
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_parse_pkg_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.i("sno", "接收数据包不完整.");
			Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_data_no_complete),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 断开BLE 设备.
	public void onDestoryDev() {
		// Null-checks the service and the handler so it can run during teardown. Unlike
		// setDisconnect, it leaves the row text and the service's connected list untouched.
		if (mConnectStatus != connectStatus_NO && SearchActivity.mBLEServiceInstance != null) {
			SearchActivity.mBLEServiceInstance.disconnectBle(mDevice);
		}
		if (mConnectHandler != null) {
			mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		}

		mConnectStatus = connectStatus_NO;
	}

	private void showBondPasswdDialog(String strHint) {
		final EditText input = new EditText(mActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// The later setNegativeButton call takes over this button, so cancelling runs
		// setDisconnect.
		builder.setTitle(strHint).setView(input).setNegativeButton("Cancel", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Marks the typed text as a new password, so it is saved only on acknowledgement
				// and a retry timeout ends in disconnect; an empty entry is sent as is.
				isNewPasswd = true;
				mBondPasswd = input.getText().toString();
				sendPasswdPkg(mBondPasswd);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setDisconnect();
			}
		});
		builder.show();
	}

	private void saveBondPasswd(String passwd) { // 保存绑定密码
		// Stored per device address in the private "data" preferences file, under the same key
		// getBondPasswd and removeBondPasswd build. commit writes synchronously before the fields
		// are cleared.
		String strKey = "BondPasswd+" + mDevice.getAddress();
		SharedPreferences sharedatas = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedatas.edit();
		sharedata.putString(strKey, passwd);
		sharedata.commit();
		mBondPasswd = "";
		isNewPasswd = false;
	}

	private String getBondPasswd() { // 获取设备绑定密码
		String data;
		SharedPreferences sharedatas = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		String strKey = "BondPasswd+" + mDevice.getAddress();
		// The null default lets getPasswdAndSend tell a missing password from a stored empty one.
		data = sharedatas.getString(strKey, null);
		return data;
	}

	private void removeBondPasswd() { // 删除设备绑定密码,暂未使用
		String strKey = "BondPasswd+" + mDevice.getAddress();
		SharedPreferences sharedatas = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedatas.edit();
		sharedata.remove(strKey).commit();
	}
}
