/*
 * Opens the org database from its create script around each test and checks two reads.
 * getAllChildDepartments must return only the departments whose comma-ended PARENTIDS chain places
 * them under the given one. searchListCursorMore must return only people whose show flag is set.
 */
package com.garvabex.eim.framework.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The organisation database (org) as the contacts and the person picker read it: departments by
 * their PARENTIDS chain, and people searched among those the user may see.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgDAOTest {

    @Before
    public void openDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        EimCloud.setContext(app);
        EimCloud.setUserId("u1");
        DbFactory.getSqliteHelper("org", app.getString(R.string.DB_SQLCIPHER_ORG_CREATE), "").open();
    }

    @After
    public void closeDatabase() {
        DbFactory.closeCacheDb();
    }

    @Test
    public void childDepartmentsAreThoseBelowTheDepartmentOnly() {
        // Each insert carries the ancestors' chain as a comma-ended string. 11 has 0,root,1, so it
        // lies under 1, while 10 is a sibling of 1 and 101 lies under 10.
        DepartmentDAO.insertDepartment("root", "root", "组织", 0, "0,", 1);
        DepartmentDAO.insertDepartment("1", "root", "种植部", 0, "0,root,", 1);
        DepartmentDAO.insertDepartment("10", "root", "销售部", 1, "0,root,", 1);
        DepartmentDAO.insertDepartment("11", "1", "果树组", 0, "0,root,1,", 1);
        DepartmentDAO.insertDepartment("101", "10", "门店组", 0, "0,root,10,", 1);

        // 101's chain 0,root,10, contains the text 1 only inside 10, so the query must match 1 as
        // a whole element for the single result 11 to come back.
        List<DepartmentVO> children = DepartmentDAO.getAllChildDepartments("1");
        assertEquals(1, children.size());
        assertEquals("11", children.get(0).getOrgId());
    }

    @Test
    public void searchLeavesOutPeopleNotShown() {
        AddressBookVO li = new AddressBookVO();
        li.setUserId("li");
        li.setName("李四");
        li.setPinyin("lisi");
        // Both pinyins, lisi and linwu, begin with the search text li; only li has the show flag
        // set.
        li.setIsShow(1);
        AddressBookDAO.addAddressBook(li);
        AddressBookVO lin = new AddressBookVO();
        lin.setUserId("lin");
        lin.setName("林五");
        lin.setPinyin("linwu");
        lin.setIsShow(0);
        AddressBookDAO.addAddressBook(lin);

        // With both people matching the text, a single result shows that the one with isShow 0 is
        // left out.
        List<AddressBookVO> found = AddressBookDAO.searchListCursorMore("li", 20, 1);
        assertEquals(1, found.size());
        assertEquals("li", found.get(0).getUserId());
    }
}
