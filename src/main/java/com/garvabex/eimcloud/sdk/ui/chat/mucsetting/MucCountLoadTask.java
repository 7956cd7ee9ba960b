/*
 * Loads a chat room's local record and member count off the main thread, then announces them with
 * a RoomLoadedEvent. doInBackground reads the conversation and the room by id. When no room
 * exists, it stores a new one built from the conversation type. It then sends any pending invites
 * and counts the members. onPostExecute shows the failure toast if one was set, and posts the
 * event only when the count is above zero; the fields room, memberCount, conversation and
 * toastMessage carry the results from the background step to it.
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
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.RoomLoadedEvent;

import java.util.ArrayList;

public class MucCountLoadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "AsyncLoadMUC";

    private RoomVO room = null;

    private String roomId;

    private int memberCount;
    
    private String toastMessage;

    ArrayList<String> personIds;

    private ConversationVO conversation;

    public MucCountLoadTask(Context context, String roomId) {
        this.roomId = roomId;
    }

    public MucCountLoadTask(Context context, String roomId, ArrayList<String> personList) {
        this.roomId = roomId;
        this.personIds = personList;
    }

    /**
     * Returns true when the list is null or empty, since nothing needs sending. A RemoteException
     * from the service proxy sets the toast text and returns false.
     */
    private boolean invitePersons() {
        boolean result = true;
        if (personIds != null && personIds.size() > 0) {
            try {
                EimCloud.getImService().getProxy().mucInvite(room.getRoomId(), personIds, room.getRoomName());
            } catch (RemoteException e) {

                e.printStackTrace();
                result = false;
                toastMessage = "邀请失败";
            }
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        conversation = ConversationDAO.getConversationById(roomId);
        
        room = RoomDAO.getRoomById(roomId);
        // A missing room gets a fresh record stamped with the current time. Without a conversation
        // the task stops here with room set but memberCount still 0, so onPostExecute posts no
        // event.
        if (room == null) {
            room = new RoomVO();
            room.setCreateTime(System.currentTimeMillis());
            room.setRoomId(roomId);
            // 保存到本地数据库
            if (conversation == null) {
                Log.e(TAG, "vo is null");
                return null;
            } else {
                int roomType = convertRoomType(conversation.getConverType());
                room.setRoomType(roomType);
            }
            RoomDAO.addRoom(room);
        }

        if (room != null) {
            if (personIds != null) {
                invitePersons();
            } 
            memberCount = RoomUserDAO.getRoomCount(room.getRoomId());
        }

        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (toastMessage != null && !"".equals(toastMessage)) {
            ToastUtils.showShortToast(toastMessage);
        }
        if (room != null && memberCount > 0) {
            EimCloud.getEventCenter().send2EventBus(new RoomLoadedEvent(this.room, this.memberCount, conversation));
        }
    }
    
    /**
     * Maps a conversation type to the matching room type.
     */
    private int convertRoomType(int converType) {
        // Example: type 1 becomes 0 and type 2 becomes 1. Any other value, such as 3, is returned
        // unchanged.
        if (converType == 1) {
            converType = 0;
        } else if (converType == 2) {
            converType = 1;
        }
        return converType;
    }
    
}
