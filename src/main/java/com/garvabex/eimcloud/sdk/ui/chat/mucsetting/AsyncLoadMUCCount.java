/*
 * Runs off the UI thread to count a group room's members, optionally inviting users first, and
 * reports the count on the UI thread. doInBackground looks up the conversation and room by roomId
 * and creates and stores a room record when none exists. It invites userIdList when one was given
 * and then always reads the member count. onPostExecute shows any failure toast and posts a
 * LoadRoomUserCountEvent only for a positive count.
 */
package com.garvabex.eimcloud.sdk.ui.chat.mucsetting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.LoadRoomUserCountEvent;

import java.util.ArrayList;

public class AsyncLoadMUCCount extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = "AsyncLoadMUC";
    
    private ConversationVO vo;
    
    private RoomVO mRoom = null;
    
    private String roomId;
    
    private int iCount;
    
    private String toastTxt;
    
    /**
     * When non-null, an invite is sent before counting; the count is still read and posted
     * afterwards.
     */
    ArrayList<String> userIdList;
    
    
    /**
     * The Context argument is not kept; only roomId is stored.
     */
    public AsyncLoadMUCCount(Context c, String roomId)
    {
        this.roomId = roomId;
    }
    
    public AsyncLoadMUCCount(Context c, String roomId, ArrayList<String> personList)
    {
        this.roomId = roomId;
        this.userIdList = personList;
    }
    
    /**
     * Invites the users of userIdList into the room.
     */
    private boolean multiInvite()
    {
        boolean result = false;
        // A null or empty list skips the remote call entirely.
        if (userIdList != null && userIdList.size() > 0)
        {
            try
            {
                EimCloud.getImService().getProxy().mucInvite(mRoom.getRoomId(), userIdList, mRoom.getRoomName());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                // Displayed later by onPostExecute on the UI thread.
                toastTxt = "邀请失败";
            }
        }
        return result;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        vo = ConversationDAO.getConversationById(roomId);
        
        mRoom = RoomDAO.getRoomById(roomId);
        if (mRoom == null)
        {
            mRoom = new RoomVO();
            mRoom.setCreateTime(System.currentTimeMillis());
            mRoom.setRoomId(roomId);
            // Returning here leaves iCount at 0, so no count event is posted.
            if (vo == null)
            {
                Log.e(TAG, "vo is null");
                return null;
            }
            mRoom.setRoomType(getRoomTypeByConverType(vo.getConverType()));
            RoomDAO.addRoom(mRoom);
        }
        if (mRoom != null)
        {
            if (userIdList != null)
            {
                multiInvite();
            }
            // Read after any invite, in both modes.
            iCount = RoomUserDAO.getRoomCount(mRoom.getRoomId());
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        if (toastTxt != null && !("".equals(toastTxt)))
        {
            ToastUtils.showShortToast(toastTxt);
        }
        // A count of 0 posts no event, so an empty room is not reported.
        if (mRoom != null && iCount > 0)
        {
            EimCloud.getEventCenter()
                    .send2EventBus(new LoadRoomUserCountEvent(mRoom, iCount, vo));
        }
    }
    
    /**
     * Maps a conversation type to the matching room type.
     */
    private int getRoomTypeByConverType(int converType)
    {
        // Conversation type 1 maps to room type 0 and 2 to 1; other values, such as 5, pass
        // through unchanged.
        if (converType == 1)
        {
            converType = 0;
        }
        else if (converType == 2)
        {
            converType = 1;
        }
        return converType;
    }
}
