package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.syronix.bigdb.nongcaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Measurements: the add menu offers a Bluetooth monitor, which first asks to turn Bluetooth on, and the
 * gateways, whose screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMeasurementActivityTest {

    private static View addMenu(MyMeasurementActivity measurement) {
        ShadowLooper.idleMainLooper();
        measurement.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    @Test
    public void addMenuAsksForBluetoothAndOpensTheGateways() {
        FakeServer.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();

        addMenu(measurement).findViewById(R.id.btn_bt_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_shop).performClick();
        Intent asked = shadowOf(measurement).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());

        addMenu(measurement).findViewById(R.id.btn_net_manager).performClick();
        Intent gateways = shadowOf(measurement).getNextStartedActivity();
        assertEquals(GatewayManagerActivity.class.getName(), gateways.getComponent().getClassName());
        Robolectric.buildActivity(GatewayManagerActivity.class, gateways).setup();
    }
}
