/*
 * Shows one collected text record, looked up by the record id passed in the intent, and serves as
 * the base screen for the picture and video detail screens. onCreate loads the row. initViews
 * parses its stanza into a message, fills in the sender avatar, name and collect time, and builds
 * a popup with edit and forward actions. loadContent renders the message text with clickable
 * links. Subclasses reuse initViews but run their own onCreate and loadContent, so the text-only
 * steps are guarded to run only for this exact class.
 */
package com.garvabex.eimcloud.collection;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.garvabex.eimcloud.common.ChatTranspondActivity;
import com.garvabex.eimcloud.sdk.ui.chat.item.RichTextItem;
import com.garvabex.eimcloud.views.HeadView;

import garvabex.plugin.CTPTimeFormat;

import java.sql.SQLException;

/**
 * 文本类型收藏记录
 */
public class CollectionTextDetailActivity extends BaseActivity {
    
    /**
     * Intent extra key holding the record id. The edit screen reads the same key string.
     */
    public static final String EXTRA_COLLECTION_ID = "collectionid";
    /**
     * Built in initViews, so it is null until a record has loaded.
     */
    protected PopupWindow operationPopup;
    protected View operationView;
    
    protected CollectionVO collection;
    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView timeView;
    public final int defaultMode = 0;
    
    @Override
    public void onResume() {
        super.onResume();
        // Only the plain text screen refreshes here. It re-reads the row and re-renders the text,
        // so content saved by the edit screen appears when the user returns.
        if (getClass().equals(CollectionTextDetailActivity.class)) {
            Bundle bundle = this.getIntent().getExtras();
            String rid = bundle.getString(EXTRA_COLLECTION_ID);
            try {
                collection = CollectionDao.getDao().queryForId(rid);
                // The message is not kept on the row and has to be parsed again from the stanza
                // after each query.
                collection.setMessage(CollectionDataManager.getInstance().parseMessage(collection.getStanza()));
                TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
                RichTextItem richText = new RichTextItem();
                if (null != collection.getMessage()) {
                    SpannableString spannable =
                            richText.buildLinkedText(this, collection.getMessage().getMsgContent(),
                                    "\\[(.*?)]");
                    tvContent.setText(spannable);
                }
                // Without LinkMovementMethod the link spans would show but would not respond to
                // taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the popup window does not outlive the activity.
        if (operationPopup != null) {
            operationPopup.dismiss();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call this method first and then set their own layout, so this layout is shown
        // only by the plain text screen.
        setContentView(R.layout.activity_collection_text);
        
        if (getClass().equals(CollectionTextDetailActivity.class)) {
            
            Bundle bundle = this.getIntent().getExtras();
            String rid = bundle.getString(EXTRA_COLLECTION_ID);
            
            try {
                collection = CollectionDao.getDao().queryForId(rid);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            
            // Collection stays null both when the query throws and when no row matches, and the
            // screen then closes without building any views.
            if (collection == null) {
                finish();
            } else {
                initViews();
                loadContent();
            }
        }
    }
    
    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText("详情");
    }
    
    @Override
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setImageResource(R.drawable.title_right_more);
        
    }
    
    @Override
    public void OnRightIBtnClick(View v) {
        // Shown just below the title-bar button, 10 pixels down. It relies on initViews having
        // built the popup.
        operationPopup.showAsDropDown(v, 0, 10);
    }
    
    protected void initViews() {
        HeadView head = (HeadView) findViewById(R.id.title_ref);
        head.setHeadParams(5, this);
        head.setOnHeadClick(this);
        
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        // The default avatar shows until, or unless, AvatarUtil supplies a real one.
        avatarView.setImageResource(R.drawable.person_default);
        
        // Every later step, here and in the subclasses' loadContent, reads this parsed message.
        // When parsing yields null, the avatar and name stay at their defaults.
        collection.setMessage(CollectionDataManager.getInstance().parseMessage(collection.getStanza()));
        MessageVO msg = collection.getMessage();
        
        if (msg != null) {
            
            // An incoming public-service message uses the display form of the sender JID with
            // avatar kind 1. All other messages use the sender's user name with kind 0.
            if (msg.isComMsg() && msg.getChatType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
                String avatarKey = JidUtil.getDisplayJID(msg.getFromJID());
                avatarView.setImageResource(R.drawable.pubservice_default);
                AvatarUtil.displayAvatar(1, avatarKey, avatarView);
            } else {
                String avatarKey = JidUtil.getUserName(msg.getFromJID());
                AvatarUtil.displayAvatar(0, avatarKey, avatarView);
            }
            
            // In a one-to-one chat only the contact's name is shown, and the field is left unset
            // when the contact is not found.
            if (msg.getChatType() == ConversationType.CHAT.ordinal()) {
                String userId = JidUtil.getUserName(msg.getFromJID());
                AddressBookVO user = AddressBookDAO.getUser(userId);
                if (user != null) {
                    nameView.setText(user.getName());
                }
            } else {
                // Other conversation types combine the contact name with the conversation scene.
                // For example, contact "A" and scene "S" give "A-S", and with no contact the label
                // is just "S".
                String userId = JidUtil.getUserName(msg.getFromJID());
                AddressBookVO user = AddressBookDAO.getUser(userId);
                String userName = collection.getConversationScene();
                if (user != null) {
                    userName = user.getName() + "-" + collection.getConversationScene();
                }
                nameView.setText(userName);
            }
        }
        
        long uptime = collection.getUpdateTime();
        String time = CTPTimeFormat.formatTime(uptime, System.currentTimeMillis(), 4);
        timeView.setText("收藏于" + time);
        
        operationView = LayoutInflater.from(this).inflate(R.layout.dropdown_collection_operation, null);
        operationPopup = new PopupWindow(operationView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//没有必要设定参数大小，内容决定大小
        // A background drawable lets the popup react to outside touches and the back key.
        operationPopup.setBackgroundDrawable(new BitmapDrawable());
        operationPopup.setOutsideTouchable(true);
        operationPopup.setFocusable(true);
        
        operationPopup.setTouchInterceptor(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside tap closes the popup and consumes the event, so the tap does not
                // reach the view beneath it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    operationPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        
        operationView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                operationPopup.dismiss();
                Intent intent = new Intent(CollectionTextDetailActivity.this, CollectionTextEditActivity.class);
                // Only the record id is passed, and the edit screen loads the row itself.
                intent.putExtra(EXTRA_COLLECTION_ID, collection.getRecordId());
                startActivity(intent);
            }
        });
        
        operationView.findViewById(R.id.btn_transpod).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                operationPopup.dismiss();
                Intent intent = new Intent(CollectionTextDetailActivity.this, ChatTranspondActivity.class);
                // Request code 0 is the case handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }
    
    protected void loadContent() {
        if (getClass().equals(CollectionTextDetailActivity.class)) {
            if (collection.getMessage() != null) {
                TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
                RichTextItem richText = new RichTextItem();
                
                SpannableString spannable =
                        richText.buildLinkedText(this, collection.getMessage().getMsgContent(),
                                "\\[(.*?)]");
                tvContent.setText(spannable);
                
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                
                // The free-SMS panel is shown only when the record's extype matches the
                // TEXT_FREE_SMS name, and hidden otherwise.
                if (MsgType.TEXT_FREE_SMS.toString().equals(collection.getExtype())) {
                    this.findViewById(R.id.lyt_free_sms).setVisibility(View.VISIBLE);
                } else {
                    this.findViewById(R.id.lyt_free_sms).setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the forward picker, is handled. A cancelled picker or a result
        // without data does nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    String converId = data.getStringExtra("converId");
                    // The conversation type defaults to 0 when the picker leaves it out.
                    int converType = data.getIntExtra("converType", 0);
                    try {
                        // 根据目标会话的URI和目标类型，将stanza对象转发
                        EimCloud.getImService().getProxy()
                                .trnaspondStanza(converId, converType, collection.getStanza());
                        // The success toast shows only when the remote call returned without a
                        // RemoteException.
                        ToastUtils.showShortToast("转发成功");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    
}
