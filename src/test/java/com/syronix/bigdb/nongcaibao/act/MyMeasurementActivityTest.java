/*
 * Drives the measurement screens against canned server answers and Robolectric's Bluetooth, popup,
 * dialog and keyboard shadows. One set of tests opens the add menu, with Bluetooth off and then
 * toward the gateways screen. Others open device rows from the device list, the measuring page,
 * and the field list that picks a field. Most tests install their server answers, build the
 * activity, and wait on a condition before touching the list, since rows appear only after the
 * answer is applied. Started screens are read back as queued Intents, and dialogs as Robolectric's
 * latest alert dialog.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.eimcloud.ImTestEnv;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClassTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Measurements: the add menu offers a Bluetooth monitor, which first asks to turn Bluetooth on, and the
 * gateways, whose screen it opens; a device's crop row offers 测量, and its 选择地块 lists the user's fields,
 * each opening its description or picked with 选择.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMeasurementActivityTest {

    /**
     * Idles the main looper first so pending work has run, then clicks iv_add and returns the
     * content of the newest popup window; each call clicks again, so a second call reads the popup
     * from its own click.
     */
    private static View addMenu(MyMeasurementActivity measurement) {
        ShadowLooper.idleMainLooper();
        measurement.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    /** The gateways screen lists a gateway's devices with their state (the server's IS_ONLINE). */
    @Test
    public void addMenuAsksForBluetoothAndOpensTheGateways() throws Exception {
        // One online gateway GW001, and for its device list one Bluetooth device EQ1 with
        // IS_ONLINE "1".
        FakeServer.install().answer(Constant.GATEWAY_URL, "{\"code\":1,\"msg\":\"成功\",\"data\":[{\"gatewayName\":\"一号网关\",\"gatewayNo\":\"GW001\",\"gatewayisOnline\":\"1\"}]}")
                .answer(Constant.ZIGBEE_LIST_URL, "{\"status\":\"1\",\"list\":[{\"equip_name\":\"墒情仪\",\"equipno\":\"EQ1\",\"type\":\"BLUETOOTH\",\"IS_ONLINE\":\"1\"}]}");
        // With the adapter off, choosing the Bluetooth monitor must first ask to turn Bluetooth
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();

        addMenu(measurement).findViewById(R.id.btn_bt_device).performClick();
        // The confirming button of the dialog leads to the ACTION_REQUEST_ENABLE intent checked
        // below.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_shop).performClick();
        Intent asked = shadowOf(measurement).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());

        addMenu(measurement).findViewById(R.id.btn_net_manager).performClick();
        Intent gateways = shadowOf(measurement).getNextStartedActivity();
        assertEquals(GatewayManagerActivity.class.getName(), gateways.getComponent().getClassName());
        GatewayManagerActivity manager = Robolectric.buildActivity(GatewayManagerActivity.class, gateways).setup().get();
        ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.listview);
        FakeServer.await(() -> list.getExpandableListAdapter() != null);
        // Flat position 0 is the gateway's group row; once the ZIGBEE_LIST_URL answer is applied,
        // that group has its one device.
        list.performItemClick(null, 0, 0);
        FakeServer.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        View device = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("墒情仪(EQ1)", ((TextView) device.findViewById(R.id.tv_name)).getText().toString());
        // getCreatedFromResId tells which drawable resource the icon was made from; an online
        // Bluetooth device shows icon_bluetooth_open.
        assertEquals(R.drawable.icon_bluetooth_open, shadowOf(((ImageView) device.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
    }

    /**
     * A device's crop and field row, for a crop started in an earlier year: its 测量 opens the measuring screen for that
     * crop, and the row counts the days that screen counts.
     */
    @Test
    public void aDevicesCropRowOpensTheMeasuring() throws Exception {
        // The crop's create_time is in an earlier year, so the day count must span a year boundary
        // on both screens.
        FakeServer.install().answer(Constant.LIST_EQUPS_URL, "{\"status\":\"true\",\"list\":[{\"equip_name\":\"墒情仪\",\"equipno\":\"EQ1\","
                + "\"type\":\"BLUETOOTH\",\"isOnline\":\"1\",\"landCropList\":[{\"crop_name\":\"柑橘\",\"land_name\":\"一号地\","
                + "\"create_time\":\"2024-03-01\"}]}]}");
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();
        final ListView devices = ((PullToRefreshListView) measurement.findViewById(R.id.lv_measurement)).getRefreshableView();
        FakeServer.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > devices.getHeaderViewsCount());
        // Each device row holds a nested ListView, ns_list, of crop rows; the device row is built
        // at the first position after the headers.
        ListView crops = (ListView) devices.getAdapter().getView(devices.getHeaderViewsCount(), null, devices).findViewById(R.id.ns_list);
        View crop = crops.getAdapter().getView(0, null, crops);
        ((View) ImTestEnv.withText(crop, "测量").getParent()).performClick();
        Intent measure = shadowOf(measurement).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), measure.getComponent().getClassName());
        // The crop row travels as the Serializable extra itemBean.
        assertEquals("柑橘", ((DeviceItemBean) measure.getSerializableExtra("itemBean")).getCrop_name());
        MeasureActivity measuring = Robolectric.buildActivity(MeasureActivity.class, measure).setup().get();
        // No fixed day count is asserted, since it depends on the current date; the two screens
        // need only agree.
        assertEquals(((TextView) measuring.findViewById(R.id.tv_day)).getText().toString(),
                ((TextView) crop.findViewById(R.id.bt_day)).getText().toString());
    }

    /** The user leaves the measuring page just after the meter's services are found: the meter is let go, with no crash. */
    @Test
    public void measuringLeftAsTheMeterAnswersLetsItGo() {
        // The LE feature and an enabled adapter are set before the page is built, so it can start
        // its scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceBean meter = new DeviceBean();
        meter.setType("BLUETOOTH");
        // The MAC is stored without colons, and getRemoteDevice below is given the same address
        // with colons.
        meter.setDeviceMac("001122334455");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MeasureActivity.class).putExtra("device", meter);
        ActivityController<MeasureActivity> page = Robolectric.buildActivity(MeasureActivity.class, open).setup();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The page's single registered LE scan callback is handed a hit from that device, with
        // RSSI -60 and an empty scan record.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        ShadowLooper.idleMainLooper();
        // The returned shadow is the one whose closing is checked after the page is destroyed.
        ShadowBluetoothGatt shadowGatt = BluetoothLeClassTest.meterAnswers(device);
        ShadowLooper.idleMainLooper();
        page.pause().stop().destroy();
        // Running a further second of queued and delayed main-thread tasks lets any work posted
        // around the teardown run before the close is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowGatt.isClosed());
    }

    @Test
    public void aFieldIsOpenedOrPickedFromTheFieldList() throws Exception {
        // One field, L1 一号地; BNAME is the field name the picked crop must carry.
        FakeServer.install().answer(Constant.CHOOSE_MYFIELD_URL, "{\"status\":\"1\",\"list\":[{\"ID\":\"L1\",\"BNAME\":\"一号地\","
                + "\"province\":\"广东省\",\"city\":\"广州市\",\"REGION\":\"东城\"}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseFieldActivity.class).putExtra("userId", "U1");
        ChooseFieldActivity fields = Robolectric.buildActivity(ChooseFieldActivity.class, open).setup().get();
        final ListView list = (ListView) fields.findViewById(R.id.listview);
        FakeServer.await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);

        ((View) row.findViewById(R.id.addr).getParent()).performClick();
        assertEquals("L1", shadowOf(fields).getNextStartedActivity().getStringExtra("id"));
        ((View) ImTestEnv.withText(row, "选择").getParent()).performClick();
        // 选择 sets the activity result rather than starting a screen; the result's crop extra
        // carries the field's name.
        assertEquals("一号地", ((CropBean) shadowOf(fields).getResultIntent().getSerializableExtra("crop")).getLandName());
    }

    /** The device list has room on the screen: a device's crop row shows its buttons, and its 测量 opens the measuring. */
    @Test
    public void theDeviceListShowsItsRowsControls() throws Exception {
        FakeServer.install().answer(Constant.LIST_EQUPS_URL, "{\"status\":\"true\",\"list\":[{\"equip_name\":\"墒情仪\",\"equipno\":\"EQ1\","
                + "\"type\":\"BLUETOOTH\",\"isOnline\":\"1\",\"landCropList\":[{\"crop_name\":\"柑橘\",\"land_name\":\"一号地\"}]}]}");
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();
        final ListView devices = ((PullToRefreshListView) measurement.findViewById(R.id.lv_measurement)).getRefreshableView();
        FakeServer.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > devices.getHeaderViewsCount());
        // Idling lets the list lay itself out; getChildAt only returns rows that were laid out,
        // unlike adapter.getView, so a height above zero and real children show there is room.
        ShadowLooper.idleMainLooper();
        assertTrue(devices.getHeight() > 0);
        // The first laid-out device row after the headers, and the first crop row of its nested
        // list.
        View crop = ((ListView) devices.getChildAt(devices.getHeaderViewsCount()).findViewById(R.id.ns_list)).getChildAt(0);
        for (int id : new int[] {R.id.bt_crop, R.id.bt_field, R.id.bt_day, R.id.rl_content}) {
            assertTrue(crop.findViewById(id).isShown() && crop.findViewById(id).getHeight() > 0);
        }
        crop.findViewById(R.id.rl_content).performClick();
        assertEquals(MeasureActivity.class.getName(), shadowOf(measurement).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row that showed a device of another type, hiding its state icon, shows the icon again for a Bluetooth device. */
    @Test
    public void aRowReusedForABluetoothDeviceShowsItsState() throws Exception {
        // A type "22" device comes first and a Bluetooth device second, both online, with no
        // crops.
        FakeServer.install().answer(Constant.LIST_EQUPS_URL, "{\"status\":\"true\",\"list\":[{\"equip_name\":\"采集器\",\"equipno\":\"EQ0\","
                + "\"type\":\"22\",\"isOnline\":\"1\",\"landCropList\":[]},{\"equip_name\":\"墒情仪\",\"equipno\":\"EQ1\","
                + "\"type\":\"BLUETOOTH\",\"isOnline\":\"1\",\"landCropList\":[]}]}");
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();
        final ListView devices = ((PullToRefreshListView) measurement.findViewById(R.id.lv_measurement)).getRefreshableView();
        FakeServer.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > devices.getHeaderViewsCount() + 1);
        // Built with no convertView, the row for the type "22" device has its state icon not
        // visible.
        View row = devices.getAdapter().getView(devices.getHeaderViewsCount(), null, devices);
        assertFalse(row.findViewById(R.id.iv_state).getVisibility() == View.VISIBLE);
        // Handing the same row back as convertView, as list recycling does, checks that the
        // Bluetooth device sets the icon visible again and does not keep the hidden state.
        row = devices.getAdapter().getView(devices.getHeaderViewsCount() + 1, row, devices);
        ImageView state = (ImageView) row.findViewById(R.id.iv_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(R.drawable.icon_bluetooth_open, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    /** A device's long press offers 重命名, whose dialog asks for the name with the keyboard up on its field. */
    @Test
    public void aDevicesRenameAsksForTheNameWithTheKeyboard() throws Exception {
        FakeServer.install().answer(Constant.LIST_EQUPS_URL, "{\"status\":\"true\",\"list\":[{\"equip_name\":\"墒情仪\",\"equipno\":\"EQ1\","
                + "\"type\":\"BLUETOOTH\",\"isOnline\":\"1\",\"landCropList\":[]}]}");
        MyMeasurementActivity measurement = Robolectric.buildActivity(MyMeasurementActivity.class).setup().get();
        final ListView devices = ((PullToRefreshListView) measurement.findViewById(R.id.lv_measurement)).getRefreshableView();
        FakeServer.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > devices.getHeaderViewsCount());
        ShadowLooper.idleMainLooper();
        InputMethodManager input = (InputMethodManager) measurement.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first means a keyboard seen later was raised by the rename dialog.
        input.hideSoftInputFromWindow(null, 0);
        devices.getChildAt(devices.getHeaderViewsCount()).findViewById(R.id.content_view).performLongClick();
        // tv1 of the long-press dialog is 重命名; the next latest dialog is the one holding the name
        // field et_dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv1).performClick();
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_dialog);
        ShadowInputMethodManager keyboard = shadowOf(input);
        FakeServer.await(() -> name.isFocused() && keyboard.isSoftInputVisible());
    }

    /** 网关管理: the gateways have room on the screen; a long press on one opens its menu, 入网, 重命名 and 解绑, whose 重命名 asks for the name. */
    @Test
    public void aGatewaysLongPressOffersItsActions() throws Exception {
        FakeServer.install().answer(Constant.GATEWAY_URL, "{\"code\":1,\"msg\":\"成功\",\"data\":[{\"gatewayName\":\"一号网关\",\"gatewayNo\":\"GW001\",\"gatewayisOnline\":\"1\"}]}");
        GatewayManagerActivity manager = Robolectric.buildActivity(GatewayManagerActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.listview);
        FakeServer.await(() -> list.getExpandableListAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getHeight() > 0);
        View gateway = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = gateway.getTop() + gateway.getHeight() / 2f;
        // A real touch sequence rather than performLongClick: the down event lands at x 10,
        // halfway down the first gateway row, and t is the down time of both events.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Advancing the clock 200 ms past the long-press timeout lets the list's pending
        // long-press check fire before the finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String[] words = {"入网", "重命名", "解绑"};
        int[] rows = {R.id.tv1, R.id.tv2, R.id.tv3};
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) menu.findViewById(rows[i]);
            assertEquals(words[i], row.getText().toString());
            assertTrue(row.isShown() && row.getHeight() > 0);
        }
        // The menu's layout holds the name field too, but it stays hidden until 重命名 is chosen.
        assertFalse(menu.findViewById(R.id.et_dialog).isShown());
        // tv2 is 重命名, which opens a new dialog with the name field shown and laid out.
        menu.findViewById(R.id.tv2).performClick();
        ShadowLooper.idleMainLooper();
        View name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_dialog);
        assertTrue(name.isShown() && name.getHeight() > 0);
    }
}
