/*
 * Finds picture, video and voice messages that belong to an existing conversation, and measures or
 * deletes the cached files stored for them under their MD5. getAllMessageHasAttach turns each
 * matching message row into a CacheVO through getCacheVO. clearCache then passes a running byte
 * total through clearOneCache for each entry, either deleting the files or only adding up their
 * sizes. clearFileCache works on its own: it cancels the queued part downloads and then empties
 * the received-files folder.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.CacheVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.http.PartDownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存清理功能
 * 
 */
public class CacheDAO {

    /** log tag */
    private static final String TAG = CacheDAO.class.getSimpleName();

    /**
     * 读取缓存图片消息、视频消息、语音消息列表
     * @return List<CacheVO>
     */
    public static List<CacheVO> getAllMessageHasAttach() {
        // Returns null when the query gives no cursor or throws before any row is read; if a row
        // throws later, the rows already mapped are still returned.
        List<CacheVO> lstCache = null;
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("msg");
        try {
            // DISTINCT and the EXISTS check keep only messages whose CONVERID matches a
            // conversation's converJID, limited to the three attachment types and ordered oldest
            // first by CREATE_TIME.
            String sql = String.format(
                "select DISTINCT msg.MSGID,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE," +
                		" msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.DURATION FROM %s msg " +
                		"WHERE exists( select 1 " + "from %s cov " + "where cov.converJID = msg.CONVERID ) " +
                         "and (msg.MSG_TYPE = '%s' " +
                         "or msg.MSG_TYPE = '%s' " +
                         "or msg.MSG_TYPE = '%s') ORDER BY msg.CREATE_TIME", "AP_MOBILE_UUM_MESSAGE",
                    "AP_MOBILE_UUM_CONVERSATION", MsgType.getValue(MsgType.PICTURE),
                    MsgType.getValue(MsgType.VEDIO),MsgType.getValue(MsgType.VOICE));
            cursor = db.query(sql);
            if (cursor != null) {
                lstCache = new ArrayList<CacheVO>();
                // The do-while reads the current row before calling moveToNext, so it relies on
                // query returning either null or a cursor already positioned on a row.
                do {
                    CacheVO vo = getCacheVO(cursor);
                    lstCache.add(vo);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllMessageHasAttach() catch an exception. ==> " + e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstCache;
    }

    /**
     * 根据cursor 获取封装过的CacheVO实体类
     * @param cursor 数据号游标
     * @return CacheVO 包装过的实体
     */
    private static CacheVO getCacheVO(Cursor cursor) {
        // Only the conversation id, time, type, MD5, sender flag and content are copied;
        // MSG_CONTENT is stored as the file name, while the cache files themselves are located by
        // MD5.
        String converID = cursor.getString(cursor.getColumnIndex("CONVERID"));
        String dtStr = cursor.getString(cursor.getColumnIndex("CREATE_TIME"));
        int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
        String md5 = cursor.getString(cursor.getColumnIndex("MD5"));
        int fromMe = cursor.getInt(cursor.getColumnIndex("FROMME"));
        String fileName = cursor.getString(cursor.getColumnIndex("MSG_CONTENT"));
        CacheVO vo = new CacheVO();
        vo.setConverID(converID);
        vo.setDate(dtStr);
        vo.setMsgType(msgType);
        vo.setMd5(md5);
        vo.setFileName(fileName);
        boolean isFromMe = false;
        // Only the value 1 means sent by this user; 0 or any other number maps to false.
        if (fromMe == 1) {
            isFromMe = true;
        }
        vo.setFromMe(isFromMe);
        return vo;
    }

    /**
     * 删除列表中的文件，视频，语音缓存文件
     * 
     * @param lstObj List<CacheVO> 列表信息
     * @param isForceClear boolean 是否是强制清理 true：代表清理文件
     *            false:代表仅仅返回要删除文件大小
     * @return long 返回删除的文件大小
     */
    public static long clearCache(List<CacheVO> lstObj, boolean isForceClear) {
        // The result stays 0 for a null list. When isForceClear is false each entry's MD5 is
        // logged and its files are sized but not deleted.
        long deleteFileSize = 0;
        if (lstObj == null) {
            Log.i(TAG, "lstObj == null");
        }
        else {
            // Each clearOneCache call returns the new total, so two entries of 10 and 20 bytes
            // give 30.
            for (CacheVO cacheVO : lstObj) {
                if (isForceClear) {
                    deleteFileSize = clearOneCache(deleteFileSize, cacheVO, true);
                }
                else {
                    Log.i(TAG, "cache:" + cacheVO.getMd5());
                    deleteFileSize = clearOneCache(deleteFileSize, cacheVO, false);

                }
            }

        }
        return deleteFileSize;

    }

    /**
     * 通过cacheVO 清理缓存 并返回清理成功累计后的大小
     * @param deleteFileSize long 已经清理成功的打小
     * @param cacheVO CacheVO 实体对象
     * @param isForceClear boolean true：删除文件 false：仅累计要删除文件的大小
     * @return long 返回清理成功累计后的大小
     */
    private static long clearOneCache(long deleteFileSize, CacheVO cacheVO, boolean isForceClear) {
        // Each type picks its file paths from the MD5, so two messages with the same MD5 share
        // files. A picture has both a thumbnail and a full file; any other message type leaves the
        // total unchanged.
        if (MsgType.getValue(MsgType.PICTURE) == cacheVO.getMsgType()) {
            String fileName = cacheVO.getMd5();

            String thumbFilePath = FileUtils.getThumbFilePath(fileName);
            String pictureFilePath = FileUtils.getPictureFilePath(fileName);
            File thumbFile = new File(thumbFilePath);
            File pictureFile = new File(pictureFilePath);

            // The lengths are read before deleting, because a deleted or missing file reports 0. A
            // size is only added when its delete succeeds, or for an existing file when only sizing.
            long thumbFileSize = thumbFile.length();
            long pictureFileSize = pictureFile.length();

            // Example with force clear: a 2048-byte thumbnail and a 100000-byte picture that both
            // delete add 102048; if only the picture delete fails, just 2048 is added.
            if (true == thumbFile.exists() && (!isForceClear || true == thumbFile.delete())) {
                deleteFileSize += thumbFileSize;
            }
            if (true == pictureFile.exists() && (!isForceClear || true == pictureFile.delete())) {
                deleteFileSize += pictureFileSize;
            }
        }
        else if (MsgType.getValue(MsgType.VOICE) == cacheVO.getMsgType()) {
            String fileName = cacheVO.getMd5();
            String voiceFilePath = FileUtils.getVoiceFilePath(fileName);
            File file = new File(voiceFilePath);
            long fileSize = file.length();
            if (true == file.exists() && (!isForceClear || true == file.delete())) {
                deleteFileSize += fileSize;
            }
        }
        else if (MsgType.getValue(MsgType.VEDIO) == cacheVO.getMsgType()) {
            String fileName = cacheVO.getMd5();
            String vedioFilePath = FileUtils.getVedioFilePath(fileName);
            File file = new File(vedioFilePath);
            long fileSize = file.length();
            if (true == file.exists() && (!isForceClear || true == file.delete())) {
                deleteFileSize += fileSize;
            }
        }
        return deleteFileSize;
    }

    /**
     * 清理file/目录下的数据
     * 
     * @return 被删除文件总大小
     */
    public static long clearFileCache() {
        // The size is taken before anything is deleted, so the returned value is the folder size
        // at the start, even if the deletion later throws and is only printed.
        String stringPath = FileUtils.getUserFileRecvPath("");
        long size = FileUtils.getFolderSize(stringPath);
        try {
            // 列队自动下载任务删除
            PartDownloadUtils.cancelAllTask();
            // The folder is cleared only after the downloads are cancelled and given 100 ms,
            // because clearing first could leave running tasks writing new files into it.
            Thread.sleep(100);
            FileUtils.deleteFolderFile(stringPath, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
