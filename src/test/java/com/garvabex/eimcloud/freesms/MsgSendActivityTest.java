/*
 * Drives the free-SMS screens end to end under Robolectric. The send screen refuses an empty text,
 * then starts the member picker and takes back the numbers picked there. It then starts an outside
 * SMS app with those numbers and the text. Each test builds every screen itself and moves intents
 * between them by hand: the picker's request is read as the send screen's next started activity,
 * and the picker's result intent is fed back with receiveResult. ImTestEnv starts a session for u1
 * before each test and stops it after.
 */
package com.garvabex.eimcloud.freesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.ImTestEnv;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Free SMS: the text is written, two members are added by number, and the phone's SMS app is
 * opened to send it to both (no gateway is configured).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSendActivityTest {

    @Before
    public void login() {
        // Runs before every test, so each test begins with a session for user u1 and no screens
        // built.
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        // Pairs with the start in login, so the order start, test, stop holds for every test.
        ImTestEnv.stop();
    }

    @Test
    public void sendsATextToTwoMembers() {
        MsgSendActivity sms = Robolectric.buildActivity(MsgSendActivity.class).setup().get();
        // The send button is found by its visible label, and the reference is kept so that the
        // same view is clicked again at the end.
        View send = ImTestEnv.withText(sms.getWindow().getDecorView(), "发送");
        // Clicking send before any text is typed must raise the prompt toast, so this check has to
        // come before the content is set.
        send.performClick();
        assertEquals("请输入短信内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.sms_send_content_edittext)).setText("明天上午9点村委会开会");

        // Tapping the recipient line starts the member picker. The intent it starts is used twice:
        // to build the picker and to route the picker's result back to the send screen.
        sms.findViewById(R.id.sms_send_to_textview).performClick();
        Intent chooseMembers = shadowOf(sms).getNextStartedActivity();
        MsgSendMemberActivity members = Robolectric.buildActivity(MsgSendMemberActivity.class, chooseMembers).setup().get();
        // Adds two numbers one at a time through the input and the add button, 139 first and 138
        // second.
        for (String phone : new String[] {"13912345678", "13812345678"}) {
            ((EditText) members.findViewById(R.id.msg_add_input_edittext)).setText(phone);
            members.findViewById(R.id.msg_add_btn).performClick();
        }
        // The header's right button closes the picker with its result, which getResultIntent then
        // holds.
        members.findViewById(R.id.ibtn_head_right).performClick();
        // The result is handed to the send screen by hand, under the same intent that started the
        // picker.
        shadowOf(sms).receiveResult(chooseMembers, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        // The summary lists 138 before 139, the reverse of the order in which they were added, so
        // this check depends on the order in which the picker returns its members.
        assertEquals("发送给[13812345678, 13912345678]等2人",
                ((TextView) sms.findViewById(R.id.sms_send_to_textview)).getText().toString());

        // Runs the main-looper work queued by the result before send is clicked again.
        ShadowLooper.idleMainLooper();
        send.performClick();
        Intent smsApp = shadowOf(sms).getNextStartedActivity();
        // The recipients travel in an smsto: URI, joined by a semicolon in the same order as the
        // summary, and the text travels in the sms_body extra.
        assertEquals("smsto:13812345678;13912345678", smsApp.getDataString());
        assertEquals("明天上午9点村委会开会", smsApp.getStringExtra("sms_body"));
    }

    @Test
    public void aPickedUserWithNoPhoneIsNotAdded() {
        // The picker is built without a starting intent, and onActivityResult is called directly
        // as if a user picker had returned a single id for which no phone is found.
        MsgSendMemberActivity members = Robolectric.buildActivity(MsgSendMemberActivity.class).setup().get();
        Intent picked = new Intent();
        picked.putStringArrayListExtra("userIdList", new ArrayList<>(Collections.singletonList("nobody")));
        members.onActivityResult(0, Activity.RESULT_OK, picked);
        // A picked user with no number must not be added, so the selection stays empty.
        assertTrue(members.selectedMembers.isEmpty());
    }

    @Test
    public void removingEveryMemberLeavesNoOneToSendTo() {
        MsgSendActivity sms = Robolectric.buildActivity(MsgSendActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.sms_send_content_edittext)).setText("明天上午9点村委会开会");
        sms.findViewById(R.id.sms_send_to_textview).performClick();
        Intent chooseMembers = shadowOf(sms).getNextStartedActivity();
        // The first round selects one member and returns it, exactly as in the send test.
        MsgSendMemberActivity members = Robolectric.buildActivity(MsgSendMemberActivity.class, chooseMembers).setup().get();
        ((EditText) members.findViewById(R.id.msg_add_input_edittext)).setText("13912345678");
        members.findViewById(R.id.msg_add_btn).performClick();
        members.findViewById(R.id.ibtn_head_right).performClick();
        shadowOf(sms).receiveResult(chooseMembers, Activity.RESULT_OK, shadowOf(members).getResultIntent());

        sms.findViewById(R.id.sms_send_to_textview).performClick();
        chooseMembers = shadowOf(sms).getNextStartedActivity();
        // The picker is opened a second time from the recipient line and built from the new
        // intent. The test relies on it holding the member chosen before, so that removeMember(0)
        // has someone to remove.
        members = Robolectric.buildActivity(MsgSendMemberActivity.class, chooseMembers).setup().get();
        members.removeMember(0);
        members.findViewById(R.id.ibtn_head_right).performClick();
        shadowOf(sms).receiveResult(chooseMembers, Activity.RESULT_OK, shadowOf(members).getResultIntent());

        ShadowLooper.idleMainLooper();
        ImTestEnv.withText(sms.getWindow().getDecorView(), "发送").performClick();
        // With no member left, send must refuse with the no-recipient toast even though the text
        // is present.
        assertEquals("请选择短信发送人员！", ShadowToast.getTextOfLatestToast());
        // No SMS app intent may follow the refusal.
        assertNull(shadowOf(sms).getNextStartedActivity());
    }
}
