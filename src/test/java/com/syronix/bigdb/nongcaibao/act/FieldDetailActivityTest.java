package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * A field's detail: the feedback on its plan, 采纳 or 未采纳, goes to the platform as acceptStatus.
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
}
