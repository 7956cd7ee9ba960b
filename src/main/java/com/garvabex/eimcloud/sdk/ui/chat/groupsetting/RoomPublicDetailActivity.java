/*
 * Shows a group room's notice in an editable field and lets members whose room role is above zero
 * publish a new one. onCreate reads the room id from the intent extras, loads the notice,
 * publisher and publish time from RoomDAO, and registers with the event center; onDestroy
 * unregisters. Pressing the title's right button checks the text and sends it through the IM
 * service proxy, and the outcome arrives later as a GROUP_NOTICE_CHANGED event handled in onEvent.
 * The fields notice, originalNotice, publisherId and publishTime are shared by these paths, and
 * every UI change is posted through handler.
 */
package com.garvabex.eimcloud.sdk.ui.chat.groupsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.GroupEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.Date;

/** 群公告详情
 *
 */
public class RoomPublicDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the room id; when the extras bundle exists but holds no value for this
     * key, onCreate finishes the activity at once.
     */
    public static final String EXTRA_ROOM_ID = "ROOMID";
    EditText noticeEdit;
    TextView publishDetailView;
    HeadView headView;
    CustomDialog loadingDialog;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; every toast and dialog change in this class goes through it.
     */
    Handler handler = new Handler();
    private String roomId;
    private String notice;
    /**
     * The notice as last loaded from the database; a save is refused when the edited text equals
     * it.
     */
    private String originalNotice;
    private String publisherId;
    /**
     * Milliseconds value passed to new Date when the publisher line is built.
     */
    private long publishTime;

    /**
     * Sets the confirm icon and keeps the button so it can be hidden for users without editing
     * rights.
     */
    @Override
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setImageResource(R.drawable.title_ok);
        ibtn.setContentDescription("确定");
        rightButton = ibtn;
    }

    /**
     * Null until initRightIBtn runs; onCreate and onEvent hide it when the user's role is not
     * above zero.
     */
    ImageButton rightButton;

    /**
     * Checks run in order: more than 200 characters is rejected first, then text equal to
     * originalNotice, and only otherwise is the update sent. For example, 201 characters gives the
     * length toast even if unchanged. When originalNotice is null because no notice is stored, an
     * empty field does not equal it, so an empty notice is sent.
     */
    @Override
    public void OnRightIBtnClick(View v) {
        notice = noticeEdit.getText().toString();
        if (notice == null) {
            notice = "";
        }
        if (notice.length() > 200) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast("公告内容长度不能超过200.");
                }
            });
        } else if (notice.equals(originalNotice)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast("公告内容没有修改,请确认!");
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog stays open until a GROUP_NOTICE_CHANGED event dismisses it or the
                    // remote call fails.
                    loadingDialog.show();
                }
            });
            // The remote call runs on the clicking thread while showing the dialog is only queued,
            // so the show happens after this method returns; on RemoteException the dismiss is
            // queued behind it, keeping the order show then dismiss.
            try {
                EimCloud.getImService().getProxy().updateRoomPublish(roomId, notice);
            } catch (RemoteException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast("发布群公告失败, 请检查网络连接是否可用.");
                    }
                });
            }
        }
    }


    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText("公告详情");
    }

    /**
     * Only GROUP_NOTICE_CHANGED is handled; other event types are ignored. The sender is read
     * through a cast to GroupEvent, so events of this type must be GroupEvent instances.
     */
    @Override
    public void onEvent(Object obj) {
        final BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.GROUP_NOTICE_CHANGED)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String result = event.getResult();
                    // Success needs a non-null result text and a result code above zero; anything
                    // else dismisses the dialog if it is showing and shows the failure toast. A
                    // success with a blank sender changes nothing.
                    if (result != null && event.getResultCode() > 0) {
                        String changUser = ((GroupEvent) event).getFrom();
                        if (StringUtil.isNotBlank(changUser)) {
                            // Only a change sent by the current user counts as this screen's own
                            // save. The check is an exact match of the sender against the own
                            // user id.
                            if (EimCloud.getUserId().equals(changUser)) {
                                // The result text itself becomes the toast; the screen then closes
                                // with the exit animation from BaseActivity.
                                ToastUtils.showShortToast(result);
                                loadingDialog.dismiss();
                                finish();
                                overridePendingTransition(0,BaseActivity.getAnimActivityOut());
                            } else {
                                // A change by another user: the room's config flag is reset
                                // through the proxy, then everything is reloaded from RoomDAO as
                                // in onCreate, so originalNotice follows the new notice and a
                                // later save compares against it. A proxy failure is only logged
                                // and the reload still runs.
                                try {
                                    EimCloud.getImService().getProxy().setUserConfig(roomId, "false");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                RoomVO vo = RoomDAO.getRoomById(roomId);
                                if (vo != null) {
                                    notice = vo.getNotice();
                                    originalNotice = vo.getNotice();
                                    publisherId = vo.getPublishId();
                                    publishTime = vo.getPublishTime();
                                    noticeEdit.setText(notice);
                                    if (notice != null) {
                                        noticeEdit.setSelection(notice.length());
                                    }
                                    if (StringUtil.isBlank(notice)) {
                                        publishDetailView.setVisibility(View.GONE);
                                    } else {
                                        publishDetailView.setVisibility(View.VISIBLE);
                                        AddressBookVO avo = null;
                                        if (publisherId != null) {
                                            avo = AddressBookCache.getVO(publisherId);
                                        }
                                        // Publisher line is the name, three spaces and the
                                        // formatted time; it stays empty, though visible, when the
                                        // publisher id is null or not found in AddressBookCache.
                                        String detail = "";
                                        if (avo != null) {
                                            Date date = new Date(publishTime);
                                            detail = avo.getName() + "   " + TimeFormater.simpleFormat.format(date);
                                        }
                                        publishDetailView.setText(detail);
                                    }
                                    // Editing is allowed only when the current user, with the user
                                    // domain added to the id, has a room role above zero;
                                    // otherwise the keyboard is kept hidden, the field disabled
                                    // and the confirm button removed.
                                    RoomUserVO uvo = RoomUserDAO.getRoomUser(roomId, JidUtil.addUserDomain(EimCloud.getUserId()));
                                    if (uvo != null && uvo.getRole() > 0) {
                                        noticeEdit.setEnabled(true);
                                    } else {
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        noticeEdit.setEnabled(false);
                                        rightButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showShortToast("发布群公告失败, 请检查网络连接是否可用.");
                    }
                }
            });
        }
    }


    /**
     * Unregisters so events stop reaching this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roompublicdetail);
        noticeEdit = (EditText) findViewById(R.id.tv_convername);
        publishDetailView = (TextView) findViewById(R.id.tv_detail);
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        // With no extras at all the screen stays open with roomId null; only a missing room id
        // inside existing extras finishes it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            roomId = bundle.getString(EXTRA_ROOM_ID);
            if (roomId == null) {
                finish();
                return;
            }
            // Writes locally the same "false" value under the room id that onEvent sets through
            // the service proxy.
            UserConfig.setString(roomId, "false");
            RoomVO vo = RoomDAO.getRoomById(roomId);
            // When the room is not in the database, the field stays empty and editing rights are
            // not evaluated.
            if (vo != null) {
                notice = vo.getNotice();
                originalNotice = vo.getNotice();
                publisherId = vo.getPublishId();
                publishTime = vo.getPublishTime();
                noticeEdit.setText(notice);
                if (notice != null) {
                    noticeEdit.setSelection(notice.length());
                }
                // A blank notice hides the publisher line entirely.
                if (StringUtil.isBlank(notice)) {
                    publishDetailView.setVisibility(View.GONE);
                } else {
                    publishDetailView.setVisibility(View.VISIBLE);
                    AddressBookVO avo = null;
                    if (publisherId != null) {
                        avo = AddressBookCache.getVO(publisherId);
                    }
                    String detail = "";
                    if (avo != null) {
                        Date date = new Date(publishTime);
                        detail = avo.getName() + "   " + TimeFormater.simpleFormat.format(date);
                    }
                    publishDetailView.setText(detail);
                }
                RoomUserVO uvo = RoomUserDAO.getRoomUser(roomId, JidUtil.addUserDomain(EimCloud.getUserId()));
                if (uvo != null && uvo.getRole() > 0) {
                    noticeEdit.setEnabled(true);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    noticeEdit.setEnabled(false);
                    rightButton.setVisibility(View.GONE);
                }
            }
        }
        // The dialog and the event registration come after loading, and only when the early return
        // above was not taken; GROUP_NOTICE_CHANGED events can reach this activity only after
        // registration.
        loadingDialog = new CustomDialog(this);
        loadingDialog.setLoadingText(getString(R.string.saving));
        EimCloud.getEventCenter().registerEvent(this);
    }
}
