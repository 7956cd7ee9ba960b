/*
 * Drives BluetoothLeClass and the measuring page against Robolectric's Bluetooth shadows. The
 * tests play the radio's part by calling the GATT callback that the class registered. The first
 * test connects and checks that connect, notified data and disconnect reach the listeners in that
 * order. The second holds back the answer to the notification descriptor write, to check that a
 * characteristic write made meanwhile still goes out. The last two open the measuring page, ask it
 * for the soil meter through its script bridge and close Bluetooth at two moments of finding the
 * meter, checking that nothing stays connected and the page stays open.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.web.MeasurementBlueToothActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeClassTest {

    /**
     * The same address is used to connect and to look the device up from the default adapter, so
     * the lookup finds the GATT connection the class opened.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    /** A measuring device connects, and the data it notifies reaches the page's data listener. */
    @Test
    public void deviceConnectsAndStreamsData() {
        // Listeners append here in the order they are called, and the final assertion compares the
        // whole sequence.
        final List<String> events = new ArrayList<String>();
        BluetoothLeClass ble = new BluetoothLeClass(RuntimeEnvironment.getApplication());
        // initialize must succeed before connect can open a connection.
        assertTrue(ble.initialize());
        ble.setOnConnectListener(new BluetoothLeClass.OnConnectListener() {
            @Override
            public void onConnect(BluetoothGatt gatt) {
                events.add("connect");
            }
        });
        ble.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // The notification below is delivered through onCharacteristicChanged, yet the
                // final assertion expects its value to arrive in this method.
                events.add(new String(characteristic.getValue()));
            }
        });
        ble.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener() {
            @Override
            public void onDisconnect(BluetoothGatt gatt) {
                events.add("disconnect");
            }
        });

        assertTrue(ble.connect(ADDRESS));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // connect opened one GATT on the device, and index 0 is that connection.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Calling the class's own callback directly stands in for the stack reporting a
        // connection.
        shadowGatt.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.setValue("FFEE001");
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, data);
        shadowGatt.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

        // Order matters: connect comes first, then the notified value, then disconnect.
        assertEquals("[connect, FFEE001, disconnect]", events.toString());
    }

    /**
     * The measuring pages turn notifications on and at once write "time:" to the device. Android answers
     * the notification descriptor's write later and refuses other writes until then; the time goes out
     * once the descriptor is written.
     */
    @Test
    public void timeIsWrittenAfterNotificationsAreOn() {
        BluetoothLeClass ble = new BluetoothLeClass(RuntimeEnvironment.getApplication());
        assertTrue(ble.initialize());
        assertTrue(ble.connect(ADDRESS));
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The class's callback is kept before it is replaced, so the descriptor result can be
        // handed to it later by hand.
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        final List<BluetoothGattDescriptor> pending = new ArrayList<BluetoothGattDescriptor>();
        // The replacement keeps the descriptor write unanswered and makes each later
        // characteristic write fail as busy, the way Android behaves until the descriptor write is
        // answered.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                pending.add(descriptor);
                shadowGatt.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
            }
        });
        // The characteristic sits in a service and carries the standard client configuration
        // descriptor, which enabling notifications writes.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);

        ble.setCharacteristicNotification(data, true);
        data.setValue("time:2024050108");
        // This write comes while writes are refused, so the class must hold the value instead of
        // losing it.
        ble.writeCharacteristic(data);
        // Writes are accepted again before the answer arrives, so the held write can succeed when
        // the class sends it.
        shadowGatt.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        // Answering the descriptor write with success is the point at which the held time value is
        // sent.
        app.onDescriptorWrite(gatt, pending.get(0), BluetoothGatt.GATT_SUCCESS);

        // The last bytes written to the device are the held value, so it went out after the
        // descriptor and was not dropped.
        assertEquals("time:2024050108", new String(shadowGatt.getLatestWrittenBytes()));
    }

    /** The measuring page closes Bluetooth as the radio reports the soil meter: the page stays and connects to nothing. */
    @Test
    public void measuringPageClosesBluetoothAsTheMeterIsFound() throws Exception {
        MeasurementBlueToothActivity page = measuringPageWithBluetooth();
        // Opening the page for the meter started exactly one LE scan, and scan results are
        // delivered to its callback.
        final BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        final BluetoothDevice meter = soilMeter();
        // The scan result comes on a separate thread, as from the radio, and join makes sure it
        // was delivered before the page closes Bluetooth.
        Thread radio = new Thread(() -> scan.onLeScan(meter, -60, new byte[0]));
        radio.start();
        radio.join();
        bridgeCall(page, "closeBlueTooth");
        // Runs whatever the scan result posted to the main thread after the close, so the check
        // sees its effect.
        ShadowLooper.idleMainLooper();
        // No GATT on the meter means the late scan result did not connect once Bluetooth was
        // closed.
        assertTrue(shadowOf(meter).getBluetoothGatts().isEmpty());
        assertFalse(page.isFinishing());
    }

    /** The measuring page closes Bluetooth just after the meter's services are found: the page stays and the meter is let go. */
    @Test
    public void measuringPageClosesBluetoothAsTheMeterAnswers() {
        MeasurementBlueToothActivity page = measuringPageWithBluetooth();
        BluetoothDevice meter = soilMeter();
        // Here the scan result comes on the main thread, and the connection starts before
        // Bluetooth is closed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(meter, -60, new byte[0]);
        ShadowBluetoothGatt shadowGatt = meterAnswers(meter);
        bridgeCall(page, "closeBlueTooth");
        // Idling one second of main-looper time lets delayed tasks posted by the page or the class
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The meter's connection was closed rather than left open.
        assertTrue(shadowGatt.isClosed());
        assertFalse(page.isFinishing());
    }

    /** The soil meter that the page connected to comes up and offers its data service (ffe0, with ffe1); its connection. */
    public static ShadowBluetoothGatt meterAnswers(BluetoothDevice meter) {
        // Takes the first GATT the page opened to this device, so a connection must already exist.
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        // Makes service discovery on this connection find ffe0 with its ffe1 characteristic.
        shadowGatt.addDiscoverableService(service);
        // Reporting the connection lets the code under test go on to discover services.
        shadowGatt.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return shadowGatt;
    }

    /** The measuring page on a phone with Bluetooth LE on, after the page asked for the soil meter (type 2). */
    private static MeasurementBlueToothActivity measuringPageWithBluetooth() {
        // Declares Bluetooth LE support and turns the adapter on before the page is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasurementBlueToothActivity.class);
        MeasurementBlueToothActivity page = Robolectric.buildActivity(MeasurementBlueToothActivity.class, intent).setup().get();
        // Calls openBlueTooth with type 2 on the object registered for the page's script under the
        // name demo, as the page's script would.
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("demo"),
                "openBlueTooth", ReflectionHelpers.ClassParameter.from(String.class, "2"));
        return page;
    }

    /**
     * Calls a no-argument method of the page's script bridge by name.
     */
    private static void bridgeCall(MeasurementBlueToothActivity page, String method) {
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("demo"), method);
    }

    /** The soil meter as the radio sees it. */
    private static BluetoothDevice soilMeter() {
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // The name the radio reports for this device in scan results.
        shadowOf(meter).setName("BT_soil");
        return meter;
    }
}
