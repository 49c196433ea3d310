/*
 * Tests CentralManager against Robolectric's Bluetooth shadows. A dynamic-proxy listener records
 * each callback as one string in heard, so tests compare the exact order of callbacks. setUp
 * builds the game activity and an enabled adapter before each test. Helpers chain scan, connect
 * and discovery in the order the manager needs, because it connects only to addresses a scan
 * reported and writes only after discovery. The tests cover permissions, adapter and location
 * state, settings pages, bonded and HID devices, ACL broadcasts, scanning, connection failures,
 * discovery, notifications, writes and the reset on reconnect.
 */
package com.zennemex.blockfighterbluetooth;

import static com.zennemex.blockfighterbluetooth.SimulatedController.device;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Runs CentralManager on the game's activity, against Robolectric's simulated adapter and controllers. */
@RunWith(RobolectricTestRunner.class)
public class CentralManagerTest {
    /**
     * The simulated controller's address in most tests; a second device differs only in its last
     * byte.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The notification payload, which heard shows as [16, 32], the decimal values of 0x10 and
     * 0x20.
     */
    private static final byte[] INCOMING = {0x10, 0x20};

    /**
     * Callbacks land here in call order. Tests compare whole lists or pick entries by index, so
     * one extra callback shifts every later index.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private BluetoothAdapter adapter;
    private CentralManager manager;
    /**
     * JUnit makes a new test instance for each test, so each test gets fresh services and no write
     * type or value carries over between tests.
     */
    private final SimulatedController pad = new SimulatedController();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the manager gets a
        // resumed activity to work with.
        this.activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        this.adapter = this.activity.getSystemService(BluetoothManager.class).getAdapter();
        // checkBluetoothState starts out true because of this line;
        // checksBluetoothAndLocationState turns it off.
        shadowOf(this.adapter).setEnabled(true);
        // Hears each callback as its name and arguments.
        CentralListener listener = (CentralListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CentralListener.class}, (proxy, method, args) -> {
                    // Each entry is the method name and the first argument, then a space and the
                    // second argument if there is one. Byte arrays are printed with
                    // Arrays.toString, so INCOMING becomes [16, 32].
                    this.heard.add(method.getName() + " " + args[0] + (args.length == 1 ? ""
                            : " " + (args[1] instanceof byte[] ? Arrays.toString((byte[]) args[1]) : args[1])));
                    // Every CentralListener method is void, so null is a valid return for all of
                    // them.
                    return null;
                });
        this.manager = new CentralManager(this.activity, listener);
    }

    private static void idle() {
        // Runs every task queued on the main looper; tests call it after starting a scan, a HID
        // lookup or a broadcast so that the results arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A controller that advertises, found by a scan. */
    private BluetoothDevice advertise(String mac, String name) {
        BluetoothDevice device = device(mac, name);
        shadowOf(this.adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        // The queued result reaches the manager during the idle. Stopping afterwards leaves the
        // device recorded, which connectDevice needs.
        this.manager.startScan();
        idle();
        this.manager.stopScan();
        return device;
    }

    private static BluetoothGatt latestGatt(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT is the current link; after a failed attempt the device has two, and the
        // tests drive the second. It returns null when connectDevice opened nothing.
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** Connects to the controller, which accepts and offers the given services. */
    private BluetoothGatt connect(BluetoothDevice device, BluetoothGattService... services) {
        this.manager.connectDevice(device.getAddress());
        BluetoothGatt gatt = latestGatt(device);
        // Services are added before gatt.connect(), so discovery on this link sees them.
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        // This plays the controller accepting the link, which the manager reports as
        // onConnectedDevice.
        gatt.connect();
        return gatt;
    }

    private BluetoothGatt connectAndDiscover() {
        BluetoothGatt gatt = connect(advertise(MAC, "AIQI-Pad"), this.pad.aiqi, this.pad.te8253);
        // After this, heard holds discovery, connection and service, in that order, at indexes 0
        // to 2.
        this.manager.discoverService(MAC);
        return gatt;
    }

    @Test
    public void checksAndRequestsPermissions() {
        // A fresh activity holds none of the four permissions.
        assertFalse(this.manager.checkBluetoothPermissions());
        assertFalse(this.manager.checkLocationPermissions());
        ShadowActivity shadow = shadowOf(this.activity);
        this.manager.requestBluetoothPermissions();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadow.getLastRequestedPermission().requestedPermissions);
        this.manager.requestLocationPermissions();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadow.getLastRequestedPermission().requestedPermissions);
        // Read after the location request, so 307 is the location request's code; the Bluetooth
        // request's code is not checked.
        assertEquals(307, shadow.getLastRequestedPermission().requestCode);
        // Each check needs both of its permissions.
        shadow.grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With only SCAN and COARSE granted, both checks stay false.
        assertFalse(this.manager.checkBluetoothPermissions());
        assertFalse(this.manager.checkLocationPermissions());
        shadow.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(this.manager.checkBluetoothPermissions());
        assertTrue(this.manager.checkLocationPermissions());
    }

    @Test
    public void checksBluetoothAndLocationState() {
        assertTrue(this.manager.checkBluetoothState());
        shadowOf(this.adapter).setEnabled(false);
        assertFalse(this.manager.checkBluetoothState());
        LocationManager location = this.activity.getSystemService(LocationManager.class);
        // Either provider is enough: both off gives false, network alone gives true, and GPS alone
        // gives true.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(this.manager.checkLocationState());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(this.manager.checkLocationState());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(this.manager.checkLocationState());
    }

    @Test
    public void opensTheSettingsPages() {
        ShadowActivity shadow = shadowOf(this.activity);
        this.manager.jumpBluetoothSettings();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadow.getNextStartedActivity().getAction());
        this.manager.jumpLocationSettings();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());
        this.manager.jumpApplicationSettings();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is for the app's own package, given as a package: URI, and the intent
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertEquals("package:com.zennemex.somaticbuildingtv", details.getDataString());
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void reportsBondedDevicesWhichBecomeConnectable() {
        BluetoothDevice named = device(MAC, "Pad");
        BluetoothDevice unnamed = device("AA:BB:CC:DD:EE:02", null);
        shadowOf(this.adapter).setBondedDevices(Collections.singleton(named));
        this.manager.getBondedDevice();
        shadowOf(this.adapter).setBondedDevices(Collections.singleton(unnamed));
        this.manager.getBondedDevice();
        // The unnamed device is reported with an empty name: the expected string ends in a space,
        // where a null would have printed as null.
        assertEquals(Arrays.asList("onGetBondedDevice " + MAC + " Pad", "onGetBondedDevice AA:BB:CC:DD:EE:02 "),
                this.heard);
        // A bonded device can be connected without a scan: connect opens a GATT, and the third
        // entry is onConnectedDevice.
        connect(named);
        assertEquals("onConnectedDevice " + MAC, this.heard.get(2));
    }

    @Test
    public void reportsConnectedHidDevicesThroughTheProxyThenDirectly() {
        // The shadow adapter hands out HidHost as the HID host profile, with one connected
        // controller.
        shadowOf(this.adapter).setProfileProxy(BluetoothProfile.HID_HOST, new HidHost(device(MAC, "Pad")));
        this.manager.getConnectedDevice();
        // The first call reports nothing until the looper idles.
        idle();
        assertEquals(Collections.singletonList("onGetConnectedDevice " + MAC + " Pad"), this.heard);
        // The second call reports at once, with no idle, so the list holds the same entry twice.
        this.manager.getConnectedDevice();
        assertEquals(Arrays.asList("onGetConnectedDevice " + MAC + " Pad", "onGetConnectedDevice " + MAC + " Pad"),
                this.heard);
    }

    @Test
    public void reportsAclConnectionsWhileTheReceiverIsRegistered() {
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(MAC, "Pad"));
        // The receiver hears ACL_CONNECTED broadcasts only while it is registered.
        this.manager.registerConnectedReceiver();
        this.activity.sendBroadcast(acl);
        idle();
        assertEquals(Collections.singletonList("onReceiveACLConnected " + MAC + " Pad"), this.heard);
        this.manager.unregisterConnectedReceiver();
        this.activity.sendBroadcast(acl);
        idle();
        // After unregistering, the same broadcast adds nothing, so heard keeps its single entry.
        assertEquals(1, this.heard.size());
    }

    @Test
    public void scanReportsNamedAdvertisersAndDropsUnnamedOnes() {
        BluetoothDevice unnamed = device("AA:BB:CC:DD:EE:02", null);
        shadowOf(this.adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(unnamed, null, -60, 0));
        shadowOf(this.adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device(MAC, "AIQI-Pad"), null, -50, 0));
        this.manager.startScan();
        idle();
        // Both results arrive in one idle, but only the named advertiser reaches
        // onDiscoveredDevice.
        assertEquals(Collections.singletonList("onDiscoveredDevice " + MAC + " AIQI-Pad"), this.heard);
        this.manager.stopScan();
        // stopScan leaves no scan running on the shadow scanner.
        assertTrue(shadowOf(this.adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
        // An unnamed advertiser is not recorded, so it cannot be connected.
        this.manager.connectDevice(unnamed.getAddress());
        // No GATT was opened, so connectDevice refused the address.
        assertTrue(shadowOf(unnamed).getBluetoothGatts().isEmpty());
    }

    @Test
    public void connectsAndDisconnectsADiscoveredDevice() {
        BluetoothGatt gatt = connect(advertise(MAC, "AIQI-Pad"));
        this.manager.disconnectDevice(MAC);
        assertEquals(Arrays.asList("onDiscoveredDevice " + MAC + " AIQI-Pad", "onConnectedDevice " + MAC,
                "onDisconnectedDevice " + MAC), this.heard);
        // Disconnecting both reports the loss and closes the GATT of that link.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void connectNeedsADiscoveredDisconnectedDeviceAndAFailureAllowsARetry() {
        BluetoothDevice unknown = device("AA:BB:CC:DD:EE:09", "Other");
        this.manager.connectDevice(unknown.getAddress());
        // An address no scan reported is refused, so it gets no GATT.
        assertTrue(shadowOf(unknown).getBluetoothGatts().isEmpty());
        BluetoothDevice device = advertise(MAC, "AIQI-Pad");
        this.manager.connectDevice(MAC);
        this.manager.connectDevice(MAC);
        // A second connectDevice while the first is still pending opens no second GATT.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        // A failure status with a disconnected state is reported as onDisconnectedDevice and
        // closes the GATT; the retry below shows the address can then be connected again.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals("onDisconnectedDevice " + MAC, this.heard.get(1));
        assertTrue(shadowOf(latestGatt(device)).isClosed());
        connect(device);
        // The retry opens a second GATT, so the count goes from 1 to 2.
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        assertEquals("onConnectedDevice " + MAC, this.heard.get(2));
        // A connected device is not connected again.
        this.manager.connectDevice(MAC);
        // While the device is connected, connectDevice opens nothing, so the count stays at 2.
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void discoveryFindsTheAiqiAndTe8253Characteristics() {
        connectAndDiscover();
        // Third entry, after discovery and connection.
        assertEquals("onDiscoveredService " + MAC, this.heard.get(2));
    }

    @Test
    public void discoveryWithoutOneCharacteristicIsNotReportedButKeepsTheOthers() {
        BluetoothGatt gatt = connect(advertise(MAC, "AIQI-Pad"), this.pad.aiqi);
        this.manager.discoverService(MAC);
        // With only the AIQI service, the TE8253 characteristic is missing, so onDiscoveredService
        // is never sent.
        assertEquals(Arrays.asList("onDiscoveredDevice " + MAC + " AIQI-Pad", "onConnectedDevice " + MAC),
                this.heard);
        this.manager.sendAIQIPacket(MAC, new byte[] {1});
        // The AIQI TX characteristic found during that discovery is still kept, and the write goes
        // through.
        assertArrayEquals(new byte[] {1}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void turnsAiqiNotificationsOnAndOffAndForwardsIncomingData() {
        BluetoothGatt gatt = connectAndDiscover();
        // Lets the shadow GATT accept notification setup for aiqiRx, as the interceptor in
        // BluetoothExample does.
        shadowOf(gatt).allowCharacteristicNotification(this.pad.aiqiRx);
        this.manager.setAIQINotification(MAC, true);
        // The latest write is ENABLE_NOTIFICATION_VALUE, so enabling notifications writes it to
        // the RX descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        this.pad.aiqiRx.setValue(INCOMING);
        // Calling the manager's GATT callback directly plays a notification from the controller.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, this.pad.aiqiRx, INCOMING);
        this.manager.setAIQINotification(MAC, false);
        // Entries 0 to 2 are discovery, connection and service; subList(3, 6) takes the next three
        // in order.
        assertEquals(Arrays.asList("onEnableNotification " + MAC, "onCharacteristicChanged " + MAC + " [16, 32]",
                "onDisableNotification " + MAC),
                this.heard.subList(3, 6));
    }

    @Test
    public void sendsAiqiAndTe8253PacketsWithoutResponse() {
        BluetoothGatt gatt = connectAndDiscover();
        this.manager.sendAIQIPacket(MAC, new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, shadowOf(gatt).getLatestWrittenBytes());
        // The write type is read from the characteristic object in pad, because the GATT offers
        // those same objects.
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, this.pad.aiqiTx.getWriteType());
        this.manager.sendTE8253Packet(MAC, new byte[] {3, 4});
        assertArrayEquals(new byte[] {3, 4}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, this.pad.te8253Tx.getWriteType());
    }

    @Test
    public void nothingIsSentBeforeDiscoveryOrWhenNotConnected() {
        BluetoothGatt gatt = connect(advertise(MAC, "AIQI-Pad"), this.pad.aiqi, this.pad.te8253);
        shadowOf(gatt).allowCharacteristicNotification(this.pad.aiqiRx);
        this.manager.sendAIQIPacket(MAC, new byte[] {1});
        this.manager.sendTE8253Packet(MAC, new byte[] {2});
        this.manager.setAIQINotification(MAC, true);
        // Connected but not yet discovered: none of the three calls writes anything.
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        this.manager.discoverService(MAC);
        this.manager.disconnectDevice(MAC);
        this.manager.sendAIQIPacket(MAC, new byte[] {1});
        this.manager.sendTE8253Packet(MAC, new byte[] {2});
        this.manager.setAIQINotification(MAC, true);
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        // After disconnecting, the same calls still write nothing, and the disconnect remains the
        // last callback, so none of them made a callback either.
        assertEquals("onDisconnectedDevice " + MAC, this.heard.get(this.heard.size() - 1));
    }

    @Test
    public void aReconnectForgetsTheOldLinksTe8253Characteristic() {
        BluetoothDevice device = advertise(MAC, "AIQI-Pad");
        connect(device, this.pad.aiqi, this.pad.te8253);
        this.manager.discoverService(MAC);
        this.manager.disconnectDevice(MAC);
        // The new link offers only AIQI, so its discovery finds no TE8253 characteristic.
        BluetoothGatt gatt = connect(device, this.pad.aiqi);
        this.manager.sendTE8253Packet(MAC, new byte[] {2});
        // Nothing is written, so the TE8253 characteristic from the earlier link was not kept
        // across the reconnect.
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        this.heard.clear();
        this.manager.discoverService(MAC);
        // Discovery on the new link lacks TE8253, so it reports nothing.
        assertTrue(this.heard.isEmpty());
    }

    /** The HID host profile of the simulated adapter, with one connected controller. */
    private static class HidHost implements BluetoothProfile {
        /**
         * The one device every query below returns.
         */
        private final List<BluetoothDevice> devices;

        HidHost(BluetoothDevice device) {
            this.devices = Collections.singletonList(device);
        }

        public List<BluetoothDevice> getConnectedDevices() {
            return this.devices;
        }

        /**
         * The requested states are ignored, and the same device is returned whatever is asked.
         */
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            return this.devices;
        }

        public int getConnectionState(BluetoothDevice device) {
            // Every device counts as connected, not only the one held.
            return STATE_CONNECTED;
        }

        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }

        public BluetoothAdapter getAdapter() {
            return null;
        }
    }
}
