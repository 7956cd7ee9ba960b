/*
 * Drives GrowersActivity and FieldManageModelActivity under Robolectric against FakeServer, which
 * is given a canned body per URL and records the URLs asked, their forms and the answered calls.
 * Each test installs its answers first, builds the screen, waits for the list or grid to fill,
 * then clicks rows or dialog buttons and checks the started Intent or the recorded request. The
 * list is reached through the private field actualListView, and its data rows start after its
 * header views.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A service provider's growers: they are listed, managing one opens field management on that
 * grower's fields, and a grower's phone is verified with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowersActivityTest {

    @Test
    public void managingAGrowerOpensTheirFields() throws Exception {
        // The single grower G1 carries menuId 82 and roleId 20; of these, only its userId is
        // checked later, in the form sent for field management.
        final FakeServer server = FakeServer.install().answer(Constant.GROWERS_URL, "{\"state\":\"true\",\"data\":[{\"userId\":\"G1\","
                + "\"userName\":\"赵六\",\"roleId\":\"20\",\"menuId\":\"82\",\"phone\":\"13900000000\",\"isCreate\":0}]}");
        GrowersActivity growers = Robolectric.buildActivity(GrowersActivity.class).setup().get();
        final ListView list = ReflectionHelpers.getField(growers, "actualListView");
        // A data row exists once the count passes headers plus footers; with one header and one
        // footer, the count must reach 3.
        FakeServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        ListAdapter adapter = list.getAdapter();
        // Headers sit before the data, so position getHeaderViewsCount() is the first grower's
        // row, inflated with no convertView.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.tv_manage).performClick();
        Intent manage = shadowOf(growers).getNextStartedActivity();
        assertEquals(FieldManageModelActivity.class.getName(), manage.getComponent().getClassName());

        // The manage Intent is fed to a real FieldManageModelActivity so that its own request can
        // be checked.
        Robolectric.buildActivity(FieldManageModelActivity.class, manage).setup();
        FakeServer.await(() -> server.urls.contains(Constant.FIELD_MANAGE_URL));
        // forms is indexed like urls, so the field-management request's position picks its form,
        // which must name G1.
        assertEquals("G1", server.forms.get(server.urls.indexOf(Constant.FIELD_MANAGE_URL)).get("userId"));
    }

    /**
     * The grower's 田间管理 as the dealer sees it scrolls: a finger reaches the crop grid's crop and its 添加作物,
     * and the crop's 服务田记录 and 种植日记 show their pages on the screen below them.
     */
    @Test
    public void theGrowersCropsAndPagesAreReachedByAFinger() throws Exception {
        // One crop whose apFormId AP1 later appears as apId in the pages' URLs.
        FakeServer.install().answer(Constant.FIELD_MANAGE_URL, "{\"state\":true,\"menuList\":[],\"croplist\":[{\"cropCode\":\"K1\","
                + "\"cropName\":\"柑橘\",\"landId\":\"L1\",\"landName\":\"一号地\",\"userId\":\"G1\",\"inTemple\":1,\"apFormId\":\"AP1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldManageModelActivity.class).putExtra("id", "82")
                .putExtra("growerUserId", "G1").putExtra("roleIds", "20").putExtra("name", "赵六");
        FieldManageModelActivity model = Robolectric.buildActivity(FieldManageModelActivity.class, intent).setup().get();
        final GridView crops = (GridView) model.findViewById(R.id.gv_crop);
        // Two cells: the one crop plus the 添加作物 cell after it.
        FakeServer.await(() -> crops.getChildCount() == 2);

        // Cell 1 is the add cell, and its Intent must carry the grower's id as growerId.
        Finger.tap(crops.getChildAt(1));
        Intent add = shadowOf(model).getNextStartedActivity();
        assertEquals(AddCropActivity.class.getName() + " G1", add.getComponent().getClassName() + " " + add.getStringExtra("growerId"));
        Finger.tap(crops.getChildAt(0));
        assertEquals(RecordOrDiaryActivity.class.getName(), shadowOf(model).getNextStartedActivity().getComponent().getClassName());

        // Before any tap, the container shows the SFT_DIARY_URL page; tapping rl_diary switches it
        // to SFT_INFOWT_URL, both for AP1.
        assertTrue(shownPage(model).startsWith(Constant.SFT_DIARY_URL + "?apId=AP1"));
        Finger.tap(model.findViewById(R.id.rl_diary));
        assertTrue(shownPage(model).startsWith(Constant.SFT_INFOWT_URL + "?apId=AP1"));
    }

    /** The URL of the page that the screen's fl_container shows, once scrolled to, at least 100 px of it. */
    private static String shownPage(FieldManageModelActivity model) {
        View page = model.findViewById(R.id.fl_container);
        // With immediate set, the scrolling parents bring the container into view at once, so the
        // visible-rect check below can see it.
        page.requestRectangleOnScreen(new Rect(0, 0, page.getWidth(), page.getHeight()), true);
        Rect seen = new Rect();
        assertTrue(page.getGlobalVisibleRect(seen) && seen.height() > 100);
        // The first visible fragment is taken as the shown page, and null entries in the fragment
        // list are skipped.
        for (android.support.v4.app.Fragment f : model.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return shadowOf((android.webkit.WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl();
            }
        }
        // Returned when no fragment is visible, so the callers' startsWith assertions fail instead
        // of throwing.
        return "no page";
    }

    /** 验证 asks for the code sent to the grower's phone; the typed code goes to the platform, and 确定 closes once it is right. */
    @Test
    public void verifiesAGrowersPhoneWithTheSmsCode() throws Exception {
        // The checker URL answers a bare success string, and the code service returns 246810,
        // which the test types in.
        final FakeServer server = FakeServer.install().answer(Constant.GROWERS_URL, "{\"state\":\"true\",\"data\":[{\"userId\":\"G1\","
                + "\"userName\":\"赵六\",\"phone\":\"13900000000\",\"isCreate\":0}]}")
                .answer(Constant.VERIFICATIONCODE_URL, "{\"success\":\"true\",\"VerifiCode\":\"246810\"}")
                .answer(Constant.CHECKSMSCODE_URL, "success");
        GrowersActivity growers = Robolectric.buildActivity(GrowersActivity.class).setup().get();
        final ListView list = ReflectionHelpers.getField(growers, "actualListView");
        FakeServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_verify).performClick();

        final Dialog verify = ShadowDialog.getLatestDialog();
        ImTestEnv.withText(verify.getWindow().getDecorView(), "获取验证码").performClick();
        // The answered key is the code URL plus the row's phone as the query, so this waits for
        // the code request for 13900000000.
        FakeServer.await(() -> server.answered(Constant.VERIFICATIONCODE_URL + "mobile=13900000000"));
        ((EditText) verify.findViewById(R.id.et_code)).setText("246810");
        ImTestEnv.withText(verify.getWindow().getDecorView(), "确定").performClick();
        FakeServer.await(() -> !verify.isShowing());
        // The URL list is the failure message; the expected tail fixes the parameter order and the
        // percent-encoded userName taken from the row.
        assertTrue(server.urls.toString(), server.urls.stream().anyMatch(u -> u.startsWith(Constant.CHECKSMSCODE_URL)
                && u.endsWith("userId=G1&userName=%E8%B5%B5%E5%85%AD&mobile=13900000000&code=246810")));
    }

    /** Back from 添加种植户 after a search, the list is loaded again as that search, not as all the growers. */
    @Test
    public void aSearchStaysWhenTheScreenComesBackFromAddingAGrower() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.GROWERS_URL, "{\"state\":\"true\",\"data\":[{\"userId\":\"G1\","
                + "\"userName\":\"赵六\",\"phone\":\"13900000000\",\"isCreate\":0}]}");
        ActivityController<GrowersActivity> screen = Robolectric.buildActivity(GrowersActivity.class).setup();
        GrowersActivity growers = screen.get();
        // Waiting for the first load keeps it apart from the search, so answered counts 1 and then
        // 2.
        FakeServer.await(() -> server.answered(Constant.GROWERS_URL));
        ((EditText) growers.findViewById(R.id.et_search)).setText("赵");
        growers.findViewById(R.id.btn_search).performClick();
        FakeServer.await(() -> server.answered.size() == 2);

        growers.findViewById(R.id.ll_add).performClick();
        assertEquals(AddGrowerActivity.class.getName(), shadowOf(growers).getNextStartedActivity().getComponent().getClassName());
        // Returns the screen from AddGrowerActivity; the restart and resume must cause one more
        // load, the third answer.
        screen.pause().stop().restart().start().resume();
        FakeServer.await(() -> server.answered.size() == 3);
        // The form sent for GROWERS_URL must still hold the typed word 赵.
        assertEquals("赵", server.formTo(Constant.GROWERS_URL).get("searchWord"));
    }

    /** Two growers unbound one after the other, before either answer comes, both leave the list. */
    @Test
    public void twoGrowersUnboundTogetherBothLeaveTheList() throws Exception {
        // Two rows with distinct bindIds, so each unbind request differs.
        final FakeServer server = FakeServer.install().answer(Constant.GROWERS_URL, "{\"state\":\"true\",\"data\":[{\"userId\":\"G1\",\"bindId\":\"B1\","
                + "\"userName\":\"赵六\",\"phone\":\"13900000000\"},{\"userId\":\"G2\",\"bindId\":\"B2\",\"userName\":\"钱七\",\"phone\":\"13900000001\"}]}")
                .answer(Constant.UNBIND_GROWERS_URL, "{\"state\":\"true\"}");
        GrowersActivity growers = Robolectric.buildActivity(GrowersActivity.class).setup().get();
        final ListView list = ReflectionHelpers.getField(growers, "actualListView");
        // The count of non-data rows; the data rows are the adapter count minus this.
        final int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
        FakeServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == frame + 2);

        for (int row = 0; row < 2; row++) {
            // The position is re-read on each pass; with no answer yet, both rows are still
            // listed, so row 1 is the second grower.
            list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.tv_unbind).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_shop).performClick();
        }
        // Both unbind calls must be answered before the count is checked.
        FakeServer.await(() -> server.answered.stream().filter(u -> u.startsWith(Constant.UNBIND_GROWERS_URL)).count() == 2);
        // Only the frame remains, so neither answer undid the other's removal.
        assertEquals(frame, list.getAdapter().getCount());
    }
}
