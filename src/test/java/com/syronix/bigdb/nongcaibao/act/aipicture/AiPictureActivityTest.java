/*
 * Walks the pest recognition flow from start to end. It covers AiPictureActivity's album button, a
 * picture handed back as an activity result, and the crop choice in SelectCropActivity. It then
 * covers the upload to search.do and the user's feedback on AiProjectActivity. FakeServerAccess
 * answers the three service URLs and records what is sent to them, which the test reads back with
 * bodyTo and formTo. The userId is stored in SPUtils first so that it shows up in the upload.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** AI识别病虫害 (the company home's tile): a picture from the album, its crop, the result and the user's feedback. */
@RunWith(RobolectricTestRunner.class)
public class AiPictureActivityTest {

    /**
     * Base of the image service; listCrop.do and search.do are appended to it.
     */
    private static final String SERVICE = "http://demo.app-server.example/webThingInterface/appImageHandle/";

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly; it
     * returns null when none matches, so a missing button surfaces as a NullPointerException at
     * the caller.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPictureOfACropIsRecognisedAndAnswered() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1");
        // The feedback URL is on a different host from SERVICE, so it is registered in full.
        final FakeServerAccess server = FakeServerAccess.install()
                .answer(SERVICE + "listCrop.do", "{\"result\":true,\"data\":{\"crops\":[{\"cropName\":\"柑橘\"},{\"cropName\":\"水稻\"}]}}")
                .answer(SERVICE + "search.do", "{\"result\":true,\"imageUrl\":\"\",\"data\":{\"id\":\"R1\",\"cropDetail\":\"稻瘟病\","
                        + "\"cycleName\":\"分蘖期\",\"probability\":87.9,\"schedule\":\"\",\"manureCycles\":[{\"cycle\":\"分蘖期\"}]}}")
                .answer("http://demo.agri-service.example/webThingInterface/appImageHandle/userFeedback.do", "{\"result\":true}");
        // INSECT_TYPE puts the camera screen into pest recognition mode for this run.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AiPictureActivity.class).putExtra("type", AiPictureActivity.INSECT_TYPE);
        AiPictureActivity camera = Robolectric.buildActivity(AiPictureActivity.class, start).setup().get();

        // 相册: the picked picture goes to the crop picker
        button(camera.findViewById(R.id.jcameraview), "相册").performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        // An 8 × 8 PNG written to the cache directory gives the album result a real file path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked paths return as a string list under the #IMAGE# key, and this result makes
        // the camera start SelectCropActivity.
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("#IMAGE#", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        final SelectCropActivity crops = Robolectric.buildActivity(SelectCropActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) crops.findViewById(R.id.listview)).getRefreshableView();
        // Both crops are listed once the count, minus the header views, reaches 2.
        FakeServerAccess.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);

        // a search that finds no crop leaves nothing to send
        ((EditText) crops.findViewById(R.id.et_search)).setText("小麦");
        crops.findViewById(R.id.btn_search).performClick();
        crops.findViewById(R.id.tv_confim).performClick();
        assertEquals("请选择作物", ShadowToast.getTextOfLatestToast());

        // the whole list again, 水稻 picked and sent with the picture
        ((EditText) crops.findViewById(R.id.et_search)).setText("");
        // Header count + 1 is the second crop, 水稻; its ll_view is the tap area.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.ll_view);
        assertEquals("水稻", ((TextView) row.findViewById(R.id.contact_name)).getText().toString()); // the tap area holds its crop
        row.performClick();
        Thread.sleep(1000); // 确定 drops a second tap within a second (System.currentTimeMillis)
        ShadowLooper.idleMainLooper();
        crops.findViewById(R.id.tv_confim).performClick();
        // A successful upload starts the result screen, so that start is awaited before the sent
        // body is read.
        FakeServerAccess.await(() -> shadowOf(crops).peekNextStartedActivity() != null);
        String sent = server.bodyTo(SERVICE + "search.do");
        assertTrue(sent.contains("水稻") && sent.contains("U1"));

        // the result, and the user's feedback that it matches
        AiProjectActivity result = Robolectric.buildActivity(AiProjectActivity.class, shadowOf(crops).getNextStartedActivity()).setup().get();
        // probability 87.9 is shown as 87%: the fraction is dropped, not rounded.
        assertEquals("相似度:87%", ((TextView) result.findViewById(R.id.tv_same)).getText().toString());
        result.findViewById(R.id.tv_same_true).performClick();
        FakeServerAccess.await(() -> "感谢你的支持！".equals(ShadowToast.getTextOfLatestToast()));
        java.util.Map<String, String> feedback = server.formTo("http://demo.agri-service.example/webThingInterface/appImageHandle/userFeedback.do");
        // Feedback that the result matches is sent as type 1 together with the result's id, R1.
        assertEquals("1 R1", feedback.get("type") + " " + feedback.get("id"));
    }
}
