/*
 * Single-method callback interface that receives a descriptor's value as raw bytes.
 */
package com.tordatia.ble;

/**
 * 描述读回调接口
 */
public interface GattDescriptorReadCallback {
    void call(byte[] value);
}
