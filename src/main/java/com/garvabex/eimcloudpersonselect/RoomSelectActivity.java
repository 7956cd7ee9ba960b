/*
 * Lets the user pick people by browsing rooms from the local database, opening a room's member
 * list and returning the chosen user names as one comma-joined string in the result Intent. The
 * adapter's selected-user map holds the selection: the counter label, the selected-users grid, the
 * over-limit check and the result all read it. Intent extras fill that map and a separate
 * oldSelected map of users fixed beforehand. A tapped room whose versions differ triggers a remote
 * refresh, and the later GROUP_REFRESH event either opens its members or bulk-selects a whole room
 * within maxCount. Background loads post their UI work to mHandler, which also shows and dismisses
 * the sync dialog.
 */
package com.garvabex.eimcloudpersonselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.RoomSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedPersonAdapter;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 1.title根据当前查看层级变化
 */
public class RoomSelectActivity extends BaseActivity
{
    /**
     * Extra with comma-separated user names fixed before this screen; they go into oldSelected and
     * are handed to the adapter, not into its selected-user map.
     */
    public static final String PARAM_OLDSELECTEDPERSON = "oldselectedusers";

    /**
     * Extra with comma-separated user names that start out selected; they go straight into the
     * adapter's selected-user map and count toward maxCount.
     */
    public static final String PARAM_SELECTEDPERSON = "selectedusers";
    
    /**
     * Extra for the selection limit; if it is absent, maxCount stays 0.
     */
    public static final String PARAM_MAXCOUNT = "maxcount";

    /**
     * Result extra: each selected name followed by a comma, e.g. "a,b,", or "" when nothing is
     * selected.
     */
    public static final String RESULT_USERS = "users";

    /**
     * Result extra set to "confirm" only when the confirm button closes the screen, so callers can
     * tell it apart from leaving with back.
     */
    public static final String RESULT_ACTION = "action";
    
    /**
     * START shows the sync dialog. It is public and mHandler is passed to the adapter, so messages
     * can come from there as well as from the room click.
     */
    public static final int LOAD_ROOM_MEMBER_START = 0x0010;
    
    private static final int LOAD_ROOM_MEMBER_SUCCESS = 0x0011;
    
    private CustomDialog mDialog;

    /**
     * layout shown when there are no rooms
     */
    private LinearLayout mNoRecordsLayout;

    /**
     * room listing (universal)
     */
    private ListView mListView;

    /**
     * room dataSouce
     */
    private ArrayList<Object> mRoomList;

    /**
     * room dataAdapter
     */
    private RoomSelectAdapter mRoomAdapter;

    /**
     * room userlistDB query results
     */
    protected List<RoomUserVO> mUserList;

    private int maxCount, currentCount;

    TextView titleTv, selectTv;

    /**
     * Keyed by user name. Whole-room selection skips these users and leaves them out of its limit
     * check.
     */
    private HashMap<String, Boolean> oldSelected = new HashMap<String, Boolean>();

    /**
     * START creates a fresh loading dialog each time; SUCCESS dismisses the latest one if one
     * exists.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case LOAD_ROOM_MEMBER_START:
                mDialog = new CustomDialog(RoomSelectActivity.this);
                mDialog.setLoadingText("正在同步群成员...");
                mDialog.show();
                break;
            case LOAD_ROOM_MEMBER_SUCCESS:
                if(mDialog != null)
                {
                    mDialog.dismiss();
                }
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * Room whose member refresh was requested by a tap; a GROUP_REFRESH for this ID opens its
     * member list.
     */
    private String mCurrentRoomID;
    
    /**
     * 判断当前处于哪个页面,用于点击back的时候处理逻辑
     */
    private boolean visitUsers = false;
    
    private RoomSelectAdapter.OnUserSelectChangedListener adapterListener = new RoomSelectAdapter.OnUserSelectChangedListener()
    {

        // The count argument is not used: the label is recomputed from the adapter's map, and the
        // update is posted because callers may not be on the UI thread.
        public void onSelectedUserCountChanged(int count)
        {
            currentCount = mRoomAdapter.getSelectedUsers().size();
            mHandler.post(new Runnable()
            {

                public void run()
                {
                    selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount
                            + ")");
                }
            });

        }

        public void onSelectCountOverflow()
        {
            mHandler.post(new Runnable()
            {

                public void run()
                {
                    ToastUtils.showShortToast("已选人数超过" + maxCount);
                }
            });
        }
    };
    
    /**
     * Set by the adapter when a whole room is chosen before its members are stored locally;
     * onEvent clears it when the GROUP_REFRESH for mSelectedRoomID arrives.
     */
    private boolean mIsLoadRoomNoMemberFlag = false;
    
    private RoomSelectAdapter.LoadRoomNoMemberListener memberListener = new RoomSelectAdapter.LoadRoomNoMemberListener()
    {

        public void setLoadRoomNoMember(String roomID)
        {
            mIsLoadRoomNoMemberFlag = true;
            mSelectedRoomID = roomID;
            
        }
        
    };
    
    private String mSelectedRoomID;
    
    private boolean mIsOtherAppKey = false;

    /**
     * Order matters: initView finds mListView before initValues attaches the adapter to it, and
     * the adapter must exist before the extras fill its selected map. The launching Intent is
     * expected to carry extras.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_select_list_layout);

        initView();
        initValues();

        registerEvent();

        Bundle b = this.getIntent().getExtras();
        if (b.containsKey(PARAM_MAXCOUNT))
        {
            // The cast through Integer means the extra must be stored as an int.
            maxCount = (Integer) b.get(PARAM_MAXCOUNT);
        }
        String userStr = b.getString(PARAM_OLDSELECTEDPERSON);
        if (userStr != null)
        {
            // Blank pieces are skipped but kept ones are not trimmed, e.g. "a,,b," gives a and b,
            // while "a, b" keeps " b" with its leading space.
            String[] users = userStr.split(",");
            for (String user : users)
            {
                if (user != null && !"".equals(user.trim()))
                {
                    oldSelected.put(user, true);
                }
            }
        }
        userStr = b.getString(PARAM_SELECTEDPERSON);
        if (userStr != null)
        {
            String[] users = userStr.split(",");
            for (String user : users)
            {
                if (user != null && !"".equals(user.trim()))
                {
                    mRoomAdapter.getSelectedUsers().put(user, true);
                }
            }
        }

        // Only the presence of this key is checked, not its value.
        if (b.containsKey("OTHER_APP_KEY"))
        {
            mIsOtherAppKey = true;
        }
        
        mRoomAdapter.setOldSelected(oldSelected);
        mRoomAdapter.setMaxCount(maxCount);
        mRoomAdapter.setListener(adapterListener);
        mRoomAdapter.setMemberListener(memberListener);
        
        selectTv = (TextView)findViewById(R.id.selected_tv);
        currentCount = mRoomAdapter.getSelectedUsers().size();
        // With 3 preselected users and a limit of 10, this shows the tips text followed by
        // "(3/10)".
        selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount + ")");

        confirmBtn = (Button)findViewById(R.id.select_confirm_btn);
        confirmBtn.setOnClickListener(confirmListener);

        //选择人员列表
        View selectedView = findViewById(R.id.selected_panel);
        selectedView.setOnClickListener(toggleSelectedListener);
        
        selectedGrid = (GridView)findViewById(R.id.selected_users_grid);
        selectedAdapter = new SelectedPersonAdapter(getLayoutInflater());
        selectedGrid.setAdapter(selectedAdapter);
        selectedGrid.setOnItemClickListener(selectedRemoveListener);
        
    }
    Button confirmBtn;

    private View.OnClickListener confirmListener = new View.OnClickListener()
    {

        public void onClick(View arg0)
        {
            setConfirmResult();
            finish();
        }

    };

    SelectedPersonAdapter selectedAdapter;

    GridView selectedGrid;

    boolean selectedToggle = false;//false为拉起，true为收起，点击选中人员栏时使用

    View.OnClickListener toggleSelectedListener = new View.OnClickListener()
    {

        public void onClick(View arg0)
        {
            if (selectedToggle)
            {
                hideSelectedPanel();
            }
            else
            {
                showSelectedPanel();
            }
        }

    };

    /**
     * clicking a selected user removes it from the selection
     */
    private AdapterView.OnItemClickListener selectedRemoveListener = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Grid items are the name keys copied from the selected map, so toString gives the key
            // to unselect.
            String userId = selectedAdapter.getItem(position).toString();
            if (userId != null)
            {
                mRoomAdapter.unselectPerson(userId);
                mRoomAdapter.notifyDataSetChanged();

                // The grid is rebuilt from the map after the removal, so its order follows the
                // map's key order. Removing the last user collapses the panel.
                Set<String> users = mRoomAdapter.getSelectedUsers().keySet();
                List<Object> data = new ArrayList<Object>();
                for (String user : users)
                {
                    data.add(user);
                }
                selectedAdapter.changeData(data);
                selectedAdapter.notifyDataSetChanged();

                if (data.size() == 0)
                {
                    hideSelectedPanel();
                }
            }
        }

    };

    /**
     * Restores the list and pins the selected bar to the bottom with an up arrow; the inverse of
     * showSelectedPanel.
     */
    void hideSelectedPanel()
    {
        
        findViewById(R.id.room_listview).setVisibility(View.VISIBLE);
        findViewById(R.id.selected_user_panel).setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.selected_panel).setLayoutParams(params);

        ImageView arrow = (ImageView)findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.uparrow);

        selectedToggle = false;
    }

    void showSelectedPanel()
    {
        findViewById(R.id.room_listview).setVisibility(View.GONE);
        findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_ref);
        findViewById(R.id.selected_panel).setLayoutParams(params);
        
        // The grid gets a snapshot of the map at opening time, and the remove listener refreshes
        // it later.
        Set<String> users = mRoomAdapter.getSelectedUsers().keySet();
        List<Object> data = new ArrayList<Object>();
        data.addAll(users);
        selectedAdapter.changeData(data);
        selectedAdapter.notifyDataSetChanged();

        ImageView arrow = (ImageView)findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.downarrow);

        selectedToggle = true;
    }

    @Override
    public void initRightIBtn(ImageButton ibtn)
    {

    }

    @Override
    public void OnLeftBtnClick(View v)
    {
        // Inside a room's member list, back returns to the room list, because loadAllRoomData
        // resets visitUsers. Otherwise the selection is returned without the confirm action.
        if(visitUsers)
        {
            loadAllRoomData();
        }
        else
        {
            setResult();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A repeat count of 0 means only the first press of a held key acts; the key is consumed
        // on both paths.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if(visitUsers)
            {
                loadAllRoomData();
            }
            else
            {
                setResult();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void setResult()
    {
        // Same result as setConfirmResult but without RESULT_ACTION, so leaving still hands back
        // the current selection.
        Set<String> keys = mRoomAdapter.getSelectedUsers().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys)
        {
            users += key + ",";
        }
        data.putExtra(RESULT_USERS, users);
        setResult(RESULT_OK, data);
        
    }
    
    private void setConfirmResult()
    {
        Set<String> keys = mRoomAdapter.getSelectedUsers().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys)
        {
            users += key + ",";
        }
        data.putExtra(RESULT_USERS, users);
        data.putExtra(RESULT_ACTION, "confirm");
        setResult(RESULT_OK, data);
    }

    @Override
    public void finish()
    {
        super.finish();
        // No enter animation; the exit animation comes from BaseActivity.
        overridePendingTransition(0, getAnimActivityToBottom());
    }

    private void initView()
    {
        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);
        
        mNoRecordsLayout = (LinearLayout) findViewById(R.id.noRecordsLayout);
        mListView = (ListView) findViewById(R.id.room_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list holds RoomVO items at room level and RoomUserVO items inside a room, so
                // the item type decides what a tap means.
                if (mRoomAdapter.getItem(position) instanceof RoomVO)
                {
                    RoomVO roomVO = (RoomVO)mRoomAdapter.getItem(position);
                    if (roomVO != null)
                    {
                        mCurrentRoomID = roomVO.getRoomId();
                        // Differing versions mean the stored members are stale. A remote refresh
                        // is requested, and onEvent opens the list when GROUP_REFRESH arrives. If
                        // the call throws, the dialog is dismissed at once and nothing opens.
                        if(roomVO.getNewVersion() != roomVO.getOldVersion())
                        {
                            mHandler.sendEmptyMessage(LOAD_ROOM_MEMBER_START);
                            try
                            {
                                EimCloud.getImService().getProxy().refreshRoom(roomVO.getRoomId(), roomVO.getOldVersion());
                            }
                            catch(RemoteException e)
                            {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(LOAD_ROOM_MEMBER_SUCCESS);
                            }
                        }
                        else
                        {
                            loadRoomUserData(roomVO.getRoomId());
                            // visitUsers is set before the async load finishes, so pressing back
                            // early still returns to the room level.
                            visitUsers = true;
                        }
                    }
                }
                else if (mRoomAdapter.getItem(position) instanceof RoomUserVO)
                {
                    // A member row tap is forwarded to its checkbox, so selection and limit checks
                    // stay inside the adapter's checkbox handling.
                    RoomSelectAdapter.HolderView viewHolder = (RoomSelectAdapter.HolderView) view.getTag();
                    viewHolder.getCb().performClick();
                }
            }
        });

    }

    protected void addRoom()
    {
        
    }

    private void initValues()
    {
        // mRoomList is shared by reference with the adapter and refilled in place by both loaders.
        if (mRoomList == null)
        {
            mRoomList = new ArrayList<Object>();
        }
        mRoomAdapter = new RoomSelectAdapter(this, mRoomList,mHandler);
        mListView.setAdapter(mRoomAdapter);
    }

    @Override
    public void initCenterTv(TextView cTv)
    {
        titleTv = cTv;
        cTv.setText("请选择群组");
        super.initCenterTv(cTv);
    }

    @Override
    public void initLeftBtn(ImageButton lBtn)
    {

    }

    @Override
    protected void onResume()
    {
        // Runs on every return to the screen, so the view always comes back at room level with
        // visitUsers reset.
        super.onResume();
        // refresh data
        loadAllRoomData();
    }

    private void loadAllRoomData()
    {
        ThreadUtil.runOnThread("RoomSelect-loadAllRoom", new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on a worker thread; only the UI updates are posted back. A null result
                // leaves the list contents unchanged, though the title is still reset.
                final ArrayList<RoomVO> result = RoomDAO.getRoomList(1);
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        visitUsers = false;
                        titleTv.setText("请选择群组");
                        if (result != null)
                        {
                            ArrayList<RoomVO> tempList = result;
                            mRoomList.clear();
                            mRoomList.addAll(tempList);

                            // The list is never null here; an empty result shows the no-records
                            // layout instead of the list.
                            if (mRoomList != null && mRoomList.size() > 0)
                            {
                                mListView.setVisibility(View.VISIBLE);
                                mNoRecordsLayout.setVisibility(View.GONE);
                                mRoomAdapter.setData(mRoomList);
                            }
                            else
                            {
                                mNoRecordsLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    private void loadRoomUserData(final String roomId)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // mUserList is written on this thread and read inside the posted runnable, so the
                // list swap happens on the handler's thread.
                mUserList = RoomUserDAO.getRoomUserList(roomId);
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        titleTv.setText("请选择群成员");
                        mRoomList.clear();
                        mRoomList.addAll(mUserList);
                        mRoomAdapter.setData(mRoomList);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onEvent(Object obj)
    {
        // The event result is cast to a room ID string before the type is checked, so every event
        // delivered here must carry one.
        BaseEvent event = (BaseEvent)obj;
        String roomId = (String)event.getResult();
        if(event.getType().equals(EventType.GROUP_REFRESH))
        {
            // Two paths: a pending whole-room selection for this room adds its members, and
            // otherwise a refresh of the tapped room opens its member list.
            if(mIsLoadRoomNoMemberFlag && mSelectedRoomID != null && mSelectedRoomID.equals(roomId))
            {
                if(mSelectedRoomID != null && mSelectedRoomID.equals(roomId))
                {
                    mIsLoadRoomNoMemberFlag = false;
                    // This database query runs on the thread that delivers the event; only the
                    // selection update is posted.
                    final ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(mSelectedRoomID);//查询群成员
                    mHandler.post(new Runnable()
                    {
                    @Override
                    public void run()
                    {
                    // Counts members who would be newly added, e.g. a 5-member room with 1 in
                    // oldSelected and 1 already selected gives addCount 3. With 6 selected and
                    // maxCount 10, 6 + 3 = 9 is within the limit, so all 3 are added.
                    int addCount = 0;
                    for(RoomUserVO user: users)
                    {
                        boolean notContainOldKey = !oldSelected.containsKey(JidUtil.getUserName(user.getUserId()));
                        if(notContainOldKey && !mRoomAdapter.getSelectedUsers().containsKey(JidUtil.getUserName(user.getUserId())))
                        {
                            addCount++;
                        }
                    }
                    if(mRoomAdapter.getSelectedUsers().size() + addCount <= maxCount)//当前已经选中的加上当前群要选中的小于最大值
                    {
                        for(RoomUserVO user: users)
                        {
                            if(!oldSelected.containsKey(JidUtil.getUserName(user.getUserId())) && !mRoomAdapter.getSelectedUsers().containsKey(JidUtil.getUserName(user.getUserId())))
                            {
                                mRoomAdapter.getSelectedUsers().put(JidUtil.getUserName(user.getUserId()), true);
                            }
                        }
                        // Reloading the rooms redraws the list so the room's selection state
                        // shows.
                        loadAllRoomData();//选中
                    }
                    else
                    {
                        // Over the limit, nothing is added: the room's selected mark is dropped
                        // and the overflow toast is shown.
                        mRoomAdapter.getSelectRooms().remove(mSelectedRoomID);
                        if (adapterListener != null)
                        {
                            adapterListener.onSelectCountOverflow();
                        }
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mRoomAdapter.notifyDataSetChanged();//已选人数超过最大值 重新loadadata
                            }
                        });
                    }
                    if (adapterListener != null)
                    {
                        // The listener ignores the passed count and recounts from the selected
                        // map.
                        adapterListener.onSelectedUserCountChanged(oldSelected.size() + mRoomAdapter.getSelectedUsers().size());
                    }
                    }
                    });
                }
            }
            else
            {
                if(roomId.equals(mCurrentRoomID))
                {
                    loadRoomUserData(mCurrentRoomID);
                    visitUsers = true;
                }
            }
            // Sent for every GROUP_REFRESH on either path, so the sync dialog closes even if the
            // room is neither selected nor tapped.
            mHandler.sendEmptyMessage(LOAD_ROOM_MEMBER_SUCCESS);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerEvent in onCreate, so events stop after destruction.
        unRegisterEvent();
    }
    
}
