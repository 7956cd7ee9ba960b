package com.garvabex.eimcloud.sdk.ui.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.addressbook.DepartmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contacts tab lists the organisation's departments from the database, and a tap opens the
 * department.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        AddressBookFragment.departmentCache.clear();
        ImTestEnv.stop();
    }

    @Test
    public void listsTheDepartmentsAndOpensOne() throws Exception {
        DepartmentDAO.insertDepartment("root", "root", "组织", 0, "0,", 1);
        DepartmentDAO.insertDepartment("corp", "root", "农财宝", 0, "0,root,", 1);
        DepartmentDAO.insertDepartment("sales", "corp", "销售部", 2, "0,root,corp,", 1);
        DepartmentDAO.insertDepartment("tech", "corp", "技术部", 1, "0,root,corp,", 1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddressBookFragment fragment = new AddressBookFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.addressbook_listview);
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("技术部", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("销售部", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sales", started.getStringExtra(DepartmentActivity.EXTRA_ORG_ID));
    }
}
