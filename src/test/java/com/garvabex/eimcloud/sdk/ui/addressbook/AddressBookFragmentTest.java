/*
 * Covers the contacts tab and the personal card it leads to. Rows are written straight into the
 * local database through the DAOs before any screen opens. The department test adds the fragment
 * to a bare FragmentActivity and waits for its list to fill. The card tests build UserInfoActivity
 * for a user id and check its layout, its send-message action, that two cards open at once keep
 * their own users, the favourite star backed by a scripted API, and the call chooser. The
 * department cache is static, so it is cleared after each test together with the session.
 */
package com.garvabex.eimcloud.sdk.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.addressbook.DepartmentActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.PhoneCallsSelectActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contacts tab lists the organisation's departments from the database, and a tap opens the
 * department; a person's card makes them a favourite and calls the number chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest {

    @Before
    public void login() {
        // Set up before the session starts, in that order, for every test.
        ImTestEnv.eventsToThisApp();
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        // departmentCache is static, so without this line one test's departments would still be
        // there for the next test.
        AddressBookFragment.departmentCache.clear();
        ImTestEnv.stop();
    }

    @Test
    public void listsTheDepartmentsAndOpensOne() throws Exception {
        // A four-level tree: root, then corp under root, then sales and tech under corp. Sales is
        // inserted before tech, yet the list shows tech first, so the list does not follow
        // insertion order.
        DepartmentDAO.insertDepartment("root", "root", "组织", 0, "0,", 1);
        DepartmentDAO.insertDepartment("corp", "root", "农财宝", 0, "0,root,", 1);
        DepartmentDAO.insertDepartment("sales", "corp", "销售部", 2, "0,root,corp,", 1);
        DepartmentDAO.insertDepartment("tech", "corp", "技术部", 1, "0,root,corp,", 1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddressBookFragment fragment = new AddressBookFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.addressbook_listview);
        // Polls up to 250 times at 20 ms, about five seconds, until the adapter has rows, because
        // the rows arrive asynchronously.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only the two departments under corp are listed; root and corp themselves are not.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("技术部", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("销售部", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        // Clicks position 1, the sales row, and the started intent must carry sales as its org id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sales", started.getStringExtra(DepartmentActivity.EXTRA_ORG_ID));
    }

    @Test
    public void aCardShowsItsWholeInfoAndSendsAMessage() throws Exception {
        // A user with only a work phone; every user stored in these tests has isShow set to 1.
        AddressBookVO zhao = new AddressBookVO();
        zhao.setUserId("u3");
        zhao.setAccount("u3");
        zhao.setName("赵技术");
        zhao.setWorkTel("020-88886666");
        zhao.setIsShow(1);
        AddressBookDAO.addAddressBook(zhao);

        Intent card = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, "u3");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        // Lets the card finish the layout work it queued, so that heights can be checked.
        ShadowLooper.idleMainLooper();
        // the card scrolls: its last rows have their heights
        assertTrue(info.findViewById(R.id.user_work_phone_textview).getHeight() > 0);
        // The star carries a spoken label and a real height, which confirms it is laid out on
        // screen.
        View star = info.findViewById(R.id.user_common);
        assertEquals("常用联系人", star.getContentDescription());
        assertTrue(star.getHeight() > 0);
        TextView send = (TextView) info.findViewById(R.id.btn_sendmsg);
        assertTrue(send.isShown());
        assertEquals("发消息", send.getText().toString());
        assertTrue(send.getHeight() > 0);
        send.performClick();
        Intent chat = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's toJID must begin with the user id followed by @; the domain after it is not
        // checked.
        assertTrue(chat.getStringExtra("toJID").startsWith("u3@"));
    }

    @Test
    public void aCardUnderAnotherCardStillActsOnItsOwnUser() throws Exception {
        // Two users are stored, so each card below has a row to show.
        for (String id : new String[] {"u3", "u4"}) {
            AddressBookVO user = new AddressBookVO();
            user.setUserId(id);
            user.setAccount(id);
            user.setName(id);
            user.setIsShow(1);
            AddressBookDAO.addAddressBook(user);
        }
        UserInfoActivity first = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, "u3")).setup().get();
        // The second card is only set up and never kept. Its creation alone is what could disturb
        // the first card, and the test fails if the first card then acts on u4.
        Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, "u4")).setup();
        first.findViewById(R.id.btn_sendmsg).performClick();
        assertTrue(Shadows.shadowOf(first).getNextStartedActivity().getStringExtra("toJID").startsWith("u3@"));
    }

    @Test
    public void aCardIsAFavouriteOnceAndCallsAChosenNumber() throws Exception {
        Map<String, String> answers = new HashMap<String, String>();
        // The favourite add is answered only for ids=u3, the card's user.
        answers.put("/api/user/favorite/add ids=u3", "{\"state\":0}");
        // A throwaway request list, since no request is inspected here.
        ImTestEnv.api(answers, new ArrayList<String>());
        AddressBookVO zhao = new AddressBookVO();
        zhao.setUserId("u3");
        zhao.setAccount("u3");
        zhao.setName("赵技术");
        zhao.setPhone("13800000003");
        zhao.setWorkTel("020-88886666");
        zhao.setIsShow(1);
        AddressBookDAO.addAddressBook(zhao);

        Intent card = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, "u3");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        ImageView star = (ImageView) info.findViewById(R.id.user_common);
        star.performClick();
        // Polls the star's drawable for up to 250 rounds of 20 ms, because it is set only after
        // the favourite reply arrives.
        for (int i = 0; i < 250 && star.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The star must show the pressed drawable, and exactly one favourite must be stored.
        assertEquals(R.drawable.star_pressed, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(1, FavoriteDAO.getFavoriteList().size());

        ViewGroup actions = (ViewGroup) info.findViewById(R.id.userinfo_linearlayout);
        // The first child of the action row is the call action.
        assertEquals("打电话", ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        // Calling goes through a number chooser, because the user has both a mobile and a work
        // number.
        Intent choose = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(PhoneCallsSelectActivity.class.getName(), choose.getComponent().getClassName());
        PhoneCallsSelectActivity numbers = Robolectric.buildActivity(PhoneCallsSelectActivity.class, choose).setup().get();
        ((View) ImTestEnv.withText(numbers.getWindow().getDecorView(), "020-88886666").getParent()).performClick(); // its row
        // The row's click must dial the chosen number with a tel: URI.
        assertEquals("tel:020-88886666", Shadows.shadowOf(numbers).getNextStartedActivity().getDataString());
    }
}
