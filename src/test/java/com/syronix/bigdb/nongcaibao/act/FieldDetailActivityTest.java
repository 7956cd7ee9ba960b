/*
 * Tests a field's detail page and the 我的田块 rows against FakeServer answers. The detail answer is
 * rendered into stage, record and warning views. Each test waits on a view becoming visible or
 * filled before tapping into it. Requests are checked through FakeServer's forms, which line up by
 * index with its URLs because the queue runs one network thread and records a request's form
 * before its URL.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A field's detail: the feedback on its plan, 采纳 or 未采纳, goes to the platform as acceptStatus. 我的田块:
 * a field's row opens the field, and the area beside its check box chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldDetailActivityTest {

    @Test
    public void feedbackWithAcceptedPlanPostsAcceptStatusOne() throws Exception {
        // One growth stage with no records. The feedback post answers with state "1" so the dialog
        // can close.
        FakeServer server = FakeServer.install()
                .answer(Constant.SFT_DETAIL_URL, "{\"apId\":\"AP1\",\"name\":\"李种植\",\"time\":\"2024-03-01\","
                        + "\"apInfo\":{\"userName\":\"李种植\",\"grownUserId\":\"U1002\",\"isSupported\":1},"
                        + "\"dataList\":[{\"cycleName\":\"萌芽期\",\"groupId\":\"G1\",\"planContent\":\"萌芽前施肥\",\"logs\":[]}]}")
                .answer(Constant.INSERT_FANGAN_URL, "{\"state\":\"1\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDetailActivity.class).putExtra("apId", "AP1");
        FieldDetailActivity field = Robolectric.buildActivity(FieldDetailActivity.class, open).setup().get();
        // The scroll view showing is taken as the sign that the detail has been rendered.
        FakeServer.await(() -> field.findViewById(R.id.sv).getVisibility() == View.VISIBLE);

        field.findViewById(R.id.btn_fa_fankui).performClick();
        // The dialog just opened by 方案反馈 is the latest one shown.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals("采纳", ((TextView) feedback.findViewById(R.id.rb_yes)).getText().toString());
        feedback.findViewById(R.id.rb_yes).performClick();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("施肥后长势好");
        feedback.findViewById(R.id.btn_dialog_confirm).performClick();
        // The dialog closing means the feedback post has been answered, so its form has been
        // recorded.
        FakeServer.await(() -> !feedback.isShowing());
        // indexOf needs the exact URL. The same index into forms gives that request's fields.
        Map<String, String> form = server.forms.get(server.urls.indexOf(Constant.INSERT_FANGAN_URL));
        // Choosing 采纳 sends acceptStatus "1".
        assertEquals("1", form.get("acceptStatus"));
        assertEquals("施肥后长势好", form.get("feedbackContent"));
    }

    /** A record's 推荐方案, tapped once, opens the solutions given for it: each of the page's three shows in the record's list. */
    @Test
    public void recommendedPlanShowsEachSolution() throws Exception {
        // Each solution's three %d fill its id, count and day, so format(solution, 2, 2, 2) gives
        // id S2 and 喷药2次.
        String solution = "{\"id\":\"S%d\",\"userName\":\"赵专家\",\"solveContent\":\"喷药%d次\",\"createTime\":\"2024-03-0%d\"}";
        // One stage with one record; the solutions list answers with three entries.
        FakeServer.install()
                .answer(Constant.SFT_DETAIL_URL, "{\"apId\":\"AP1\",\"apInfo\":{\"userName\":\"李种植\",\"isSupported\":1},\"dataList\":[{\"cycleName\":\"萌芽期\","
                        + "\"logs\":[{\"groupId\":\"G1\",\"exceptionState\":\"2\",\"supportState\":\"0\",\"supportCount\":\"0\",\"dataList\":[]}]}]}")
                .answer(Constant.SOLUTION_URL, "{\"data\":\"喷药\"}")
                .answer(Constant.SELECT_SOLVE_FANGAN_URL, "{\"data\":[" + String.format(solution, 1, 1, 1) + "," + String.format(solution, 2, 2, 2)
                        + "," + String.format(solution, 3, 3, 3) + "]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDetailActivity.class).putExtra("apId", "AP1");
        FieldDetailActivity field = Robolectric.buildActivity(FieldDetailActivity.class, open).setup().get();
        final ViewGroup stages = (ViewGroup) field.findViewById(R.id.ll_field_detail);
        // ll_field_detail gets one child per stage, and the answer has one stage.
        FakeServer.await(() -> stages.getChildCount() == 1);

        // The stage's records sit under ll_operation, and this is its only one.
        View record = ((ViewGroup) stages.getChildAt(0).findViewById(R.id.ll_operation)).getChildAt(0);
        Finger.tap(record.findViewById(R.id.tv_recommand_plan));
        final ListView solutions = (ListView) record.findViewById(R.id.sv_solve);
        // The list gets its adapter once the solutions' answer has arrived.
        FakeServer.await(() -> solutions.getAdapter() != null);
        // Lets the main looper run what setting the adapter posted before the rows are counted.
        ShadowLooper.idleMainLooper();
        assertTrue(solutions.isShown());
        // Three laid-out rows, one for each of the three solutions answered.
        assertEquals(3, solutions.getChildCount());
    }

    @Test
    public void myFieldsRowOpensAndChoosesTheField() throws Exception {
        // One field, F1. The choose answer reports success.
        FakeServer server = FakeServer.install().answer(Constant.MY_FIELD_URL, "{\"status\":\"1\",\"data\":{\"data\":"
                + "[{\"id\":\"F1\",\"province\":\"广东省\",\"region\":\"东城\",\"bcode\":\"一号地\"}]}}")
                .answer(Constant.CHOOSE_FIELD_URL, "{\"status\":true}");
        MyFieldActivity fields = Robolectric.buildActivity(MyFieldActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) fields.findViewById(R.id.listview)).getRefreshableView();
        // The list's adapter wraps header and footer views, so any count above their sum means a
        // data row has arrived.
        FakeServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Builds the first data row straight from the adapter, at the position after the headers,
        // instead of waiting for the list to lay it out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

        ((View) row.findViewById(R.id.addr).getParent()).performClick();
        // The click on the address area starts an activity carrying the row's id.
        assertEquals("F1", shadowOf(fields).getNextStartedActivity().getStringExtra("id"));
        ((View) row.findViewById(R.id.cb_choose).getParent()).performClick();
        // The click beside the check box sends the choose request; this waits for its answer to
        // reach the app.
        FakeServer.await(() -> server.answered(Constant.CHOOSE_FIELD_URL));
        // formTo reads the last request whose URL starts with the choose URL.
        assertEquals("F1", server.formTo(Constant.CHOOSE_FIELD_URL).get("id"));
    }

    /** 更多 under the second of two warnings, on a field with one growth cycle, shows the next page of that warning's records under it. */
    @Test
    public void moreUnderAWarningShowsItsNextRecords() throws Exception {
        // One record template; its %d is the group number.
        String log = "{\"groupId\":\"G%d\",\"exceptionState\":\"1\",\"supportState\":\"0\",\"supportCount\":\"0\",\"dataList\":[]}";
        // The warning embeds the record template, so its two %d are the message id and the
        // record's group. For example, format(warning, 2, 2) gives M2 with record G2.
        String warning = "{\"cycleName\":\"萌芽期\",\"messageId\":\"M%d\",\"planContent\":\"注意防冻\",\"warningDay\":\"3\",\"logs\":[" + log + "]}";
        FakeServer server = FakeServer.install()
                .answer(Constant.SFT_DETAIL_URL, "{\"apId\":\"AP1\",\"apInfo\":{\"userName\":\"李种植\",\"isSupported\":1},"
                        + "\"dataList\":[{\"cycleName\":\"萌芽期\",\"groupId\":\"G0\",\"planContent\":\"萌芽前施肥\",\"logs\":[]}],"
                        + "\"warningInfos\":[" + String.format(warning, 1, 1) + "," + String.format(warning, 2, 2) + "]}")
                .answer(Constant.MORE_SFT_URL, "{\"data\":[" + String.format(log, 3) + "]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDetailActivity.class).putExtra("apId", "AP1");
        FieldDetailActivity field = Robolectric.buildActivity(FieldDetailActivity.class, open).setup().get();
        final ViewGroup warnings = (ViewGroup) field.findViewById(R.id.ll_warning);
        // Two warnings give two children of ll_warning.
        FakeServer.await(() -> warnings.getChildCount() == 2);

        // The second warning's record list, holding G2 before 更多 is tapped.
        final ViewGroup records = (ViewGroup) warnings.getChildAt(1).findViewById(R.id.ll_operation);
        Finger.tap(warnings.getChildAt(1).findViewById(R.id.tv_more));
        FakeServer.await(() -> server.answered(Constant.MORE_SFT_URL));
        // The request carries the second warning's messageId as cycleCode.
        assertEquals("M2", server.formTo(Constant.MORE_SFT_URL).get("cycleCode"));
        // Two records: the warning's own G2 plus G3 from 更多, both in that warning's list.
        assertEquals(2, records.getChildCount());
    }
}
