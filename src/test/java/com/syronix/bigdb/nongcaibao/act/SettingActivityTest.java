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
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings and the account pages they lead to: about, account security (the password change that starts
 * from the stored mobile number and the mobile change, each checked by the SMS code), and the screen shown
 * when the chat account signs in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private FakeServer server;

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        server = FakeServer.install()
                .answer(Constant.VERIFICATIONCODE_URL, "{\"success\":\"true\",\"VerifiCode\":\"123456\",\"times\":\"0\",\"message\":\"\"}")
                .answer(Constant.LOGOUT_URL, "{\"returnCode\":0}");
        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "mobile", "13800000000");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aboutOpensFromSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_about).performClick();
        AboutActivity about = open(AboutActivity.class, shadowOf(setting).getNextStartedActivity());
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("农财宝"));
    }

    /** Settings, 账户安全, then the entry tapped there. */
    private static Activity securityEntry(int entry, Class<? extends Activity> screen) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_safe).performClick();
        AccountSecurityActivity security = open(AccountSecurityActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals("13800000000", ((TextView) security.findViewById(R.id.tv_mobile)).getText().toString());
        security.findViewById(entry).performClick();
        return open(screen, shadowOf(security).getNextStartedActivity());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** A tap, and the main looper run after it (ButterKnife takes a view's next tap only then). */
    private static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** After the change the account is logged out: the logout is sent and the login opens over the main screen. */
    private void assertLoggedOut(Activity screen) throws Exception {
        FakeServer.await(() -> server.answered(Constant.LOGOUT_URL));
        assertEquals("token", server.formTo(Constant.LOGOUT_URL).get("tokenId"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(app, "tokenId", ""));
    }

    /** 修改密码's 下一步 shows its word across the screen; tapped before a code is typed it asks for one. */
    @Test
    public void changePasswordsNextShowsItsWord() {
        Activity change = securityEntry(R.id.tv_change_psd, ChangePsdActivity.class);
        TextView next = (TextView) change.findViewById(R.id.next);
        assertEquals("下一步", next.getText().toString());
        assertTrue(next.isShown() && next.getWidth() > 0 && next.getHeight() > 0);
        tap(change, R.id.next);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
    }

    /** The stored mobile gets the SMS code; a wrong code is refused; the new password goes to the platform and the user is logged out. */
    @Test
    public void changesThePasswordWithTheSmsCode() throws Exception {
        server.answer(Constant.CHANGEPSD_URL, "{\"success\":\"1\",\"msg\":\"修改成功\"}");
        Activity change = securityEntry(R.id.tv_change_psd, ChangePsdActivity.class);
        assertEquals("13800000000", ((EditText) change.findViewById(R.id.et_phone)).getText().toString());
        tap(change, R.id.bt_code);
        FakeServer.await(() -> server.answered(Constant.VERIFICATIONCODE_URL + "mobile=13800000000&type=2"));
        type(change, R.id.et_code, "654321");
        tap(change, R.id.next);
        assertEquals("验证码有误，请重新输入!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code, "123456");
        tap(change, R.id.next);

        ChangePsdActivity2 password = open(ChangePsdActivity2.class, shadowOf(change).getNextStartedActivity());
        type(password, R.id.ed_new_psd, "abc1234");
        type(password, R.id.ed_confirm_psd, "abc1235");
        tap(password, R.id.bt_submit);
        assertEquals("两次密码不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.ed_confirm_psd, "abc1234");
        tap(password, R.id.bt_submit);
        FakeServer.await(() -> "修改密码成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000000", server.formTo(Constant.CHANGEPSD_URL).get("mobile"));
        assertEquals("abc1234", server.formTo(Constant.CHANGEPSD_URL).get("newPassword"));
        assertLoggedOut(password);
    }

    /** A new mobile gets the SMS code; a wrong code is refused; the platform's answer is shown and the user logged out. */
    @Test
    public void changesTheMobileWithTheSmsCode() throws Exception {
        server.answer(Constant.UPDATE_MOBILE_URL, "{\"success\":\"1\",\"msg\":\"修改成功\"}");
        Activity change = securityEntry(R.id.tv_change_mobile, ChangeMobileActivity.class);
        SPUtils.put(app, "userId", "U1002");
        type(change, R.id.et_phone, "13900000001");
        tap(change, R.id.bt_code);
        FakeServer.await(() -> server.answered(Constant.VERIFICATIONCODE_URL + "mobile=13900000001&type=2"));
        type(change, R.id.et_code, "654321");
        tap(change, R.id.tv_bangding);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code, "123456");
        tap(change, R.id.tv_bangding);
        FakeServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000001", server.formTo(Constant.UPDATE_MOBILE_URL).get("contact"));
        assertEquals("U1002", server.formTo(Constant.UPDATE_MOBILE_URL).get("userId"));
        assertLoggedOut(change);
    }

    /** The SMS code asked for one new mobile does not bind another one. */
    @Test
    public void aCodeForOneMobileDoesNotBindAnother() throws Exception {
        Activity change = securityEntry(R.id.tv_change_mobile, ChangeMobileActivity.class);
        type(change, R.id.et_phone, "13900000001");
        tap(change, R.id.bt_code);
        FakeServer.await(() -> server.answered(Constant.VERIFICATIONCODE_URL + "mobile=13900000001&type=2"));
        ShadowLooper.idleMainLooper();
        type(change, R.id.et_phone, "13900000002");
        type(change, R.id.et_code, "123456");
        tap(change, R.id.tv_bangding);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
    }

    /** 我的账户 of a grower saves the region it shows (the province, city and county behind it). */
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

    @Test
    public void growersAccountSaves() throws Exception {
        FakeServer server = FakeServer.install()
                .answer(Constant.GETEXPERINFO_URL, "{\"state\":true,\"data\":{\"userName\":\"李种植\",\"roleName\":\"种植户\","
                        + "\"roleList\":[{\"roleId\":\"20\",\"grownName\":\"李种植\",\"address\":\"广东省广州市天河区\","
                        + "\"addr\":\"一号路100号\",\"userLoginState\":\"1\"}]}}")
                .answer(Constant.EDITEXPERINFO_URL, "{\"state\":\"1\"}");
        SPUtils.put(app, "userId", "U1002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_account).performClick();
        MyAccountActivity account = open(MyAccountActivity.class, shadowOf(setting).getNextStartedActivity());
        EditText addr = (EditText) account.findViewById(R.id.grower_addr);
        FakeServer.await(() -> "一号路100号".equals(addr.getText().toString()));

        addr.setText("");
        account.findViewById(R.id.tv_save).performClick();
        assertEquals("详细地址不能为空!", ShadowToast.getTextOfLatestToast());
        addr.setText("一号路200号");
        ShadowLooper.idleMainLooper();
        account.findViewById(R.id.tv_save).performClick();
        FakeServer.await(account::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // the region shown is saved with the address, though it was not picked again
        String saved = server.bodyTo(Constant.EDITEXPERINFO_URL);
        assertTrue(saved, saved.contains("广东省-广州市-天河区-一号路200号"));
    }
}
