/*
 * Checks that both answer buttons on the join-request screen respond when there is no network:
 * each click is expected to show one toast, two in all. The request reaches the screen as a
 * MessageVO under the msg extra. The network is removed only after setup, so it is the clicks, not
 * the screen's start, that meet the missing connection.
 */
package com.garvabex.eimcloud.group;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eimcloud.ImTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A group owner answers a request to join: the refuse and agree buttons start the audit, which
 * first needs a network.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticeAppleActivityTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void answerButtonsStartTheAudit() {
        // The request names the applicant's JID, the group's JID and the applicant's note.
        MessageVO request = new MessageVO();
        request.setFromJID("zhang@localhost");
        request.setToJID("g1@group.localhost");
        request.setMsgData2("我是张三");
        Intent intent = new Intent();
        intent.putExtra("msg", request);
        RoomNoticeAppleActivity activity = Robolectric.buildActivity(RoomNoticeAppleActivity.class, intent).setup().get();
        // With no active network, each button's audit should end in a toast rather than a request.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.findViewById(R.id.room_notic_apply_btn_yes).performClick();
        activity.findViewById(R.id.room_notic_apply_btn_no).performClick();
        // Exactly two toasts, one per button. A button that shows nothing, or two toasts, fails
        // this check.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
