package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.JsonDao;
import com.syronix.bigdb.nongcaibao.receiver.MyService;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClassTest;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A grower's planting diary of one crop. */
@RunWith(RobolectricTestRunner.class)
public class RecordOrDiaryActivityTest {

    /** Today's camera opens the farm record page on the crop that the platform names; the pictures of two records it keeps are both uploaded. */
    @Test
    public void todaysRecordOpensOnTheCrop() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "20");
        FakeServer.install().answer(Constant.PLANT_INFO_URL, "{\"apId\":\"A1\",\"cropId\":7,\"imgPath\":\"\",\"dataList\":[],\"sftInfo\":{\"bname\":\"柑橘\",\"storeName\":\"无\",\"matieralName\":\"无\"}}");
        CropBean crop = new CropBean();
        crop.setLandId("L1");
        crop.setCropCode("K1");
        RecordOrDiaryActivity diary = open(crop);
        final ListView days = (ListView) diary.findViewById(R.id.lv_plant_info);
        FakeServer.await(() -> days.getChildCount() > 0);

        Finger.tap(days.getChildAt(0).findViewById(R.id.iv_xiangji));
        Intent record = shadowOf(diary).getNextStartedActivity();
        assertEquals(FarmRecordBlueToothActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(7, record.getIntExtra("cropId", 0));

        // the record page hands two records' pictures to the app; the upload service sends both
        final FakeServer server = FakeServer.install().answer(Constant.UPLOAD_IMG_URL, "{\"state\":true}");
        FarmRecordBlueToothActivity page = Robolectric.buildActivity(FarmRecordBlueToothActivity.class, record).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("demo");
        for (String note : new String[]{"note1", "note2"}) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), note + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ReflectionHelpers.callInstanceMethod(bridge, "setJson",
                    ReflectionHelpers.ClassParameter.from(String.class, "{\"" + note + "_img\":[\"" + picture + "\"]}"));
        }
        new Handler(Looper.getMainLooper()).post(() -> { }); // a turn of the main thread: the started service runs
        // a record is kept until the platform takes it; the worker ends once none is left
        final JsonDao records = new JsonDao(RuntimeEnvironment.getApplication());
        FakeServer.await(() -> records.queryJson().isEmpty() && !uploading());
        List<Map<String, String>> sent = new ArrayList<>(server.forms);
        for (String field : new String[]{"note1_img", "note2_img"}) {
            assertTrue(field, sent.stream().anyMatch(form -> form != null && form.containsKey(field)));
        }
    }

    /** On the farm record page a link on the page's own host opens in the page; a link to another site opens in the browser. */
    @Test
    public void theRecordPageOpensOtherSitesOutside() {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), FarmRecordBlueToothActivity.class).putExtra("flag", "4");
        FarmRecordBlueToothActivity page = Robolectric.buildActivity(FarmRecordBlueToothActivity.class, record).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        String own = Constant.FRAM_CROP_URL + "?landId=L2";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.org/", browser.getAction() + " " + browser.getDataString());
    }

    /** The diary is one page that scrolls: each control shows whole once scrolled to; 插牌 lists the crop's locations; 定位 opens the locating page. */
    @Test
    public void theDiaryScrollsToEachControl() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "20");
        FakeServer.install().answer(Constant.PLANT_INFO_URL, "{\"apId\":\"A1\",\"cropId\":7,\"imgPath\":\"\",\"dataList\":[],\"sftInfo\":"
                        + "{\"bname\":\"柑橘\",\"equipno\":\"E1\",\"storeName\":\"天河农资店\",\"matieralName\":\"配方肥\"}}")
                .answer(Constant.PlangetPosition, "{\"data\":{\"list\":[{\"id\":\"P1\",\"position\":\"广州市天河区\",\"create_time\":\"2024-03-01 10:00\",\"plantJpg\":\"\"}]}}")
                .answer(Constant.SHARE_PLAN_URL, "{\"state\":true,\"data\":[{\"userName\":\"李种植\",\"content\":\"今天施了一次肥。\"}]}");
        RecordOrDiaryActivity diary = open(plantedCrop());
        final ListView days = (ListView) diary.findViewById(R.id.lv_plant_info);
        FakeServer.await(() -> days.getChildCount() > 0);

        assertTrue(onScreen(days.getChildAt(0).findViewById(R.id.iv_xiangji)) && diary.findViewById(R.id.fl_container).getHeight() >= days.getHeight());
        for (int id : new int[] {R.id.btn_zan, R.id.btn_watch, R.id.ll_product, R.id.btn_share, R.id.tv_weather_info, R.id.btn_command,
                R.id.btn_make_plan, R.id.btn_pre, R.id.btn_next, R.id.tv_location, R.id.btn_location}) {
            assertTrue(diary.getResources().getResourceEntryName(id), onScreen(diary.findViewById(id)));
        }
        // the growers' shares stand below
        final ListView shares = (ListView) diary.findViewById(R.id.lv_share);
        FakeServer.await(() -> shares.getChildCount() == 1);
        assertTrue(onScreen(shares.getChildAt(0)));
        final ListView places = (ListView) diary.findViewById(R.id.lv_command);
        Finger.tap(diary.findViewById(R.id.tv_location));
        FakeServer.await(() -> places.getChildCount() == 1);
        assertTrue(onScreen(places.getChildAt(0)));
        Finger.tap(diary.findViewById(R.id.btn_location));
        assertEquals(InsertLoctionActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A service field seen by an expert: its stage's records stand one under another, each whole on the screen with each of its
     * notes; a record's 全部评论, tapped once, shows its comments; its 评论 opens the comment bar, whose 录入 posts to that record.
     */
    @Test
    public void theServiceFieldsRecordsStackAndTakeComments() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "40");
        String pictures = ",\"imgs\":[[{\"nameType\":\"照片\",\"dataId\":\"D1\",\"index\":0},{\"nameType\":\"照片\",\"dataId\":\"D1\",\"index\":1},{\"nameType\":\"照片\",\"dataId\":\"D1\",\"index\":2}]]}";
        StringBuilder logs = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            logs.append(i == 1 ? "" : ",").append("{\"formatDate\":\"03-0").append(i).append("\",\"supportState\":\"0\",\"supportCount\":\"1\",\"groupId\":\"G")
                    .append(i).append("\",\"dataList\":[{\"text\":\"施肥\",\"contrastType\":\"0\"").append(pictures)
                    .append(",{\"text\":\"长势好\",\"contrastType\":\"1\"").append(pictures).append("]}");
        }
        final FakeServer server = FakeServer.install().answer(Constant.SFT_DETAIL_URL, "{\"apId\":\"AP1\",\"isRecord\":1,\"apInfo\":{\"storeName\":\"无\",\"matieralName\":\"无\"},"
                        + "\"dataList\":[{\"cycleName\":\"萌芽期\",\"logs\":[" + logs + "]}]}")
                .answer(Constant.COMMAND_URL, "{\"data\":[{\"creatorDesc\":\"赵专家\",\"commentNote\":\"注意排水\",\"createDateStr\":\"刚刚\"}]}")
                .answer(Constant.INSERT_COMMAND_URL, "{\"state\":\"1\"}");
        RecordOrDiaryActivity diary = open(plantedCrop());
        final ViewGroup stages = (ViewGroup) diary.findViewById(R.id.ll_field_detail);
        FakeServer.await(() -> stages.getChildCount() == 1);

        ViewGroup records = (ViewGroup) stages.getChildAt(0).findViewById(R.id.ll_operation);
        for (int i = 0; i < 5; i++) {
            ViewGroup notes = (ViewGroup) records.getChildAt(i).findViewById(R.id.ll_content);
            ViewGroup secondsPictures = (ViewGroup) ((ViewGroup) ((ViewGroup) notes.getChildAt(1)).getChildAt(1)).getChildAt(0);
            assertTrue("record " + i, onScreen(records.getChildAt(i).findViewById(R.id.btn_command)) && onScreen(secondsPictures.getChildAt(3)));
        }
        final ViewGroup comments = (ViewGroup) records.getChildAt(4).findViewById(R.id.ll_command_content);
        Finger.tap(records.getChildAt(4).findViewById(R.id.tv_command));
        FakeServer.await(() -> comments.getChildCount() == 1);
        assertTrue(onScreen(comments.getChildAt(0)));
        Finger.tap(records.getChildAt(4).findViewById(R.id.btn_command));
        assertTrue(diary.findViewById(R.id.et_input).isShown());
        ((EditText) diary.findViewById(R.id.et_input)).setText("长势好");
        Finger.tap(diary.findViewById(R.id.btn_input));
        FakeServer.await(() -> server.answered(Constant.INSERT_COMMAND_URL));
        assertEquals("G5", server.formTo(Constant.INSERT_COMMAND_URL).get("groupId"));
    }

    /** The diary of a crop, as its callers open it. */
    private static RecordOrDiaryActivity open(CropBean crop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordOrDiaryActivity.class).putExtra("cropBean", crop);
        return Robolectric.buildActivity(RecordOrDiaryActivity.class, intent).setup().get();
    }

    /** A planted crop (in the ground) of form AP1. */
    private static CropBean plantedCrop() {
        CropBean crop = new CropBean();
        crop.setApFormId("AP1");
        crop.setInTemple(1);
        return crop;
    }

    /** Whether the view shows whole in the window once its page is scrolled to it. */
    private static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth() && seen.height() > 0;
    }

    /** Whether MyService's upload worker (or a request it made) is running. */
    private static boolean uploading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(MyService.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A crop's record whose platform names a device: its 查看 opens the realtime monitoring of the crop's land; the service field's 监测 is not shown. */
    @Test
    public void monitoringOpensFromTheCropsRecord() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "20");
        FakeServer.install().answer(Constant.PLANT_INFO_URL, "{\"dataList\":[],\"sftInfo\":{\"landId\":\"L1\",\"equipno\":\"E1\",\"storeName\":\"无\",\"matieralName\":\"无\"}}");
        CropBean crop = new CropBean();
        crop.setLandId("L1");
        RecordOrDiaryActivity diary = open(crop);
        final View watch = diary.findViewById(R.id.btn_watch);
        FakeServer.await(() -> watch.isShown());

        assertFalse(diary.findViewById(R.id.btn_monitoring).isShown());
        watch.performClick();
        Intent monitoring = shadowOf(diary).getNextStartedActivity();
        assertEquals(RealtimeMonitoringActivity.class.getName(), monitoring.getComponent().getClassName());
        assertEquals("L1", monitoring.getStringExtra("landId"));
    }

    /** The farm record page rebuilt (the phone turned): its back still closes it. */
    @Test
    public void theRecordPageTurnedStillGoesBack() {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), FarmRecordBlueToothActivity.class).putExtra("flag", "4");
        ActivityController<FarmRecordBlueToothActivity> page = Robolectric.buildActivity(FarmRecordBlueToothActivity.class, record).setup();
        page.recreate();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    /** The farm record page looks for the soil meter while shown: leaving the page stops the scan, coming back scans again. */
    @Test
    public void theRecordPageScansOnlyWhileShown() {
        ActivityController<FarmRecordBlueToothActivity> page = recordPageWithBluetooth();
        ShadowBluetoothAdapter radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
        assertEquals(1, radio.getLeScanCallbacks().size());
        page.pause();
        assertTrue(radio.getLeScanCallbacks().isEmpty());
        page.resume();
        assertEquals(1, radio.getLeScanCallbacks().size());
    }

    /** The page closes Bluetooth as the radio reports the meter: the page stays and connects to nothing. */
    @Test
    public void theRecordPageClosesBluetoothAsTheMeterIsFound() throws Exception {
        ActivityController<FarmRecordBlueToothActivity> page = recordPageWithBluetooth();
        final BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        final BluetoothDevice meter = soilMeter();
        Thread radio = new Thread(() -> scan.onLeScan(meter, -60, new byte[0]));
        radio.start();
        radio.join();
        bridgeCall(page.get(), "closeBlueTooth");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(meter).getBluetoothGatts().isEmpty());
        assertFalse(page.get().isFinishing());
    }

    /** The page closes Bluetooth just after the meter's services are found: the page stays and the meter is let go. */
    @Test
    public void theRecordPageClosesBluetoothAsTheMeterAnswers() {
        ActivityController<FarmRecordBlueToothActivity> page = recordPageWithBluetooth();
        BluetoothDevice meter = soilMeter();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(meter, -60, new byte[0]);
        ShadowBluetoothGatt shadowGatt = BluetoothLeClassTest.meterAnswers(meter);
        bridgeCall(page.get(), "closeBlueTooth");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowGatt.isClosed());
        assertFalse(page.get().isFinishing());
    }

    /** The page asks to turn Bluetooth on and the user says no: back on the page, it does not ask again. */
    @Test
    public void theRecordPageTakesNoForBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent record = new Intent(RuntimeEnvironment.getApplication(), FarmRecordBlueToothActivity.class).putExtra("flag", "4");
        ActivityController<FarmRecordBlueToothActivity> page = Robolectric.buildActivity(FarmRecordBlueToothActivity.class, record).setup();
        ReflectionHelpers.callInstanceMethod(bridge(page.get()), "openBlueTooth", ReflectionHelpers.ClassParameter.from(String.class, "2"));
        Intent ask = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        page.pause();
        shadowOf(page.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        page.resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    /** The crop's farm record page on a phone with Bluetooth LE on, after the page asked for the soil meter (type 2). */
    private static ActivityController<FarmRecordBlueToothActivity> recordPageWithBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent record = new Intent(RuntimeEnvironment.getApplication(), FarmRecordBlueToothActivity.class).putExtra("flag", "4");
        ActivityController<FarmRecordBlueToothActivity> page = Robolectric.buildActivity(FarmRecordBlueToothActivity.class, record).setup();
        ReflectionHelpers.callInstanceMethod(bridge(page.get()), "openBlueTooth", ReflectionHelpers.ClassParameter.from(String.class, "2"));
        return page;
    }

    private static Object bridge(FarmRecordBlueToothActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("demo");
    }

    private static void bridgeCall(FarmRecordBlueToothActivity page, String method) {
        ReflectionHelpers.callInstanceMethod(bridge(page), method);
    }

    /** The soil meter as the radio sees it. */
    private static BluetoothDevice soilMeter() {
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(meter).setName("BT_soil");
        return meter;
    }
}
