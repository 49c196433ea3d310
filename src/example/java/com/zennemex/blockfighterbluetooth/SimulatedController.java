/*
 * Builds the GATT layout a controller offers, as plain service and characteristic objects that
 * tests attach to shadow GATT connections. Field initialisers run in declaration order, so each
 * service exists before the characteristics added to it. The constructor then gives aiqiRx its
 * descriptor. The objects of one instance are shared by every link they are attached to, so values
 * and write types set on them carry over between connections.
 */
package com.zennemex.blockfighterbluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * The GATT services of a game controller, simulated on Robolectric's Bluetooth shadows: AIQI with
 * its TX and RX characteristics (RX with its 00002902 descriptor), and TE8253 with its TX.
 */
public class SimulatedController {
    public final BluetoothGattService aiqi = service("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Write without response; CentralManagerTest expects a send to leave this characteristic's
     * write type at WRITE_TYPE_NO_RESPONSE.
     */
    public final BluetoothGattCharacteristic aiqiTx = characteristic(this.aiqi,
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    /**
     * The notify property and the descriptor added in the constructor are what setAIQINotification
     * turns notifications on through.
     */
    public final BluetoothGattCharacteristic aiqiRx = characteristic(this.aiqi,
            "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    public final BluetoothGattService te8253 = service("00010203-0405-0607-0809-0A0B0C0D1912");
    public final BluetoothGattCharacteristic te8253Tx = characteristic(this.te8253,
            "00010203-0405-0607-0809-0A0B0C0D2B12", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);

    public SimulatedController() {
        // setAIQINotification writes ENABLE_NOTIFICATION_VALUE to this descriptor; the
        // notification tests check for that value.
        this.aiqiRx.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** A simulated device with this address and name (null for none). */
    public static BluetoothDevice device(String mac, String name) {
        // Each call makes a new shadow device; the tests pass a null name to get an advertiser
        // that the scan drops.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private static BluetoothGattService service(String uuid) {
        return new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int property) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                property, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Adding the characteristic here ties it to its service, so discovery finds it under that
        // service.
        service.addCharacteristic(characteristic);
        return characteristic;
    }
}
