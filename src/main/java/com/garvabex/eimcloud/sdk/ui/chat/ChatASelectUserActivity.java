/*
 * Shows the members of a chat room, except the current user, so that one can be picked to
 * @-mention. The chosen member's userId and name go back to the caller with RESULT_OK. onCreate
 * reads the room id from "ROOMID". loadRoomUsers then builds the list on a worker thread from
 * RoomUserDAO and AddressBookCache and hands it to the adapter through message 3 on the main
 * thread. The search bar opens ChatASearchUserActivity with the same list, and a contact it
 * returns under "addressVO" is forwarded in the same two extras.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatAAddressBookVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ContactAdapter;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择要@的人员
 */

public class ChatASelectUserActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    HeadView headView;
    private View searchBar;
    private ListView listView;
    String roomId;

    /**
     * Every loaded member, passed whole to the search screen.
     */
    private ArrayList<ChatAAddressBookVO> roomUsers = new ArrayList<ChatAAddressBookVO>();
    /**
     * Rows bound to the adapter and indexed by position in onItemClick. It is filled in the same
     * order as roomUsers, with the same objects.
     */
    private ArrayList<ChatAAddressBookVO> displayUsers = new ArrayList<ChatAAddressBookVO>();

    Handler handler = new Handler();

    ContactAdapter adapter;
    CustomDialog loadingDialog;

    /**
     * Same codes as the search screen: 0 shows the loading dialog, 1 dismisses it (so it needs an
     * earlier 0), 2 shows a toast and 3 sets the adapter items from msg.obj.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog = new CustomDialog(ChatASelectUserActivity.this);
                    loadingDialog.setLoadingText("操作中...");
                    loadingDialog.show();
                    break;
                case 1:
                    loadingDialog.dismiss();
                    break;
                case 2:
                    ToastUtils.showToast((String) msg.obj);
                    break;
                case 3:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<ChatAAddressBookVO> lstAddressBookVO = (List<ChatAAddressBookVO>) msg.obj;

                        adapter.setItems(lstAddressBookVO);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent) obj;

        // Only redraws the existing rows. The lists are not rebuilt, so entries taken from the
        // cache are not reloaded.
        if (event.getType().equals(EventType.DATA_USER_UPDATED)) {
            // 刷新用户列表

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate, so onEvent stops receiving events once the
        // activity is destroyed.
        unRegisterEvent();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chata);
        registerEvent();
        initViews();

        // roomId must be read before loadRoomUsers starts its thread, which passes it to the DAO.
        readIntentExtras();

        loadRoomUsers();

    }

    public void initViews() {
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);

        listView = (ListView) findViewById(R.id.chata_listview);
        searchBar = findViewById(R.id.searchbar);
        // The search bar is a plain View here: a tap opens the separate search screen instead of
        // filtering in place.
        searchBar.setOnClickListener(this);

        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void readIntentExtras() {
        Intent tent = getIntent();
        if (tent.hasExtra("ROOMID")) {
            roomId = tent.getStringExtra("ROOMID");
        }
    }

    @Override
    public void initCenterTv(TextView cTv) {
        super.initCenterTv(cTv);
        cTv.setText(R.string.chat_a_selectuser_title);
    }

    @Override
    public void OnLeftBtnClick(View v) {
        super.OnLeftBtnClick(v);
        // 返回
        finish();
    }

    /**
     * 加载当前群组下的用户
     */
    private void loadRoomUsers() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on a worker thread. A null or empty result leaves both lists empty, but
                // message 3 is still posted, so the adapter gets an empty list.
                List<RoomUserVO> lstRoomUserVO = RoomUserDAO.getRoomUserListExcept(roomId);
                if (lstRoomUserVO != null && lstRoomUserVO.size() > 0) {
                    for (RoomUserVO objRoomUserVO : lstRoomUserVO) {
                        String userId = JidUtil.getUserName(objRoomUserVO.getUserId());
                        // A member is skipped when their name equals the current user's name.
                        if (!userId.equals(JidUtil.getUserName(EimCloud.getUserId()))) {
                            // 去掉自己
                            AddressBookVO userVO = AddressBookCache.getVO(userId);
                            // A member missing from the address book cache still gets a row, with
                            // only the userId set and every text field blank. onItemClick refuses
                            // such rows because their name is empty.
                            if (userVO != null) {
                                ChatAAddressBookVO objVO = new ChatAAddressBookVO();
                                objVO.setUserId(userVO.getUserId());
                                objVO.setName(userVO.getName());
                                objVO.setPhone(userVO.getPhone());
                                objVO.setShortNum(userVO.getShortNum());
                                objVO.setPinyin(userVO.getPinyin());
                                objVO.setPinyinSim(userVO.getPinyinSim());

                                roomUsers.add(objVO);
                                displayUsers.add(objVO);
                            } else {
                                ChatAAddressBookVO objVO = new ChatAAddressBookVO();
                                objVO.setUserId(userId);
                                objVO.setName("");
                                objVO.setPhone("");
                                objVO.setShortNum("");
                                objVO.setPinyin("");
                                objVO.setPinyinSim("");

                                roomUsers.add(objVO);
                                displayUsers.add(objVO);
                            }

                        }
                    }
                }

                // The runnable sends message 3, so the adapter is updated on the main thread,
                // after the lists are filled.
                messageHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = displayUsers;
                        messageHandler.sendMessage(msg);

                    }
                });
            }
        }).start();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 返回结果
        ChatAAddressBookVO objVO = displayUsers.get(position);

        // A blank name means the member was not in the address book cache when the list was
        // loaded, so selecting that row only shows a toast.
        if (objVO.getName() != null && !objVO.getName().equals("")) {
            Intent data = new Intent();
            Bundle extras = new Bundle();
            // Result contract for the caller: userId and name as strings.
            extras.putString("userId", objVO.getUserId());
            extras.putString("name", objVO.getName());
            data.putExtras(extras);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtils.showShortToast("不能选择@未知人员");
        }

    }

    @Override
    public void onClick(View v) {
        // 搜索
        if (v.getId() == R.id.searchbar && roomUsers != null && roomUsers.size() >= 1) {
            Intent intent = new Intent();
            intent.putExtra("listVO", roomUsers);
            intent.setClass(this, ChatASearchUserActivity.class);
            // Uses request code 2. onActivityResult does not check the code and relies on the
            // "addressVO" extra instead.
            startActivityForResult(intent, 2);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the search screen is closed with back or cancel, no data comes back, so this activity
        // stays open.
        if (data == null) {
            return;
        }
        Bundle b = data.getExtras();
        ChatAAddressBookVO objVO = (ChatAAddressBookVO) b.getSerializable("addressVO");
        // Turns the search screen's contact into the same userId and name extras as onItemClick.
        // It then closes this screen too, so the caller receives the pick directly.
        if (objVO != null) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("userId", objVO.getUserId());
            extras.putString("name", objVO.getName());
            intent.putExtras(extras);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Timer that carries a filter string alongside its tasks; schedule delegates unchanged to
     * Timer.
     */
    class FilterTimer extends Timer {
        private String filter;

        public FilterTimer(String filter) {
            this.filter = filter;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            super.schedule(task, delay);
        }

    }

}
