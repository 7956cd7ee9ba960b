/*
 * Exercises the add-grower screen under Robolectric, driving its tabs with clicks and hand-built
 * touch events while FakeServerAccess answers each platform URL with a JSON body. Each test
 * installs the server first, builds AddGrowerActivity, switches to a tab, and then blocks in
 * FakeServerAccess.await until the list, a toast or a recorded request shows that the answer
 * arrived. The grower helper builds a search answer holding one grower. A list with exactly one
 * row below its header views therefore means that answer was shown. Between steps, answer swaps
 * the body for a URL, so each later request gets the newer answer.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.eimcloud.ImTestEnv;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.AppStart;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddGrowerActivity;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 新增种植户: the register tab's address from the phone's place; searching the platform's growers to link one, and linking the one picked. */
@RunWith(RobolectricTestRunner.class)
public class RelevanceGrowerFragmentTest {

    /**
     * Builds a search answer with one grower whose id and display name are both the given name.
     * Phone and address are fixed, so the link test can check all three values it sends.
     */
    private static String grower(String name) {
        return "{\"state\":\"true\",\"data\":[{\"USER_ID\":\"" + name + "\",\"USER_DESC\":\"" + name + "\",\"PHONE\":\"13800000000\",\"ADDR\":\"东城\"}]}";
    }

    /** The phone's place names no street: once located, the register tab shows its region and an empty 详细地址, not "nullnull". */
    @Test
    @Config(shadows = AppStart.PhoneGeocoder.class)
    public void registerTabTakesTheStreetOfThePhonesPlace() throws Exception {
        // The returned server is not kept, but installing it before any screen is built means
        // requests made during start-up get answers.
        FakeServerAccess.install();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.36);
        // The location is simulated on the shadow LocationManager before any activity exists, so
        // it is already there when the screens start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        // A first screen is built and the main looper idled, which runs what that screen posted
        // once it started. The check reads a second screen built afterwards.
        Robolectric.buildActivity(AddGrowerActivity.class).setup();
        ShadowLooper.idleMainLooper();

        AddGrowerActivity growers = Robolectric.buildActivity(AddGrowerActivity.class).setup().get();
        // The city text and the address field are joined with one space. The expected value ends
        // in that space, so the check passes only when the address field is empty.
        assertEquals("广东省广州市 ", ((TextView) growers.findViewById(R.id.tv_city)).getText() + " "
                + ((EditText) growers.findViewById(R.id.et_addr)).getText());
    }

    /** After a search finds nothing, pulling up for the next page shows what that page brings. */
    @Test
    public void laterPageAfterAnEmptySearch() throws Exception {
        // The first answer holds one grower, so the first search fills exactly one row.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.SEACHER_GROWER_URL, grower("赵六"));
        AddGrowerActivity growers = Robolectric.buildActivity(AddGrowerActivity.class).setup().get();
        growers.findViewById(R.id.rb_relevance).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) growers.findViewById(R.id.et_search)).setText("赵");
        final PullToRefreshListView pull = (PullToRefreshListView) growers.findViewById(R.id.ptl);
        final ListView list = pull.getRefreshableView();
        growers.findViewById(R.id.btn_search).performClick();
        // The adapter stays null until a result is shown. One row beyond the header views means
        // the one-grower answer is on screen.
        FakeServerAccess.await(() -> list.getAdapter() != null && list.getCount() == list.getHeaderViewsCount() + 1);

        // data as an empty string, not an array, is the answer for a search that found nothing;
        // the wait below looks for the matching toast.
        server.answer(Constant.SEACHER_GROWER_URL, "{\"state\":\"true\",\"data\":\"\"}");
        growers.findViewById(R.id.btn_search).performClick();
        FakeServerAccess.await(() -> "没有搜索到该关键字!".equals(ShadowToast.getTextOfLatestToast()));

        server.answer(Constant.SEACHER_GROWER_URL, grower("钱七"));
        // A drag up from near the list's bottom: down, then moves 100 and 300 pixels up, then
        // release, all with one timestamp. The next page it loads is answered with the second
        // grower.
        long t = SystemClock.uptimeMillis();
        int y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - 300, 0));
        FakeServerAccess.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The expected title is the grower's name and phone joined by two spaces.
        assertEquals("钱七  13800000000", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The picked grower's phone and address fill the link dialog, whose 确定 sends them. */
    @Test
    public void linksThePickedGrower() throws Exception {
        // Both URLs are answered before the screen exists: the search returns one grower and the
        // bind returns state true.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.SEACHER_GROWER_URL, grower("赵六"))
                .answer(Constant.BIND_GROWER_URL, "{\"state\":\"true\"}");
        AddGrowerActivity growers = Robolectric.buildActivity(AddGrowerActivity.class).setup().get();
        growers.findViewById(R.id.rb_relevance).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) growers.findViewById(R.id.et_search)).setText("赵");
        final ListView list = ((PullToRefreshListView) growers.findViewById(R.id.ptl)).getRefreshableView();
        growers.findViewById(R.id.btn_search).performClick();
        FakeServerAccess.await(() -> list.getAdapter() != null && list.getCount() == list.getHeaderViewsCount() + 1);
        // Clicking the adapter's view of the first data row picks that grower. Idling runs what
        // the click posted before commit is pressed.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ShadowLooper.idleMainLooper();

        growers.findViewById(R.id.bt_commit).performClick();
        // ImTestEnv.withText finds the view reading 确定 inside the latest dialog's window; clicking
        // it sends the bind request.
        ImTestEnv.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        FakeServerAccess.await(() -> server.answered(Constant.BIND_GROWER_URL));
        // Reads three form fields of the bind request. The expected values are the ones the grower
        // helper put in the search answer.
        assertEquals("赵六 13800000000 东城", server.formTo(Constant.BIND_GROWER_URL).get("growerUserId") + " "
                + server.formTo(Constant.BIND_GROWER_URL).get("growerUserPhone") + " " + server.formTo(Constant.BIND_GROWER_URL).get("growerAddress"));
    }

    /** 附近会员 after a pull-up brought a second page: tapping the first page's member fills the register tab with that member. */
    @Test
    public void nearMemberOfTheFirstPageAfterAPullUp() throws Exception {
        // %s becomes the member's chatAccount. totalPage of 2 leaves room for one pull-up page.
        String page = "{\"scanUserList\":{\"resultList\":[{\"chatAccount\":\"%s\",\"address\":\"东城\"}],\"page\":{\"totalPage\":2}}}";
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.NEAR_VIP__URL, String.format(page, "13800000011"));
        AddGrowerActivity growers = Robolectric.buildActivity(AddGrowerActivity.class).setup().get();
        // The near tab loads its first page on its own, with no search.
        growers.findViewById(R.id.rb_near).performClick();
        ShadowLooper.idleMainLooper();
        final PullToRefreshListView pull = (PullToRefreshListView) growers.findViewById(R.id.ptl);
        final ListView list = pull.getRefreshableView();
        FakeServerAccess.await(() -> list.getAdapter() != null && list.getCount() == list.getHeaderViewsCount() + 1);

        // The second page carries a different account, so the final check can tell which page's
        // member was tapped.
        server.answer(Constant.NEAR_VIP__URL, String.format(page, "13800000022"));
        long t = SystemClock.uptimeMillis();
        int y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - 300, 0));
        // Two data rows mean the second page was appended to the first. At least three children
        // means the rows are laid out, which Finger.tapRow needs to hit them.
        FakeServerAccess.await(() -> list.getCount() == list.getHeaderViewsCount() + 2 && list.getChildCount() >= 3);
        // Taps the first data row. The phone field must then hold the first page's account, not
        // the second's.
        Finger.tapRow(list, list.getHeaderViewsCount());
        assertEquals("13800000011", ((EditText) growers.findViewById(R.id.et_phone)).getText().toString());
    }
}
