/*
 * Lets the user pick people by browsing departments. The root view lists favourite departments,
 * and tapping a department loads its users and child departments on a background thread and pushes
 * it onto departmentStack, which feeds the breadcrumb bar. The selection lives in
 * departmentAdapter's map of user ids, and its listener keeps the count label current. The bottom
 * panel can expand into a grid of the chosen ids, where a tap removes one. Back pops the stack,
 * and at the root it finishes with the ids joined by commas; confirm does the same and also adds
 * an action of "confirm".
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
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDepartmentDAO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentPersonAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentStackAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentUserSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedUserAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 人员选择，编组选择
 *
 */
public class DepartmentSelectActivity extends BaseActivity {
    /**
     * Keys shared with the caller: the two selected-user keys are read as comma-separated id
     * strings and maxcount as an Integer, while users and action are written into the result
     * Intent.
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
     * Found and wired in initSelection, not initViews, so it is null until that method runs.
     */
    Button confirmButton;
    // 已选面板
    GridView selectedUsersGrid;
    // 中间标题TextView
    TextView centerTitleText;
    // 已选面板头像GridView适配器
    SelectedUserAdapter selectedUserAdapter;
    // 面包屑View，查询一级ListView
    View naviDeptView;
    // 面包屑ListView
    HorizontalListView departmentListView;
    // 查询一级ListView
    ListView favoriteListView;
    // 查询一级部门、用户ListView adapter
    DepartmentPersonAdapter departmentAdapter;
    // 查询二级面包屑ListView adapter
    DepartmentStackAdapter breadcrumbAdapter;
    // 数据来源
    // 面包屑栈
    List<DepartmentVO> departmentStack = new ArrayList<DepartmentVO>();
    // 收藏部门
    List<Object> favoriteDepartments;
    // 当前查询部门Id
    String currentDepartmentId = null;
    // 绑定的数据
    private ArrayList<Object> cachedItems;
    // 选中的人数
    private int selectedCount;
    // 允许选中的数目
    private int maxCount = 100;
    // 已存在的选中人员
    private HashMap<String, Boolean> oldSelectedUserMap = new HashMap<String, Boolean>();
    // 判断已选是否展开
    boolean selectedPanelExpanded = false;
    // 是否再根节点
    private boolean atRoot = true;
    // 用于重新绘制
    Handler handler = new Handler();

    /** 完成 */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The result must be set before finish(), or the caller would not receive the selected
            // ids.
            setConfirmResult();
            finish();
        }
    };
    /** 点击已选 */
    View.OnClickListener selectedPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same panel toggles between the expanded grid of selected ids and the department
            // list; selectedPanelExpanded records which one is showing.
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
            // Grid items are the user id strings that showSelectedPanel copied from the adapter's
            // selection map.
            Object obj = selectedUserAdapter.getItem(position);
            if (obj != null) {
                String userId = (String) obj;
                // 从列表中移除选中
                departmentAdapter.deselectUser(userId);
                // 刷新列表数据
                departmentAdapter.notifyDataSetChanged();

                // 刷新已选数据
                Set<String> users = departmentAdapter.getSelectedUserIds().keySet();
                // Rebuilt from the adapter's map after the removal, so the grid shows exactly the
                // ids still selected.
                List<Object> data = new ArrayList<Object>();
                for (String user : users) {
                    data.add(user);
                }

                // 重新设置数据并刷新gridview
                selectedUserAdapter.setData(data);
                selectedUserAdapter.notifyDataSetChanged();

                // Once the last id is removed the empty grid is collapsed and the department list
                // comes back.
                if (data.size() == 0) {
                    showListPanel();
                }
            }
        }
    };
    /** * 点击面包屑列表条目事件 */
    private AdapterView.OnItemClickListener breadcrumbClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the last crumb (the current department) does nothing; for example, with the
            // stack [A, B, C], tapping position 0 removes C and B and reopens A.
            if (position < departmentStack.size() - 1) {
                //移除栈中 当前位置之后的部门
                while (position < departmentStack.size() - 1) {
                    // Always removing index position + 1 works because each removal shifts the
                    // later entries down one place.
                    departmentStack.remove(position + 1);
                }
                //重新加载该层部门下的部门或人员
                openDepartment(departmentStack.get(position));
            }
        }
    };
    /** 选中人数改变，显示人员选择变动后的人数 */
    private DepartmentPersonAdapter.SelectionListener selectionListener = new DepartmentPersonAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(int count) {
            // The count comes from the adapter, so the label always matches its selection map.
            selectedCount = count;
            // 文字展示已选择人数
            selectedCountText.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");
        }

        @Override
        public void onLimitReached() {
            // The localized message takes maxCount as its format argument.
            ToastUtils.showShortToast(String.format(getString(R.string.select_person_overflow), maxCount));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: initViews finds favoriteListView, which initAdapters then binds,
        // and initSelection needs departmentAdapter to exist before it can put the preselected ids
        // into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_depart_select_list_layout);
        // 注册前一页面发来的事件
        registerEvent();
        // 初始化View及Adapter
        initViews();
        initAdapters();
        // 初始化选择
        initSelection();
        // 加载常用部门
        loadFavorites();
    }

    /**
     * 初始化View及相关listener
     */
    public void initViews() {
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);

        // 初始化面包屑显示层
        naviDeptView = findViewById(R.id.navi_dept);
        // 默认隐藏面包屑层
        naviDeptView.setVisibility(View.GONE);

        // 右侧面板list view
        favoriteListView = (ListView) findViewById(R.id.favorite_listview);
        // Rows hold three kinds of object, and each is handled by its type: departments are
        // opened, favourites are converted and opened, and users are toggled.
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = departmentAdapter.getItem(position);
                if (obj instanceof DepartmentVO) {
                    // 当前读取部门
                    if (departmentStack.size() > 0) {
                        // Saves the scroll position of the department being left, so that
                        // reopening it from the stack restores the position through
                        // loadDepartment.
                        departmentStack.get(departmentStack.size() - 1).setFirstVisiblePosition(favoriteListView.getFirstVisiblePosition());
                    }
                    openDepartment((DepartmentVO) obj);
                } else if (obj instanceof FavoriteDepartmentVO) {
                    // A favourite has no stored scroll position, so its converted DepartmentVO
                    // starts at position 0.
                    FavoriteDepartmentVO faVO = (FavoriteDepartmentVO) obj;
                    // 将常用部门数据转换为部门数据
                    DepartmentVO objVO = new DepartmentVO();
                    objVO.setOrgId(faVO.getId());
                    objVO.setName(faVO.getName());
                    objVO.setFirstVisiblePosition(0);
                    openDepartment(objVO);
                } else if (obj instanceof DepartmentUserVO) {
                    // Forwards the row tap to the row's checkbox, so the selection change goes
                    // through the adapter's own checkbox handling and its limit check.
                    DepartmentUserSelectAdapter.DepartmentUserViewHolder viewHolder = (DepartmentUserSelectAdapter.DepartmentUserViewHolder) view.getTag();
                    viewHolder.getCheckBox().performClick();
                }
            }
        });

        // 面包屑ListView设置事件处理、适配器
        breadcrumbAdapter = new DepartmentStackAdapter(getLayoutInflater());
        departmentListView = (HorizontalListView) findViewById(R.id.listview_department);
        departmentListView.setAdapter(breadcrumbAdapter);
        departmentListView.setOnItemClickListener(breadcrumbClickListener);
    }

    /**
     * 选择项初始化
     */
    public void initSelection() {
        Bundle extras = getIntent().getExtras();
        // *************maxcount************
        // 从调用保存RESPONSE传过来的参数
        if (extras.containsKey(EXTRA_MAX_COUNT)) {
            // The extra must be stored as an Integer, because the cast fails for any other type.
            maxCount = (Integer) extras.get(EXTRA_MAX_COUNT);
        }
        // The adapter gets the limit here and enforces it when the user selects people.
        departmentAdapter.setMaxSelectCount(maxCount);
        // *************oldselectedusers************
        String userStr = extras.getString(EXTRA_OLD_SELECTED_USERS);
        if (userStr != null) {
            // Empty and whitespace-only entries are dropped, but kept entries are not trimmed; for
            // example, "a,, b" gives "a" and " b".
            String[] users = userStr.split(",");
            for (String user : users) {
                if (user != null && !"".equals(user.trim())) {
                    oldSelectedUserMap.put(user, true);
                }
            }
        }
        // *************selectedusers************
        userStr = extras.getString(EXTRA_SELECTED_USERS);
        if (StringUtil.isNotBlank(userStr)) {
            String[] users = userStr.split(",");
            for (String user : users) {
                if (user != null && !"".equals(user.trim())) {
                    // Preselected ids are written straight into the adapter's map, so the label
                    // count is read back from the adapter afterwards instead of arriving through
                    // the listener.
                    departmentAdapter.getSelectedUserIds().put(user, true);
                }
            }
            selectedCount = departmentAdapter.getSelectedCount();
        } else {
            selectedCount = 0;
        }
        // *************other intent************
        if (extras.containsKey("OTHER_APP_KEY")) {
        }
        // 设置已选人数
        selectedCountText = (TextView) findViewById(R.id.selected_tv);
        // Shows the label followed by "(selected/limit)", for example "(3/100)" with the default
        // limit.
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
                departmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化程序使用的adpter
     */
    public void initAdapters() {
        //绘制前一页面的已选列表
        if (cachedItems == null) {
            cachedItems = new ArrayList<Object>();
        }

        // List 查询列表adpter初始化
        departmentAdapter = new DepartmentPersonAdapter(getLayoutInflater());
        // favoriteListView must already be set by initViews, or this call fails.
        favoriteListView.setAdapter(departmentAdapter);
        // 设置选中事件监听器
        departmentAdapter.setSelectionListener(selectionListener);
    }

    /**
     * 加载常用部门数据
     */
    public void loadFavorites() {
        // The DAO query runs on a worker thread, and the adapter update is posted to the handler,
        // which was created on the main thread, so the list view is only touched there.
        new Thread() {
            @Override
            public void run() {
                // 查询所有常用部门
                List<FavoriteDepartmentVO> tempDeptList = FavoriteDepartmentDAO.getFavoriteList();
                if (favoriteDepartments != null) {
                    favoriteDepartments.clear();
                } else {
                    favoriteDepartments = new ArrayList<Object>();
                }
                if (tempDeptList != null) {
                    favoriteDepartments.addAll(tempDeptList);
                }
                // 刷新UI主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives the same list instance that the worker thread
                        // clears and refills on each reload.
                        departmentAdapter.setData(favoriteDepartments);
                        departmentAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * 设置确定时的返回值
     */
    private void setConfirmResult() {
        // Joins the ids with a trailing comma, in the key order of the adapter's map; for example,
        // {u1, u2} gives "u1,u2,", and no selection gives "".
        Set<String> keys = departmentAdapter.getSelectedUserIds().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys) {
            users += key + ",";
        }
        data.putExtra(EXTRA_USERS, users);
        // The "confirm" action is what separates this result from the back-key result, which
        // otherwise carries the same users extra.
        data.putExtra(EXTRA_ACTION, "confirm");
        setResult(RESULT_OK, data);
    }

    /**
     * 显示常用部门区域
     */
    void showListPanel() {
        // The breadcrumb bar reappears only while inside a department; at the root it stays
        // hidden.
        if (!atRoot) {
            naviDeptView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.favorite_listview).setVisibility(View.VISIBLE);
        findViewById(R.id.selected_user_panel).setVisibility(View.GONE);
        // Collapsed, the selected panel is anchored to the bottom of the screen; showSelectedPanel
        // moves it up below the header.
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
        naviDeptView.setVisibility(View.GONE);
        findViewById(R.id.favorite_listview).setVisibility(View.GONE);
        findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_ref);
        findViewById(R.id.selected_panel).setLayoutParams(params);

        // 设置选中数据
        Set<String> users = departmentAdapter.getSelectedUserIds().keySet();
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
        // Handles back in steps: at the root it leaves with the cancel result; otherwise it first
        // collapses an open selected panel, then pops one department, and from the last department
        // it returns to the favourites root.
        if (atRoot) {
            // 如果已在根目录,直接退出
            setCancelResult();
            finish();
        } else {
            // 如果处于选择已选用户状态，显示部门列表
            if (selectedPanelExpanded) {
                showListPanel();
                return;
            }
            // 退出当前部门  并 查询出children部门数据
            if (departmentStack.size() > 1) {
                // 移除栈底
                departmentStack.remove(departmentStack.size() - 1);
                if (departmentStack.size() == 0) {
                    // 重新加载根目录
                    openDepartment(null);
                } else {
                    // 加载新的栈顶部门
                    openDepartment(departmentStack.get(departmentStack.size() - 1));
                }
            } else {
                // 返回到根目录
                atRoot = true;
                // Going back from the only department shows the favourites list again, not the
                // root listing that openDepartment(null) loads.
                resetToRoot();
            }
        }
    }

    /**
     * 重置到根目录
     */
    void resetToRoot() {
        // 隐藏面包屑直观显示层
        naviDeptView.setVisibility(View.GONE);
        departmentStack.clear();
        // The breadcrumb adapter is handed the same, now cleared, stack list.
        breadcrumbAdapter.setDepartments(departmentStack);
        breadcrumbAdapter.notifyDataSetChanged();
        currentDepartmentId = null;

        loadFavorites();
    }

    /**
     * 设置取消时的返回值
     */
    private void setCancelResult() {
        // 得到已选用户
        Set<String> keys = departmentAdapter.getSelectedUserIds().keySet();
        Intent data = new Intent();
        String users = "";
        for (String key : keys) {
            users += key + ",";
        }
        data.putExtra(EXTRA_USERS, users);
        // Also RESULT_OK, so the caller gets the current selection on back too, but without the
        // action extra.
        setResult(RESULT_OK, data);
    }

    /**
     * 点击部门打开部门：查询并显示
     *
     * @param vo 要打开的部门，为null时进入根目录
     */
    public void openDepartment(DepartmentVO vo) {
        // Passing a department pushes it and loads its contents with its saved scroll position;
        // passing null clears the stack and loads the root users and root departments at position
        // 0.
        if (vo != null) {
            // 此处认为不在根目录
            atRoot = false;
            naviDeptView.setVisibility(View.VISIBLE);

            // 栈中没有该部门则入栈
            if (!departmentStack.contains(vo)) {
                departmentStack.add(vo);
            }
            breadcrumbAdapter.setDepartments(departmentStack);

            // The breadcrumb is refreshed and scrolled to its last crumb before the department's
            // rows are queried.
            refreshAndScroll();

            // 设置当前部门
            currentDepartmentId = vo.getOrgId();
            // 执行查询
            loadDepartment(vo.getOrgId(), vo.getFirstVisiblePosition());
        } else {
            // 进入根目录
            atRoot = true;
            naviDeptView.setVisibility(View.GONE);
            departmentStack.clear();
            breadcrumbAdapter.setDepartments(departmentStack);
            currentDepartmentId = null;
            // Root loading clears currentDepartmentId and the stack, so the breadcrumb stays
            // empty.
            loadDepartment(null, 0);
        }
    }

    /**
     * 刷新
     */
    public void refreshAndScroll() {
        // 刷新列表数据
        breadcrumbAdapter.notifyDataSetChanged();
        // 自动向右滚动，显示当前选中部门层级
        departmentListView.setSelection(departmentListView.getAdapter().getCount() - 1);
    }

    /**
     * 当本页面从别的页面返回时的事件处理
     */
    @Override
    protected void onResume() {
        // Only calls super; no selection state is reloaded when the screen resumes.
        super.onResume();
    }

    /**
     * 读取部门数据
     * 警告: 非UI线程内执行
     *
     * @param departmentId      部门ID
     * @param position 滚动位置
     */
    public void loadDepartment(final String departmentId, final int position) {
        // Both branches build one list with the department's users first and its child departments
        // after, so users appear above sub-departments.
        new Thread() {
            @Override
            public void run() {
                if (departmentId == null) {
                    //首次加载，加载常用部门,以及相关的人员
                    List<Object> listData = new ArrayList<Object>();
                    // On the root path users are fetched with the id "0", while departments come
                    // from the root query.
                    List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers("0");
                    listData.addAll(users);
                    List<DepartmentVO> departmentData = DepartmentDAO.getRootDepartments();
                    listData.addAll(departmentData);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            departmentAdapter.setData(listData);
                            departmentAdapter.notifyDataSetChanged();
                            // The scroll position is applied after setData, so it indexes the
                            // newly loaded rows.
                            favoriteListView.setSelection(position);
                        }
                    });
                } else {
                    //加载该部门下的 该部门的人员以及相关的部门
                    List<Object> listData = new ArrayList<Object>();
                    List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers(departmentId);
                    listData.addAll(users);
                    List<DepartmentVO> departmentData = DepartmentDAO.getChildDepartments(departmentId);
                    listData.addAll(departmentData);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            departmentAdapter.setData(listData);
                            departmentAdapter.notifyDataSetChanged();
                            favoriteListView.setSelection(position);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 设置手机返回键的事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first key-down of a back press is handled, so holding the key does not pop
        // several levels; the steps mirror OnLeftBtnClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (atRoot) {
                // 退出当前页面
                setCancelResult();
                finish();
            } else {
                // 如果显示已选，返回显示收藏
                if (selectedPanelExpanded) {
                    showListPanel();
                    return true;
                }
                if (departmentStack.size() > 1) {
                    //移除一层部门
                    departmentStack.remove(departmentStack.size() - 1);
                    if (departmentStack.size() == 0) {
                        openDepartment(null);
                    } else {
                        openDepartment(departmentStack.get(departmentStack.size() - 1));
                    }
                    // Popping one level consumes the key without finishing the activity.
                    return true;
                } else {
                    // 退出到顶层，进入根目录
                    atRoot = true;
                    resetToRoot();
                }
            }
            // Both leaving and resetting to the root consume the key, so the base class never
            // handles back here.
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
        // Called after super.finish(): no enter animation, and the exit animation comes from the
        // base activity.
        overridePendingTransition(0, getAnimActivityToBottom());
    }
}
