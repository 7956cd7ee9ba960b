/*
 * Shows the details of a public service account opened from a chat: its avatar, name and
 * recommendation, a new-message notification switch, a history link and an unsubscribe button. The
 * ChatSession comes from the launching intent, and the account is looked up by its toJID.
 * Unsubscribing goes through a confirmation activity. On RESULT_OK a loading dialog is shown and
 * the IM service is asked to unsubscribe. The outcome arrives later as an event in onEvent, which
 * closes the screen with RESULT_OK on success.
 */
package com.garvabex.eimcloud.sdk.ui.chat.publicservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.SlipButton;
import com.garvabex.eimcloud.web.AppContainerActivity;

/**
 * 公共号会话信息
 * 
 */
public class PubServiceDetailActivity extends BaseActivity {
    
    private ImageView avatarView;
    
    private TextView nameView;
    
    private TextView recommendView;
    
    private CustomDialog loadingDialog;
    
    private ChatSession chatSession;
    
    private PublicAccountVO publicAccount;
    
    private Button cancelButton;
    
    /**
     * Created on the UI thread; the dialog and toasts requested from onActivityResult and onEvent
     * are posted through it.
     */
    Handler mainHandler = new Handler();
    
    /**
     * The stored conversation for this session, kept so the switch can update its notify flag.
     */
    ConversationVO conversation;
    
    /**
     * Request code for the confirmation screen started by the cancel button.
     */
    public static final int REQUEST_CODE_CANCEL = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubservice_detail_layout);
        // loadSession finishes the activity when the bundle or the session is missing; returning
        // here skips view setup and event registration, which both need chatSession.
        loadSession();
        if (chatSession == null) {
            return;
        }
        initViews();
        registerEvent();
    }
    
    private void initViews() {
        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);
        avatarView = (ImageView) findViewById(R.id.pubservice_avatar);
        nameView = (TextView) findViewById(R.id.pubservice_name);
        recommendView = (TextView) findViewById(R.id.pubservice_recommend_textview);
        // With no stored account, the avatar, name and recommendation keep their layout defaults.
        if (publicAccount != null) {
            loadAvatar();
            nameView.setText(publicAccount.getServiceName());
            recommendView.setText(publicAccount.getRecommend());
        }
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PubServiceDetailActivity.this, ClearAndDeleteActivity.class);
                intent.putExtra("TYPE", ClearAndDeleteActivity.TYPE_CONFIRM_CANCEL_PUBSERVICE);
                startActivityForResult(intent, REQUEST_CODE_CANCEL);
            }
        });
        // A missing account leaves the button visible, as isCancelAllowed would also return true
        // for null.
        if (null != publicAccount) {
            if (!isCancelAllowed()) {
                cancelButton.setVisibility(View.GONE);
            }
        }
        
        SlipButton mNewMsgNotifiBtn = (SlipButton)findViewById(R.id.new_msg_notifi_slip_btn);
        // A notifyFlag of 1 shows the switch on and any other value shows it off; a conversation
        // not yet stored defaults to on.
        conversation = ConversationDAO.getConversationById(chatSession.currentConverId);
        if (conversation != null){
            mNewMsgNotifiBtn.setCheck(conversation.getNotifyFlag() ==1);
        }
        else {
            mNewMsgNotifiBtn.setCheck(true);
        }
        mNewMsgNotifiBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (null != conversation){
                    // Only the in-memory object is changed here; the change itself goes to the IM
                    // service in the call below.
                    conversation.setNotifyFlag(CheckState ? 1 : 0);
                }
                
                try {
                    // The call is keyed by the account JID, not the conversation, so it is made
                    // even when no conversation is stored.
                    EimCloud.getImService().getProxy().setConversationNotifyEnable(chatSession.toJID, CheckState ? 1 : 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 是否显示取消订阅按钮
     * 
     * 由组织订阅的不显示按钮,未开启服务的也不显示
     */
    private boolean isCancelAllowed() {
        // Order matters: an organisation subscription hides the button whatever the server status,
        // and isOpenServer "0" hides it. A null or any other isOpenServer value shows it, and a
        // null account gives true.
        boolean isDisplay = true;
        if (null != publicAccount) {
            if (publicAccount.getSubscribeByOrg() == 1) {
                isDisplay = false;
            } else if ( publicAccount.getIsOpenServer() != null
                    && publicAccount.getIsOpenServer().equals("0")
                    ){
                isDisplay = false;
            } else {
                isDisplay = true;
            }
        }
        return isDisplay;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed cancel from ClearAndDeleteActivity goes on; any other result leaves the
        // subscription as it is.
        if (requestCode == REQUEST_CODE_CANCEL && resultCode == RESULT_OK) {
            if (null != publicAccount) {
                // 取消关注
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // loadingDialog is assigned only when this posted runnable runs, not when
                        // onActivityResult runs.
                        loadingDialog = new CustomDialog(PubServiceDetailActivity.this);
                        loadingDialog.setLoadingText("正在取消关注");
                        loadingDialog.show();
                    }
                });
                
                try {
                    // This call only starts the unsubscribe; the dialog stays up until the
                    // PUBLIC_ACCOUNT_UNSUBSCRIBED event arrives.
                    EimCloud.getImService().getProxy().unSubscribePublicService(publicAccount.getServiceID());
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void loadAvatar() {
        if (null != publicAccount) {
            // The default image is set first and stays until AvatarUtil replaces it.
            avatarView.setImageResource(R.drawable.pubservice_default);
            AvatarUtil.displayAvatar(1, publicAccount.getServiceID(), avatarView);
        }
    }
    
    private void loadSession() {
        Bundle bundle = getIntent().getBundleExtra("chat_bundle");
        if (bundle == null) {
            finish();
        }
        else {
            chatSession = (ChatSession) bundle.getSerializable("chat_session");
            if (chatSession == null) {
                finish();
            }
            else {
                // May be null when the account is not stored locally; the later code checks
                // publicAccount before using it.
                publicAccount = PublicAccountDAO.getPubAccountDetailByID(chatSession.toJID);
            }
        }
    }
    
    @Override
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent) obj;
        // Reacts to a PUBLIC_ACCOUNT_UNSUBSCRIBED event only once this screen's own unsubscribe has
        // shown its loading dialog, and resultCode 1 means success. The dismiss is posted before the
        // toast, so it runs first.
        if (event.getType().equals(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED) && loadingDialog != null) {
            mainHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
            if (event.getResultCode() == 1) {
                // 取消关注成功
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("取消订阅成功");
                    }
                });
                
                // RESULT_OK tells the activity that opened this screen that the account was
                // unsubscribed.
                setResult(RESULT_OK);
                finish();
            }
            else {
                // 取消关注失败
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("取消订阅失败");
                    }
                });
            }
        }
    }
    
    @Override
    public void initCenterTv(TextView cTv) {
        super.initCenterTv(cTv);
        cTv.setText(R.string.detail_info);
    }
    
    @Override
    public void onDestroy() {
        unRegisterEvent();
        super.onDestroy();
    }
    
    /**
     * Takes a View so it can serve as a click handler. It does nothing without an account;
     * otherwise it opens the service's history news page in AppContainerActivity, with
     * JidUtil.getUserName of the service ID as the id in the URL.
     */
    public void getHistoryMsg(View v){
        if(publicAccount==null){
            return;
        }
        String url = EimCloud.getRequestUrl("/pub/history_news?pubserviceId=" + JidUtil.getUserName(publicAccount.getServiceID()));
        Intent intent = new Intent(this, AppContainerActivity.class);
        intent.putExtra(AppContainerActivity.TITLE, getString(R.string.get_history_message));
        intent.putExtra(AppContainerActivity.URL, url);
        intent.putExtra(AppContainerActivity.NOHEAD, "no");
        startActivity(intent);
    }
}
