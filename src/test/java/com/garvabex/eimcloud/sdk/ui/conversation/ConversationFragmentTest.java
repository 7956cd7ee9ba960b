/*
 * Drives ConversationFragment inside a bare FragmentActivity attached with commitNow. The first
 * test stores one chat conversation with 120 unread messages and puts an empty list into the
 * static conversationList. It polls until the list view's adapter has a row, then checks the row's
 * name, last message and capped badge. The second test stores twelve address book entries, taps
 * the search bar and follows the PersonSearchActivity intent. It types a word, waits for all
 * twelve results and taps the last one.
 */
package com.garvabex.eimcloud.sdk.ui.conversation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.addressbook.PersonSearchActivity;
import com.syronix.bigdb.nongcaibao.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab's conversation list shows the stored conversations with their last message and
 * unread badge; a finger on its search bar opens the address book's search, whose people found are tapped
 * on the scrolled page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void listsTheStoredConversations() throws Exception {
        ConversationVO vo = new ConversationVO();
        vo.setConverId("zhang@localhost");
        vo.setConverType(ConversationType.CHAT.ordinal());
        vo.setDisplayUserName("张三");
        vo.setLastMsgContent("明天见");
        vo.setLastModifyTime(System.currentTimeMillis());
        ConversationDAO.createConversation(vo);
        // 120 unread increments exceed the badge's limit, which is why the row shows 99+ instead
        // of the number.
        for (int i = 0; i < 120; i++) {
            ConversationDAO.increaseUnraedCount("zhang@localhost");
        }

        // the list shown before the reload (as after an earlier login) changes only on the main thread, where the reload hands its own
        List<ConversationVO> shown = new ArrayList<ConversationVO>();
        // conversationList is static, so the test sets it before the fragment is created; the
        // assertion below checks that this list itself stays empty.
        ConversationFragment.conversationList = shown;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls up to 250 rounds of 20 ms, idling the main looper each round, until the reload has
        // reached the adapter.
        for (int i = 0; i < 250 && ((ListView) fragment.getView().findViewById(R.id.conversation_listview)).getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListView list = (ListView) fragment.getView().findViewById(R.id.conversation_listview);
        assertEquals(1, list.getAdapter().getCount());
        // One row is shown while the list the test put in is still empty, so the adapter was given
        // a different list.
        assertEquals(0, shown.size());
        // The row is built straight from the adapter with no recycled view, so its texts can be
        // read without relying on layout.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.conver_name_textview)).getText().toString());
        assertEquals("明天见", ((TextView) row.findViewById(R.id.conver_content_textview)).getText().toString());
        assertEquals("99+", ((TextView) row.findViewById(R.id.conver_unread_num)).getText().toString());
    }

    @Test
    public void searchBarOpensThePersonSearchWhoseLastFoundPersonIsTapped() throws Exception {
        // Twelve entries, with user ids nong01 to nong12 from the %02d format and names 农户1 to
        // 农户12, all flagged as shown.
        for (int i = 1; i <= 12; i++) {
            AddressBookVO grower = new AddressBookVO();
            grower.setUserId(String.format("nong%02d", i));
            grower.setAccount(grower.getUserId());
            grower.setName("农户" + i);
            grower.setIsShow(1);
            AddressBookDAO.addAddressBook(grower);
        }
        // the list shown before the reload (as after an earlier login) changes only on the main thread, where the reload hands its own
        List<ConversationVO> shown = new ArrayList<ConversationVO>();
        ConversationFragment.conversationList = shown;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A tap on the search bar does not search in place; it starts PersonSearchActivity, which
        // is built from the captured intent.
        Finger.tap(fragment.getView().findViewById(R.id.searchbar));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonSearchActivity.class.getName(), opened.getComponent().getClassName());
        PersonSearchActivity search = Robolectric.buildActivity(PersonSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.common_search_edt)).setText("农户");
        ListView people = (ListView) search.findViewById(R.id.search_listview_user);
        // All twelve entries contain the word 农户, so the search must return exactly 12.
        ImTestEnv.await(() -> people.getAdapter().getCount() == 12);
        Finger.tapRow(people, 11); // the page scrolls to the last person found
        // Row 11 is the twelfth result, nong12, whose user id goes out in the USERID extra.
        assertEquals("nong12", Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("USERID"));
    }
}
