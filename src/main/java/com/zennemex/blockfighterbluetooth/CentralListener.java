/*
 * Callbacks through which CentralManager reports Bluetooth events, each keyed by MAC address:
 * devices found as bonded, HID-connected, ACL-connected or scanned; GATT link changes; service
 * discovery; notification data; and notification toggling.
 */
package com.zennemex.blockfighterbluetooth;

public interface CentralListener {
    void onGetBondedDevice(String macAddress, String name);
    void onGetConnectedDevice(String macAddress, String name);
    void onReceiveACLConnected(String macAddress, String name);
    void onDiscoveredDevice(String macAddress, String name);
    void onConnectedDevice(String macAddress);
    void onDisconnectedDevice(String macAddress);
    void onDiscoveredService(String macAddress);
    void onCharacteristicChanged(String macAddress, byte[] data);
    void onEnableNotification(String macAddress);
    void onDisableNotification(String macAddress);
}
