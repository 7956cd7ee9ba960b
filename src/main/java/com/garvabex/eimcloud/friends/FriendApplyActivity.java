/*
 * Sends a friend request with a short verification message. The target comes from the launch
 * extras: a user id, or a phone number if there is no id. The text box is prefilled from the
 * current user's address-book name, and a counter shows 15 minus the text length. addClick shows a
 * loading dialog through the handler and calls the remote proxy. The outcome arrives later as a
 * FRIENDS_ADD event in onEvent, which shows a toast, dismisses the dialog and, on a non-zero
 * result code, closes the screen after 400 ms. Events are registered at the end of onCreate and
 * unregistered in onDestroy.
 */
package com.garvabex.eimcloud.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

/**
 * 发送好友验证消息界面
 * 
 */
public class FriendApplyActivity extends BaseActivity {

    /**
     * log tag
     */
    static final String TAG = "MeInformationEditActivity";

    /**
     * 验证消息编辑框当前内容
     */
    private CharSequence lastText;

    /**
     * 字数统计框
     */
    private TextView counterView;

    /**
     * 验证消息编辑框
     */
    private EditText verificationEdit;

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, so addClick and onEvent can queue UI work from any thread.
        // MODIFY_INFO_SUCCESS shows a new loading dialog, MODIFY_INFO_FAIL dismisses it, and
        // MODIFY_INFO_THROW_EXCEPTION toasts msg.obj, which must be a String.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_INFO_SUCCESS:
                    // A fresh dialog replaces the field on each show, so MODIFY_INFO_FAIL
                    // dismisses only the most recent one.
                    loadingDialog = new CustomDialog(FriendApplyActivity.this);
                    loadingDialog.setLoadingText("正在添加好友...");
                    loadingDialog.show();
                    break;
                case MODIFY_INFO_FAIL:
                    loadingDialog.dismiss();
                    break;
                case MODIFY_INFO_THROW_EXCEPTION:
                    ToastUtils.showToast((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /** 用户ID */
    public static final String KEY_USER_ID = "UserId";

    /** 手机号码 **/
    public static final String KEY_PHONE = "Phone";

    /** 用户id */
    String userId;

    /** 手机号 */
    String phone;

    /** 头部 */
    private HeadView headView;

    /** 加载对话框 */
    private CustomDialog loadingDialog;

    /**
     * Message codes for the handler; they only need to be distinct from each other.
     */
    private final static int MODIFY_INFO_SUCCESS = 0;

    private final static int MODIFY_INFO_FAIL = 1;

    private final static int MODIFY_INFO_THROW_EXCEPTION = 2;

    @Override
    public void onEvent(Object event) {
        BaseEvent baseEvent = (BaseEvent) event;
        // The event must be a BaseEvent or the cast throws. Events of other types are ignored.
        if (baseEvent.getType().equals(EventType.FRIENDS_ADD)) {
            // Result code 0 shows the event's result text and keeps the screen open. Any other
            // code shows the fixed success text and finishes after 400 ms.
            if (baseEvent.getResultCode() == 0) {
                final String msg = baseEvent.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(msg);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("申请添加好友成功");
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                FriendApplyActivity.this.finish();
                            }
                        }, 400);
                    }
                });
            }
            // Dismisses the loading dialog for both result codes; this is safe to call from the
            // event thread because it goes through the handler.
            handler.sendEmptyMessage(MODIFY_INFO_FAIL);
        }
    }

    /**
     * 初始化Extra
     */
    private void initExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the activity finishes, but onCreate still runs to the end. userId and
        // phone stay null, so addClick shows the dialog and then dismisses it without sending.
        if (bundle == null) {
            finish();
        } else {
            // Both may be set; addClick uses userId when it is present and falls back to phone
            // only when it is null.
            userId = bundle.getString(KEY_USER_ID);
            phone = bundle.getString(KEY_PHONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerEvent call at the end of onCreate.
        unRegisterEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_apply);
        initExtras();
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, new HeadView.OnHeadInitListener() {
            @Override
            public void initRightIBtn(ImageButton ibtn) {
                ibtn.setImageResource(R.drawable.btn_feedback_commit_selector);
            }

            @Override
            public void initRightBtn(Button rBtn) {

            }

            @Override
            public void initLeftBtn(ImageButton lBtn) {

            }

            @Override
            public void initCenterTv(TextView cTv) {
                cTv.setText("申请添加好友");
            }
        });
        headView.setOnHeadClick(this);
        verificationEdit = (EditText) findViewById(R.id.apply_verification_edittext);
        // Each change stores the text in lastText, then posts a counter update. Because the update
        // is posted, it reads lastText only after onTextChanged has set it. For example, 12
        // characters shows 3, and 17 characters shows -2.
        verificationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        counterView.setText(String.valueOf(15 - lastText.length()));
                    }
                });
            }
        });

        try {
            // The prefill is the fixed greeting plus the current user's name, with the cursor
            // placed at the end. Any lookup failure is only logged and leaves the box empty. The
            // setText call fires the watcher, but its posted update runs only after onCreate
            // returns, by which point counterView is assigned below.
            AddressBookVO addressBookVO = AddressBookCache.getVO(EimCloud.getUserId());
            if (addressBookVO != null) {
                verificationEdit.setText("我是" + addressBookVO.getName());
                verificationEdit.setSelection(verificationEdit.getText().toString().length());
            }
        } catch (Exception e) {
            Log.e(TAG, "Get current user infomation catch an exception.");
        }

        counterView = (TextView) findViewById(R.id.send_content_listener);
        // Starting value before any change; the posted update replaces it when the box was
        // prefilled.
        counterView.setText(String.valueOf(15));
        registerEvent();
    }

    /**
     * Cancel按钮的OnClick事件
     */
    public void cancelClick(View v) {
        finish();
    }

    /**
     * 添加按钮的OnClick事件
     */
    public void addClick(View v) {
        // The message is trimmed before sending; an empty message is still sent.
        String reason = verificationEdit.getText().toString().trim();
        // Queued messages run in order after addClick returns. On the failure paths below, the
        // dialog is therefore shown first and then dismissed.
        handler.sendEmptyMessage(MODIFY_INFO_SUCCESS);
        try {
            if (userId != null) {
                // Only starts the request; the result comes back as a FRIENDS_ADD event in
                // onEvent.
                EimCloud.getImService().getProxy().addFriend(userId, reason);
            } else if (phone != null) {
                EimCloud.getImService().getProxy().addFriendByPhone(phone, reason);
            } else {
                handler.sendEmptyMessage(MODIFY_INFO_FAIL);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // Dismisses the dialog, then queues a toast with a failure text.
            handler.sendEmptyMessage(MODIFY_INFO_FAIL);
            handler.obtainMessage(MODIFY_INFO_THROW_EXCEPTION, "添加好友失败").sendToTarget();
        }
    }

}
