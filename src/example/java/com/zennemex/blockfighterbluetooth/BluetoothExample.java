/*
 * Runs CentralManager from start to finish against simulated Bluetooth. The test builds the game
 * activity and sets up the shadow adapter, the location provider, a bonded list and one
 * advertising controller. It then calls the manager's methods in the order a game script would.
 * Each step depends on the one before: the manager gets the controller's address only from a scan,
 * a shadow GATT exists only after connectDevice, and sends and notifications need discovery first.
 * PrintingListener prints every callback, so the console output traces the whole session.
 */
package com.zennemex.blockfighterbluetooth;

import static com.zennemex.blockfighterbluetooth.SimulatedController.device;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.location.LocationManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Does the game engine scripts' part: creates CentralManager on the game's activity with a
 * listener that prints each callback, and drives one controller from scan to disconnect.
 * Robolectric's Bluetooth shadows simulate the adapter and the controllers.
 * Run with: mvn -q test -Dtest=BluetoothExample
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothExample {
    /**
     * The advertised device and every manager call share this address, so scan, connect, discovery
     * and writes all refer to one controller.
     */
    private static final String CONTROLLER = "C0:FF:EE:00:00:01";

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so the manager gets a live
        // activity to request permissions and read system services from.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        // CentralManagerTest shows that checkBluetoothState follows this enabled flag, so without
        // it the state check below would print false.
        shadowOf(adapter).setEnabled(true);
        // Only the network provider is turned on; CentralManagerTest shows that either the GPS or
        // the network provider is enough for checkLocationState to return true.
        shadowOf(activity.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The bonded device has an address different from the controller's, so getBondedDevice
        // reports it without touching the scanned controller.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("B0:0D:ED:00:00:01", "Remote")));

        // The controller: it advertises, and offers the AIQI and TE8253 services on each link.
        BluetoothDevice controller = device(CONTROLLER, "AIQI-Pad");
        // The result is queued before startScan, so the shadow scanner delivers it when the main
        // looper idles. Only the device's address and name reach the listener, not the null record
        // or the -50 signal level.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(controller, null, -50, 0));
        // The objects of this one instance are attached to every link, so the value set on aiqiRx
        // below is the one the callback reads.
        SimulatedController pad = new SimulatedController();
        // Registered before connectDevice, so the GATT the manager opens offers both services and
        // permits notification on aiqiRx before setAIQINotification runs.
        shadowOf(controller).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(pad.aiqi);
            shadowOf(gatt).addDiscoverableService(pad.te8253);
            shadowOf(gatt).allowCharacteristicNotification(pad.aiqiRx);
        });

        CentralManager manager = new CentralManager(activity, new PrintingListener());
        // Before the grant both checks print false, as CentralManagerTest asserts for a fresh
        // activity.
        System.out.println("checkBluetoothPermissions: " + manager.checkBluetoothPermissions());
        System.out.println("checkLocationPermissions: " + manager.checkLocationPermissions());
        // The requests are only recorded on the shadow activity and nothing answers them; the
        // grant below is what makes the second round of checks print true.
        manager.requestBluetoothPermissions();
        manager.requestLocationPermissions();
        // The player grants what was asked.
        shadowOf(activity).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        System.out.println("checkBluetoothPermissions: " + manager.checkBluetoothPermissions());
        System.out.println("checkLocationPermissions: " + manager.checkLocationPermissions());
        // Both state checks print true because of the adapter and provider set up above.
        System.out.println("checkBluetoothState: " + manager.checkBluetoothState());
        System.out.println("checkLocationState: " + manager.checkLocationState());
        manager.getBondedDevice();
        // startScan alone delivers nothing: idling the main looper passes the queued result to the
        // manager, which records the named controller and calls onDiscoveredDevice. stopScan comes
        // after the idle, once the result has been handled.
        manager.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopScan();
        // connectDevice opens a GATT only for an address a scan recorded, as CentralManagerTest
        // checks, so it must follow the scan.
        manager.connectDevice(CONTROLLER);
        // The shadow lists every GATT the device has opened; index 0 is the one connectDevice just
        // created.
        BluetoothGatt gatt = shadowOf(controller).getBluetoothGatts().get(0);
        // The controller accepts the link.
        gatt.connect();
        // Discovery must precede the notification and the writes below; CentralManagerTest shows
        // that nothing is written before it.
        manager.discoverService(CONTROLLER);
        manager.setAIQINotification(CONTROLLER, true);
        byte[] incoming = {0x01, 0x02, 0x03};
        pad.aiqiRx.setValue(incoming);
        // Calling the manager's GATT callback by hand plays the controller's notification, and the
        // listener prints [1, 2, 3].
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, pad.aiqiRx, incoming);
        // The bytes print as [-91, 1], because Arrays.toString shows signed bytes and 0xA5 is 165,
        // which wraps to 165 - 256 = -91.
        manager.sendAIQIPacket(CONTROLLER, new byte[] {(byte) 0xA5, 0x01});
        System.out.println("AIQI bytes written: " + Arrays.toString(shadowOf(gatt).getLatestWrittenBytes()));
        // The TE8253 write prints [85, 2], since 0x55 is 85.
        manager.sendTE8253Packet(CONTROLLER, new byte[] {0x55, 0x02});
        System.out.println("TE8253 bytes written: " + Arrays.toString(shadowOf(gatt).getLatestWrittenBytes()));
        // Disconnecting closes the GATT and reports onDisconnectedDevice, which ends the printed
        // trace.
        manager.disconnectDevice(CONTROLLER);
    }

    /**
     * Implements every CentralListener callback by printing its name and arguments, so the output
     * lists the callbacks in the order the manager made them.
     */
    private static class PrintingListener implements CentralListener {
        public void onGetBondedDevice(String macAddress, String name) {
            System.out.println("onGetBondedDevice " + macAddress + " " + name);
        }

        public void onGetConnectedDevice(String macAddress, String name) {
            System.out.println("onGetConnectedDevice " + macAddress + " " + name);
        }

        public void onReceiveACLConnected(String macAddress, String name) {
            System.out.println("onReceiveACLConnected " + macAddress + " " + name);
        }

        public void onDiscoveredDevice(String macAddress, String name) {
            System.out.println("onDiscoveredDevice " + macAddress + " " + name);
        }

        public void onConnectedDevice(String macAddress) {
            System.out.println("onConnectedDevice " + macAddress);
        }

        public void onDisconnectedDevice(String macAddress) {
            System.out.println("onDisconnectedDevice " + macAddress);
        }

        public void onDiscoveredService(String macAddress) {
            System.out.println("onDiscoveredService " + macAddress);
        }

        /**
         * The payload is printed as signed decimals, for example [1, 2, 3].
         */
        public void onCharacteristicChanged(String macAddress, byte[] data) {
            System.out.println("onCharacteristicChanged " + macAddress + " " + Arrays.toString(data));
        }

        public void onEnableNotification(String macAddress) {
            System.out.println("onEnableNotification " + macAddress);
        }

        public void onDisableNotification(String macAddress) {
            System.out.println("onDisableNotification " + macAddress);
        }
    }
}
