/*
 * Group chat screen that adds a header button opening a dropdown with the room's notice, plus a
 * red dot flagging a notice not yet viewed. The dot's state is a "true"/"false" string kept by the
 * IM service per room JID and mirrored in shareEnabled. Opening the dropdown or the notice detail
 * page sets it to "false". The notice is drawn at creation and redrawn on the UI thread whenever a
 * GROUP_NOTICE_CHANGED or GROUP_REFRESH event arrives.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.RoomPublicDetailActivity;

public class RoomChatActivity extends ChatActivity {

    /**
     * Dropdown shown under the header; created once in onCreate and dismissed on outside touches
     * or in onDestroy.
     */
    private PopupWindow popupWindow;

    private View dropdownView;

    /**
     * Placeholder shown when the room has no notice; showNotice keeps only one of it and
     * publicTextView visible.
     */
    private View noContentView;

    private TextView publicTextView;

    /**
     * Red dot on the header button marking an unviewed notice.
     */
    private ImageView rightImageView;

    /**
     * Cached copy of the IM service's unread-notice flag for this room; showNotice only shows the
     * dot while it is true.
     */
    private boolean shareEnabled = false;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 将默认的图标替换掉
        ImageView btnExtra = (ImageView) headView.findViewById(R.id.btn_added_right);
        rightImageView = (ImageView) headView.findViewById(R.id.img_add_right);
        btnExtra.setImageResource(R.drawable.btn_public_selector);
        btnExtra.setVisibility(View.VISIBLE);
        // Ignored when the room isn't stored, there is no conversation, or the user was kicked
        // (getmIsKicked() == 1). Otherwise it marks the notice viewed, both on screen and in the
        // IM service, then toggles the dropdown.
        btnExtra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RoomVO room = RoomDAO.getRoomById(session.toJID);
                if (room == null || conversation == null || conversation.getmIsKicked() == 1) {
                    return;
                }
                rightImageView.setVisibility(View.GONE);
                try {
                    EimCloud.getImService().getProxy().setUserConfig(session.toJID, "false");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                shareEnabled = false;
                // popupWindow is created further down in onCreate, before any click can arrive.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(headView, 0, 0);
                } else {
                    popupWindow.dismiss();
                }
            }

        });

        dropdownView = LayoutInflater.from(this).inflate(R.layout.dropdown_groupchat_public, null);

        // Uses the same guards as the header button, marks the notice viewed and opens
        // RoomPublicDetailActivity with the room JID under ROOMID.
        dropdownView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RoomVO room = RoomDAO.getRoomById(session.toJID);
                if (room == null || conversation == null || conversation.getmIsKicked() == 1) {
                    return;
                }
                // 点击通知后，通知红点一并隐藏,
                // 将通知标记为已经查看
                rightImageView.setVisibility(View.GONE);

                try {
                    EimCloud.getImService().getProxy().setUserConfig(session.toJID, "false");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                shareEnabled = false;
                Intent intent = new Intent();
                intent.putExtra("ROOMID", session.toJID);
                intent.setClass(RoomChatActivity.this, RoomPublicDetailActivity.class);
                startActivity(intent);
            }
        });

        noContentView = dropdownView.findViewById(R.id.lyt_nocontent);
        publicTextView = (TextView) dropdownView.findViewById(R.id.tv_public);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(dropdownView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Because outsideTouchable is set, touches outside the window arrive as
            // ACTION_OUTSIDE. The interceptor dismisses the dropdown and consumes them, and passes
            // all other touches on.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Draws the current notice once the dropdown views exist.
        getChatTypeName();
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
        super.initRightIBtn(ibtn);
        ibtn.setImageResource(R.drawable.room_info);
        ibtn.setContentDescription("群信息");
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
    }

    @Override
    protected int getLayoutResId() {
        return 2;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 显示公告
     * 
     * @param room
     */
    private void showNotice(RoomVO room) {
        // A non-empty notice fills the text and shows the dot when shareEnabled is set; a null or
        // empty notice shows the placeholder. The dot is never hidden here, only by the click
        // handlers.
        if (room != null && room.getNotice() != null && !"".equals(room.getNotice())) {
            publicTextView.setText(room.getNotice());
            if (shareEnabled) {
                rightImageView.setVisibility(View.VISIBLE);
            }
            publicTextView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            publicTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the room and its unread flag, defaulting to "true" when the service has no stored
     * value, so a room with a notice shows the dot until first viewed. A RemoteException leaves
     * shareEnabled as it was.
     */
    private void getChatTypeName() {
        // 首先获取详情
        RoomVO room = RoomDAO.getRoomById(session.toJID);
        if (room != null) {
            try {
                shareEnabled = "true".equals(EimCloud.getImService().getProxy().getUserConfig(room.getRoomId(), "true"));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (room != null && room.getNewVersion() == room.getOldVersion() && room.getNewVersion() == 0) {
            }
            // 显示公告
            showNotice(room);
        }
    }

    /**
     * Lets ChatActivity handle the event first, then casts it to BaseEvent, so every event
     * reaching here must be one. Both notice-related types re-read the flag and the room and
     * redraw the notice on the UI thread through handler.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        BaseEvent bevent = (BaseEvent) event;
        // 群公告发生改变
        if (bevent.getType().equals(EventType.GROUP_NOTICE_CHANGED)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        shareEnabled = "true".equals(EimCloud.getImService().getProxy().getUserConfig(session.toJID, "true"));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    RoomVO room = RoomDAO.getRoomById(session.toJID);
                    if (room != null) {
                        showNotice(room);
                    }

                }
            });

        }

        if (bevent.getType().equals(EventType.GROUP_REFRESH)) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        shareEnabled = "true".equals(EimCloud.getImService().getProxy().getUserConfig(session.toJID, "true"));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    RoomVO room = RoomDAO.getRoomById(session.toJID);
                    if (room != null) {
                        showNotice(room);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dropdown from outliving the activity's window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
