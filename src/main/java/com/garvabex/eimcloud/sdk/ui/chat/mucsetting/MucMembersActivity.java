/*
 * Shows the members of one chat room in a grid and lets the current user invite or remove members.
 * Each resume starts a MucLoadTask for the room id from the intent. Its RoomMembersEvent arrives
 * in onEvent, and showRoomData refills the adapter, updates the title count and dismisses the
 * loading dialog. Removing calls the service's kick method, while inviting goes through
 * PersonSelectActivity, whose result starts MucLoadTask in invite mode. Room events for the same
 * room start a fresh load, and the loading dialog shown by these actions is closed in showRoomData
 * or when the service call throws.
 */
package com.garvabex.eimcloud.sdk.ui.chat.mucsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.RoomUserAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.RoomMembersEvent;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.EGridView;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;

/**
 * Shows the members of a multi-user chat room.
 */
public class MucMembersActivity extends BaseActivity implements RoomUserAdapter.MemberActionListener {

    private static final String TAG = "MucMembersActivity";

    /**
     * Set from the intent in loadRoomFromIntent and stays null without a ROOMID extra. Event
     * handlers compare against it to ignore other rooms.
     */
    private String roomId;

    private RoomUserAdapter adapter;

    private EGridView gridView;

    private TextView titleView;

    /**
     * Kept across loads: if a later member list has no match for the current user, the previous
     * value stays.
     */
    private RoomUserVO selfUser;
    
    private CustomDialog loadingDialog;

    /**
     * Request code matched in onActivityResult to pick out the result of PersonSelectActivity.
     */
    public static final int REQUEST_SELECT_PERSON = 48;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_members);
        initViews();
        registerEvent();
        loadingDialog = new CustomDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the member list after returning from
        // PersonSelectActivity or any other screen.
        loadRoomFromIntent();
    }

    private void loadRoomFromIntent() {
        Intent intent = getIntent();
        // Without a ROOMID extra no load starts and roomId keeps its previous value.
        if (intent.hasExtra("ROOMID")) {
            roomId = intent.getStringExtra("ROOMID");
            Log.d("AsyncLoadMUC", "initIntent");
            new MucLoadTask(EimCloud.getContext(), roomId).execute();

        }
    }

    private void initViews() {
        HeadView head = (HeadView) findViewById(R.id.title_ref);
        head.setHeadParams(1, this);
        head.setOnHeadClick(this);
        gridView = (EGridView) findViewById(R.id.conver_photo_gridview);
        adapter = new RoomUserAdapter(this);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        if (adapter != null && gridView != null) {
            // A tap that barely moves leaves delete mode
            gridView.setOnTouchListener(new View.OnTouchListener() {
                boolean touching = false;

                int downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first event after a gesture ends records the start point, whatever its
                    // action. ACTION_UP or ACTION_CANCEL closes the gesture.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touching = false;
                    } else if (touching == false) {
                        this.downX = (int) event.getX();
                        this.downY = (int) event.getY();
                        touching = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        int absX = Math.abs(upX - downX);
                        int absY = Math.abs(upY - downY);
                        // Example: a release 10 px right and 30 px below the start point is not a
                        // tap, because 30 is not under 24, so delete mode stays on.
                        if (absX < 24 && absY < 24) {
                            if (adapter.isDeleteMode()) {
                                adapter.setDeleteMode(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        touching = false;
                    }
                    // Returning false passes the event on to the grid, so item clicks and
                    // scrolling still work.
                    return false;
                }
            });
        }
    }

    @Override
    public void initCenterTv(TextView cTv) {
        super.initCenterTv(cTv);
        titleView = cTv;
        cTv.setText(getString(R.string.muc_members));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }
    
    @Override
    public void onEvent(Object event) {
        // Every event is cast to BaseEvent first, and the branch is chosen by its type.
        BaseEvent baseEvent = (BaseEvent) event;
        if (baseEvent.getType().equals(EventType.UI_CUSTOM)) {
            if (event instanceof RoomMembersEvent) {
                RoomMembersEvent data =(RoomMembersEvent) baseEvent;
                RoomVO roomVO = data.getRoom();
                // Only events for the room being shown refresh the grid.
                if(roomId != null && roomId.equals(roomVO.getRoomId())) {
                    this.showRoomData(data.getRoom(), data.getMembers(), data.getConversation());
                }
            }
        } else if (baseEvent.getType().equals(EventType.ROOM_USER_REFRESH)) {
            try {
                RoomEvent roomevent = (RoomEvent) baseEvent;
                // The event target is reduced with getDisplayJID before the compare. A null roomId
                // throws here and is caught below.
                String roomId = JidUtil.getDisplayJID(roomevent.getTo());
                if (this.roomId.equals(roomId)) {
                    MucLoadTask task = new MucLoadTask(this, this.roomId);
                    task.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (baseEvent.getType().equals(EventType.ROOM_USER_KICKED)) {
            try {
                Log.d("AsyncLoadMUC", "event instanceof ReceiveRoomUserListEvent");
                RoomEvent data = (RoomEvent) baseEvent;
                // Unlike the refresh branch, this compares the raw target with roomId. The reload
                // it starts reaches showRoomData, which dismisses any open loading dialog.
                if (roomId != null && roomId.equals(data.getTo())) {
                    MucLoadTask task = new MucLoadTask(this, roomId);
                    task.execute();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if(baseEvent.getType().equals(EventType.DATA_USER_UPDATED)) {
            // Only the adapter redraws here; no reload happens.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    public void showRoomData(RoomVO room, ArrayList<RoomUserVO> users, ConversationVO conversation) {
        Log.v(TAG, "load data successful");
        // When getAllItems returns null the list is not rebuilt, but the current-user, redraw and
        // title steps still run.
        if (adapter.getAllItems() != null) {
            adapter.clear();
            RoomUserVO owner = null;
            for (RoomUserVO user : users) {
                // The current user is matched by full id or by the user-name part of both ids.
                // That entry is passed to addOwnerFirst instead of addUser, and null is passed
                // when no entry matches.
                if (EimCloud.getUserId().equals(user.getUserId())
                        || JidUtil.getUserName(EimCloud.getUserId()).equals(JidUtil.getUserName(user.getUserId()))) {
                    owner = user;
                    selfUser = user;
                } else {
                    adapter.addUser(user);
                }

            }
            adapter.addOwnerFirst(owner);
            adapter.addPlaceholders();
        }
        if (selfUser == null) {
            selfUser = new RoomUserVO();
        }

        adapter.setCurrentUser(selfUser);

        handler.post(new Runnable() {
            
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // The count shown is the adapter's item total minus two.
                titleView.setText(MucMembersActivity.this.getString(R.string.muc_members)
                        + String.format(getString(R.string.members), adapter.getAllItems().size() - 2));
                
                loadingDialog.dismiss();
            }
        });
        
        
    }

    @Override
    public boolean confirmRemove(RoomUserVO user) {
        // Returns true only when the network check fails and nothing is sent, and returns false
        // after a kick request. On success the dialog stays open until a reload reaches
        // showRoomData.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showShortToast("网络不可用，请检查网络");
            return true;
        }
        
        loadingDialog.setLoadingText(getString(R.string.delete_and_exiting));
        loadingDialog.show();
        try {
            EimCloud.getImService().getProxy().mucKickUsers(roomId, user.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            ToastUtils.showShortToast("操作失败");
        }
        return false;
    }

    @Override
    public void onMembersChanged(ArrayList<RoomUserVO> userList) {

        // A null or empty list opens no selector.
        if (userList == null || userList.size() == 0) {
            return;
        }

        String ids = "";
        for (RoomUserVO user : userList) {
            if (user.getUserId() == null || "".equals(user.getUserId())) {
                continue;
            }
            String strUser = user.getUserId();
            // Each id keeps only the part before its first @. Example: u1@host and u2@host build
            // u1,u2, then the trailing comma is dropped.
            String userId = strUser.substring(0, strUser.indexOf("@"));
            ids = ids + userId + ",";
        }
        try {
            // If every id was skipped, ids is empty, lastIndexOf gives -1 and substring throws, so
            // the catch leaves ids as an empty string.
            ids = ids.substring(0, ids.lastIndexOf(","));
        } catch (Exception e) {
        }

        Intent intent = new Intent(MucMembersActivity.this, PersonSelectActivity.class);
        intent.putExtra("selectedids", ids);
        startActivityForResult(intent, REQUEST_SELECT_PERSON);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PERSON) {
            if (resultCode == Activity.RESULT_OK) {
                // Without a network the selection is dropped and no dialog is shown.
                if(!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtils.showShortToast(getString(R.string.network_not_available));
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    try {
                        loadingDialog.setLoadingText(getString(R.string.creating_user));
                        loadingDialog.show();
                        ArrayList<String> personList = bundle.getStringArrayList("userIdList");

                        Log.d("AsyncLoadMUC", "onActivityResult");
                        // In invite mode a successful invite posts no RoomMembersEvent, so the
                        // dialog stays open until a later load reaches showRoomData. A failed
                        // invite reads the members and dismisses it.
                        MucLoadTask task = new MucLoadTask(this, roomId, personList);
                        task.execute();
                    } catch (Exception ex) {
                        Log.e("MucMembersActivity", "Add person click activity result catch exception="
                                + ex.getMessage());
                    }
                }
            }
        }
    }

}
