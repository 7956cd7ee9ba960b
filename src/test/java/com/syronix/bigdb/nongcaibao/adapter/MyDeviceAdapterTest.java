/*
 * Checks the device list that MyDeviceActivity fills on creation, with no intent and no server
 * replies. Five rows are expected, and the third row's name, model, number and maker each end in
 * its position 2.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceAdapterTest {

    /** My devices lists each device with its name, model, number and maker. */
    @Test
    public void listsTheDevices() {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_device);
        // Exactly five devices fill the list.
        assertEquals(5, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 2, the third device.
        View row = list.getAdapter().getView(2, null, list);
        // Each text ends in the row's position, so row 2 reads 设备名2 and so on.
        assertEquals("设备名2", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("设备型号2", ((TextView) row.findViewById(R.id.tv_model)).getText().toString());
        assertEquals("设备编号2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("工厂2", ((TextView) row.findViewById(R.id.tv_factory)).getText().toString());
    }
}
