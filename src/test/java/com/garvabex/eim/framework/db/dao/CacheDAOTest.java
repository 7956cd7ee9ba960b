/*
 * Writes a 3-byte thumbnail and a 7-byte picture for one picture cache entry. It then calls
 * CacheDAO.clearCache on that entry with clearing turned off. The test expects the summed size of
 * both files back, and both files still on disk.
 */
package com.garvabex.eim.framework.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.CacheVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache of chat pictures, voices and videos that the settings clear. */
@RunWith(RobolectricTestRunner.class)
public class CacheDAOTest {

    @Test
    public void sizingWithoutClearingCountsThePictureAndKeepsIt() throws Exception {
        EimCloud.setUserId("u1");
        // Files.write needs the parent folders to exist, so the working folder is created before
        // the thumbnail and picture paths are written to.
        FileUtils.createWorkingFolder("u1");
        File thumb = new File(FileUtils.getThumbFilePath("md5a"));
        File picture = new File(FileUtils.getPictureFilePath("md5a"));
        Files.write(thumb.toPath(), new byte[3]);
        Files.write(picture.toPath(), new byte[7]);
        CacheVO vo = new CacheVO();
        vo.setMsgType(MsgType.getValue(MsgType.PICTURE));
        vo.setMd5("md5a");

        // 3 bytes of thumbnail plus 7 of picture gives the expected 10, so both files of a picture
        // entry, found by its md5, are counted. Passing false must leave them in place, which the
        // next line checks.
        assertEquals(10, CacheDAO.clearCache(Collections.singletonList(vo), false));
        assertTrue(thumb.exists() && picture.exists());
    }
}
