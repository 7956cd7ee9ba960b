/*
 * Shows and edits the settings of one group chat room whose id arrives as the toJID of a
 * ChatSession in the "chat_bundle" extra. onCreate reads the room and conversation from the local
 * DAOs and wires the views, and onResume reloads member count, owner name and the caller's own
 * role on a background thread before posting the results to the main thread. Toggles, avatar,
 * name, description, quit and disband actions go to the IM service proxy or to other screens
 * started for a result. Replies arrive as events in onEvent. Every view change is routed through
 * uiHandler messages or posts, and myRoomUser, set by the reload, gates which edits are allowed.
 */
package com.garvabex.eimcloud.sdk.ui.chat.groupsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.common.SelectPictrueActivity;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverDescriptionActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverNameActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SettingBackgroundActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.SlipButton;

import java.util.ArrayList;

/**
 * 房间设置
 *
 */
public class RoomSettingActivity extends BaseActivity implements View.OnClickListener {
    /** 界面控件 */
    private TextView         centerTitleTv;
    /**
     * Switches for pinning, new-message notification, searchability and join approval; the last
     * two are written back to their previous state when a change is refused or fails.
     */
    private SlipButton       topSlipBtn, notifySlipBtn, searchSlipBtn, applySlipBtn;
    /**
     * Deserialized from the launching intent; its toJID is the room id used for every DAO lookup
     * and passed to child screens.
     */
    private ChatSession      chatSession;
    /**
     * May be null when no local conversation exists for the room; the pin and notify switches then
     * keep their layout defaults and the name and description editors fall back to the room id.
     */
    private ConversationVO   conversation;
    /** head */
    private Bitmap           avatarBitmap;
    private ImageView        avatarIv;
    private TextView         nameTv, descriptionTv, publicTv, ownerTv;
    private Button           removeBtn;
    /** 是否是群主 */
    private boolean          isOwner;
    /**
     * Made visible only when the reload finds the current user is the room admin.
     */
    private Button           changeRoleBtn;
    private TextView         memberCountTv;
    /** 自己在房间中的信息 */
    RoomUserVO               myRoomUser;
    /** 房间对象 */
    RoomVO                   room;
    /** 房间管理员 */
    RoomUserVO               roomAdmin;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and the
     * runnables loadRoomInfo posts here may touch views.
     */
    private Handler          workHandler = new Handler();
    /** 异步线程handler */
    private Handler          uiHandler   = new Handler() {
                                             // Single dispatcher for every UI change requested
                                             // from background threads and service callbacks,
                                             // keyed on msg.what.
                                             public void handleMessage(Message msg) {
                                                 switch (msg.what) {
                                                 case MSG_SHOW_PROGRESS:
                                                     // One dialog is built and reused for every show,
                                                     // so MSG_HIDE_PROGRESS always dismisses it.
                                                     if (loadingDialog == null) {
                                                         loadingDialog = new CustomDialog(
                                                             RoomSettingActivity.this);
                                                         loadingDialog.setLoadingText("操作中...");
                                                     }
                                                     loadingDialog.show();
                                                     break;
                                                 case MSG_HIDE_PROGRESS:
                                                     if (loadingDialog != null) {
                                                         loadingDialog.dismiss();
                                                     }
                                                     break;
                                                 case MSG_TOAST:
                                                     if (msg.obj != null) {
                                                         ToastUtils.showToast((String) msg.obj);
                                                     }
                                                     // Every toast message also redraws the avatar when
                                                     // avatarBitmap is set, so permission toasts sent
                                                     // with MSG_TOAST do this too.
                                                     if (avatarBitmap != null) {
                                                         avatarIv.setImageBitmap(avatarBitmap);
                                                     }
                                                     break;
                                                 // Sent by updateSearchable when the caller lacks the
                                                 // role or the proxy call throws; arg1 holds the
                                                 // switch state to put back.
                                                 case MSG_PERMISSION_DENIED:
                                                     if (msg.obj != null) {
                                                         ToastUtils.showToast((String) msg.obj);
                                                     }
                                                     // Example: the user turns searching on,
                                                     // updateSearchable sends arg1 0, and the switch is
                                                     // set back to off.
                                                     searchSlipBtn.setInitState(1 == msg.arg1);
                                                     break;
                                                 // Join-approval counterpart of
                                                 // MSG_PERMISSION_DENIED, sent only by updateApply
                                                 // with the same arg1 rule.
                                                 case 4:
                                                     ToastUtils.showToast((String) msg.obj);
                                                     applySlipBtn.setInitState(1 == msg.arg1);
                                                     break;
                                                 default:
                                                     break;
                                                 }
                                                 super.handleMessage(msg);
                                             }
                                         };
    /**
     * Message codes for uiHandler; the join-approval revert uses the bare value 4 instead of a
     * named constant.
     */
    private static final int    MSG_SHOW_PROGRESS    = 0;
    private static final int    MSG_HIDE_PROGRESS    = 1;
    private static final int    MSG_TOAST            = 2;
    private static final int    MSG_PERMISSION_DENIED = 3;
    /** 加载loading */
    CustomDialog             loadingDialog;
    /** 添加成员的请求码 */
    public static final int     REQUEST_ADD_MEMBERS  = 48;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes name, description and member count after returning
        // from the editors or the member screens.
        loadRoomInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_setting);
        // Must run before initViews, which reads room and conversation to set the avatar and
        // initial switch states.
        loadData();
        initViews();
        // Events then arrive in onEvent until onDestroy calls unRegisterEvent.
        registerEvent();
        if (null != conversation) {

        }
    }

    /**
     * Ends the activity when either the bundle or the session is missing; otherwise looks up the
     * conversation and room by the session's toJID.
     */
    private void loadData() {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("chat_bundle");
        if (args == null) {
            finish();
        } else {
            chatSession = (ChatSession) args.getSerializable("chat_session");
            if (chatSession == null) {
                finish();
            } else {
                conversation = ConversationDAO.getConversationById(chatSession.toJID);
                room = RoomDAO.getRoomById(chatSession.toJID);
            }
        }
    }

    /**
     * Written by the reload thread and read on the main thread; it keeps its previous value when
     * no admin or no address-book entry is found, so it starts empty.
     */
    String adminName = "";

    /**
     * 刷新群组信息
     */
    private void loadRoomInfo() {
        // DAO reads run off the main thread; view updates are posted back, so the fields room,
        // roomAdmin and adminName are shared between the two threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                room = RoomDAO.getRoomById(chatSession.toJID);
                if (null != room) {
                     // The avatar is posted separately so it can show before the member and admin
                     // queries finish.
                     uiHandler.post(new Runnable() {
                    
                         @Override
                         public void run() {
                             AvatarUtil.displayAvatar(2, room.getRoomId(), avatarIv);
                         }
                     });
                    // Three lookups by room id: member count, the admin row, and the caller's own
                    // row found by adding the user domain to the current user id.
                    int count = RoomUserDAO.getRoomCount(chatSession.toJID);
                    roomAdmin = RoomUserDAO.getRoomAdmin(chatSession.toJID);
                    RoomUserVO roomUserVO = RoomUserDAO.getRoomUser(chatSession.toJID,
                        JidUtil.addUserDomain(EimCloud.getUserId()));
                    if (null != roomAdmin) {
                        // The admin's id is reduced to its user name to find the address-book
                        // entry, whose display name fills the owner line.
                        AddressBookVO addressBookVO = AddressBookDAO.getUser(JidUtil
                            .getUserName(roomAdmin.getUserId()));
                        if (addressBookVO != null) {
                            adminName = addressBookVO.getName();
                            // Replaces the admin's room-user id with the address-book id, so later
                            // comparisons in this screen and in quitOrDisbandGroup see that form.
                            roomAdmin.setUserId(addressBookVO.getUserId());
                        }
                    }
                    final RoomUserVO myRoomUser = roomUserVO;
                    final int iCount = count;
                    // Captured as finals because the anonymous runnable cannot read the local
                    // variables otherwise.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (room != null) {
                                nameTv.setText(room.getRoomName());
                                descriptionTv.setText(room.getRemarks());
                                publicTv.setText(room.getNotice());
                            }
                            // 设置成员数量
                            centerTitleTv.setText(String.format(getString(R.string.chat_info), iCount));
                            memberCountTv.setText(getString(R.string.group_members) + String.format(getString(R.string.members), iCount));
                            ownerTv.setText(adminName);
                            // 自己是管理员
                            if (null != roomAdmin) {
                                // Comparing both the raw ids and their user-name parts matches the
                                // owner whether or not either id carries a domain suffix.
                                if (EimCloud.getUserId().equals(roomAdmin.getUserId())
                                    || JidUtil.getUserName(EimCloud.getUserId()).equals(
                                        JidUtil.getUserName(roomAdmin.getUserId()))) {
                                    // For the owner myRoomUser becomes the admin row, so role
                                    // checks use the admin's role; the button then means disband
                                    // rather than quit.
                                    RoomSettingActivity.this.myRoomUser = roomAdmin;
                                    removeBtn.setText("解散群组");
                                    isOwner = true;
                                    changeRoleBtn.setVisibility(View.VISIBLE);
                                } else {
                                    RoomSettingActivity.this.myRoomUser = myRoomUser;
                                    removeBtn.setText("退出群组");
                                    isOwner = false;
                                    changeRoleBtn.setVisibility(View.GONE);
                                }
                            } else {
                                // Without an admin row everyone is treated as a non-owner and
                                // keeps their own membership row, which may be null if they are
                                // not listed.
                                RoomSettingActivity.this.myRoomUser = myRoomUser;
                                removeBtn.setText("退出群组");
                                isOwner = false;
                                changeRoleBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void initCenterTv(TextView cTv) {
        super.initCenterTv(cTv);
        // Keeps the title view so the reload can write the member count into it.
        centerTitleTv = cTv;
    }

    /** 初始化界面控件 */
    private void initViews() {
        // Title
        HeadView head = (HeadView) findViewById(R.id.title_ref);
        // Routes the header's clicks to this activity as well.
        head.setHeadParams(1, RoomSettingActivity.this);
        head.setOnHeadClick(RoomSettingActivity.this);
        avatarIv = (ImageView) findViewById(R.id.conver_avatar_iv);
        nameTv = (TextView) findViewById(R.id.conver_name_textview);
        ownerTv = (TextView) findViewById(R.id.conver_owner_textview);
        descriptionTv = (TextView) findViewById(R.id.conver_description_textview);
        publicTv = (TextView) findViewById(R.id.conver_public_textview);
        // 更换群主按钮
        changeRoleBtn = ((Button) this.findViewById(R.id.change_role_btn));
        // Opens member selection for handing the owner role to someone else, keyed by the room id.
        changeRoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RoomSettingActivity.this, SelectRoomMemberActivity.class);
                intent.putExtra("ROOMID", chatSession.toJID);
                startActivity(intent);
            }
        });
        // 退出或解散群组
        removeBtn = ((Button) this.findViewById(R.id.remove_btn));
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RoomSettingActivity.this, ClearAndDeleteActivity.class);
                // TYPE_DELETE_EXIT_ROOM and ISOWNER drive the confirm screen. An OK result comes
                // back under request code 3 and triggers quitOrDisbandGroup.
                intent.putExtra("TYPE", ClearAndDeleteActivity.TYPE_DELETE_EXIT_ROOM);
                intent.putExtra("ISOWNER", isOwner);
                startActivityForResult(intent, 3);
            }
        });
        // Room may still be null here; the reload draws the avatar later if it finds the room.
        if (room != null) {
            AvatarUtil.displayAvatar(2, room.getRoomId(), avatarIv);
        }
        // 置顶聊天
        topSlipBtn = (SlipButton) findViewById(R.id.chat_top_slip_btn);
        if (conversation != null) {
            topSlipBtn.setCheck(conversation.getIsTop() == 1);
        }
        topSlipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (conversation != null) {
                    // The local flag changes first; if the proxy call throws, the exception is
                    // only printed and the local value keeps the new state.
                    conversation.setIsTop(CheckState ? 1 : 0);
                    try {
                        EimCloud.getImService().getProxy().setConversationTop(conversation.getConverId(),
                            CheckState ? 1 : 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 是否可以搜索
        searchSlipBtn = (SlipButton) findViewById(R.id.chat_issearch_slip_btn);
        applySlipBtn = (SlipButton) findViewById(R.id.chat_isapply_slip_btn);
        // The server-side flags are stored as integers where 1 means enabled; a missing room shows
        // both switches off.
        if (room != null) {
            searchSlipBtn.setInitState(1 == room.getCanBeSearched());
            applySlipBtn.setInitState(1 == room.getJoinNeedConfirmed());
        } else {
            searchSlipBtn.setInitState(false);
            applySlipBtn.setInitState(false);
        }
        // Both handlers only forward the new state; permission checks and the revert path live in
        // updateSearchable and updateApply.
        searchSlipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                updateSearchable(CheckState);
            }
        });
        applySlipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                updateApply(CheckState);
            }
        });
        // 新消息通知
        notifySlipBtn = (SlipButton) findViewById(R.id.new_msg_notifi_slip_btn);
        if (conversation != null) {
            notifySlipBtn.setInitState(conversation.getNotifyFlag() == 1);
        }
        notifySlipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (conversation != null) {
                    conversation.setNotifyFlag(CheckState ? 1 : 0);
                    try {
                        EimCloud.getImService().getProxy().setConversationNotifyEnable(conversation.getConverId(),
                            CheckState ? 1 : 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.room_chat_bg_layout).setOnClickListener(this);
        findViewById(R.id.chat_record_layout).setOnClickListener(this);
        // The config value is parsed as an int with default "0"; only 1 makes the file list
        // clickable, any other value hides it, and a non-numeric value would throw here.
        int isfileDown = Integer.parseInt(UserConfigUtil.getImUserConfig(EimCloudConfiguration.IS_FILE_DOWNLOAD, "0"));
       if (isfileDown ==1) {
           findViewById(R.id.file_list_layout).setOnClickListener(this);
       }else{
           findViewById(R.id.file_list_layout).setVisibility(View.GONE);
       }
        
        memberCountTv = (TextView) findViewById(R.id.group_member_count);
    }

    /**
     * 设置群是否可以被搜索
     */
    private void updateSearchable(final boolean checkState) {
        // Requires a known membership row with role 1 or higher; otherwise the switch is reverted
        // with a permission toast.
        if (myRoomUser != null && myRoomUser.getRole() >= 1) {
            try {
                // The flag is sent as the strings "true" or "false"; the progress dialog shown
                // next is hidden when GROUP_ISSEARCH_UPDATED arrives in onEvent.
                EimCloud.getImService().getProxy()
                    .setGroupIsNeedSearch(room.getRoomId(), checkState ? "true" : "false");
                uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            } catch (RemoteException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = MSG_PERMISSION_DENIED;
                msg.obj = "修改失败";
                // arg1 is the opposite of the requested state, so the handler restores what the
                // switch showed before the user moved it.
                msg.arg1 = checkState ? 0 : 1;
                uiHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_PERMISSION_DENIED;
            msg.obj = "没有权限修改";
            msg.arg1 = checkState ? 0 : 1;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 设置群是否可以申请加入
     */
    private void updateApply(final boolean checkState) {
        // Same rule and revert path as updateSearchable, but the failure message uses code 4 so
        // the handler resets the join-approval switch.
        if (myRoomUser != null && myRoomUser.getRole() >= 1) {
            try {
                EimCloud.getImService().getProxy()
                    .setGroupIsApply(room.getRoomId(), checkState ? "true" : "false");
                uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            } catch (RemoteException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 4;
                msg.obj = "修改失败";
                msg.arg1 = checkState ? 0 : 1;
                uiHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "没有权限修改";
            msg.arg1 = checkState ? 0 : 1;
            uiHandler.sendMessage(msg);
        }
    }


    /**
     * 退出或解散一个群
     */
    private void quitOrDisbandGroup() {
        // Runs the proxy call off the main thread after the user confirms in the
        // ClearAndDeleteActivity screen.
        new Thread() {
            @Override
            public void run() {
                if (	room != null) {
                    // The admin id is reduced to its user name before comparing with the current
                    // user id; a match disbands the room, anything else quits it.
                    if (roomAdmin != null && EimCloud.getUserId().equals(JidUtil.getUserName(roomAdmin.getUserId()))) {
                        try {
                            EimCloud.getImService().getProxy().deleteGroup(room.getRoomId());
                            // The dialog stays until a GROUP_DELETED or GROUP_QUIT event reaches
                            // onEvent.
                            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            EimCloud.getImService().getProxy().quitGroup(room.getRoomId());
                            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 设置群头像
     */
    public void modifyAvatar(View view) {
        // Only roles of 1 or higher may pick a new avatar; the chosen file comes back under
        // request code 2.
        if (myRoomUser != null && myRoomUser.getRole() >= 1) {
            Intent intent = new Intent(this, SelectPictrueActivity.class);
            startActivityForResult(intent, 2);
        } else {
            Message msg = new Message();
            // The permission text is shown through the generic toast path.
            msg.what = MSG_TOAST;
            msg.obj = "没有权限修改";
            uiHandler.sendMessage(msg);
        }

    }

    /**
     * 设置群名称
     */
    public void setRoomName(View view) {
        // Any role other than 0 may rename; the result returns under request code 0 and only
        // produces a success toast, the new name appears on the next resume.
        if (myRoomUser != null && myRoomUser.getRole() != 0) {
            Intent setNameIntent = new Intent(this, SetConverNameActivity.class);
            // The conversation id is preferred; the room id stands in when no conversation exists.
            setNameIntent.putExtra("ID", (conversation == null) ? chatSession.toJID : conversation.getConverId());
            setNameIntent.putExtra("CONVERTYPE", 2);
            setNameIntent.putExtra("CURNAME", room.getRoomName());
            startActivityForResult(setNameIntent, 0);
        } else {
            Message msg = new Message();
            msg.what = MSG_TOAST;
            msg.obj = "没有权限修改";
            uiHandler.sendMessage(msg);
        }
    }
    
    /**
     * Opens the notice detail screen for anyone, without a role check, and reads room directly.
     */
    public void setRoomPublish(View view){
        Intent intent = new Intent();
        intent.putExtra("ROOMID", room.getRoomId());
        intent.setClass(RoomSettingActivity.this, RoomPublicDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 设置群描述
     */
    public void setRoomDesc(View view) {
        if (myRoomUser != null && myRoomUser.getRole() != 0) {
            Intent setNameIntent = new Intent(this, SetConverDescriptionActivity.class);
            setNameIntent.putExtra("ID", (conversation == null) ? chatSession.toJID : conversation.getConverId());
            setNameIntent.putExtra("CONVERTYPE", 2);
            // An empty string is passed when the room could not be loaded.
            setNameIntent.putExtra("CURDESC", (room == null) ? "" : room.getRemarks());
            startActivityForResult(setNameIntent, 0);
        } else {
            Message msg = new Message();
            msg.what = MSG_TOAST;
            msg.obj = "没有权限修改";
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three rows registered in initViews; the file row is only registered when
        // file download is enabled.
        int id = v.getId();
        if (id == R.id.room_chat_bg_layout) {
            // 背景设置
            Intent intent = new Intent(this, SettingBackgroundActivity.class);
            intent.putExtra("JID", chatSession.toJID);
            intent.putExtra("TYPE", SettingBackgroundActivity.TYPE_ROOM);
            startActivityForResult(intent, 1);
        } else if (id == R.id.chat_record_layout) {
            // 聊天记录
            Intent intent = new Intent(RoomSettingActivity.this, ChatRecordActivity.class);
            intent.putExtra("CHATSESSION", chatSession);
            startActivity(intent);
        } else if (id == R.id.file_list_layout) {
            // 文件
            Intent intentfile = new Intent(RoomSettingActivity.this, FileListActivity.class);
            intentfile.putExtra("CHATSESSION", chatSession);
            startActivity(intentfile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used here: 0 name or description editor, 1 background, 2 avatar picker, 3
        // quit or disband confirmation, REQUEST_ADD_MEMBERS for new members.
        switch (requestCode) {
        case 0:
            // 修改了名称或描述
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ToastUtils.showShortToast(getString(R.string.save_success));
                }
            }
            break;
        case 1:
            // 聊天背景改变
            if (resultCode == Activity.RESULT_OK) {
                // Closing after a background change leaves this screen once the new background is
                // saved.
                finish();
            }
            break;
        // 修改群头像
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // The picker returns the image path under "file"; the upload result arrives as
                // GROUP_AVATAR_UPDATED.
                String filePath = extras.getString("file");
                if (filePath != null) {
                    try {
                        EimCloud.getImService().getProxy().uploadGroupAvatar(room.getRoomId(), filePath);
                        uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        case 3:
            // Only an explicit confirmation starts the quit or disband thread.
            if (resultCode == RESULT_OK) {
                quitOrDisbandGroup();
            }
            break;
        case REQUEST_ADD_MEMBERS:
            if (resultCode == RESULT_OK) {
                final Bundle extras = data.getExtras();
                if (null != extras) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (room != null) {
                                try {
                                    // Progress is shown from the worker thread by message, since
                                    // uiHandler runs on the main looper.
                                    uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                                    ArrayList<String> list = extras.getStringArrayList("userIdList");
                                    String userIds = "";
                                    // Blank and null ids are skipped; for ["a", "", "b"] the loop
                                    // builds "a,b," and the trim below yields "a,b".
                                    for (String jid : list) {
                                        if (null != jid && !"".equals(jid)) {
                                            userIds += jid + ",";
                                        }
                                    }
                                    try {
                                        // With no usable ids the string is empty, lastIndexOf
                                        // returns -1 and substring throws; the catch leaves
                                        // userIds empty.
                                        userIds = userIds.substring(0, userIds.lastIndexOf(","));
                                    } catch (Exception e) {

                                    }
                                    uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                                } catch (Exception e) {
                                    Message msg = new Message();
                                    msg.what = MSG_TOAST;
                                    msg.obj = "添加群成员异常";
                                    uiHandler.sendMessage(msg);
                                }
                            }
                        }
                    }.start();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    /**
     * Every event is cast to BaseEvent and handled by its type; room events for other rooms are
     * only ignored in the kicked case.
     */
    @Override
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.GROUP_ISAPPLY_UPDATED)
            || event.getType().equals(EventType.GROUP_ISSEARCH_UPDATED)) {
            // A positive result code means the search or apply change succeeded, so only the
            // dialog is hidden.
            if (event.getResultCode() > 0) {

                uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            } else {
                uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                if (event.getResult() != null) {
                    Message msg = new Message();
                    msg.what = MSG_TOAST;
                    msg.obj = event.getResult();
                    uiHandler.sendMessage(msg);
                }
                if (event.getType().equals(EventType.GROUP_ISAPPLY_UPDATED)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the switch is flipped back by inverting whatever it
                            // currently shows, matching the request that was refused.
                            applySlipBtn.setInitState(!applySlipBtn.isChecked());
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchSlipBtn.setInitState(!searchSlipBtn.isChecked());
                        }
                    });
                }
            }
        } else if (event.getType().equals(EventType.GROUP_AVATAR_UPDATED)) {
            // A result code of 0 means the upload failed; any other value counts as success, and
            // the dialog is hidden in both cases.
            if (event.getResultCode() == 0) {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = getString(R.string.upload_avatar_fail);
                uiHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = getString(R.string.upload_avatar_success);
                uiHandler.sendMessage(msg);
            }
            uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
        else if (event.getType().equals(EventType.ROOM_USER_KICKED)) {
            // Closes the screen only when the kick is for this room.
            RoomEvent roomEvent = (RoomEvent) event;
            if (roomEvent.getTo().equals(chatSession.toJID)) {
                finish();
            }
        } else if (event.getType().equals(EventType.ROOM_USER_REFRESH)
            || event.getType().equals(EventType.GROUP_LIST_REFRESH)) {
            // Member or group list changes rerun the full background reload.
            loadRoomInfo();
        } else if (event.getType().equals(EventType.GROUP_QUIT) || event.getType().equals(EventType.GROUP_DELETED)) {
            // Code 0 is a failure whose message is shown; any other code treats the quit or
            // disband as done.
            if (event.getResultCode() == 0) {
                uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                if (event.getResult() != null) {
                    Message msg = new Message();
                    msg.what = MSG_TOAST;
                    msg.obj = event.getResult();
                    uiHandler.sendMessage(msg);
                }
            } else {
                uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                // On success the whole activity stack is cleared, so the chat screen behind this
                // one closes too.
                ActivityStackManager.getInstance().clearStack();
            }
        }
    }
    /**
     * 查看群成员
     */
	public void clickGroupMembers(View view) {
        // Opens the member list for this room id without any role check.
        Intent intent = new Intent(this, GroupMembersActivity.class);
        intent.putExtra("ROOMID", chatSession.toJID);
        startActivity(intent);
    }
}
