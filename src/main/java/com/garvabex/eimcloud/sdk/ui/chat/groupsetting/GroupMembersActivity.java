/*
 * Shows the members of one chat room in a grid and lets the user add or kick members. The room id
 * arrives as the "ROOMID" intent extra. loadMembers reads the room and its users from the DAOs on
 * a worker thread, then rebuilds the RoomUserAdapter on the handler's thread. Kick and add
 * requests go to the IM service proxy, which answers through onEvent. The handler shows a loading
 * dialog before a request, and the matching event dismisses it and may show a toast. Events are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garvabex.eimcloud.sdk.ui.chat.groupsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.RoomUserAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.EGridView;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMembersActivity extends BaseActivity implements RoomUserAdapter.MemberActionListener
{
    /**
     * Each message 0 replaces this reference with a new dialog, so message 1 dismisses only the
     * most recent one.
     */
    CustomDialog loadingDialog;
    
    /**
     * 群房对象
     */
    private RoomVO room;
    
    private String roomId;
    
    private TextView titleText;
    
    private EGridView gridView;
    
    /**
     * Carries UI work posted from onEvent, from the worker in loadMembers and from the request
     * methods. Message 0 shows a new loading dialog and 1 dismisses it. Message 2 toasts msg.obj,
     * or the generic failure text when obj is null or empty, as on confirmRemove's error path.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    loadingDialog = new CustomDialog(GroupMembersActivity.this);
                    loadingDialog.setLoadingText("操作中...");
                    loadingDialog.show();
                    break;
                case 1:
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                    }
                    break;
                
                case 2:
                    if (msg.obj == null || "".equals(msg.obj))
                    {
                        ToastUtils.showShortToast("操作失败");
                    }
                    else
                    {
                        ToastUtils.showToast((String)msg.obj);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // roomId must be set before onResume calls loadMembers, which queries by it. initViews
        // creates the adapter that loadMembers' posted update fills.
        loadRoomInfo();
        initViews();
        registerEvent();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unRegisterEvent();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        // Reloads every time the activity comes to the front, so members changed in the person
        // picker or elsewhere show up.
        loadMembers();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        resumed = false;
    }
    
    @Override
    public void initCenterTv(TextView cTv)
    {
        super.initCenterTv(cTv);
        // loadMembers' posted update writes the member count into this view, so it must be
        // assigned before that update runs.
        titleText = cTv;
        titleText.setText(getString(R.string.group_members));
    }
    
    private void loadRoomInfo()
    {
        Intent intent = getIntent();
        
        // Without this extra, roomId and room stay null and loadMembers queries with a null id.
        if (intent.hasExtra("ROOMID"))
        {
            roomId = intent.getStringExtra("ROOMID");
            room = RoomDAO.getRoomById(roomId);
        }
    }
    
    private RoomUserAdapter adapter;
    
    @Override
    public void onEvent(Object obj)
    {
        // Every event is cast to BaseEvent, and types other than the five below are ignored.
        // Dialog dismissals and toasts go through the handler instead of touching views from here.
        BaseEvent event = (BaseEvent)obj;
        if (event.getType().equals(EventType.ROOM_USER_ADDED))
        {
            // A result code of 0 puts the event's result text in a toast. Either way, the loading
            // dialog shown by onActivityResult is dismissed.
            if (event.getResultCode() == 0)
            {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = event.getResult();
                handler.sendMessage(msg);
            }
            handler.sendEmptyMessage(1);
        }
        else if (event.getType().equals(EventType.ROOM_USER_KICKED))
        {
            handler.sendEmptyMessage(1);
            RoomEvent roomEvent = (RoomEvent)event;
            // Closes the screen only when the kick event's target equals this room's id.
            if (roomEvent.getTo().equals(roomId))
            {
                finish();
            }
        }
        else if (event.getType().equals(EventType.ROOM_USER_KICK))
        {
            handler.sendEmptyMessage(1);
            RoomEvent roomEvent = (RoomEvent)event;
            // As for additions, a result code of 0 toasts the event's result after the dialog is
            // dismissed.
            if (roomEvent.getResultCode() == 0)
            {
                Message msg = new Message();
                msg.obj = roomEvent.getResult();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
        else if (event.getType().equals(EventType.ROOM_USER_REFRESH))
        {
            // loadMembers moves its own work to a worker thread, so it can be called directly from
            // here.
            loadMembers();
        }
        else if (event.getType().equals(EventType.DATA_USER_UPDATED))
        {
            
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Redraws the existing rows only; the member list is not reloaded.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        
    }
    
    /**
     * 成员列表
     */
    private ArrayList<RoomUserVO> memberList = new ArrayList<RoomUserVO>();
    
    /**
     * Set in onResume and cleared in onStop.
     */
    boolean resumed = false;
    
    private void loadMembers()
    {
        ThreadUtil.runOnThread("GroupMembersActivity-initValue", new Runnable()
        {
            @Override
            public void run()
            {
                // Re-reads the room, so a later addition in onActivityResult uses current room
                // data.
                room = RoomDAO.getRoomById(roomId);
                final List<RoomUserVO> lstRoomUserVO = RoomUserDAO.getRoomUsers(roomId);
                // Keyed by user id, so each user appears once. Users from getRoomUserList are
                // removed from it below.
                final Map<String, RoomUserVO> roomUserMap = new HashMap<String, RoomUserVO>();
                if (lstRoomUserVO != null && lstRoomUserVO.size() > 0)
                {
                    for (RoomUserVO objRoomUserVO : lstRoomUserVO)
                    {
                        roomUserMap.put(objRoomUserVO.getUserId(), objRoomUserVO);
                    }
                }
                
                memberList = RoomUserDAO.getRoomUserList(roomId);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        titleText.setText(getString(R.string.group_members)
                            + String.format(getString(R.string.members), lstRoomUserVO == null ? 0 : lstRoomUserVO.size()));
                        currentUser = null;
                        adapter.clear(); 
                        // userCount is the map size before any removal. When it is zero, the
                        // removals are skipped.
                        int userCount = roomUserMap.size();
                        for (RoomUserVO roomUser : memberList)
                        {
                            if (userCount > 0)
                            {
                                roomUserMap.remove(roomUser.getUserId());
                            }
                            
                            // The current user matches either by the full id or by the part that
                            // JidUtil.getUserName returns. That user is kept out of the body of
                            // the grid and handed to addOwnerFirst instead.
                            if (EimCloud.getUserId().equals(roomUser.getUserId())
                                || EimCloud.getUserId().equals(JidUtil.getUserName(roomUser.getUserId())))
                            {
                                currentUser = roomUser;
                            }
                            else
                            {
                                adapter.addUser(roomUser);
                            }
                        }
                        
                        // Users returned by getRoomUsers but missing from getRoomUserList are
                        // appended after the others, in HashMap order. Example: getRoomUsers gives
                        // A, B, C and getRoomUserList gives A, B. The loop removes A and B from
                        // the map, so only C is appended here.
                        if (roomUserMap.size() > 0)
                        {
                            Set<String> setUserId = roomUserMap.keySet();
                            RoomUserVO objVO = null;
                            for (String strUserId : setUserId)
                            {
                                objVO = roomUserMap.get(strUserId);
                                adapter.addUser(objVO);
                            }
                        }
                        
                        // A current user with role below 1 gets adding disabled. Role 1 or higher,
                        // or no current user found, enables it.
                        if (currentUser != null && currentUser.getRole() < 1)
                        {
                            adapter.setAddDisabled(true);
                        }
                        else
                        {
                            adapter.setAddDisabled(false);
                        }
                        // The adapter is notified once, after the rows, the current user and the
                        // placeholders are all in place.
                        adapter.addOwnerFirst(currentUser);
                        adapter.setCurrentUser(currentUser);
                        adapter.addPlaceholders();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
    
    private void initViews()
    {
        
        HeadView head = (HeadView)findViewById(R.id.title_ref);
        head.setHeadParams(1, this);
        head.setOnHeadClick(this);
        gridView = (EGridView)findViewById(R.id.room_photo_gridview);
        adapter = new RoomUserAdapter(this);
        // Registers this activity as the adapter's MemberActionListener, so the adapter calls
        // confirmRemove and onMembersChanged.
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        
        if (adapter == null || gridView == null)
        {
            return;
        }
        
        // A tap on the grid ends delete mode. The first event after a reset records the start
        // point, and ACTION_UP within 24 px on both axes counts as a tap. For example, down at
        // (100,100) and up at (120,90) is a tap, but up at (130,100) is not. ACTION_CANCEL only
        // resets. Returning false leaves the event unconsumed, so the grid still scrolls and
        // handles item clicks.
        gridView.setOnTouchListener(new View.OnTouchListener()
        {
            int down_X;
            
            int down_Y;
            
            boolean pressed = false;
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    pressed = false;
                }
                else if (!pressed)
                {
                    down_X = (int)event.getX();
                    down_Y = (int)event.getY();
                    pressed = true;
                }
                else
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // 判断是否单击，点击时X,Y的改变量不能超过一定范围
                        int up_X = (int)event.getX();
                        int up_Y = (int)event.getY();
                        if ((Math.abs(up_X - down_X) < 24) && (Math.abs(up_Y - down_Y) < 24))
                        {
                            boolean bDeleteMode = adapter.isDeleteMode();
                            
                            if (bDeleteMode)
                            {
                                adapter.setDeleteMode(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        pressed = false;
                    }
                    
                }
                return false;
            }
        });
    }
    
    private RoomUserVO currentUser;
    
    @Override
    public boolean confirmRemove(RoomUserVO r)
    {
        final List<String> userIDList = new ArrayList<String>();
        // Both the member's id and the room id are reduced by JidUtil.getUserName before the kick
        // request.
        userIDList.add(JidUtil.getUserName(r.getUserId()));
        try
        {
            EimCloud.getImService().getProxy().groupKickUsers(JidUtil.getUserName(r.getRoomId()), userIDList);
            // The loading dialog appears only after the request call returns, and a ROOM_USER_KICK
            // or ROOM_USER_KICKED event dismisses it. On RemoteException, message 2 carries no
            // obj, so the generic failure toast appears.
            handler.sendEmptyMessage(0);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
        // Returns false on every path.
        return false;
    }
    
    /**
     * Request code that onActivityResult matches to handle the person picker's reply.
     */
    public static final int REQUEST_SELECT_MEMBERS = 64;
    
    @Override
    public void onMembersChanged(ArrayList<RoomUserVO> mUserList)
    {
        // A null or empty list opens no picker.
        if (mUserList == null || mUserList.size() == 0)
        {
            return;
        }
        
        String ids = "";
        String strUser = "";
        String userId = "";
        // Builds a comma-separated list from the text before '@' in each non-empty user id, so
        // every id is expected to contain '@'. Example: "a@h" and "b@h" give "a,b," before
        // trimming.
        for (RoomUserVO vo : mUserList)
        {
            if (vo.getUserId() == null || "".equals(vo.getUserId()))
            {
                continue;
            }
            else
            {
                strUser = vo.getUserId();
                userId = strUser.substring(0, strUser.indexOf("@"));
                ids = ids + userId + ",";
            }
        }
        
        try
        {
            // Drops the trailing comma, so "a,b," becomes "a,b". When no id was collected,
            // lastIndexOf returns -1, substring throws, the catch swallows it and ids stays empty.
            ids = ids.substring(0, ids.lastIndexOf(","));
        }
        catch (Exception e)
        {
        }
        
        Intent intent = new Intent(GroupMembersActivity.this, PersonSelectActivity.class);
        // The current members' ids go to PersonSelectActivity as "selectedids", and the limit goes
        // as "maxcount".
        intent.putExtra("selectedids", ids);
        // The limit comes from the service config MAX_MEMBER_NUM with "100" as default. It stays
        // "100" if the remote call fails.
        String max = "100";
        try
        {
            max = EimCloud.getImService()
                .getProxy()
                .getUserConfig(EimCloudConfiguration.MAX_MEMBER_NUM, "100");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        int maxSelectCount = Integer.parseInt(max);
        intent.putExtra("maxcount", maxSelectCount);
        startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_SELECT_MEMBERS:
                // A request is sent only for a RESULT_OK reply with a non-empty "userIdList" while
                // the room is loaded. Otherwise nothing happens.
                if (resultCode == RESULT_OK)
                {
                    Bundle b = data.getExtras();
                    if (b != null)
                    {
                        ArrayList<String> personList = b.getStringArrayList("userIdList");
                        if (personList != null && personList.size() > 0 && room != null)
                        {
                            
                            try
                            {
                                // The loading dialog is shown before the request, and the
                                // ROOM_USER_ADDED event dismisses it. Any exception in this block
                                // dismisses it and posts an error toast instead.
                                handler.sendEmptyMessage(0);
                                String ids = "";
                                // Joins the non-empty ids with commas, so ["u1", "", "u2"] gives
                                // "u1,u2". The ids are sent as the picker returns them, while the
                                // room id is reduced by JidUtil.getUserName.
                                for (String userId : personList)
                                {
                                    if (userId != null && !"".equals(userId))
                                    {
                                        ids = ids + userId + ",";
                                    }
                                }
                                
                                try
                                {
                                    ids = ids.substring(0, ids.lastIndexOf(","));
                                }
                                catch (Exception e)
                                {
                                }
                                
                                EimCloud.getImService()
                                    .getProxy()
                                    .groupAddUsers(JidUtil.getUserName(room.getRoomId()), ids);
                                
                            }
                            catch (Exception e)
                            {
                                handler.sendEmptyMessage(1);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = "添加群成员异常";
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
                break;
            
        }
    }
    
}
