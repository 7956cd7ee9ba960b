/*
 * Shows one group member's profile (avatar, name, account, email, departments and role badge) from
 * the RoomUserVO passed under "ROOMVO" and the cached address book entry. onCreate must run
 * loadRoomUser before initViews and refreshUserInfo, because both read the role, userId and
 * contactVO that it sets. The set-manager button in the header's drop-down popup moves the member
 * between role 2 and member through updateUserRole. The answer arrives as a
 * GROUP_MEMBER_ROLE_CHANGED event, which onEvent hands to roleHandler to redraw the badge. On
 * first resume a background thread asks the IM service to refresh the user, and a
 * DATA_USER_UPDATED event reloads and redraws the profile.
 */
package com.garvabex.eimcloud.sdk.ui.chat.groupsetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.GroupEvent;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.views.HeadView;

/**
 * 群成员详情
 */
public class RoomUserDetailActivity extends BaseActivity implements View.OnClickListener {
    private RoomUserVO roomUser;
    private ImageView avatarView;
    private ImageView roleIcon;
    private TextView nameView;
    private TextView roleNameView;
    private TextView usernameView;
    private TextView deptView;
    private TextView emailView;
    private LinearLayout roleLayout;
    private LinearLayout phoneLayout;
    private LinearLayout messageLayout;
    HeadView headView;
    RelativeLayout headLayout;
    private PopupWindow popupWindow;
    /**
     * Role code of the shown member. 1 is drawn as group owner, 2 as manager, and any other value
     * hides the role row. After a role change it is updated together with roomUser's role.
     */
    private int role;
    /**
     * Full room id taken from the member record. updateUserRole keeps only the part before '@', so
     * the id must contain one or substring throws.
     */
    private String roomId;
    /**
     * userId and contactVO belong to this instance of the screen and are set by its loadRoomUser.
     */
    String userId;
    /**
     * Address book entry for the member, from the cache at load time and from AddressBookDAO after
     * a user update. While it is null, refreshUserInfo fills nothing and the call and message
     * buttons do nothing.
     */
    AddressBookVO contactVO;
    private View popupView;
    private Button setManagerButton;
    /**
     * Static, so it is shared by every instance. It is true while a delayed refresh thread runs,
     * and refreshUserDelayed ignores calls during that time.
     */
    static boolean fetching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_user_detail);
        registerEvent();
        loadRoomUser();
        initViews();
        refreshUserInfo();
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        // 初始化顶部控件
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        roleLayout = (LinearLayout) findViewById(R.id.userdetail_role);
        phoneLayout = (LinearLayout) findViewById(R.id.userdetail_btn_phone);
        phoneLayout.setOnClickListener(this);
        messageLayout = (LinearLayout) findViewById(R.id.userdetail_btn_message);
        messageLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.userdetail_avatar);
        roleIcon = (ImageView) findViewById(R.id.userdetail_img_role);
        nameView = (TextView) findViewById(R.id.userdetail_name);
        roleNameView = (TextView) findViewById(R.id.userdetail_name_role);
        usernameView = (TextView) findViewById(R.id.userdetail_username);
        deptView = (TextView) findViewById(R.id.userdetail_userdept);
        emailView = (TextView) findViewById(R.id.userdetail_email);
        headLayout = (RelativeLayout) findViewById(R.id.userdetail_lythead);
        headLayout.setOnClickListener(this);
        // popup
        popupView = LayoutInflater.from(this).inflate(R.layout.dropdown_userdetail, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Setting a background drawable and outside-touchable lets touches outside the popup
            // reach the interceptor as ACTION_OUTSIDE.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                boolean consume = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside touches dismiss the popup and are consumed. Every other touch
                    // returns false, so the popup's own buttons still receive it.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (null != popupWindow) {
                            popupWindow.dismiss(); // touch其他区域弹框消失
                        }
                        consume = true;
                    } else {
                        consume = false;
                    }
                    return consume;
                }
            });
        }

        setManagerButton = (Button) popupView.findViewById(R.id.btn_userdetail_setmanager);
        // Only a member who is already in role 2 starts with the cancel label. Everyone else keeps
        // the label from the layout.
        if (role == 2) {
            setManagerButton.setText("取消管理员");
        }
        setManagerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the role request first and then closes the popup. The label is changed
                // later by roleHandler, once the result event comes back.
                toggleManagerRole();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 获取参数
     */
    public void loadRoomUser() {
        // The starting intent must carry extras. A null RoomUserVO finishes the screen, but
        // onCreate still goes on to build the views.
        roomUser = (RoomUserVO) getIntent().getExtras().getSerializable("ROOMVO");
        if (roomUser != null) {
            userId = roomUser.getUserId();
            role = roomUser.getRole();
            roomId = roomUser.getRoomId();
            // On a cache hit, userId becomes the cached entry's user id. Otherwise it is reduced
            // with JidUtil.getUserName, the same helper onClick applies to it.
            contactVO = AddressBookCache.getVO(userId);
            if (contactVO != null) {
                userId = AddressBookCache.getVO(userId).getUserId();
            } else {
                userId = JidUtil.getUserName(userId);
            }
        } else {
            finish();
        }
    }

    /**
     * 更新顶部UI界面
     */
    public void refreshUserInfo() {
        // With no contact entry nothing is filled in, so an unknown member keeps the layout's
        // default texts.
        if (contactVO != null) {
            AvatarUtil.displayAvatar(0, contactVO.getUserId(), avatarView);
            nameView.setText(contactVO.getName());
            // getIsShow() == 1 shows the full profile and role badge. Any other value hides the
            // email, department and username rows and the call and message buttons.
            if (contactVO.getIsShow() == 1) {
                emailView.setText(contactVO.getEmail());
                usernameView.setText(contactVO.getAccount());
                deptView.setText(DepartmentDAO.getUserAllDepartmentString(userId));
                if (role == 1) {
                    roleIcon.setImageResource(R.drawable.image_room_admin);
                    roleNameView.setText("群主");
                    roleIcon.setVisibility(View.VISIBLE);
                } else if (role == 2) {
                    roleIcon.setImageResource(R.drawable.image_room_manager);
                    roleNameView.setText("管理员");
                    roleIcon.setVisibility(View.VISIBLE);
                } else {
                    roleLayout.setVisibility(View.GONE);
                }
                // When the shown member is the logged-in user, matched by account or by user id,
                // the call, message and bottom bar are hidden.
                if (contactVO.getAccount().equals(EimCloud.getUserId()) || contactVO.getUserId().equals(EimCloud.getUserId())) {
                    phoneLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.userdetail_bottom);
                    layout.setVisibility(View.GONE);
                }
            } else {
                // Formats the layout's own username text with an empty argument, so a format
                // placeholder in it is blanked out.
                usernameView.setText(String.format(usernameView.getText().toString(), ""));
                phoneLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                LinearLayout emailLink = (LinearLayout) findViewById(R.id.userdetail_lyuseremail);
                emailLink.setVisibility(View.GONE);
                LinearLayout deptLink = (LinearLayout) findViewById(R.id.userdetail_lyuserdept);
                deptLink.setVisibility(View.GONE);
                LinearLayout lyUsername = (LinearLayout) findViewById(R.id.userdetail_lyusername);
                lyUsername.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 接收消息分类处理
     */
    @Override
    public void onEvent(Object obj) {
        // Role results are not applied to views here. They go through roleHandler, which runs on
        // the thread that created the activity.
        BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.GROUP_MEMBER_ROLE_CHANGED)) {
            GroupEvent groupEvent = (GroupEvent) event;
            // A result code of 0 shows the text from getResult as the message. Any other code
            // carries the new role string; getMemberRole turns it into the numeric role, which is
            // stored both here and in roomUser before the success toast.
            if (groupEvent.getResultCode() == 0) {
                String errormsg = event.getResult();
                Message msg = new Message();
                msg.obj = errormsg;
                roleHandler.sendMessage(msg);
            } else {
                String roleStr = event.getResult();
                role = RoomUserVO.getMemberRole(roleStr);
                roomUser.setRole(role);
                Message msg = new Message();
                msg.obj = "设置成功";
                roleHandler.sendMessage(msg);
            }
        } else if (event.getType().equals(EventType.DATA_USER_UPDATED)) {
            // Reloads the entry from the DAO, not the cache, and redraws. Rows hidden earlier are
            // not made visible again by refreshUserInfo.
            contactVO = AddressBookDAO.getUser(userId);
            refreshUserInfo();
        }
    }

    // 设置管理员
    public void toggleManagerRole() {
        // Role 2 sends "member" and every other role sends "admin". For example, a plain member
        // becomes admin and a role 2 member is demoted.
        if (role == 2) {// 该成员已设为管理员
            updateUserRole("member");
        } else {// 设置为管理员
            updateUserRole("admin");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.userdetail_btn_phone) {
            // Dials only when both the contact and its phone number are present.
            if (contactVO != null && contactVO.getPhone() != null) {
                PhoneHelper.call(RoomUserDetailActivity.this, contactVO.getPhone());
            }
        } else if (id == R.id.userdetail_btn_message) {
            if (contactVO != null) {
                // Finishes this screen and clears the activity stack first. Then it sets the
                // shared current conversation and opens ChatActivity, using the member's full JID
                // as both conversation id and target.
                finish();
                ActivityStackManager.getInstance().clearStack();
                ConversationVO cvo = ConversationDAO.getConversationById(JidUtil.addUserDomain(contactVO.getUserId()));
                ChatSession.currentConversationVO = cvo;
                Intent intent = new Intent(RoomUserDetailActivity.this, ChatActivity.class);
                intent.putExtra("current_conversation_id", JidUtil.addUserDomain(contactVO.getUserId()));
                intent.putExtra("toJID", JidUtil.addUserDomain(contactVO.getUserId()));
                intent.putExtra("mineJID", JidUtil.addUserDomain(EimCloud.getUserId()));
                intent.putExtra("chatType", 0);
                intent.putExtra("CHAT_BG", "");// 显示聊天界面
                startActivity(intent);
            }

        } else if (id == R.id.userdetail_lythead) {
            // Tapping the header runs the service hub extension with the bare user name. This
            // happens only if the contact has a non-blank name and an extension is registered.
            if (contactVO != null && StringUtil.isNotBlank(contactVO.getName())) {
                ImFacade kit = new ImFacade();
                if (kit.getServiceHub().getExtension() != null) {
                    String userid = JidUtil.getUserName(userId);
                    kit.getServiceHub().getExtension().execute(userid);
                }
            }
        }
    }

    /**
     * 设置弹出框
     */
    @Override
    public void OnRightIBtnClick(View v) {
        // Drops the popup 10 pixels below the right header button.
        popupWindow.showAsDropDown(v, 0, 10);
    }

    /**
     * 初始化按钮状态
     */
    @Override
    public void initRightIBtn(ImageButton ibtn) {
        // Looks up the logged-in user's own membership in this room by full JID.
        RoomUserVO myself = RoomUserDAO.getRoomUser(roomId, JidUtil.addUserDomain(EimCloud.getUserId()));
        /* 群主显示设置按钮 */
        if (myself == null || myself.getRole() != 1 || role == 1) {
            ibtn.setVisibility(View.GONE);
        } else {
            ibtn.setImageResource(R.drawable.selector_btn_list);
            ibtn.setContentDescription("设置");
        }
        // 讨论组不显示设置按钮
        if (roomId.contains("muc")) {
            ibtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText(R.string.room_detail_title);
    }

    /**
     * 延迟执行更新的业务逻辑
     */
    public static void refreshUserDelayed(final String id) {
        // Only the first call starts a worker while fetching is false. The worker waits 200 ms,
        // asks the service to refresh the user, then clears fetching.
        if (!fetching) {
            new Thread() {
                public void run() {
                    fetching = true;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refreshUserRemote(id);
                    fetching = false;
                }
            }.start();
        }
    }

    boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad limits the remote refresh to the first resume of this instance. The avatar
        // below is redrawn on every resume.
        if (userId != null && firstLoad) {
            firstLoad = false;
            // 延时加载数据
            refreshUserDelayed(userId);
        }
        if (contactVO != null) {
            AvatarUtil.displayAvatar(0, contactVO.getUserId(), avatarView);
        }
    }

    /**
     * 刷新用户状态
     */
    private static synchronized void refreshUserRemote(String id) {
        try {
            EimCloud.getImService().getProxy().refreshUser(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws from roomUser's role, not from the message, and then toasts the message. For
     * example, a successful switch to role 2 shows the manager badge and the cancel label; an
     * error message redraws the unchanged role.
     */
    Handler roleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.obj != null) {
                String successfulmsg = (String) msg.obj;
                if (roomUser.getRole() == 2) {
                    roleLayout.setVisibility(View.VISIBLE);
                    roleIcon.setImageResource(R.drawable.image_room_manager);
                    roleNameView.setText("管理员");
                    roleIcon.setVisibility(View.VISIBLE);
                    setManagerButton.setText("取消管理员");
                } else {
                    roleLayout.setVisibility(View.GONE);
                    setManagerButton.setText("设置管理员");
                }
                ToastUtils.showToast(successfulmsg);
            }
        }
    };

    Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.obj != null) {
                String successfulmsg = (String) msg.obj;
                if (roomUser.getRole() == 2) {
                    roleLayout.setVisibility(View.VISIBLE);
                    roleIcon.setImageResource(R.drawable.image_room_manager);
                    roleNameView.setText("管理员");
                    roleIcon.setVisibility(View.VISIBLE);
                    setManagerButton.setText("取消管理员");
                } else {
                    roleLayout.setVisibility(View.GONE);
                    setManagerButton.setText("设置管理员");
                }
                ToastUtils.showToast(successfulmsg);
            }
        }
    };

    /**
     * 显示未知用户
     */
    public void showUnknownUser() {
        // Posting to roleHandler lets this be called from any thread. It hides the same rows as
        // the hidden-profile branch of refreshUserInfo.
        roleHandler.post(new Runnable() {
            @Override
            public void run() {
                usernameView.setText("未知");
                phoneLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                LinearLayout emailLink = (LinearLayout) findViewById(R.id.userdetail_lyuseremail);
                emailLink.setVisibility(View.GONE);
                LinearLayout deptLink = (LinearLayout) findViewById(R.id.userdetail_lyuserdept);
                deptLink.setVisibility(View.GONE);
                LinearLayout lyUsername = (LinearLayout) findViewById(R.id.userdetail_lyusername);
                lyUsername.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新用户角色
     */
    public boolean updateUserRole(String role) {
        boolean flag = true;
        // Sends only the part of the room id before the first '@'. For example, "abc@host" gives
        // "abc". The outcome is handled in onEvent, and a RemoteException is only printed.
        String groupId = roomId.substring(0, roomId.indexOf("@"));
        try {
            EimCloud.getImService().getProxy().updateRoomUserRole(groupId, userId, role);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
