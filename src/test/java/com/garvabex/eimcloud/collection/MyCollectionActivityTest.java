package com.garvabex.eimcloud.collection;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.MsgType;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The favourites ("收藏") screen lists the stored collections, newest first, without the ones
 * deleted here and not yet confirmed by the server.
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

    static final String TEXT = String.valueOf(MsgType.getValue(MsgType.TEXT));

    private static void store(String id, String text, String changeType, long time) throws Exception {
        CollectionVO vo = new CollectionVO();
        vo.setRecordId(id);
        vo.setCollectId("c" + id);
        vo.setExtype(TEXT);
        vo.setChangeType(changeType);
        vo.setConversationScene("张三");
        vo.setCreateTime(time);
        vo.setUpdateTime(time);
        vo.setStanza("<message id=\"" + id + "\" to=\"u1@localhost\" from=\"zhang@localhost\" type=\"chat\"><body>"
                + text + "</body><extype>" + TEXT + "</extype></message>");
        CollectionDao.getDao().create(vo);
    }

    @Test
    public void listsTheKeptCollections() throws Exception {
        store("m1", "稻瘟病怎么治", "-1", 1000);
        store("m2", "施肥时间", "-1", 2000);
        store("m3", "已删除", "1", 3000);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.collection_listview)).getRefreshableView();
        for (int i = 0; i < 250 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        TextView detail = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detail);
        assertEquals("施肥时间", detail.getText().toString());
    }

    @Test
    public void searchesAndUploadsTheRightRecords() throws Exception {
        store("m1", "稻瘟病怎么治", "-1", 1000);
        store("m2", "施肥时间", "0", 2000);
        store("m3", "稻瘟病已删除", "1", 3000);

        List<CollectionVO> found = CollectionDao.queryPage(0, 10, "稻瘟病");
        assertEquals(1, found.size());
        assertEquals("m1", found.get(0).getRecordId());
        // pending changes: the new one and the deleted one
        assertEquals(2, CollectionDao.queryValid().size());
    }
}
