/*
 * Lets the user pick people from the favourite contacts list. The list is loaded on a worker
 * thread and applied to favoriteAdapter through the main-thread handler. Selection lives in the
 * adapter's map of user ids, seeded from the caller's extras in initSelection. The count listener
 * posts label and limit-toast updates to the handler. The bottom panel expands into a grid of the
 * chosen ids, where a tap deselects one. Both back and confirm finish with the ids joined by
 * commas, and confirm also adds an action of "confirm".
 */
package com.garvabex.eimcloud.sdk.ui.personselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.FavoriteSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedUserAdapter;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 人员选择，常用联系人选择
 */
public class FavoriteSelectActivity extends BaseActivity {
    /**
     * The same extra keys as the department screen, so a caller can pass the same Intent extras to
     * either screen.
     */
    public static final String EXTRA_OLD_SELECTED_USERS = "oldselectedusers";
    public static final String EXTRA_SELECTED_USERS = "selectedusers";
    public static final String EXTRA_MAX_COUNT = "maxcount";
    public static final String EXTRA_USERS = "users";
    public static final String EXTRA_ACTION = "action";
    // 头部
    HeadView headView;
    // 已选人数
    TextView selectedCountText;
    /**
     * Found and wired in initSelection.
     */
    Button confirmButton;
    // 已选面板
    GridView selectedUsersGrid;
    // 中间标题TextView
    TextView centerTitleText;
    // 已选面板头像GridView适配器
    SelectedUserAdapter selectedUserAdapter;
    // 右侧面板list view ，常用联系人 用户列表
    ListView favoriteListView;
    // 常用联系人 用户ListView adapter
    FavoriteSelectAdapter favoriteAdapter;
    // 数据来源
    // 常用联系人 用户列表
    List<FavoriteVO> favorites;
    // 绑定的数据
    private ArrayList<Object> cachedItems;
    // 允许选中的数目
    private int maxCount;
    // 选中的人数
    private int selectedCount;
    // 已存在的选中人员
    private HashMap<String, Boolean> oldSelectedUserMap = new HashMap<String, Boolean>();
    // 判断已选是否展开
    boolean selectedPanelExpanded = false;
    // 用于重新绘制
    Handler handler = new Handler();

    /** 选中用户改变，显示人员选择变动后的人数 */
    private FavoriteSelectAdapter.SelectCountListener selectionListener = new FavoriteSelectAdapter.SelectCountListener() {
        @Override
        public void onSelectionChanged(int count) {
            // The count argument is ignored; the size of the adapter's map is read instead, and
            // the label update is posted so it runs on the main thread.
            selectedCount = favoriteAdapter.getSelectedUserNames().size();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectedCountText.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");
                }
            });
        }

        @Override
        public void onLimitReached() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the department screen, the message text is built inline from
                    // maxCount.
                    ToastUtils.showShortToast("已选人数超过" + maxCount);
                }
            });
        }
    };
    /** 完成 */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The result is set before finish() so that the caller receives it.
            setConfirmResult();
            finish();
        }
    };
    /** 点击已选 */
    View.OnClickListener selectedPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedPanelExpanded) {
                showListPanel();
            } else {
                showSelectedPanel();
            }
        }
    };
    /** 点击gridview成员删除 */
    private AdapterView.OnItemClickListener selectedUserClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid items are id strings copied from the adapter's selection map.
            String userId = selectedUserAdapter.getItem(position).toString();
            if (userId != null) {

                // 从列表中移除选中
                favoriteAdapter.removeSelectedUser(userId);
                // 刷新列表数据
                favoriteAdapter.notifyDataSetChanged();

                // 刷新已选数据
                Set<String> users = favoriteAdapter.getSelectedUserNames().keySet();
                List<Object> data = new ArrayList<Object>();
                for (String user : users) {
                    data.add(user);
                }

                // 重新设置数据并刷新gridview
                selectedUserAdapter.setData(data);
                selectedUserAdapter.notifyDataSetChanged();
                // An empty grid collapses back to the favourites list.
                if (data.size() == 0) {
                    showListPanel();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadFavorites runs before initSelection, but its adapter update is posted to the main
        // thread, so it lands after onCreate has seeded the selection.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_select_list_layout);
        // 注册前一页面发来的事件
        registerEvent();
        // 初始化View及Adapter
        initViews();
        initAdapters();
        // 加载常用联系人
        loadFavorites();
        // 初始化选择
        initSelection();
    }

    /**
     * 初始化View及相关listener
     */
    public void initViews() {
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);

        // 右侧面板list view
        favoriteListView = (ListView) findViewById(R.id.favorite_listview);
    }

    /**
     * 选择项初始化
     */
    public void initSelection() {
        Bundle extras = getIntent().getExtras();
        // *************maxcount************
        // 从调用保存RESPONSE传过来的参数
        if (extras.containsKey(EXTRA_MAX_COUNT)) {
            // maxCount has no initializer, so without this extra the limit passed to the adapter
            // is 0.
            maxCount = (Integer) extras.get(EXTRA_MAX_COUNT);
        }
        // *************oldselectedusers************
        String userStr = extras.getString(EXTRA_OLD_SELECTED_USERS);
        if (userStr != null) {
            String[] users = userStr.split(",");
            for (String user : users) {
                if (user != null && !"".equals(user.trim())) {
                    oldSelectedUserMap.put(user, true);
                }
            }
        }
        // *************selectedusers************
        userStr = extras.getString(EXTRA_SELECTED_USERS);
        // Only null is checked here; blank entries are still skipped inside the loop, and kept
        // entries are not trimmed.
        if (userStr != null) {
            String[] users = userStr.split(",");
            for (String user : users) {
                if (user != null && !"".equals(user.trim())) {
                    favoriteAdapter.getSelectedUserNames().put(user, true);
                }
            }
        }
        // *************other intent************
        if (extras.containsKey("OTHER_APP_KEY")) {
        }
        // 设置已选人数
        favoriteAdapter.setOldSelected(oldSelectedUserMap);
        favoriteAdapter.setMaxCount(maxCount);
        favoriteAdapter.setCountListener(selectionListener);
        selectedCountText = (TextView) findViewById(R.id.selected_tv);
        selectedCount = favoriteAdapter.getSelectedUserNames().size();
        // For example, two preselected ids with a limit of 10 show "(2/10)" after the label.
        selectedCountText.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");

        // 完成按钮
        confirmButton = (Button) findViewById(R.id.select_confirm_btn);
        confirmButton.setOnClickListener(confirmClickListener);

        // 左下角已选区域
        View selectedView = findViewById(R.id.selected_panel);
        selectedView.setOnClickListener(selectedPanelClickListener);
        selectedUsersGrid = (GridView) findViewById(R.id.selected_users_grid);
        selectedUserAdapter = new SelectedUserAdapter(getLayoutInflater());
        selectedUsersGrid.setAdapter(selectedUserAdapter);
        selectedUsersGrid.setOnItemClickListener(selectedUserClickListener);

        // 刷新当前页面状态
        handler.post(new Runnable() {
            @Override
            public void run() {
                favoriteAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化程序使用的adpter
     */
    public void initAdapters() {
        //绘制点击Person前一页面的已选列表
        if (cachedItems == null) {
            cachedItems = new ArrayList<Object>();
        }

        // Favorite 常用联系人列表adpter初始化
        favoriteAdapter = new FavoriteSelectAdapter(this, cachedItems, handler);
        favoriteListView.setAdapter(favoriteAdapter);
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the row tap to the row's checkbox, so selection and the limit check go
                // through the adapter.
                FavoriteSelectAdapter.FavoriteViewHolder viewHolder = (FavoriteSelectAdapter.FavoriteViewHolder) view.getTag();
                viewHolder.getCheckBox().performClick();
            }
        });
    }

    /**
     * 加载常用联系人数据
     */
    public void loadFavorites() {
        new Thread() {
            @Override
            public void run() {
                // Queried off the main thread; a null result leaves the favourites list empty.
                List<FavoriteVO> tempList = FavoriteDAO.getFavoriteListExcept();
                if (favorites != null) {
                    favorites.clear();
                } else {
                    favorites = new ArrayList<FavoriteVO>();
                }
                if (tempList != null) {
                    favorites.addAll(tempList);
                }
                // 刷新UI主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives the same list instance that later reloads clear and
                        // refill.
                        favoriteAdapter.setFavorites(favorites);
                        favoriteAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * 设置确定时的返回值
     */
    private void setConfirmResult() {
        // Joins ids with a trailing comma in the map's key order; for example, {u1} gives "u1,",
        // and no selection gives "".
        Set<String> keys = favoriteAdapter.getSelectedUserNames().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys) {
            users += key + ",";
        }
        data.putExtra(EXTRA_USERS, users);
        // Only the confirm path adds this action, which lets the caller tell confirm from back.
        data.putExtra(EXTRA_ACTION, "confirm");
        setResult(RESULT_OK, data);
    }

    /**
     * 显示常用联系人列表区域
     */
    void showListPanel() {
        // There is no breadcrumb here, so collapsing only swaps the list and grid and re-anchors
        // the panel to the bottom.
        findViewById(R.id.favorite_listview).setVisibility(View.VISIBLE);
        findViewById(R.id.selected_user_panel).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.selected_panel).setLayoutParams(params);
        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.uparrow);
        selectedPanelExpanded = false;
    }

    /**
     * 显示已选区域
     */
    void showSelectedPanel() {
        // Expanding hides the list and moves the panel below the header before the grid is filled.
        findViewById(R.id.favorite_listview).setVisibility(View.GONE);
        findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_ref);
        findViewById(R.id.selected_panel).setLayoutParams(params);

        // 设置选中数据
        Set<String> users = favoriteAdapter.getSelectedUserNames().keySet();
        List<Object> data = new ArrayList<Object>();
        data.addAll(users);
        selectedUserAdapter.setData(data);
        selectedUserAdapter.notifyDataSetChanged();

        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.downarrow);
        selectedPanelExpanded = true;
    }

    // 初始化标题
    @Override
    public void initCenterTv(TextView cTv) {
        centerTitleText = cTv;
        centerTitleText.setText("请选择联系人");
        super.initCenterTv(cTv);
    }

    /**
     * 左侧返回按钮，点击时的事件
     *
     * @param view 返回按钮View
     */
    @Override
    public void OnLeftBtnClick(View view) {
        // 退出当前页面
        setCancelResult();
        // The header back button always leaves this screen after the cancel result is set, because
        // there is no navigation stack to pop.
        finish();
    }

    /**
     * 设置取消时的返回值
     */
    private void setCancelResult() {
        Set<String> keys = favoriteAdapter.getSelectedUserNames().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys) {
            users += key + ",";
        }
        data.putExtra(EXTRA_USERS, users);
        // Also RESULT_OK, carrying the current selection but no action extra.
        setResult(RESULT_OK, data);
    }

    /**
     * 设置手机返回键的事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first key-down of a back press is handled, and it finishes the screen just as
        // the header button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 退出当前页面
            setCancelResult();
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 当用户点击退出activity
     */
    @Override
    public void finish() {
        super.finish();
        // Leaves with no enter animation and the base activity's exit animation.
        overridePendingTransition(0, getAnimActivityToBottom());
    }
}
