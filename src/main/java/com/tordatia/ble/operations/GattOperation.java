/*
 * Base for one queued Bluetooth GATT step: it keeps the target device, an optional tag and a
 * send-password flag, while subclasses supply execute and say whether a completion callback will
 * follow.
 */
package com.tordatia.ble.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * 蓝牙操作基类, GattManager 按队列依次执行
 */
public abstract class GattOperation {
    /**
     * GattManager's timeout task waits this long for the connection before giving up.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private BluetoothDevice mDevice;
    private String mTag;
    private boolean isSendPasswd;

    public GattOperation(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setIsSendPasswd(boolean isSendPasswd) {
        this.isSendPasswd = isSendPasswd;
    }

    /**
     * Every operation waits the same 10 * 1000 = 10000 ms unless a subclass overrides this.
     */
    public int getTimoutInMillis() {
        return CONNECT_TIMEOUT;
    }

    public abstract void execute(BluetoothGatt gatt);

    public abstract boolean hasAvailableCompletionCallback();
}
