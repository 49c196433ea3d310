/*
 * Per-device record whose one instance is shared by CentralManager's discovered and connected
 * maps, so changes made through either map show in both.
 */
package com.zennemex.blockfighterbluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

public class DeviceData {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    /**
     * Defaults to 0, so a new record is DISCONNECTED and connectDevice accepts it.
     */
    public int state;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattService aiqi_service;
    public BluetoothGattCharacteristic aiqi_tx;
    public BluetoothGattCharacteristic aiqi_rx;
    public BluetoothGattService te8253_service;
    public BluetoothGattCharacteristic te8253_tx;
}
