/*
 * A Robolectric test grants the phone-state permission and stores a user and token, then fills in
 * the service station application. It confirms the address dialog, submits, and waits until the
 * FakeServer has recorded a request to the user info address. The form sent there must carry the
 * stored token, so the profile refresh after an accepted application uses the session saved before
 * the screen opened.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Applying as a service station: the application goes to the platform, and the user's profile is fetched again. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStationApplyActivityTest {

    @Test
    public void anAcceptedApplicationRefreshesTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen's setup already runs with the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SPUtils.put(app, "userId", "U1");
        SPUtils.put(app, "tokenId", "T1");
        // Only the status address gets an answer here, and status "1" is the accepted case this
        // test follows.
        final FakeServer server = FakeServer.install().answer(Constant.SERVICESTATUS_URL, "{\"status\":\"1\"}");
        ServiceStationApplyActivity apply = Robolectric.buildActivity(ServiceStationApplyActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.et_station_name)).setText("东城服务站");
        ((EditText) apply.findViewById(R.id.et_representative)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) apply.findViewById(R.id.et_address)).setText("东城区某街1号");
        // Tapping the address label opens a dialog. Its sure button is pressed on the latest
        // dialog so the region is confirmed before the application is sent.
        apply.findViewById(R.id.tv_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // 申请 lies below the fields with a size, as a finger finds it
        assertTrue(apply.findViewById(R.id.bt_application).getHeight() > 0);
        apply.findViewById(R.id.bt_application).performClick();

        FakeServer.await(() -> server.urls.contains(Constant.USERINFO_URL));
        // urls and forms are read at the same index, so the form checked is the one sent with the
        // user info request.
        assertEquals("T1", server.forms.get(server.urls.indexOf(Constant.USERINFO_URL)).get("token"));
    }
}
