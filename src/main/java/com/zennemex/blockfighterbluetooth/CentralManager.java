/*
 * Drives Android Bluetooth Low Energy as a central for one Activity. It checks and requests
 * permissions and opens settings screens. It gathers devices into one map keyed by MAC address,
 * taken from the bonded list, the HID host profile, ACL-connected broadcasts and LE scans, and
 * connectDevice works only on devices in that map. The GATT callback then places the same
 * DeviceData in the connected map, after which discoverService, setAIQINotification and the two
 * send methods act. Results arrive asynchronously through CentralListener, so callers wait for
 * onConnectedDevice before discovering services, and for onDiscoveredService before enabling
 * notifications or sending.
 */
package com.zennemex.blockfighterbluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CentralManager {

    /**
     * Both request methods pass this request code, so the Activity's permission-result callback
     * gets the same code for Bluetooth and for location requests.
     */
    private static final int CODE = 307;

    /**
     * Descriptor on the AIQI receive characteristic that setAIQINotification writes to switch
     * notifications on or off.
     */
    private static final String DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Looked up in onServicesDiscovered; TX is written by sendAIQIPacket and RX is the
     * characteristic whose notifications are toggled.
     */
    private static final String AIQI_SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String AIQI_TX = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String AIQI_RX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Only a write characteristic is taken from the TE8253 service; sendTE8253Packet uses it.
     */
    private static final String TE8253_SERVICE = "00010203-0405-0607-0809-0A0B0C0D1912";
    private static final String TE8253_TX = "00010203-0405-0607-0809-0A0B0C0D2B12";

    private final Activity activity;
    private final CentralListener listener;
    private final BluetoothAdapter adapter;
    private final LocationManager location;
    /**
     * Null until serviceListener receives the HID host proxy, and set back to null when that
     * service disconnects.
     */
    private BluetoothProfile hidHostProxy;

    /**
     * Every device seen so far, filled from bonded devices, HID host devices, ACL broadcasts and
     * scan results. No code here removes entries, so once a device has been seen, connectDevice
     * can reach it.
     */
    private final ConcurrentHashMap<String, DeviceData> discovered = new ConcurrentHashMap<>(200);
    /**
     * Holds the same DeviceData objects as discovered, but only for links that reached CONNECTED.
     * Every per-device operation except connectDevice looks here, and only gattCallback adds or
     * removes entries.
     */
    private final ConcurrentHashMap<String, DeviceData> connected = new ConcurrentHashMap<>(10);

    public CentralManager(Activity activity, CentralListener listener) {
        this.activity = activity;
        this.listener = listener;
        BluetoothManager manager = (BluetoothManager)
                this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager.getAdapter();
        this.location = (LocationManager)
                this.activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (S); older
     * releases report true.
     */
    public boolean checkBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean scanGranted = ActivityCompat.checkSelfPermission(this.activity,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean connectGranted = ActivityCompat.checkSelfPermission(this.activity,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            return scanGranted && connectGranted;
        }
        return true;
    }

    /**
     * Requires both coarse and fine location; before Android 6 (M) there are no runtime
     * permissions, so it reports true.
     */
    public boolean checkLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean coarseGranted = ActivityCompat.checkSelfPermission(this.activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean fineGranted = ActivityCompat.checkSelfPermission(this.activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            return coarseGranted && fineGranted;
        }
        return true;
    }

    /**
     * Does nothing below Android 12, matching checkBluetoothPermissions returning true there; the
     * user's answer arrives in the Activity's permission result with CODE.
     */
    public void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this.activity, new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
            }, CODE);
        }
    }

    public void requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this.activity, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            }, CODE);
        }
    }

    public boolean checkBluetoothState() {
        return this.adapter.isEnabled();
    }

    /**
     * Location counts as on when either the network or the GPS provider is enabled.
     */
    public boolean checkLocationState() {
        return this.location.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                this.location.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void jumpBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        this.activity.startActivity(intent);
    }

    public void jumpLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.activity.startActivity(intent);
    }

    /**
     * Opens this app's own details page by passing its package name as a package: URI.
     */
    public void jumpApplicationSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivity(intent);
    }

    /**
     * Reports each paired device and adds unknown addresses to discovered. An existing entry is
     * left untouched, so its connection state and GATT handle survive the call. A null name is
     * reported as an empty string.
     */
    public void getBondedDevice() {
        Set<BluetoothDevice> set = this.adapter.getBondedDevices();
        for (BluetoothDevice device : set) {
            String name = device.getName() == null ? "" : device.getName();
            String macAddress = device.getAddress();
            if (!this.discovered.containsKey(macAddress)) {
                DeviceData data = new DeviceData();
                data.device = device;
                this.discovered.put(macAddress, data);
            }
            this.listener.onGetBondedDevice(macAddress, name);
        }
    }

    /**
     * Returns without reporting anything on the first call. While the proxy is held, each call
     * lists the HID host's connected devices and registers new addresses as getBondedDevice does.
     */
    public void getConnectedDevice() {
        // The HID host proxy is bound asynchronously; serviceListener reports the devices once it is ready.
        if (this.hidHostProxy == null) {
            this.adapter.getProfileProxy(this.activity, this.serviceListener, BluetoothProfile.HID_HOST);
            return;
        }
        List<BluetoothDevice> devices = this.hidHostProxy.getConnectedDevices();
        for (BluetoothDevice device : devices) {
            String name = device.getName() == null ? "" : device.getName();
            String macAddress = device.getAddress();
            if (!this.discovered.containsKey(macAddress)) {
                DeviceData data = new DeviceData();
                data.device = device;
                this.discovered.put(macAddress, data);
            }
            this.listener.onGetConnectedDevice(macAddress, name);
        }
    }

    /**
     * Listens only for ACL_CONNECTED. Pair each call with unregisterConnectedReceiver, because
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    public void registerConnectedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        this.activity.registerReceiver(this.broadcastReceiver, filter);
    }

    public void unregisterConnectedReceiver() {
        this.activity.unregisterReceiver(this.broadcastReceiver);
    }

    /**
     * Below Android 5 (LOLLIPOP) it uses the legacy adapter scan. Otherwise it uses
     * BluetoothLeScanner, which is null while Bluetooth is off, and then no scan starts.
     */
    public void startScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.adapter.startLeScan(this.leScanCallback);
        } else {
            BluetoothLeScanner scanner = this.adapter.getBluetoothLeScanner();
            if (scanner != null) {
                ScanSettings.Builder builder = new ScanSettings.Builder();
                ScanSettings setting = builder
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                // With no filters, every advertising device reaches scanCallback; low-latency mode
                // gives the fastest results at the highest power use.
                scanner.startScan(null, setting, this.scanCallback);
            }
        }
    }

    /**
     * Stopping needs the same callback object that startScan registered, which is why both
     * callbacks are fields.
     */
    public void stopScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.adapter.stopLeScan(leScanCallback);
        } else {
            BluetoothLeScanner scanner = this.adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(this.scanCallback);
            }
        }
    }

    /**
     * Acts only on a device in discovered that is DISCONNECTED. Marking it CONNECTING first turns
     * repeated calls into no-ops until gattCallback settles the attempt as CONNECTED or back to
     * DISCONNECTED.
     */
    public void connectDevice(String macAddress) {
        DeviceData data = this.discovered.get(macAddress);
        if ((data != null) && (data.state == DeviceData.DISCONNECTED)) {
            data.state = DeviceData.CONNECTING;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // autoConnect is false, so this is a direct attempt. The returned BluetoothGatt is
                // not kept here; gattCallback stores it on success.
                data.device.connectGatt(this.activity, false, this.gattCallback);
            } else {
                // From Android 6 the LE transport can be forced, so a dual-mode device is not
                // reached over classic Bluetooth.
                data.device.connectGatt(this.activity, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        }
    }

    /**
     * Only requests the disconnect; gattCallback does the cleanup and the removal from connected
     * when the state change arrives.
     */
    public void disconnectDevice(String macAddress) {
        DeviceData data = this.connected.get(macAddress);
        if ((data != null) && (data.state == DeviceData.CONNECTED)) {
            data.gatt.disconnect();
        }
    }

    /**
     * Results land in onServicesDiscovered, which caches the characteristics that the notification
     * and send methods need.
     */
    public void discoverService(String macAddress) {
        DeviceData data = this.connected.get(macAddress);
        if ((data != null) && (data.state == DeviceData.CONNECTED)) {
            data.gatt.discoverServices();
        }
    }

    /**
     * Needs aiqi_rx, so services must have been discovered. The descriptor value is set first,
     * then notification is enabled locally, then the descriptor is written to the device;
     * onDescriptorWrite reads that value back to choose the listener call. If the local call
     * returns false, nothing is written and no callback follows.
     */
    public void setAIQINotification(String macAddress, boolean enable) {
        DeviceData data = this.connected.get(macAddress);
        if ((data != null) && (data.state == DeviceData.CONNECTED) && (data.aiqi_rx != null)) {
            BluetoothGattDescriptor descriptor =
                    data.aiqi_rx.getDescriptor(UUID.fromString(DESCRIPTOR));
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            if (data.gatt.setCharacteristicNotification(data.aiqi_rx, enable)) {
                data.gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Writes without response, so no device acknowledgement is awaited. The call does nothing if
     * the device is not connected or aiqi_tx was not found.
     */
    public void sendAIQIPacket(String macAddress, byte[] packet) {
        DeviceData data = this.connected.get(macAddress);
        if ((data != null) && (data.state == DeviceData.CONNECTED) && (data.aiqi_tx != null)) {
            data.aiqi_tx.setValue(packet);
            data.aiqi_tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            data.gatt.writeCharacteristic(data.aiqi_tx);
        }
    }

    public void sendTE8253Packet(String macAddress, byte[] packet) {
        DeviceData data = this.connected.get(macAddress);
        if ((data != null) && (data.state == DeviceData.CONNECTED) && (data.te8253_tx != null)) {
            data.te8253_tx.setValue(packet);
            data.te8253_tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            data.gatt.writeCharacteristic(data.te8253_tx);
        }
    }

    private final BluetoothProfile.ServiceListener serviceListener =
            new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            hidHostProxy = proxy;
            List<BluetoothDevice> devices = hidHostProxy.getConnectedDevices();
            for (BluetoothDevice device : devices) {
                String name = device.getName() == null ? "" : device.getName();
                String macAddress = device.getAddress();
                if (!discovered.containsKey(macAddress)) {
                    DeviceData data = new DeviceData();
                    data.device = device;
                    discovered.put(macAddress, data);
                }
                listener.onGetConnectedDevice(macAddress, name);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            hidHostProxy = null;
        }
    };

    /**
     * For each ACL connection broadcast, registers the device in discovered if it is new and
     * reports it; other actions are ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = device.getName() == null ? "" : device.getName();
                String macAddress = device.getAddress();
                if (!discovered.containsKey(macAddress)) {
                    DeviceData data = new DeviceData();
                    data.device = device;
                    discovered.put(macAddress, data);
                }
                listener.onReceiveACLConnected(macAddress, name);
            }
        }
    };

    /**
     * Used below LOLLIPOP. Advertisers without a name are skipped; others are added if new and
     * reported on every advertisement, so one address can be reported many times.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] data) {
            if (device.getName() == null) {
                return;
            }
            String name = device.getName();
            String macAddress = device.getAddress();
            if (!discovered.containsKey(macAddress)) {
                DeviceData d = new DeviceData();
                d.device = device;
                discovered.put(macAddress, d);
            }
            listener.onDiscoveredDevice(macAddress, name == null ? "" : name);
        }
    };

    /**
     * Same filtering and reporting as leScanCallback; the result's RSSI and advertisement bytes
     * are not used.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int type, ScanResult result) {
            if (result.getDevice().getName() == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            String macAddress = device.getAddress();
            if (!discovered.containsKey(macAddress)) {
                DeviceData d = new DeviceData();
                d.device = device;
                discovered.put(macAddress, d);
            }
            listener.onDiscoveredDevice(macAddress, name == null ? "" : name);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String macAddress = gatt.getDevice().getAddress();
            // Looks in discovered because a link that has just opened is not yet in connected.
            DeviceData data = discovered.get(macAddress);
            // A connected state with a non-success status falls into the reset branch, the same as
            // any disconnect.
            if ((status == BluetoothGatt.GATT_SUCCESS) &&
                (newState == BluetoothProfile.STATE_CONNECTED)) {
                if (data != null) {
                    data.state = DeviceData.CONNECTED;
                    data.gatt = gatt;
                    connected.put(macAddress, data);
                    listener.onConnectedDevice(macAddress);
                }
            } else {
                // Clearing the handles and returning to DISCONNECTED lets connectDevice retry, and
                // makes the send and notification methods ignore this address until the next
                // connection.
                if (data != null) {
                    data.state = DeviceData.DISCONNECTED;
                    data.gatt = null;
                    data.aiqi_service = null;
                    data.aiqi_rx = null;
                    data.aiqi_tx = null;
                    data.te8253_service = null;
                    data.te8253_tx = null;
                    connected.remove(macAddress);
                    listener.onDisconnectedDevice(macAddress);
                }
                // Runs even for an unknown address, releasing this GATT client; each reconnection
                // makes a new one through connectDevice.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports nothing. onDiscoveredService fires only when AIQI TX,
            // AIQI RX and TE8253 TX are all found, though whatever was found stays cached.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String macAddress = gatt.getDevice().getAddress();
                DeviceData data = connected.get(macAddress);
                if (data != null) {
                    data.aiqi_service = gatt.getService(UUID.fromString(AIQI_SERVICE));
                    if (data.aiqi_service != null) {
                        data.aiqi_tx =
                            data.aiqi_service.getCharacteristic(UUID.fromString(AIQI_TX));
                        data.aiqi_rx =
                            data.aiqi_service.getCharacteristic(UUID.fromString(AIQI_RX));
                    }
                    data.te8253_service = gatt.getService(UUID.fromString(TE8253_SERVICE));
                    if (data.te8253_service != null) {
                        data.te8253_tx =
                            data.te8253_service.getCharacteristic(UUID.fromString(TE8253_TX));
                    }
                    if ((data.aiqi_rx != null) &&
                        (data.aiqi_tx != null) &&
                        (data.te8253_tx != null)) {
                            listener.onDiscoveredService(macAddress);
                    }
                }
            }
        }

        // Forwards the value of any notifying characteristic, without checking which one it is.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            String macAddress = gatt.getDevice().getAddress();
            listener.onCharacteristicChanged(macAddress, characteristic.getValue());
        }

        // Only successful writes whose value equals the enable or disable constant reach the
        // listener.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (Arrays.equals(descriptor.getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    String macAddress = gatt.getDevice().getAddress();
                    listener.onEnableNotification(macAddress);
                } else if (Arrays.equals(descriptor.getValue(),
                        BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    String macAddress = gatt.getDevice().getAddress();
                    listener.onDisableNotification(macAddress);
                }
            }
        }
    };
}
