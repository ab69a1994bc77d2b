/*
 * Drives a Bluetooth LE bulb search screen. It checks for LE support, asks to turn Bluetooth on,
 * starts BulbBLEService and has the service scan in a loop. Found devices become BulbDevItem rows
 * in one layout, and rows that report connected move to a static list shown in a second layout, so
 * they are still listed after the activity is closed and reopened. The service reports back only
 * through broadcasts, which the receiver routes by device address to the matching row. The
 * receiver is registered in initView and unregistered in onDestroy, and both the back button and
 * onDestroy move connected rows into the static list.
 */
package com.tordatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.BulbBLEService;
import com.tordatia.widget.BulbDevItem;

import java.util.ArrayList;
import java.util.List;

public class BulbSearchActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back ;
	private LinearLayout search ;
    private LinearLayout mDevLinearLayout ;
    private LinearLayout connectedLinearLayout ;//连接着的灯泡列表
    /**
     * Rows found by this instance's scans; unlike the connected list, it starts empty each time
     * the activity is created.
     */
    private List<BulbDevItem> lstDevices = new ArrayList<BulbDevItem>() ;//蓝牙搜索刷新出来的蓝牙设备列表
    /**
     * Static, so rows outlive the activity instance; initView re-adds them to the connected
     * layout, and reFleshDev destroys and clears them.
     */
    private static List<BulbDevItem> connectedlstDevicesBulb = new ArrayList<BulbDevItem>() ;//已经连接 的蓝牙设备列表
    /**
     * Assigned outside this class; when it is still null at initView, no scan is started and only
     * a toast is shown.
     */
    public static BulbBLEService mBLEServiceInstanceBulb = null ;//BulbBLEService 实例
    private static BulbSearchActivity mInstance ;
    /**
     * Returns the instance whose initView ran last; the field is set there and never reset in this
     * class.
     */
    public static BulbSearchActivity getSelf() {
        return mInstance;
    }
    //按照bluetoothDevice对象寻找其对应的BulbDevItem
    private BulbDevItem getBulbDevItem(BluetoothDevice dev){
    	BulbDevItem retItem = null ;
    	for(int i = 0 ; i < lstDevices.size(); i ++){
    		BulbDevItem tmpItem = lstDevices.get(i) ;
    		// Matches by address against lstDevices, then the connected list. Returns the last
    		// match, or null when nothing matches.
    		if(tmpItem.getDevAddress().equals(dev.getAddress())){
    			retItem = tmpItem ;
    		}
    	}
    	for(BulbDevItem tmpItem : connectedlstDevicesBulb){
    		if(tmpItem.getDevAddress().equals(dev.getAddress())){
    			retItem = tmpItem ;
    		}
    	}
    	return retItem ;
    }
    /**
     * initialize runs before initView, so the service is started and the Bluetooth enable request
     * is issued before the rows are rebuilt and a scan is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_bulb);
        initialize();
        initView();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBulbGattUpdateReceiver);
		// However the screen is left, connected items move to the static list for the next visit.
		swapToConnectedList();
		if(connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		if(mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
	}

	/**
	 * Rebuilds both layouts from the lists, then registers the receiver and starts scanning. The
	 * registration has to happen here because onDestroy unregisters the receiver unconditionally.
	 */
	private void initView() {
		mDevLinearLayout = (LinearLayout) findViewById(R.id.id_bulb_dev_linearlayout);
		connectedLinearLayout = (LinearLayout) findViewById(R.id.connected_bulb_dev_linearlayout) ;
		if(mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
		mInstance = this;
		//每次进入到这个界面时都先将已经连接着的设备加入到本界面显示出来
		if(connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		// onDestroy detached these static rows from the previous instance's layout, which lets
		// them be added to this one; addView throws if a view still has a parent.
		if(!connectedlstDevicesBulb.isEmpty()){
			for (int i = 0; i < connectedlstDevicesBulb.size(); i++) {
				connectedLinearLayout.addView(connectedlstDevicesBulb.get(i));
			}
		}
		if(!lstDevices.isEmpty()){
			for (int i = 0 ; i < lstDevices.size() ; i ++){
				mDevLinearLayout.addView(lstDevices.get(i));
			}
		}
		if(lstDevices.isEmpty()){
			System.out.println("xiyou  先进入这一步");
		}
		registerReceiver(mBulbGattUpdateReceiver, makeGattUpdateIntentFilter());
		Log.i("sno", "mActivity registerReceiver mGattUpdateReceiver ");
		// Turns looping on before starting the scan, the same order reFleshDev uses.
		if(mBLEServiceInstanceBulb != null){
			System.out.println("xiyou  come into mBleservice =! bull");
			mBLEServiceInstanceBulb.setScanLoop(true);
			mBLEServiceInstanceBulb.startScanBle();
		}
		else{
			Toast.makeText(this, "mBlEServiceInstanceBulb 为空", Toast.LENGTH_SHORT).show();
		}
		back = (RelativeLayout) findViewById(R.id.back_search_bulb);
		search = (LinearLayout) findViewById(R.id.search_bulb);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	private BluetoothAdapter mBluetoothAdapter ;
	/**
	 * Always returns true; onCreate does not read the result.
	 */
	@SuppressLint("NewApi")
	private boolean initialize(){
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			Toast.makeText(this,"错误！当前设备部支持蓝牙4.0BLE通信。",Toast.LENGTH_SHORT).show();
			finish();
		}
		//初始化Bulbtooth适配器。
		final BluetoothManager bluetoothManage = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManage.getAdapter();
		// A missing adapter and a disabled one both lead to the system enable request, sent with
		// request code 1.
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1) ;
			System.out.println("xiyou BluetoothAdapter 请求成功");
		}
		//开启服务
		mServiceIntent = new Intent(this,BulbBLEService.class) ;
		startService(mServiceIntent);
		return true ;
	}
	
	ProgressDialog mProgressDialog ;
	/**
	 * Back moves connected rows to the static list before finish(). onDestroy does the same, so
	 * its second pass finds nothing left to move.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_search_bulb:
			swapToConnectedList() ;
			finish();
			break ;
		case R.id.search_bulb:
			reFleshDev();
			break ;
		default:
			break ;
		}
		
	}
	/**
	 * Full reset: every row in both lists gets onDestoryDev, connected bulbs included, then both
	 * lists and both layouts are emptied.
	 */
	public void reFleshDev() {
		for(int i = 0; i < lstDevices.size(); i ++){
			BulbDevItem tmpItem = lstDevices.get(i);
			tmpItem.onDestoryDev();
		}
		lstDevices.clear();
		for(int i = 0; i < connectedlstDevicesBulb.size(); i ++){
			BulbDevItem tmpItem = connectedlstDevicesBulb.get(i);
			tmpItem.onDestoryDev();
		}
		connectedlstDevicesBulb.clear();
		if(mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
		if(connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		if(mBLEServiceInstanceBulb != null){
			mBLEServiceInstanceBulb.stopScanBle();
		}
		// The scan is stopped now and restarted 1000 ms later on the current thread's looper. The
		// delayed task checks the service again, because the static field can change within that
		// second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mBLEServiceInstanceBulb != null){
					mBLEServiceInstanceBulb.setScanLoop(true);
					mBLEServiceInstanceBulb.startScanBle();
				}
			}
		}, 1000);
	}
	/**
	 * Action strings broadcast by the service. The receiver compares them with equals, and
	 * makeGattUpdateIntentFilter must list each one for it to arrive.
	 */
	public final static String ACTION_BLE_FOUND_DEVICE = "com.example.bluetooth.le.ACTION_FOND_DEVICE";
    public final static String ACTION_BLE_RECV_DATA = "com.example.bluetooth.le.ACTION_RCV_DATA";
    public final static String ACTION_BLE_DEV_CONNECTED = "com.example.bluetooth.le.ACTION_DEV_CONNECTED";
    public final static String ACTION_BLE_DEV_DISCONNECTED = "com.example.bluetooth.le.ACTION_DEV_DISCONNECTED";
    public final static String ACTION_BLE_CONNECT_ERROR = "com.example.bluetooth.le.ACTION_CONNECT_ERROR" ;
    public final static String ACTION_BLE_DISCONNECT_GATT_ERROR = "com.example.bluetooth.le.ACTION_BLE_DISCONNECT_GATT_ERROR" ;
    public final static String ACTION_BLE_CONNECTED_GATT_ERROR = "com.example.bluetooth.le.ACTION_BLE_CONNECTED_GATT_ERROR" ;
    public static final String ACTION_BLE_CONNECT_TIMEOUT = "com.example.bluetooth.le.ACTION_BLE_CONNECT_TIMEOUT";
    public static final String ACTION_DEV_NOT_RECOGNITION = "com.example.bluetooth.le.ACTION_STOP_SCAN";
    
    public static final String ACTION_BLE_SEND_ALLPASSWORD = "com.example.bluetooth.le.ACTION_BLE_SEND_PASSWORD";
	Intent mServiceIntent ;
	private final BroadcastReceiver mBulbGattUpdateReceiver = new BroadcastReceiver(){
		public void onReceive(Context context,Intent intent){
			// Any incoming broadcast, whatever its action, first dismisses an open progress
			// dialog.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
				mProgressDialog = null ;
			}
			String action = intent.getAction();
			if (ACTION_BLE_FOUND_DEVICE.equals(action)) {
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				// A broadcast with no device, or one that arrives before initView has found the
				// layout, is dropped.
				if(dev != null && mDevLinearLayout != null){
					BulbDevItem devItem = null ;
					//扫描刷新出bluetoothDevice以后将其加入到device列表中，这个过程中防止重复刷新
					for(BulbDevItem item : lstDevices){
						if(item.getDevAddress().equals( dev.getAddress()  ) ){
							devItem = item ;
							break ;
						}
					}
					//如果扫描刷新出bluetoothDevice 已在连接成功后的设备列表中，也不重复加入
					for(BulbDevItem item : connectedlstDevicesBulb){
						if(item.getDevAddress().equals( dev.getAddress()  ) ){
							devItem = item ;
							break ;
						}
					}
					// A device already in either list, matched by address, is skipped, so repeated
					// scan hits for one bulb give a single row. For example, a bulb reported three
					// times gets its row on the first report, and the next two are ignored.
					if(devItem == null){
						BulbDevItem devicesItem = new BulbDevItem(BulbSearchActivity.this ,   dev);
						mDevLinearLayout.addView(devicesItem);
						lstDevices.add(devicesItem);
					}
				}
			}
			else if (ACTION_BLE_DEV_CONNECTED.equals(action)){
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				// The row sends its check and becomes connected when the bulb answers.
				BulbDevItem tmpItem = getBulbDevItem(dev) ;
				if(tmpItem != null){
					tmpItem.setCheckPkg();
				}
			}
			else if(ACTION_DEV_NOT_RECOGNITION.equals(action)){
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.setDisconnect();
				}
				Toast.makeText(BulbSearchActivity.this, "设备无法识别.", Toast.LENGTH_LONG).show();
			}
			else if(ACTION_BLE_CONNECT_ERROR.equals(action)){
				//设备连接错误的原因可以根据errorCode来推测
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				// Defaults to 0 when the broadcast carries no ErrorCode extra.
				int errorCode = intent.getIntExtra("ErrorCode", 0) ;
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.setDisconnect();
				}
			}
			else if(ACTION_BLE_CONNECT_TIMEOUT.equals(action)){
				System.out.println("xiyou  发生了蓝牙连接超时的错误");
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.connectTimeOut();
				}
			}
			else if(ACTION_BLE_CONNECTED_GATT_ERROR.equals(action)){
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.setDisconnect();
				}
			}
			else if(ACTION_BLE_DISCONNECT_GATT_ERROR.equals(action)){
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.setDisconnect();
				}
			}
			else if(ACTION_BLE_DEV_DISCONNECTED.equals(action)){
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.setDisconnect();
				}
			}
			else if (ACTION_BLE_RECV_DATA.equals(action)){
				//把接收到的数据交给对应的设备项解析
				BluetoothDevice dev = intent.getParcelableExtra("BluetoothDevice");
				byte[] rcvData = intent.getByteArrayExtra("RCV_DATA");
				BulbDevItem tmpItem = getBulbDevItem(dev);
				if(tmpItem != null){
					tmpItem.parseRcvData(rcvData);
				}
			}
			
		}
		
	};
	 /**
	  * ACTION_BLE_SEND_ALLPASSWORD is registered here, but the receiver has no branch for it, so
	  * it only triggers the dialog cancel.
	  */
	 private static IntentFilter makeGattUpdateIntentFilter() {
	        final IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(ACTION_BLE_FOUND_DEVICE);
	        intentFilter.addAction(ACTION_BLE_RECV_DATA);
	        intentFilter.addAction(ACTION_BLE_DEV_CONNECTED);
	        intentFilter.addAction(ACTION_BLE_DEV_DISCONNECTED);
	        intentFilter.addAction(ACTION_BLE_CONNECT_ERROR);
	        intentFilter.addAction(ACTION_BLE_DISCONNECT_GATT_ERROR);
	        intentFilter.addAction(ACTION_BLE_CONNECTED_GATT_ERROR);
	        intentFilter.addAction(ACTION_BLE_CONNECT_TIMEOUT);
	        intentFilter.addAction(ACTION_DEV_NOT_RECOGNITION);
	        intentFilter.addAction(ACTION_BLE_SEND_ALLPASSWORD);
	        return intentFilter;
	 }
	 public final static String ACTION_BLEGATT_SENDCHECKPKG = "com.example.bluetooth.le.ACTION_BLEGATT_SENDCHECKPKG";
	 public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	 /**
	  * Moves connected rows from lstDevices to the static list, one per call. The loop stops at
	  * the first connected row, that row is removed, and the method recurses until a pass finds
	  * none. With rows A (connected), B and C (connected), the first call moves A, the second
	  * moves C, and the third finds none and returns. Only the lists change; the views stay in
	  * their layouts.
	  */
	 public void swapToConnectedList(){
		BulbDevItem connDevice = null ;
		for(int i = 0 ; i < lstDevices.size(); i ++){
			BulbDevItem tmpItem = lstDevices.get(i);
			if(tmpItem.isConnected()){
				connectedlstDevicesBulb.add(tmpItem);
				connDevice = tmpItem ;
				break ;
			}
		}
		if(connDevice != null){
			lstDevices.remove(connDevice);
			swapToConnectedList();
		}
	 }
	 /**
	  * Returns the static list itself, so any change the caller makes alters what every instance
	  * displays and what reFleshDev clears.
	  */
	 public List<BulbDevItem> getConnectedList(){
		 return connectedlstDevicesBulb ;
	 }
}
