/*
 * Hosts the app's main screen. A bottom radio group swaps one fragment in a container, and the
 * home fragment is chosen from the stored page, role and login state. The chat tab is gated on
 * permissions, app and IM login, and a server office-state check. Voice input runs alongside: a
 * wake word or a tap opens the speech dialog, and the final phrase is sent to the server as a
 * command whose returned module opens a matching screen. IM events, two in-app broadcasts and
 * update checks also arrive here, with shared preferences as the state that getData writes and
 * change and checkHome read.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.aip.asrwakeup3.core.inputstream.InFileStream;
import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.IStatus;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.tts.SynthTTSHelper;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.baidu.aip.asrwakeup3.core.wakeup.IWakeupListener;
import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.aip.asrwakeup3.core.wakeup.RecogWakeupListener;
import com.baidu.aip.asrwakeup3.core.wakeup.WakeUpResult;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.BazaarBean;
import com.syronix.bigdb.nongcaibao.bean.LoginBean;
import com.syronix.bigdb.nongcaibao.bean.ModuelBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.ChatFragment;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.fragment.HomeCompanyFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomeFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomePlanterFragment;
import com.syronix.bigdb.nongcaibao.fragment.MeFragment;
import com.syronix.bigdb.nongcaibao.fragment.NearShopFragment;
import com.syronix.bigdb.nongcaibao.service.IMService;
import com.syronix.bigdb.nongcaibao.service.UpdateService;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.badgehelper.BadgeUtil;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.DragView;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.index.panel.PanelManager;
import com.garvabex.eimcloud.qrcode.LoadingEvent;
import com.garvabex.eimcloud.qrcode.QrLoginClient;
import com.garvabex.eimcloud.qrcode.QrMessageEvent;
import com.garvabex.eimcloud.qrcode.ResultEvent;
import com.garvabex.eimcloud.sdk.ui.addressbook.AddressBookFragment;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农财宝主页面
 *
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IStatus {

    private static final String TAG = "MainActivity";
    // 发送会话选择结果
    public static final int CONVERSATION_SELECT_PERSON_REQUEST_CODE = 0;
    // 扫描二维码
    public static final int QRCODE_REQUEST_CODE = 99;
    /**
     * Private uiHandler codes, kept apart from the 0, 1 and 2 that handleUiMessage also handles;
     * the group-chat create event paths post them so the progress dialog is closed on the
     * handler's thread.
     */
    private static final int UIMSG_GROUPCHAT_CREATE_OK = 17;
    private static final int UIMSG_GROUPCHAT_CREATE_ERROR = 18;

    private FragmentManager mFragmentManager;
    private CustomProgressDialog mProgress;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that activity; many
     * callbacks and receivers use it as their Context, so they act on whichever MainActivity was
     * created last.
     */
    public static MainActivity instance;


    /**
     * address and update_content are filled by the update-check responses and read later by
     * showUpdateDialog: address is appended to the host to form the download URL, and
     * update_content fills the dialog body.
     */
    private String address = "";
    private String update_content = "";
    /**
     * Cached copies of preference values, refreshed in change(); checkHome compares them with "1",
     * "20" and "0" to pick the home fragment, so change has to run before checkHome relies on
     * them.
     */
    private String page = "";
    private String currentRole = "";
    private String userLoginState = "";

    @BindView(R.id.radio_group_main)
    RadioGroup mRadioGroup;
    @BindView(R.id.rb_near)
    RadioButton rb_near;
    @BindView(R.id.rb_homepage)
    RadioButton rb_homepage;
    @BindView(R.id.rb_me)
    RadioButton rb_me;
    //说话
    @BindView(R.id.dv_discern)
    DragView dv_discern;
    /**
     * Fragments are fetched lazily from FragmentInstanceManager and kept here; DataReceive nulls
     * the role-specific ones on logout, so the next selection fetches them again.
     */
    private NearShopFragment nearShopFragment;
    private HomeFragment homeFragment;
    private HomePlanterFragment homePlanterFragment;
    private HomeCompanyFragment homeCompanyFragment;
    private ChatFragment chatFragment;
    private MeFragment meFragment;

    /**
     * Static count of IM login attempts. init and DataReceive set it to 1, and each failed or
     * token-forbidden event below 6 restarts IMService and adds one, so starting from 1 there are
     * five retries (1 up to 6); clickChatFragment reads 6 or more as a final failure.
     */
    public static int imCount = 0;
    /**
     * The last tab actually shown; change() re-selects it on resume, and the office-state error
     * paths re-check it to leave the chat tab. The chat tab is stored here only after the server
     * answers "0" in checkOfficeStateChat.
     */
    private RadioButton rButton;
    private MyReceive mReceive;
    private DataReceive dataReceive;
    @BindView(R.id.rb_chat)
    RadioButton rb_chat;

    /**
     * Set after a group is requested from a multi-person selection, so the next MUC_CREATED event
     * opens the new conversation; both the created and the failed event reset it.
     */
    boolean createMuc = false;

    /**
     * Kept so the IM retry branch and the give-up stopService refer to the same IMService intent.
     */
    Intent intent = null;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the main looper that constructs the activity; events and network callbacks post here to
     * touch views and dialogs.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
            super.handleMessage(msg);
        }
    };
    /**
     * Built afresh by each startDilog; getModel and its callbacks report the outcome through its
     * data dispose, so getModel depends on startDilog having run first.
     */
    private DigitalDialogInput input;
    protected MyRecognizer myRecognizer;
    protected MyWakeup myWakeup;
    /**
     * Passed to AutoCheck in startRecog; while it is false, the offline branch in initAllRecog
     * does nothing.
     */
    protected boolean enableOffline = false; // 测试离线命令词，需要改成true
    protected boolean running = false; // 判断识别是否结束

    /**
     * Back-key guard that stays true for 2000 ms after the first press; a second press inside that
     * window quits.
     */
    private boolean is2CallBack = false;
    protected Handler handler;
    private ChainRecogListener chainRecogListener;
    /**
     * Text spoken or shown when a voice command request fails.
     */
    String serviceEEr = "服务器失败了，请稍后再试";
    /**
     * Static set of texts currently being spoken, keyed by the text itself, so speakText drops a
     * repeat of the same sentence within 2000 ms; only the presence of the key matters, not the
     * Integer value.
     */
    static Map<String, Integer> speakString = new HashMap<>();
    /**
     * Holds the single office-state dialog; both office-state checks skip building another while
     * this one is showing.
     */
    AlertDialog dialog2 = null;

    /**
     * Message codes: 0 shows the progress dialog and 1 closes it and clears the me fragment's
     * path. 2 shows the toast carried in obj and reloads the avatar. 17 closes the progress
     * dialog, and 18 closes it with a create-failed toast. An avatar update event posts 1 and then
     * 2, so the spinner closes before the result toast appears.
     */
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 0:
                proShow();
                break;
            case 1:
                proDisimis();
                if (meFragment != null) {
                    meFragment.setPath(null);
                }
                break;
            case UIMSG_GROUPCHAT_CREATE_OK:
                proDisimis();
                break;
            case UIMSG_GROUPCHAT_CREATE_ERROR:
                proDisimis();
                Utils.showToast(this, "创建讨论组失败");
                break;
            case 2:
                if (msg.obj != null) {
                    ToastUtils.showToast((String) msg.obj);
                }
                if (meFragment != null) {
                    meFragment.setPath(null);
                    meFragment.reloadAvatar();
                }
                break;

        }
    }

    /**
     * Null-checked because uiHandler messages can arrive before the dialog exists; dismiss runs
     * only while the dialog is showing.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Needs mProgress, which is built in onCreate; unlike proDisimis there is no null check, so
     * callers must run after onCreate.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Gives the speech input stream a Context before initAllRecog below creates the
        // recognizer.
        InFileStream.setContext(this);
        setContentView(R.layout.activity_main);
        // Binds the annotated views; this must come before init(), which registers the listener on
        // mRadioGroup, and before the dv_discern setup below.
        ButterKnife.bind(this);
        instance = this;
        PushAgent.getInstance(this).onAppStart();

        // Registers this activity for the onEvent and onEventMainThread callbacks; onDestroy
        // unregisters it.
        EimCloud.getEventCenter().registerEvent(instance);
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
        init();
        // The "switchyuying" preference picks the voice mode. When true, initWakeUp sets the tap
        // handler and a wake-word listener; when false, only the tap handler is set. Wake-word
        // listening itself starts in start(), called from onResume.
        boolean switchyuying = (boolean) SPUtils.get(instance, "switchyuying", false);
        if (switchyuying) {
            initWakeUp();
        } else {
            dv_discern.setImageResource(R.drawable.nsdk_asr_normal);
            dv_discern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap path: with microphone permission the dialog opens at once; otherwise
                    // permission is requested, and a partial grant shows the settings dialog. A
                    // refusal reaches noPermission, which does nothing.
                    if (!XXPermissions.isHasPermission(instance, Manifest.permission.RECORD_AUDIO)) {
                        XXPermissions.with(instance).constantRequest().
                                permission(Manifest.permission.RECORD_AUDIO).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    startDilog();
                                } else {
                                    MainActivity.this.showdilog(instance);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });
                    } else {
                        startDilog();
                    }
                }
            });
        }
        // Order matters: initAllRecog creates handler and myRecognizer, and the chain listener
        // below is built with that handler, so reversing these lines would hand it a null handler.
        initAllRecog();
        chainRecogListener = new ChainRecogListener();
        // The final-result callback sends the first recognised phrase to getModel; this chain
        // replaces the plain listener installed by initAllRecog and is also passed to the dialog
        // input in startDilog.
        chainRecogListener.addListener(new MessageStatusRecogListener(handler) {
            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                super.onAsrFinalResult(results, recogResult);
                getModel(results[0]);
            }
        });

        myRecognizer.setEventListener(chainRecogListener);
        SynthTTSHelper.init(getApplicationContext());
    }

    /***************************************语音识别**************************************/

    private void initAllRecog() {
        // Log-only handler for recognizer status messages; it calls toString on obj, so every
        // message sent here must carry a non-null obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MyLogger.info(TAG, msg.obj.toString());
            }

        };

        IRecogListener listener = new MessageStatusRecogListener(handler) {
        };
        myRecognizer = new MyRecognizer(this, listener);
        if (enableOffline) {
        }
    }

    /**
     * Runs an environment check whose result comes back as message 100 carrying the AutoCheck
     * object and logs its error text, then starts recognition with an empty parameter map.
     */
    protected void startRecog() {
        Map<String, Object> params = new HashMap<String, Object>();

        MyLogger.info(TAG, "设置的start输入参数：" + params);
        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        MyLogger.info(TAG, "AutoCheckMessage：" + message);
                    }
                }
            }
        }, enableOffline).checkAsr(params);
        myRecognizer.start(params);
    }

    /**
     * Sets the same tap handler as onCreate's non-wake branch, plus a wake listener, so hearing
     * the wake word opens the speech dialog just as a tap does. This only creates myWakeup;
     * listening begins in start().
     */
    private void initWakeUp() {
        dv_discern.setImageResource(R.drawable.nsdk_asr_normal);
        dv_discern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XXPermissions.isHasPermission(instance, Manifest.permission.RECORD_AUDIO)) {
                    XXPermissions.with(instance).constantRequest().
                            permission(Manifest.permission.RECORD_AUDIO).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                startDilog();
                            } else {
                                MainActivity.this.showdilog(instance);
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
                } else {
                    startDilog();
                }
            }
        });
        IWakeupListener listener = new RecogWakeupListener() {
            @Override
            public void onSuccess(String word, WakeUpResult result) {
                startDilog();
            }
        };
        myWakeup = new MyWakeup(this, listener);
    }

    /**
     * Opens the speech dialog. The input object carries the recognizer, the chain listener and the
     * sound resources, and it is handed over through a static setter rather than the Intent. The
     * tips array is shown as example phrases. Request code 2 gets no case in onActivityResult
     * beyond forwarding to a visible me fragment.
     */
    private void startDilog() {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("sound_start", R.raw.bdspeech_recognition_start);
        params.put("sound_success", R.raw.bdspeech_recognition_success);
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        params.put("accept-audio-volume", false);
        input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
        BaiduASRDigitalDialog.setInput(input);
        Intent intent = new Intent(this, BaiduASRDigitalDialog.class);
        String[] show = {"建规划", "建服务田", "XX产品", "XX行情", "XX的考勤数据", "我要考勤", "我要拜访"};
        intent.putExtra("BaiduASRDigitalDialog_tips", show);
        running = true;
        startActivityForResult(intent, 2);
    }

    /**
     * Called from onResume and rereads the preference each time, so a voice-mode change in
     * settings applies on return. When on, the wakeup object is created if needed and started with
     * the wake resource. When off, an existing wakeup is stopped, released and nulled, so it is
     * rebuilt if the mode is turned on again.
     */
    private void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("kws-file", "assets:///WakeUp.bin"); // 设置唤醒资源

        boolean switchyuying = (boolean) SPUtils.get(instance, "switchyuying", false);
        if (switchyuying) {
            if (myWakeup == null) {
                initWakeUp();
            }
            myWakeup.start(params);
        } else {
            if (myWakeup != null) {
                stop();
                myWakeup.release();
                myWakeup = null;
            }
        }

    }

    /**
     * Paired with start(): onPause stops wake listening, so the microphone is watched only while
     * this screen is in front.
     */
    protected void stop() {
        if (myWakeup != null) {
            myWakeup.stop();
        }

    }

    /**
     * "error" is a sentinel default: a logged-in user with no stored page has stale data, so
     * preferences are cleared (keeping isFirst false) and login opens. Otherwise the IM retry
     * count starts at 1.
     */
    private void init() {
        page = "" + SPUtils.get(this, "page", "error");
        mFragmentManager = getSupportFragmentManager();
        mRadioGroup.setOnCheckedChangeListener(this);
        if (Utils.isLogin(this)) {
            if (page.equals("error")) {
                SPUtils.clear(this);
                SPUtils.put(this, "isFirst", false);
                Utils.showToast(this, "您需要重新登录");
                Utils.startActivity(this, LoginActivity.class);
            } else {
                imCount = 1;
            }
        }
        // IMService is started only when the activity is launched without extras.
        if (getIntent().getExtras() == null) {
            Intent intent = new Intent(this, IMService.class);
            startService(intent);
        }
        // Two app broadcasts arrive here: the first carries the chat badge state, and the second a
        // token after login or an empty token on logout. On API 33 and later both are registered
        // as not exported. onDestroy unregisters them.
        mReceive = new MyReceive();
        IntentFilter filter = new IntentFilter("com.syronix.bigdb.changliao");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceive, filter);
        }

        dataReceive = new DataReceive();
        IntentFilter filter1 = new IntentFilter("com.syronix.bigdb.nongcaibao");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceive, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceive, filter1);
        }
        isUpdate();
    }

    /**
     * The cast is unchecked, so anything posted here must be a BaseEvent. The first chain handles
     * IM and group-chat events and the second, independent chain handles address-book update
     * events, so one event can match a branch in each.
     */
    public void onEvent(Object obj) {
        final BaseEvent event = (BaseEvent) obj;
        // Another login took over the IM account: the activity stack is cleared, the error screen
        // opens and this activity finishes.
        if (event.getType().equals(EventType.IM_ERROR_ACCOUNT_CONFLICT)) {
            ActivityStackManager.getInstance().clearStack();
            if (instance != null) {
                final Intent intent = new Intent(instance, AccountErrorActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (event.getType().equals(EventType.IM_LOGIN_SUCCESS)) {
            // After IM login, data init is requested. Then the company home reloads or, when no
            // company fragment exists, a visible me fragment reloads its avatar.
            try {
                EimCloud.getImService().getProxy().checkDataInit();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            if (homeCompanyFragment != null) {
                homeCompanyFragment.reloadData();
            } else {
                if (meFragment != null && meFragment.isVisible()) {
                    meFragment.reloadAvatar();
                }
            }
        } else if (event.getType().equals(EventType.IM_LOGIN_FAILED)
                || event.getType().equals(EventType.IM_ERROR_TOKEN_FORBIDEN)) {

            // 登录失败
            if (imCount < 6) {
                intent = new Intent(this, IMService.class);
                // 再次登录
                startService(intent);
                imCount++;
            } else {
                stopService(intent);
            }

        } else if (event.getType().equals(EventType.MUC_CREATED)) {
            // The ok message closes the spinner. The new conversation opens only when createMuc
            // was set, and the lookup runs on a worker thread because it reads the conversation
            // DAO; vo can be null for an unknown id.
            uiHandler.obtainMessage(UIMSG_GROUPCHAT_CREATE_OK).sendToTarget();
            if (createMuc) {
                final String converid = event.getResult();
                ThreadUtil.runOnThread("MainActivity", new Runnable() {
                    @Override
                    public void run() {
                        ConversationVO vo = ConversationDAO.getConversationById(converid);
                        if (vo != null) {
                            ConversationOpener.open(vo, MainActivity.this);
                        }
                    }
                });
            }
            createMuc = false;
        } else if (event.getType().equals(EventType.MUC_CREATED_FAILED)) {
            uiHandler.obtainMessage(UIMSG_GROUPCHAT_CREATE_ERROR).sendToTarget();
            createMuc = false;
        } else if (event.getType().equals(EventType.DATA_USER_AVATAR_UPDATED)) {
            // 发送取消动画消息
            uiHandler.sendEmptyMessage(1);
            // resultCode 0 means the upload failed, and any other value is shown as success; for
            // example, resultCode 1 posts message 2 with the success text.
            if (event.getResultCode() == 0) {
                uiHandler.obtainMessage(2, "上传头像失败").sendToTarget();
            } else {
                uiHandler.obtainMessage(2, "上传头像成功").sendToTarget();
            }
        }

        if (event.getType().equals(EventType.DATA_START_UPDATE)) {
            tips("开始更新通讯录");
        } else if (event.getType().equals(EventType.DATA_UPDATE_SUCCESS)) {
            tips("更新通讯录成功");
        } else if (event.getType().equals(EventType.DATA_UPDATE_FAILED)) {
            tips("更新通讯录失败");
        }
    }

    /**
     * 提示数据更新状态
     * @param tip
     */
    void tips(final String tip) {
        // Posted to uiHandler so the toast runs on the main thread whatever thread delivered the
        // event.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(MainActivity.instance, tip);
            }
        });
    }

    /** 网页扫码登录：加载、提交时的提示 */
    public void onEventMainThread(LoadingEvent event) {
        proShow();
        // Set after show, so it updates the text of a dialog that may already be visible from an
        // earlier loading event.
        mProgress.setDialogMessage(event.getTips());
    }

    /** 网页扫码登录：加载完（无提示）或提交的结果 */
    public void onEventMainThread(ResultEvent event) {
        proDisimis();
        if (event.getTips() != null) {
            Utils.showToast(this, event.getTips());
        }
    }

    /** 网页扫码登录：确认后提交登录 */
    public void onEventMainThread(final QrMessageEvent event) {
        // The dialog is shown before its content view is set. The confirm button dismisses it and
        // submits the event's login content; closing the dialog any other way submits nothing.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_exit, null);
        ((TextView) dialogView.findViewById(R.id.tv_text)).setText(event.getMessage());
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new QrLoginClient().submitLogin(event.getContent());
            }
        });
    }

    /**
     * Clears IM notifications and logs out of IM before finishing; a RemoteException is logged and
     * the activity still finishes.
     */
    private void exitApp() {
        try {
            EimCloud.getImService().getProxy().clearNotifications();
            EimCloud.getImService().getProxy().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    protected void cancel() {
        // myRecognizer is created in onCreate, so this must not be called before it.
        myRecognizer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Speech objects are released before super.onDestroy, and the receivers registered in init
        // are unregistered after it.
        if (myWakeup != null) {
            myWakeup.release();
        }
        if (myRecognizer != null) {
            myRecognizer.release();
        }
        super.onDestroy();
        if (mReceive != null) {
            this.unregisterReceiver(mReceive);
        }
        if (dataReceive != null) {
            this.unregisterReceiver(dataReceive);
        }
        // A MainActivity started again (logout, re-login) is destroyed after the new one has set instance.
        if (instance == this) {
            instance = null;
        }
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    /**
     * outState stays empty and super is not called, so no fragment or view state is written to the
     * bundle; on return, change() rebuilds the tab and fragment from preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 版本更新
     */
    private void isUpdate() {
        // Expects a JSON array whose first object holds status, version, address and notice.
        // Status "1" with a version unlike the installed name shows the update dialog without an
        // ignore button, and any other status shows a server-path toast. For example, installed
        // "2.1" against server "2.2" opens the dialog; a JSON error shows nothing.
        RequestUtil.requestString(this, Constant.server("https://update-host.example/bigdb/versionUpdate/update_info.do"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 此处给与返回数据(经过工具类处理)
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject result1 = (JSONObject) jsonArray.get(0);
                                String status = result1.getString("status");
                                if (status != null && status.equals("1")) {
                                    // 获取属性值
                                    String version = result1.getString("version");
                                    address = result1.getString("address");// 安装包路径
                                    update_content = result1.getString("notice");
                                    // getVersion returns "" when the package lookup fails, and
                                    // then any server version differs, so the dialog appears.
                                    if (version == null || !getVersion().equals(version)) {
                                        showUpdateDialog(false, version);
                                    }
                                } else {
                                    Utils.showToast(MainActivity.this, "服务器路径错误!");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
    }

    /**
     * Sends the installed version. match false means the version is no longer accepted, and the
     * dialog has no ignore button. match true with a different version shows the ignorable dialog
     * unless that exact version was ignored before. Example: server "3.0" with stored ignore "3.0"
     * shows nothing, while stored "2.9" shows the dialog.
     */
    private void iSVersionUpdate() {

        RequestUtil.requestString(this, Constant.versionUpdate + getVersion(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // 此处给与返回数据(经过工具类处理)
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // 获取属性值
                        boolean match = result.getBoolean("match");
                        JSONObject result1 = result.getJSONObject("newVersion");
                        String version = result1.getString("version");
                        address = result1.getString("address");// 安装包路径
                        update_content = result1.getString("notice");
                        if (!match) {
                            showUpdateDialog(false, version);
                        } else if (match && (version == null || !getVersion().equals(version))) {
                            String nc_ignoreVersion = (String) SPUtils.get(MainActivity.instance, "nc_ignoreVersion", "");
                            if ((version == null) || !nc_ignoreVersion.equals(version)) {
                                showUpdateDialog(true, version);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 切换底部Fragment
     *
     * @param checkedId
     */
    public void switchNavigationFragment(int checkedId) {
        // Checking the id fires onCheckedChanged, which performs the fragment swap, but only when
        // that button is not already checked.
        mRadioGroup.check(checkedId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab except chat sets rButton, redraws the chat icon and swaps the fragment. The
        // chat tab first needs microphone, contacts, camera and storage permissions; if any is
        // missing it requests them and breaks, and clickChatFragment runs only once all of them
        // are granted.
        switch (checkedId) {
            case R.id.rb_near:
                rButton = rb_near;
                changeLogo("" + SPUtils.get(this, "rad", ""));
                if (nearShopFragment == null) {
                    nearShopFragment = (NearShopFragment) FragmentInstanceManager.getInstance().getFragmet(NearShopFragment.class);
                }
                switchFragment(nearShopFragment);
                break;
            case R.id.rb_homepage:
                rButton = rb_homepage;
                changeLogo("" + SPUtils.get(this, "rad", ""));
                checkHome();
                break;
            case R.id.rb_chat:
                //获取相关权限
                List<String> mPermissions = new ArrayList<>();
                mPermissions.add(Manifest.permission.RECORD_AUDIO);
                mPermissions.add(Manifest.permission.READ_CONTACTS);
                mPermissions.add(Manifest.permission.CAMERA);
                mPermissions.addAll(Arrays.asList(Permission.Group.STORAGE));
                String[] strings = new String[mPermissions.size()];
                mPermissions.toArray(strings);
                if (!XXPermissions.isHasPermission(instance, strings)) {
                    XXPermissions.with(this).constantRequest().
                            permission(mPermissions).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        clickChatFragment();
                                    } else {
                                        MainActivity.this.showdilog(instance);
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {

                                }
                            });
                    break;
                }
                clickChatFragment();
                break;
            case R.id.rb_me:
                rButton = rb_me;
                changeLogo("" + SPUtils.get(this, "rad", ""));
                if (meFragment == null) {
                    meFragment = (MeFragment) FragmentInstanceManager.getInstance().getFragmet(MeFragment.class);
                }
                switchFragment(meFragment);
                break;
        }
    }

    /**
     * Chat opens only with app login, a chat account and IM login, and then checkOfficeStateChat
     * lets the server decide. Without IM login, the toast depends on imCount (6 or more means the
     * retries are spent), and the home tab is checked again so chat does not stay selected.
     */
    private void clickChatFragment() {
        if (!Utils.isLogin(this)) {
            Utils.showToast(this, "您还没有登录！");
            Utils.startActivity(this, LoginActivity.class);
        } else {
            if (Utils.isHasCheckAccount(this)) {
                if (chatFragment == null) {
                    chatFragment = (ChatFragment) FragmentInstanceManager.getInstance().getFragmet(ChatFragment.class);
                }
                if (Utils.isImLogin()) {
                    String userId = "" + SPUtils.get(instance, "userId", "");
                    checkOfficeStateChat(userId);
                } else {
                    if (imCount >= 6) {
                        Utils.showToast(this, "农财畅登录不成功，请重新登录农财畅");
                    } else {
                        ToastUtils.showShortToast("农财畅正在登录中...");
                    }
                    rb_homepage.setChecked(true);
                }
            } else {
                Utils.showToast(this, "您还没有农财畅账号");
            }
        }
    }

    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 首先将返回栈的所有Fragment出栈
        int backStackCount = mFragmentManager.getBackStackEntryCount();
        // Pops every back-stack entry so the tab starts from its root. commitAllowingStateLoss
        // lets this run from network callbacks after state would be saved, and each switch also
        // triggers an office-state check.
        for (int i = backStackCount; i > 0; i--) {
            mFragmentManager.popBackStack();
        }
        // 替换容器视图为新的Fragment;
        transaction.replace(R.id.fl_container, fragment);
        // 提交事物
        transaction.commitAllowingStateLoss();
        checkoff();
    }

    private void checkoff() {
        // Runs only for a logged-in user; an empty stored userId skips the request inside
        // checkOfficeState.
        if (Utils.isLogin(instance)) {
            String userId = "" + SPUtils.get(instance, "userId", "");
            checkOfficeState(userId);
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // Example: a press at 0 ms shows the hint, and a second press before 2000 ms quits; a
        // press after 2000 ms shows the hint again. Back is always consumed, so the default back
        // handling never finishes the activity.
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            if (!is2CallBack) {
                is2CallBack = true;
                Utils.showToast(this, "再按一次返回键退出程序");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        is2CallBack = false;
                    }
                }, 2000);
            } else {
                // With a network, the server logout in changeStatus kills the process in both its
                // success and its error callback; offline, the process is killed at once.
                if (NetUtils.isConnected(this)) {
                    changeStatus();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    /**
     * Sends the stored token and the TelephonyManager device id to the logout endpoint, and the
     * process ends whatever the answer.
     */
    private void changeStatus() {
        String tokenId = "" + SPUtils.get(this, "tokenId", "");
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);

        RequestUtil.requestString(this, Request.Method.POST, Constant.LOGOUT_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                },

                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
    }

    /**
     * Returns versionName, or "" when the lookup throws; both update checks compare server
     * versions against this value.
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        String versionName;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";

        }
        return versionName;
    }

    /**
     * Cannot be cancelled. showCancle adds the ignore button, which stores version under
     * nc_ignoreVersion so iSVersionUpdate skips it later. Confirm starts UpdateService with host
     * plus address only when external storage is mounted, and either button dismisses the dialog.
     */
    protected void showUpdateDialog(boolean showCancle, String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        // dialog不能取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        TextView title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView sure = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        if (showCancle) {
            cancle.setText("忽略该版本");
            cancle.setVisibility(View.VISIBLE);
        } else {
            cancle.setVisibility(View.GONE);
        }
        title.setVisibility(View.VISIBLE);
        title.setText("发现新版本,是否立即更新？");
        tv_content.setText(update_content);
        dialog.setContentView(dialogView);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MainActivity.this, UpdateService.class);
                    try {
                        intent.putExtra("url", Constant.HOST + "/bigdb/" + address);
                        startService(intent);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(MainActivity.this, "sd卡不可用");
                }

                dialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SPUtils.put(MainActivity.instance, "nc_ignoreVersion", version);
                dialog.dismiss();
            }
        });
    }

    /**
     * rad "1" shows the dot icon and "2" the plain icon. Any other value, "" included, shows the
     * plain icon and also resets the launcher badge. While the chat tab is checked, the selected
     * icon replaces all of these.
     */
    private void changeLogo(String rad) {
        if (rad.equals("1")) {
            rb_chat.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.tab_talk_dot), null, null);
        } else if (rad.equals("2")) {
            rb_chat.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.icon_changliao), null, null);
        } else {
            rb_chat.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.icon_changliao), null, null);
            BadgeUtil.resetBadgeCount(getApplicationContext(),R.drawable.icon_launch);
        }

        if (rb_chat.isChecked()) {
            rb_chat.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.icon_changliao_dj), null, null);
        }
    }

    @Override
    protected void onResume() {
        // change runs before start, so the tab and fragment are restored before wake listening
        // begins, and both run before super.onResume.
        change();
        start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    @Override
    protected void onRestart() {
        // Rechecks the office state each time the activity returns from another screen.
        checkoff();
        super.onRestart();

    }

    /**
     * Rereads page, role and login state, and shows the near tab only for page "1", role "20" and
     * state "0"; for example, page "1" with role "20" and state "1" hides it. The last tab is then
     * restored.
     */
    private void change() {
        userLoginState = SPUtils.get(this, "userLoginState", "").toString();
        page = "" + SPUtils.get(this, "page", "");
        currentRole = SPUtils.get(this, "currentRole", "").toString();
        if (page.equals("1")) {
            if (currentRole.equals("20") && userLoginState.equals("0")) {
                rb_near.setVisibility(View.VISIBLE);
            } else {
                rb_near.setVisibility(View.GONE);
            }
        } else {
            rb_near.setVisibility(View.GONE);
        }
        // Home calls checkHome directly because setChecked on an already-checked button does not
        // fire onCheckedChanged, and the right home fragment may change after login. A saved chat
        // tab falls back to home when the user is logged out.
        if (rButton != null) {
            if (rButton == rb_chat) {
                if (!Utils.isLogin(this)) {
                    rb_homepage.setChecked(true);
                } else {
                    rb_chat.setChecked(true);
                }
            } else if (rButton == rb_homepage) {
                checkHome();
            } else if (rButton == rb_near) {
                rb_near.setChecked(true);
            } else if (rButton == rb_me) {
                rb_me.setChecked(true);
            } else {
                rb_homepage.setChecked(true);
            }
        } else {
            rb_homepage.setChecked(true);
        }
        changeLogo("" + SPUtils.get(this, "rad", ""));
        // 数据初始化
        if (com.syronix.bigdb.nongcaibao.utils.Utils.isImLogin()&&com.syronix.bigdb.nongcaibao.utils.Utils.isLogin(this)) {
            try {
                EimCloud.getImService().getProxy().checkDataInit();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Logged out: plain home. Logged in with page "1" or empty: the planter home for role "20"
     * with state "0", otherwise plain home. Any other page value gives the company home; for
     * example, page "2" picks it whatever the role.
     */
    private void checkHome() {
        if (!Utils.isLogin(this)) {
            if (homeFragment == null) {
                homeFragment = (HomeFragment) FragmentInstanceManager.getInstance().getFragmet(HomeFragment.class);
            }
            switchFragment(homeFragment);
        } else {
            if (page.equals("1") || TextUtils.isEmpty(page)) {
                if (currentRole.equals("20") && userLoginState.equals("0")) {
                    if (homePlanterFragment == null) {
                        homePlanterFragment = (HomePlanterFragment) FragmentInstanceManager.getInstance().getFragmet(HomePlanterFragment.class);
                    }
                    switchFragment(homePlanterFragment);
                } else {
                    if (homeFragment == null) {
                        homeFragment = (HomeFragment) FragmentInstanceManager.getInstance().getFragmet(HomeFragment.class);
                    }
                    switchFragment(homeFragment);
                }
            } else {
                if (homeCompanyFragment == null) {
                    homeCompanyFragment = (HomeCompanyFragment) FragmentInstanceManager.getInstance().getFragmet(HomeCompanyFragment.class);
                }
                switchFragment(homeCompanyFragment);
            }

        }
    }

    // 服务数据错误，重新请求数据。
    public void retryGetData() {
        // Repeats the user-info request with the stored token.
        getData((String) SPUtils.get(this, "tokenId", ""));
    }

    /**
     * Posts the token and device id, and on success "YES" copies user fields into preferences,
     * then calls change() to redraw the tabs from them. name, nameString, mobile, id and roleId
     * are read with getString, so a missing key throws and the handler stops before change().
     */
    private void getData(String tokenId) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", tokenId);
        params.put("deviceID", deviceId);
        RequestUtil.requestString(this, Request.Method.POST, Constant.USERINFO_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 此处给与返回数据(经过工具类处理)
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String success = result.getString("success");
                                if (success != null && success.equals("YES")) {
                                    // 获取属性值
                                    String name = result.getString("name");
                                    String nameString = result.getString("nameString");
                                    String mobile = result.getString("mobile");
                                    String userId = result.getString("id");
                                    String roleId = result.getString("roleId");
                                    LoginBean loginBeans = JSON.parseObject(result.toString(), LoginBean.class);
                                    // page and role are stored only when the parsed bean has both.
                                    // The optional fields below are stored only when present, so
                                    // an absent key keeps the earlier value.
                                    if (loginBeans.getPage() != null && loginBeans.getRole() != null) {
                                        SPUtils.put(MainActivity.this, "page", result.get("page"));
                                        SPUtils.put(MainActivity.this, "role", result.getString("role"));
                                    }
                                    if (result.has("chatAccount")) {
                                        String chatAccount = result.getString("chatAccount");
                                        SPUtils.put(MainActivity.this, "chatAccount", chatAccount);
                                    }
                                    if (result.has("chatUserId")) {
                                        String chatUserId = result.getString("chatUserId");
                                        SPUtils.put(MainActivity.this, "chatUserId", chatUserId);
                                    }
                                    if (result.has("inviteCode")) {
                                        String inviteCode = result.getString("inviteCode");
                                        SPUtils.put(MainActivity.this, "inviteCode", inviteCode);
                                    }
                                    if (result.has("QRCode")) {
                                        String QRCode = result.getString("QRCode");
                                        SPUtils.put(MainActivity.this, "QRCode", QRCode);
                                    }
                                    if (result.has("userLoginState")) {
                                        String userLoginState = result.getString("userLoginState");
                                        SPUtils.put(MainActivity.this, "userLoginState", userLoginState);
                                    }
                                    if (result.has("roleName")) {
                                        String roleName = result.getString("roleName");
                                        SPUtils.put(MainActivity.this, "roleName", roleName);
                                    }
                                    if (result.has("officeDesc")) {
                                        String officeDesc = result.getString("officeDesc");
                                        SPUtils.put(MainActivity.this, "officeDesc", officeDesc);
                                    }
                                    if (result.has("area")) {
                                        String officeDesc = result.getString("area");
                                        SPUtils.put(MainActivity.this, "area", officeDesc);
                                    }
                                    if (result.has("currentRole")) {
                                        String currentRole = result.getString("currentRole");
                                        SPUtils.put(MainActivity.this, "currentRole", currentRole);
                                    }
                                    if (result.has("currentRoleName")) {
                                        String currentRoleName = result.getString("currentRoleName");
                                        SPUtils.put(MainActivity.this, "currentRoleName", currentRoleName);
                                    }
                                    // The core identity fields are written only with a non-empty
                                    // id; the me fragment shows nameString when it has one,
                                    // otherwise name.
                                    if (!TextUtils.isEmpty(userId)) {
                                        SPUtils.put(MainActivity.this, "userId", userId);
                                        SPUtils.put(MainActivity.this, "name", name);
                                        SPUtils.put(MainActivity.this, "roleId", roleId);
                                        SPUtils.put(MainActivity.this, "mobile", mobile);
                                        SPUtils.put(MainActivity.this, "nameString", nameString);

                                        if (meFragment != null) {
                                            if (!TextUtils.isEmpty(nameString)) {
                                                meFragment.getTv_name().setText(nameString);
                                                meFragment.getSetting().setText("设置");
                                                meFragment.getIv_photo().setImageResource(R.drawable.head);
                                            } else {
                                                if (!TextUtils.isEmpty(name)) {
                                                    meFragment.getTv_name().setText(name);
                                                    meFragment.getSetting().setText("设置");
                                                } else {
                                                    meFragment.getTv_name().setText(name);
                                                    meFragment.getSetting().setText("设置");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A non-"YES" answer shows the logged-out text in the me
                                    // fragment but leaves the stored preferences untouched.
                                    if (meFragment != null) {
                                        meFragment.getTv_name().setText("亲,您还没登录哦");
                                        meFragment.getSetting().setText("登录");
                                    }
                                }
                                change();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // One selected user opens a single chat with JIDs built from the address book. More
            // than one asks the IM service for a group and sets createMuc so the MUC_CREATED event
            // opens it. An empty or null list does nothing.
            case CONVERSATION_SELECT_PERSON_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> userIdList = data.getExtras().getStringArrayList("userIdList");
                    if (userIdList != null && userIdList.size() > 0) {
                        if (userIdList.size() == 1) {// 打开单聊
                            Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                            intent.putExtra("current_conversation_id",
                                    JidUtil.addUserDomain(AddressBookCache.getVO(userIdList.get(0)).getUserId()));
                            intent.putExtra("toJID",
                                    JidUtil.addUserDomain(AddressBookCache.getVO(userIdList.get(0)).getUserId()));
                            intent.putExtra("mineJID",
                                    JidUtil.addUserDomain(EimCloud.getUserId()));
                            intent.putExtra("chatType", 0);
                            startActivity(intent);
                            overridePendingTransition(com.garvabex.eimcloud.base.BaseActivity.getAnimActivityIn(), 0);
                        } else { // 创建讨论组
                            try {
                                EimCloud.getImService().getProxy().createMuc(userIdList);
                                createMuc = true;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case QRCODE_REQUEST_CODE:
                // A "qrlogin" URL starts the web login flow, whose LoadingEvent, QrMessageEvent
                // and ResultEvent come back to the onEventMainThread methods above.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle.getString("qrlogin") != null) {
                        String url = bundle.getString("qrlogin");
                        final QrLoginClient client = new QrLoginClient(url);
                        client.requestLoginInfo();
                    }
                }
                break;
            default:
                break;
        }
        // Every result, including those handled above, is also forwarded to the me fragment when
        // it is visible.
        if (meFragment != null && meFragment.isVisible()) {
            meFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Lets fragments post the codes handled in handleUiMessage, such as 0 to show the spinner.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Stores the badge state under "rad" so change() and tab switches redraw the same state later,
     * and updates the icon now.
     */
    public class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String rad = intent.getExtras().getString("rad");
            SPUtils.put(MainActivity.this, "rad", rad);
            changeLogo(rad);
        }

    }

    public class DataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-empty token means a fresh login, so user info is fetched. An empty one, sent
            // by clearData, drops the role fragments and clears the IM user id. Either way the
            // chat fragment is reset, the avatar set to default, and the IM retries start over
            // from 1.
            imCount = 1;
            String tokenId = intent.getStringExtra("tokenId");
            if (!TextUtils.isEmpty(tokenId)) {
                getData(tokenId);
            } else {
                homePlanterFragment = null;
                homeCompanyFragment = null;
                nearShopFragment = null;
                // 清空数据
                EimCloud.setUserId("");
            }
            if (chatFragment != null) {
                chatFragment.getTv_select().setSelected(false);
                chatFragment.setTv_select(null);
                chatFragment = null;
            }
            if (meFragment != null) {
                meFragment.getIv_photo().setImageResource(R.drawable.head);
            }
        }

    }

    /**
     * Logged out: with audible volume the dialog closes as success and the text is spoken,
     * otherwise a toast is shown. Logged in, the phrase goes to the server unless it names
     * someone's attendance, which opens the attendance page directly.
     */
    private void getModel(String intoString) {
        if (!com.syronix.bigdb.nongcaibao.utils.Utils.isLogin(this)) {
            if (com.syronix.bigdb.nongcaibao.utils.Utils.getCurrentMusicVolume(instance)) {
                input.getDataDispose().onSuccess();
                speakText("请先登录");
            } else {
                ToastUtils.showToast("请先登录");
            }
        } else {
            // The server path covers an empty phrase, one starting with the attendance word, one
            // lacking it, or the clock-in phrase. Only the word placed after a name reaches the
            // else branch; for example, the tip "XX的考勤数据" contains "的考勤" after "XX" and takes it.
            if (TextUtils.isEmpty(intoString) || intoString.startsWith("考勤") || !intoString.contains("考勤") || intoString.contains("我要考勤")) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("voice", intoString);
                RequestUtil.requestString(this, Request.Method.POST, Constant.getVoiceData_url, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // done turns true once a list string has parsed. Every path that leaves it
                        // false (empty response, false status, empty data or list, JSON error)
                        // ends in onFail, so the dialog always gets an outcome.
                        boolean done = false;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                boolean status = json.getBoolean("status");
                                if (status) {
                                    String d = json.getString("data");
                                    if (!TextUtils.isEmpty(d)) {
                                        JSONObject jsonObject = new JSONObject(d);
                                        String s = jsonObject.getString("list");
                                        if (!TextUtils.isEmpty(s)) {
                                            List<ModuelBean> list = JSON.parseArray(s, ModuelBean.class);
                                            done = true;
                                            // A non-empty list always opens its first module; an
                                            // empty one is reported by voice or toast and ends as
                                            // a failure.
                                            if (list != null && !list.isEmpty()) {
                                                if (list.size() > 1) {
                                                    gotoModeul(list.get(0));
                                                    input.getDataDispose().onSuccess();
                                                } else {
                                                    gotoModeul(list.get(0));
                                                    input.getDataDispose().onSuccess();
                                                }
                                            } else {
                                                if (com.syronix.bigdb.nongcaibao.utils.Utils.getCurrentMusicVolume(instance)) {
                                                    speakText("太难懂了，小芭不知道");
                                                } else {
                                                    ToastUtils.showToast("超出了小芭的理解范围了");
                                                }
                                                input.getDataDispose().onFail();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MyLogger.info("MainActivity", response);
                        }
                        if (!done) {
                            input.getDataDispose().onFail();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        MyLogger.info("MainActivity", "查询模块错误");
                        input.getDataDispose().onFail();
                        // The error path reports failure, and with audible volume it also calls
                        // onSuccess before speaking the server-failure text.
                        if (com.syronix.bigdb.nongcaibao.utils.Utils.getCurrentMusicVolume(instance)) {
                            input.getDataDispose().onSuccess();
                            speakText(serviceEEr);
                        } else {
                            ToastUtils.showToast("服务器失败了，请稍后再试");
                        }
                    }
                });
            } else {
                // 查询某人的考勤
                String[] namek;
                // The name is the text before the marker. For example, "XX的考勤数据" split on "的考勤"
                // gives ["XX", "数据"], so the key is "XX", URL-encoded. A phrase that is only the
                // marker splits to an empty array, which the length check skips.
                if (intoString.contains("的考勤")) {
                    namek = intoString.split("的考勤");
                } else {
                    namek = intoString.split("考勤");
                }
                if (namek != null && namek.length > 0) {
                    String url = "http://channel1.example/ssm/workcircle/init.shtml?workType=3&key="
                            + com.syronix.bigdb.nongcaibao.utils.Utils.toURLEncoded(namek[0]);
                    Intent intent = new Intent(this, AppContainerActivity.class);
                    intent.putExtra(AppContainerActivity.TITLE, "考勤");
                    intent.putExtra(AppContainerActivity.URL, url);
                    intent.putExtra(AppContainerActivity.TYPE, 1);
                    intent.putExtra(AppContainerActivity.NOHEAD, "yes");
                    startActivity(intent);
                }
                // Attendance lookups always close the dialog as a success, even when no page was
                // opened.
                input.getDataDispose().onSuccess();
            }
        }
    }

    private void speakText(String speakagain) {
        // The static map makes this a per-text debounce shared by all instances. The key is
        // removed by a task posted to uiHandler 2000 ms later, so the same text asked twice within
        // a second is spoken once.
        if (!speakString.containsKey(speakagain)) {
            speakString.put(speakagain, 1);
            SynthTTSHelper synthTTSHelper = SynthTTSHelper.init(this.getApplicationContext());
            synthTTSHelper.speak(speakagain);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakString.remove(speakagain);
                }
            }, 2000);
        }
    }

    private void gotoModeul(ModuelBean moduelBean) {
        if (moduelBean != null) {
            // Modules whose system is the chat system open their URL in the web container, but
            // only after IM login. The rest dispatch on the page name, with the market module
            // tested first by its module name.
            String system = moduelBean.getSystem();
            if ("农财畅".equals(system)) {
                if (Utils.isImLogin()) {
                    Intent intent = new Intent(this, AppContainerActivity.class);
                    intent.putExtra(AppContainerActivity.TITLE, moduelBean.getModuel());
                    intent.putExtra(AppContainerActivity.URL, moduelBean.getUrl());
                    intent.putExtra(AppContainerActivity.TYPE, 1);
                    intent.putExtra(AppContainerActivity.NOHEAD, "yes");
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("请先登录畅聊！");
                }
            } else {
                String moduelName = moduelBean.getPage();
                if ("市场行情".equals(moduelBean.getModuel())) {
                    // Example: page "XX详情页" gives product extra "XX"; a page without that suffix
                    // opens the market screen with only flag 27.
                    if(moduelName.contains("详情页")){
                        Intent intent = new Intent(instance, MyCropActivity.class);
                        intent.putExtra("flag", "27");
                        intent.putExtra("product", moduelName.replace("详情页", ""));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(instance, MyCropActivity.class);
                        intent.putExtra("flag", "27");
                        startActivity(intent);
                    }
                } else if ("新增规划".equals(moduelName)) {
                    Intent intent = new Intent(instance, PlanActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else if ("新增服务田".equals(moduelName)) {
                    Utils.startActivity(instance, GrowersActivity.class);
                } else if ("产品库列表".equals(moduelName)) {
                    // parameter is "key=value", and split supplies the extra's name and value. For
                    // example, "id=12" gives extra id="12"; with no "=" the length is 1 and
                    // nothing opens, and "a=b=c" passes only "b".
                    String[] par = moduelBean.getParameter().split("=");
                    if (par != null) {
                        if (par.length > 1 && par[0] != null) {
                            Intent intent = new Intent(instance, ProductLibActivity.class);
                            intent.putExtra(par[0], par[1]);
                            startActivity(intent);
                        }
                    }
                } else if ("产品库详情".equals(moduelName)){
                    String[] par = moduelBean.getParameter().split("=");
                    if (par != null) {
                        if (par.length > 1 && par[0] != null) {
                            Intent intent = new Intent(instance, ProductDetailActivity.class);
                            intent.putExtra(par[0], par[1]);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    private void getprovince(String province, final String product) {
        // Looks up markets for product and, for a non-empty list, opens the detail URL formatted
        // from the first entry's market and province, the product and the current time; an empty
        // list reports no data.
        Map<String, String> params = new HashMap<String, String>();
        params.put("product", product);
        RequestUtil.requestString(this, Request.Method.POST, Constant.PriceParamProductURL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean status = json.getBoolean("status");
                        if (status) {
                            String d = json.getString("data");
                            if (!TextUtils.isEmpty(d)) {
                                JSONObject jsonObject = new JSONObject(d);
                                String s = jsonObject.getString("list");
                                if (!TextUtils.isEmpty(s)) {
                                    List<BazaarBean> list = JSON.parseArray(s, BazaarBean.class);
                                    if (list != null && !list.isEmpty()) {
                                        Intent intent = new Intent(instance, MyCropActivity.class);
                                        intent.putExtra("url", String.format(Constant.detatl_url, list.get(0).getMarket(), product, list.get(0).getProvince(), com.syronix.bigdb.nongcaibao.utils.Utils.currentTime()));
                                        startActivity(intent);
                                    } else {
                                        if (Utils.getCurrentMusicVolume(instance)) {
                                            speakText("暂无数据");
                                        } else {
                                            ToastUtils.showToast("暂无数据");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLogger.info("MainActivity", response);
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                MyLogger.info("MainActivity", "查询模块错误");
                if (Utils.getCurrentMusicVolume(instance)) {
                    input.getDataDispose().onSuccess();
                    speakText(serviceEEr);
                } else {
                    ToastUtils.showToast("服务器失败了，请稍后再试");
                }
            }
        });
    }

    /**
     * 获取用户办公状态
     *
     * @param userId 用户Id
     */
    private void checkOfficeStateChat(String userId) {
        // Result "0" lets the user in: rButton becomes chat, the icon is redrawn and the chat
        // fragment is shown. "1" shows one non-cancellable dialog whose button logs the user out.
        // A JSON error or a request error checks rButton again, moving the selection back to the
        // last tab shown.
        if (!TextUtils.isEmpty(userId)) {
            RequestUtil.requestString(instance, Constant.GET_USER_OFFRE_STATE + userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String respons) {
                            if (!TextUtils.isEmpty(respons)) {
                                try {
                                    JSONObject json = new JSONObject(respons);
                                    // 获取属性值
                                    String state = json.getString("result");
                                    if ("0".equals(state)) {
                                        rButton = rb_chat;
                                        changeLogo("" + SPUtils.get(MainActivity.this, "rad", ""));
                                        switchFragment(chatFragment);
                                    } else if ("1".equals(state)) {
                                        if (dialog2 == null || !dialog2.isShowing()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                            final AlertDialog dialog = builder.create();
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            dialog2 = dialog;
                                            View dialogView = LayoutInflater.from(MainActivity.instance)
                                                    .inflate(R.layout.view_dialog_exit, null);
                                            TextView btn_exit = (TextView) dialogView.findViewById(R.id.btn_dialog_exit);
                                            dialog.setContentView(dialogView);

                                            btn_exit.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    exitUser();
                                                }
                                            });

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    rButton.setChecked(true);
                                }
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                            ToastUtils.showToast("服务器连接失败");
                            rButton.setChecked(true);
                        }
                    });
        }
    }

    /**
     * 获取用户办公状态
     *
     * @param userId 用户Id
     */
    private void checkOfficeState(String userId) {
        // The same request as checkOfficeStateChat, run after each fragment switch and on restart:
        // "0" does nothing, "1" shows the forced-logout dialog, and errors are ignored.
        if (!TextUtils.isEmpty(userId)) {
            RequestUtil.requestString(instance, Constant.GET_USER_OFFRE_STATE + userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String respons) {
                            if (!TextUtils.isEmpty(respons)) {
                                try {
                                    JSONObject json = new JSONObject(respons);
                                    // 获取属性值
                                    String state = json.getString("result");
                                    if ("0".equals(state)) {

                                    } else if ("1".equals(state)) {
                                        if (dialog2 == null || !dialog2.isShowing()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                            final AlertDialog dialog = builder.create();
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            dialog2 = dialog;
                                            View dialogView = LayoutInflater.from(MainActivity.instance)
                                                    .inflate(R.layout.view_dialog_exit, null);
                                            TextView btn_exit = (TextView) dialogView.findViewById(R.id.btn_dialog_exit);
                                            dialog.setContentView(dialogView);

                                            btn_exit.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    exitUser();
                                                }
                                            });

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                        }
                    });
        }
    }

    /**
     * Sends the logout request without waiting for it; clearData runs at once, so local state is
     * cleared even when the request fails.
     */
    private void exitUser() {
        String tokenId = (String) SPUtils.get(instance, "tokenId", "");
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);

        RequestUtil.requestString(instance, Request.Method.POST, Constant.LOGOUT_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }
                },

                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
        clearData();
    }

    /**
     * Order matters: userId is read after the static caches are cleared but before
     * SPUtils.clearData wipes it, because removing the push alias needs it. The empty-token
     * broadcast then resets DataReceive's state, and starting MainActivity before LoginActivity
     * puts login on top.
     */
    private void clearData() {
        clearCacheData();
        try {
            EimCloud.getImService().getProxy().clearNotifications();
            EimCloud.getImService().getProxy().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String userId = (String) SPUtils.get(instance, "userId", "");
        PushAgent mPushAgent = PushAgent.getInstance(instance);
        mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
            }
        });
        SPUtils.clearData(instance);
        Intent intent = new Intent();
        intent.setAction("com.syronix.bigdb.nongcaibao");
        intent.putExtra("tokenId", "");
        instance.sendBroadcast(intent);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        Utils.startActivity(instance, MainActivity.class);
        Utils.startActivity(instance, LoginActivity.class);
    }

    /**
     * 清理缓存数据
     */
    public static void clearCacheData() {
        // Static lists shared with the chat and address-book fragments are emptied so the next
        // account does not see the previous one's data; each is null-checked because it may not
        // exist yet.
        if (ConversationFragment.conversationList != null) {
            ConversationFragment.conversationList.clear();
        }
        if (AddressBookFragment.searchResults != null) {
            AddressBookFragment.searchResults.clear();
        }
        if (AddressBookFragment.friendList != null) {
            AddressBookFragment.friendList.clear();
        }
        if (AddressBookFragment.groupList != null) {
            AddressBookFragment.groupList.clear();
        }
        if (AddressBookFragment.selectedList != null) {
            AddressBookFragment.selectedList.clear();
        }
        if (ChatFragment.fragmentList != null) {
            ChatFragment.fragmentList.clear();
        }
        PanelManager.getInstance().reset();

    }

    /**
     * Shown after a partial permission grant; the button opens the app's permission settings and
     * then finishes this activity.
     */
    private void showdilog(Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(con).inflate(R.layout.view_dialog_exit, null);
        TextView btn_exit = (TextView) dialogView.findViewById(R.id.btn_dialog_exit);
        TextView text = (TextView) dialogView.findViewById(R.id.tv_text);
        text.setText("由于您拒绝部分权限将影响农财功能的使用，点击确定去打开权限");
        dialog.setContentView(dialogView);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                XXPermissions.gotoPermissionSettings(instance);
                finish();
            }
        });
    }
}
