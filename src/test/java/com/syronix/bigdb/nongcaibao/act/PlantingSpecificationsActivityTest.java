package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.web.PlantingSpecificationsDescActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        FakeServer.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);

        // the rows show with a size, as a finger finds them
        assertTrue(list.getHeight() > 0);
        int second = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
        Intent desc = shadowOf(specs).getNextStartedActivity();
        assertEquals(PlantingSpecificationsDescActivity.class.getName(), desc.getComponent().getClassName());
        assertEquals("PS2", desc.getStringExtra("id"));
    }
}
