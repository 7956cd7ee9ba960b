/*
 * Tests the expert's 田间管理. The task list and the service-field list fill from their answers, then
 * the field row, 统计 and 更多 are each tapped and the activity each one starts is checked in turn.
 * getNextStartedActivity takes the started intents one at a time, so each check reads the one just
 * started by the tap before it.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expert's 田间管理: its 服务提醒 and, below the tasks, 统计 (更多 of 我的服务田) and the service fields' rows are reached by a
 * finger, the page scrolled to each.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldManageSaleOrExpertActivityTest {

    @Test
    public void itsServiceFieldsStatisticsAndMoreAreReachedBelowTheTasks() throws Exception {
        // Three tasks, T1 to T3, joined with commas into a JSON array.
        StringBuilder tasks = new StringBuilder();
        for (int t = 1; t <= 3; t++) {
            tasks.append(t == 1 ? "" : ",").append("{\"id\":\"T").append(t).append("\",\"content\":\"施肥示范\",\"plantName\":\"柑橘\","
                    + "\"actionType\":1,\"actionUserName\":\"钱员工\",\"userName\":\"李种植\",\"taskStatus\":0,\"createTime\":\"2024-03-01\",\"implTime\":\"2024-03-10\"}");
        }
        // One service field, AP1.
        FakeServer.install().answer(Constant.MY_TASK_URL, "{\"infos\":[" + tasks + "]}")
                .answer(Constant.MYSFT_URL, "{\"state\":\"1\",\"list\":[{\"apId\":\"AP1\",\"cropName\":\"柑橘\","
                        + "\"userName\":\"李种植\",\"grownName\":\"李种植\",\"createTime\":\"2024-03-01\",\"plantTime\":\"2024-03-01\",\"hasNew\":\"1\",\"state\":\"1\",\"type\":\"0\"}]}");
        // The user and role are stored before the activity is built.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U4");
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "40");
        FieldManageSaleOrExpertActivity field = Robolectric.buildActivity(FieldManageSaleOrExpertActivity.class).setup().get();
        final ListView taskList = (ListView) field.findViewById(R.id.lv_task);
        final ListView fields = (ListView) field.findViewById(R.id.lv_model);
        // Both lists are laid out: three task rows and one field row.
        FakeServer.await(() -> taskList.getChildCount() == 3 && fields.getChildCount() == 1);

        // The first, and only, field row.
        Finger.tapRow(fields, 0);
        Intent detail = shadowOf(field).getNextStartedActivity();
        // Class and apId are joined into one string, so one assertion shows both.
        assertEquals(FieldDetailActivity.class.getName() + " AP1", detail.getComponent().getClassName() + " " + detail.getStringExtra("apId"));
        // 统计 is the 更多 of 我的服务田.
        Finger.tap(field.findViewById(R.id.ll_model_statistics));
        assertEquals(MoreTestFieldActivity.class.getName(), shadowOf(field).getNextStartedActivity().getComponent().getClassName());
        // 更多 of the tasks opens 服务提醒.
        Finger.tap(field.findViewById(R.id.ll_more_task));
        assertEquals(ServiceReminderActivity.class.getName(), shadowOf(field).getNextStartedActivity().getComponent().getClassName());
    }
}
