/*
 * Runs a background service that scans for Bluetooth LE devices, picks out advertisements carrying
 * a two-byte type mark, and broadcasts each match as an intent. Connect, send and disconnect
 * requests go by device address to a GattManager created in onCreate. While alive, the service
 * publishes itself in SearchActivity.mBLEServiceInstance. It keeps connected devices in a static
 * list shared by every instance, and sendData writes the same bytes to each of them. Scanning
 * restarts every 5 seconds until isScanLoop is cleared.
 */
package com.tordatia.util;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tordatia.activity.SearchActivity;
import com.tordatia.ble.GattConnectOperation;
import com.tordatia.ble.GattManager;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class BLEService extends Service {
	private static final String TAG = "sno";
	public static String UUID_SERVICE = "00001910-0000-1000-8000-00805f9b34fb";
	public static String UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
	public static String UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private GattManager mGattManager;
	private boolean isScaning = false;
	/**
	 * Static, so the list outlives any one service instance and is shared through
	 * getConectedDevices; connectBle does not add to it, only addToConnectGattArray does.
	 */
	public static ArrayList<BluetoothDevice> mConnectedDevArray = new ArrayList<BluetoothDevice>();

	/**
	 * Runs for each advertisement received while scanning, so one device can be broadcast many
	 * times. A record passes only if it is longer than 20 bytes, bytes 5 and 6 are 2 and -3
	 * (0xFD), and the device reports a name.
	 */
	private LeScanCallback mLeScanCallback = new LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if (device != null) {
				// 广播数据中的设备类型标识
				byte apptype = 2;
				byte apptype2 = (byte) -3;
				if (scanRecord.length > 20
						&& scanRecord[5] == apptype
						&& scanRecord[6] == apptype2) {
					if (device.getName() != null) {
						broadcastUpdate(
								"com.example.bluetooth.le.ACTION_FOND_DEVICE",
								device);
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		SearchActivity.mBLEServiceInstance = this;
		initialize();// 蓝牙初始化
	}

	/**
	 * 蓝牙服务初始化
	 * 
	 * @return
	 */
	private boolean initialize() {
		// Returns false without creating mGattManager when no manager or adapter is available;
		// onCreate ignores the result.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		mGattManager = new GattManager(getApplicationContext(), new Handler());
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "BLEService onDestroy");
		// The pending rescan ends the loop, and the destroyed service is no longer published.
		isScanLoop = false;
		SearchActivity.mBLEServiceInstance = null;
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mBluetoothAdapter = null;
	}
	
	
	public ArrayList<BluetoothDevice> getConectedDevices(){
		return mConnectedDevArray;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 标记连个字段是寓意，接口逻辑是否启动搜索
	 */
	private boolean isScanLoop = true;

	/**
	 * Only changes the flag: setting it true starts no scan, it just lets an already queued rescan
	 * go ahead.
	 */
	public void setScanLoop(boolean isLoop) {
		isScanLoop = isLoop;
	}

	/**
	 * 内部自循环搜索
	 */
	public synchronized void startScanBle() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			Log.i(TAG, "开始再次搜索...ssssssssssss..");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			isScaning = true;
		}

		// Posted even when Bluetooth is off, so the loop keeps rechecking every 5000 ms until the
		// adapter is enabled; each call starts its own chain.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isScanLoop) {
					startScanBle();
				}
			}
		}, 5000);
	}

	public synchronized void stopScanBle() {
		// Clearing the flag makes the queued rescan do nothing; to scan again, call
		// setScanLoop(true) before startScanBle, which never sets the flag itself.
		isScanLoop = false;
		isScaning = false;
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	public class LocalBinder extends Binder {
		BLEService getService() {
			return BLEService.this;
		}
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, BluetoothDevice dev) {
		final Intent intent = new Intent(action);
		intent.putExtra("BluetoothDevice", dev);
		sendBroadcast(intent);
	}

	public boolean isBleScaning() {
		return isScaning;
	}

	public synchronized void sendDataToAddress(byte[] data,
			BluetoothDevice device) {
		if (device != null)
			mGattManager.sendDataToAddress(data, device.getAddress());
		else {
			Log.w(TAG, "sendDataToAddress address==null");
		}
	}

	/**
	 * Writes the same bytes to every device in the shared list, by address; an empty list logs an
	 * error and sends nothing.
	 */
	public synchronized void sendData(byte[] data) {
		if (mConnectedDevArray.isEmpty()) {
			Log.e(TAG, "BLEService sendData error mConnectedGattArray is empty");
		} else {
			Log.i(TAG, "mConnectedGattArray count is:" + mConnectedDevArray.size());

			Iterator<BluetoothDevice> gattIter = mConnectedDevArray.iterator();
			while (gattIter.hasNext()) {
				BluetoothDevice gat = gattIter.next();
				mGattManager.sendDataToAddress(data, gat.getAddress());
			}
		}
		return;
	}

	/**
	 * Drops the device from the shared list before asking GattManager to disconnect, and returns
	 * early once onDestroy has cleared the adapter.
	 */
	public synchronized void disconnectBle(BluetoothDevice device) {
		if (mBluetoothAdapter == null || device == null) {
			Log.w(TAG,
					"disconnectBle error: BluetoothAdapter may not initialized or device==null");
			return;
		}
		Log.i(TAG, "disconnectBle start disconnect-device: " + device.getName());
		if (mConnectedDevArray.contains(device)) {
			mConnectedDevArray.remove(device);
		}
		mGattManager.disConnectBle(device.getAddress());
		return;
	}

	/**
	 * True means a GattConnectOperation was queued, not that the link is up; getRemoteDevice
	 * throws IllegalArgumentException for a malformed address.
	 */
	public synchronized boolean connectBle(String address, boolean isSendPasswd) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		Log.i(TAG, "start connect to -device " + address);
		mGattManager.queue(new GattConnectOperation(device, isSendPasswd));
		return true;
	}

	/**
	 * BluetoothDevice equality is by address, so a second object for the same address is refused
	 * and false returned.
	 */
	public synchronized boolean addToConnectGattArray(BluetoothDevice device) {
		if (!mConnectedDevArray.contains(device)) {
			mConnectedDevArray.add(device);
			Log.i(TAG, "addToConnectGattArray -device: " + device.getName());
			return true;
		} else
			return false;
	}

	public synchronized boolean removeFromConnectGattArray(
			BluetoothDevice device) {
		if (mConnectedDevArray.contains(device)) {
			mConnectedDevArray.remove(device);
			Log.i(TAG, "removeFromConnectGattArray -device: " + device.getName());
			return true;
		} else
			return false;
	}

	
	 private final IBinder mBinder = new LocalBinder();

}
