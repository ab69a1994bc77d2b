/*
 * Shows one scanned bulb as a list row and tracks its link through three states: not connected,
 * connecting and connected. A tap on the row calls startConnect or setDisconnect on the BLE
 * service held in BulbSearchActivity. That service reports back through bleConnected,
 * bleDisconnect and parseRcvData. An unexpected drop leads to reConnectDevice, which retries until
 * errorConnCount passes its limit. A tap-initiated drop sets isHandDisconnect so no retry follows,
 * and entering or leaving the connected state adds the device to, or removes it from, the
 * service's connected list.
 */
package com.tordatia.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.activity.BulbSearchActivity;
import com.tordatia.app.R;
import com.tordatia.util.BulbCmdSend;
import com.tordatia.util.CmdSend;

public class BulbDevItem extends LinearLayout {
	private Activity mActivity;
	private BluetoothDevice mDevice;
	TextView mTvHint;
	private LinearLayout bulb_item;
	private ImageView img_deviceCheck;
	TextView text_bulb;
	private TextView text_state_bulb;
	private BulbCmdSend mBulbCmdSend;
	private int errorConnCount;			//设备长时间无法连接断开错误计数,若过多取消该设备连接，使设备状态显示为"未连接"
	private int mSendCheckPkgCount;		//判断设备连接丢失次数，当多次无法获得判断指令接收时，判断设备连接丢失
	private int mConnectStatus;			//记录设备连接状态
	private boolean isHandDisconnect;	//设备手动断开标志，手动断开时为true
	
	private final int connectStatus_NO = 0;//设备未连接
	private final int connectStatus_ING = 1;//设备正在连接中.
	private final int connectStatus_OK = 2;//设备连接完成.
	private static final int CONNECT_TIMEOUT_MESSAGE = 0x01;
	private final int CONNECT_TIMEOUT200ms = 200;
	private final int CONNECT_COUNT_MAX = 10;
	private final int ERROR_CONN_MAX = 6;
	/**
	 * The handler is bound to the Looper of the thread that constructs this item. Each tick either
	 * stops because the link is already connected, or decrements mSendCheckPkgCount and reposts
	 * itself 200 ms later.
	 */
	private Handler mConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_TIMEOUT_MESSAGE:
				if (mConnectStatus == connectStatus_OK)		break;
				if (mSendCheckPkgCount > 0) {
					--mSendCheckPkgCount;
					mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
					Message msg1 = mConnectHandler.obtainMessage(CONNECT_TIMEOUT_MESSAGE);
					mConnectHandler.sendMessageDelayed(msg1, CONNECT_TIMEOUT200ms);
				} else  {					//计数用完，设为已连接.
					setConnected();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public BulbDevItem(Activity acty, BluetoothDevice dev) {
		super(acty);
		mActivity = acty;
		mDevice = dev;
		initViews();
		mBulbCmdSend = BulbCmdSend.getInstance();
	}
	
	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.activity_search_bulb_list_item, this);
		
		bulb_item = (LinearLayout) findViewById(R.id.bulb_item);
		text_state_bulb = (TextView) findViewById(R.id.text_state_bulb);
		img_deviceCheck = (ImageView) findViewById(R.id.deviceCheckBulb);
		
		text_bulb = (TextView) findViewById(R.id.text_bulb);
		text_bulb.setText(mDevice.getName());
		bulb_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConnectStatus != connectStatus_NO) {        //点击后若为正在连接或已连接，断开；若未连接，连接。
					setDisconnect();	
					// The flag is set here so that the disconnect callback which follows sees it,
					// and bleDisconnect then skips the automatic reconnect.
					isHandDisconnect = true;
				}else {
					startConnect(false);
				}
			}
		});
		mConnectStatus = connectStatus_NO;
		isHandDisconnect = false;
	}
	
	/**
	 * Returns without changing state if the service is missing. Otherwise it asks the service to
	 * connect and marks the item as connecting, which bleConnected, an ack in parseRcvData or the
	 * check countdown later turns into connected.
	 */
	public void startConnect(boolean isSendPasswd) {
		if(BulbSearchActivity.mBLEServiceInstanceBulb == null) {
			Log.e("sno", "DeviceFragment.mBLEServiceInstanceBulb===null");
			return ;
		}
		BulbSearchActivity.mBLEServiceInstanceBulb.connectBle(mDevice.getAddress(), isSendPasswd);
		mConnectStatus = connectStatus_ING;
	}
	
	public String getDevAddress() {
		return mDevice.getAddress();
	}
	
	public BluetoothDevice getDevice() {
		return mDevice;
	}
	
	public void setCheckPkg() {   //发送检查包并设置接收超时
		byte[] test = CmdSend.getInstance().getCurrentTimeArray();
		BulbSearchActivity.mBLEServiceInstanceBulb.sendDataToAddress(test, mDevice);
		mSendCheckPkgCount = CONNECT_COUNT_MAX;		//超时计数，每200ms递减一次
		// Example: with the count at 10, ticks at 200 through 2000 ms bring it down to 0. The tick
		// at 2200 ms then calls setConnected, unless the link was marked connected earlier.
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		Message msg1 = mConnectHandler.obtainMessage(CONNECT_TIMEOUT_MESSAGE);
		mConnectHandler.sendMessageDelayed(msg1, CONNECT_TIMEOUT200ms);
	}

	public boolean isConnected() {
		return (mConnectStatus == connectStatus_OK);
	}
	
	public void connectTimeOut() {					//连接超时，断开连接
		Log.i("sno", mDevice.getAddress() + " 设备连接超时...android....");
		setDisconnect();
	}
	
	/**
	 * The service is asked to disconnect only while a link exists or is being made. The UI reset,
	 * the timer cancel and the removal from the service's connected list always run, so a repeat
	 * call only redoes that reset.
	 */
	public void setDisconnect() {
		Log.i("sno", "setDisconnect - device:" + mDevice.getName());
		if(mConnectStatus != connectStatus_NO) {
			BulbSearchActivity.mBLEServiceInstanceBulb.disconnectBle(mDevice);
		}
		mConnectStatus = connectStatus_NO;
		
		System.out.println("    未连接      。。。。。。。。");
		text_state_bulb.setText("未连接");
		img_deviceCheck.setVisibility(View.GONE);
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		setHintText("");
		BulbSearchActivity.mBLEServiceInstanceBulb.removeFromConnectGattArray(mDevice);
	}
	
	public void bleDisconnect(){           		//描述：被动断开，若不是用户手动断开，重新连接，否则设置为未连接,不需要断开。
		if (!isHandDisconnect) {
			reConnectDevice();
		}
	}
	
	/**
	 * Clears the hand-disconnect flag and the retry count, so a later unexpected drop gets the
	 * full set of retries again, then marks the item connected.
	 */
	public void bleConnected(){					//蓝牙连接回调函数
		mConnectStatus = connectStatus_ING;		
		isHandDisconnect = false;	
		errorConnCount = 0;
		setConnected();
	}
	
	public void reConnectDevice() {			//描述：不需要断开，因为是异常断开，若重连次数达到max，设置取消连接，否则重连。
		// Example: errorConnCount starts at 0 and rises after each retry, so retries run at counts
		// 0 through 6, seven in all. The eighth drop without a successful connect gives up and
		// resets the count.
		if (errorConnCount > ERROR_CONN_MAX) {
			setDisconnect();											//需要用户主动点击设备重新连接
			errorConnCount = 0;
		}else {			
			isHandDisconnect = false;
			mConnectStatus = connectStatus_NO;   //需连接之前释放，设备可重连
			mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
			BulbSearchActivity.mBLEServiceInstanceBulb.connectBle(mDevice.getAddress(), false);
			errorConnCount++;
		}
	}
	

	/**
	 * This is the end point of the countdown, of an ack in parseRcvData and of bleConnected, and
	 * it cancels any pending countdown tick.
	 */
	public void setConnected() {
		mConnectStatus = connectStatus_OK;
		mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		setHintText(mDevice.getAddress());
		BulbSearchActivity.mBLEServiceInstanceBulb.addToConnectGattArray(mDevice);
		
		text_state_bulb.setText("已连接");
		img_deviceCheck.setVisibility(View.VISIBLE);
		System.out.println("    已连接      。。。。。。。。");
	}

	public void setHintText(String str) {
		if(mTvHint != null)
			mTvHint.setText(str);
	}

	public void parseRcvData(byte[] data) {
		printRcvData("recvData is:", data);
        // Packets shorter than 9 bytes are rejected before any header byte is read. Byte 4 holds
        // the packet type, byte 5 the content length and byte 7 the command or error code.
        if(data.length > 8) {
        	if(mBulbCmdSend.checkRcvData(data)) {  
        		int contenLen = data[5]&0x00ff;
        		if (contenLen > 0) {
        			// Decryption works in place, so data holds the decoded packet for the checks
        			// below. A zero content length skips it.
        			mBulbCmdSend.DecryptCode(data);
        			printRcvData("DecryptCode is:", data);
        		}
        		// Type 1 completes only a connection that is still connecting; in any other state
        		// it is ignored.
        		if(data[4] == 1) {          
        			if(mConnectStatus == connectStatus_ING) {
        				setConnected();
					}
				}else if(data[4] == 'E') { 
					Log.i("sno", "接收数据错误, 错误码是:" + data[7]);
					// Error code 4 shows a toast and drops the link; other error codes are only
					// logged.
					if(data[7] == 4)  {     
						Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_error_no_device), Toast.LENGTH_SHORT).show();
						setDisconnect();
					}
				}else if(data[4] == 'G') {
					String cmd = String.format("%c", data[7]);
					Log.i("sno", mActivity.getString(R.string.recv_data_success_cmd_is) + cmd);
					// A successful name change ends the link through setDisconnect, while a
					// successful color change only shows a toast.
					if(data[7] == 'N') {    
						// 设置名字成功.
						Toast.makeText(mActivity, "设置名字成功,请重连设备.", Toast.LENGTH_SHORT).show();
						setDisconnect();
					}
					else if(data[7] == 'C') {  	
						// 设置颜色成功
						Toast.makeText(mActivity, mDevice.getAddress() + " 设置多个颜色值成功.", Toast.LENGTH_SHORT).show();
					}
				}
    	    }else {
    	    	Log.i("sno","LightDevItem:  parseRcvData Error, checkData Error");
    	    	Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_parse_pkg_error), Toast.LENGTH_SHORT).show();
    	    }
        }else {
        	Log.i("sno", "接收数据包不完整.");
        	Toast.makeText(mActivity, mActivity.getString(R.string.recv_data_erroe_data_no_complete), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Unlike setDisconnect, this checks the service for null and leaves the views and the
	 * service's connected list untouched; it only releases the link and the timer.
	 */
	public void onDestoryDev(){
		if(mConnectStatus != connectStatus_NO && BulbSearchActivity.mBLEServiceInstanceBulb != null){
	            BulbSearchActivity.mBLEServiceInstanceBulb.disconnectBle(mDevice);
		}
		if (mConnectHandler != null) {
			mConnectHandler.removeMessages(CONNECT_TIMEOUT_MESSAGE);
		}
		mConnectStatus = connectStatus_NO;
	}
	
	/**
	 * Each byte is masked to 0–255 and written as unpadded hex, so 0x0A prints as "a" and 0xFF as
	 * "ff".
	 */
	private void printRcvData(String hint,byte[] data) {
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
}
