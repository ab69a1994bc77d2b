/*
 * Describes a queued connect operation for one device. The manager's drive loop only needs the
 * device to open a GATT connection, and `execute` only logs the device name. The constructor
 * records on the base operation whether a password must be sent and builds a readable tag for
 * logs.
 */
package com.tordatia.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.tordatia.ble.operations.GattOperation;

/**
 * 连接 bluetooth 的操作
 */
public class GattConnectOperation extends GattOperation {
    public GattConnectOperation(BluetoothDevice device,
                                boolean isSendPasswd) {
        super(device);
        // The tag is the label, then the password marker if `isSendPasswd` is true, then the
        // device name, so the manager's queue and cancel log lines show which device and kind of
        // operation is meant.
        String tag = "连接操作";
        if (isSendPasswd)
            tag += "<需发送密码>: ";
        tag += device.getName();
        super.setTag(tag);
        super.setIsSendPasswd(isSendPasswd);
    }

    @SuppressLint("NewApi")
    @Override
    public void execute(BluetoothGatt gatt) {
        Log.i("sno", "GattConnectOperation -device : " + gatt.getDevice().getName());
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        return true;
    }
}
