/*
 * Opens the eim database from its create script around the test. It checks that a room stored by
 * RoomDAO.addRoom keeps its isSearch and isApply flags when read back by its room id.
 */
package com.garvabex.eim.framework.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.model.RoomVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rooms of the eim database, as the room sync stores them and the room settings read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDAOTest {

    @Before
    public void openDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        EimCloud.setContext(app);
        EimCloud.setUserId("u1");
        DbFactory.getSqliteHelper("eim", app.getString(R.string.DB_SQLITE_EIM_CREATE), "").open();
    }

    @After
    public void closeDatabase() {
        DbFactory.closeCacheDb();
    }

    @Test
    public void anAddedRoomKeepsItsSearchAndApplyFlags() {
        RoomVO room = new RoomVO();
        room.setRoomId("r1@muc.localhost");
        room.setRoomName("农场群");
        // canBeSearched and joinNeedConfirmed are set opposite to isSearch and isApply. A read
        // that took its values from the wrong pair of columns would therefore fail the two
        // assertions.
        room.setCanBeSearched(1);
        room.setJoinNeedConfirmed(0);
        room.setIsSearch(0);
        room.setIsApply(1);
        RoomDAO.addRoom(room);

        RoomVO saved = RoomDAO.getRoomById("r1@muc.localhost");
        assertEquals(0, saved.getIsSearch());
        assertEquals(1, saved.getIsApply());
    }
}
