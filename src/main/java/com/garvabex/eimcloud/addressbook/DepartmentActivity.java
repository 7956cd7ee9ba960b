/*
 * Browses an organization tree, with a list showing the users and child departments of the open
 * department and a horizontal breadcrumb showing the chain of departments opened so far. onCreate
 * reads the department id and flags from the intent extras, wires the views, registers for events,
 * and loads either the root content or the department's rebuilt ancestor path. Row taps,
 * breadcrumb taps, the back key and the head's left button all go through openDepartment, which
 * updates departmentPath and calls loadContent; loadContent queries the DAOs on a background
 * thread and posts the rows back through handler. The dropdown's group-chat button asks the IM
 * service to create a group chat, and the result event returns through onEvent to messageHandler.
 */
package com.garvabex.eimcloud.addressbook;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.addressbook.adapter.DepartmentStackAdapter;
import com.garvabex.eimcloud.addressbook.adapter.DepartmentMemberAdapter;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 部门 activity
 */
public class DepartmentActivity extends BaseActivity
{
    /**
     * 请求选择时的value
     */
    public static final int REQUEST_PICK = 1;

    /**
     * 传递的参数组织变量
     */
    public static final String EXTRA_ORG_ID = "orgId";

    /**
     * 传递的参数标题变量
     */
    public static final String EXTRA_NO_TITLE = "noTitle";

    /**
     * 传递的参数跳转检索页变量,检索功能列表类型
     */
    public static final String EXTRA_IS_SEARCH = "isSearch";

    /**
     * 传递的参数堆栈跳转
     */
    public static final String EXTRA_IS_STACK_BACK = "isStackBack";

    /**
     * 正在加载dialog对象
     */
    private CustomDialog loadingDialog;

    /**
     * 标题
     */
    TextView centerText;

    /**
     * HeadView对象
     */
    HeadView headView;

    /**
     * navi
     */
    View naviView;

    /**
     * galary for department
     */
    HorizontalScrollView departmentGallery;

    /**
     * 部门成员列表
     */
    ListView departmentList;

    /**
     * 成员适配器 对象
     */
    DepartmentMemberAdapter departmentAdapter;

    /**
     * 部门路径适配器
     */
    DepartmentStackAdapter pathAdapter;

    /**
     * path list
     */
    HorizontalListView pathList;

    /**
     * 部门路径
     */
    List<DepartmentVO> departmentPath = new ArrayList<DepartmentVO>();

    /**
     * 部门实体
     */
    DepartmentVO department;

    /**
     * 标题
     */
    String title;

    /**
     * 操作下拉窗口
     */
    private PopupWindow operationPopup;

    /**
     * 操作下拉窗口的视图
     */
    private View operationView;

    /**
     * 当前组织id
     */
    String currentOrgId = null;

    /**
     * handler对象
     */
    Handler handler = new Handler();

    /**
     * 搜索模式
     */
    boolean searchMode = false;

    // 第一个加载的组织ID
    String initialOrgId = "";

    // 最后一个加载的组织ID
    String lastOrgId = "";

    // 是否堆栈跳转
    boolean stackBack = false;

    /**
     * Department rows drill one level deeper and user rows open that user's profile; the adapter
     * holds both kinds in one list, so the item type decides the action.
     */
    private AdapterView.OnItemClickListener departmentItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Object obj = departmentAdapter.getItem(position);
            if (obj instanceof DepartmentVO) {

                if (departmentPath.size() > 0) {
                    // Saves the current scroll row on the deepest path entry before leaving it.
                    // When back or a breadcrumb tap reopens that entry, openDepartment passes this
                    // value to loadContent, the row that was visible on top.
                    departmentPath.get(departmentPath.size() - 1).setFirstVisiblePosition(
                            departmentList.getFirstVisiblePosition());
                }

                // openDepartment appends this department to departmentPath and loads its users and
                // subdepartments.
                openDepartment((DepartmentVO) obj);
            }
            else if (obj instanceof DepartmentUserVO) {
                // UserInfoActivity receives the id under the "USERID" extra key.
                String userId = ((DepartmentUserVO) obj).getUserId();
                Intent intent = new Intent();
                intent.setClass(DepartmentActivity.this, UserInfoActivity.class);
                intent.putExtra("USERID", userId);
                startActivity(intent);
            }
        }
    };

    /**
     * Breadcrumb taps trim the path back to the tapped entry and reopen it.
     */
    private AdapterView.OnItemClickListener pathItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // Tapping the last entry, the department already shown, does nothing. Example: path
            // [A, B, C, D], tap position 1: index 2 is removed twice, leaving [A, B].
            if (position < departmentPath.size() - 1) {
                // 移动path指针
                while (position < departmentPath.size() - 1) {
                    departmentPath.remove(position + 1);
                }
                // B is already in the path, so openDepartment does not append it again, and it
                // restores B's saved scroll row.
                openDepartment(departmentPath.get(position));
            }
        }
    };

    /**
     * what 0 means group-chat creation failed and what 1 means it succeeded; obj is the room jid
     * in both. Built during activity construction on the main thread, so openChat and the dialog
     * calls run there whatever thread sends the message.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    onMucCreateFailed((String) msg.obj);
                    break;
                case 1:
                    openChat((String) msg.obj);
                    break;
            }

        }
    };

    /**
     * 左边返回按钮点击
     * 
     * @param view
     */
    @Override
    public void OnLeftBtnClick(View view) {
        // Closes outright when opened with the stack-back flag, or in search mode while still on
        // the department the activity was opened with; lastOrgId tracks the most recently opened
        // department.
        if (stackBack || (searchMode && initialOrgId.equals(lastOrgId))) {
            finish();
        }
        else {
            // Pops one level only while more than one entry remains; with one entry or none, the
            // base class handles the click.
            if (departmentPath.size() > 1) {
                departmentPath.remove(departmentPath.size() - 1);
                if (departmentPath.size() == 0) {
                    openDepartment(null);
                }
                else {
                    openDepartment(departmentPath.get(departmentPath.size() - 1));
                }
                return;
            }
        }
        super.OnLeftBtnClick(view);
    }

    @Override
    public void OnRightIBtnClick(View view) {
        // Shows the operation dropdown 10 pixels below the right button.
        operationPopup.showAsDropDown(view, 0, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == 1) {
            data.getExtras().getString("id");
        }
        else if (requestCode == REQUEST_PICK && resultCode == 2) {
            // Result code 2 carries a department id in the "id" extra.
            String orgId = data.getExtras().getString("id");

            if (orgId != null) {
                DepartmentVO vo = DepartmentDAO.getDepartmentVOById(orgId);
                // openDepartmentPath rebuilds the whole breadcrumb from the department's ancestors
                // and starts a background reload.
                if (vo != null) openDepartmentPath(vo);
                // The reload posts its rows later on this same main thread, so this clear only
                // empties the old list until the new rows arrive.
                departmentAdapter.clear();
                departmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A non-null department is shown with the breadcrumb bar; null resets to the root content with
     * an empty path and a hidden bar.
     */
    void openDepartment(DepartmentVO department) {
        // breadcrumb
        if (department != null) {

            // Recording the last opened id lets back handling tell when search mode has returned
            // to the starting department.
            lastOrgId = department.getOrgId();

            naviView.setVisibility(View.VISIBLE);
            // Reopening an entry through back or a breadcrumb finds it already in the path, so it
            // is not appended a second time.
            if (!departmentPath.contains(department)) {
                departmentPath.add(department);
            }

            pathAdapter.setItems(departmentPath);
            refreshPathView();

            currentOrgId = department.getOrgId();
            // Passes the row saved when the user left this department, so returning to it restores
            // the scroll position.
            loadContent(department.getOrgId(), department.getFirstVisiblePosition());
        }
        else {
            naviView.setVisibility(View.GONE);
            departmentPath.clear();
            pathAdapter.setItems(departmentPath);
            currentOrgId = null;
            // Root content always loads scrolled to the top.
            loadContent(null, 0);
        }
    }

    /**
     * 更新部门地址
     * 
     * @param department 部门Vo
     */
    void openDepartmentPath(DepartmentVO department) {
        // Rebuilds the breadcrumb from the comma-separated parentIds. Example: parentIds "0,5,12,"
        // for department 20 splits into "0", "5", "12" (split drops the trailing empty piece); "0"
        // is skipped, department 5 is skipped if its own parentIds is "0,", 12 is added, then 20,
        // giving [12, 20].
        if (department != null) {

            String[] ids = department.getParentIds().split(",");
            if (ids != null && ids.length > 0) {
                naviView.setVisibility(View.VISIBLE);

                departmentPath.clear();
                for (String id : ids) {
                    // 去掉根部ID，及编号为0的
                    if ("0".equals(id)) continue;
                    DepartmentVO dep = DepartmentDAO.getDepartmentVOById(id);
                    // Ids with no stored department are dropped, as are top-level departments
                    // whose parentIds is exactly "0,".
                    if (dep == null || "0,".equals(dep.getParentIds())) continue;
                    departmentPath.add(dep);
                }
                // The department itself is left out when it is top-level, and the bar is then
                // hidden.
                if (!"0,".equals(department.getParentIds())) {
                    departmentPath.add(department);
                }
                else {
                    naviView.setVisibility(View.GONE);
                }
                pathAdapter.setItems(departmentPath);
                refreshPathView();
            }
            else {
                naviView.setVisibility(View.GONE);
            }

            currentOrgId = department.getOrgId();
            // Unlike openDepartment, this always loads the list scrolled to the top.
            loadContent(department.getOrgId(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; auto-repeat events fall through to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Same rule as OnLeftBtnClick, so the hardware back key and the head's back button
            // behave alike.
            if (stackBack || (searchMode && initialOrgId.equals(lastOrgId))) {
                finish();
            }
            else {
                if (departmentPath.size() > 1) {
                    departmentPath.remove(departmentPath.size() - 1);
                    if (departmentPath.size() == 0) {
                        openDepartment(null);
                    }
                    else {
                        openDepartment(departmentPath.get(departmentPath.size() - 1));
                    }
                    // Returning true consumes the key so the activity stays open after stepping up
                    // one level.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void refreshPathView() {
        pathAdapter.notifyDataSetChanged();
        // Scrolls the breadcrumb to its last item so the current department stays in view.
        pathList.setSelection(pathList.getAdapter().getCount() - 1);
    }

    @Override
    public void initCenterTv(TextView cTv) {
        // Shows title, which onCreate fills from the department name or the organization string
        // before the head view is set up at the end of onCreate.
        centerText = cTv;
        centerText.setText(R.string.organization);
        centerText.setText(title);
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rows are users first, then child departments; position is the row scrolled to once the new
     * rows are shown.
     */
    void loadContent(final String departmentId, final int position) {
        new Thread() {

            @Override
            public void run() {
                if (departmentId == null) {

                    final List<Object> listData = new ArrayList<Object>();
                    // At the root, the users come from department id "0".
                    List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers("0");
                    listData.addAll(users);

                    List<DepartmentVO> departmentData = DepartmentDAO.getRootDepartments();
                    if (departmentData != null && departmentData.size() > 0) {
                        // Root departments are not listed themselves; only the first root's
                        // children are shown.
                        departmentData = DepartmentDAO.getChildDepartments(departmentData.get(0).getOrgId());
                    }
                    // 把文件夹添加到列表中
                    listData.addAll(departmentData);
                    // 更新列表
                    handler.post(new Runnable() {
                        public void run() {
                            departmentAdapter.setItems(listData);
                            departmentAdapter.notifyDataSetChanged();
                            // setSelection runs after notifyDataSetChanged so the requested row
                            // exists in the new data.
                            departmentList.setSelection(position);
                        }
                    });
                }
                else {
                    // 获取该文件夹下的所有用户
                    final List<Object> listData = new ArrayList<Object>();
                    // Any department id loads that department's users and then its direct
                    // children.
                    List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers(departmentId);
                    listData.addAll(users);

                    // 获取该文件夹下的所有文件夹
                    List<DepartmentVO> departmentData = DepartmentDAO.getChildDepartments(departmentId);
                    // 把文件夹添加到列表中
                    listData.addAll(departmentData);
                    // 更新列表
                    handler.post(new Runnable() {
                        public void run() {
                            departmentAdapter.setItems(listData);
                            departmentAdapter.notifyDataSetChanged();
                            departmentList.setSelection(position);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 打开聊天界面
     * 
     * @param roomJid 聊天室jid
     */
    public void openChat(String roomJid) {
        // Closes the loading dialog shown by the group-chat button once creation has succeeded.
        loadingDialog.dismiss();

        // Clears the activity stack through ActivityStackManager before starting the chat screen.
        ActivityStackManager.getInstance().clearStack();

        // 跳转到聊天界面，并结束部门界面
        Intent newChat = new Intent(DepartmentActivity.this, ChatActivity.class);
        newChat.putExtra("current_conversation_id", roomJid);
        // Extras tell ChatActivity which room to show and which user is the sender, with the
        // current user turned into a full jid.
        newChat.putExtra("chatType", 1);
        newChat.putExtra("mineJID", JidUtil.addUserDomain(EimCloud.getUserId()));
        newChat.putExtra("toJID", roomJid);
        newChat.putExtra("CHAT_BG", "");
        startActivity(newChat);

        // Finishing means back from the chat does not return to this screen.
        finish();
    }

    /**
     * 讨论组创建失败的有关操作
     * 
     * @param roomJid 聊天室jid
     */
    public void onMucCreateFailed(String roomJid) {
        // Only closes the loading dialog; no message is shown for a failure.
        loadingDialog.dismiss();
    }

    @Override
    public void onEvent(Object event) {

        // Every event is cast to BaseEvent; each type check below is independent, so one event can
        // match only the branch for its own type.
        BaseEvent businessEvent = (BaseEvent) event;
        if (businessEvent.getType().equals(EventType.FAVORITE_DEPARTMENT_SUCCESS)) {
            handler.post(new Runnable() {
                public void run() {
                    // Favorite-department toasts are posted to handler so they appear on the main
                    // thread.
                    ToastUtils.showShortToast("已添加部门收藏");
                }
            });
        }
        if (businessEvent.getType().equals(EventType.FAVORITE_DEPARTMENT_UNSUBSCRIBE)) {
            handler.post(new Runnable() {
                public void run() {
                    ToastUtils.showShortToast("已取消部门收藏");
                }
            });
        }
        // 如果是创建讨论组成功事件
        if (businessEvent.getType().equals(EventType.MUC_CREATED)) {

            // Group-chat results go through messageHandler as what 1 or what 0, with the event
            // result as the room jid.
            messageHandler.obtainMessage(1, businessEvent.getResult()).sendToTarget();

        }

        // 如果是创建讨论组失败事件
        if (businessEvent.getType().equals(EventType.MUC_CREATED_FAILED)) {

            messageHandler.obtainMessage(0, businessEvent.getResult()).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Matches the registerEvent call in onCreate so events stop reaching this activity after
        // it is destroyed.
        EimCloud.getEventCenter().unregisterEvent(this);
        // Dismissing the dropdown keeps its window from outliving the activity.
        operationPopup.dismiss();
    }

    /**
     * 实现BaseActivity中的onCreate
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_department);

        loadingDialog = new CustomDialog(this);

        operationView =
                LayoutInflater.from(DepartmentActivity.this)
                        .inflate(R.layout.dropdown_department_operation, null);
        operationPopup =
                new PopupWindow(operationView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets the popup see taps outside
        // it.
        operationPopup.setBackgroundDrawable(new BitmapDrawable());
        operationPopup.setOutsideTouchable(true);
        operationPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap outside the popup closes it and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    operationPopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // 讨论组按钮
        View btnDepartmentChat = operationView.findViewById(R.id.btn_department_chat);

        // Creates a group chat with the current department's users; the dialog stays up until a
        // MUC_CREATED or MUC_CREATED_FAILED event closes it.
        btnDepartmentChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.setCancelable(false);
                loadingDialog.setLoadingText(getString(R.string.creating_group));
                loadingDialog.show();

                // currentOrgId is null while the root content is shown.
                List<DepartmentUserVO> users = DepartmentUserDAO.getAllDepartmentUsers(currentOrgId);

                final List<String> userIdList = new ArrayList<String>();
                // Keying by user name drops duplicate users, and the current user is skipped by
                // comparing full user ids.
                HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
                for (DepartmentUserVO vo : users) {
                    if (!(vo.getUserId()).equals(EimCloud.getUserId())) {
                        selectedMap.put(JidUtil.getUserName(vo.getUserId()), true);
                    }
                }
                Set<String> keys = selectedMap.keySet();
                userIdList.addAll(keys);

                if (userIdList.size() > 0) {
                    // 群成员是否大于99
                    if (userIdList.size() > 99) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtils.showShortToast("选择人数超过99");
                            }
                        });
                    }
                    else {
                        try {
                            // createMuc goes through the IM service proxy, and the outcome arrives
                            // later as an event through onEvent.
                            EimCloud.getImService().getProxy().createMuc(userIdList);
                        }
                        catch (RemoteException e) {
                            e.printStackTrace();
                            // A remote failure sends no event, so the dialog is closed here.
                            loadingDialog.dismiss();
                        }
                    }
                }
                else if (userIdList.size() == 0) {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showShortToast("未选择任何人进行创建讨论组");
                        }
                    });
                }
                else {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showShortToast("创建讨论组失败");
                        }
                    });
                }

            }
        });

        naviView = findViewById(R.id.navi);
        // The breadcrumb bar stays hidden until a department is opened.
        naviView.setVisibility(View.GONE);
        departmentList = (ListView) findViewById(R.id.departmentList);
        departmentAdapter = new DepartmentMemberAdapter(getLayoutInflater());
        departmentList.setAdapter(departmentAdapter);
        departmentList.setOnItemClickListener(departmentItemClickListener);
        pathAdapter = new DepartmentStackAdapter(getLayoutInflater());
        departmentGallery =
                (HorizontalScrollView) findViewById(R.id.gallery_department_grid);
        // 更新显示标签
        pathList =
                (HorizontalListView) findViewById(R.id.listview_department);
        pathList.setAdapter(pathAdapter);
        pathList.setOnItemClickListener(pathItemClickListener);
        // Registered before any department loads, so events from the group-chat request reach
        // onEvent.
        EimCloud.getEventCenter().registerEvent(this);
        // 部门id
        String orgid = null;
        Bundle vodemo = getIntent().getExtras();
        if (vodemo != null) {
            orgid = vodemo.getString(EXTRA_ORG_ID);

            // Any non-null value for the stack-back extra, even "false", sets stackBack.
            if (vodemo.getString(EXTRA_IS_STACK_BACK) != null) {
                stackBack = true;
            }

            // 第一个加载的组织ID
            initialOrgId = orgid;

            // 最后一个加载的组织ID
            lastOrgId = orgid;

        }
        // 如果没有数据
        if (orgid == null) {
            // currentOrgId is still null here, so the root content is loaded.
            loadContent(currentOrgId, 0);
        }
        else {
            // 判断是否存在vo
            department = DepartmentDAO.getDepartmentVOById(orgid);

            // An id with no stored department shows a no-permission toast and closes the screen.
            if (department != null) {
                title = department.getName();
                // 更新部门地址
                openDepartmentPath(department);
            }
            else {
                ToastUtils.showShortToast("没有权限查看此部门");
                finish();
            }
        }

        String notitle = null;
        if (vodemo != null) {
            notitle = vodemo.getString(EXTRA_NO_TITLE);
            String searchFlag = vodemo.getString(EXTRA_IS_SEARCH);
            // Search mode turns on only for the exact string "true"; a blank value leaves it off.
            if (StringUtil.isNotBlank(searchFlag)) {
                searchMode = "true".equals(searchFlag);
            }
        }
        // The noTitle flag replaces the department name with the generic organization title.
        if ("true".equals(notitle)) {
            title = getString(R.string.organization);
        }

        headView = (HeadView) findViewById(R.id.head);
        // The head view is set up last, after title has its final value.
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);

    }

}
