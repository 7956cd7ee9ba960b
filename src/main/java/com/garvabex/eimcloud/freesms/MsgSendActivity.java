/*
 * Composes one SMS and sends it to a chosen set of recipients, either through the IM service's SMS
 * gateway or through the phone's own messaging. Recipients come from MsgSendMemberActivity through
 * startActivityForResult. The returned SelectedUser list is kept in selectedMembers and flattened
 * into phoneNumbers, which sendSms reads. The send path depends on two user config values read
 * through the service proxy: the gateway is used only when IS_CONFIG_SMS_GATEWAY is "1" and
 * CONFIG_SEND_SMS_TYPE is "0". Gateway sends finish asynchronously in onEvent, which closes the
 * loading dialog and, on success, clears the draft and the recipients.
 */
package com.garvabex.eimcloud.freesms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.freesms.model.SelectedUser;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * [短信发送聊天页面]
 * <p/>
 */
public class MsgSendActivity extends BaseActivity {
    /**
     * Request code for the recipient picker; onActivityResult uses it to tell that result apart
     * from the send-type screen's result.
     */
    private static final int REQUEST_SEND_TO = 0;

    /**
     * Request code for MsgSendTypeActivity; a RESULT_OK from it makes onActivityResult re-read
     * CONFIG_SEND_SMS_TYPE and relabel sendTypeTextView.
     */
    private static final int REQUEST_SEND_TYPE = 1;

    /** [头部引入布局文件] */
    private HeadView headView;

    private TextView sendToTextView;

    private TextView remainCountTextView;

    private EditText contentEditText;

    private TextView sendTypeTextView;

    /**
     * Recipients last returned by the picker. They are passed back as "selectedlist" so the picker
     * reopens with the same entries, and they are replaced by an empty list after a successful
     * gateway send.
     */
    ArrayList<SelectedUser> selectedMembers;

    /**
     * Created on the first gateway send and reused after that; dismissed when the send event
     * arrives or the activity is destroyed.
     */
    private CustomDialog loadingDialog;

    /**
     * Latest editor text captured by the TextWatcher. It stays null until the user first types,
     * and sendSms treats null as empty.
     */
    private CharSequence content;

    /**
     * Bound to the thread that constructs the activity; onEvent and afterTextChanged post their
     * view updates through it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_send_layout);
        // initViews must run first because setupInput writes to sendTypeTextView, contentEditText
        // and remainCountTextView.
        initViews();
        setupInput();

        // Registration lets onEvent receive FREESMS_SENDED results from gateway sends; onDestroy
        // undoes it.
        registerEvent();
    }

    /**
     *  [初始化控件]
     */
    private void initViews() {
        headView = (HeadView)findViewById(R.id.title_ref);
        headView.setHeadParams(1, new HeadView.OnHeadInitListener() {

            @Override
            public void initRightIBtn(ImageButton ibtn) {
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
                cTv.setText(R.string.send_sms);
            }
        });
        headView.setOnHeadClick(this);
        sendToTextView = (TextView)findViewById(R.id.sms_send_to_textview);
        contentEditText = (EditText)findViewById(R.id.sms_send_content_edittext);
        remainCountTextView = (TextView)findViewById(R.id.sms_send_content_listener);
        sendTypeTextView = (TextView)findViewById(R.id.sms_send_type_textview);
    }

    /**
     *  [控制短信发送]
     */
    private void setupInput() {
        try {
            // Missing config values default to "0", so an unconfigured user sees the phone-sending
            // label. The gateway label needs both values to match, the same test sendSms uses to
            // pick its path.
            if ("1".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY, "0"))) {
                if ("0".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0"))) {
                    sendTypeTextView.setText(R.string.free_sms_gate);
                } else {
                    sendTypeTextView.setText(R.string.free_sms_phone);
                }
            } else {
                sendTypeTextView.setText(R.string.free_sms_phone);
            }
        } catch (RemoteException e) {
            // If the service call fails, the label keeps its layout default and the editor is
            // still set up below.
            e.printStackTrace();
        }
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                content = arg0;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Remaining count is 500 minus the current length; for example, 120 typed
                        // characters show 380.
                        remainCountTextView.setText(String.valueOf(500 - content.length()));
                    }
                });
            }
        });
        // Caps input at 500 characters, the same base used by the counter and by the length check
        // in sendSms.
        InputFilter[] filters = {new InputFilter.LengthFilter(500)};
        contentEditText.setFilters(filters);
        remainCountTextView.setText(String.valueOf(500));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unRegisterEvent();
    }

    @Override
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent)obj;
        // Only FREESMS_SENDED is handled. Result code 1 counts as success and any other code as
        // failure.
        if (event.getType().equals(EventType.FREESMS_SENDED)) {
            if (event.getResultCode() == 1) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(getString(R.string.send_free_sms_success));
                        // Clearing the editor fires the TextWatcher, so the counter goes back to
                        // 500.
                        contentEditText.setText("");
                        // Fresh lists make the next picker open empty and leave sendSms with no
                        // recipients until new ones are picked.
                        phoneNumbers = new ArrayList<String>();
                        selectedMembers = new ArrayList<SelectedUser>();
                        sendToTextView.setText("");
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast(getString(R.string.send_free_sms_fail));
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * [跳转至发送人员选择界面]
     */
    public void setSendTo(View v) {
        Intent intent = new Intent(this, MsgSendMemberActivity.class);
        // selectedMembers is null until the first pick; the picker replaces a null list with an
        // empty one.
        intent.putExtra("selectedlist", selectedMembers);
        startActivityForResult(intent, REQUEST_SEND_TO);
    }

    /**
     *  [跳转至短信发送方式]
     */
    public void setSendType(View v) {
        try {
            // The send-type screen opens only when the gateway is configured; otherwise the tap
            // does nothing.
            if ("1".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY, "0"))) {
                Intent intent = new Intent(MsgSendActivity.this, MsgSendTypeActivity.class);
                startActivityForResult(intent, REQUEST_SEND_TYPE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     *  [发送短信]
     */
    public void sendSms(View v) {
        String content = "";
        if (this.content == null) {
            content = "";
        } else {
            content = this.content.toString();
        }
        // Checks run in order: blank text, over 500 characters, then no recipients. Only the first
        // failing check shows its message.
        if (StringUtil.isBlank(content)) {
            ToastUtils.showToast("请输入短信内容！");
        } else if (content.length() > 500) {
            ToastUtils.showToast("发送内容超过字数限制！");
        } else if (phoneNumbers == null || phoneNumbers.size() < 1) {
            ToastUtils.showToast("请选择短信发送人员！");
        } else {
            String sendTo = "";
            // Joins the numbers with ';' and then cuts after the last one; for example, "111",
            // "222" gives "111;222;" and then "111;222".
            for (String strPhone : phoneNumbers) {
                sendTo += strPhone + ";";
            }
            sendTo = sendTo.substring(0, sendTo.lastIndexOf(";"));
            try {
                // The gateway path takes the phone list itself, while the phone path takes the
                // joined string.
                if ("1".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY, "0"))
                    && "0".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0"))) {
                    if (loadingDialog == null) {
                        loadingDialog = new CustomDialog(this);
                        loadingDialog.setLoadingText(getString(R.string.sending));
                    }
                    // The dialog is shown before the service call and is closed only in onEvent or
                    // onDestroy.
                    loadingDialog.show();
                    EimCloud.getImService().getProxy().sendMultiFreeSmsMessage(content, phoneNumbers, "0");
                } else {
                    // Phone sending shows no loading dialog and expects no FREESMS_SENDED event.
                    PhoneHelper.sendMessage(sendTo, this, content);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEND_TO:
                // The picker result is read whenever data is present, whatever the resultCode; the
                // member screen returns "userlist" both on confirm and on the back key.
                if (data != null) {
                    selectedMembers = (ArrayList<SelectedUser>)data.getSerializableExtra("userlist");
                    ArrayList<String> lstUserName = new ArrayList<String>();
                    // phoneNumbers is rebuilt from scratch so it stays in step with the new
                    // selectedMembers.
                    phoneNumbers.clear();
                    if (selectedMembers != null && selectedMembers.size() > 0) {
                        int count = 0;
                        for (SelectedUser objVO : selectedMembers) {
                            phoneNumbers.add(objVO.getPhone());
                            String userType = objVO.getUserType();
                            // Only the first three recipients are named. Type "3" entries (typed
                            // numbers) carry an empty name, so their phone is shown instead.
                            if (count < 3) {
                                if (userType.equals("3")) {
                                    lstUserName.add(objVO.getPhone());
                                } else {
                                    lstUserName.add(objVO.getUserName());
                                }
                                count++;
                            }
                        }
                        // For example, five recipients give a name list such as "[A, B, C]"
                        // together with the count 5.
                        sendToTextView.setText(String.format(getString(R.string.sms_send_to_count), lstUserName.toString(), phoneNumbers.size()));
                    } else {
                        sendToTextView.setText(getString(R.string.select_receive_members));
                    }
                }
                break;
            case REQUEST_SEND_TYPE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if ("0".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0"))) {
                            sendTypeTextView.setText(R.string.free_sms_gate);
                        } else {
                            sendTypeTextView.setText(R.string.free_sms_phone);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Phone numbers of the current recipients, in the same order as selectedMembers; it starts
     * non-null so onActivityResult can clear it.
     */
    List<String> phoneNumbers = new ArrayList<String>();
}
