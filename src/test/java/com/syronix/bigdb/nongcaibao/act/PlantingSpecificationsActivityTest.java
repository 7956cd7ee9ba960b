/*
 * Robolectric tests of the planting-specification list, with FakeServer answering
 * PLANTING_SPECIFICATION_URL with pages of id and title rows. One test clicks a row and checks the
 * Intent started for its description. The other makes a page fail and checks that the next pull up
 * asks for that same page again. pullUp dispatches a synthetic drag through the window's root
 * view, so the pull-to-refresh list receives it as a real touch.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.web.PlantingSpecificationsDescActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 种植规范 (the home page's tile): the specifications listed, a row opening its text. */
@RunWith(RobolectricTestRunner.class)
public class PlantingSpecificationsActivityTest {

    @Test
    public void aRowOpensItsSpecification() throws Exception {
        FakeServer.install().answer(Constant.PLANTING_SPECIFICATION_URL, "{\"state\":true,\"list\":["
                + "{\"id\":\"PS1\",\"title\":\"柑橘种植规范\",\"createTime\":1709251200000},"
                + "{\"id\":\"PS2\",\"title\":\"荔枝种植规范\",\"createTime\":1709251200000}]}");
        PlantingSpecificationsActivity specs = Robolectric.buildActivity(PlantingSpecificationsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) specs.findViewById(R.id.listview)).getRefreshableView();
        // Adapter counts include header views, so subtracting them leaves the two answered rows.
        FakeServer.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);

        // the rows show with a size, as a finger finds them
        assertTrue(list.getHeight() > 0);
        // With h header views, the second data row is at adapter position h + 1.
        int second = list.getHeaderViewsCount() + 1;
        // The position doubles as the row id; the list's listener must map it to PS2, as checked
        // below.
        list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
        Intent desc = shadowOf(specs).getNextStartedActivity();
        assertEquals(PlantingSpecificationsDescActivity.class.getName(), desc.getComponent().getClassName());
        assertEquals("PS2", desc.getStringExtra("id"));
    }

    /** A finger's pull up from the list's middle, far enough to load more. */
    private static void pullUp(View pull) {
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + pull.getHeight() / 2f;
        View root = pull.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 30 px higher and 20 ms later, end 300 px above the start at 200 ms; the
        // up event follows at 220 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** A page the platform answers with an error (state false) is asked for again by the next pull up, not skipped. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.PLANTING_SPECIFICATION_URL, "{\"state\":true,\"list\":["
                + "{\"id\":\"PS1\",\"title\":\"柑橘种植规范\",\"createTime\":1709251200000}]}");
        PlantingSpecificationsActivity specs = Robolectric.buildActivity(PlantingSpecificationsActivity.class).setup().get();
        View pull = specs.findViewById(R.id.listview);
        final ListView list = ((PullToRefreshListView) pull).getRefreshableView();
        FakeServer.await(() -> list.getCount() - list.getHeaderViewsCount() == 1);
        // From here every page answer reports state false.
        server.answer(Constant.PLANTING_SPECIFICATION_URL, "{\"state\":false}");
        pullUp(pull);
        // Two answers: the first page and the failed request.
        FakeServer.await(() -> server.answered.size() == 2);
        assertEquals("请求错误!", ShadowToast.getTextOfLatestToast());
        pullUp(pull);
        FakeServer.await(() -> server.answered.size() == 3);
        // The third request still asks for page 2, so the failed request did not move the page
        // counter on.
        assertEquals("2", server.formTo(Constant.PLANTING_SPECIFICATION_URL).get("currentPage"));
    }
}
