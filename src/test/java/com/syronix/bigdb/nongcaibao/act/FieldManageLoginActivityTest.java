/*
 * Tests the grower's 田间管理 screen, opened as menu 82 for user U1. The screen's menu and crops come
 * from the FieldManage answer. The plan and diary tabs load the first crop's pages in web views,
 * which page() reads back. Tests wait on getCropBean or the menu filling before acting. The plan
 * page's JavaScript interface is driven by reflection to check how kept photos are gathered.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.JsonBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.JsonDao;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.web.DiaryFragment;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.PlanFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Field management of a grower's own crops, as the home page opens it: the header menu and the crops come
 * from the platform, and the plan and diary pages of the first crop open in the pages below; the crops'
 * 添加作物 opens the new crop's form; the menu opens its web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldManageLoginActivityTest {

    /** The 田间管理 screen (menu 82) of user U1, on the answers of the FakeServer installed. */
    private static FieldManageLoginActivity open() {
        // Clears the fragment manager singleton so fragments left by an earlier test are not
        // reused.
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
        // The userId put here ends up in the diary and crop-data URLs checked below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1");
        // The extra "id" is sent to the platform as menuId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldManageLoginActivity.class).putExtra("id", "82");
        return Robolectric.buildActivity(FieldManageLoginActivity.class, intent).setup().get();
    }

    /**
     * Reads the URL last loaded by the visible page's web view. It needs a visible PlanFragment or
     * DiaryFragment.
     */
    private static String page(FieldManageLoginActivity field) {
        Fragment shown = null;
        // When several fragments are visible, the last one in the manager's list wins.
        for (Fragment f : field.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                shown = f;
            }
        }
        WebView web = shown instanceof PlanFragment ? ((PlanFragment) shown).getWebView()
                : ((DiaryFragment) shown).getWebView();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void showsTheCropsAndTheirPlanAndDiaryPages() throws Exception {
        // One menu entry and one crop, K1 on land L1.
        FakeServer server = FakeServer.install().answer(Constant.FIELD_MANAGE_URL, "{\"state\":true,"
                + "\"menuList\":[{\"menuId\":89,\"menuName\":\"我的田块\",\"menuSort\":\"1\"}],"
                + "\"croplist\":[{\"cropCode\":\"K1\",\"cropName\":\"柑橘\",\"landId\":\"L1\",\"inTemple\":0}]}");
        final FieldManageLoginActivity field = open();

        // getCropBean is set once the crops have arrived; the idle that follows lets the first
        // page load.
        FakeServer.await(() -> field.getCropBean() != null);
        ShadowLooper.idleMainLooper();
        // The menuId sent is the 82 from the intent.
        assertEquals("82", server.forms.get(server.urls.indexOf(Constant.FIELD_MANAGE_URL)).get("menuId"));
        // One menu entry becomes one child of the header.
        assertEquals(1, ((ViewGroup) field.findViewById(R.id.ll_head_content)).getChildCount());
        // Only the start is checked, since more parameters may follow cropCode.
        assertTrue(page(field).startsWith(Constant.RECOMMEND_PLAN_URL + "?cropCode=K1"));

        field.findViewById(R.id.rl_diary).performClick();
        ShadowLooper.idleMainLooper();
        // The diary URL is built from the crop's landId L1, the stored userId U1 and cropCode K1.
        assertEquals(Constant.PLANT_DIALY_URL + "?landId=L1&userId=U1&cropCode=K1", page(field));

        GridView crops = (GridView) field.findViewById(R.id.gv_crop);
        // The last grid cell, at count minus 1, is the add cell, after one cell per crop.
        View add = crops.getAdapter().getView(crops.getCount() - 1, null, crops);
        ((View) ImTestEnv.withText(add, "添加作物").getParent()).performClick();
        assertEquals(AddCropActivity.class.getName(), shadowOf(field).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itsMenuOpensTheCropDataPage() throws Exception {
        // One menu entry, 作物数据 (menuId 101), and no crops.
        FakeServer.install().answer(Constant.FIELD_MANAGE_URL, "{\"state\":true,"
                + "\"menuList\":[{\"menuId\":101,\"menuName\":\"作物数据\",\"menuSort\":\"1\"}],\"croplist\":[]}");
        FieldManageLoginActivity field = open();
        final ViewGroup menu = (ViewGroup) field.findViewById(R.id.ll_head_content);
        // The menu has filled once its one entry is a child.
        FakeServer.await(() -> menu.getChildCount() == 1);

        menu.getChildAt(0).performClick();
        Intent started = shadowOf(field).getNextStartedActivity();
        // The 作物数据 entry starts its activity with flag "24".
        assertEquals("24", started.getStringExtra("flag"));
        // Builds the started activity from the same intent, so it sees flag 24.
        MyCropActivity crop = Robolectric.buildActivity(MyCropActivity.class, started).setup().get();
        WebView web = (WebView) crop.findViewById(R.id.webview);
        // Its web view loads the crop-data URL with the stored userId.
        assertEquals(Constant.CROP_DESC_URL + "?userId=U1", shadowOf(web).getLastLoadedUrl());
    }

    /** The crops' add button shows its word 添加作物 and opens the new crop's form, which offers 保存 and no 提交 that nothing joins. */
    @Test
    public void itsAddButtonOpensTheNewCropsForm() throws Exception {
        // No menu entries and one crop, so the add button shows next to that crop.
        FakeServer.install().answer(Constant.FIELD_MANAGE_URL, "{\"state\":true,\"menuList\":[],"
                + "\"croplist\":[{\"cropCode\":\"K1\",\"cropName\":\"柑橘\",\"landId\":\"L1\",\"inTemple\":0}]}");
        final FieldManageLoginActivity field = open();
        FakeServer.await(() -> field.getCropBean() != null);
        ShadowLooper.idleMainLooper();

        View add = field.findViewById(R.id.iv_add);
        // Shown and laid out, so it has a size to draw into.
        assertTrue(add.isShown() && add.getHeight() > 0);
        // A bitmap the button's size serves as its screen; the shadow canvas records the text
        // drawn on it.
        Canvas screen = new Canvas(Bitmap.createBitmap(add.getWidth(), add.getHeight(), Bitmap.Config.ARGB_8888));
        add.draw(screen);
        // The first text drawn is the button's word.
        assertEquals("添加作物", shadowOf(screen).getDrawnTextEvent(0).text);
        add.performClick();
        // Builds the form from the intent the click started.
        AddCropActivity form = Robolectric.buildActivity(AddCropActivity.class, shadowOf(field).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(form.findViewById(R.id.tv_save).isShown());
        assertFalse(form.findViewById(R.id.tv_commit).isShown());
    }

    /** 种植日记 tapped while no crop has come (the platform not reached) opens no page, and the screen stays. */
    @Test
    public void aTabTappedBeforeTheCropsComeOpensNoPage() throws Exception {
        // No answers set, so every request fails as unreachable.
        final FakeServer server = FakeServer.install();
        FieldManageLoginActivity field = open();
        // answered also takes failed requests, so this ends once the failure has reached the app.
        FakeServer.await(() -> server.answered(Constant.FIELD_MANAGE_URL));

        field.findViewById(R.id.rl_diary).performClick();
        ShadowLooper.idleMainLooper();
        // The diary tab stays unselected, since no crop has come.
        assertFalse(field.findViewById(R.id.rl_diary).isSelected());
        assertFalse(field.isFinishing());
    }

    /** A photo kept for a plan's entry that the page asks for again (a reload) shows once in the photo viewer. */
    @Test
    public void aPhotoAskedForTwiceShowsOnce() throws Exception {
        FakeServer.install().answer(Constant.FIELD_MANAGE_URL, "{\"state\":true,\"menuList\":[],"
                + "\"croplist\":[{\"cropCode\":\"K1\",\"cropName\":\"柑橘\",\"landId\":\"L1\",\"inTemple\":0}]}");
        final FieldManageLoginActivity field = open();
        FakeServer.await(() -> field.getCropBean() != null);
        ShadowLooper.idleMainLooper();
        // A real file in the cache dir gives the kept entry a path to point at.
        File photo = File.createTempFile("photo", ".jpg", field.getCacheDir());
        JsonBean kept = new JsonBean();
        // The kept entry lists the photo under key up1.
        kept.setContent("{\"up1\":[\"" + photo.getPath() + "\"]}");
        // Stores the entry where the page's queries look for it.
        new JsonDao(field).inserJson(kept);

        Object page = null;
        // The plan page's web view exposes its JavaScript interface under "demo".
        for (Fragment f : field.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlanFragment) {
                page = shadowOf(((PlanFragment) f).getWebView()).getJavascriptInterface("demo");
            }
        }
        // Two calls of queryTemp for up1 act as the page asking, then asking again on a reload.
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.callInstanceMethod(page, "queryTemp", ClassParameter.from(String.class, "0"), ClassParameter.from(String.class, "up1"));
        }
        // Asks for up1's photos, which opens the photo viewer.
        ReflectionHelpers.callInstanceMethod(page, "getLocalPic", ClassParameter.from(String.class, "up1"));
        // Taken from the application, which records the activities started from it.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // One path, though queryTemp ran twice.
        assertEquals(1, viewer.getStringArrayListExtra("pics").size());
    }
}
