/*
 * Shows a full-width confirmation dialog whose wording and OK action are chosen by the int extra
 * "TYPE". onCreate sizes the window and then runs initIntent before initWidget, because initWidget
 * reads the mType and extras that initIntent stores. Several types only return RESULT_OK and leave
 * the real work to the caller. Clearing records, restoring and saving a picture do the work here.
 * Leaving a group runs on a background thread and reports back through uiHandler, which dismisses
 * the progress dialog. Cancel, or a touch that no child view consumes, closes the dialog without a
 * result.
 */
package com.garvabex.eimcloud.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.SettingEvent;
import com.garvabex.eim.framework.http.AuthUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.imageviewer.ImageSaver;
import com.garvabex.eimcloud.views.CustomDialog;

/**
 * 公用确定、取消提示框
 */
public class ClearAndDeleteActivity extends BaseActivity {
    /** TAG */
    private static final String TAG = "ClearAndDeleteActivity";

    /** 待保存图片路径的Extra键 */
    public static final String EXTRA_SRC_PICTURE_PATH = "ExtraSrcPath";
    /** TYPE_CLEAR_CHAT_RECORDS 清除聊天记录 */
    public static final int TYPE_CLEAR_CHAT_RECORDS = 0;
    /** TYPE_DELETE_EXIT_GROUP 删除并退出群组 */
    public static final int TYPE_DELETE_EXIT_GROUP = 1;
    /** TYPE_DELETE_EXIT_ROOM 删除并退出群 */
    public static final int TYPE_DELETE_EXIT_ROOM = 6;
    /** TYPE_LOGOUT 退出 */
    public static final int TYPE_LOGOUT = 2;
    /** TYPE_CLEARCACHE 清除缓存 */
    public static final int TYPE_CLEARCACHE = 3;
    /** 保存大图 */
    public static final int TYPE_SAVE_PICTURE = 4;
    /** 恢复机器到初始化状态 */
    public static final int TYPE_RESOTRE = 5;
    /** 二维码对应操作确认提示框 */
    public static final int TYPE_QRCODE_ACTION_CONFIRM = 7;

    /** 取消订阅公共服务弹出框 */
    public static final int TYPE_CONFIRM_CANCEL_PUBSERVICE = 8;

    /** mTitleTV. */
    private TextView mTitleTV;
    /** mType */
    private int mType;
    /** mConversationVo. */
    private ConversationVO mConversationVo;
    /** mCustomDialog 自定义的对话框 */
    private CustomDialog mCustomDialog;

    /** 保存大图操作类 */
    private ImageSaver saveObj;

    /** OK. */
    protected static final int OK = 0;
    /** NET_ERROR. */
    protected static final int NET_ERROR = 1;
    /** OK按钮 */
    private Button okBtn;
    /** uiHandler */
    private Handler uiHandler = new Handler() {
        // Runs on the main thread, where the activity created this handler, so it may touch the
        // dialog and finish the activity. OK returns RESULT_OK to the caller. NET_ERROR finishes
        // without a result, so the caller sees RESULT_CANCELED, and then shows the failure toast.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OK:
                    if (mCustomDialog != null) {
                        mCustomDialog.dismiss();
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case NET_ERROR:
                    if (mCustomDialog != null) {
                        mCustomDialog.dismiss();
                    }
                    finish();
                    ToastUtils.showShortToast(getString(R.string.delete_exit_group_fail));
                    break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window width is the screen width in pixels, and the height wraps the layout.
        // setLayout is applied after setContentView.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        this.setContentView(R.layout.activity_clear_delete_layout);
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        // Must come before initWidget, which branches on mType.
        initIntent();
        initWidget();
    }

    /**
     * initIntent 初始化数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        // finish() only schedules the close, so onCreate goes on into initWidget with mType still
        // 0 and sets up the clear-records wording.
        if (intent == null || !intent.hasExtra("TYPE")) {
            finish();
        } else {
            mType = intent.getIntExtra("TYPE", TYPE_CLEAR_CHAT_RECORDS);
            // A conversation is read only for types 0 and 1. For every other type mConversationVo
            // stays null.
            if (mType == TYPE_CLEAR_CHAT_RECORDS) {
                if (intent != null && intent.hasExtra("CONVERSATIONVO")) {
                    mConversationVo = (ConversationVO) intent.getSerializableExtra("CONVERSATIONVO");
                }
            } else if (mType == TYPE_DELETE_EXIT_GROUP) {
                if (intent != null && intent.hasExtra("CONVERSATIONVO")) {
                    mConversationVo = (ConversationVO) intent.getSerializableExtra("CONVERSATIONVO");
                }
            } else if (mType == TYPE_SAVE_PICTURE) {
                // saveObj is created only for TYPE_SAVE_PICTURE when the path extra is present.
                if (intent != null && intent.hasExtra(EXTRA_SRC_PICTURE_PATH)) {
                    String srcPath = intent.getStringExtra(EXTRA_SRC_PICTURE_PATH);
                    saveObj = new ImageSaver();
                    saveObj.setSource(this, srcPath);
                }
            }
        }
    }

    /**
     * initWidget 初始化widget
     */
    @SuppressWarnings("static-method")
    private void initWidget() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        okBtn = (Button) findViewById(R.id.ok_btn);
        // Each branch sets the title's visibility and text and the OK button label. The QR-code
        // type sets nothing, so it keeps the layout's defaults.
        if (mType == TYPE_CLEAR_CHAT_RECORDS) {
            mTitleTV.setVisibility(View.GONE);
            okBtn.setText(R.string.ok);
        } else if (mType == TYPE_DELETE_EXIT_GROUP) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText(R.string.delete_and_exit_title);
            okBtn.setText(R.string.ok);
        } else if (mType == TYPE_LOGOUT) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText(R.string.logout_tips);
            okBtn.setText(R.string.logout);
        } else if (mType == TYPE_CLEARCACHE) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText(R.string.clearcache_tips);
            okBtn.setText(R.string.clear_chat_cache);
        } else if (mType == TYPE_SAVE_PICTURE) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText("保存图片");
            okBtn.setText(R.string.ok);
        } else if (mType == TYPE_RESOTRE) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText("初始化应用程序将会丢失所有数据!");
            okBtn.setText(R.string.ok);
        } else if (mType == TYPE_DELETE_EXIT_ROOM) {
            mTitleTV.setVisibility(View.VISIBLE);
            // ISOWNER only changes the wording (dissolve versus leave). The click handler returns
            // RESULT_OK in both cases, so the caller decides what to do.
            boolean isOwner = getIntent().getExtras().getBoolean("ISOWNER");
            if (isOwner) {
                mTitleTV.setText("解散群后，你将失去和群成员的联系，确认要解散吗？");
                okBtn.setText(R.string.ok);
            } else {
                mTitleTV.setText("退出群组后，将不在接收此群聊消息");
                okBtn.setText("退出");
            }
        } else if (mType == TYPE_QRCODE_ACTION_CONFIRM) {
        	
        } else if(mType == TYPE_CONFIRM_CANCEL_PUBSERVICE){
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText("取消关注该服务号吗");
            okBtn.setText(R.string.ok);
        }
        // Types 2, 3, 6, 7 and 8 end with RESULT_OK. Types 0 and 5 act locally and finish without
        // a result. Type 1 finishes later through uiHandler. Type 4 saves and stays open.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == TYPE_CLEAR_CHAT_RECORDS) {
                    clearChatRecords();
                } else if (mType == TYPE_DELETE_EXIT_GROUP) {
                    deleteAndExitGroup();
                } else if (mType == TYPE_LOGOUT) {
                    logout();
                } else if (mType == TYPE_CLEARCACHE) {
                    clearCache();
                } else if (mType == TYPE_SAVE_PICTURE) {
                    saveLargePicture();
                } else if (mType == TYPE_RESOTRE) {
                    restore();
                } else if (mType == TYPE_DELETE_EXIT_ROOM) {
                    setResult(RESULT_OK);
                    finish();
                } else if (mType == TYPE_QRCODE_ACTION_CONFIRM) {
                    setResult(RESULT_OK);
                    finish();
                }
                else if (mType == TYPE_CONFIRM_CANCEL_PUBSERVICE) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Created for every type but shown only by deleteAndExitGroup; its loading text always
        // reads as deleting and exiting.
        mCustomDialog = new CustomDialog(this);
        mCustomDialog.setLoadingText(getString(R.string.delete_and_exiting));
    }

    /**
     * restore 恢复机器到初始化状态
     */
    protected void restore() {
        // Asks listeners of the event centre to reset the app, then closes without setting a
        // result.
        SettingEvent event = new SettingEvent();
        event.setType(EventType.SETTING_RESTORE_MACHINE);
        EimCloud.getEventCenter().sendEvent(event);
        finish();
    }

    /**
     * saveLargePicture 保存大图
     */
    protected void saveLargePicture() {
        // Does not finish, so the dialog stays open after saving.
        saveObj.save();
    }

    /**
     * clearChatRecords 清空消息,需要清空两个表的数据,一个是消息表,一个是最近会话表
     */
    private void clearChatRecords() {
        // With a null conversation nothing is deleted and the dialog just closes. The last-message
        // fields are blanked before the update, so the conversation row written back no longer
        // refers to the deleted messages. No result is set; the open chat hears SETTING_CLEAR_CHAT_RECORD.
        if (mConversationVo != null) {
        	mConversationVo.setLastMsgType(MsgType.NULL);
        	mConversationVo.setLastMsgContent("");

            // Deletes the messages by the conversation's id before the blanked conversation row is
            // written back.
            MessageDAO.deleteAllMessageByConverJID(mConversationVo.getConverId());

            ConversationDAO.updateConversation(mConversationVo);
            SettingEvent event = new SettingEvent();
            event.setType(EventType.SETTING_CLEAR_CHAT_RECORD);
            EimCloud.getEventCenter().sendEvent(event);
        }
        finish();
    }

    /**
     * deleteAndExitGroup 删除、退出群组
     */
    private void deleteAndExitGroup() {
        try {
			// 连接状态不为4时视为网络不可用
			if (EimCloud.getImService().getProxy().getState()
					!= 4) {
				ToastUtils.showShortToast(getString(R.string.network_not_available));
				finish();
				return;
			}
		} catch (RemoteException e) {
			// If the state query fails, the state check is skipped and the quit is still
			// attempted.
			e.printStackTrace();
		}
    	
        // Shown on the main thread before the worker starts. Only uiHandler dismisses it.
        mCustomDialog.show();
        // 在后台线程中退出群组
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteGroup();
            }
        }).start();
    }

    /**
     * deleteGroup 退出群组，完成后通知界面
     */
    public void deleteGroup() {
        try {
        	// Runs on the worker thread. Any exception here, including one from a null
        	// mConversationVo, becomes NET_ERROR.
        	EimCloud.getImService().getProxy().quitMuc(mConversationVo.getConverId());
            // The result goes through uiHandler because views may only be changed on the main
            // thread.
            uiHandler.sendEmptyMessage(OK);
        } catch (Exception e) {
            Log.e(TAG, "Delete and exit group error=" + e.getMessage());
            uiHandler.sendEmptyMessage(NET_ERROR);
        }

    }

    /**
     * clearCache 清空缓存
     */
    private void clearCache() {
        // Nothing is cleared here. The caller reacts to RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * logout 退出
     */
    private void logout() {
    	// A logout notice containing the user id is posted only when AUTHFLAG is true and ROUTE
    	// equals ROUTE_KUNMING. RESULT_OK is returned in every case.
    	if(AuthUtil.AUTHFLAG && AuthUtil.ROUTE.equals(AuthUtil.ROUTE_KUNMING)){
    		AuthUtil.sendPostRequest("用户[ "+ EimCloud.getUserId()+" ]注销企信平台", "08");
    	}
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child view consumes reach here and close the dialog with no result.
        finish();
        return true;
    }

    /**
     * cancelclearDelete 取消
     * @param v View
     */
    public void cancelclearDelete(View v) {
        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

}
