/*
 * Robolectric tests of the QR-code screens, run against FakeServerAccess, which is installed with
 * a canned reply for each URL a test expects the app to ask for. Each test builds a screen, taps
 * its views, and rebuilds every intent the shadow recorded as the next activity, because
 * Robolectric records started activities without launching them. FakeServerAccess.await polls
 * until replies handled in the background show up on screen. The part helper reads single fields
 * back out of the multipart body that the upload sent.
 */
package com.syronix.bigdb.nongcaibao.act.ewm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.eimcloud.files.PhotoSelectActivity;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddEWMActivity;
import com.syronix.bigdb.nongcaibao.act.EWMHistoryActivity;
import com.syronix.bigdb.nongcaibao.act.EWMPreviewActivity;
import com.syronix.bigdb.nongcaibao.act.EWMShowActivity;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.RecordOrDiaryActivity;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR-code home: the grower's crops are listed, a tapped crop opens its records and diary, and a crop's
 * 二维码 leads to its traceability codes, where a new one is made and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class EWMMainActivityTest {

    @Test
    public void listsTheCropsAndOpensATappedOne() throws Exception {
        // One crop is answered, and its apFormId AP1 is what the tapped row must carry in its
        // intent.
        FakeServerAccess.install().answer(Constant.PLANT_INFO_GROWN_URL,
                "{\"plantList\":[{\"cropName\":\"柑橘\",\"cropCode\":\"K1\",\"landId\":\"L1\",\"apFormId\":\"AP1\",\"dataList\":[]}]}");
        // A bare Activity is the caller, so its shadow records the intent that start sends.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EWMMainActivity.start(home);
        EWMMainActivity ewm = Robolectric.buildActivity(EWMMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView crops = (ListView) ewm.findViewById(R.id.lv_planter);
        // The adapter is set only once the crop reply has been handled, so getAdapter would be
        // null without this wait.
        FakeServerAccess.await(() -> crops.getAdapter() != null);

        // Position 0 is the only crop, and a fresh row view stands in for the tapped child.
        crops.performItemClick(crops.getAdapter().getView(0, null, crops), 0, 0);
        Intent opened = shadowOf(ewm).getNextStartedActivity();
        assertEquals(RecordOrDiaryActivity.class.getName(), opened.getComponent().getClassName());
        // The crop goes across as the Serializable extra "cropBean", so its apFormId survives the
        // trip.
        assertEquals("AP1", ((CropBean) opened.getSerializableExtra("cropBean")).getApFormId());
    }

    /** A field's value in a multipart upload. */
    private static String part(String body, String name) {
        // The first part whose header holds name="<name>" is found, the blank line (\r\n\r\n, 4
        // characters) that ends its headers is skipped, and text up to the next \r\n is returned.
        // With "name=\"feel\"\r\n\r\n甜\r\n--b", the result is "甜". If the name is absent, indexOf
        // gives -1 and substring throws.
        String rest = body.substring(body.indexOf("name=\"" + name + "\""));
        rest = rest.substring(rest.indexOf("\r\n\r\n") + 4);
        return rest.substring(0, rest.indexOf("\r\n"));
    }

    /**
     * A traceability code for a crop of the list: its codes' page, the new code's form (a description under
     * 10 characters refused), the upload with the picture picked, and the preview of the code the platform made.
     */
    @Test
    public void makesACodeAndShowsItsPreview() throws Exception {
        // Province, city, county and plandRegion feed the location that the form fills in. The
        // EWM_ADD reply's qrId Q1 and qrJpg q1.png come back in the preview URL and the show
        // intent.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.PLANT_INFO_GROWN_URL, "{\"plantList\":[{\"cropName\":\"柑橘\","
                + "\"apFormId\":\"AP1\",\"province\":\"广东省\",\"city\":\"广州市\",\"county\":\"天河区\",\"plandRegion\":\"一号路\",\"imageHost\":\"\",\"imgPath\":\"\",\"dataList\":[]}]}")
                .answer(Constant.EWM_HISTORY_LIST, "{\"data\":{\"list\":[]}}")
                .answer(Constant.EWM_ADD, "{\"status\":\"true\",\"data\":{\"qrId\":\"Q1\",\"qrJpg\":\"q1.png\"}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EWMMainActivity.start(home);
        EWMMainActivity ewm = Robolectric.buildActivity(EWMMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView crops = (ListView) ewm.findViewById(R.id.lv_planter);
        FakeServerAccess.await(() -> crops.getAdapter() != null);
        // Tapping the row's tv_ewm, not the row itself, leads to the codes' history and not to
        // RecordOrDiaryActivity.
        crops.getAdapter().getView(0, null, crops).findViewById(R.id.tv_ewm).performClick();
        EWMHistoryActivity codes = Robolectric.buildActivity(EWMHistoryActivity.class, shadowOf(ewm).getNextStartedActivity()).setup().get();
        codes.findViewById(R.id.tv_add).performClick();
        // The form is opened for a result, so its intent is taken from the for-result record.
        AddEWMActivity add = Robolectric.buildActivity(AddEWMActivity.class, shadowOf(codes).getNextStartedActivityForResult().intent).setup().get();
        // The four address parts are joined with no separator: 广东省+广州市+天河区+一号路.
        assertEquals("广东省广州市天河区一号路", ((EditText) add.findViewById(R.id.et_location)).getText().toString());

        // the product picture: the grid's add tile (its word 添加图片) opens the picker, which hands back a picture
        GridView pictures = (GridView) add.findViewById(R.id.gv_product);
        // The grid's first child is the add tile.
        View addTile = pictures.getChildAt(0).findViewById(R.id.iv_image);
        assertEquals("添加图片", addTile.getContentDescription());
        // Being shown with a height above zero proves the tile is laid out and tappable, not
        // merely in the tree.
        assertTrue(addTile.isShown() && addTile.getHeight() > 0);
        addTile.performClick();
        File picture = File.createTempFile("product", ".png");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // The picker's reply is delivered to the intent the tile started: RESULT_OK with a
        // one-path list under PhotoSelectActivity.IMAGE_PREFIX.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.IMAGE_PREFIX, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        ((EditText) add.findViewById(R.id.et_ewm_desc)).setText("甜");
        // A one-character description is refused with a toast before anything is sent.
        add.findViewById(R.id.tv_show).performClick();
        assertEquals("产品介绍不能小于10个字", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_ewm_desc)).setText("一号地出产的沙糖桔，皮薄多汁");
        ((EditText) add.findViewById(R.id.et_feel)).setText("甜");
        // Accepting the date picker with its positive button keeps its preset date.
        add.findViewById(R.id.tv_time).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work the dialog posted to the main looper runs before the form is filled further.
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.et_plantBase)).setText("一号地");
        ((EditText) add.findViewById(R.id.et_contactMod)).setText("13800000002");
        // With every field filled, this second tap sends the form.
        add.findViewById(R.id.tv_show).performClick();

        // The form finishes after the EWM_ADD reply, so finishing marks the upload as done.
        FakeServerAccess.await(() -> add.isFinishing());
        String sent = server.bodyTo(Constant.EWM_ADD);
        // The four fields are joined with | so a single assertion checks them all in order.
        assertEquals("AP1|一号地出产的沙糖桔，皮薄多汁|甜|13800000002", part(sent, "plantAp") + "|" + part(sent, "traceDesc")
                + "|" + part(sent, "feel") + "|" + part(sent, "contactMod"));
        // The picked picture goes up as a file part named plantJpgFiles.
        assertTrue(sent.contains("name=\"plantJpgFiles\"; filename="));
        EWMPreviewActivity preview = Robolectric.buildActivity(EWMPreviewActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // The preview page's URL is EWM_PREVIEW filled with the plantAp AP1 and the qrId Q1 from
        // the reply.
        assertEquals(String.format(Constant.EWM_PREVIEW, "AP1", "Q1"), shadowOf((WebView) preview.findViewById(R.id.webView_preview)).getLastLoadedUrl());
        // 生成二维码 hands the code's picture name q1.png to EWMShowActivity as "ewmjpg".
        preview.findViewById(R.id.bt_create).performClick();
        Intent code = shadowOf(preview).getNextStartedActivity();
        assertEquals(EWMShowActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("q1.png", code.getStringExtra("ewmjpg"));
    }

    /** The code's preview has room for its page above 继续编辑 and 生成二维码; 继续编辑 opens the code's form again. */
    @Test
    public void thePreviewShowsItsPageAndGoesBackToTheForm() {
        // No answers are registered; the preview is started directly with its values.
        FakeServerAccess.install();
        Activity add = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the plantAp, qrId and picture name, then two names.
        EWMPreviewActivity.start(add, "AP1", "Q1", "q1.png", "柑橘", "沙糖桔");
        EWMPreviewActivity preview = Robolectric.buildActivity(EWMPreviewActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // Posted layout work runs so that tops and heights are set.
        ShadowLooper.idleMainLooper();
        TextView again = (TextView) preview.findViewById(R.id.bt_continue);
        // the page takes the room above the two buttons' bar (Robolectric's WebView is not given a size of its own)
        assertTrue(((View) again.getParent()).getTop() > 0);
        // Both buttons must be visible and laid out with a height.
        for (int id : new int[] {R.id.bt_continue, R.id.bt_create}) {
            assertTrue(preview.findViewById(id).isShown() && preview.findViewById(id).getHeight() > 0);
        }
        assertEquals("继续编辑", again.getText().toString());
        again.performClick();
        // 继续编辑 starts AddEWMActivity again.
        assertEquals(AddEWMActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }
}
