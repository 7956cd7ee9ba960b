package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Notices: the list from the platform, with no 重新定位 panel; a notice opened is marked read and shows its text, and only
 * a field's notice (type 5) offers 进入, which opens that field.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void opensANoticeAndEntersTheFieldOfAFieldNotice() throws Exception {
        FakeServer server = FakeServer.install()
                .answer(Constant.LIST_NOTICES_URL, "{\"state\":true,\"data\":["
                        + "{\"id\":\"N1\",\"title\":\"系统通知\",\"content\":\"明天有雨\",\"noticeType\":\"1\",\"relatedId\":\"R1\",\"flag\":0},"
                        + "{\"id\":\"N2\",\"title\":\"服务田消息\",\"content\":\"新增方案\",\"noticeType\":\"5\",\"relatedId\":\"AP1\",\"flag\":1}]}")
                .answer(Constant.EDIT_NOTICE_FLAG_URL, "{\"state\":true}");
        MessageActivity notices = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ptr_listview)).getRefreshableView();
        FakeServer.await(() -> list.getAdapter().getCount() >= 2);
        // the layout's 重新定位 panel is the nearby shops' (shown when locating fails): the notices never show it
        assertFalse(notices.findViewById(R.id.ll_click).isShown());

        // the list counts the pull-to-refresh header row: the first notice is row 1
        list.performItemClick(null, 1, 0);
        FakeServer.await(() -> server.answered(Constant.EDIT_NOTICE_FLAG_URL));
        assertEquals("R1", server.formTo(Constant.EDIT_NOTICE_FLAG_URL).get("id"));
        MessageDetailActivity plain = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals("\t\t明天有雨", ((TextView) plain.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.bt_into).getVisibility());

        list.performItemClick(null, 2, 0);
        MessageDetailActivity field = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, field.findViewById(R.id.bt_into).getVisibility());
        field.findViewById(R.id.bt_into).performClick();
        Intent enter = shadowOf(field).getNextStartedActivity();
        assertEquals(FieldDetailActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("AP1", enter.getStringExtra("relatedId"));
    }
}
