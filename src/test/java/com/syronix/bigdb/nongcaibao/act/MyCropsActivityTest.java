/*
 * Drives the crop screen against canned server answers: the two crops listed, the first row
 * opening its diary, the add screen's layout and its refusal of a nameless crop, and the second
 * crop edited and saved. Each click that starts a screen queues an Intent on the list activity,
 * and getNextStartedActivity takes them in order, so every check reads the intent its own click
 * started. The server answers are installed once, before the activity is built, and serve every
 * request in the test.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.widget.SettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的作物: the crops listed, a crop's diary, a new crop's checks and a crop edited with its variety. */
@RunWith(RobolectricTestRunner.class)
public class MyCropsActivityTest {

    /**
     * Builds one crop record: id fills ID and also cropCode as "K" + id, breedId goes to
     * categorySpecial and breed to breedName, so crop("AP2", "荔枝", "B2", "妃子笑") is what the edit
     * check later expects back as 妃子笑 shown and B2 posted.
     */
    private static String crop(String id, String name, String breedId, String breed) {
        return "{\"ID\":\"" + id + "\",\"cropId\":\"1\",\"cropName\":\"" + name + "\",\"landId\":\"L1\",\"landName\":\"一号地\",\"area\":\"10\","
                + "\"time\":\"2024-03-01\",\"userId\":\"U2\",\"cropCode\":\"K" + id + "\",\"isTemplet\":0,"
                + "\"categorySpecial\":\"" + breedId + "\",\"breedName\":\"" + breed + "\"}";
    }

    @Test
    public void listsOpensAddsAndEditsCrops() throws Exception {
        // Five endpoints are answered; the list holds AP1 柑橘 and AP2 荔枝, both on field 一号地, and
        // state is sent as the string "true", not a boolean.
        final FakeServer server = FakeServer.install()
                .answer(Constant.MY_CROPS_URL, "{\"state\":\"true\",\"data\":[" + crop("AP1", "柑橘", "B1", "沙糖桔") + "," + crop("AP2", "荔枝", "B2", "妃子笑") + "]}")
                .answer(Constant.EDIT_CROP_URL, "{\"state\":\"true\",\"apInfo\":{\"matieralName\":\"配方肥\"}}")
                .answer(Constant.ADD_NEWCROP_URL, "{\"state\":\"true\",\"inTestLand\":1,\"customerFlag\":\"0\",\"retailstoresFlag\":\"0\",\"materielFlag\":\"0\"}")
                .answer(Constant.GET_CYCLE_URL, "{\"data\":[{\"cycleCode\":\"C1\",\"text\":\"萌芽期\"},{\"cycleCode\":\"C2\",\"text\":\"花期\"}]}")
                .answer(Constant.COMMIT_EDIT_CROP_URL, "{\"state\":\"true\"}");
        MyCropsActivity crops = Robolectric.buildActivity(MyCropsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) crops.findViewById(R.id.listview)).getRefreshableView();
        // The pull-to-refresh list counts its header rows in getCount, so with two crops the
        // condition holds at 2 + getHeaderViewsCount().
        FakeServer.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);

        // the first row (after the list's header row) opens that crop's diary
        int first = list.getHeaderViewsCount();
        // The row view, position and id are all those of the first data row, which comes right
        // after the header rows.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent diary = shadowOf(crops).getNextStartedActivity();
        assertEquals(RecordOrDiaryActivity.class.getName(), diary.getComponent().getClassName());
        // The crop travels as a Serializable extra; its ApFormId is the record's ID, here AP1.
        assertEquals("AP1", ((CropBean) diary.getSerializableExtra("cropBean")).getApFormId());

        // 新增作物 scrolls to each growth stage's row, 种植面积 and 施肥习惯; 保存 with no crop named is refused
        crops.findViewById(R.id.add_field).performClick();
        AddCropActivity add = Robolectric.buildActivity(AddCropActivity.class, shadowOf(crops).getNextStartedActivity()).setup().get();
        final ListView stages = (ListView) add.findViewById(R.id.lv_cyc);
        FakeServer.await(() -> stages.getAdapter() != null);
        // Idling the main looper lets layout and posted work run, so the stage list has child rows
        // before getChildAt is read.
        ShadowLooper.idleMainLooper();
        // The two stage rows come from the two cycles GET_CYCLE_URL answers; each of the four
        // views must be scrolled into full view.
        for (View field : new View[] {stages.getChildAt(0), stages.getChildAt(1), add.findViewById(R.id.et_area), add.findViewById(R.id.et_habit)}) {
            assertTrue(onScreen(field));
        }
        Finger.tap(add.findViewById(R.id.tv_save));
        assertEquals("作物名称不能为空!", ShadowToast.getTextOfLatestToast());

        // the second crop's 编辑 opens it for editing; 保存 posts its variety
        View second = list.getAdapter().getView(first + 1, null, list);
        // The title joins the crop name and the field name with two spaces.
        assertEquals("荔枝  一号地", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        second.findViewById(R.id.tv_edit).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still takes it.
        FakeServer.await(() -> shadowOf(crops).peekNextStartedActivity() != null);
        AddCropActivity edit = Robolectric.buildActivity(AddCropActivity.class, shadowOf(crops).getNextStartedActivity()).setup().get();
        assertEquals("妃子笑", ((SettingView) edit.findViewById(R.id.sv_type)).getDesc());
        Finger.tap(edit.findViewById(R.id.tv_save));
        FakeServer.await(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The assertion message is the posted body itself, so a failure prints what was sent.
        String posted = server.bodyTo(Constant.COMMIT_EDIT_CROP_URL);
        assertTrue(posted, posted.contains("\"categorySpecial\":\"B2\"") && posted.contains("\"id\":\"AP2\""));
    }

    /** Whether the view shows whole in the window once its page is scrolled to it. */
    private static boolean onScreen(View view) {
        // With immediate set to true, the parents are asked to scroll the view's own bounds into
        // sight at once, with no animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        // Equal heights mean the visible part is not clipped; the extra height > 0 check stops a
        // zero-height view from passing, since 0 == 0 would otherwise count as whole.
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.height() > 0;
    }
}
