/*
 * Shows one user's profile from the local address book, chosen by the id in the launching intent's
 * extras. From it the viewer can call, text or email the user, mark them as a favourite, add or
 * remove them as a friend, open a chat, or copy them into the phone's contacts. onCreate fills the
 * views and registers the activity with the event center. Refresh, favourite, unfavourite and
 * friend-delete requests go through the IM service proxy and come back later as events to onEvent,
 * which updates the isFavorite and isFriend flags and posts view changes to the main thread. A
 * loading dialog is shown before each request and is dismissed when its event arrives or the
 * remote call throws.
 */
package com.garvabex.eimcloud.sdk.ui.accountinfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.image.ImageLoader;
import com.garvabex.eimcloud.common.FullScreenActivity;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.friends.FriendApplyActivity;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料详情界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the user id; onCreate finishes at once when this extra is missing.
     */
    public static final String USER_ID = "USERID";

    /**
     * Dropdown opened from the title's right button, holding the save-contact and delete-friend
     * actions. It is built in onCreate and dismissed in onDestroy.
     */
    private PopupWindow morePopup;
    /**
     * Content view of morePopup. onEvent toggles its delete-friend button, and onCreate inflates
     * it before registering for events, so friend events always find it set.
     */
    private View popupView;

    /**
     * One dialog shared by saving, favouriting and friend deletion. Its text is set only when it
     * is created, and dismissLoading nulls it, so the next operation builds a new dialog with its
     * own text.
     */
    private CustomDialog loadingDialog;

    /**
     * Per instance, so each open screen keeps its own user. Its own onCreate decides which user
     * it shows and acts on.
     */
    String currentUserId;
    /**
     * Null when the id has no address book row, which is why most handlers check it before use.
     */
    AddressBookVO currentUser;

    private LinearLayout deptLayout;
    private LinearLayout signLayout;

    /**
     * Declared as a View but cast to ImageView when the cover bitmap arrives.
     */
    private View coverView;

    private ImageView avatarImage;
    private TextView nameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView enoView;
    private TextView deptView;
    private TextView signView;
    private TextView jobView;
    private TextView cornetView;// 短号
    private TextView workPhoneView;// 工作电话

    /**
     * Filled once in onCreate and only for visible profiles. post later becomes the organisation
     * title in saveToSystemContacts, and a DATA_USER_UPDATED refresh changes jobView but not post.
     */
    private String departments;
    private String post;

    /**
     * Assigned only in initRightIBtn, so it stays null until the head view calls that hook.
     */
    private ImageButton rightButton;

    /**
     * Read from FavoriteDAO in onCreate and then switched only by favourite events; messageHandler
     * redraws the star from it.
     */
    private boolean isFavorite = false;

    /**
     * Read from FriendsDAO in onCreate and on FRIENDS_LIST_REFRESH, and cleared by a successful
     * delete. It decides whether the friend button starts a chat or opens a friend request.
     */
    private boolean isFriend = false;

    /**
     * Built when the activity object is constructed, so its no-argument constructor binds it to
     * the main looper and posted runnables run on the UI thread.
     */
    Handler uiHandler = new Handler();

    Button sendMessageButton;

    Button addFriendsButton;
    private ImageView favoriteIcon;

    private HeadView headView;

    /**
     * Posts the bitmap to uiHandler, so setImageBitmap runs on the main thread whichever thread
     * the loader calls back on.
     */
    ImageLoader.Callback coverLoadCallback = new ImageLoader.Callback() {
        @Override
        public void onLoaded(final Bitmap bmp) {
            Log.v("UserInfoActivity", "loaded cover");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) coverView).setImageBitmap(bmp);
                }
            });
        }
    };

    /**
     * Does nothing when there is no user or the background URL is null or empty.
     */
    private void loadCover() {
        if (currentUser != null && currentUser.getBg() != null &&
                !"".equals(currentUser.getBg())) {
            ImageLoader.load(currentUser.getBg(), coverLoadCallback);
        }
    }

    /**
     * Dispatches on the event type. View changes are always posted to the main thread, so the
     * event center may call this from another thread. The last two checks are separate ifs, but
     * each event has a single type, so at most one branch runs.
     */
    @Override
    public void onEvent(Object object) {
        BaseEvent event = (BaseEvent) object;
        if (event.getType().equals(EventType.FRIENDS_LIST_REFRESH)) {
            try {
                // If the DAO throws, the exception is swallowed and the old isFriend value is
                // kept.
                isFriend = FriendsDAO.isFriends(currentUserId);
            } catch (Exception e) {

            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the button again so the runnable never depends on whether onCreate
                    // stored it.
                    addFriendsButton = (Button) findViewById(R.id.btn_add_friends);
                    if (!isFriend) {
                        popupView.findViewById(R.id.btn_deletefirend).setVisibility(View.GONE);
                        addFriendsButton.setVisibility(View.VISIBLE);
                        addFriendsButton.setText("添加好友");
                        addFriendsButton.setBackgroundResource(R.drawable.selector_btn_blue);
                    } else {
                        popupView.findViewById(R.id.btn_deletefirend).setVisibility(View.VISIBLE);
                        addFriendsButton.setVisibility(View.VISIBLE);
                        addFriendsButton.setText("发起会话");
                        addFriendsButton.setBackgroundResource(R.drawable.btn_dialog_ok_selector);
                    }
                }
            });
        } else if (event.getType().equals(EventType.FRIENDS_DELETE)) {
            // A result code of 0 only toasts the result text and leaves the friend state as it
            // was. Any other code clears isFriend, turns the button back to add-friend text with
            // the blue selector, and hides the delete option. Both paths then dismiss the loading
            // dialog.
            if (event.getResultCode() == 0) {
                final String msg = event.getResult();
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(msg);
                    }
                });
            } else {
                isFriend = false;
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("删除好友成功");
                        addFriendsButton.setText("添加好友");
                        addFriendsButton.setBackgroundResource(R.drawable.selector_btn_blue);
                        popupView.findViewById(R.id.btn_deletefirend).setVisibility(View.GONE);
                    }
                });

            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        } else if (event.getType().equals(EventType.FAVORITE_USER_SUCCESS)) {
            // A positive result code means the favourite was added; the backend service has stored
            // it in the local favourite table already.
            if (event.getResultCode() > 0) {
                isFavorite = true;
            } else {
                // A null or empty result text falls back to the network-unavailable string.
                if (event.getResult() != null && event.getResult().length() > 0) {
                    final String msg = event.getResult();
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(msg);
                        }
                    });
                } else {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(getString(R.string.network_not_available));
                        }
                    });
                }
            }
            // messageHandler dismisses the dialog and redraws the star from isFavorite, on success
            // and failure alike.
            messageHandler.sendEmptyMessage(0);
        }
        // Unlike the add path, a successful removal also deletes the local favourite row here.
        if (event.getType().equals(EventType.FAVORITE_USER_UNSUBSCRIBE)) {
            if (event.getResultCode() > 0) {
                isFavorite = false;
                // The unsubscribe request is sent only from the star handler and only when
                // currentUser is non-null.
                FavoriteDAO.removeFavoriteWithID(currentUser.getUserId());
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getString(R.string.network_not_available));
                    }
                });
            }
            messageHandler.sendEmptyMessage(0);
        }
        // Reads the refreshed user once on the event thread and again inside the posted runnable,
        // so the views are drawn from the newest row and that row is put back into
        // AddressBookCache.
        if (event.getType().equals(EventType.DATA_USER_UPDATED)) {
            currentUser = AddressBookDAO.getUser(currentUserId);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentUser = AddressBookDAO.getUser(currentUserId);
                    if (currentUser != null) {
                        AddressBookCache.put(currentUser.getUserId(), currentUser);
                        // The placeholder goes in first so an older avatar is not left showing
                        // while displayAvatar loads the new one.
                        avatarImage.setImageResource(R.drawable.person_default);
                        AvatarUtil.displayAvatar(0, currentUser.getUserId(), avatarImage);
                        loadCover();

                        nameView.setText(currentUser.getName());
                        if (currentUser.getIsShow() == 1) {// 根据字段判断是否隐藏 根据是否隐藏显示相关信息
                            phoneView.setText(currentUser.getPhone());
                            emailView.setText(currentUser.getEmail());
                            enoView.setText(currentUser.getNick());

                            cornetView.setText(currentUser.getShortNum());// 短号
                            workPhoneView.setText(currentUser.getWorkTel());// 工作电话

                            deptView.setText(DepartmentDAO.getUserAllDepartmentString(currentUserId));
                            jobView.setText(DepartmentUserDAO.getUserPost(currentUser.getUserId()));

                            // The user counts as the viewer themself when either the account or
                            // the user id matches the signed-in id. In that case both chat buttons
                            // are hidden.
                            if ((currentUser != null) && (currentUser.getAccount().equals(EimCloud.getUserId()) || currentUser.getUserId().equals(EimCloud.getUserId()))) {
                                // 判断是否是自己 显示的相关信息
                                sendMessageButton.setVisibility(View.GONE);
                                addFriendsButton.setVisibility(View.GONE);
                            } else {
                                sendMessageButton.setVisibility(View.VISIBLE);
                                addFriendsButton.setVisibility(View.VISIBLE);
                            }
                            ((LinearLayout) findViewById(R.id.userinfo_linearlayout)).setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.VISIBLE);

                        } else {
                            // Uses the view's current text as a format string with an empty
                            // argument: a single %s placeholder in it becomes empty, and text
                            // without a placeholder is left as it is.
                            enoView.setText(String.format(enoView.getText().toString(), ""));
                            sendMessageButton.setVisibility(View.GONE);

                            ((LinearLayout) findViewById(R.id.userinfo_linearlayout)).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ensures that only the first onResume of this instance asks the server to refresh the user.
     */
    boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (currentUserId != null) {
            if (isFirstResume) {
                isFirstResume = false;
                // The reply comes back as a DATA_USER_UPDATED event, which redraws the whole
                // profile.
                refreshUser2(currentUserId);
            }
        }
        // Posted so the avatar and cover are requested again after every resume, once the resume
        // work has finished.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentUser != null) {
                    avatarImage.setImageResource(R.drawable.person_default);
                    AvatarUtil.displayAvatar(0, currentUser.getUserId(), avatarImage);
                    loadCover();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed and the activity unregistered, so no window is left attached and
        // no event reaches this finished screen.
        super.onDestroy();
        if (morePopup != null)
            morePopup.dismiss();
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Bundle bundle = this.getIntent().getExtras();
        String user_id = bundle.getString(USER_ID);
        if (user_id == null) {
            this.finish();
            return;
        } else {
            // When the address book has no row for the extra's value, the id is instead reduced
            // with JidUtil.getUserName.
            currentUser = AddressBookDAO.getUser(user_id);
            if (currentUser != null) {
                AddressBookCache.put(currentUser.getUserId(), currentUser);
                currentUserId = AddressBookDAO.getUser(user_id).getUserId();
            } else {
                currentUserId = JidUtil.getUserName(user_id);
            }

            headView = (HeadView) findViewById(R.id.title_ref);
            headView.setHeadParams(5, this);
            headView.setOnHeadClick(this);
            headView.findViewById(R.id.lyt_title).setBackgroundColor(getResources().getColor(R.color.menu_top_color));

            // The background is set twice; the later transparent colour is the one that stays.
            headView.findViewById(R.id.lyt_title).setBackgroundColor(getResources().getColor(R.color.transparent));

            coverView = findViewById(R.id.lyt_cover);

            avatarImage = (ImageView) findViewById(R.id.user_avatar);

            deptLayout = (LinearLayout) findViewById(R.id.userinfo_dept_layout);
            // Opens the full department list full screen only when the view shows text and a fresh
            // lookup by currentUserId is not empty.
            deptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deptView.getText().length() > 0) {
                        String userAllDepString = DepartmentDAO.getUserAllDepartmentString(currentUserId);
                        if (!TextUtils.isEmpty(userAllDepString)) {
                            Intent intent = new Intent(UserInfoActivity.this, FullScreenActivity.class);
                            intent.putExtra("CONTENT", userAllDepString);
                            startActivity(intent);
                        }
                    }
                }
            });

            signLayout = (LinearLayout) findViewById(R.id.userinfo_sign_layout);
            // Returns false, so the long press is not consumed.
            signLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (signView.getText().length() > 0) {
                        Intent intent = new Intent(UserInfoActivity.this, FullScreenActivity.class);
                        intent.putExtra("CONTENT", signView.getText());
                        startActivity(intent);
                    }
                    return false;
                }
            });

            nameView = (TextView) findViewById(R.id.user_name);
            phoneView = (TextView) findViewById(R.id.user_phone);
            emailView = (TextView) findViewById(R.id.user_email);
            enoView = (TextView) findViewById(R.id.user_eno_textview);
            deptView = (TextView) findViewById(R.id.user_dept_textview);
            signView = (TextView) findViewById(R.id.user_sign_textview);
            jobView = (TextView) findViewById(R.id.user_job_textview);
            cornetView = (TextView) findViewById(R.id.user_cornet_textview);// 短号码
            workPhoneView = (TextView) findViewById(R.id.user_work_phone_textview);// 工作电话

            sendMessageButton = (Button) findViewById(R.id.btn_sendmsg);
            sendMessageButton.setOnClickListener(this);

            try {
                // A lookup failure prints the stack trace and leaves isFavorite false.
                isFavorite = FavoriteDAO.isFavorite(currentUserId);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                isFriend = FriendsDAO.isFriends(currentUserId);
            } catch (Exception e1) {
            }

            favoriteIcon = (ImageView) findViewById(R.id.user_common);
            addFriendsButton = (Button) findViewById(R.id.btn_add_friends);
            addFriendsButton.setOnClickListener(this);
            // The button is visible in both branches; friends get the start-chat text and the
            // dialog-style background instead of the layout defaults.
            if (!isFriend) {
                addFriendsButton.setVisibility(View.VISIBLE);
            } else {
                addFriendsButton.setVisibility(View.VISIBLE);
                addFriendsButton.setText("发起会话");
                addFriendsButton.setBackgroundResource(R.drawable.btn_dialog_ok_selector);
            }

            // Re-reads the user by the id it was resolved to, replacing the lookup by the raw
            // extra. The two can differ when only the JidUtil path found an id.
            currentUser = AddressBookDAO.getUser(currentUserId);
            if (currentUser != null) {
                // The avatar is cleared here; the runnable posted from onResume draws the
                // placeholder and the real avatar.
                avatarImage.setImageBitmap(null);
                nameView.setText(currentUser.getName());
                if (currentUser.getIsShow() == 1) {// 根据字段判断是否隐藏 根据是否隐藏显示相关信息
                    phoneView.setText(currentUser.getPhone());
                    emailView.setText(currentUser.getEmail());
                    enoView.setText(currentUser.getNick());

                    cornetView.setText(currentUser.getShortNum());// 短号
                    workPhoneView.setText(currentUser.getWorkTel());// 工作电话

                    departments = DepartmentDAO.getUserAllDepartmentString(currentUserId);
                    post = DepartmentUserDAO.getUserPost(currentUser.getUserId());
                    deptView.setText(departments);
                    jobView.setText(post);
                } else {
                    enoView.setText(String.format(enoView.getText().toString(), ""));

                    ((LinearLayout) findViewById(R.id.userinfo_linearlayout)).setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                }
                // The send button is hidden for hidden profiles and for the viewer's own profile.
                if ((currentUser.getIsShow() == 0) || (currentUser.getAccount().equals(EimCloud.getUserId())) || currentUser.getUserId().equals(EimCloud.getUserId())) {
                    // 判断是否是自己 显示的相关信息
                    sendMessageButton.setVisibility(View.GONE);
                }
            } else {
                // Unknown user: only the fallback name is shown, and the detail block, send
                // button, star and menu button are hidden.
                nameView.setText(getString(R.string.unknown));

                ((LinearLayout) findViewById(R.id.userinfo_linearlayout)).setVisibility(View.GONE);

                enoView.setText(String.format(enoView.getText().toString(), ""));
                sendMessageButton.setVisibility(View.GONE);
                favoriteIcon.setVisibility(View.GONE);
                if (rightButton != null) {
                    rightButton.setVisibility(View.GONE);
                }
            }

            // Only the favourite case changes the star here; otherwise the layout's default image
            // stays.
            if (isFavorite) {
                favoriteIcon.setImageResource(R.drawable.star_pressed);
            }

            // Removing a favourite requires a known user. Adding refuses the viewer's own id.
            // Either path shows the dialog and then sends the request, and only a RemoteException
            // dismisses the dialog here. The outcome arrives as FAVORITE_USER_SUCCESS or
            // FAVORITE_USER_UNSUBSCRIBE.
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isFavorite) {
                        if (currentUser != null) {

                            showFavoritingDialog(false);
                            try {
                                EimCloud.getImService().getProxy().unSubscribeFavoriteUser(currentUserId);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                dismissLoading();
                            }
                        }

                    } else {
                        if (currentUser != null && currentUser.getUserId().equals(EimCloud.getUserId())) {
                            ToastUtils.showShortToast("不能将自己添加为常用联系人");
                            return;
                        } else {
                            showFavoritingDialog(true);
                            try {
                                EimCloud.getImService().getProxy().requestFavoriteUser(currentUserId);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                dismissLoading();
                            }
                        }
                    }
                }
            });

            // Inflated with no parent; the delete-friend entry is made visible here only for
            // friends.
            popupView = LayoutInflater.from(this).inflate(R.layout.dropdown_userinfo_operation, null);
            if (isFriend) {
                popupView.findViewById(R.id.btn_deletefirend).setVisibility(View.VISIBLE);
            }

            // With a background drawable and outside-touchable set, touches outside the popup
            // reach the interceptor. On ACTION_OUTSIDE it dismisses the popup and consumes the
            // touch.
            morePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setOutsideTouchable(true);
            morePopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        morePopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            popupView.findViewById(R.id.btn_save_system_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    morePopup.dismiss();
                    saveToSystemContacts();
                }
            });

            // 删除好友
            popupView.findViewById(R.id.btn_deletefirend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    morePopup.dismiss();
                    confirmDeleteFriend();// 确定删除好友？
                }
            });


            // Registered last, after every view and the popup exist, so onEvent never meets unset
            // fields. The early-finish branch never registers, and onDestroy unregisters anyway.
            EimCloud.getEventCenter().registerEvent(this);
        }
    }

    // 确定删除好友？
    public void confirmDeleteFriend() {
        // The dialog cannot be cancelled from outside. Confirming shows the loading dialog and
        // sends deleteFriend; the result comes back as FRIENDS_DELETE. Any exception while
        // building the dialog is swallowed.
        try {
            new AlertDialog.Builder(this)
                    .setTitle("删除好友")
                    .setIcon(R.drawable.failed)
                    .setCancelable(false)
                    .setMessage("确认要删除吗?")
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    showLoadingDialog("正在删除好友...");
                                    try {
                                        // If the remote call throws, the dialog is closed and a
                                        // network-unavailable toast is shown, since no event will
                                        // follow.
                                        EimCloud.getImService().getProxy().deleteFriend(currentUserId);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        dismissLoading();
                                        ToastUtils.showShortToast(getString(R.string.network_not_available));
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
        } catch (Exception ex) {
        }

    }

    /**
     * Created at construction, so it runs on the main looper. It ignores the message's content:
     * every message closes the loading dialog and redraws the star from isFavorite.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            if (isFavorite) {
                favoriteIcon.setImageResource(R.drawable.star_pressed);
            } else {
                favoriteIcon.setImageResource(R.drawable.star_normal);
            }
        }
    };

    @Override
    public void initCenterTv(TextView tv) {
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
        super.initRightIBtn(ibtn);
        // Kept so later visibility changes can reach the menu button.
        rightButton = ibtn;
        ibtn.setImageResource(R.drawable.title_right_more);
    }

    @Override
    public void OnRightIBtnClick(View v) {
        super.OnRightIBtnClick(v);
        // Anchors the popup just below the tapped button, with no offset.
        morePopup.showAsDropDown(v, 0, 0);
    }

    /**
     * 是否启动activity
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that startActivity could launch for
        // this intent, and an empty list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 执行刷新用户数据的操作
     */
    public static void refreshUser2(String userID) {
        // Static and fire-and-forget: a RemoteException is only printed, and success shows up only
        // as a DATA_USER_UPDATED event.
        try {
            EimCloud.getImService().getProxy().refreshUser(userID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the picture viewer single-element lists: the server URL for the source-size avatar of
     * this owner, the local big-avatar path built from the photo name, and the mode "store".
     * Nothing happens without a user.
     */
    public void clickUserImage(View v) {
        if (currentUser != null) {
            String url = EimCloud.getRequestUrl(AvatarUtil.DOWNLOAD + "?size=source&" + "ownerId=" + currentUser.getUserId());
            String path = FileUtils.getUserBigAvatarPath(currentUser.getPhoto());
            Intent intent = new Intent(UserInfoActivity.this, ViewLargePictureActivity.class);
            intent.putExtra("Type_Intent_Name", ViewLargePictureActivity.TYPE_SINGLE);
            Bundle bundle = new Bundle();
            ArrayList<String> url_list = new ArrayList<String>();
            ArrayList<String> path_list = new ArrayList<String>();
            ArrayList<String> mode_list = new ArrayList<String>();
            url_list.add(url);
            path_list.add(path);
            mode_list.add("store");
            bundle.putStringArrayList("Data_Url_List", url_list);
            bundle.putStringArrayList("Data_Path_List", path_list);
            bundle.putStringArrayList("Data_Url_mode_list", mode_list);

            bundle.putString("Data_Packet_ID", currentUser.getUserId());
            bundle.putString("avatar", "avatar");

            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    // 显示部门信息
    public void showDepartmentDialog(View v) {

    }

    // 编辑个人签名
    public void modifySign(View v) {

    }

    // 发送消息
    public void send_msg(View v) {
        // Opens the system messaging app with an empty body. A null or empty phone number does
        // nothing.
        if (currentUser != null) {
            if (currentUser.getPhone() == null) return;
            if (currentUser.getPhone().length() > 0) {
                // 启动系统发信息程序
                PhoneHelper.sendMessage(currentUser.getPhone(), UserInfoActivity.this, "");
                String msgNum = currentUser.getPhone();
            }
        }
    }

    // 拨打电话
    public void call(View v) {
        // If exactly one of mobile, short number and work phone is non-blank, that number is
        // dialled directly. A work number of at most 7 characters gets the configured prefix,
        // which defaults to empty. With prefix P, "1234567" dials P1234567, while "12345678" is
        // dialled as it is. With two or more numbers, all three go to PhoneCallsSelectActivity,
        // with the same prefix rule on the work number. All blank does nothing.
        if (currentUser != null) {
            if ((StringUtil.isNotBlank(currentUser.getPhone())) && (StringUtil.isBlank(currentUser.getShortNum())) && (StringUtil.isBlank(currentUser.getWorkTel()))) {

                PhoneHelper.call(this, currentUser.getPhone());
                return;

            } else if ((StringUtil.isNotBlank(currentUser.getShortNum())) && (StringUtil.isBlank(currentUser.getPhone())) &&
                    (StringUtil.isBlank(currentUser.getWorkTel()))) {
                PhoneHelper.call(this, currentUser.getShortNum());
                return;
            } else if ((StringUtil.isNotBlank(currentUser.getWorkTel())) && (StringUtil.isBlank(currentUser.getShortNum())) &&
                    (StringUtil.isBlank(currentUser.getPhone()))) {
                String workNum = currentUser.getWorkTel();
                if (workNum.length() <= 7) {

                    String prefix = UserConfigUtil.getImUserConfig(EimCloudConfiguration.CALL_TEL_PREFIX, "");
                    PhoneHelper.call(this, prefix + currentUser.getWorkTel());
                } else {
                    PhoneHelper.call(this, currentUser.getWorkTel());
                    return;
                }
            } else if (!StringUtil.isBlank(currentUser.getWorkTel()) || !StringUtil.isBlank(currentUser.getShortNum()) || !StringUtil.isBlank(currentUser.getWorkTel())) {
                Intent intent = new Intent();
                intent.putExtra("phone", currentUser.getPhone());
                intent.putExtra("shortNum", currentUser.getShortNum());
                String workNum = currentUser.getWorkTel();
                if (StringUtil.isNotBlank(workNum) && workNum.length() <= 7) {
                    String prefix = UserConfigUtil.getImUserConfig(EimCloudConfiguration.CALL_TEL_PREFIX, "");
                    intent.putExtra("workTel", prefix + currentUser.getWorkTel());
                } else {
                    intent.putExtra("workTel", currentUser.getWorkTel());
                }
                intent.setClass(this, PhoneCallsSelectActivity.class);
                startActivity(intent);
            }
        }
    }

    // 发送邮件
    public void send_email(View v) {
        // Sends an ACTION_SEND plain-text intent with the address in the EXTRA_EMAIL array. The
        // chooser opens only when some activity resolves it; otherwise a toast is shown.
        // Exceptions are printed.
        if (currentUser != null) {
            if (currentUser.getEmail() != null && currentUser.getEmail().length() > 0) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    String[] tos = {currentUser.getEmail()};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    if (isIntentAvailable(this, emailIntent)) {
                        startActivity(
                                Intent.createChooser(emailIntent, "email"));
                    } else {
                        Toast.makeText(this, "There is no Intent to go!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存到手机联系人
     */
    private void saveToSystemContacts() {
        // Inserts an empty raw contact to get its id, then one Data row per non-empty field, each
        // tagged with its MIME type. The mobile, work and short numbers are stored as mobile, work
        // and other types, and the email as a work email. Each insert is a separate call, so rows
        // written before an exception stay. A null currentUser throws inside the try and ends in
        // the failure toast. The finally block closes the dialog even after the return in catch.
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this);
            loadingDialog.setLoadingText(getString(R.string.saving));
        }
        loadingDialog.show();

        try {
            ContentValues values = new ContentValues();

            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            // The raw contact id is read from the URI returned by the insert; every Data row below
            // is attached to it.
            long rawContactId = ContentUris.parseId(rawContactUri);
            if (currentUser.getName() != null && currentUser.getName().length() > 0) {
                // 往data表入姓名数据
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);

                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, currentUser.getName());
                getContentResolver().insert(Data.CONTENT_URI, values);
            }

            if (currentUser.getPhone() != null && currentUser.getPhone().length() > 0) {
                // 往data表入电话数据
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, currentUser.getPhone());
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);

                getContentResolver().insert(Data.CONTENT_URI, values);
            }

            if (currentUser.getWorkTel() != null && currentUser.getWorkTel().length() > 0) {
                // 往data表入电话数据
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, currentUser.getWorkTel());
                values.put(Phone.TYPE, Phone.TYPE_WORK);

                getContentResolver().insert(Data.CONTENT_URI, values);
            }
            if (currentUser.getShortNum() != null && currentUser.getShortNum().length() > 0) {
                // 往data表入电话数据
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, currentUser.getShortNum());
                values.put(Phone.TYPE, Phone.TYPE_OTHER);

                getContentResolver().insert(Data.CONTENT_URI, values);
            }

            if (currentUser.getEmail() != null && currentUser.getEmail().length() > 0) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA, currentUser.getEmail());
                values.put(Email.TYPE, Email.TYPE_WORK);

                getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // The department string is fetched by currentUserId. The organisation row gets it as
            // the company and post as the title, with a null post stored as empty.
            if (currentUser.getUserId() != null) {
                String dept = DepartmentDAO.getUserAllDepartmentString(currentUserId);
                if (dept != null && dept.length() > 0) {
                    values.clear();
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                    values.put(Organization.TITLE, post == null ? "" : post);
                    values.put(Organization.COMPANY, dept);
                    values.put(Organization.TYPE, Organization.TYPE_WORK);

                    getContentResolver().insert(Data.CONTENT_URI, values);
                }
            }

            // When BitmapUtil.decodeFile returns null, the default person drawable is stored as
            // the photo instead.
            if (currentUser.getPhoto() != null && currentUser.getPhoto().length() > 0) {
                String imgPath = FileUtils.getUserAvatarPath(currentUser.getPhoto());
                Bitmap bitmap = BitmapUtil.decodeFile(imgPath, 150, 150);
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                if (bitmap != null) {
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, BitmapUtil.Bitmap2Bytes(bitmap));
                } else {
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, BitmapUtil.Bitmap2Bytes(BitmapUtil.convertRes2Bitmap(R.drawable.person_default)));
                }
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            ToastUtils.showToast(getString(R.string.save_contact_success));
        } catch (Exception e) {
            ToastUtils.showToast(getString(R.string.save_contact_fail));
            return;
        } finally {
            dismissLoading();
        }
    }

    // 呼叫工作电话
    public void dial_work(View v) {
        // Uses the same rule as call(): work numbers of 7 or fewer characters get the configured
        // prefix. A null or empty number dials nothing.
        if (currentUser != null) {
            if (currentUser.getWorkTel() == null && currentUser != null) return;
            if (currentUser.getWorkTel() != null && currentUser.getWorkTel().length() > 0) {
                String workNum = currentUser.getWorkTel();
                if (workNum.length() <= 7) {
                    String prefix = UserConfigUtil.getImUserConfig(EimCloudConfiguration.CALL_TEL_PREFIX, "");
                    PhoneHelper.call(this, prefix + currentUser.getWorkTel());

                } else {
                    PhoneHelper.call(this, currentUser.getWorkTel());
                }
            }
        }
    }

    // 呼叫电话
    public void dial_phone(View v) {
        // Only a non-blank mobile number is dialled.
        if (currentUser != null && StringUtil.isNotBlank(currentUser.getPhone())) {
            String callNum = currentUser.getPhone();
            PhoneHelper.call(this, callNum);
        }
    }

    // 呼叫虚拟短号
    public void dial_shornum(View v) {
        // Only a non-blank short number is dialled.
        if (currentUser != null && StringUtil.isNotBlank(currentUser.getShortNum())) {
            String callNum = currentUser.getShortNum();
            PhoneHelper.call(this, callNum);
        }
    }

    /**
     * The add or cancel text applies only when a new dialog is created; a dialog that already
     * exists keeps the text it was built with.
     */
    private void showFavoritingDialog(boolean isAdd) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this);
            loadingDialog.setLoadingText(isAdd ? getString(R.string.add_favoriting) : getString(R.string.cancel_favoriting));
        }
        loadingDialog.show();
    }

    private void showLoadingDialog(String loadingtext) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this);
            loadingDialog.setLoadingText(loadingtext);
        }
        loadingDialog.show();
    }

    /**
     * Also nulls the field, so the next show builds a new dialog. Calling it with no dialog does
     * nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Both the send button and the friend button used by a friend close this screen, clear the
        // activity stack, set the shared ChatSession.currentConversationVO, and open ChatActivity
        // for this user with chatType 0. A non-friend's button opens FriendApplyActivity with
        // currentUserId.
        int viewId = view.getId();
        // 发消息
        if (viewId == R.id.btn_sendmsg) {
            // This branch reads currentUser without a null check; the send button is hidden
            // whenever currentUser is null.
            finish();
            ActivityStackManager.getInstance().clearStack();
            // The conversation is looked up by the user id, as the chat extras use it. Both get the
            // user domain appended, and cvo may be null when no conversation exists yet.
            ConversationVO cvo = ConversationDAO.getConversationById(JidUtil.addUserDomain(currentUser.getUserId()));
            ChatSession.currentConversationVO = cvo;
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("current_conversation_id", JidUtil.addUserDomain(currentUser.getUserId()));
            intent.putExtra("toJID", JidUtil.addUserDomain(currentUser.getUserId()));
            intent.putExtra("mineJID", JidUtil.addUserDomain(EimCloud
                    .getUserId()));
            intent.putExtra("chatType", 0);
            intent.putExtra("CHAT_BG", "");
            startActivity(intent);
        } else if (viewId == R.id.btn_add_friends) {
            if (isFriend) {
                finish();
                ActivityStackManager.getInstance().clearStack();
                ConversationVO conversationVO = ConversationDAO.getConversationById(JidUtil.addUserDomain(currentUser.getUserId()));
                ChatSession.currentConversationVO = conversationVO;
                Intent intent1 = new Intent(this, ChatActivity.class);
                intent1.putExtra("current_conversation_id", JidUtil.addUserDomain(currentUser.getUserId()));
                intent1.putExtra("toJID", JidUtil.addUserDomain(currentUser.getUserId()));
                intent1.putExtra("mineJID", JidUtil.addUserDomain(EimCloud
                        .getUserId()));
                intent1.putExtra("chatType", 0);
                intent1.putExtra("CHAT_BG", "");
                startActivity(intent1);
            } else {
                // The friend request is keyed by currentUserId, the id this screen resolved in
                // onCreate.
                Intent addintent = new Intent();
                addintent.setClass(this, FriendApplyActivity.class);
                addintent.putExtra("UserId", currentUserId);
                startActivity(addintent);
            }
        }
    }

}
