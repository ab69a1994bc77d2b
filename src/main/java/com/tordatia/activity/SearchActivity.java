/*
 * Lists the Bluetooth LE lights found by a scan and forwards each Bluetooth event to the on-screen
 * item for that device. onCreate first checks BLE support, asks for Bluetooth to be turned on and
 * starts BLEService, then initView builds the rows and registers the broadcast receiver. Items
 * live in two lists: the per-instance lstDevices and the static connectedlstDevices, which
 * outlives the activity so connected lights reappear on the next visit. Each broadcast carries a
 * BluetoothDevice extra, which is matched by address to an item in either list. Leaving the screen
 * moves connected items into the static list, and a refresh destroys every item and restarts the
 * scan after one second.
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
import com.tordatia.util.BLEService;
import com.tordatia.widget.LightDevItem;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener{
	
	
	
	private RelativeLayout back;
	
	private LinearLayout search;
	private LinearLayout mDevLinearLayout;

	private LinearLayout connectedLinearLayout;
	
	    /**
	     * Set in initView to the newest instance; nothing in this class clears it, so getSelf
	     * returns null only before the first initView has run.
	     */
	    private static SearchActivity mInstance;

	    public static SearchActivity getSelf(){
	    	return mInstance;
	    }
	
		/**
		 * lstDevices holds this instance's rows, and the static connectedlstDevices keeps
		 * connected rows across instances; swapToConnectedList moves items between them, so an
		 * item sits in one list at a time.
		 */
		private List<LightDevItem> lstDevices = new ArrayList<LightDevItem>();
		private static List<LightDevItem> connectedlstDevices = new ArrayList<LightDevItem>();
		private BluetoothAdapter mBluetoothAdapter;
		
		public static final String ACTION_BLE_RECV_DATA="com.example.bluetooth.le.ACTION_RCV_DATA";
		
		/**
		 * Every use in this class checks for null first, so the scan calls are skipped while no
		 * service instance is set.
		 */
		public static BLEService mBLEServiceInstance = null;
		/**
		 * Searches lstDevices, then the connected list. Returns null when no address matches;
		 * with duplicates, the last match wins.
		 */
		private  LightDevItem getLightDevItem(BluetoothDevice dev){
			LightDevItem retItem = null;
			
			for (int i = 0; i < lstDevices.size(); i++){
				LightDevItem tmpItem = lstDevices.get(i);
				if (tmpItem.getDevAddress().equals(dev.getAddress())){
					
					retItem = tmpItem;
				}
			}
			for (int i = 0; i < connectedlstDevices.size(); i++){
				LightDevItem tmpItem = connectedlstDevices.get(i);
				if (tmpItem.getDevAddress().equals(dev.getAddress())){
					retItem = tmpItem;
				}
			}
			return retItem;
		}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because Android throws once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		
		// initialize starts BLEService before initView reads mBLEServiceInstance to restart the
		// scan.
		initialize();
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(mGattUpdateReceiver);
		// However the screen is left, connected items move to the static list for the next visit.
		swapToConnectedList();
		// Detaching the rows matters because connected items are static and get added to a new
		// layout later; addView throws IllegalStateException for a view that still has a parent.
		if (this.connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		
		if (mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
	}
	

	
	private void initView() {
		
		this.mDevLinearLayout = (LinearLayout) findViewById(R.id.id_light_dev_linearlayout);
		
		this.connectedLinearLayout = (LinearLayout) findViewById(R.id.connected_light_dev_linearlayout);
		
		if (mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
		mInstance = this;
		
		if (connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		
		// Connected rows from an earlier visit are re-attached first, so they appear in their own
		// section before any rows newly found by the scan.
		if (!connectedlstDevices.isEmpty()){
			for(int i = 0; i < connectedlstDevices.size();i++){
				
				connectedLinearLayout.addView(connectedlstDevices.get(i));
			}
		}
		if (!lstDevices.isEmpty()){
			for(int i = 0; i < lstDevices.size();i++){
				
				mDevLinearLayout.addView(lstDevices.get(i));
			}
		}else{
			System.out.println("xiaoming  先进入这一步");
		}
		// The receiver is registered only after both layouts exist, because the found-device
		// branch adds rows to mDevLinearLayout.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		Log.i("sno", "mActivity registerReceiver mGattUpdateReceiver ");
		// When a service instance is already set, scanning restarts in loop mode right away;
		// otherwise the screen waits for broadcasts.
		if (mBLEServiceInstance != null){
			System.out.println("xiaoming  at this time, mBLEServiceInstant is not null");
			mBLEServiceInstance.setScanLoop(true);
			mBLEServiceInstance.startScanBle();
		}
		
		back=(RelativeLayout)findViewById(R.id.back_search);
		search=(LinearLayout)findViewById(R.id.search_light);
		
		back.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	ProgressDialog mProgressDialog;
	/**
	 * initialise BLE
	 */

	@SuppressLint("NewApi") private boolean initialize() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "错误！当前设备部支持蓝牙4.0BLE通信。", Toast.LENGTH_SHORT).show();
			finish();
		}

		final BluetoothManager bluetoothManage = (BluetoothManager) getSystemService(this.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManage.getAdapter();

		// A null adapter means the device has no Bluetooth; in both that case and the turned-off
		// case, the system enable dialog is shown with request code 1.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
		
		// The service is started even when Bluetooth is still off.
		mServiceIntent = new Intent(this, BLEService.class);
		startService(mServiceIntent);
		return true;
	}

	Intent mServiceIntent;

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_search:
			
			// Moves connected rows into the static list before closing; onDestroy calls it again,
			// but by then no connected item is left in lstDevices.
			swapToConnectedList();
			finish();
			break;
		case R.id.search_light:
			reFleshDev();
			break;
		}
	}

	

	/**
	 * Tears down every item in both lists, including connected ones, by calling onDestoryDev, then
	 * empties the lists and layouts and stops the scan. A fresh loop scan starts 1000 ms later.
	 */
	public void reFleshDev() {
		for (int i = 0; i < lstDevices.size(); i++){
			LightDevItem tmpItem =  lstDevices.get(i);
			tmpItem.onDestoryDev();
		}
		lstDevices.clear();
		
		for (int i = 0; i < connectedlstDevices.size(); i++){
			LightDevItem tmpItem =  connectedlstDevices.get(i);
			tmpItem.onDestoryDev();
		}
		connectedlstDevices.clear();
		
		if (mDevLinearLayout != null){
			mDevLinearLayout.removeAllViews();
		}
		if (connectedLinearLayout != null){
			connectedLinearLayout.removeAllViews();
		}
		
		if (mBLEServiceInstance != null){
			mBLEServiceInstance.stopScanBle();
		}
		// The Handler is bound to the calling thread's looper, so when this runs from onClick the
		// delayed restart also runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mBLEServiceInstance != null){
					mBLEServiceInstance.setScanLoop(true);
					mBLEServiceInstance.startScanBle();
				}
			}
		}, 1000);
	}
	
	
	/**
	 * receiver
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any received action, including ones with no branch below, first cancels and clears
			// the progress dialog.
			if (mProgressDialog != null){
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			String action = intent.getAction();

			if (ACTION_BLE_FOUND_DEVICE.equals(action)){
				
				final BluetoothDevice foundDev = intent.getParcelableExtra("BluetoothDevice");
				
				// A device already in either list gets no new row. For example, a light whose
				// address is in connectedlstDevices leaves findItem non-null, and no second row is
				// added.
				if (foundDev != null && mDevLinearLayout != null){
					
					LightDevItem findItem = null;
					for (int i = 0; i < lstDevices.size(); i++){
						LightDevItem tmpItem = lstDevices.get(i);
						if (tmpItem.getDevAddress().equals(foundDev.getAddress())){
							findItem = tmpItem;
						}
					}
					
					for (int i = 0; i < connectedlstDevices.size(); i++){
						LightDevItem tmpItem = connectedlstDevices.get(i);
						if (tmpItem.getDevAddress().equals(foundDev.getAddress())){
							findItem = tmpItem;
						}
					}
					
					// only add devices that are not listed yet
					if (findItem == null){
						final LightDevItem blItem = new LightDevItem(SearchActivity.this,foundDev);
						mDevLinearLayout.addView(blItem);
						lstDevices.add(blItem);
					}
				}
			}
			
			//send the password 
			else if (ACTION_BLE_SEND_ALLPASSWORD.equals(action)){
				// The matching item builds and sends the bond password packet; a broadcast for an
				// unknown address is ignored.
				final BluetoothDevice foundDev = intent.getParcelableExtra("BluetoothDevice");
				LightDevItem itemAdded = getLightDevItem(foundDev);
				
				if (itemAdded != null){
					itemAdded.sendBondPassWdPackage();
				}
			}
			
			else if (ACTION_BLE_RECV_DATA.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				// The raw bytes go to the item's parser unchanged; they are dropped if no item
				// matches the address.
				byte[] recvData = intent.getByteArrayExtra("RCV_DATA");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.parseRcvData(recvData);
				}
				
				
			}
			
			
			else if (ACTION_BLE_DEV_CONNECTED.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.bleConnected();
				}
			}
			
			else if (ACTION_BLE_CONNECT_ERROR.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				int errCode = intent.getIntExtra("ErrorCode", 0);
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					// A plain connect error only marks the item as disconnected, while a timeout
					// and both GATT error actions below ask the item to reconnect.
					recvItem.setDisconnect();
				}
				
			}else if (ACTION_BLE_CONNECT_TIMEOUT.equals(action)){
				System.out.println("xiaoming  发生了蓝牙连接超时的错误");
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.reConnectDevice();
				}
				
			}
			
			else if (ACTION_BLE_CONNECTED_GATT_ERROR.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.reConnectDevice();
				}
				
			}
			
			else if (ACTION_BLE_DISCONNECT_GATT_ERROR.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.reConnectDevice();
				}
				
			}
			
			
			else if (ACTION_BLE_DEV_DISCONNECTED.equals(action)){
				final BluetoothDevice recvDev = intent.getParcelableExtra("BluetoothDevice");
				
				LightDevItem recvItem = getLightDevItem(recvDev);
				if (recvItem != null){
					recvItem.bleDisconnect();
				}
			}
			
		}

	
	};
	/**
	 * filter
	 */
	public static final String ACTION_BLEGATT_SENDCHECKPKG="com.example.bluetooth.le.ACTION_BLEGATT_SENDCHECKPKG";
    /**
     * These action strings must match the ones the broadcasting code uses, or the filter never
     * delivers them.
     */
    public static final String ACTION_BLE_SEND_ALLPASSWORD="com.example.bluetooth.le.ACTION_BLE_SEND_PASSWORD";
    public static final String ACTION_BLE_FOUND_DEVICE="com.example.bluetooth.le.ACTION_FOND_DEVICE";
    public static final String ACTION_BLE_DEV_CONNECTED="com.example.bluetooth.le.ACTION_DEV_CONNECTED";
    public static final String ACTION_BLE_DEV_DISCONNECTED="com.example.bluetooth.le.ACTION_DEV_DISCONNECTED";
    public static final String ACTION_BLE_CONNECT_ERROR="com.example.bluetooth.le.ACTION_CONNECT_ERROR";
	public static final String ACTION_BLE_CONNECT_TIMEOUT="com.example.bluetooth.le.ACTION_BLE_CONNECT_TIMEOUT"; 
	public final static String ACTION_BLE_CONNECTED_GATT_ERROR="com.example.bluetooth.le.ACTION_BLE_CONNECTED_GATT_ERROR";
    public final static String ACTION_BLE_DISCONNECT_GATT_ERROR="com.example.bluetooth.le.ACTION_BLE_DISCONNECT_GATT_ERROR";  
    
    
    public final static String ACTION_DEV_NOT_RECOGNITION="com.example.bluetooth.le.ACTION_STOP_SCAN";
    
    public final static String EXTRA_DATA="com.example.bluetooth.le.EXTRA_DATA";
    /**
     * Ten actions are registered. ACTION_DEV_NOT_RECOGNITION has no branch in onReceive, so its
     * only effect is cancelling the progress dialog.
     */
    private static IntentFilter makeGattUpdateIntentFilter(){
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
    
    /**
     * runOnUiThread runs the send immediately if the caller is already on the UI thread; otherwise
     * it posts the send to that thread.
     */
    private void sendBondPassWdPackage(final LightDevItem item) {
    	this.runOnUiThread(new Runnable(){

			public void run() {
				item.sendBondPassWdPackage();
			}
    	});
    }
    
   

    /**
     * Moves the first connected item found, then recurses until none is left; the break ensures
     * the list is not changed while the loop runs. For example, with lstDevices [A connected, B, C
     * connected], the first call moves A and the second moves C. The third call finds none,
     * leaving lstDevices [B] and the static list [A, C].
     */
    public void swapToConnectedList(){
    	LightDevItem connDevice = null;
    	for (int i = 0; i < lstDevices.size(); i++){
    		LightDevItem tmpItem = lstDevices.get(i);
    		if (tmpItem.isConnected())
    		{
    			connectedlstDevices.add(tmpItem);
    			connDevice = tmpItem;
    			break;
    		}
    	}
    	if (connDevice != null){
    		lstDevices.remove(connDevice);
    		swapToConnectedList();
    	}
	}
    
    /**
     * 返回已经连接的设备.
     */
    public List<LightDevItem> getConnectedList(){
    	// Returns the static list itself, so any change a caller makes changes what later
    	// instances re-attach.
    	return connectedlstDevices;
    }
}
