/*
 * Serializes BLE connection work so that at most one operation is in progress. `queue` adds an
 * operation and `drive` starts the next one when `mCurrentOperation` is null, opening a GATT
 * connection when none is held for the device's address. Every way an operation can end clears
 * `mCurrentOperation` and calls `drive` again to advance: the timeout task, a connect error, a
 * disconnect, service discovery and a descriptor write. After discovery, notifications on the read
 * characteristic are enabled, and a finished descriptor write broadcasts a connected event. That
 * GATT is also collected for a password broadcast sent once the queue drains. Received
 * notifications and errors are relayed as broadcasts limited to this app's package.
 */
package com.tordatia.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.tordatia.ble.operations.GattOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 核心 - 蓝牙设备连接维护管理
 */
@TargetApi(18)
@SuppressLint("NewApi")
public class GattManager {
    private static final String TAG = "sno";


    private Context mContext;
    /**
     * Delayed steps that advance the queue after service discovery and descriptor writes are
     * posted here, so they run on this handler's thread.
     */
    private Handler mHandler;
    /**
     * Set true when `drive` takes an operation from the queue and false only when `drive` finds
     * the queue empty; `disConnectBle` reads it to decide whether to clear the current operation.
     */
    private boolean isDriveRunning = false;


    public GattManager(Context cxt, Handler handler) {
        mContext = cxt;
        mHandler = handler;
    }

    /**
     * One callback instance serves every connection; each callback identifies its device through
     * the `gatt` argument.
     */
    private MyBlueToothGattCallback mBlueToothGattCallback = new MyBlueToothGattCallback();
    private ConcurrentLinkedQueue<GattOperation> mQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds connections keyed by device address. A present key makes `drive` skip connecting for
     * that device. Entries are removed on disconnect, on timeout through `disConnectBle`, and on a
     * connect error with status 133.
     */
    private ConcurrentHashMap<String, BluetoothGatt> mGatts = new ConcurrentHashMap<String, BluetoothGatt>();
    /**
     * Guarded by the `GattManager` monitor. `onDescriptorWrite` adds to it inside `synchronized
     * (GattManager.this)`, and `sendPassWdLists` reads and clears it only from the synchronized
     * `drive`.
     */
    private ArrayList<BluetoothGatt> mSendPasswdList = new ArrayList<>();

    /**
     * Timer for the current operation; `cancel(true)` interrupts its worker thread so the wait
     * ends early.
     */
    private AsyncTask<Void, Void, Void> mCurrentOperationTimeout;
    /**
     * Null means idle and lets `drive` start the next operation; while it is non-null, `drive`
     * does nothing.
     */
    private GattOperation mCurrentOperation = null;


    /**
     * Sends one password broadcast per collected GATT, then empties the list, so each GATT is
     * announced once per drained queue.
     */
    private void sendPassWdLists() {
        for (BluetoothGatt gt : mSendPasswdList) {
            broadcastUpdate("com.example.bluetooth.le.ACTION_BLE_SEND_PASSWORD", gt.getDevice());
        }
        mSendPasswdList.clear();
    }

    /**
     * 断开指定设备的连接,地址
     *
     * @param address 设备地址
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @TargetApi(18)
    public void disConnectBle(String address) {
        // The GATT is disconnected and closed, and its map entry is removed, so a later operation
        // for this address opens a fresh connection in `drive`.
        if (mGatts.containsKey(address)) {
            BluetoothGatt gatt = mGatts.get(address);
            gatt.disconnect();
            gatt.close();
            mGatts.remove(address);
            System.gc();
            Log.i(TAG, "GattManager::disconnectBle -device address: " + address);
        } else {
            Log.w(TAG, "GattManager::disconnectBle no device: " + address);
        }
        // Drops every pending operation for this address. Removing while iterating is allowed
        // because `ConcurrentLinkedQueue` iterators are weakly consistent and do not throw
        // `ConcurrentModificationException`.
        for (GattOperation it : mQueue) {
            if (it.getDevice().getAddress().equals(address)) {
                mQueue.remove(it);
                Log.i(TAG, "取消操作 :" + it.getTag());
            }
        }
        //队列为空且未在运行时，清空当前的操作
        if (mQueue.size() == 0 && !isDriveRunning) {
            // In any other case the current operation is left as it is, even when it targets this
            // address.
            mCurrentOperation = null;
        }
    }

    @SuppressLint("NewApi")
    public void sendDataToAddress(byte[] bytes, String address) {
        if (bytes == null) {
            Log.e(TAG, "GattManager:: sendDataToAddress bytes==null");
        } else if (mGatts.containsKey(address)) {
            BluetoothGatt gatt = mGatts.get(address);
            BluetoothGattService mService = gatt.getService(UUID.fromString(GattManager.UUID_SERVICE));
            if (mService != null) {
                List<BluetoothGattCharacteristic> lChar = mService.getCharacteristics();
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : lChar) {
                    // `UUID.toString` yields lowercase hex, so `UUID_WRITE` must stay lowercase
                    // for `equals` to match.
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(UUID_WRITE)) {
                        bluetoothGattCharacteristic.setValue(bytes);
                        gatt.writeCharacteristic(bluetoothGattCharacteristic);
                        Log.i(TAG, "GattManager::sendDataToAddress to:" + gatt.getDevice().getName());
                        break;
                    }
                }
            } else {
                Log.w(TAG, "GattManager::sendDataToAddress -service==null");
            }
        } else {
            Log.w(TAG, "GattManager::sendDataToAddress no device: " + address);
        }

    }

    /**
     * If an operation is already current, the `drive` call returns without effect and the new
     * operation waits its turn in the queue.
     */
    public synchronized void queue(GattOperation que) {
        this.mQueue.add(que);
        Log.i(TAG, "增加到Queue,当前size是  " + mQueue.size());
        drive();
    }

    private synchronized void drive() {
        GattOperation que;
        if (mCurrentOperation == null) {
            // Stops the previous operation's timer so it cannot fire against the operation started
            // next.
            if (mCurrentOperationTimeout != null) {
                mCurrentOperationTimeout.cancel(true);
            }

            //如果队列中的元素 都运行完了
            if (mQueue.size() == 0) {
                Log.i(TAG, "Queue empty, drive loop stopped.");
                mCurrentOperation = null;
                isDriveRunning = false;
                // Password broadcasts are sent only here, when the queue has fully drained.
                sendPassWdLists();
            } else {
                que = mQueue.poll();
                setCurrentOperation(que);
                isDriveRunning = true;
                final GattOperation operation = que;
                //连接超时 任务
                mCurrentOperationTimeout = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected synchronized Void doInBackground(Void... params) {
                        try {
                            Log.i(TAG, "OperationTimeout::开始计时");
                            // Waits on the task's own monitor, which `doInBackground` holds
                            // because it is synchronized. An interrupt from `cancel(true)` ends
                            // the wait with an `InterruptedException`, which is swallowed;
                            // `isCancelled` is then true.
                            wait(operation.getTimoutInMillis());
                        } catch (InterruptedException e) {
                            // Ignore.
                        }
                        if (isCancelled()) {
                            Log.i(TAG, "OperationTimeout::被取消");
                        } else {
                            // 如果正在连接的设备 连接超时。 Read once: another thread may clear it.
                            final GattOperation current = mCurrentOperation;
                            if (current != null) {
                                // `disConnectBle` also removes every queued operation for this
                                // device. For example, if the queue holds A2 then B and A1 times
                                // out, A2 is dropped and B runs next.
                                disConnectBle(current.getDevice().getAddress());
                                broadcastUpdate("com.example.bluetooth.le.ACTION_BLE_CONNECT_TIMEOUT", current.getDevice());
                            }
                            // Clearing first is required, because `drive` acts only when no
                            // operation is current.
                            setCurrentOperation(null);
                            drive();
                        }
                        return null;
                    }

                    @Override
                    protected synchronized void onCancelled() {
                        super.onCancelled();
                        this.notify();
                    }
                };
                mCurrentOperationTimeout.execute();
                BluetoothDevice dev = operation.getDevice();
                //如果设备没有连接， 则尝试新的连接
                if (!mGatts.containsKey(dev.getAddress())) {
                    Log.i(TAG, "开始一个新的连接: " + operation.getTag() + " mQueue.size(): " + mQueue.size());
                    // `autoConnect` is true; the GATT is stored at once, so later operations for
                    // this address take the already-held branch.
                    BluetoothGatt gatt = dev.connectGatt(mContext, true, mBlueToothGattCallback);
                    mGatts.put(gatt.getDevice().getAddress(), gatt);
                } else {
                    // The device's connection is already held: nothing to do, so go on.
                    setCurrentOperation(null);
                    // `drive` is reentrant under the same lock. Its first step cancels the timeout
                    // just started for this operation, then it takes the next queued one.
                    drive();
                }
            }
        }
    }


    /**
     * 设置当前操作
     *
     * @param currentOperation 当前操作
     */
    public synchronized void setCurrentOperation(GattOperation currentOperation) {
        this.mCurrentOperation = currentOperation;
    }

    private void broadcastUpdate(final String action, BluetoothDevice dev) {
        // `setPackage` limits delivery to receivers in this app; the device goes in the
        // `BluetoothDevice` extra.
        final Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("BluetoothDevice", dev);
        mContext.sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, BluetoothDevice dev, final byte[] data) {
        final Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("BluetoothDevice", dev);
        // The notification payload goes in the `RCV_DATA` extra next to the device.
        intent.putExtra("RCV_DATA", data);
        mContext.sendBroadcast(intent);
    }

    private class MyBlueToothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) { //连接到GATT服务器
                // Status 133 on connect skips service discovery, closes the GATT and moves to the
                // next operation, so a later operation connects afresh.
                if (status == 133) {
                    // The entry is removed before closing, so `drive` treats the device as not
                    // connected.
                    mGatts.remove(gatt.getDevice().getAddress());
                    gatt.close();
                    //发送广播
                    broadcastUpdate("com.example.bluetooth.le.ACTION_BLE_CONNECTED_GATT_ERROR", gatt.getDevice());
                    // Proceed to next operation.
                    setCurrentOperation(null);
                    drive();
                } else {
                    //搜索服务。
                    Log.i(TAG, gatt.getDevice().getName() + " start discoverServices=" + gatt.discoverServices());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { //断开了GATT服务器
                // In both branches below, the connection is then removed from the map and closed.
                if (status == 133) {
                    //广播，表示这个连接不是一个正常的连接，需反复去连接
                    broadcastUpdate("com.example.bluetooth.le.ACTION_BLE_DISCONNECT_GATT_ERROR", gatt.getDevice());
                    Log.i(TAG, "onConnectionStateChange recevie status=133 reconnected!!!");
                } else {
                    //广播设备断开连接。至此。 这个设备的。 这一轮操作 结束了。
                    Log.i(TAG, "onConnectionStateChange receive disconnected -device " + gatt.getDevice().getName());
                    broadcastUpdate("com.example.bluetooth.le.ACTION_DEV_DISCONNECTED", gatt.getDevice());
                }
                //如果 键值对中包括这个地址的连接。
                if (mGatts.containsKey(gatt.getDevice().getAddress())) {
                    //删除掉
                    mGatts.remove(gatt.getDevice().getAddress());
                }
                //并关闭。
                gatt.close();
                //当前操作属于这个设备（或没有）时，设置当前操作为空。
                final GattOperation current = mCurrentOperation;
                // A disconnect of another device must not end an unrelated operation in progress.
                // For example, if B is connecting when A drops, A is cleaned up but B keeps its
                // slot.
                if (current == null || current.getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                    setCurrentOperation(null);
                    //开始轮询下一个。。
                    drive();
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // On success, the write characteristic is only logged. The read characteristic gets
            // notifications enabled locally and `ENABLE_NOTIFICATION_VALUE` written to each of its
            // descriptors, which leads to `onDescriptorWrite` and later `onCharacteristicChanged`.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService mService = gatt.getService(UUID.fromString(UUID_SERVICE));
                if (mService != null) {
                    List<BluetoothGattCharacteristic> lChar = mService.getCharacteristics();
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : lChar) {

                        if (bluetoothGattCharacteristic.getUuid().toString().equals(UUID_WRITE)) {
                            Log.i(TAG, "服务已找到. -device:" + gatt.getDevice().getName());
                        }

                        if (bluetoothGattCharacteristic.getUuid().toString().equals(UUID_READ)) {
                            gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                            List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic
                                    .getDescriptors();
                            for (BluetoothGattDescriptor des : descriptors) {
                                des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(des);
                            }
                        }
                    }
                }

            } else {
                Log.w(TAG, gatt.getDevice().getName() + " onServicesDiscovered received error: " + status);
                //广播mCurrentOperation 有误。
                if (status != 129) {
                    Intent intent = new Intent("com.example.bluetooth.le.ACTION_CONNECT_ERROR");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("BluetoothDevice", gatt.getDevice());
                    intent.putExtra("ErrorCode", status);
                    mContext.sendBroadcast(intent);
                }
            }
            // Discovery ends this operation on success or failure. The timeout is stopped and the
            // queue advances 200 ms later on the handler, unless the descriptor write has already
            // ended the operation.
            if (mCurrentOperationTimeout != null) {
                mCurrentOperationTimeout.cancel(true);
            }
            // Captured so the delayed step can compare by identity: if another path has already
            // moved to a different operation, the step leaves it alone.
            final GattOperation operation = mCurrentOperation;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Proceed to next operation.
                    if (mCurrentOperation == operation) {
                        setCurrentOperation(null);
                        drive();
                    }
                }
            }, 200);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Captured before the callback's work so the delayed step below advances only if this
            // same operation is still current.
            final GattOperation gattOperation = mCurrentOperation;
            if (gattOperation != null) {
                // Locks the same monitor as `drive`, which reads and clears this list when the
                // queue drains.
                synchronized (GattManager.this) {
                    // One entry per GATT even when several descriptors are written; the connected
                    // broadcast is still sent for each callback.
                    if (!mSendPasswdList.contains(gatt)) {
                        mSendPasswdList.add(gatt);
                    }
                }
                broadcastUpdate("com.example.bluetooth.le.ACTION_DEV_CONNECTED", gatt.getDevice());
            } else {
                Log.e(TAG, "mCurrentOperaion==null");
            }

            // If this 30 ms step runs before the 200 ms step posted in `onServicesDiscovered`, it
            // clears the operation first, and that later step's identity check then does nothing.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "本连接成功,GattManager开始轮询下一个 连接.");
                    // Proceed to next operation, unless it has already moved on.
                    if (mCurrentOperation == gattOperation) {
                        setCurrentOperation(null);
                        drive();
                    }
                }
            }, 30);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(TAG, "onCharacteristicChanged  recv data:" + gatt.getDevice().getName());
            byte[] bytes = characteristic.getValue();
            //Handle received data here!
            broadcastUpdate("com.example.bluetooth.le.ACTION_RCV_DATA", gatt.getDevice(), bytes);
        }

    }

    /**
     * Compared against lowercase `UUID.toString` output, so these strings must stay lowercase.
     */
    public static String UUID_SERVICE =
            "00001910-0000-1000-8000-00805f9b34fb";
    public static String UUID_READ =
            "0000fff4-0000-1000-8000-00805f9b34fb";
    public static String UUID_WRITE =
            "0000fff2-0000-1000-8000-00805f9b34fb";
}
