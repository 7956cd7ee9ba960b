/*
 * Drives the address screens through their real views and checks the form each one sends. Each
 * test sets FakeServer to answer given URLs with canned JSON, builds an activity with Robolectric,
 * and types or taps as a user would. It then waits with FakeServer.await until the activity
 * finishes or the awaited request has been answered, and reads back the posted form fields. Text
 * goes in through type, which uses the field's own InputConnection, and list rows are tapped with
 * Finger, so visibility, layout and touch dispatch all take part. The last test holds Volley's
 * request queue so that a reload overlaps the first load.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery addresses: a new address and an edited one send the street the user typed under 详细地址; a listed
 * address's 默认 mark makes it the default; the list left and opened again while it loads leaves no progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /** Types into a field, shown at least a line high, as the keyboard does, through the connection the field opens to it, over what it held. */
    private static void type(Activity screen, int id, String text) {
        TextView field = (TextView) screen.findViewById(id);
        // Refuses a field that is hidden, shorter than one line of text, or not editable, since a
        // user could not type into it; a layout that collapses the field fails here, where setText
        // alone would still pass.
        assertTrue(field.isShown() && field.getHeight() >= field.getLineHeight() && field.onCheckIsTextEditor());
        field.requestFocus();
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        // Selecting from 0 to the field's length makes commitText replace what the field held, so
        // a prefilled street is overwritten rather than appended to; the 1 leaves the cursor after
        // the inserted text.
        keyboard.setSelection(0, field.length());
        keyboard.commitText(text, 1);
    }

    @Test
    public void aNewAddressSendsTheTypedStreet() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.ADDADDRESS_URL, "{\"status\":\"1\"}");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        add.findViewById(R.id.ll_address).performClick();
        // Confirming the picker dialog with its preset choice supplies the region part of the
        // address, which the assertion below expects to be 北京市东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        type(add, R.id.et_phone, "13800000000");
        type(add, R.id.et_address, "长安街一号院");
        add.findViewById(R.id.save).performClick();

        // The activity finishing is the sign that the save reply came back and was accepted, so by
        // then the posted form has been recorded.
        FakeServer.await(() -> add.isFinishing());
        // receiptAddr joins region and street with one space: 北京市东城区 + " " + 长安街一号院. The name goes
        // in by setText, while the phone and street go through type.
        assertEquals("北京市东城区 长安街一号院", server.formTo(Constant.ADDADDRESS_URL).get("receiptAddr"));
    }

    @Test
    public void aListedAddressIsMadeTheDefaultByItsMark() throws Exception {
        // One address, A1, is listed with defaultFlagId N, and the default-flag URL answers status
        // 1.
        FakeServer server = FakeServer.install().answer(Constant.GETADDRESS_URL, "{\"status\":\"1\",\"receiptAddress\":[{\"receiptAddrId\":\"A1\","
                + "\"receiptUserName\":\"张三\",\"receiptTel\":\"13800000000\",\"receiptAddr\":\"北京市东城区 长安街一号院\",\"defaultFlagId\":\"N\"}]}")
                .answer(Constant.DEFAULTFLAG_URL, "{\"status\":\"1\"}");
        AddressManagementActivity list = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        // Rows appear only once the GETADDRESS reply has been bound to the list.
        FakeServer.await(() -> rows.getChildCount() > 0);
        View mark = rows.getChildAt(0).findViewById(R.id.iv_defult);
        assertEquals("默认", mark.getContentDescription());
        // The mark must be shown and laid out with a height as well as carry the 默认 description,
        // so a mark a user cannot see or reach fails even though performClick would still work.
        assertTrue(mark.isShown() && mark.getHeight() > 0);
        mark.performClick();
        FakeServer.await(() -> server.answered(Constant.DEFAULTFLAG_URL));
        // The id sent is the row's receiptAddrId, A1, taken from the listed JSON.
        assertEquals("A1", server.formTo(Constant.DEFAULTFLAG_URL).get("receiptAddrId"));
    }

    @Test
    public void anEditedAddressSendsTheTypedStreet() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.EDITADDRESS_URL, "{\"status\":\"1\"}");
        Intent open = new Intent().putExtra("receiptUserName", "张三").putExtra("receiptTel", "13800000000")
                .putExtra("receiptAddr", "北京市东城区 长安街一号院").putExtra("receiptAddrId", "A1");
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        type(edit, R.id.et_address, "王府井大街二号");
        edit.findViewById(R.id.save).performClick();

        FakeServer.await(() -> edit.isFinishing());
        // Only the street changes; the region from the stored receiptAddr stays in front: 北京市东城区 +
        // " " + 王府井大街二号.
        assertEquals("北京市东城区 王府井大街二号", server.formTo(Constant.EDITADDRESS_URL).get("receiptAddr"));
    }

    /** A saved street with a space in it shows whole, and saving sends it back whole. */
    @Test
    public void aStreetWithASpaceIsKeptWhole() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.EDITADDRESS_URL, "{\"status\":\"1\"}");
        Intent open = new Intent().putExtra("receiptUserName", "张三").putExtra("receiptTel", "13800000000")
                .putExtra("receiptAddr", "北京市东城区 长安街 一号院").putExtra("receiptAddrId", "A1");
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        // The field holds everything after the region 北京市东城区, including the inner space, so the
        // street is not cut at its own space.
        assertEquals("长安街 一号院", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        edit.findViewById(R.id.save).performClick();

        FakeServer.await(() -> edit.isFinishing());
        // Saving without an edit sends back the same receiptAddr the screen was opened with.
        assertEquals("北京市东城区 长安街 一号院", server.formTo(Constant.EDITADDRESS_URL).get("receiptAddr"));
    }

    /** An address picked for an order that the server refuses is said so and not handed back; accepted, it closes the list. */
    @Test
    public void anAddressTheOrderRefusesIsSaidAndNotHandedBack() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.GETADDRESS_URL, "{\"status\":\"1\",\"receiptAddress\":[{\"receiptAddrId\":\"R1\","
                + "\"receiptUserName\":\"李四\",\"receiptTel\":\"13900000000\",\"receiptAddr\":\"城西路2号\",\"defaultFlagId\":\"Y\"}]}")
                .answer(Constant.URL_COMMIT_ORDERS_INFO, "{\"status\":\"0\"}");
        // flag is static on the activity and is set before the build, so that the list, opened
        // with an orderId, commits a tapped row to that order.
        AddressManagementActivity.flag = true;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressManagementActivity.class).putExtra("orderId", "A1");
        ActivityController<AddressManagementActivity> controller = Robolectric.buildActivity(AddressManagementActivity.class, open).setup();
        AddressManagementActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        FakeServer.await(() -> rows.getChildCount() > 0);

        // Finger dispatches a real down and up at the row's middle, so the list's own item click
        // handling picks the row.
        Finger.tapRow(rows, 0);
        FakeServer.await(() -> server.answered(Constant.URL_COMMIT_ORDERS_INFO));
        assertEquals("提交失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        // Refused with status 0, the list shows 提交失败!, keeps running and sets no result, which
        // leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());

        // Replacing the reply for the same URL lets a second tap on the same row succeed within
        // this one test.
        server.answer(Constant.URL_COMMIT_ORDERS_INFO, "{\"status\":\"1\"}");
        Finger.tapRow(rows, 0);
        FakeServer.await(() -> list.isFinishing());
        // Once the order is accepted, the list finishes with result code 11.
        assertEquals(11, shadowOf(list).getResultCode());
        controller.destroy();
    }

    @Test
    public void listLeftAndOpenedAgainWhileLoadingLeavesNoDialog() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.GETADDRESS_URL, "{\"status\":\"1\",\"receiptAddress\":[]}");
        // the platform answers only once the user is back
        VolleyUtils.getRequestQueue().stop();
        ActivityController<AddressManagementActivity> list = Robolectric.buildActivity(AddressManagementActivity.class).setup();
        // Leaving and returning runs restart, start and resume again, which sends a second
        // GETADDRESS request while the first is still held; the wait below expects two answers.
        list.pause().stop().restart().start().resume();
        // Restarting the queue releases both held requests, so their replies arrive after the
        // screen is back.
        VolleyUtils.getRequestQueue().start();

        FakeServer.await(() -> server.answered.size() == 2);
        // getShownDialogs holds every dialog shown so far, so the progress dialog from each of the
        // two loads must have been closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
