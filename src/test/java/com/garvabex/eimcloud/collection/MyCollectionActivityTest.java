/*
 * Tests of the favourites screens and of CollectionDao, with user u1's databases opened before
 * each test and the cache database closed after it. The store helpers write CollectionVO rows
 * straight into the DAO; each row wraps its content in a chat stanza from zhang to u1. Screens are
 * built with Robolectric. Their lists fill after creation, so shownList polls the main looper
 * until the rows arrive. The changeType values "-1", "0" and "1" decide which rows are listed and
 * which count as pending changes.
 */
package com.garvabex.eimcloud.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The favourites ("收藏") screen lists the stored collections, newest first, without the ones
 * deleted here and not yet confirmed by the server, and opens each record with its owner and time.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    /**
     * The numeric code of MsgType.TEXT as a string, the form the extype field and the stanza take.
     */
    static final String TEXT = String.valueOf(MsgType.getValue(MsgType.TEXT));

    private static void store(String id, String text, String changeType, long time) throws Exception {
        // A text record whose content is the text in a body element.
        store(id, TEXT, "<body>" + text + "</body>", changeType, time);
    }

    private static void store(String id, String extype, String content, String changeType, long time) throws Exception {
        // The record id is also the stanza's message id, and the collect id is "c" plus that id.
        // Creation and update times are equal.
        CollectionVO vo = new CollectionVO();
        vo.setRecordId(id);
        vo.setCollectId("c" + id);
        vo.setExtype(extype);
        vo.setChangeType(changeType);
        vo.setConversationScene("张三");
        vo.setCreateTime(time);
        vo.setUpdateTime(time);
        vo.setStanza("<message id=\"" + id + "\" to=\"u1@localhost\" from=\"zhang@localhost\" type=\"chat\">"
                + content + "<extype>" + extype + "</extype></message>");
        CollectionDao.getDao().create(vo);
    }

    private static ListView shownList(MyCollectionActivity activity, int rows) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.collection_listview)).getRefreshableView();
        // Polls up to 250 times, 20 ms apart (about 5 s), running the main looper each time. The
        // assert that follows needs the exact count, so extra rows fail as well.
        for (int i = 0; i < 250 && list.getAdapter().getCount() < rows; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void listsTheKeptCollections() throws Exception {
        store("m1", "稻瘟病怎么治", "-1", 1000);
        store("m2", "施肥时间", "-1", 2000);
        // changeType "1" keeps m3 out of the list, leaving 2 rows.
        store("m3", "已删除", "1", 3000);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = shownList(activity, 2);
        // Row 0 is m2, since time 2000 is newer than m1's 1000.
        TextView detail = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detail);
        assertEquals("施肥时间", detail.getText().toString());
    }

    @Test
    public void opensPictureVideoAndVoiceWithTheirOwnerAndTime() throws Exception {
        // The sender in the stored stanzas is zhang. Each detail screen is expected to show this
        // entry's name, 张三.
        AddressBookVO zhang = new AddressBookVO();
        zhang.setUserId("zhang");
        zhang.setAccount("zhang");
        zhang.setName("张三");
        AddressBookDAO.addAddressBook(zhang);
        // Creates u1's working folder so the empty picture and voice files below can be made. No
        // file is made for the video's md5v.
        FileUtils.createWorkingFolder("u1");
        // the files are on the phone already, so nothing is downloaded
        new File(FileUtils.getPictureFilePath("md5p")).createNewFile();
        new File(FileUtils.getVoiceFilePath("md5a")).createNewFile();
        // Times 3000, 2000 and 1000 list the picture, video and voice in that order, matching the
        // screens list.
        store("p", String.valueOf(MsgType.getValue(MsgType.PICTURE)),
                "<attach md5=\"md5p\" mime-type=\"image/png\"><file addr=\"fp\">a.png</file></attach>", "-1", 3000);
        store("v", String.valueOf(MsgType.getValue(MsgType.VEDIO)),
                "<attach md5=\"md5v\" mime-type=\"video/mp4\"><file addr=\"fv\">a.mp4</file></attach>", "-1", 2000);
        store("a", String.valueOf(MsgType.getValue(MsgType.VOICE)),
                "<attach md5=\"md5a\" mime-type=\"audio/wav\" duration=\"3\"><file addr=\"fa\">a.wav</file></attach>", "-1", 1000);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = shownList(activity, 3);
        List<Class<? extends CollectionTextDetailActivity>> screens = Arrays.asList(CollectionPictureDetailActivity.class,
                CollectionVedioDetailActivity.class, CollectionVoiceDetailActivity.class);
        for (int row = 0; row < 3; row++) {
            list.performItemClick(null, row, row);
            // Takes the intent the click started, which is then used to build that detail screen.
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(screens.get(row).getName(), opened.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(screens.get(row), opened).setup().get();
            assertNotNull(((ImageView) detail.findViewById(R.id.iv_avatar)).getDrawable());
            assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
            assertTrue(((TextView) detail.findViewById(R.id.tv_time)).getText().toString().startsWith("收藏于"));
            if (row == 2) { // the voice plays from its 播放
                assertEquals("播放", ((TextView) detail.findViewById(R.id.btn_play)).getText().toString());
            }
        }
    }

    @Test
    public void savesAnEditOfSeveralLines() throws Exception {
        store("m1", "稻瘟病怎么治", "-1", 1000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionTextEditActivity.class);
        // Opens the editor on record m1 by its record id.
        open.putExtra(CollectionTextEditActivity.EXTRA_COLLECTION_ID, "m1");
        CollectionTextEditActivity edit = Robolectric.buildActivity(CollectionTextEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.tv_convername)).setText("稻瘟病怎么治\n用什么药");
        // The right-hand button saves the edit. The screen finishes only after the save, so the
        // test waits for that before checking the toast and the stored stanza.
        edit.OnRightIBtnClick(null);
        ImTestEnv.await(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The stanza holds the second line, so the whole multi-line text was saved.
        assertTrue(CollectionDao.getDao().queryForId("m1").getStanza().contains("用什么药"));
    }

    @Test
    public void searchesAndUploadsTheRightRecords() throws Exception {
        store("m1", "稻瘟病怎么治", "-1", 1000);
        store("m2", "施肥时间", "0", 2000);
        store("m3", "稻瘟病已删除", "1", 3000);

        // m1 is the only match. m3 also holds the term but is marked deleted ("1"), and m2 does
        // not hold it.
        List<CollectionVO> found = CollectionDao.queryPage(0, 10, "稻瘟病");
        assertEquals(1, found.size());
        assertEquals("m1", found.get(0).getRecordId());
        // pending changes: the new one and the deleted one
        assertEquals(2, CollectionDao.queryValid().size());
    }
}
