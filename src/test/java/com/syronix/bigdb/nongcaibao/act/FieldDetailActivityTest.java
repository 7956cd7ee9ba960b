package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A field's detail: the feedback on its plan, 采纳 or 未采纳, goes to the platform as acceptStatus. 我的田块:
 * a field's row opens the field, and the area beside its check box chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldDetailActivityTest {

    @Test
    public void feedbackWithAcceptedPlanPostsAcceptStatusOne() throws Exception {
        FakeServer server = FakeServer.install()
                .answer(Constant.SFT_DETAIL_URL, "{\"apId\":\"AP1\",\"name\":\"李种植\",\"time\":\"2024-03-01\","
                        + "\"apInfo\":{\"userName\":\"李种植\",\"grownUserId\":\"U1002\",\"isSupported\":1},"
                        + "\"dataList\":[{\"cycleName\":\"萌芽期\",\"groupId\":\"G1\",\"planContent\":\"萌芽前施肥\",\"logs\":[]}]}")
                .answer(Constant.INSERT_FANGAN_URL, "{\"state\":\"1\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FieldDetailActivity.class).putExtra("apId", "AP1");
        FieldDetailActivity field = Robolectric.buildActivity(FieldDetailActivity.class, open).setup().get();
        FakeServer.await(() -> field.findViewById(R.id.sv).getVisibility() == View.VISIBLE);

        field.findViewById(R.id.btn_fa_fankui).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals("采纳", ((TextView) feedback.findViewById(R.id.rb_yes)).getText().toString());
        feedback.findViewById(R.id.rb_yes).performClick();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("施肥后长势好");
        feedback.findViewById(R.id.btn_dialog_confirm).performClick();
        FakeServer.await(() -> !feedback.isShowing());
        Map<String, String> form = server.forms.get(server.urls.indexOf(Constant.INSERT_FANGAN_URL));
        assertEquals("1", form.get("acceptStatus"));
        assertEquals("施肥后长势好", form.get("feedbackContent"));
    }

    @Test
    public void myFieldsRowOpensAndChoosesTheField() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.MY_FIELD_URL, "{\"status\":\"1\",\"data\":{\"data\":"
                + "[{\"id\":\"F1\",\"province\":\"广东省\",\"region\":\"东城\",\"bcode\":\"一号地\"}]}}")
                .answer(Constant.CHOOSE_FIELD_URL, "{\"status\":true}");
        MyFieldActivity fields = Robolectric.buildActivity(MyFieldActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) fields.findViewById(R.id.listview)).getRefreshableView();
        FakeServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

        ((View) row.findViewById(R.id.addr).getParent()).performClick();
        assertEquals("F1", shadowOf(fields).getNextStartedActivity().getStringExtra("id"));
        ((View) row.findViewById(R.id.cb_choose).getParent()).performClick();
        FakeServer.await(() -> server.answered(Constant.CHOOSE_FIELD_URL));
        assertEquals("F1", server.formTo(Constant.CHOOSE_FIELD_URL).get("id"));
    }
}
