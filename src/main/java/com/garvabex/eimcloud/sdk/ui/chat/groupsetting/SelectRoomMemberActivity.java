/*
 * Lists the other members of a room in a grid, so one of them can be picked to receive the group.
 * On every resume the members are read on a worker thread and placed in the adapter on the main
 * thread, leaving out the logged-in user. Tapping a member asks for confirmation, then sends an
 * "owner" role update for that member and shows a loading dialog. The GROUP_MEMBER_ROLE_CHANGED
 * event closes the dialog and either shows the error text or finishes the screen.
 */
package com.garvabex.eimcloud.sdk.ui.chat.groupsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.RoomUserGridAdapter;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.EGridView;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 选择群成员转让
 */
public class SelectRoomMemberActivity extends BaseActivity {
    private CustomDialog loadingDialog;
    private EGridView memberGrid;
    private ArrayList<RoomUserVO> roomUsers = new ArrayList<RoomUserVO>();
    private RoomUserGridAdapter memberAdapter;
    private String roomId;
    /**
     * Holds the confirmation dialog last shown. The cancel button dismisses it and sets it back to
     * null.
     */
    Dialog transferDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        readIntentExtras();
        initViews();
        registerEvent();
    }

    /**
     * 保存群组Id
     */
    private void readIntentExtras() {
        // 获取群Id
        Intent intent = getIntent();
        // Without a "ROOMID" extra, roomId stays null, and the member queries and the role update
        // are all given null.
        if (intent.hasExtra("ROOMID")) {
            roomId = intent.getStringExtra("ROOMID");
        }
    }

    @Override
    public void initCenterTv(TextView cTv) {
        super.initCenterTv(cTv);
        cTv.setText("转让该群");
    }

    private void initViews() {
        HeadView head = (HeadView) findViewById(R.id.title_ref);
        head.setHeadParams(1, this);
        head.setOnHeadClick(this);
        memberGrid = (EGridView) findViewById(R.id.room_photo_gridview);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps whose position returns no member are ignored.
                RoomUserVO tempVO = memberAdapter.getItemAt(position);
                if (tempVO != null) {
                    confirmTransfer(tempVO);
                }
            }
        });
        // 连接适配器
        memberAdapter = new RoomUserGridAdapter(SelectRoomMemberActivity.this);
        memberGrid.setAdapter(memberAdapter);
    }

    /**
     * 转让群提示
     */
    private void confirmTransfer(final RoomUserVO vo) {
        // The full roomId is passed here without cutting it at '@'. The member's display name
        // fills the confirmation text.
        transferDialog = new AlertDialog.Builder(this).setTitle("转让群组").setMessage(String.format(getString(R.string.change_owner_title), vo.getDisplayName())).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    EimCloud.getImService().getProxy().updateRoomUserRole(roomId, vo.getUserId(), "owner");
                    // The loading dialog opens only if the call returns without a RemoteException.
                    // It is closed when the role-change event arrives.
                    loadingHandler.sendEmptyMessage(HANDLER_SHOW_DIALOG);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("转让失败");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (transferDialog != null) {
                    transferDialog.dismiss();
                    transferDialog = null;
                }
            }
        }).create();

        transferDialog.show();
    }

    /**
     * 加载窗口显示状态
     */
    private final static int HANDLER_SHOW_DIALOG = 0;
    /**
     * 加载窗口关闭状态
     */
    private final static int HANDLER_CLOSE_DIALOG = 1;

    /**
     * Created with the activity on the main thread, so the dialog work and the adapter updates
     * posted to it run there. Each show message builds a new CustomDialog, and close dismisses
     * only the most recent one.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_DIALOG:
                    loadingDialog = new CustomDialog(SelectRoomMemberActivity.this);
                    loadingDialog.setLoadingText("转让中...");
                    loadingDialog.show();
                    break;

                case HANDLER_CLOSE_DIALOG:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 注销事件
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    /**
     * 执行初始化操作
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen rebuilds the grid from the database.
        loadRoomMembers();
    }

    /**
     * 功能: 加载群组成员
     */
    private void loadRoomMembers() {
        ThreadUtil.runOnThread(SelectRoomMemberActivity.class.getSimpleName() + "-initValue", new Runnable() {
            @Override
            public void run() {
                // 群组成员HashMap
                List<RoomUserVO> lstRoomUserVO = RoomUserDAO.getRoomUsers(roomId);
                Map<String, RoomUserVO> roomUserMap = new HashMap<String, RoomUserVO>();
                if (lstRoomUserVO != null && lstRoomUserVO.size() > 0) {
                    for (RoomUserVO objRoomUserVO : lstRoomUserVO) {
                        roomUserMap.put(objRoomUserVO.getUserId(), objRoomUserVO);
                    }
                }
                // The filtered list from getRoomUserListExcept replaces the field on the worker
                // thread before the post below reads it.
                roomUsers = RoomUserDAO.getRoomUserListExcept(roomId);
                loadingHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing and refilling in one main-thread step keeps repeated resumes
                        // from duplicating members.
                        memberAdapter.clear();

                        int userCount = roomUserMap.size();
                        for (RoomUserVO vo : roomUsers) {
                            if (userCount > 0) {
                                roomUserMap.remove(vo.getUserId());
                            }
                            // Leaves out the logged-in user whether the stored id is the bare user
                            // id or a JID whose user name matches it.
                            if (!EimCloud.getUserId().equals(vo.getUserId()) && !EimCloud.getUserId().equals(JidUtil.getUserName(vo.getUserId()))) {
                                memberAdapter.addUser(vo);
                            }
                        }
                        // Sorting runs once after all members are added, so the adapter's role
                        // order decides the grid order.
                        memberAdapter.sortByRole();
                    }
                });

            }
        });
    }

    /**
     * 监听处理消息
     */
    @Override
    public void onEvent(Object obj) {
        final BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.GROUP_MEMBER_ROLE_CHANGED)) {
            // The loading dialog is closed for both outcomes before the result code is read.
            loadingHandler.sendEmptyMessage(HANDLER_CLOSE_DIALOG);
            // Code 0 shows the text from getResult as a toast. Any other code finishes the screen.
            if (event.getResultCode() == 0) {
                loadingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(event.getResult());
                    }
                });
            } else {
                finish();
            }
        } else if (event.getType().equals(EventType.DATA_USER_UPDATED)) {// 更新用户信息
            // A user data update only redraws the grid from the items the adapter already holds.
            loadingHandler.post(new Runnable() {
                @Override
                public void run() {
                    memberAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
