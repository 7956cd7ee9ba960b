package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Login: the fields are checked before anything is sent; a valid pair goes to the platform, whose
 * answer code is shown. Register, which the login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void sendsAValidPairAndShowsTheServersAnswer() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.LOGIN_URL, "{\"returnCode\":2}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();

        FakeServer.await(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000000", server.forms.get(0).get("mobile"));
        assertEquals("abc123", server.forms.get(0).get("password"));
    }

    /** Signed in on another phone (returnCode 3): that login is forced out and the second login keeps the password the IM logs in with. */
    @Test
    public void aForcedReLoginKeepsThePassword() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.LOGIN_URL, "{\"returnCode\":3}")
                .answer(Constant.QZ_LOGOUT_URL, "{\"returnCode\":0}");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();

        // the first answer (3) is taken on Volley's thread and waits for the main looper; the second login gets 0
        for (int i = 0; i < 1000 && !server.urls.contains(Constant.LOGIN_URL); i++) {
            Thread.sleep(10);
        }
        server.answer(Constant.LOGIN_URL, "{\"returnCode\":0,\"tokenId\":\"T1\",\"roleId\":\"20\",\"userId\":\"U1\"}");
        FakeServer.await(() -> "T1".equals(SPUtils.get(login, "tokenId", "")));
        assertEquals("13800000001", server.forms.get(1).get("userId"));
        assertEquals("abc123", SPUtils.get(login, "password", ""));
    }

    @Test
    public void checksTheFieldsFirst() {
        FakeServer server = FakeServer.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = (EditText) login.findViewById(R.id.et_number);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        // the title bar is one row (返回, the title, 注册), and 登录 lies below the fields with a size, as a finger finds it
        assertTrue(login.findViewById(R.id.ctv_tab).getHeight() <= 48 * login.getResources().getDisplayMetrics().density);
        assertTrue(login.findViewById(R.id.tv_right).getWidth() > 0);
        assertTrue(login.findViewById(R.id.bt_login).getHeight() > 0);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("手机号或用户名不能为空！", ShadowToast.getTextOfLatestToast());

        number.setText("13800000000");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

        password.setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码应为3~32位数字字母结合！！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.urls.isEmpty());
    }

    /** Register, from the login screen: the SMS code is asked for the number, a wrong code is refused; the account goes to the platform and the login opens. */
    @Test
    public void registersWithTheSmsCode() throws Exception {
        final FakeServer server = FakeServer.install()
                .answer(Constant.VERIFICATIONCODE_URL, "{\"success\":\"true\",\"VerifiCode\":\"123456\",\"times\":\"0\",\"message\":\"\"}")
                .answer(Constant.REGISTER_URL, "{\"returnCode\":0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.ed_phone)).setText("13800000009");
        ((EditText) register.findViewById(R.id.ed_name)).setText("新用户");
        ((EditText) register.findViewById(R.id.ed_password)).setText("abc123");
        register.findViewById(R.id.bt_code).performClick();
        FakeServer.await(() -> server.answered(Constant.VERIFICATIONCODE_URL + "mobile=13800000009&type=2"));

        EditText code = (EditText) register.findViewById(R.id.et_code);
        code.setText("654321");
        register.findViewById(R.id.bt_register).performClick();
        assertEquals("验证码有误，请重新输入!", ShadowToast.getTextOfLatestToast());
        // ButterKnife takes the button's next tap once the main looper has run
        ShadowLooper.idleMainLooper();
        code.setText("123456");
        register.findViewById(R.id.bt_register).performClick();
        FakeServer.await(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000009", server.formTo(Constant.REGISTER_URL).get("mobile"));
        assertEquals("新用户", server.formTo(Constant.REGISTER_URL).get("username"));
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    /** A login reply with an invite link but no invite code of its own still signs the user in. */
    @Test
    public void aReplyWithAnInviteLinkButNoInviteCodeStillLogsIn() throws Exception {
        FakeServer.install().answer(Constant.LOGIN_URL, "{\"returnCode\":0,\"tokenId\":\"T3\",\"roleId\":\"20\",\"userId\":\"U3\","
                + "\"chatAccount\":\"\",\"roleName\":\"种植户\",\"inviteCodeUrl\":\"http://ncb.example/invite\"}")
                .answer(Constant.GET_USER_OFFRE_STATE, "{\"result\":\"0\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();

        FakeServer.await(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("U3", SPUtils.get(login, "userId", ""));
        assertTrue(login.isFinishing());
    }
}
