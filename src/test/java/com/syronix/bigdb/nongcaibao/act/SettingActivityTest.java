package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the account pages they lead to: about, account security (with the password change that
 * starts from the stored mobile number), and the screen shown when the chat account signs in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        FakeServer.install();
        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "mobile", "13800000000");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void accountPagesOpenFromSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.sv_about).performClick();
        AboutActivity about = open(AboutActivity.class, shadowOf(setting).getNextStartedActivity());
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("农财宝"));

        setting.findViewById(R.id.sv_safe).performClick();
        AccountSecurityActivity security = open(AccountSecurityActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals("13800000000", ((TextView) security.findViewById(R.id.tv_mobile)).getText().toString());
        security.findViewById(R.id.tv_change_psd).performClick();
        ChangePsdActivity change = open(ChangePsdActivity.class, shadowOf(security).getNextStartedActivity());
        assertEquals("13800000000", ((EditText) change.findViewById(R.id.et_phone)).getText().toString());
    }

    /** 我的账户 of a grower saves the region it shows (the province, city and county behind it). */
    @Test
    public void myAccountSavesTheRegionItShows() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.GETEXPERINFO_URL, "{\"state\":true,\"data\":{\"userName\":\"李种植\",\"jpgPath\":\"\","
                + "\"roleList\":[{\"roleId\":\"20\",\"grownName\":\"李种植\",\"addr\":\"天河路一号\",\"address\":\"广东省广州市天河区\",\"userLoginState\":\"1\"}]}}")
                .answer(Constant.EDITEXPERINFO_URL, "{\"state\":\"1\"}");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_account).performClick();
        final MyAccountActivity account = open(MyAccountActivity.class, shadowOf(setting).getNextStartedActivity());
        FakeServer.await(() -> "广东省广州市天河区".equals(((TextView) account.findViewById(R.id.grower_city)).getText().toString()));

        account.findViewById(R.id.tv_save).performClick();
        FakeServer.await(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        String saved = server.bodies.get(server.urls.indexOf(Constant.EDITEXPERINFO_URL));
        assertTrue(saved, saved.contains("广东省-广州市-天河区-天河路一号"));
    }

    @Test
    public void chatAccountSignedInElsewhereAsksForANewLogin() {
        AccountErrorActivity error = Robolectric.buildActivity(AccountErrorActivity.class).setup().get();
        error.findViewById(R.id.btn_relogin).performClick();

        assertEquals("", SPUtils.get(app, "tokenId", ""));
        // the login screen opens over the main screen
        assertEquals(LoginActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }
}
