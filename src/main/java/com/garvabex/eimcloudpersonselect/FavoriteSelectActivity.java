/*
 * Lets the user tick contacts from their favorites list and returns the ticked user ids to the
 * caller as one comma-separated string. onCreate wires the views, builds the
 * FavoriteContactsSelectAdapter, starts a background load of favorites, and then reads the intent
 * extras into that adapter, so the adapter must exist before getIntentExt runs. The adapter's
 * selected-user map is the state the rest of the screen shares: the count label, the collapsible
 * grid of selected people and both exit paths all read it. Work done off the main thread is passed
 * back through mHandler before it touches any view.
 */
package com.garvabex.eimcloudpersonselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.FavoriteContactsSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.FavoriteSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedPersonAdapter;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 收藏人员选择 Activity<br>
 */
public class FavoriteSelectActivity extends BaseActivity {
    /**
     * Created in initData; it owns the map of currently selected user ids that the label, the grid
     * and the result all read and edit.
     */
    FavoriteContactsSelectAdapter mFavoriteAdapter;

    /**
     * Initial, empty backing list handed to the adapter; the loaded favorites later replace it
     * through setData.
     */
    private ArrayList<Object> mFavoriteList;

    ListView mFavoriteListView;

    /**
     * Reused across loads: it is cleared and refilled on the loader thread, then handed to the
     * adapter on the main thread.
     */
    List<FavoriteVO> mList;

    /** 输入人数的最大值 */
    private int maxCount;

    /** 当前人数 */
    private int currentCount;

    /** maxCount传递参数 */
    public static final String PARAM_MAXCOUNT = "maxcount";

    /** oldselectedusers传递过来的参数 */
    public static final String PARAM_OLDSELECTEDPERSON = "oldselectedusers";

    /** selectedusers传递过来的参数 */
    public static final String PARAM_SELECTEDPERSON = "selectedusers";

    /**
     * 当用户点击done按钮时，返回给父类的KEY
     */
    public static final String RESULT_ACTION = "action";

    /**
     * 当用户选择完成时，用户id均放在此key下
     */
    public static final String RESULT_USERS = "users";

    /**
     * 调用方传入的原已选用户
     */
    private HashMap<String, Boolean> oldSelected = new HashMap<String, Boolean>();

    /**
     * True while the selected-people panel is expanded; only showSelectedPanel and
     * hideSelectedPanel change it.
     */
    boolean selectedToggle = false;

    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_select_list_layout);
        registerEvent();
        // Order matters here: initView finds the list view that initData attaches the adapter to,
        // and getIntentExt writes into the adapter that initData creates.
        initView();
        initData();
        // The loaded list is posted to mHandler, so it is applied only after onCreate returns,
        // after getIntentExt has already filled in the preselected ids.
        loadData();
        getIntentExt();
    }

    /**
     * <功能描述> 初始化view控件<br>
     * 
     */
    public void initView() {
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);
        mFavoriteListView = (ListView) findViewById(R.id.favorite_listview);
    }

    /**
     * 获得intent传递过来的数据
     */
    public void getIntentExt() {
        // 获取当前的intent对象
        Bundle bundle = this.getIntent().getExtras();
        // Without this extra maxCount stays 0, and the label shows (n/0).
        if (bundle.containsKey(PARAM_MAXCOUNT)) {
            maxCount = (Integer) bundle.get(PARAM_MAXCOUNT);
        }
        // 初始化已经选择的联系人ID
        String ids = bundle.getString(PARAM_OLDSELECTEDPERSON);
        if (null != ids) {
            String[] strs = ids.split(",");
            for (String x : strs) {
                // Blank entries from doubled or trailing commas are skipped, but kept entries are
                // stored untrimmed: "a,,b," yields keys a and b, while " a" keeps its leading
                // space.
                if (null != x && !"".equals(x.trim())) {
                    // Ids the caller marks as already chosen; they go to the adapter below, apart
                    // from the editable selection.
                    oldSelected.put(x, true);
                }
            }
        }
        // 初始化已经选择的联系人ID
        String selectedIds = bundle.getString(PARAM_SELECTEDPERSON);
        if (null != selectedIds) {
            String[] selectedStrs = selectedIds.split(",");
            for (String x : selectedStrs) {
                if (null != x && !"".equals(x.trim())) {
                    // Preselected ids go straight into the adapter's live selection, so they count
                    // toward currentCount and are part of the returned result.
                    mFavoriteAdapter.getSelectedUsers().put(x, true);
                }
            }
        }
        bundle.containsKey("OTHER_APP_KEY");
        // 初始化
        mFavoriteAdapter.setOldSelected(oldSelected);
        mFavoriteAdapter.setMaxCount(maxCount);
        mFavoriteAdapter.setListener(adapterListener);
        // 初始化已选择的用户数显示
        selectTv = (TextView) findViewById(R.id.selected_tv);
        // Example: selectedusers "u1,u2" with maxcount 5 shows the tips text followed by (2/5).
        currentCount = mFavoriteAdapter.getSelectedUsers().size();
        selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount + ")");
        // 初始化确认按钮
        confirmBtn = (Button) findViewById(R.id.select_confirm_btn);
        confirmBtn.setOnClickListener(confirmListener);
        // 初始化{已选择人员}容器
        View selectedView = findViewById(R.id.selected_panel);
        selectedView.setOnClickListener(toggleSelectedListener);
        selectedGrid = (GridView) findViewById(R.id.selected_users_grid);
        // The grid lists the selected ids and removes one when it is tapped; it stays empty until
        // showSelectedPanel fills it.
        selectedAdapter = new SelectedPersonAdapter(getLayoutInflater());
        selectedGrid.setAdapter(selectedAdapter);
        selectedGrid.setOnItemClickListener(selectedRemoveListener);

        // 反显已选信息
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mFavoriteAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化adapter对象
     */
    public void initData() {
        if (mFavoriteList == null) {
            mFavoriteList = new ArrayList<Object>();
        }

        mFavoriteAdapter = new FavoriteContactsSelectAdapter(this, mFavoriteList, mHandler);
        mFavoriteListView.setAdapter(mFavoriteAdapter);

        mFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a row is forwarded to that row's checkbox, so every selection
                // change and limit check goes through the checkbox handling in the adapter.
                FavoriteSelectAdapter.HolderView holder = (FavoriteSelectAdapter.HolderView) view.getTag();
                holder.getCb().performClick();
            }
        });
    }

    /**
     * 加载信息的通用方法
     */
    public void loadData() {
        new Thread() {
            @Override
            public void run() {
                // Runs on the new thread, which keeps the database read off the UI thread.
                List<FavoriteVO> tempList = FavoriteDAO.getFavoriteListExcept();
                if (mList != null) {
                    mList.clear();
                }
                else {
                    mList = new ArrayList<FavoriteVO>();
                }
                if (tempList != null) {
                    mList.addAll(tempList);
                }
                // Setting the adapter data and redrawing happen on the main thread, because the
                // list view may only be touched there.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mFavoriteAdapter.setData(mList);
                        mFavoriteAdapter.notifyDataSetChanged();

                    }
                });
            }
        }.start();

    }

    // ////////////////////判断人数是否选择多于 最大数////////////////////////////////////////////////////

    private FavoriteContactsSelectAdapter.OnUserSelectChangedListener adapterListener = new FavoriteContactsSelectAdapter.OnUserSelectChangedListener() {
        @Override
        public void onSelectedUserCountChanged(int count) {
            // Ignores the count argument and recounts the selected map, so the label matches the
            // ids that will be returned.
            currentCount = mFavoriteAdapter.getSelectedUsers().size();
            // Posted so the label update runs on the UI thread, whatever thread calls the
            // listener.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount
                            + ")");
                }
            });
        }

        @Override
        public void onSelectCountOverflow() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // maxCount is the limit read from the intent; the toast shows it to the user.
                    ToastUtils.showShortToast("已选人数超过" + maxCount);
                }
            });
        }
    };

    // ///////////////////////////////////确定点击事件////////////////////////////////////////////////////////////
    // 事件处理
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setConfirmResult();
            FavoriteSelectActivity.this.finish();
        }
    };

    /**
     * 响应用户点击done按钮
     */
    private void setConfirmResult() {
        // Each id gets a trailing comma: the selection {a, b} becomes "a,b," in HashMap iteration
        // order, not tap order, and an empty selection becomes an empty string.
        Set<String> selectedKeys = mFavoriteAdapter.getSelectedUsers().keySet();
        Intent data = new Intent();
        String ids = "";
        for (String x : selectedKeys) {
            ids += x + ",";
        }
        data.putExtra(RESULT_USERS, ids);
        // This action extra tells the caller the result came from the confirm button; the back
        // path sends only the users extra.
        data.putExtra(RESULT_ACTION, "confirm");
        this.setResult(BaseActivity.RESULT_OK, data);
    }

    // //////////////////////////////// 隐藏/显示{已选择用户}容器 /////////////////////////////////////////////////////////

    void hideSelectedPanel() {
        findViewById(R.id.favorite_listview).setVisibility(View.VISIBLE);
        findViewById(R.id.selected_user_panel).setVisibility(View.GONE);

        // Collapsed state: the favorites list is visible and the selected bar is pinned to the
        // bottom of the parent layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.selected_panel).setLayoutParams(params);

        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.uparrow);

        selectedToggle = false;
    }

    // 显示

    void showSelectedPanel() {
        findViewById(R.id.favorite_listview).setVisibility(View.GONE);
        findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Expanded state: the list is hidden and the bar moves directly under the title, so the
        // selected grid can take the freed space.
        params.addRule(RelativeLayout.BELOW, R.id.title_ref);
        findViewById(R.id.selected_panel).setLayoutParams(params);

        // The grid gets a fresh copy of the selected ids each time the panel opens; it is not
        // refreshed while collapsed.
        Set<String> selectedKeys = mFavoriteAdapter.getSelectedUsers().keySet();
        List<Object> data = new ArrayList<Object>();

        data.addAll(selectedKeys);
        selectedAdapter.changeData(data);
        selectedAdapter.notifyDataSetChanged();

        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.downarrow);

        selectedToggle = true;
    }

    // ///////////////{已选择用户}操作方法和监听事件 //////////////////////////

    // 隐藏显示点击事件
    View.OnClickListener toggleSelectedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The toggle flag decides which way the panel flips, and each method sets the flag to
            // its own state.
            if (selectedToggle) {
                hideSelectedPanel();
            }
            else {
                showSelectedPanel();
            }
        }
    };

    /**
     * 点中的用户名靠右面的图标，移除的同时，取消adapter显示的对勾
     */
    private AdapterView.OnItemClickListener selectedRemoveListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 从选中过的个人中移除
            String removeKey = selectedAdapter.getItem(position).toString();
            if (removeKey != null) {
                // Unselecting through the adapter updates its map, and notifying it clears the
                // matching tick in the favorites list as well.
                mFavoriteAdapter.unselectPerson(removeKey);
                mFavoriteAdapter.notifyDataSetChanged();
                Set<String> selectedKeys = mFavoriteAdapter.getSelectedUsers().keySet();

                List<Object> data = new ArrayList<Object>();

                for (String x : selectedKeys) {
                    data.add(x);
                }
                selectedAdapter.changeData(data);
                selectedAdapter.notifyDataSetChanged();
                // Removing the last selected person collapses the panel back to the favorites
                // list.
                if (data.size() == 0) {
                    hideSelectedPanel();
                }
            }
        }
    };

    // 已经选择的人容器
    SelectedPersonAdapter selectedAdapter;

    // ///////////////////////标题设置开始///////////////////////////////////////////////////////////////////////////////////////////
    HeadView headView;

    TextView titleTv;

    Button confirmBtn;

    TextView selectTv;

    GridView selectedGrid;

    @Override
    public void initCenterTv(TextView tv) {
        titleTv = tv;
        // The title is set before calling super.
        titleTv.setText("请选择联系人");
        super.initCenterTv(tv);
    }

    @Override
    public void OnLeftBtnClick(View v) {
        // The left header button behaves like the back key: it returns the selection without the
        // action extra, then finishes.
        setResult();
        finish();
    }

    /**
     * 响应用户点击back键
     */
    private void setResult() {
        // Builds the same "id1,id2," string as setConfirmResult, but with no action extra, so the
        // caller can tell a back exit from a confirm.
        Set<String> selectedKeys = mFavoriteAdapter.getSelectedUsers().keySet();
        Intent data = new Intent();
        String ids = "";
        for (String x : selectedKeys) {
            ids += x + ",";
        }
        data.putExtra(RESULT_USERS, ids);
        this.setResult(BaseActivity.RESULT_OK, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeat events from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult();
            finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish(); 0 gives the screen shown next no enter
        // animation, and BaseActivity supplies the exit animation.
        super.finish();
        // 退出的效果
        overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());

    }

}
