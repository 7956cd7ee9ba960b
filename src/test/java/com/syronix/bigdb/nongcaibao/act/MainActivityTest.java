package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.listener.FailureListener;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.EimCloudFramework;
import com.garvabex.eim.framework.event.EimEventCenter;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.sun.net.httpserver.HttpServer;
import com.syronix.bigdb.nongcaibao.AppStart;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.aifertilization.QueryFertilizationActivity;
import com.syronix.bigdb.nongcaibao.act.aipicture.AiPictureActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.HomeCompanyFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomeFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomePlanterFragment;
import com.syronix.bigdb.nongcaibao.fragment.NearShopFragment;
import com.syronix.bigdb.nongcaibao.service.IMService;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.WeatherInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import core.org.spark.apkplug.util.PluginConfig;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The main screen's tabs: the home tab shows the page of the signed-in user's type, the other tabs their
 * own pages, and the chat tab asks a signed-out user to log in; when the IM server refuses the token,
 * the IM login starts again, and a login keeps the IM engine's user; the Me page's 发送 starts the plug-in;
 * a newer version is offered and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeServer.install();
    }

    private Fragment shownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void homeTabFollowsTheUserType() {
        assertTrue(shownTab() instanceof HomeFragment);

        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "page", "1");
        SPUtils.put(app, "currentRole", "20");
        SPUtils.put(app, "userLoginState", "0");
        assertTrue(shownTab() instanceof HomePlanterFragment);

        SPUtils.put(app, "page", "2");
        assertTrue(shownTab() instanceof HomeCompanyFragment);
    }

    /** MainActivity's receivers of the app's own actions (unread mark, login and logout) take no broadcast from other apps. */
    @Test
    public void receiversTakeTheAppsOwnBroadcastsOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        int found = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.syronix.bigdb.changliao") || receiver.intentFilter.hasAction("com.syronix.bigdb.nongcaibao")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
                found++;
            }
        }
        assertEquals(2, found);
    }

    @Test
    public void tokenRefusedByTheServerLogsInAgain() throws Exception {
        ImTestEnv.start("u1");
        // an event center of this test's app that posts the events straight to its bus: EimCloud keeps
        // the one made for the first app in this JVM, which broadcasts to that app's receiver only
        EimCloud.setMode(0);
        ReflectionHelpers.setStaticField(EimCloud.class, "eventCenter", new EimEventCenter(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // the engine's client of the saved account, as BackendService.startConnection makes it
        new ImClient("127.0.0.1", "localhost", "5222", "10001", "123456", "");

        // the server's answer to its login, as the XMPP connection reads it and hands it on
        XmlPullParser answer = XmlPullParserFactory.newInstance().newPullParser();
        answer.setInput(new StringReader("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">{\"code\":\"3001\",\"message\":\"token\"}</failure>"));
        answer.next();
        new FailureListener().processPacket(PacketParserUtils.parseSASLFailure(answer));
        assertEquals(IMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        EimCloud.setMode(1);
        ImTestEnv.stop();
    }

    /** A login from the Me tab, heard by MainActivity after the IM engine signed its user in, keeps that user. */
    @Test
    public void aLoginKeepsTheImEnginesUser() throws Exception {
        ImTestEnv.start("u1");
        FakeServer.install().answer(Constant.LOGIN_URL, "{\"returnCode\":0,\"tokenId\":\"T1\",\"roleId\":\"20\","
                + "\"userId\":\"U1\",\"chatAccount\":\"\",\"roleName\":\"种植户\"}")
                .answer(Constant.GET_USER_OFFRE_STATE, "{\"result\":\"0\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        FakeServer.await(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(); // MainActivity hears the login's broadcast
        assertEquals("u1", EimCloud.getUserId());
        ImTestEnv.stop();
    }

    /** After a login from the Me tab, the home page (its view kept from before) shows 消息, which opens the messages. */
    @Test
    public void homeShowsTheMessagesRowAfterALogin() throws Exception {
        FakeServer.install().answer(Constant.LOGIN_URL, "{\"returnCode\":0,\"tokenId\":\"T2\",\"roleId\":\"20\",\"userId\":\"U1002\","
                + "\"chatAccount\":\"\",\"roleName\":\"种植户\",\"page\":\"1\",\"currentRole\":\"20\",\"userLoginState\":\"1\"}")
                .answer(Constant.GET_USER_OFFRE_STATE, "{\"result\":\"0\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.setting).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the one before has been handled
        login.findViewById(R.id.bt_login).performClick();
        FakeServer.await(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.rb_homepage).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragment);
        View news = main.findViewById(R.id.rl_home_news);
        assertTrue(news.isShown());
        assertTrue(ImTestEnv.withText(news, "消息") != null);
        assertTrue(news.getHeight() > 0);
        news.performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherTabsShowTheirPages() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_near).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NearShopFragment);

        main.findViewById(R.id.rb_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen's voice button reads 说话: a finger's tap opens the speech dialog, a drag moves it and opens nothing. */
    @Test
    public void voiceButtonOpensTheSpeechDialogAndMovesWhenDragged() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View voice = main.findViewById(R.id.dv_discern);
        assertTrue(voice.isShown() && voice.getHeight() > 0);
        assertEquals("说话", voice.getContentDescription());
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(BaiduASRDigitalDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 110, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 110, 0));
        assertEquals(100f, voice.getTranslationY(), 0f);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The home page: the weather of the phone's place, two plans and two news items, each opening its page; after
     * 我的 → 首页 the page still shows them (it fills its view once).
     */
    @Test
    @Config(shadows = AppStart.PhoneGeocoder.class)
    public void homePageShowsTheWeatherPlansAndNews() throws Exception {
        FakeServer.install().answer("http://wthrcdn.etouch.cn/weather_mini", "{\"status\":1000,\"data\":{\"forecast\":"
                + "[{\"high\":\"高温 26℃\",\"low\":\"低温 18℃\",\"type\":\"晴\",\"fengxiang\":\"东南风\"}]}}")
                .answer(Constant.PLAN_URL, "{\"state\":true,\"data\":[{\"id\":\"RP1\",\"title\":\"柑橘春季施肥方案\",\"version\":\"1\"},"
                        + "{\"id\":\"RP2\",\"title\":\"荔枝控梢方案\",\"version\":\"1\"}]}")
                .answer("http://news.example/api.php", "[{\"title\":\"春耕备耕正当时\",\"description\":\"\",\"thumb\":\"\",\"url\":\"http://news.example/1\"},"
                        + "{\"title\":\"柑橘价格稳中有升\",\"description\":\"\",\"thumb\":\"\",\"url\":\"http://news.example/2\"}]");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.36);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView plans = (ListView) main.findViewById(R.id.lv_more_plan);
        final ListView news = (ListView) main.findViewById(R.id.lv_nongcaiwang);
        FakeServer.await(() -> plans.getAdapter() != null && news.getAdapter() != null
                && "18℃~26℃".equals(((TextView) main.findViewById(R.id.home_temperature)).getText().toString()));

        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rb_homepage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("18℃~26℃ 晴 东南风", ((TextView) main.findViewById(R.id.home_temperature)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_home_weather)).getText() + " " + ((TextView) main.findViewById(R.id.tv_home_wind)).getText());
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_more_plan)).getAdapter().getCount());

        // a tap on the weather's texts and on a plan's title: each row holds its texts
        ((View) main.findViewById(R.id.home_temperature).getParent().getParent()).performClick();
        assertEquals(WeatherInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((View) plans.getAdapter().getView(1, null, plans).findViewById(R.id.tv_name).getParent().getParent()).performClick();
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCropActivity.class.getName() + " RP2", plan.getComponent().getClassName() + " " + plan.getStringExtra("id"));
        news.performItemClick(null, 1, 1);
        assertEquals("http://news.example/2", shadowOf(main).getNextStartedActivity().getStringExtra("url_news_detial"));
        // the page scrolls: its tiles lie below with a size, 农业定制 opens its screen
        GridView tiles = (GridView) main.findViewById(R.id.gv_btn);
        assertTrue(tiles.getChildAt(2).getHeight() > 0);
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        assertEquals(PlanterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A company user's home offers AI施肥 and AI识别病虫害 after the other tiles, each opening its screen; a
     * 待办事宜 row opens the OA page. The page scrolls, so the tiles and rows lie on it with a size.
     */
    @Test
    public void companyHomeHasTheAiTiles() throws Exception {
        FakeServer.install().answer(Constant.TODO_URL, "{\"state\":\"1\",\"message\":\"\",\"data\":[{\"requestName\":\"费用报销\"}]}");
        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "page", "2");
        SPUtils.put(app, "chatAccount", "100005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView tiles = (GridView) main.findViewById(R.id.gv_btn);
        assertEquals(12, tiles.getCount());
        assertEquals("AI施肥", ((TextView) tiles.getChildAt(10).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("AI识别病虫害", ((TextView) tiles.getChildAt(11).findViewById(R.id.tv_item_name)).getText().toString());
        assertTrue(tiles.getChildAt(10).getHeight() > 0);
        tiles.performItemClick(tiles.getChildAt(10), 10, 10);
        assertEquals(QueryFertilizationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tiles.performItemClick(tiles.getChildAt(11), 11, 11);
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(AiPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(1, picture.getIntExtra("type", 0));

        final ListView todo = (ListView) main.findViewById(R.id.lv_xiaoshou);
        FakeServer.await(() -> todo.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertTrue(todo.getChildAt(0).getHeight() > 0);
        todo.performItemClick(todo.getChildAt(0), 0, 0);
        assertEquals("28", shadowOf(main).getNextStartedActivity().getStringExtra("flag"));
    }

    /** The home page's adverts turn every 3 s, and the indicator's dot turns with them. */
    @Test
    public void advertIndicatorFollowsTheAdverts() throws Exception {
        FakeServer.install().answer(Constant.ADVERTISE_URL, "{\"state\":\"1\",\"data\":[{\"path\":\"/a.jpg\",\"link\":\"\"},"
                + "{\"path\":\"/b.jpg\",\"link\":\"\"},{\"path\":\"/c.jpg\",\"link\":\"\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CircleFlowIndicator dots = (CircleFlowIndicator) main.findViewById(R.id.viewflowindic);
        FakeServer.await(() -> dots.isShown());
        assertEquals(0, ReflectionHelpers.<Integer>getField(dots, "current") % 3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ReflectionHelpers.<Integer>getField(dots, "current") % 3);
    }

    /** A 127.0.0.1 stand-in, started by the test, of the web login's server (or the platform's downloads): answers by path and keeps what was asked. */
    private static HttpServer qrServer(final Map<String, String> answers, final List<String> asked) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, "UTF-8")));
            byte[] answer = answers.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The scan on the Me page comes back to MainActivity, which asks the scanned web login for its details. */
    @Test
    public void meScanReachesTheWebLogin() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = qrServer(Collections.singletonMap("/api/qrcode/get", "{\"state\":1,\"message\":\"二维码已失效\"}"), asked);
        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "page", "1");
        ImTestEnv.start("u1");
        final BackendServiceInterface backend = EimCloud.getImService().getDirectProxy();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.switchNavigationFragment(R.id.rb_me);
            ShadowLooper.idleMainLooper();
            // the IM login is done (state 4), as the scan asks
            EimCloud.getImService().setProxy((BackendServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {BackendServiceInterface.class}, (proxy, method, args) -> "getState".equals(method.getName()) ? 4 : method.invoke(backend, args)));
            shadowOf(main).clearNextStartedActivities();
            main.findViewById(R.id.sv_scan).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/qrcode/get?uuid=q1";
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qrlogin", url));
            FakeServer.await(() -> !asked.isEmpty());
            assertEquals("GET /api/qrcode/get?uuid=q1", asked.get(0));
        } finally {
            EimCloud.getImService().setProxy(backend);
            ImTestEnv.stop();
            server.stop(0);
        }
    }

    /**
     * 发送 on the Me page starts the plug-in com.evtavia that the app's boot installed from its assets, once the
     * user and the IM are logged in; the phone launches the framework's PluginActivity through the Instrumentation
     * the framework put in place, which gives the plug-in's activity with the plug-in's own resources.
     */
    @Test
    public void meSendStartsThePlugin() throws Exception {
        BundleContext system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        final BundleManagerService bms = (BundleManagerService) system.getService(system.getServiceReference(BundleManagerService.class.getName()));
        FakeServer.await(() -> bms.isBootCompleted());
        assertTrue(PluginConfig.load(new File(app.getDir("bundles", Context.MODE_PRIVATE), "plugin.cfg")).containsKey("com.evtavia"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchNavigationFragment(R.id.rb_me);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.sv_send).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        SPUtils.put(app, "tokenId", "token");
        ImTestEnv.start("u1");
        final BackendServiceInterface backend = EimCloud.getImService().getDirectProxy();
        Object activityThread = RuntimeEnvironment.getActivityThread();
        Object host = ReflectionHelpers.getField(activityThread, "mInstrumentation");
        try {
            // the IM login is done (state 4)
            EimCloud.getImService().setProxy((BackendServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {BackendServiceInterface.class}, (proxy, method, args) -> "getState".equals(method.getName()) ? 4 : method.invoke(backend, args)));
            main.findViewById(R.id.sv_send).performClick();
            Instrumentation framework = ReflectionHelpers.getField(activityThread, "mInstrumentation");
            Intent sent = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.getField(framework, "baseInstrumentation")),
                    "getNextStartedActivity");
            Activity plugin = framework.newActivity(app.getClassLoader(), sent.getComponent().getClassName(), sent);
            ActivityController.of(plugin, sent).setup();
            assertEquals("com.evtavia.MainActivity", plugin.getClass().getName());
            TextView screen = (TextView) ((ViewGroup) plugin.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("插件 com.evtavia 的替身：这行字来自插件自己的资源", screen.getText().toString());
        } finally {
            ReflectionHelpers.setField(activityThread, "mInstrumentation", host);
            EimCloud.getImService().setProxy(backend);
            ImTestEnv.stop();
        }
    }

    /** A scanned web login: MainActivity shows its message; the confirm sends the login to the IM server, whose answer is shown. */
    @Test
    public void webLoginConfirmSubmitsTheLogin() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        Map<String, String> answers = new HashMap<String, String>();
        answers.put("/api/qrcode/get", "{\"state\":0,\"message\":\"确认登录网页版\",\"data\":{\"uuid\":\"q1\"}}");
        answers.put("/api/qrcode/action", "{\"state\":0}");
        HttpServer server = qrServer(answers, asked);
        String apiServer = EimCloud.getApiServer();
        EimCloud.setApiServer("127.0.0.1:" + server.getAddress().getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.onActivityResult(MainActivity.QRCODE_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                    .putExtra("qrlogin", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/qrcode/get?uuid=q1"));
            FakeServer.await(() -> {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && !(shown instanceof CustomProgressDialog);
            });
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确认登录网页版", ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
            confirm.findViewById(R.id.btn_dialog_exit).performClick();
            FakeServer.await(() -> asked.size() > 1);
            FakeServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("POST /api/qrcode/action data={\"uuid\":\"q1\"}", asked.get(1));
        } finally {
            EimCloud.setApiServer(apiServer);
            server.stop(0);
        }
    }

    /** A newer version on the platform: MainActivity offers it, and the update service downloads the package and opens its install. */
    @Test
    public void updateDownloadsTheNewVersion() throws Exception {
        FakeServer.install().answer("https://update-host.example/bigdb/versionUpdate/update_info.do",
                "[{\"status\":\"1\",\"version\":\"1.1\",\"address\":\"nongcaibao.apk\",\"notice\":\"修复已知问题\"}]");
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = qrServer(Collections.singletonMap("/bigdb/nongcaibao.apk", "PK-apk"), asked);
        String host = Constant.HOST;
        // the platform's host on this machine, as the setting nongcaibao.server makes it
        Constant.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
        // the phone has a storage card, and the user lets the app install packages
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // where the app found the card at its first start (PathUtil keeps it)
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtil.ROOT).getParentFile().toPath());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            FakeServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本,是否立即更新？", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
            assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString());
            offer.findViewById(R.id.btn_dialog_shop).performClick();
            shadowOf(main).clearNextStartedActivities();
            FakeServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());
            assertEquals("GET /bigdb/nongcaibao.apk", asked.get(0));
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
            assertEquals("PK-apk", new String(Files.readAllBytes(new File(PathUtil.getCacheFile() + "NCB.apk").toPath()), StandardCharsets.UTF_8));
        } finally {
            Constant.HOST = host;
            server.stop(0);
        }
    }
}
