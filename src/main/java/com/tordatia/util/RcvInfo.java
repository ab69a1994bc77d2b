/*
 * Pairs a BluetoothGatt connection with a byte array, keeping both references exactly as passed.
 */
package com.tordatia.util;

import android.bluetooth.BluetoothGatt;

public class RcvInfo {
	public BluetoothGatt mGatt;
	public byte[] mData;
	
	public RcvInfo(BluetoothGatt gatt,byte[] data)
	{
		mGatt=gatt;
		mData=data;
	}
	
}
