/*
 * Builds and edits the recipient list for the SMS screen, starting from the "selectedlist" the
 * caller passes in. Entries come from three sources: the in-app person selector (type "1"), the
 * system contact picker (type "2") and a typed number (type "3"); a long-press context menu
 * removes them. Each add path checks isPhoneSelected to reject numbers already listed, inserts the
 * new entry at index 0 and calls refreshList, which toggles the empty view and notifies the
 * adapter. The 100-entry cap is checked before any source opens, and the person selector is only
 * allowed the remaining room. The header's right button or the back key returns the list as
 * "userlist" with RESULT_OK.
 */
package com.garvabex.eimcloud.freesms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.FriendVO;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.WindowUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.freesms.adapter.UserListAdapter;
import com.garvabex.eimcloud.freesms.model.SelectedUser;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * [短信发送人员选择页面]
 * <p/>
 */
public class MsgSendMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for PersonSelectActivity; its result is a list of user ids looked up in the
     * address book and then in friends.
     */
    private static final int REQUEST_PERSON_SELECT = 0;

    /**
     * Request code for the system contact picker; its result goes to onContactPicked.
     */
    private static final int REQUEST_PICK_PHONE = 1;

    /** [头部引入布局文件] */
    HeadView headView;

    ListView memberListView;

    UserListAdapter adapter;

    /**
     * Shared by every add path, removeMember and confirmSelection; each change is followed by
     * refreshList so the adapter redraws.
     */
    ArrayList<SelectedUser> selectedMembers;

    LinearLayout eimUserButton;

    LinearLayout phoneUserButton;

    LinearLayout inputLayout;

    Button addButton;

    EditText phoneInput;

    ImageButton addInputButton;

    /**
     * Assigned inside the initCenterTv callback during initViews; updateTitle writes the count
     * into it.
     */
    TextView titleView;

    RelativeLayout emptyView;

    /**
     * Upper bound on the total number of entries across all three sources.
     */
    private final int maxCount = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_send_member_layout);
        registerEvent();
        // initViews creates the adapter and emptyView before setupList uses them.
        initViews();
        loadSelectedFromIntent();
        setupList();
    }

    /**
     *  [初始化查看]
     */
    public void initViews() {
        headView = (HeadView)findViewById(R.id.title_ref);
        memberListView = (ListView)findViewById(R.id.sms_send_selected_userlist);
        addButton = (Button)findViewById(R.id.msg_add_btn);
        addButton.setOnClickListener(this);
        phoneInput = (EditText)findViewById(R.id.msg_add_input_edittext);
        eimUserButton = (LinearLayout)findViewById(R.id.msg_add_user_eim);
        eimUserButton.setOnClickListener(this);
        phoneUserButton = (LinearLayout)findViewById(R.id.msg_add_user_phone);
        phoneUserButton.setOnClickListener(this);
        inputLayout = (LinearLayout)findViewById(R.id.msg_add_input);
        emptyView = (RelativeLayout)findViewById(R.id.msg_empty);
        headView.setHeadParams(5, new HeadView.OnHeadInitListener() {
            @Override
            public void initRightIBtn(ImageButton ibtnv) {
                // [添加右图标]
                ibtnv.setImageResource(R.drawable.selector_finish);
                ibtnv.setContentDescription("完成");
            }

            @Override
            public void initRightBtn(Button rBtn) {
            }

            @Override
            public void initLeftBtn(ImageButton lBtn) {
            }

            @Override
            public void initCenterTv(TextView cTv) {
                // [标题设置]
                titleView = cTv;
                titleView.setText(R.string.msg_selecte_user);
            }
        });
        headView.setOnHeadClick(new HeadView.OnHeadClickListener() {
            @Override
            public void OnRightIBtnClick(View v) {
                // Both right-side buttons confirm and return the list to the caller.
                confirmSelection();
            }

            @Override
            public void OnRightBtnClick(View v) {
                confirmSelection();
            }

            @Override
            public void OnLeftBtnClick(View v) {
                // Finishes without setting a result, so the caller gets null data and keeps its
                // previous recipients.
                MsgSendMemberActivity.this.finish();
            }

            @Override
            public void OnCenterTVClick(View v) {
            }
        });
        adapter = new UserListAdapter(this);
        memberListView.setAdapter(adapter);
        // Makes a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(memberListView);
    }

    /**
     *  [输入框显示隐藏]
     */
    public void addNewPhone(View view) {
        // When the input row is visible, the keyboard is hidden through WindowUtil; otherwise
        // toggleSoftInput toggles it.
        if (inputLayout.isShown()) {
            WindowUtil.hideSoftInputFormDismiss(this, inputLayout);
        } else {
            InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void loadSelectedFromIntent() {
        Intent intent = getIntent();
        // Null when the caller has not picked anyone yet; setupList replaces null with an empty
        // list.
        selectedMembers = (ArrayList<SelectedUser>)intent.getSerializableExtra("selectedlist");
    }

    /**
     * [加载选择人员列表]
     */
    public void setupList() {
        // A null list becomes an empty one, so later add and remove code can use selectedMembers
        // without null checks.
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<SelectedUser>();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter normally exists already from initViews; this creates one only if it does
        // not.
        if (adapter == null) {
            adapter = new UserListAdapter(this);
        }
        adapter.setData(selectedMembers);
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERSON_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> userIdList = data.getExtras().getStringArrayList("userIdList");
                    // Each returned id is looked up first in AddressBookDAO and, only if no entry
                    // is found there, in FriendsDAO.
                    if (userIdList != null && userIdList.size() > 0) {
                        for (String strUserId : userIdList) {
                            AddressBookVO addressBookVO = AddressBookDAO.getUser(strUserId);
                            SelectedUser objMsgVO = new SelectedUser();
                            if (addressBookVO != null) {
                                // Users without a phone are skipped, and so are phones already
                                // listed, so a selector result can't create duplicates.
                                if (StringUtil.isBlank(addressBookVO.getPhone())) {
                                    // 該人員沒有手機號碼 直接跳過
                                    continue;
                                } else {
                                    if (isPhoneSelected(addressBookVO.getPhone()))
                                        continue;
                                    objMsgVO.setPhone(addressBookVO.getPhone());
                                    objMsgVO.setUserId(addressBookVO.getUserId());
                                    objMsgVO.setUserName(addressBookVO.getName());
                                    // Type "1" marks in-app users; onClick sends their ids back to
                                    // the selector as "selectedids".
                                    objMsgVO.setUserType("1");
                                }
                            } else {
                                // 通讯录查不到人员信息 从好友中查询
                                try {
                                    // Fallback when the address book has no entry for the id. A
                                    // failed lookup is logged and the id skipped.
                                    FriendVO vo = FriendsDAO.getFriends(strUserId);
                                    if (vo == null || StringUtil.isBlank(vo.getPhone()) || isPhoneSelected(vo.getPhone())) {
                                        continue;
                                    }
                                    objMsgVO.setPhone(vo.getPhone());
                                    objMsgVO.setUserId(vo.getUserId());
                                    objMsgVO.setUserName(vo.getName());
                                    objMsgVO.setUserType("1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                            // Each accepted user goes to the head of the list, so the last id
                            // processed ends up first.
                            selectedMembers.add(0, objMsgVO);
                        }
                        // The title is not updated here; onResume, which runs after
                        // onActivityResult, refreshes the count.
                        refreshList();
                    }
                }
                break;
            case REQUEST_PICK_PHONE:
                if (data != null) {
                    onContactPicked(data);
                }
                break;
        }
    }

    /**
     *  [获取用户手机]
     */
    public void onContactPicked(Intent data) {
        Uri contactData = data.getData();
        // The picked contact's row gives the display name and id, and the phone table is then
        // queried by that contact_id.
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String phoneNumber = null;
            final List<String> phoneList = new ArrayList<String>();
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                "contact_id = " + contactId, null, null);
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces, dashes and "+86" are removed so numbers match typed input in isPhoneSelected.
                // For example, "+86 138-0000-0000" becomes "13800000000".
                phoneNumber = phoneNumber.replace(" ", "").replace("+86", "").replace("-", "");
                phoneList.add(phoneNumber);
            }
            phones.close();
            // No number shows a toast, exactly one number is checked directly, and several numbers
            // open a chooser.
            if (phoneList.size() == 0) {
                ToastUtils.showToast(getString(R.string.contact_no_number));
            } else if (phoneList.size() == 1) {
                // phoneNumber still holds the only number read in the loop. A duplicate is ignored
                // here without a message.
                if (!PhoneHelper.isMobile(phoneNumber)) {
                    ToastUtils.showToast("只能对手机号码发送短信，请确认！");
                } else if (!isPhoneSelected(phoneNumber)) {
                    // 添加到列表
                    SelectedUser objMsgVO = new SelectedUser();
                    objMsgVO.setPhone(phoneNumber);
                    objMsgVO.setUserId(contactId);
                    objMsgVO.setUserName(name);
                    objMsgVO.setUserType("2");
                    selectedMembers.add(0, objMsgVO);
                    refreshList();
                }
            } else {
                // The numbers are converted to an array because the dialog's single-choice list
                // takes one.
                showPhoneChooser(name, phoneList.toArray(new String[phoneList.size()]));
            }
        }
        cursor.close();
    }

    /**
     * [多个号码选择]
     */
    private void showPhoneChooser(final String name, final String[] strArray) {
        // Index 0 is preselected. A rejected pick leaves the dialog open so another number can be
        // chosen; an accepted one closes it and updates the title at once.
        new AlertDialog.Builder(this).setTitle(R.string.select_phone).setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(strArray, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String number = strArray[which];
                    if (!PhoneHelper.isMobile(number)) {
                        ToastUtils.showToast("只能对手机号码发送短信，请确认！");
                    } else if (isPhoneSelected(number)) {
                        ToastUtils.showToast("该号码已选择，请选择其他号码！");
                    } else {
                        SelectedUser objMsgVO = new SelectedUser();
                        objMsgVO.setPhone(number);
                        objMsgVO.setUserId("");
                        objMsgVO.setUserName(name);
                        objMsgVO.setUserType("2");
                        selectedMembers.add(0, objMsgVO);
                        refreshList();
                        dialog.dismiss();
                        updateTitle();
                    }
                }
            }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.msg_add_user_eim) {
            // Cap check before the selector opens; the phone and typed-number buttons repeat it.
            if (selectedMembers.size() >= maxCount) {
                ToastUtils.showToast("人员选择已达到上限[" + maxCount + "]，不能再添加！");
            } else {
                Intent intent = new Intent();
                intent.setClass(this, PersonSelectActivity.class);
                int phoneSize = 0;
                if (selectedMembers != null && selectedMembers.size() > 0) {
                    String ids = "";
                    int size = 0;
                    // In-app entries are passed to the selector as a comma-joined id list, and the
                    // other entries reduce its room; for example, 30 picked or typed numbers leave
                    // maxcount 70.
                    for (SelectedUser objVO : selectedMembers) {
                        if ("1".equals(objVO.getUserType())) {
                            ids += objVO.getUserId() + ",";
                            size++;
                        } else {
                            phoneSize++;
                        }
                    }
                    if (size > 0) {
                        // Removes the trailing comma, so "a,b," becomes "a,b".
                        ids = ids.substring(0, ids.lastIndexOf(","));
                        intent.putExtra("selectedids", ids);
                    }
                }
                int maxSelectCount = maxCount - phoneSize;
                intent.putExtra("maxcount", maxSelectCount);
                startActivityForResult(intent, REQUEST_PERSON_SELECT);
            }
        } else if (id == R.id.msg_add_user_phone) {
            if (selectedMembers.size() >= maxCount) {
                ToastUtils.showToast("人员选择已达到上限[" + maxCount + "]，不能再添加！");
            } else {
                // 直接调用系统选择手机联系人
                Intent intentphone = new Intent(Intent.ACTION_PICK);
                // Opens the system contact list; the chosen contact comes back under
                // REQUEST_PICK_PHONE.
                intentphone.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intentphone, REQUEST_PICK_PHONE);
            }
        } else if (id == R.id.msg_add_btn) {
            if (selectedMembers.size() >= maxCount) {
                ToastUtils.showToast("人员选择已达到上限[" + maxCount + "]，不能再添加！");
            } else {
                String inputPhone = phoneInput.getText().toString();
                // A blank input is ignored without a message.
                if (!StringUtil.isBlank(inputPhone)) {
                    if (!PhoneHelper.isMobile(inputPhone)) {
                        ToastUtils.showToast("请输入正确的手机号码！");
                        phoneInput.requestFocus();
                    } else if (isPhoneSelected(inputPhone)) {
                        ToastUtils.showToast("你输入的手机号码已经存在，请确认！");
                        phoneInput.requestFocus();
                    } else {
                        // [添加]
                        SelectedUser objMsgVO = new SelectedUser();
                        objMsgVO.setPhone(inputPhone);
                        objMsgVO.setUserId("");
                        objMsgVO.setUserName("");
                        // Type "3" entries have an empty name; MsgSendActivity shows their phone
                        // instead.
                        objMsgVO.setUserType("3");
                        selectedMembers.add(0, objMsgVO);
                        refreshList();
                        // After a successful add, the keyboard is hidden and the input is cleared,
                        // ready for the next number.
                        WindowUtil.hideSoftInputFormDismiss(this);
                        phoneInput.setText("");
                        updateTitle();
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("操作");
        // Item id 1 is the value onContextItemSelected matches for removal.
        menu.add(0, 1, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case 1: // 删除
                removeMember((int)menuInfo.id);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /** [删除逻辑] */
    public void removeMember(int position) {
        selectedMembers.remove(position);
        // Removal refreshes both the list and the title count.
        refreshList();
        updateTitle();
    }

    public void refreshList() {
        // The empty view is shown exactly when the list has no entries.
        if (selectedMembers.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /** [确认选择] */
    public void confirmSelection() {
        Intent data = new Intent();
        Bundle extras = new Bundle();
        // The whole list is returned under "userlist"; MsgSendActivity rebuilds its phone list
        // from it.
        extras.putSerializable("userlist", selectedMembers);
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press confirms instead of cancelling, so edits are kept; returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 点击了返回按钮
            confirmSelection();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     *  [检查号码是否已选]
     */
    public boolean isPhoneSelected(String phone) {
        // A linear scan with exact string equality; a null or empty list means nothing is
        // selected.
        if (selectedMembers != null && selectedMembers.size() > 0) {
            for (SelectedUser objVO : selectedMembers) {
                if (phone.equals(objVO.getPhone())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  [更新标题]
     */
    public void updateTitle() {
        if (selectedMembers != null && selectedMembers.size() > 0) {
            // For example, three entries show the title followed by "(3/100)".
            titleView.setText(getResources().getString(R.string.msg_selecte_user) + "(" + selectedMembers.size() + "/" + maxCount + ")");
        } else {
            titleView.setText(R.string.msg_selecte_user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count after any additions made in onActivityResult, which runs before
        // onResume.
        updateTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate.
        unRegisterEvent();
    }
}
