/*
 * Inflates one row of the device search list for a Bluetooth device and, when tapped, starts a
 * 10-second connect timeout. mConnectStatus moves between 0 (not connected), 1 (connecting) and 2
 * (connected). The timeout message on mConnectHandler resets it to 0 with a toast unless it has
 * reached 2 first. The item reaches 2 only through sendCheckPackage, setConnected or an
 * acknowledging packet in parseRcvData. setConnected then opens LightActivity with the device name
 * and finishes the hosting activity. Outgoing time commands and incoming packets go through the
 * shared CmdSend instance and SearchActivity.mBLEServiceInstance.
 */
package com.tordatia.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.activity.LightActivity;
import com.tordatia.activity.SearchActivity;
import com.tordatia.app.R;
import com.tordatia.util.CmdSend;

public class CopyOfLightDevItem_backups extends LinearLayout {
	
	private LinearLayout light_item;
	TextView text_light;

	private BluetoothGatt mGatt;

	private int mConnectStatus;
	private final int connectStatus_NO = 0;
	private final int connectStatus_ING  = 1;
	private final int connectStatus_OK = 2;

	/**
	 * Ten seconds in milliseconds; the connect attempt gives up once this passes without reaching
	 * connectStatus_OK.
	 */
	private final int CONNECT_TIMEOUT =10* 1000;
	private static final int CONNECT_TIMEOUT_MESSAGE = 1;

	private Activity mActivity;
	private BluetoothDevice mDevice;
    private Object obj;
    
    private CmdSend mCmdSend;
    /**
     * Created without a Looper argument, so it binds to the creating thread and runs the timeout
     * check on the same looper as the view's click callbacks.
     */
    private Handler mConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_TIMEOUT_MESSAGE:
				// A timeout that arrives after a successful connect is ignored, so the timer never
				// undoes the connected state.
				if (mConnectStatus != connectStatus_OK) {
					setDisconnect();
					Toast.makeText(mActivity, "设备连接超时....", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				;
			}
			super.handleMessage(msg);
		}
	};
    
    // 设备选择监听
	public interface onDevSelectedListener {
		public void onSelected(CopyOfLightDevItem_backups view);
	}
	private onDevSelectedListener mDevSelectedListener = null;
	
	// 选择设备
	public void setOnDevSelectedListener(onDevSelectedListener listener) {
		mDevSelectedListener = listener;
	}
     
	public CopyOfLightDevItem_backups(Activity acty, BluetoothDevice dev) {
		super(acty);
		mActivity = acty;
		mDevice = dev;
		initViews();
		mCmdSend = CmdSend.getInstance();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_search_list_item, this);
		light_item = (LinearLayout) findViewById(R.id.light_item); // 设备item项目
		text_light = (TextView) findViewById(R.id.text_light); // 灯名称
		text_light.setText(mDevice.getName());
		light_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyToast.makeText(mActivity, "请手动连接蓝牙,成功配对后会自动跳转！", Toast.LENGTH_LONG).show();
				troggleConnect();
			}
		});
		mConnectStatus = connectStatus_NO;
	}

	//点击的响应事件
	public void troggleConnect() {
		if(SearchActivity.mBLEServiceInstance==null){
			Log.e("sno", "LightActivity.mBLEServiceInstance===null");
			}else if(mConnectStatus != connectStatus_ING) {	
				if(mConnectStatus==connectStatus_NO) 
				{
					Handler mHandler=new Handler();
					mHandler.postDelayed(new Runnable() {		
					public void run() {
						mConnectStatus=connectStatus_ING;		
						mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
						Message msg = mConnectHandler
								.obtainMessage(CONNECT_TIMEOUT_MESSAGE);
						mConnectHandler.sendMessageDelayed(msg, CONNECT_TIMEOUT);
					}
				},100);
				}
			}
	}

	/**
	 * Formats one byte as two uppercase hex digits. For (byte)0xA7 the masked high part is
	 * sign-extended to -6 after the shift, and findHex maps that back to 10 ('A'). The low part
	 * gives '7', so the result is "A7".
	 */
	public static String byteToString(byte b) {
		byte high, low;
		byte maskHigh = (byte) 0xf0;
		byte maskLow = 0x0f;

		high = (byte) ((b & maskHigh) >> 4);
		low = (byte) (b & maskLow);

		StringBuffer buf = new StringBuffer();
		buf.append(findHex(high));
		buf.append(findHex(low));

		return buf.toString();
	}

	private static char findHex(byte b) {
		int t = new Byte(b).intValue();
		// Undoes the sign extension left by byteToString's shift, so negative nibbles land in
		// 0..15 before picking a digit or letter.
		t = t < 0 ? t + 16 : t;

		if ((0 <= t) && (t <= 9)) {
			return (char) (t + '0');
		}

		return (char) (t - 10 + 'A');
	}

	public BluetoothGatt getGatt() {
		return mGatt;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public String getDevAddress() {
		return mDevice.getAddress();
	}

	//纯粹断开连接，不做操作
	public void setDisconnect(){
		mConnectStatus=connectStatus_NO;
		System.out.println("    未连接      。。。。。。。。");
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
	}
	
	/**
	 * Marks connected at once, which also leaves for LightActivity, and one second later sends the
	 * current-time command through the BLE service.
	 */
	public void sendCheckPackage() {
		mConnectStatus=connectStatus_ING;
		setConnected();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				sendCurrentTime();
			}
		}, 1000);
		
		
	}
    
	/**
	 * Finishing mActivity right after the start means the search list is not kept on the back
	 * stack once a device connects.
	 */
	public void setConnected() {
		mConnectStatus = connectStatus_OK;
		//跳转到LightActivity,并关闭当前Activity
		Intent intent=new Intent();
		intent.putExtra("wifiname", mDevice.getName());
		intent.setClass(mActivity,LightActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
		System.out.println("    已连接      。。。。。。。。");
	}
	
	public void cancelCheckTimeout() {
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
	}

	private void sendCurrentTime() {
		byte[] test = mCmdSend.getCurrentTimeArray();
		printCmdData(test);
		SearchActivity.mBLEServiceInstance.sendData(test);
	}

	/**
	 * Logs each byte as unpadded hex, so 0x05 prints as "5".
	 */
	public  void printCmdData(byte[] array)  {   
		String printStr = "";
	    for(int i = 0;i<array.length;i++){   
	    	int  v = array[i]&0xFF;   
	    	printStr += Integer.toHexString(v);
	    	printStr += " ";
	    }   
	   Log.i("sno", "sendCurrentTime:"+printStr);
	} 
	//解析设备返回的数据包
	public void parseRcvData(byte[] data) {
		String printStr = "len=";
		   printStr += Integer.toString(data.length);
		   printStr += "hex:";
		    for(int i = 0;i<data.length;i++){   
		    	int  v = data[i]&0xFF;   
		    	printStr += Integer.toHexString(v);
		    	printStr += " ";
		    }   
		Log.i("sno", "recv data length:"+printStr);
		// 判断设备返回
		if (data.length > 4 && data[4] == (byte) 0x01) {
			if (mCmdSend.checkRcvData(data)) {
				if (mConnectStatus == connectStatus_ING) {
					setConnected();  //将item状态设置为连接状态
				}
			}else {
				Log.i("sno", "LightDevItem:  parseRcvData Error, checkData Error");
			}
		}
	}
	
	public void onDestoryDev() {
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		mConnectStatus = connectStatus_NO;
	}
 
}
