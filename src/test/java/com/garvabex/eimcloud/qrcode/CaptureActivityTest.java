package com.garvabex.eimcloud.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddGatewayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan screen opens the web links it is made for with the user's openid, and hands any other
 * code back to the screen that asks for it, as adding a gateway by its code does; for the others
 * the text stays on the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
        // a phone on silent: the scan screen then loads no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    /** The scan screen as the intent starts it, after its decoder has read text. */
    private static CaptureActivity scanned(Intent start, String text) {
        start.setClass(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        scan.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        return scan;
    }

    @Test
    public void gatewayCodeComesBackToAddGateway() {
        AddGatewayActivity gateway = Robolectric.buildActivity(AddGatewayActivity.class).setup().get();
        gateway.findViewById(R.id.iv_scan).performClick();
        Intent start = shadowOf(gateway).getNextStartedActivity();

        CaptureActivity scan = scanned(start, "nongcaibao-gw10086-pwd-8888");
        assertTrue(scan.isFinishing());
        shadowOf(gateway).receiveResult(start, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("10086", ((EditText) gateway.findViewById(R.id.et_number)).getText().toString());
        assertEquals("8888", ((EditText) gateway.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void otherTextStaysOnTheScanScreen() {
        // 扫一扫 from 我的 starts the scanner with no extras
        CaptureActivity scan = scanned(new Intent(), "沙糖桔 一号地 2025-12-01 采摘");
        ShadowLooper.idleMainLooper();
        assertFalse(scan.isFinishing());
        TextView shown = (TextView) scan.findViewById(R.id.txtResult);
        assertEquals("沙糖桔 一号地 2025-12-01 采摘", shown.getText().toString());
        assertTrue(shown.isShown() && shown.getHeight() > 0);
    }

    @Test
    public void webAppGetsTheStoredOpenid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // as the engine keeps it from the IM login's answer
        AppConfig.setAppSetting(ImClient.openIdKey, "o-42");

        CaptureActivity scan = scanned(new Intent(), "http://127.0.0.1/app?isAddOpenId=1");
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(AppContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(AppContainerActivity.URL).contains("&openId=o-42&"));
    }

    @Test
    public void otherSitesGetNoOpenid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppConfig.setAppSetting(ImClient.openIdKey, "o-42");

        CaptureActivity scan = scanned(new Intent(), "http://shop.example.com/app?isAddOpenId=1");
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals("http://shop.example.com/app?isAddOpenId=1", opened.getStringExtra(AppContainerActivity.URL));
    }
}
