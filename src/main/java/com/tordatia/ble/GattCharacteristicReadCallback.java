/*
 * Single-method callback interface that receives a characteristic's value as raw bytes.
 */
package com.tordatia.ble;

/**
 * 特征读回调接口
 */
public interface GattCharacteristicReadCallback {
    void call(byte[] value);
}
