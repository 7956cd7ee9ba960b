/*
 * Robolectric tests of a field's live monitoring and a device's measurement history, with canned
 * JSON from FakeServer per backend URL. The first test goes from the device list through a
 * device's values to its history, where each record is a WebView that loads index1.html and is
 * then fed the record's JSON. Other tests build the history page straight from a MonitorEqupsBean
 * extra, check its date and back buttons and its dialog when no answer comes, and check that
 * ExpandLayout adds one child per device, also when it is made in code or given its list again.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MonitorEqupsBean;
import com.syronix.bigdb.nongcaibao.bean.NetDataBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.MyDatePickerDialog;
import com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity;
import com.syronix.bigdb.nongcaibao.widget.ExpandLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Live monitoring of a field's devices: a device's first tap opens its panel with the current
 * values; a tap on the values opens the device's history, one page (assets/index1.html) a record.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeMonitoringActivityTest {

    @Test
    public void deviceOpensItsValuesThenItsHistory() throws Exception {
        // Two devices; the current values answer has two readings; the history answer has one
        // record under key "1".
        FakeServer.install()
                .answer(Constant.LIST_EQUIP_ON_LAND_URL, "{\"list\":[{\"equipName\":\"土壤仪\",\"equipNo\":\"E1\",\"userId\":\"U1002\"},"
                        + "{\"equipName\":\"气象站\",\"equipNo\":\"E2\",\"userId\":\"U1002\"}]}")
                .answer(Constant.NETWORK_RESULT_URL, "{\"status\":\"1\",\"msg\":\"ok\",\"data\":[{\"name\":\"土壤温度\",\"value\":\"22\",\"unit\":\"℃\"},"
                        + "{\"name\":\"土壤湿度\",\"value\":\"35\",\"unit\":\"%\"}]}")
                .answer(Constant.HISTORY_ROW_URL, "{\"list\":{\"1\":{\"time\":\"2024-03-01 10:00\",\"sT\":\"22\",\"sH\":\"35\"}}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RealtimeMonitoringActivity.class).putExtra("landId", "L1");
        RealtimeMonitoringActivity monitoring = Robolectric.buildActivity(RealtimeMonitoringActivity.class, open).setup().get();
        ViewGroup devices = (ViewGroup) monitoring.findViewById(R.id.expand_layout);
        // ExpandLayout adds one child view per device in the list answer.
        FakeServer.await(() -> devices.getChildCount() == 2);

        View device = devices.getChildAt(0);
        // The first tap opens the device's panel, and the values list gets its adapter once the
        // NETWORK_RESULT answer arrives.
        Finger.tap(device);
        ListView values = (ListView) device.findViewById(R.id.listview);
        FakeServer.await(() -> values.getAdapter() != null);
        assertEquals(View.VISIBLE, device.findViewById(R.id.ll_detail).getVisibility());
        // One row for each of the two readings in the answer.
        assertEquals(2, values.getAdapter().getCount());

        // A raw down and up at point (1,1) inside the list, as a finger gives them, rather than
        // performItemClick.
        values.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        values.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent history = shadowOf(monitoring).getNextStartedActivity();
        assertEquals(MeasureHistoryActivity.class.getName(), history.getComponent().getClassName());
        MeasureHistoryActivity page = Robolectric.buildActivity(MeasureHistoryActivity.class, history).setup().get();
        ViewGroup records = (ViewGroup) page.findViewById(R.id.ll_content);
        // The single history record gives a single WebView child.
        FakeServer.await(() -> records.getChildCount() == 1);
        WebView record = (WebView) records.getChildAt(0);
        String url = shadowOf(record).getLastLoadedUrl();
        assertEquals("file:///android_asset/index1.html", url);
        // Reads the bundled page itself, so a renamed or missing funFromjs fails here and not only
        // in the check of the call below.
        try (InputStream asset = page.getAssets().open("index1.html")) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("function funFromjs(record)"));
        }
        // Runs tasks delayed by up to two seconds. After that the record's last URL is a
        // javascript: call to funFromjs with the record's JSON, such as "sT":"22".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(record).getLastLoadedUrl().startsWith("javascript:funFromjs({"));
        assertTrue(shadowOf(record).getLastLoadedUrl().contains("\"sT\":\"22\""));
    }

    /** The history's 选择日期 reads its word and opens the date picker; its 返回 closes the history. */
    @Test
    public void historyPicksADateAndGoesBack() {
        // An empty list, so the page loads but shows no record.
        FakeServer.install().answer(Constant.HISTORY_ROW_URL, "{\"list\":{}}");
        MonitorEqupsBean device = new MonitorEqupsBean();
        device.setEquipNo("E1");
        device.setUserId("U1002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MeasureHistoryActivity.class).putExtra("monitorEqupsBean", device);
        MeasureHistoryActivity page = Robolectric.buildActivity(MeasureHistoryActivity.class, open).setup().get();
        View calendar = page.findViewById(R.id.iv_calendar);
        // isShown and a non-zero height show that the button is laid out on screen, not just
        // present in the tree.
        assertTrue(calendar.isShown() && calendar.getHeight() > 0);
        assertEquals("选择日期", calendar.getContentDescription());
        calendar.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyDatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        // The picker is dismissed and the looper run, so no dialog is left over the page when back
        // is pressed.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        View back = page.findViewById(R.id.iv_left);
        assertTrue(back.isShown() && back.getHeight() > 0);
        assertEquals("返回", back.getContentDescription());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    /** The history not reached (no network), its progress dialog closes and leaves the screen to the user. */
    @Test
    public void aFailedHistoryLeavesNoDialogOverTheScreen() throws Exception {
        // No URL is answered, so the history request does not reach the page as an answer.
        FakeServer server = FakeServer.install();
        MonitorEqupsBean device = new MonitorEqupsBean();
        device.setEquipNo("E1");
        device.setUserId("U1002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MeasureHistoryActivity.class).putExtra("monitorEqupsBean", device);
        Robolectric.buildActivity(MeasureHistoryActivity.class, open).setup();
        // After the page has asked for its history, the dialog it showed last must be closed.
        FakeServer.await(() -> server.answered(Constant.HISTORY_ROW_URL));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A field with more devices than the screen holds apart: each is shown, some over others. */
    @Test
    public void moreDevicesThanTheScreenHoldsAreAllShown() throws Exception {
        // Builds 30 device entries, E0 to E29, with a comma before every entry but the first.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            list.append(i == 0 ? "" : ",").append("{\"equipName\":\"土壤仪\",\"equipNo\":\"E").append(i).append("\"}");
        }
        FakeServer.install().answer(Constant.LIST_EQUIP_ON_LAND_URL, "{\"list\":[" + list + "]}");
        // Built without a landId extra.
        RealtimeMonitoringActivity monitoring = Robolectric.buildActivity(RealtimeMonitoringActivity.class).setup().get();
        ViewGroup devices = (ViewGroup) monitoring.findViewById(R.id.expand_layout);
        FakeServer.await(() -> devices.getChildCount() == 30);
    }

    /** A device layout made in code, then given its devices, shows them. */
    @Test
    public void aLayoutMadeInCodeShowsItsDevices() {
        MonitorEqupsBean device = new MonitorEqupsBean();
        device.setEquipNo("E1");
        // Made from a context alone, with no XML attributes, as a layout created in code would be.
        ExpandLayout devices = new ExpandLayout(Robolectric.buildActivity(Activity.class).setup().get());
        devices.setMonitorEqupsBeanList(Collections.singletonList(device));
        assertEquals(1, devices.getChildCount());
    }

    /** A device layout given its devices again shows them once, and a device's tap fills its own values. */
    @Test
    public void aLayoutGivenItsDevicesAgainShowsTheNewOnes() {
        MonitorEqupsBean device = new MonitorEqupsBean();
        device.setEquipNo("E1");
        ExpandLayout devices = new ExpandLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // The listener answers each device tap at once with one empty reading.
        devices.setOnItemClickListener((bean, onCallBack) -> onCallBack.callBack(Collections.singletonList(new NetDataBean())));
        devices.setMonitorEqupsBeanList(Collections.singletonList(device));
        devices.getChildAt(0).performClick();
        // Giving the same list again must replace the old child rather than add a second one.
        devices.setMonitorEqupsBeanList(Collections.singletonList(device));
        assertEquals(1, devices.getChildCount());
        devices.getChildAt(0).performClick();
        // The tap on the new child fills that child's own list with the listener's single reading.
        assertEquals(1, ((ListView) devices.getChildAt(0).findViewById(R.id.listview)).getAdapter().getCount());
    }
}
