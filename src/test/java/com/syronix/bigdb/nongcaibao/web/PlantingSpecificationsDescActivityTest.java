/*
 * Opens a specification page with id S1 and calls showBigImg on the object the page registered for
 * its script as jsCallJavaObj. It then checks that the PhotoActivity started by that call shows
 * the single picture, with the title 1/1 and one page in its pager.
 */
package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A planting specification's page: a tap on one of its pictures opens it big in PhotoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantingSpecificationsDescActivityTest {

    @Test
    public void tappedPictureOpensBig() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlantingSpecificationsDescActivity.class).putExtra("id", "S1");
        PlantingSpecificationsDescActivity page = Robolectric.buildActivity(PlantingSpecificationsDescActivity.class, open).setup().get();
        // the page's script hands the tapped picture to its Java object
        Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsCallJavaObj");
        // getDeclaredMethod with setAccessible reaches showBigImg even if it is not public.
        Method showBigImg = js.getClass().getDeclaredMethod("showBigImg", String.class);
        showBigImg.setAccessible(true);
        showBigImg.invoke(js, "http://127.0.0.1:8090/img/leaf.jpg");

        // The tap must have started an activity, and its intent is used to build PhotoActivity
        // below so that the extras it carries take effect.
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), big.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, big).setup().get();
        // One picture passed gives position 1 of 1.
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.pictures_view_title)).getText().toString());
        // The pager is the first child of relative_pic_01, and it must hold exactly one page.
        ViewGroup pager = (ViewGroup) ((ViewGroup) photo.findViewById(R.id.relative_pic_01)).getChildAt(0);
        assertEquals(1, pager.getChildCount());
    }
}
