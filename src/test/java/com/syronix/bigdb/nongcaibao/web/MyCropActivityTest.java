package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The web pages that the field screens and the service reminders open by flag. */
@RunWith(RobolectricTestRunner.class)
public class MyCropActivityTest {

    /** A task (flag 22) opens its detail page; when the page is done the task lists get RESULT_OK and refresh. */
    @Test
    public void taskPageEndsWithResultOk() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1");
        Intent task = new Intent(RuntimeEnvironment.getApplication(), MyCropActivity.class)
                .putExtra("flag", "22").putExtra("taskId", "T7");
        MyCropActivity page = Robolectric.buildActivity(MyCropActivity.class, task).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(Constant.TASK_URL + "?taskId=T7&userId=U1", shadowOf(web).getLastLoadedUrl());

        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("demo"), "finish");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
