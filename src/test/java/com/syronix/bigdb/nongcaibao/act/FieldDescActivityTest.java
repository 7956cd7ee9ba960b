/*
 * Tests the field page and the 我的田块 list against a FakeServer. Each test installs fresh answers
 * keyed by URL start, builds the activity, and waits on the main looper until the platform's
 * answer has been handed to the app. It then acts through views and checks toasts, visibility and
 * what was sent. The checks on what was sent read FakeServer's recorded URLs. The waits read its
 * answered list, which the queue's finish listener fills on the main looper.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的田块 lists the fields the platform lists. A field's page: 编辑 opens its terrain, region and address to change, and 保存 posts them to the platform
 * once they pass the checks the add screen makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldDescActivityTest {

    @Test
    public void editedFieldRefusesAnAddressUnderThreeLetters() throws Exception {
        // The detail answer fills the edit form. The save answer is a success, so the test can
        // only pass if the address check stops the post before any request is made.
        final FakeServer server = FakeServer.install().answer(Constant.SEARCH_FIELD_URL, "{\"status\":1,\"data\":"
                + "{\"bcode\":\"一号地\",\"plantShape\":\"平地\",\"province\":\"广东省\",\"city\":\"广州市\","
                + "\"county\":\"天河区\",\"region\":\"天河区一号路88号\"}}")
                .answer(Constant.ADD_EDIT_FIELD_URL, "{\"status\":1}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDescActivity.class).putExtra("id", "F1");
        FieldDescActivity field = Robolectric.buildActivity(FieldDescActivity.class, open).setup().get();
        // Holds until Volley has delivered the detail answer to the app, so the form holds the
        // field's values before it is edited.
        FakeServer.await(() -> server.answered(Constant.SEARCH_FIELD_URL));

        TextView edit = (TextView) field.findViewById(R.id.tv_edit);
        assertEquals("编辑", edit.getText().toString());
        // A height above zero shows the button has been laid out and can be tapped, not just that
        // it exists.
        assertTrue(edit.getHeight() > 0);
        edit.performClick();
        // ButterKnife takes the next click once this one has been handled on the main thread
        ShadowLooper.idleMainLooper();
        ((EditText) field.findViewById(R.id.et_address)).setText("8");
        // 保存 only shows once 编辑 has switched the page into edit mode.
        assertEquals(View.VISIBLE, field.findViewById(R.id.save).getVisibility());
        field.findViewById(R.id.save).performClick();
        // "8" is one character, below the 3 to 60 range, so the click ends in the toast without
        // sending anything.
        assertEquals("详细地址输入长度为3-60个字", ShadowToast.getTextOfLatestToast());
        // Runs anything the click posted to the main looper before checking that no request went
        // to the save URL.
        ShadowLooper.idleMainLooper();
        // Compares whole URLs, so this holds only if no recorded URL equals ADD_EDIT_FIELD_URL.
        assertFalse(server.urls.contains(Constant.ADD_EDIT_FIELD_URL));
    }

    /** A save the platform refuses tells no success and keeps the edit open. */
    @Test
    public void aRefusedSaveKeepsTheEditOpen() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.SEARCH_FIELD_URL, "{\"status\":1,\"data\":"
                + "{\"bcode\":\"一号地\",\"plantShape\":\"平地\",\"province\":\"广东省\",\"city\":\"广州市\","
                + "\"county\":\"天河区\",\"region\":\"天河区一号路88号\"}}")
                .answer(Constant.ADD_EDIT_FIELD_URL, "{\"status\":0,\"messge\":\"\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDescActivity.class).putExtra("id", "F1");
        FieldDescActivity field = Robolectric.buildActivity(FieldDescActivity.class, open).setup().get();
        FakeServer.await(() -> server.answered(Constant.SEARCH_FIELD_URL));
        field.findViewById(R.id.tv_edit).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) field.findViewById(R.id.et_address)).setText("天河区二号路66号");
        field.findViewById(R.id.save).performClick();

        // The wait ends only after the refusal has been handed to the app, so the checks below see
        // its effect.
        FakeServer.await(() -> server.answered(Constant.ADD_EDIT_FIELD_URL));
        assertFalse("恭喜您修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The activity stays open after the refusal.
        assertFalse(field.isFinishing());
    }

    /** 我的田块 shown again after its last field went: the platform lists none, and neither does the screen. */
    @Test
    public void myFieldsShowNoneWhenThePlatformListsNone() throws Exception {
        // First load: one field row, with totalPage 1.
        final FakeServer server = FakeServer.install().answer(Constant.MY_FIELD_URL, "{\"status\":\"1\",\"data\":{\"totalPage\":1,"
                + "\"data\":[{\"id\":\"F1\",\"bcode\":\"一号地\",\"province\":\"广东省\",\"city\":\"广州市\",\"county\":\"天河区\","
                + "\"region\":\"一号路\",\"createTime\":1709251200000}]}}");
        ActivityController<MyFieldActivity> fields = Robolectric.buildActivity(MyFieldActivity.class).setup();
        final ListView list = ((PullToRefreshListView) fields.get().findViewById(R.id.listview)).getRefreshableView();
        // The pull-to-refresh list counts its header and footer views, so one data row makes the
        // count headers plus footers plus 1.
        FakeServer.await(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);

        // Putting under the same URL start replaces the earlier answer, so the reload gets the
        // empty list.
        server.answer(Constant.MY_FIELD_URL, "{\"status\":\"1\",\"data\":{\"totalPage\":0,\"data\":[]}}");
        // Pausing and resuming is what makes the list ask the platform again.
        fields.pause().resume();
        // Two answered URLs: the first load and the reload. The finish listener adds a URL for
        // failures as well as successes.
        FakeServer.await(() -> server.answered.size() == 2);
        // Only the header and footer views remain, so no data row is left.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }
}
