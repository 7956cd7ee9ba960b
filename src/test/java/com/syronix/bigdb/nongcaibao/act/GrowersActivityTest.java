package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A service provider's growers: they are listed, and managing one opens field management on that
 * grower's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowersActivityTest {

    @Test
    public void managingAGrowerOpensTheirFields() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.GROWERS_URL, "{\"state\":\"true\",\"data\":[{\"userId\":\"G1\","
                + "\"userName\":\"赵六\",\"roleId\":\"20\",\"menuId\":\"82\",\"phone\":\"13900000000\",\"isCreate\":0}]}");
        GrowersActivity growers = Robolectric.buildActivity(GrowersActivity.class).setup().get();
        final ListView list = ReflectionHelpers.getField(growers, "actualListView");
        FakeServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.tv_manage).performClick();
        Intent manage = shadowOf(growers).getNextStartedActivity();
        assertEquals(FieldManageModelActivity.class.getName(), manage.getComponent().getClassName());

        Robolectric.buildActivity(FieldManageModelActivity.class, manage).setup();
        FakeServer.await(() -> server.urls.contains(Constant.FIELD_MANAGE_URL));
        assertEquals("G1", server.forms.get(server.urls.indexOf(Constant.FIELD_MANAGE_URL)).get("userId"));
    }
}
