/*
 * Loads a chat room and its full member list off the main thread and, unless invites were sent,
 * announces them with a RoomMembersEvent. doInBackground reads the conversation and the room by id
 * and stores a new room when none exists. It then either sends invites or reads all members.
 * onPostExecute shows any failure toast and posts the event only when a member list was read;
 * results move to it through the room, roomUsers, conversation and toastMessage fields.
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
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.RoomMembersEvent;

import java.util.ArrayList;

public class MucLoadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "AsyncLoadMUC";

    private RoomVO room = null;

    private ArrayList<RoomUserVO> roomUsers = null;

    private String roomId;

    private String toastMessage;

    ArrayList<String> personIds;

    private ConversationVO conversation;

    public MucLoadTask(Context context, String roomId) {
        this.roomId = roomId;
    }

    public MucLoadTask(Context context, String roomId, ArrayList<String> personList) {
        this.roomId = roomId;
        this.personIds = personList;
    }

    /**
     * Returns true only when a non-empty list reached the service proxy without a RemoteException.
     * An empty list returns false, so the caller falls back to reading members.
     */
    private boolean invitePersons() {
        boolean result = false;

        if (personIds != null && personIds.size() > 0) {
            try {
                EimCloud.getImService().getProxy().mucInvite(room.getRoomId(), personIds, room.getRoomName());
                result = true;
            } catch (RemoteException e) {
                Log.e(TAG, "mucInvite failed: " + e.getMessage());
                toastMessage = "邀请失败";
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        conversation = ConversationDAO.getConversationById(roomId);

        room = RoomDAO.getRoomById(roomId);
        // Without a conversation the task returns early with room set but roomUsers null, so
        // onPostExecute posts no event.
        if (room == null) {
            room = new RoomVO();
            room.setCreateTime(System.currentTimeMillis());
            room.setRoomId(roomId);
            // 保存到本地数据库
            if (conversation == null) {
                Log.e(TAG, "vo is null");
                return null;
            } else {
                // 此处要手动修改getConverType的类型，
                // 主要是conversationVO的getConverType和RoomVO的getRoomType
                // 定义的类型不一样，此处需要转换一下
                int roomType = convertRoomType(conversation.getConverType());
                room.setRoomType(roomType);
            }
            RoomDAO.addRoom(room);
        }

        if (room != null) {
            // A non-null list selects invite mode. A sent invite leaves roomUsers null and posts no
            // event; when nothing was sent, the members are read so the event closes the caller's
            // loading dialog.
            if (personIds != null && invitePersons()) {
                roomUsers = null;
            } else {
                // The read uses the id stored on the room, which for a newly created room is the
                // roomId given to the constructor.
                roomUsers = RoomUserDAO.getRoomUserListAll(room.getRoomId());
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (toastMessage != null && !"".equals(toastMessage)) {
            ToastUtils.showShortToast(toastMessage);
        }
        if (room != null && roomUsers != null) {
            EimCloud.getEventCenter().send2EventBus(new RoomMembersEvent(this.room, roomUsers, conversation));
        }
    }

    /**
     * Maps a conversation type to the matching room type.
     */
    private int convertRoomType(int converType) {
        // Example: conversation type 1 maps to room type 0 and 2 maps to 1. Other values pass
        // through unchanged.
        if (converType == 1) {
            converType = 0;
        } else if (converType == 2) {
            converType = 1;
        }
        return converType;
    }

}
