/*
 * Runs off the UI thread to either load a group room's member list or invite users into the room,
 * then reports the outcome on the UI thread. doInBackground looks up the conversation and room by
 * roomId and creates and stores a room record if none exists. Then it either invites userIdList or
 * reads all room users. onPostExecute shows any failure toast and posts a LoadRoomUserListEvent
 * only when a member list was read.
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
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.LoadRoomUserListEvent;

import java.util.ArrayList;

public class AsyncLoadMUC extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = "AsyncLoadMUC";
    
    private ConversationVO vo;
    
    private RoomVO mRoom = null;
    
    private String roomId;
    
    private ArrayList<RoomUserVO> mList = null;
    
    private String toastTxt;
    
    /**
     * A non-null value switches the task into invite mode, in which no member list is loaded and
     * no event is posted.
     */
    ArrayList<String> userIdList;
    
    
    /**
     * The Context argument is not kept; only roomId is stored.
     */
    public AsyncLoadMUC(Context c, String roomId)
    {
        this.roomId = roomId;
    }
    
    public AsyncLoadMUC(Context c, String roomId, ArrayList<String> personList)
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
        // A null or empty list makes no remote call and returns false.
        if (userIdList != null && userIdList.size() > 0)
        {
            try
            {
                EimCloud.getImService().getProxy().mucInvite(mRoom.getRoomId(), userIdList, mRoom.getRoomName());
                result = true;
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                Log.e(TAG, "mucInvite failed: " + e.getMessage());
                // Stored rather than shown here because this runs on the background thread;
                // onPostExecute displays it.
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
        // With no stored room, a new record is built from roomId, and its type comes from the
        // conversation's type.
        if (mRoom == null)
        {
            mRoom = new RoomVO();
            mRoom.setCreateTime(System.currentTimeMillis());
            mRoom.setRoomId(roomId);
            // Returning here leaves mList null, so onPostExecute posts no event for an unknown
            // conversation.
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
                // Clearing mList keeps onPostExecute from posting a member-list event after an
                // invite.
                mList = null;
            }
            else
            {
                mList = RoomUserDAO.getRoomUserListAll(mRoom.getRoomId());
            }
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
        // Posts only when a member list was read, which happens only in load mode.
        if (mRoom != null && mList != null)
        {
            EimCloud.getEventCenter()
                    .send2EventBus(new LoadRoomUserListEvent(mRoom, mList, vo));
        }
    }
    
    /**
     * Maps a conversation type to the matching room type.
     */
    private int getRoomTypeByConverType(int converType)
    {
        // Conversation type 1 becomes room type 0 and 2 becomes 1; any other value, such as 3, is
        // returned unchanged.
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
