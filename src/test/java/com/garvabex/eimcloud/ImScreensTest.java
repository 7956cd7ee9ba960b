/*
 * Drives the IM activities under Robolectric with a test login, started before each test and
 * stopped after it through ImTestEnv. Most tests build an activity from its intent, then click or
 * tap views found by id or text. They check what follows: the started intent, a toast, the
 * clipboard, a notification or a database row. Download tests start a local HttpServer on a free
 * port and stop it in a finally block. Tests that wait on background work poll with
 * ImTestEnv.await, or with a bounded sleep loop that idles the main looper so posted callbacks
 * run.
 */
package com.garvabex.eimcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.http.DownloadTask;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.PartDownloadTask;
import com.garvabex.eim.framework.http.PartDownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.base.IMMainActivity;
import com.garvabex.eimcloud.baidu.LocationActivity;
import com.garvabex.eimcloud.favorite.FavoriteContactsListActivity;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.files.FileSelectActivity;
import com.garvabex.eimcloud.files.FolderSelectActivity;
import com.garvabex.eimcloud.files.MyChooseImage;
import com.garvabex.eimcloud.files.PhotoPreviewActivity;
import com.garvabex.eimcloud.freesms.MsgSendTypeActivity;
import com.garvabex.eimcloud.friends.AddFriendsActivity;
import com.garvabex.eimcloud.friends.NewFriendsActivity;
import com.garvabex.eimcloud.friends.PhoneContactsActivity;
import com.garvabex.eimcloud.group.AddRoomActivity;
import com.garvabex.eimcloud.group.MyRoomListActivity;
import com.garvabex.eimcloud.index.FeedActivity;
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.AppNoticeListActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.chat.PictureSelectActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.garvabex.eimcloud.web.AppContainerMoreActivity;
import com.stay.pull.lib.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The IM screens the app opens from its tabs and menus (files, groups, friends, public services,
 * favourite contacts, scanning, locations, web apps) start with their layout and title; the buttons
 * their layouts name methods for reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    @Before
    public void login() {
        // Each test runs as user u1, and ImTestEnv.stop in @After ends that login so the next test
        // starts it again.
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    /**
     * Sets the component on the caller's intent so its extras travel with it, then runs the full
     * create, start and resume setup. Finally it reads the tv_title text view that each screen
     * checked here has.
     */
    private static String titleOf(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void screensOpenWithTheirTitle() {
        assertEquals("我的文件", titleOf(FileListActivity.class, new Intent()));
        assertEquals("我的群组", titleOf(MyRoomListActivity.class, new Intent()));
        assertEquals("新的朋友", titleOf(NewFriendsActivity.class, new Intent()));
        assertEquals("添加朋友", titleOf(AddFriendsActivity.class, new Intent()));
        assertEquals("服务号", titleOf(FeedActivity.class, new Intent()));
        assertEquals("常用联系人", titleOf(FavoriteContactsListActivity.class, new Intent()));
        // a phone on silent: the scan screen then loads no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("扫一扫", titleOf(CaptureActivity.class, new Intent()));
        assertEquals("位置", titleOf(SendLocationActivity.class, new Intent()));
        // The web container takes its title from an extra, so the title checked is the one passed
        // in, not a fixed string.
        Intent web = new Intent();
        web.putExtra(AppContainerActivity.TITLE, "农技课堂");
        web.putExtra(AppContainerActivity.URL, "http://127.0.0.1/app");
        assertEquals("农技课堂", titleOf(AppContainerActivity.class, web));
    }

    /**
     * Builds and sets up the web container on a loopback URL, for tests that drive its WebView
     * client, download listener and activity results directly.
     */
    private static AppContainerActivity webApp() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), AppContainerActivity.class);
        web.putExtra(AppContainerActivity.TITLE, "农技课堂");
        web.putExtra(AppContainerActivity.URL, "http://127.0.0.1/app");
        return Robolectric.buildActivity(AppContainerActivity.class, web).setup().get();
    }

    @Test
    public void phoneContactsSettleWithTheirIndexLetters() {
        Activity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        ((View) ImTestEnv.withText(add.getWindow().getDecorView(), "手机联系人").getParent()).performClick(); // its row
        // The started intent is checked, and then the contacts screen is built from that same
        // intent.
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals(PhoneContactsActivity.class.getName(), started.getComponent().getClassName());

        // laid out before onResume measures the index bar: a bar of height 0 fails here rather than
        // keep the main looper busy for ever
        ActivityController<PhoneContactsActivity> contacts = Robolectric.buildActivity(PhoneContactsActivity.class, started)
                .create().start().postCreate(null).visible();
        View list = contacts.get().findViewById(R.id.lv_phonecontacts);
        LinearLayout index = (LinearLayout) contacts.get().findViewById(R.id.layout);
        // The list must have a real height after visible(), and the index bar must match it.
        assertTrue(list.getHeight() > 0);
        assertEquals(list.getHeight(), index.getHeight());
        contacts.resume();
        ShadowLooper.idleMainLooper();
        // The bar is filled only after resume and once the main looper runs its posted work; the
        // count checked is the bar's children.
        assertEquals(28, index.getChildCount());
    }

    @Test
    public void aWebPageOpensTheCameraThroughTheFileProvider() {
        // Storage is set to mounted before the page's call is handled, so the chooser goes on to
        // start a capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContainerActivity web = webApp();
        WebView page = (WebView) web.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "eim://openCamera_ok_fail");
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(MyChooseImage.class.getName(), started.getComponent().getClassName());

        MyChooseImage choose = Robolectric.buildActivity(MyChooseImage.class, started).setup().get();
        Intent camera = shadowOf(choose).getNextStartedActivity();
        // Building MyChooseImage from that intent must start the capture action at once.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output must be a content Uri under the authority shown.
        assertEquals("com.syronix.bigdb.nongcaibao.fileProvider", output.getAuthority());
    }

    @Test
    public void thePictureTheGalleryHandsBackIsTheOneReturned() throws Exception {
        // The picked image is to be copied to this path under the SD image folder. The extras name
        // that path and source 1, and the test treats the started intent as the gallery.
        String cachePath = com.garvabex.mobile.common.BasePath.getSDImagePath() + "picked.jpg";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyChooseImage.class)
                .putExtra(MyChooseImage.EXTRA_CACHE_PATH, cachePath).putExtra(MyChooseImage.EXTRA_IMAGE_FROM, 1);
        MyChooseImage choose = Robolectric.buildActivity(MyChooseImage.class, start).setup().get();
        Intent gallery = shadowOf(choose).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver serves these bytes when the activity opens the picked
        // Uri.
        shadowOf(choose.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream("orchard".getBytes("UTF-8")));
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The result must hand back the same cache path, and the file there must hold exactly the
        // bytes read from the Uri.
        assertEquals(cachePath, shadowOf(choose).getResultIntent().getStringExtra(MyChooseImage.EXTRA_CACHE_PATH));
        assertEquals("orchard", new String(Files.readAllBytes(new File(cachePath).toPath()), "UTF-8"));
    }

    @Test
    public void cancellingThePhotoPickerClosesThePictureSelect() {
        PictureSelectActivity select = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
        // The first intent the select screen starts is answered with RESULT_CANCELED and no data,
        // which must finish the select screen.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void fileAndFolderPickersOpenWithoutAStorageCard() {
        // With storage unmounted, the file picker must still open, switch to its local tab and
        // survive its return button. The folder picker must instead finish at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity select = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        withText(select, "本地").performClick();
        ShadowLooper.idleMainLooper();
        select.findViewById(R.id.local_File_return_btn).performClick();
        assertFalse(select.isFinishing());

        assertTrue(Robolectric.buildActivity(FolderSelectActivity.class).setup().get().isFinishing());
    }

    /**
     * Returns the first view in the window whose text contains the given text. If none does,
     * get(0) throws IndexOutOfBoundsException and the test fails at that step.
     */
    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void buttonsReachTheirScreensMethods() throws Exception {
        // a web page's more menu copies its address and opens it in the browser
        Intent page = new Intent(RuntimeEnvironment.getApplication(), AppContainerMoreActivity.class);
        // The more screen reads its address and title from the plain extra keys URL and TITLE.
        page.putExtra("URL", "http://127.0.0.1/app");
        page.putExtra("TITLE", "农技课堂");
        Activity more = Robolectric.buildActivity(AppContainerMoreActivity.class, page).setup().get();
        // Copy must show a toast and put the URL on the clipboard. Open in browser must start an
        // intent whose data is the same URL.
        withText(more, "复制链接").performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1/app", ((ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        withText(more, "在浏览器中打开").performClick();
        assertEquals(Uri.parse("http://127.0.0.1/app"), shadowOf(more).getNextStartedActivity().getData());

        // a new room's members are picked
        Activity room = Robolectric.buildActivity(AddRoomActivity.class).setup().get();
        // Adding contacts to a new room must start the person picker.
        withText(room, "添加联系人").performClick();
        assertEquals(PersonSelectActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // free SMS are sent by the phone
        Activity type = Robolectric.buildActivity(MsgSendTypeActivity.class).setup().get();
        // Choosing the phone option must finish the screen and store 1 as the user's send SMS
        // type, read back here with default 0.
        withText(type, "手机短信").performClick();
        assertTrue(type.isFinishing());
        assertEquals("1", EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0"));
    }

    @Test
    public void aFingerOnAFileOrAnAppNoticeReachesItsRow() throws Exception {
        // A 60-byte file is added before the list opens, so the first row is expected to be this
        // file.
        FileVO file = new FileVO();
        file.setFid("f1");
        file.setName("施肥记录.txt");
        file.setSize(60);
        FileDAO.addFile(file);
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class).setup().get();
        ListView fileRows = ((PullToRefreshListView) files.findViewById(R.id.file_listview)).getRefreshableView();
        // Rows are not there right after setup, so the test waits until the list has a child
        // before tapping.
        ImTestEnv.await(() -> fileRows.getChildCount() > 0);
        // A tap on the row itself must open the file's details screen.
        Finger.tapRow(fileRows, 0);
        assertEquals(FileDetailsActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // The row's own operate button shows the download label, and a tap on it must answer with
        // the storage toast rather than open details.
        TextView download = (TextView) fileRows.getChildAt(0).findViewById(R.id.btn_opeate);
        assertEquals("下 载", download.getText().toString());
        Finger.tap(download); // its own button still answers: Robolectric's storage has no room
        assertEquals("存储卡空间不足", ShadowToast.getTextOfLatestToast());

        AppVO app = new AppVO();
        app.setAppID("farmapp");
        app.setName("农技课堂");
        // The app, the notice conversation and the notice are all stored before the notice list
        // opens, so the list's first row is this notice.
        AppDAO.addAppList(Collections.singletonList(app));
        ConversationVO conversation = new ConversationVO();
        conversation.setConverId("appnotice");
        conversation.setConverType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
        ConversationDAO.createConversation(conversation);
        MessageVO notice = new MessageVO();
        notice.setMsgID("n1");
        notice.setConverId("appnotice");
        notice.setFromJID("farmapp@localhost");
        notice.setName("农技课堂");
        notice.setMsgContent("新课程上线");
        // The notice is added with no status set, and its row is expected to show the red unread
        // mark.
        MessageDAO.addMessage(notice);
        AppNoticeListActivity notices = Robolectric.buildActivity(AppNoticeListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView noticeRows = ((PullToRefreshListView) notices.findViewById(R.id.room_notic_listview)).getRefreshableView();
        assertTrue(noticeRows.getChildAt(0).findViewById(R.id.app_unread_num_red).isShown());
        Finger.tapRow(noticeRows, 0);
        // Tapping the row must mark the message read (status 1) and hide the red mark in that same
        // row.
        assertEquals(1, MessageDAO.getMessageVO("n1", 0).getStatus()); // read
        assertFalse(noticeRows.getChildAt(0).findViewById(R.id.app_unread_num_red).isShown());
    }

    @Test
    public void aFingerHeldOnAFriendRequestOffersToRemoveIt() throws Exception {
        ConversationVO conversation = new ConversationVO();
        conversation.setConverId("friendnotice");
        conversation.setConverType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
        ConversationDAO.createConversation(conversation);
        MessageVO request = new MessageVO(); // 孙经理 asks to be a friend: his row shows 同意
        request.setMsgID("r1");
        request.setConverId("friendnotice");
        request.setFromJID("u6@localhost");
        request.setName("孙经理");
        // The apply mime type is what the test relies on for the row to show its operator button.
        request.setMimeType("apply");
        request.setMsgContent("想请教种植");
        request.setMsgData2("13800000006");
        MessageDAO.addMessage(request);
        NewFriendsActivity friends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = ((PullToRefreshListView) friends.findViewById(R.id.lv_newfriends)).getRefreshableView();
        // Header views come first in the list, so the request's row sits at the header count.
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertTrue(row.findViewById(R.id.btn_operator).isShown());
        // a finger held on his name: down, a second, up
        View name = row.findViewById(R.id.tv_alias);
        // The touch lands at the centre of the name in window coordinates, and both events are
        // sent to the root view as a finger's would be.
        int[] at = new int[2];
        name.getLocationInWindow(at);
        float x = at[0] + name.getWidth() / 2f;
        float y = at[1] + name.getHeight() / 2f;
        name.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A one-second gap between down and up is longer than the platform's long-press timeout,
        // so the long press fires before the finger lifts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        name.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        // The menu the long press opens is the newest window the window manager holds, hence the
        // last view.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(friends.getWindowManager())).getViews();
        Finger.tap(ImTestEnv.withText(windows.get(windows.size() - 1), "从通知列表中删除"));
        // The remove item must delete the message from the database and leave the list with only
        // its headers.
        assertNull(MessageDAO.getMessageVO("r1", 0));
        assertEquals(rows.getHeaderViewsCount(), rows.getAdapter().getCount());
    }

    /** A local server that answers /report.txt with the whole text "field report". */
    private static HttpServer serveReport() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress. The handler
        // sends a length of 12 and then the whole body, ignoring any Range header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report.txt", exchange -> {
            byte[] body = "field report".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aDownloadFromAWebPagePostsItsNotification() throws Exception {
        HttpServer server = serveReport();
        try {
            // the user's folders, as the login makes them
            FileUtils.createWorkingFolder("u1");
            AppContainerActivity web = webApp();
            WebView page = (WebView) web.findViewById(R.id.webview);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.txt";
            // The listener is called as the WebView would call it for a 12-byte text file; the
            // confirm button of the dialog it opens starts the download.
            shadowOf(page).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 12);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();

            NotificationManager notifications = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
            // Polls at most 250 times with 20 ms sleeps, about five seconds, idling the main
            // looper each round so callbacks posted by the download run.
            for (int i = 0; i < 250 && shadowOf(notifications).getNotification(1) == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Notification id 1 must carry report.txt, the last segment of the URL, as its title.
            assertEquals("report.txt", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aResumedDownloadThatTheServerSendsWholeKeepsTheFileWhole() throws Exception {
        // the server ignores Range and sends the whole body
        HttpServer server = serveReport();
        try {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
            // an earlier run stopped after "field"
            try (FileOutputStream part = new FileOutputStream(file)) {
                part.write("field".getBytes("UTF-8"));
            }
            // The temp record says 5 bytes are already there, matching the five bytes of field
            // written above.
            PartDownloadUtils.updateTemp(file.getPath(), 5);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.txt";
            // run is called on this thread, so the file is complete when it returns. Appending the
            // whole body would give field plus field report, 17 bytes; the test expects only the
            // 12 of field report.
            new PartDownloadTask("report.txt", url, file.getPath(), PartDownloadUtils.getTemp(file.getPath()), 12, null).run();
            assertEquals("field report", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadThatTheServerRefusesIsReportedFailed() throws Exception {
        // The context answers 404 with no body (length -1) and closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/fs/view", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            final List<String> failed = new ArrayList<String>();
            // The URL follows the DOWNLOAD_VIEW path that the server context handles, with file id
            // f1.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + DownloadTask.DOWNLOAD_VIEW + "/f1";
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f1.jpg");
            new DownloadTask("m1", url, file.getPath(), new DownloadUtils.DownloadListener() {
                public void downloading(int progress) {
                }

                public void success(String packetId) {
                }

                public void failed(String message) {
                    failed.add(message);
                }
            }).run();
            // failed must be called exactly once, with the status code in its message.
            assertEquals(Collections.singletonList("http status 404"), failed);
        } finally {
            server.stop(0);
        }
    }

    // ---- the chat's emotion panel, a web app's location, a picture sent from the preview

    @Test
    public void theEmotionPanelsDefaultTabShowsItsPagesAgain() {
        // The openchat extra on the main screen's intent makes it start a chat with li, and that
        // started intent builds the chat screen.
        Intent tap = new Intent();
        tap.putExtra("openchat", "li@localhost");
        IMMainActivity main = Robolectric.buildActivity(IMMainActivity.class, tap).setup().get();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.gd_more_panel)).performItemClick(null, 0, 0); // 表情
        ShadowLooper.idleMainLooper();
        // Switching to the animation tab and back to the default must show the default pages
        // again. That means six pages, and the first face must write its text code into the input.
        Finger.tap(chat.findViewById(R.id.btn_emotionAnimation));
        ShadowLooper.idleMainLooper();
        Finger.tap(chat.findViewById(R.id.btn_emotionDefault));
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.emotionPager);
        assertEquals(6, pager.getAdapter().getCount());
        Finger.tap(((GridView) pager.getChildAt(0)).getChildAt(0));
        assertEquals("[表情0]", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aWebPageGetsThePlacePickedOnTheMapAsJson() {
        AppContainerActivity web = webApp();
        WebView page = (WebView) web.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "eim://getLocation_onLocation_onFail");
        Intent pick = shadowOf(web).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        Intent picked = new Intent();
        picked.putExtra(SendLocationActivity.EXTRA_TITLE, "一号地");
        picked.putExtra(SendLocationActivity.EXTRA_ADDR, "广州市从化区");
        picked.putExtra(SendLocationActivity.EXTRA_LAT, "23.5");
        picked.putExtra(SendLocationActivity.EXTRA_LONG, "113.6");
        // The picker's own started screen returns RESULT_LOCATION with title, address and
        // coordinates. LocationActivity's result is then handed back to the web container on its
        // pick intent.
        shadowOf(location).receiveResult(shadowOf(location).getNextStartedActivity(), SendLocationActivity.RESULT_LOCATION, picked);
        shadowOf(web).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        // The container answers by loading a javascript: URL that calls onLocation with a quoted
        // JSON string. The test cuts off the call prefix and the closing quote and bracket (2
        // characters) to parse it.
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onLocation('") && call.endsWith("')"));
        JSONObject answer = JSON.parseObject(call.substring("javascript:onLocation('".length(), call.length() - 2));
        assertEquals("一号地", answer.getJSONObject("data").getString("title"));
        assertEquals("23.5", answer.getJSONObject("data").getString("latitude"));
        assertTrue(answer.getBooleanValue("success"));
    }

    @Test
    public void aPictureSentFromThePreviewIsScaledToFitNotBelow() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "orchard.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // as the album's preview is started with one picture chosen
        ArrayList<String> chosen = new ArrayList<String>(Collections.singletonList(PhotoPreviewActivity.IMAGE_PREFIX + picture.getPath()));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        // The shown and chosen lists both hold the prefixed path, and the big image list is empty.
        start.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_SHOW_IMAGE, chosen);
        start.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_CHOOSED_IMAGE, new ArrayList<String>(chosen));
        start.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_BIG_IMAGE, new ArrayList<String>());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, start).setup().get();
        // The send button counts one of nine chosen. Tapping it must finish the preview, which the
        // test waits for.
        Finger.tap(ImTestEnv.withText(preview.getWindow().getDecorView(), "发送(1/9)"));
        ImTestEnv.await(preview::isFinishing);

        String sent = shadowOf(preview).getResultIntent().getStringArrayListExtra(PhotoPreviewActivity.EXTRA_CHOOSED_IMAGE).get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds are decoded, from the path left after the prefix is cut off.
        BitmapFactory.decodeFile(sent.substring(PhotoPreviewActivity.IMAGE_PREFIX.length()), size);
        // 2000x1500 fits 768x1024 at 768x576
        assertEquals(768, size.outWidth);
        assertEquals(576, size.outHeight);
    }

    // ---- the download manager of web pages, ads and h5 packages (com.garvabex.mobile.http.download)

    @Test
    public void aResumedDownloadOfTheDownloadManagerThatTheServerSendsWholeKeepsTheFileWhole() throws Exception {
        // the server ignores Range and sends the whole body
        HttpServer server = serveReport();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.txt";
            // The seed names the URL, file name and folder, and its absolute path is where the
            // partial file is written.
            com.garvabex.mobile.http.download.Seed seed = new com.garvabex.mobile.http.download.Seed(url, "report.txt",
                    RuntimeEnvironment.getApplication().getFilesDir() + File.separator);
            // an earlier run stopped after "field"
            try (FileOutputStream part = new FileOutputStream(seed.getAbsolutePath())) {
                part.write("field".getBytes("UTF-8"));
            }
            com.garvabex.mobile.http.download.DownloadManager.getInstance().downLoad(RuntimeEnvironment.getApplication(), seed);
            // Polls every 20 ms, at most 250 times (about five seconds), until the seed reports
            // DOWNLOAD_FINISH.
            for (int i = 0; i < 250 && !seed.isState(com.garvabex.mobile.http.download.Seed.DOWNLOAD_FINISH); i++) {
                Thread.sleep(20);
            }
            // Same rule as the download task above: the file must hold 12 bytes, not the 17 an
            // append after field would give.
            assertEquals("field report", new String(Files.readAllBytes(new File(seed.getAbsolutePath()).toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNewRecordSearchStartsOnItsFirstPage() throws Exception {
        java.util.Map<String, String> answers = new java.util.LinkedHashMap<>();
        // ImTestEnv.api gets one answer for the offline messages path and records each request in
        // asked. CopyOnWriteArrayList lets the test read that list while other threads add to it.
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        answers.put("/api/offline/chat/get_messages?keyword=", "{\"state\":0,\"data\":\"<items><message type='chat'"
                + " from='zhang@localhost/Android' to='u1@localhost' fromapp='chat' toapp='chat'><body>先喷一次镁肥</body>"
                + "<extype>10000000</extype><mid>m1</mid><umid>3001</umid></message></items>\"}");
        ImTestEnv.api(answers, asked);
        // The chat session names the other party both as its JID and as the current conversation
        // id.
        com.garvabex.eim.framework.db.model.ChatSession chat = new com.garvabex.eim.framework.db.model.ChatSession();
        chat.toJID = "zhang@localhost";
        chat.currentConverId = "zhang@localhost";
        Intent record = new Intent();
        record.putExtra("CHATSESSION", chat);
        ActivityController<com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordSearchActivity> search = Robolectric
                .buildActivity(com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordSearchActivity.class, record).setup();
        android.widget.EditText word = (android.widget.EditText) search.get().findViewById(R.id.common_search_edt);
        View searchButton = search.get().findViewById(R.id.search_cancel_btn);
        TextView page = (TextView) search.get().findViewById(R.id.tv_page);

        // The first search waits until page 1 shows and the button is enabled again; the right
        // page button then moves to page 2.
        word.setText("镁肥");
        searchButton.performClick();
        ImTestEnv.await(() -> "1".equals(page.getText().toString()) && searchButton.isEnabled());
        search.get().findViewById(R.id.btn_rightpage).performClick();
        ImTestEnv.await(() -> "2".equals(page.getText().toString()) && searchButton.isEnabled());
        // A new keyword after page 2 must send its request with pageIndex=1.
        word.setText("叶面肥");
        searchButton.performClick();
        // The keyword appears URL-encoded in the request, so the test looks for the encoded form.
        String asks = "keyword=" + java.net.URLEncoder.encode("叶面肥", "UTF-8");
        ImTestEnv.await(() -> asked.stream().anyMatch(request -> request.contains(asks)));
        assertTrue(asked.toString(), asked.stream().anyMatch(request -> request.contains(asks) && request.endsWith("&pageIndex=1")));
        search.destroy(); // stops its keyword timer
    }
}
