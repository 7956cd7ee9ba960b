/*
 * Runs one chat conversation screen: it reads the conversation from the launch extras or saved
 * state, loads the newest page of stored messages on a worker thread, and shows them in a
 * pull-to-refresh list backed by chatItems. Most list changes are posted to uiHandler2, which
 * merges loaded pages, queued new messages and replaced items, then decides whether to keep the
 * scroll position or jump to the newest row. Outgoing text, pictures, voice, video, location,
 * files and free SMS go to the IM service proxy. The proxy's later results come back through
 * onEvent as new messages, status callbacks, history pages or view changes. onCreate must run
 * session setup before the views and history load, and onDestroy undoes the static state. A
 * runtime class of ChatRecordActivity skips that static bookkeeping.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.unknow.UnKnowManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.SensorUtils;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eim.framework.util.WindowUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ChatTranspondActivity;
import com.garvabex.eimcloud.common.Constants;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.emojiemotion.EmojiUtils;
import com.garvabex.eimcloud.files.FileSelectActivity;
import com.garvabex.eimcloud.files.PhotoSelectActivity;
import com.garvabex.eimcloud.location.SendLocAffirmActivity;
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.chat.ChatEventListener;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatMessageAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatMoreAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.factory.MessageFactory;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.PlainTextItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.RichTextItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.VoiceMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.RoomSettingActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.AvatarClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.ChatNameEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.GraphicMessageClickedEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MessageLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.mucsetting.ConvMUCSettingActivity;
import com.garvabex.eimcloud.sdk.ui.chat.publicservice.PubServiceDetailActivity;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.ConverSettingActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;
import com.garvabex.eimcloud.views.EmotionPanel;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.MEditText;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 会话页面
 * 
 */
public class ChatActivity extends BaseAbstractChatActivity
{
    /**
     * Log tag shared by every Log call in this class.
     */
    public static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Phone number of the current free SMS target. startFreeSms fills it, sendTextMessage reads it
     * while flagTwo is set, and initSession resets it to empty for each new session.
     */
    protected String freeSmsPhone = "";

    /**
     * Points at the live chat screen so other code can reach it through getInstance. onCreate sets
     * it, and finish and onDestroy clear it, except when the runtime class is ChatRecordActivity.
     * onEvent clears the list on SETTING_CLEAR_CHAT_RECORD only when this equals instance.
     */
    private static ChatActivity instance = null; // 当前会话界面实例
    protected boolean flagReserved = false;
    /**
     * Stays true until the first onResume. The input watcher ignores a typed "@" while it is true,
     * so text placed in the box during onCreate, such as a restored draft, never opens the member
     * picker.
     */
    protected boolean isFirstResume = true;
    /**
     * Page size used for the first load, for reloads, for older pages from the database, and for
     * each request to the service for server-side history.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Request code for ChatTranspondActivity; onActivityResult reads "converId" and "converType"
     * from its result and forwards the selected message there.
     */
    public static final int REQUEST_TRANSPOND = 11;
    protected static final int REQUEST_ROOM_SETTING = 5; // 群房间设置的返回码

    /**
     * Cursor position that the input watcher wants after a change. onTextChanged resets it to 0 at
     * the start of every change and afterTextChanged applies it only when it is above 0, so a wish
     * for position 0 is never applied.
     */
    protected int pendingSelection = 0;

    /**
     * Server id and time of the newest message sent in this conversation, loaded from the
     * conversation in initSession. lastSendUmid is also replaced by MessageCallbackUpdater and
     * sendReadReceipt; the item whose umid matches it keeps its status above 3 while other sent
     * items are set back to 4.
     */
    String lastSendUmid = "";
    String lastSendTime = "";

    /**
     * Server id and time of the message the peer last read. onMessagesLoaded gives the item with
     * this umid status 8 and shows lastReadTime through formatReadTime.
     */
    String lastReadUmid = "";
    String lastReadTime = "";

    /**
     * Unread count passed in the extras, read only for chatType 0. When it is above 0, the
     * sendReadReceipt(null) call in onCreate sends a receipt for the newest stored message.
     */
    int unReadNum = 0;

    /**
     * Blocking dialog shown while a picture from the clipboard is sent (request 257). It is
     * dismissed when that send finishes and again in onDestroy.
     */
    private CustomDialog progressDialog;

    /**
     * 更新UI的Handler 处理新消息
     */
    private Handler uiHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Code 1 moves every queued new message from pendingMessages into chatItems. Code 2
            // follows a replaced item. Any other code, such as the empty messages sent by
            // clearMessages and by the request 257 path, only adjusts the scroll position.
            switch (msg.what)
            {
                case 1: // 当有新消息时更新最底部
                    // Locked because addNewMessage appends to the same list under this lock; the
                    // list is cleared inside the lock so no message is added twice.
                    synchronized (pendingMessages)
                    {
                        for (ChatMessageItem item : pendingMessages)
                        {
                            chatItems.add(item);
                        }
                        pendingMessages.clear();
                    }
                    // 自适应时间显示的生成
                    updateTimeDividers();
                    chatAdapter.notifyDataSetChanged();
                    // 确保只有收到新消息时，焦点才跳到最后一条
                    if (messageList.getLastVisiblePosition() < chatAdapter.getCount() - 10 && !flagZ)
                    {
                        // When more than 10 rows lie below the last visible one and flagZ is
                        // clear, the user is reading older messages, so the position saved by
                        // scrollListener is restored. For example, with 50 rows and row 30 last
                        // visible, 30 < 40 and the view stays put. With row 45 last visible, the
                        // list jumps to the newest message.
                        messageList.setSelectionFromTop(scrollPosition, scrollOffset);
                    }
                    else
                    {
                        flagZ = false;
                        // Jumping to the bottom consumes flagZ, so the next message is again
                        // judged by the 10-row rule alone.
                        messageList.setSelection(chatAdapter.getCount() - 1);
                    }
                    break;
                case 2: // 消息被替换后刷新
                    // Any playing voice message is stopped before the list is redrawn with the
                    // swapped-in item.
                    stopPlayback();
                    chatAdapter.notifyDataSetChanged(); // 更新界面
                    break;
                default:
                    // Same 10-row test as code 1, but without restoring the saved position: a
                    // reader far from the bottom stays where the list already is; otherwise the
                    // list jumps to the last row.
                    if (messageList.getLastVisiblePosition() < chatAdapter.getCount() - 10 && !flagZ)
                    {
                        // 保持当前位置
                    }
                    else
                    {
                        flagZ = false;
                        messageList.setSelection(chatAdapter.getCount() - 1);
                    }
            }
        }
    };
    /**
     * 信息处理
     */
    private Handler mainHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Four codes act here: 0 reloads the title on a worker thread, 5 redraws the list, 9
            // ends the pull-to-refresh spinner, and 12 shows msg.obj as a toast, so the object
            // sent with code 12 must be a String.
            switch (msg.what)
            {
                case 0:
                    refreshTitle();// 设置Title
                    break;
                case 5:// 刷新
                    chatAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    refreshList.onRefreshComplete(); // 结束刷新状态
                    break;
                case 12: // 发布一个 Toast
                {
                    String strTitle = (String) msg.obj;
                    ToastUtils.showToast(strTitle);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /** messageList的触摸事件处理 */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Touching the message list closes the keyboard, the emotion panel and the more panel.
            // Returning false lets the list still scroll and its rows still receive clicks and
            // long presses.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                hideInputAndEmotion(); // 隐藏Keyboard
                hideKeyboardAndMorePanel(true); // 隐藏“更多”面板
            }
            return false;
        }
    };

    /** refreshList 查看聊天消息并加载的监听 */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
    {
        // Asks the service for PAGE_SIZE older messages, using the umid of the first item as the
        // anchor. The umid stays empty when the list is empty or that umid is null. The final
        // false sets it apart from fetchOfflineMessages, which passes true. isLoading is set only
        // after the call returns without RemoteException, and the page arrives later as
        // IM_RECEIVED_OFFLINEMESSAGE.
        private void loadOlderMessages()
        {
            if (!isLoading)
            {
                String umid = "";
                if (chatItems.size() > 0 && chatItems.get(0).getMessage().getUmid() != null)
                {
                    umid = chatItems.get(0).getMessage().getUmid();
                }

                try
                {
                    EimCloud.getImService().getProxy()
                            .getOffineMessage(umid, getChatTypeName(), session.toJID, PAGE_SIZE, false);
                    isLoading = true;
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onRefresh()
        {
            // A pull while a request is still marked as loading only ends the spinner and clears
            // isLoading, so the next pull may start a new request even if the first one never
            // answered.
            if (isLoading)
            {
                mainHandler.sendEmptyMessage(9);
                isLoading = false;
            }
            else
            {
                loadOlderMessages();
            }
        }
    };

    /**
     * MEditText hands its content over as a list of strings. Each string has its emoji markup
     * parsed and then goes through sendText as its own message, so one list of three entries
     * produces three messages.
     */
    private MEditText.OnGetSegmentDataListener segmentDataListener = new MEditText.OnGetSegmentDataListener()
    {

        @Override
        public void getText(List<String> list)
        {
            for (String contString : list)
            {
                sendText(EmojiUtils.getInstance(ChatActivity.this).parseEmoji(contString));
            }
        }
    };

    private GestureDetector gestureDetector;

    /**
     * Routes every touch on the input box through gestureDetector, which initGestureDetector
     * creates after initViews. The detector's return value decides whether the box still handles
     * the touch itself.
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return gestureDetector.onTouchEvent(event);
        }
    };

    private View.OnKeyListener editKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // On a Delete key press, a whole bracketed emotion in front of the cursor is removed
            // at once. Returning true then consumes the key, so the box does not also delete one
            // more character. Returning false lets the normal single-character delete run.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                return deleteEmotionBeforeCursor();
            }
            return false;
        }

    };

    private EmotionPanel.OnAnimationEmotionSelected animationEmotionListener = new EmotionPanel.OnAnimationEmotionSelected()
    {
        @Override
        public void onSelected(String path)
        {
            // Replaces whatever was typed with the animated emotion tag and sends it at once, so
            // typed text is sent as the emotion tag instead of as text.
            inputEdit.setText("[/" + path + "]");
            sendTextMessage();
        }
    };

    private EmotionPanel.OnDefaultEmotionSelected defaultEmotionListener = new EmotionPanel.OnDefaultEmotionSelected()
    {

        @Override
        public void onSelected(int index)
        {
            // Inserts the emotion's bracketed name at the selection start. A selected range is not
            // replaced, only pushed right.
            int cursorPos = inputEdit.getSelectionStart();
            Editable editable = inputEdit.getText();
            editable.insert(cursorPos, "[" + DefaultEmotionAdapter.explains[index] + "]");
        }
    };

    private EmotionPanel.OnDefaultEmotionDel emotionDelListener = new EmotionPanel.OnDefaultEmotionDel()
    {
        @Override
        public void onDel()
        {
            // The panel's delete button uses the same bracket removal as the Delete key; its
            // boolean result is ignored here.
            deleteEmotionBeforeCursor();
        }
    };

    /**
     * Maps session.chatType to the type string sent with history requests: 1 is "muc", 2 is
     * "group", both 3 and 4 are "agent", and 0 or any other value is "chat".
     */
    private String getChatTypeName()
    {
        String chatType = "chat";
        if (session.chatType == 1)
        {
            chatType = "muc";
        }
        else if (session.chatType == 2)
        {
            chatType = "group";
        }
        else if (session.chatType == 3)
        {
            chatType = "agent";
        }
        else if (session.chatType == 4)
        {
            chatType = "agent";
        }
        return chatType;
    }

    /** 隐藏加载提示 */
    private Runnable hideLoadingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Hides the loading hint if the view exists; onDestroy removes any pending post of
            // this runnable from uiHandler.
            if (emptyText != null)
            {
                emptyText.setVisibility(View.GONE);
            }
        }
    };

    /** 当EditText有输入改变时间的处理 */
    private TextWatcher inputWatcher = new TextWatcher()
    {
        // Text as it was before the current change. onTextChanged uses it to undo an @-mention as
        // a unit and to restore the box after a clipboard marker is pasted.
        private String previousText = "";
        // Cleared while the watcher rewrites the box itself, so beforeTextChanged does not capture
        // the watcher's own intermediate text. afterTextChanged sets it back to true.
        private boolean captureEnabled = true;

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Applies the cursor position chosen in onTextChanged after the edit has fully
            // finished.
            if (pendingSelection > 0)
            {
                inputEdit.setSelection(pendingSelection);
            }
            captureEnabled = true;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
            if (text != null && captureEnabled)
            {
                previousText = text.toString();
            }
        }

        // True only when both markers occur somewhere in content; their order is not checked.
        private boolean containsPair(String content, String start, String end)
        {
            return content.indexOf(start) >= 0 && content.indexOf(end) >= 0;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
            // Reset first so a change that sets no position leaves the cursor where the edit left
            // it.
            pendingSelection = 0;
            if (text != null && count > 0)
            {
                // Only the inserted characters are examined. A single "@" typed by hand is exactly
                // "@", while a paste holding the clip markers carries both markers.
                String content = text.toString().substring(start, start + count);
                if (containsPair(content, "[garvabex.eim.clip.pic]", "[/garvabex.eim.clip.pic]"))
                {// 处理图片剪贴版粘贴消息
                    // A pasted picture marker opens SendPictureActivity instead of leaving the
                    // marker text in the box.
                    handlePictureClip(content);
                }
                else if (containsPair(content, "[garvabex.eim.clip.loc]", "[/garvabex.eim.clip.loc]"))
                {
                    handleLocationClip(content);
                }
                // The member picker opens only for a typed "@" in chat type 1 or 2 after the first
                // resume. captureEnabled must also be true, so the picker is not opened by the
                // watcher's own rewrites.
                if (StringUtil.isNotBlank(content) && !isFirstResume && captureEnabled
                        && "@".equals(content) && (session.chatType == 2 || session.chatType == 1))
                {// 触@界面
                    captureEnabled = true;
                    // Places the cursor right after the new "@"; afterTextChanged applies it.
                    pendingSelection = start + 1;
                    if (StringUtil.isNotBlank(previousText))
                    {
                        // The character checked is the last one of the whole previous text, not
                        // the one before the cursor. For example, "mail a" followed by "@" keeps
                        // the picker closed because 'a' is alphanumeric, while "hi " followed by
                        // "@" opens it. Blank previous text opens it at once.
                        if (previousText.length() == 1)
                        {
                            if (!previousText.matches("[a-zA-Z0-9]+"))
                            {
                                Intent intent = new Intent();
                                intent.putExtra("ROOMID", session.toJID);
                                intent.setClass(ChatActivity.this, ChatASelectUserActivity.class);
                                startActivityForResult(intent, 9);
                            }
                        }
                        else
                        {
                            int strLength = previousText.length();
                            if (!previousText.substring(strLength - 1).matches("[a-zA-Z0-9]+"))
                            {
                                Intent intent = new Intent();
                                intent.putExtra("ROOMID", session.toJID);
                                intent.setClass(ChatActivity.this, ChatASelectUserActivity.class);
                                startActivityForResult(intent, 9);
                            }
                        }
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.putExtra("ROOMID", session.toJID);
                        intent.setClass(ChatActivity.this, ChatASelectUserActivity.class);
                        startActivityForResult(intent, 9);
                    }
                }
            }
            else if (text != null && start > 0 && before > 0 && count == 0 && start < previousText.length())
            {
                // A pure deletion reaches this branch when start > 0, before > 0 and count == 0.
                // previousText.charAt(start) is the first deleted character; U+2005 is the
                // separator appendAtName puts after each mention.
                if (previousText.charAt(start) == '\u2005')
                {
                    // 如果找到@
                    int lastANum = previousText.lastIndexOf("@", start - 1);
                    if (lastANum > -1)
                    {
                        StringBuffer buffer = new StringBuffer(previousText);
                        previousText = buffer.delete(lastANum, start + 1).toString();
                        // captureEnabled is cleared before setText, so the nested watcher calls do
                        // not capture text. pendingSelection is set after setText because the
                        // nested onTextChanged resets it to 0.
                        captureEnabled = false;
                        inputEdit.setText(previousText);
                        text = previousText;
                        pendingSelection = lastANum;
                    }
                    else
                    {
                        // No "@" before the separator: the text is set again as it stands and the
                        // cursor placed where the deletion happened.
                        inputEdit.setText(text);
                        pendingSelection = start;
                    }
                }
                else
                {
                    // Any other deletion also rewrites the box with the current text and puts the
                    // cursor at the deletion point.
                    inputEdit.setText(text);
                    pendingSelection = start;
                }
            }
            // Every change also updates the draft. Non-empty text is stored under "DRAFT" plus the
            // conversation id, and it becomes the conversation summary with type TEXTDRAFT and
            // state 0. The service receives the draft through updateConversationDraft.
            String draft = text.toString();
            if (text != null && !"".equals(draft))
            {// 如果文本框中存在信息
                if (conversation != null)
                { // 并且当前会话非空
                    // initViews reads this same key back when the screen is opened again.
                    UserConfig.setString("DRAFT" + conversation.getConverId(), draft);
                    conversation.setLastModifyTime(System.currentTimeMillis());
                    conversation.setLastMsgContent(text.toString());
                    conversation.setLastMsgState(0);
                    conversation.setLastMsgType(MsgType.TEXTDRAFT);
                    try
                    {
                        EimCloud.getImService().getProxy()
                                .updateConversationDraft(conversation.getConverId(), text.toString());
                    }
                    catch (RemoteException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            else
            {
                if (conversation != null)
                {
                    // An emptied box drops the stored draft, and the summary is rebuilt from the
                    // last message in chatItems.
                    UserConfig.removeKey("DRAFT" + conversation.getConverId());
                    updateConversationShortcut();
                }
            }
        }

        private void handlePictureClip(String content)
        {
            // The path is taken from the clipboard with both markers removed, not from the
            // inserted text. SendPictureActivity answers with request 257, which sends the
            // picture.
            String xml = getClipboardText().replace("[garvabex.eim.clip.pic]", "")
                    .replace("[/garvabex.eim.clip.pic]", "");
            Intent intent = new Intent();
            intent.setClass(ChatActivity.this, SendPictureActivity.class);
            intent.putExtra("path", xml);
            startActivityForResult(intent, 257);
            // The restore of the box to its text before the paste is posted, so it runs after the
            // current edit has finished instead of nesting a second edit inside this callback.
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    inputEdit.setText(previousText);
                }
            });
        }

        private void handleLocationClip(String content)
        {
            // The clipboard text without markers is split on "@", and only the first part is
            // handed to SendLocAffirmActivity as "path". The box is then restored the same way as
            // for pictures.
            String[] values = getClipboardText().replace("[garvabex.eim.clip.loc]", "")
                    .replace("[/garvabex.eim.clip.loc]", "").split("@");
            if (values != null && values.length > 0)
            {
                String addr = values[0];
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, SendLocAffirmActivity.class);
                intent.putExtra("path", addr);
                startActivityForResult(intent, 8);
            }
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    inputEdit.setText(previousText);
                }
            });
        }
    };

    /**
     * Queue between addNewMessage and uiHandler2 code 1. Both touch it only while holding its
     * lock.
     */
    private ArrayList<ChatMessageItem> pendingMessages = new ArrayList<ChatMessageItem>(); // 新消息暂存列表

    /**
     * Id the chosen context menu action works on. onContextItemSelected copies it from
     * longClickMsgId just before calling resend, delete, transpond, collect or revoke.
     */
    private String selectedMsgId = null;// 选择的Msg ID
    /**
     * Text of the long-pressed message; a non-empty value enables the copy entry, and copying
     * resets it to "".
     */
    private String selectedContent = null;// 选择的Msg Content
    /**
     * Set by the UI_MESSAGE_LONG_CLICKED event. onCreateContextMenu looks the message up by this
     * id to decide which entries to offer.
     */
    private String longClickMsgId = null;// 获取长按的Msg ID

    /**
     * Graphic message details from the last long click. Title, source and digest change only for
     * SINGLEGRAPHIC messages, while graphicUrl is replaced on every long click. transpond sends
     * all four, and collectMessage takes its graphic branch whenever graphicUrl is not null.
     */
    private String graphicTitle = "";
    private String graphicUrl = null;
    private String graphicSource = "";
    private String graphicDigest = "";

    /**
     * Time of the last accepted normal send; sendTextMessage rejects a send within 800 ms of it.
     */
    private long lastSendClickTime = 0;

    /**
     * First visible row and its pixel top, captured whenever scrolling stops and restored by
     * uiHandler2 when new messages arrive while the user reads older ones.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
        {

        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1)
        {
            if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                // Skipped for an empty list, where the list may have no child at index 0 to
                // measure.
                if (chatAdapter != null && chatAdapter.getCount() > 0)
                {
                    scrollPosition = arg0.getFirstVisiblePosition();
                    // The child's top is negative when the row is partly scrolled off, so
                    // setSelectionFromTop puts the row back at the same pixel offset.
                    scrollOffset = arg0.getChildAt(0).getTop();
                }
            }
        }
    };

    /**
     * Plain handler created with the activity; worker threads use it to post toasts and the @-name
     * append back to it.
     */
    Handler handler = new Handler();

    /**
     * 加载更早的历史消息
     */
    private void loadMoreHistory()
    {
        // Runs on a new thread. The current first item is remembered in selectedItem so
        // onMessagesLoaded can keep it in view after the older page is placed above it. loadCount
        // is PAGE_SIZE or the number of stored messages not yet shown, whichever is smaller. With
        // 25 stored and 10 shown, offset is 5 and loadCount 10, so rows 5 to 14 are fetched.
        new Thread()
        {
            @Override
            public void run()
            {
                int curCount = chatAdapter.getCount();
                if (curCount > 0)
                {
                    selectedItem = chatItems.get(0);
                }
                int allCount = MessageDAO.getMessageCount(session.toJID);
                int loadCount;
                if (allCount - curCount < PAGE_SIZE)
                {
                    loadCount = allCount - curCount;
                }
                else
                {
                    loadCount = PAGE_SIZE;
                }
                int offset = allCount - curCount - PAGE_SIZE;
                List<MessageVO> vos = MessageDAO.getMessageVOList(session.toJID, offset, loadCount, session.chatType);
                // 正在播放的语音位置随新插入的消息后移
                if (vos != null && vos.size() > 0 && currentPlayPosition != -1)
                {
                    // Older messages are inserted above the current ones, so the index of the
                    // voice item being played moves down by the size of the fetched page.
                    currentPlayPosition += vos.size();
                }
                onMessagesLoaded(vos, false);
            }
        }.start();
    }

    public static ChatActivity getInstance()
    {
        // Returns the live chat screen, or null once finish or onDestroy has cleared it.
        return instance;
    }

    /**
     * 隐藏更多面板中指定编号的选项
     * @param index 选项编号
     */
    private void hideMenuItem(int index)
    {
        // Adds an index of the more panel at most once; it takes effect the next time
        // initMoreMenuItems builds the grid, which is in initViews.
        if (!hiddenMenuIndexes.contains(index))
        {
            hiddenMenuIndexes.add(index);
        }
    }

    /**
     * 清空消息列表并刷新
     */
    public void clearMessages()
    {
        // The clear runs on uiHandler2. The empty message queued after it reaches the default
        // branch of uiHandler2, so the scroll check runs only once the list is empty.
        uiHandler2.post(new Runnable()
        {
            @Override
            public void run()
            {
                chatItems.clear();
                chatAdapter.notifyDataSetChanged();
            }
        });
        uiHandler2.obtainMessage().sendToTarget();
    }

    /**
     * 复制选中的文字到剪贴板
     * @param copyedContent 选择复制的内容
     */
    private void copyText(String copyedContent)
    {
        // Places the copied message text on the clipboard through the legacy text API.
        setClipboardText(copyedContent);
    }

    /**
     * 删除光标前的一个表情
     */
    private boolean deleteEmotionBeforeCursor()
    {
        // Acts only without a selection. It finds the last "[...]" token, which cannot contain
        // "[", in the text left of the cursor and removes it only if the text ends there. For
        // "ok[smile]" with the cursor at 9, the result is "ok" with the cursor at 2 and a return
        // of true. For "[smile]ok" the token does not end at the cursor, so it returns false.
        String msg = inputEdit.getText().toString();
        int posStart = inputEdit.getSelectionStart();
        int posEnd = inputEdit.getSelectionEnd();
        boolean ret = false;
        if (posEnd <= posStart)
        {
            String left = msg.substring(0, posStart);
            String right = msg.substring(posStart);
            Pattern p = Pattern.compile("\\[[^\\[]*\\]");
            Matcher m = p.matcher(left);
            String endGroup = null;
            while (m.find())
            {
                endGroup = m.group();
            }
            if (endGroup != null && left.endsWith(endGroup))
            {
                left = left.substring(0, left.length() - endGroup.length());
                inputEdit.setText(left + right);
                inputEdit.setSelection(left.length());
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 根据最后一条消息更新会话摘要
     */
    private void updateConversationShortcut()
    {
        // The summary is the last message's content cut to 16 characters plus "...". A
        // 20-character text becomes its first 16 characters followed by "...". Status, creation
        // time and type are copied too, and then the service is told to update the conversation.
        if (chatItems.size() > 0)
        {
            ChatMessageItem lastMsg = chatItems.get(chatItems.size() - 1);
            // 返回处理过的简短短文本
            String shortcut = lastMsg.getMessage().getMsgContent();
            if (shortcut.length() > 16)
            {
                shortcut = shortcut.substring(0, 16) + "...";
            }
            // 更新这条会话
            if (conversation != null)
            {
                conversation.setLastMsgContent(shortcut);
                conversation.setLastMsgState(lastMsg.getMessage().getStatus());
                conversation.setLastModifyTime(lastMsg.getMessage().getCreateTime());
                MsgType lastType = MsgType.getMsgType(lastMsg.getMessage().getMsgType());
                conversation.setLastMsgType(lastType);
                try
                {
                    EimCloud.getImService().getProxy().updateConversationShortcut(conversation.getConverId());
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else if (chatItems.size() == 0)
        {
            // An empty list resets the summary to time 0, empty content, state 0 and type NULL.
            if (conversation != null)
            {
                conversation.setLastModifyTime(0);
                conversation.setLastMsgContent("");
                conversation.setLastMsgState(0);
                conversation.setLastMsgType(MsgType.NULL);
                try
                {
                    EimCloud.getImService().getProxy().updateConversationShortcut(conversation.getConverId());
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 从列表中删除选中的消息
     */
    private void deleteMessage()
    {
        // This method only edits the in-memory list; it makes no service or DAO call. The old
        // scroll offsets are reapplied after the redraw. When the id is not in the adapter, the
        // newest page is loaded again instead.
        String msgId = selectedMsgId;
        int oldx = messageList.getScrollX();
        int oldy = messageList.getScrollY();
        ChatMessageItem msg = chatAdapter.findMessageById(msgId);
        if (msg != null)
        {
            chatItems.remove(msg);
            updateConversationShortcut();
            chatAdapter.notifyDataSetChanged();
            messageList.scrollTo(oldx, oldy);
        }
        else
        {
            initMessageHistory();
        }
    }

    /**
     * 重发选中的消息
     */
    private void resendMessage()
    {
        // The old item leaves the list before the service is asked to resend the same msgId. The
        // removal happens even if the remote call then throws RemoteException.
        String dmsgId = selectedMsgId;
        int doldx = messageList.getScrollX();
        int doldy = messageList.getScrollY();
        ChatMessageItem dmsg = chatAdapter.findMessageById(dmsgId);
        if (dmsg != null)
        {
            chatItems.remove(dmsg);
            chatAdapter.notifyDataSetChanged();
            messageList.scrollTo(doldx, doldy);
        }
        else
        {
            initMessageHistory();
        }
        try
        {
            EimCloud.getImService().getProxy().resendMessage(dmsgId);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 打开转发目标会话的选择界面
     */
    private void openTranspond()
    {
        // The target conversation comes back through onActivityResult under REQUEST_TRANSPOND.
        Intent intent = new Intent(this, ChatTranspondActivity.class);
        startActivityForResult(intent, REQUEST_TRANSPOND);
    }

    /**
     * 转发处理 这些工作在一个非主线程中完成
     * @param converId 会话ID
     * @param converType 会话类型
     */
    private void transpond(final String converId, final int converType)
    {
        // Network availability is checked on the calling thread. The message is looked up on the
        // worker thread, so it uses selectedMsgId as it stands when the thread runs. The success
        // toast is posted only when the proxy call returns without RemoteException.
        if (!NetworkUtil.isNetworkAvailable(ChatActivity.this))
        {
            ToastUtils.showToast("网络未连接,请稍候再试");
        }
        else
        {
            ThreadUtil.runOnThread("ChatActivity-transpond", new Runnable()
            {
                @Override
                public void run()
                {
                    ChatMessageItem msg = chatAdapter.findMessageById(selectedMsgId);
                    MessageVO vo = msg.getMessage();
                    try
                    {
                        EimCloud.getImService().getProxy()
                                .transpond(converId, converType, vo.getMsgID(), graphicTitle, graphicUrl, graphicSource,
                                        graphicDigest);
                        handler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                ToastUtils.showToast("转发成功");
                            }

                        });
                    }
                    catch (RemoteException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 收藏消息 这些工作在一个非主线程中完成
     */
    private void collectMessage()
    {
        // The success toast is posted before the collect calls run and does not depend on their
        // outcome. The conversation field is reloaded from the DAO to get the display name used as
        // the title.
        ThreadUtil.runOnThread("ChatActivity-collectMessage", new Runnable()
        {
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtils.showShortToast("收藏成功");
                    }
                });
                conversation = ConversationDAO.getConversationById(session.toJID);
                String title = "";
                if (conversation != null)
                {
                    title = conversation.getDisplayUserName();
                }
                // A graphic message is stored by its title, the conversation id and its link
                // fields. Any other message is stored by the conversation name and the selected
                // message id.
                if (graphicUrl != null)
                {
                    CollectionDataManager.getInstance().collect(graphicTitle, session.currentConverId, session.chatType,
                            graphicUrl, graphicSource, graphicDigest);
                }
                else
                {
                    CollectionDataManager.getInstance().collect(title, selectedMsgId, session.chatType);
                }
            }
        });

    }

    /**
     * 关闭时清除静态实例
     */
    @Override
    public void finish()
    {
        // A ChatRecordActivity subclass shares this class but must not clear the static instance
        // that belongs to the live chat screen.
        if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
        {
            instance = null; // 置空
        }
        super.finish();
    }

    /**
     * 读取剪贴板中的文字
     */
    private String getClipboardText()
    {
        // Reads the clipboard through the legacy text ClipboardManager and trims the text; both
        // paste handlers read from here instead of from the edit.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getText().toString().trim();
    }

    /** 隐藏表情面板 */
    private void hideEmotionPanel()
    {
        // Hides the emotion panel only; the keyboard and more panel are untouched.
        View vEmotion = findViewById(R.id.emotion);
        vEmotion.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘和表情面板
     */
    private void hideInputAndEmotion()
    {
        // Closes the soft keyboard and hides the emotion panel together.
        WindowUtil.hideSoftInputFormDismiss(this);
        findViewById(R.id.emotion).setVisibility(View.GONE);
    }

    /**
     * 隐藏更多面板
     */
    private void hideMorePanel()
    {
        // Hides both the more panel frame and its grid and puts both toggle buttons back to their
        // normal icon.
        View v = findViewById(R.id.fl_more_panel);
        v.setVisibility(View.GONE);
        View vMore = findViewById(R.id.gd_more_panel);
        vMore.setVisibility(View.GONE);

        faceButton.setBackgroundResource(R.drawable.chat_many_btn_normal);
        sendButton.setBackgroundResource(R.drawable.chat_many_btn_normal);
    }

    /**
     * 隐藏软键盘和更多选项
     * @param isMoreClick 为true时同时隐藏更多面板
     */
    private void hideKeyboardAndMorePanel(boolean isMoreClick)
    {
        // With isMoreClick false, the outer more frame stays visible while the grid and the
        // keyboard are hidden. onMoreItemClick uses this when it swaps the grid for the emotion
        // panel.
        WindowUtil.hideSoftInputFormDismiss(this);
        if (isMoreClick)
        {
            View v = findViewById(R.id.fl_more_panel);
            v.setVisibility(View.GONE);
        }
        View vMore = findViewById(R.id.gd_more_panel);
        vMore.setVisibility(View.GONE);
        faceButton.setBackgroundResource(R.drawable.chat_many_btn_normal);
        sendButton.setBackgroundResource(R.drawable.chat_many_btn_normal);
    }

    /**
     * 通知刷新标题栏右按钮和底部栏
     */
    public void refreshViews()
    {
        // Sends code 4 to mainHandler twice, once with the right icon button and once with the
        // bottom container as the message object.
        mainHandler.obtainMessage(4, rightIconButton).sendToTarget();
        mainHandler.obtainMessage(4, moreContainer).sendToTarget();
    }

    /**
     * 初始化输入框的单击手势
     */
    private void initGestureDetector()
    {
        // Must exist before the first touch on the input box, because editTouchListener forwards
        // to it without a null check.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // Returning true for a double tap consumes it, so the input box does not act on
                // it.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // A confirmed single tap closes both panels and scrolls to the newest message.
                // Returning false lets the box still take focus and show the keyboard.
                hideEmotionPanel();
                hideMorePanel();
                messageList.setSelection(chatAdapter.getCount() - 1);
                return false;
            }
        });
    }

    /**
     * 加载最近的历史消息并设置适配器
     */
    private void initMessageHistory()
    {
        // Runs on a worker thread and loads the newest page. With 23 stored messages the offset is
        // 13 and the count 10. With 6 stored, the offset is 0 and all 6 are loaded. pageIndex
        // keeps the total count.
        ThreadUtil.runOnThread("ChatActivity-initMessageHistory", new Runnable()
        {
            @Override
            public void run()
            {
                long tickStart = System.currentTimeMillis();
                pageIndex = MessageDAO.getMessageCount(session.toJID);

                int count;
                int offset;

                if (pageIndex < PAGE_SIZE)
                {
                    count = pageIndex;
                    offset = 0;
                }
                else
                {
                    count = PAGE_SIZE;
                    offset = pageIndex - PAGE_SIZE;
                }
                if (chatItems == null)
                {
                    chatItems = new ArrayList<ChatMessageItem>();
                }
                // An adapter is built on this worker thread over the chatItems list only when none
                // exists yet. It is attached to the list only on the main thread below. A later call
                // reloads the list on the main thread.
                boolean isReload = chatAdapter != null;
                if (!isReload)
                {
                    chatAdapter = new ChatMessageAdapter(chatItems, ChatActivity.this);
                }
                if (pageIndex != 0)
                {
                    // onMessagesLoaded posts its merge to uiHandler2 before the adapter runnable
                    // below is posted, so the list is filled before it is attached.
                    onMessagesLoaded(MessageDAO.getMessageList(session.toJID, offset, count, session.chatType), isReload);
                }

                long loadMsgTime = System.currentTimeMillis() - tickStart;
                Log.v(TAG, "load Message Init Time : " + loadMsgTime + "ms");

                uiHandler2.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs on uiHandler2: it attaches the adapter, scrolls to the newest row,
                        // then asks the server for newer messages.
                        messageList.setAdapter(chatAdapter);
                        messageList.setSelection(chatAdapter.getCount() - 1);
                        fetchOfflineMessages();
                    }
                });
            }
        });
    }

    /**
     * 重新加载消息 线程处理
     */
    private void reloadMessages()
    {
        // Marks a load as running and loads the newest page with isReload true, so
        // onMessagesLoaded clears the list and rebuilds it. isLoading is cleared there once the
        // merge has run or the page came back empty.
        ThreadUtil.runOnThread("ChatActivity-reloadMessage", new Runnable()
        {

            @Override
            public void run()
            {
                if (session != null)
                {
                    isLoading = true;
                    pageIndex = MessageDAO.getMessageCount(session.toJID);
                    int count;
                    int offset;

                    if (pageIndex < PAGE_SIZE)
                    {
                        count = pageIndex;
                        offset = 0;
                    }
                    else
                    {
                        count = PAGE_SIZE;
                        offset = pageIndex - PAGE_SIZE;
                    }
                    List<MessageVO> vos = MessageDAO.getMessageVOList(session.toJID, offset, count, session.chatType);
                    onMessagesLoaded(vos, true);
                }
            }
        });
    }

    /**
     * Requests the newest page from the server, with an empty anchor and true as the last flag.
     * isLoading takes the proxy's boolean answer, so a false answer allows another request.
     */
    private void fetchOfflineMessages()
    {
        if (!isLoading)
        {
            String umid = "";

            try
            {
                isLoading = EimCloud.getImService().getProxy()
                        .getOffineMessage(umid, getChatTypeName(), session.toJID, PAGE_SIZE, true);
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares two message items by creation time; a value that is not a ChatMessageItem makes the
     * cast throw, and the pair then compares as equal.
     */
    class MessageTimeComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            int flag = 0;
            try
            {
                Date dt0 = new Date(((ChatMessageItem) o1).getMessage().getCreateTime());
                Date dt1 = new Date(((ChatMessageItem) o2).getMessage().getCreateTime());

                flag = (int) (dt0.getTime() - dt1.getTime());
            }
            catch (Exception ex)
            {

            }
            return flag;
        }
    }

    /**
     * 标记需要显示时间的消息：首条以及与上一条显示时间的消息相隔超过5分钟的消息
     */
    private void updateTimeDividers()
    {
        // The first item always shows its time. A later item shows it only when it is more than
        // 300000 ms (5 minutes) after the last item that showed one, not after its direct
        // predecessor. For times of 0, 2, 4 and 6 minutes, only the first and the last show the
        // time.
        int lastTimeShow = 0;

        if (chatItems.size() > 1)
        {
            int size = chatItems.size();
            chatItems.get(0).setShowTime(true);
            for (int i = 1; i < size; i++)
            {
                // Every flag is reset first, so items moved by a reload or a prepend are judged
                // afresh.
                chatItems.get(i).setShowTime(false);
                try
                {
                    if (chatItems.get(i).getMessage().getCreateTime()
                            - chatItems.get(lastTimeShow).getMessage().getCreateTime() > 300000L)
                    {
                        chatItems.get(i).setShowTime(true);
                        lastTimeShow = i;
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        else if (chatItems.size() == 1)
        {
            chatItems.get(0).setShowTime(true);
        }
    }

    /**
     * Posted for IM_MESSAGE_CALLBACKBT with the message id, its umid and a time. The list is
     * scanned from the newest item back. Status 8 and the formatted time go to the matching item.
     * Other items are reset to 4 per the rule below, and the list is redrawn even after an
     * exception.
     */
    class MessageSentUpdater implements Runnable
    {
        String msgId;
        String umid;
        String time;

        public MessageSentUpdater(String msgId, String umid, String time)
        {
            this.msgId = msgId;
            this.umid = umid;
            this.time = time;
        }

        @Override
        public void run()
        {
            try
            {
                int count = chatItems.size();
                for (int i = count - 1; i >= 0; i--)
                {
                    ChatMessageItem msg = chatItems.get(i);
                    if (msg != null && msg.getMessage().getMsgID() != null
                            && msg.getMessage().getMsgID().equals(msgId))
                    {
                        msg.getMessage().setUmid(umid);
                        msg.getMessage().setStatus(8);
                        // formatReadTime shortens a same-day time to hours and minutes and leaves
                        // any other value as it is.
                        msg.getMessage().setReadTime(formatReadTime(time));
                    }
                    else
                    {
                        // Every other item with status above 3 is set back to 4, except the one
                        // whose umid equals lastSendUmid. An item without umid counts as
                        // different from lastSendUmid.
                        if ((msg.getMessage().getUmid() == null || !msg.getMessage().getUmid().equals(lastSendUmid))
                                && msg.getMessage().getStatus() > 3)
                        {
                            msg.getMessage().setStatus(4);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("sentSuccessError", ex.getMessage());
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted for IM_MESSAGE_CALLBACK with the message id, its umid and the reported status. The
     * constructor runs on the caller's thread and stores the umid in lastSendUmid at once, before
     * run executes on uiHandler.
     */
    class MessageCallbackUpdater implements Runnable
    {
        String msgId;
        String umid;
        int status;

        public MessageCallbackUpdater(String msgId, String umid, int status)
        {
            this.msgId = msgId;
            this.umid = umid;
            this.status = status;
            lastSendUmid = umid;
        }

        @Override
        public void run()
        {
            try
            {
                int count = chatItems.size();
                for (int i = count - 1; i >= 0; i--)
                {
                    ChatMessageItem msg = chatItems.get(i);
                    if (msg != null && msg.getMessage().getMsgID() != null
                            && msg.getMessage().getMsgID().equals(msgId))
                    {
                        msg.getMessage().setUmid(umid);
                        // The matching item first gets status 9 and a state refresh. Reported
                        // status 3 then marks it failed and keeps 3. Reported status 4 is applied
                        // only to a PlainTextItem, so other item types keep 9.
                        msg.getMessage().setStatus(9);
                        msg.updateState(); // 更新状态
                        if (status == 3)
                        {
                            msg.markSendFailed();
                            msg.getMessage().setStatus(status);
                        }
                        else if (status == 4)
                        {
                            if (msg.getMessage().getMsgID() != null && msg instanceof PlainTextItem)
                            {
                                msg.updateState();
                                msg.getMessage().setStatus(status);
                            }
                        }
                    }
                    else
                    {
                        // Items other than the match drop from above 3 to 4, except items at
                        // status 8 and the one whose umid equals lastSendUmid. With two sent items
                        // at 9, a callback for the second makes the first 4.
                        if ((msg.getMessage().getUmid() == null || !msg.getMessage().getUmid().equals(lastSendUmid))
                                && msg.getMessage().getStatus() != 8
                                && msg.getMessage().getStatus() > 3)
                        {
                            msg.getMessage().setStatus(4);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("sentSuccessError", ex.getMessage());
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Background currently shown on the face button. A tap on btn_more leaves free SMS mode only
     * while it is the close icon and flagTwo is set.
     */
    private int moreButtonResId;

    /**
     * One cell of the more grid; onMoreItemClick chooses the action by iconRes, not by position.
     */
    public class ChatMoreItem
    {
        int iconRes;
        int nameRes;

        public int getIconRes()
        {
            return iconRes;
        }

        public int getNameRes()
        {
            return nameRes;
        }

        public void setIconRes(int bgRes)
        {
            this.iconRes = bgRes;
        }

        public void setNameRes(int nameRes)
        {
            this.nameRes = nameRes;
        }
    }

    /**
     * 生成更多面板的选项
     */
    private void initMoreMenuItems()
    {
        // Indexes 2, 4 and 6 are always left out, and so is any index in hiddenMenuIndexes. Index
        // 7 is kept only when the SMS gateway setting is not "0" and the chat is one-to-one
        // (chatType 0). With ten icons, that gateway on and chatType 0, the grid holds indexes 0,
        // 1, 3, 5, 7, 8 and 9.
        for (int i = 0; i < moreIconIds.length; i++)
        {
            if (i != 6 && i != 2 && (i != 4 || session.chatType == 0) && i != 4
                    && (UserConfigUtil.getImUserConfig(EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY, "0").equals("0") ? i != 7
                            : session.chatType == 0 || i != 7) && !hiddenMenuIndexes.contains(i))
            {
                ChatMoreItem data = new ChatMoreItem();
                data.setIconRes(moreIconIds[i]);
                data.setNameRes(moreLabelIds[i]);
                moreMenuItems.add(data);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        // Must run after initSession, because the draft and kicked checks below read conversation.
        headView = (HeadView) findViewById(R.id.title_ref);
        // leftContainer and refreshList are the same view id, so the chat background drawn by
        // loadBackground and changeBackground sits behind the message list.
        leftContainer = findViewById(R.id.listview);
        rightContainer = findViewById(R.id.list_bg);
        // The long-press context menu belongs to this view; its entries depend on longClickMsgId.
        registerForContextMenu(rightContainer);

        refreshList = (PullToRefreshListView) findViewById(R.id.listview);
        refreshList.setOnRefreshListener(refreshListener);
        messageList = refreshList.getRefreshableView();
        messageList.setOnTouchListener(listTouchListener);
        messageList.setOnScrollListener(scrollListener);

        moreGrid = (GridView) findViewById(R.id.gd_more_panel);
        initMoreMenuItems();
        // Grid positions match indexes in moreMenuItems, so onMoreItemClick(position) reads the
        // same list the adapter shows.
        moreGrid.setAdapter(new ChatMoreAdapter(EimCloud.getContext(), moreMenuItems));
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onMoreItemClick(position);
            }
        });
        // A transparent selector removes the default highlight on grid cells.
        moreGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        actionButton = (Button) findViewById(R.id.btn_send);
        actionButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageButton) findViewById(R.id.ibtn_head_right);
        moreButton.setVisibility(View.VISIBLE);

        faceButton = (ImageButton) findViewById(R.id.btn_more);
        faceButton.setOnClickListener(this);
        sendButton = (ImageButton) findViewById(R.id.btn_more_voice);
        sendButton.setOnClickListener(this);
        voiceButton = findViewById(R.id.btn_pressVoice);
        // Holding the press-to-talk button drives recording through the listener from the base
        // class.
        voiceButton.setOnTouchListener(voiceTouchListener);
        voiceToggleButton = (ImageButton) findViewById(R.id.btn_voice);
        voiceToggleButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.input_voice_panel);
        findViewById(R.id.btn_keyboad).setOnClickListener(this);
        inputEdit = (MEditText) findViewById(R.id.et_sendmessage);
        inputEdit.setOnGetSegmentDataListener(segmentDataListener);
        inputEdit.setOnTouchListener(editTouchListener);
        inputEdit.addTextChangedListener(inputWatcher);
        inputEdit.setOnKeyListener(editKeyListener);

        String defaultContent = "";
        if (null != conversation)
        {
            // A stored draft is put back into the box. Setting it runs inputWatcher, but the
            // watcher opens no picker while isFirstResume is still true.
            defaultContent = UserConfig.getString("DRAFT" + conversation.getConverId(), "");
            updateConversationShortcut();
        }

        if (inputEdit != null && StringUtil.isNotBlank(defaultContent))
        {
            inputEdit.setText(defaultContent);
            inputEdit.setSelection(defaultContent.length());
            // Focus moves from the bottom bar to the input box so the restored draft can be edited
            // right away.
            findViewById(R.id.rl_bottom).setFocusable(false);
            findViewById(R.id.rl_bottom).setFocusableInTouchMode(false);
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
        }

        emotionPanel = (EmotionPanel) findViewById(R.id.emotion);
        emotionPanel.setAnimationEmotionSelectedListener(animationEmotionListener); // 动态表情的选择表情的监听
        emotionPanel.setDefaultEmotionSelectedListener(defaultEmotionListener); // 默认表情的选择的监听
        emotionPanel.setDefaultEmotionDelListener(emotionDelListener); // 默认表情处理DEL的处理

        ImageView iphoneAnimation = (ImageView) findViewById(R.id.interphone_animation);
        // The recording animation image becomes avatarImage, which setVolumnViewImage updates;
        // titleText shows the recording countdown.
        avatarImage = iphoneAnimation;
        titleText = (TextView) findViewById(R.id.rest_seconds);

        /** 用户被踢出聊天群后底部隐藏 */
        moreContainer = findViewById(R.id.rl_bottom_layout);
        faceContainer = findViewById(R.id.rl_bottom);
        photoContainer = findViewById(R.id.rl_bottom_voice);
        if (conversation != null)// 被踢出隐藏底部
        {
            // A conversation flagged as kicked opens without the bottom input area.
            if (conversation.getmIsKicked() == 1)
            {
                moreContainer.setVisibility(View.GONE);
            }
        }
        emptyText = (TextView) findViewById(R.id.tv_loadingMsg);

        // voiceBar is the read receipt bar toggled by showReceiptBar, and tipText turns receipt
        // mode off when clicked.
        voiceBar = (LinearLayout) findViewById(R.id.readed_linearLayout);
        tipText = (TextView) findViewById(R.id.readed_cancel_textview);
        tipText.setOnClickListener(this);
    }

    private void initSession(Bundle savedInstanceState)
    {
        freeSmsPhone = "";
        session = new ChatSession();
        // Launch extras come first and saved state is the fallback. The keys match
        // onSaveInstanceState. If both are null, the session keeps its defaults and conversation
        // stays unset.
        Bundle b = getIntent().getExtras();
        if (b == null)
        {
            b = savedInstanceState;
        }
        if (b != null)
        {
            session.currentConverId = b.getString("current_conversation_id");
            session.fromJID = b.getString("mineJID");
            session.chatType = b.getInt("chatType");
            session.toJID = b.getString("toJID");
            session.lastMsgTime = b.getString("chatLastTime");
            session.backgroudPath = b.getString("CHAT_BG");
            if (session.chatType == 0)
            {
                unReadNum = b.getInt("unReadNum");
            }
            // The static current id is the peer JID; onDestroy clears it again.
            ChatSession.currentConversationId = session.toJID;
            conversation = ChatSession.currentConversationVO;
            // The conversation row is loaded by toJID. Its stored background and last sent and
            // last read markers then replace the values from the extras.
            conversation = ConversationDAO.getConversationById(session.toJID);
            if (null != conversation)
            {
                // The unread count is reset in memory only.
                conversation.setUnreadMsgCount(0);
                session.backgroudPath = conversation.getBgPath();
                lastSendTime = conversation.getLastSendTime();
                lastSendUmid = conversation.getLastSendUimd();
                lastReadTime = conversation.getLastReadTime();
                lastReadUmid = conversation.getLastReadUmid();
            }
        }
        // For a one-to-one chat whose peer is not in the address book cache, UnKnowManager is
        // asked to check that user name.
        if (session.chatType == ConversationType.CHAT.ordinal())
        {
            AddressBookVO userVO = AddressBookCache.getVO(session.toJID);
            if (userVO == null)
            {
                UnKnowManager.getInstance().checkUnknow(JidUtil.getUserName(session.toJID));
            }
        }
    }

    /**
     * Called on the loading thread. A non-empty page is merged on uiHandler2, while code 9 is sent
     * to mainHandler at once to end the refresh spinner. isLoading is cleared at once for a null
     * or empty page and inside the merge otherwise.
     */
    protected void onMessagesLoaded(final List<MessageVO> vos, final boolean isReload)
    {
        Log.d("ChatActivity", "load msg complete");
        if (vos != null)
        {
            final int size = vos.size();
            if (size > 0)
            {
                uiHandler2.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isReload)
                        {
                            // A reload replaces the list instead of merging with it.
                            chatItems.clear();
                        }
                        ChatMessageItem msg;
                        boolean flag = false;
                        for (int n = 0, m = 0; n < vos.size(); n++)
                        {
                            flag = false;
                            // Any message whose id is already in the list is skipped, so
                            // overlapping pages do not produce duplicates.
                            for (ChatMessageItem old : chatItems)
                            {
                                if (old.getMessage().getMsgID() != null && vos.get(n).getMsgID() != null)
                                {
                                    if (old.getMessage().getMsgID().equals(vos.get(n).getMsgID()))
                                    {
                                        flag = true;
                                    }
                                }
                            }
                            if (!flag)
                            {
                                boolean isDrop = false;
                                try
                                {
                                    // Messages whose data is JSON with event "remoteDesktop" are
                                    // not shown. Data that is not JSON throws here and the message
                                    // is kept.
                                    JSONObject jsonObject = new JSONObject(vos.get(n).getMsgData2());
                                    if (jsonObject != null && jsonObject.has("event"))
                                    {
                                        if ("remoteDesktop".equals(jsonObject.getString("event")))
                                        {
                                            isDrop = true;
                                        }
                                    }
                                }
                                catch (Exception ex)
                                {

                                }
                                if (!isDrop)
                                {
                                    // A message that throws while being built or checked is
                                    // skipped. A message without umid (not yet acknowledged) is
                                    // neither the last read nor the last sent one.
                                    try
                                    {
                                        // m counts the inserted items from 0, so the page goes to
                                        // the top in its own order. For example, list [A, B] with
                                        // page [x, y] becomes [x, y, A, B].
                                        msg = MessageFactory.createMessage(MsgType.getMsgType(vos.get(n).getMsgType()),
                                                vos.get(n).getMsgData2());
                                        // The item matching lastReadUmid gets status 8 and the
                                        // last read time. Otherwise the item matching lastSendUmid
                                        // gets status 9. Both rules apply only to items whose
                                        // status is above 3.
                                        if (vos.get(n).getUmid() != null && vos.get(n).getUmid().equals(lastReadUmid)
                                                && vos.get(n).getStatus() > 3)
                                        {
                                            vos.get(n).setReadTime(formatReadTime(lastReadTime));
                                            vos.get(n).setStatus(8);
                                        }
                                        else
                                        {
                                            if (vos.get(n).getUmid() != null && vos.get(n).getUmid().equals(lastSendUmid)
                                                    && vos.get(n).getStatus() > 3)
                                            {
                                                vos.get(n).setStatus(9);
                                            }
                                        }
                                        msg.setMessage(vos.get(n));
                                        chatItems.add(m, msg);
                                        m++;
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }
                            }

                        }
                        try
                        {
                            updateTimeDividers();// 处理消息时间段
                        }
                        catch (Exception ex)
                        {
                        }
                        chatAdapter.notifyDataSetChanged();
                        // With flagY set, the list goes to the bottom. Otherwise it selects the
                        // index of the remembered first item, or the page size when none was
                        // remembered. Ten older rows placed above it give index 10, so that item
                        // stays at the top.
                        if (flagY)
                        {
                            messageList.setSelection(chatAdapter.getCount());
                            flagY = false;
                        }
                        else
                        {
                            // 刷新后保持原先第一条消息的位置
                            int select = size;
                            if (selectedItem != null)
                            {
                                for (int m = 0; m < chatItems.size(); m++)
                                {
                                    if (selectedItem == chatItems.get(m))
                                    {
                                        select = m;
                                        break;
                                    }
                                }
                            }
                            messageList.setSelection(select);
                            flagY = false;
                        }
                        isLoading = false;
                    }
                });
            }
            else
            {
                isLoading = false;
            }

        }
        else
        {
            isLoading = false;
        }
        mainHandler.sendEmptyMessage(9);// 更新UI

    }

    /**
     * Expects "yyyy-MM-dd HH:mm". A time on the same day as now is shortened to
     * "HH:mm", such as "09:30". Anything else, including unparseable text, is returned unchanged.
     */
    public String formatReadTime(String readTime)
    {
        String returnValue = readTime;
        Date date = new Date();
        // SimpleDateFormat uses the default locale and time zone, and a new pair is built on every
        // call.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat f2 = new SimpleDateFormat("HH:mm");
        Calendar dateCa = Calendar.getInstance();
        dateCa.setTime(date);
        try
        {
            Date readTimes = f.parse(readTime);
            Calendar readDate = Calendar.getInstance();
            readDate.setTime(readTimes);
            // Both the year and the day of the year are compared.
            if (dateCa.get(Calendar.YEAR) == readDate.get(Calendar.YEAR)
                    && dateCa.get(Calendar.DAY_OF_YEAR) == readDate.get(Calendar.DAY_OF_YEAR))
            {
                returnValue = f2.format(readTimes);
            }
        }
        catch (ParseException ex)
        {
            Log.e("已读日期转换出错", ex.getMessage());
        }
        return returnValue;
    }

    public void onMessageFailed(String msgId)
    {
        Log.d(TAG, "message failed:" + msgId);
        // The lookup runs on the calling thread. Only a RichTextItem is marked failed, but the
        // redraw is posted for any id.
        ChatMessageItem entity = chatAdapter.findMessageById(msgId);
        if (entity != null && entity instanceof RichTextItem)
        {
            entity.markSendFailed();
        }
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 单独处理一条 收到消息
     * @param vo 消息的
     */
    public synchronized void onNewMessage(MessageVO vo)
    {
        // Synchronized on the activity, so concurrent arrivals build and queue items one at a
        // time. Messages for another conversation id are only logged. The item is built from the
        // type and data of the stored message, queued through addNewMessage, and then a read
        // receipt is considered.
        if (vo != null)
        {
            if (vo.getConverId().equals(session.currentConverId))
            {
                Log.v(TAG, "new msg:" + vo.getMsgContent());
                ChatMessageItem entity = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()),
                        vo.getMsgData2());
                entity.setMessage(vo);
                addNewMessage(entity);
                sendReadReceipt(vo);
            }
            else
            {
                Log.v(TAG, "not a conversation new msg:" + vo.getConverId() + "," + session.currentConverId);
            }
        }
        else
        {
            Log.v(TAG, "new msg vo is null");
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id for every button registered with this listener in
        // initViews.
        int id = v.getId();
        if (id == R.id.btn_voice)
        {
            // The voice toggle swaps the text input row for the press-to-talk row and closes the
            // keyboard, the emotion panel and the more panel.
            faceContainer.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
            hideInputAndEmotion();
            hideKeyboardAndMorePanel(true);
        }
        else if (id == R.id.btn_keyboad)
        {
            faceContainer.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
        }
        else if (id == R.id.btn_send)
        {
            // An empty box sends nothing. After a send the box is cleared.
            if (inputEdit.getText().length() > 0)
            {
                sendTextMessage();
                inputEdit.setText("");
            }
        }
        else if (id == R.id.btn_back)
        {
            if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
            {
                // Every registered chat listener is told the conversation is closing. When at
                // least one exists, closing the screen is left to them and this method returns
                // without finishing.
                String converId = ChatSession.currentConversationId;
                ImClient core = MobileImSdk.getInstance();
                List<ChatEventListener> listeners = core.getConversationManager().getChatListeners();
                for (ChatEventListener listener : listeners)
                {
                    listener.onChatClosed(converId);
                }
                // 有监听者时由监听者负责关闭
                if (listeners != null && listeners.size() > 0)
                {
                    return;
                }
            }
            finish();
            overridePendingTransition(BaseActivity.getAnimActivityIn(), BaseActivity.getAnimActivityOut());
        } // 更多选项
        else if (id == R.id.btn_more_voice)
        {
            faceContainer.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);

            View vMore = findViewById(R.id.fl_more_panel);
            View vEmotion = findViewById(R.id.emotion);

            // Both more buttons toggle the same way: an open emotion panel is swapped for the more
            // panel, an open more panel is closed, and otherwise the more panel opens.
            if (vEmotion.getVisibility() == View.VISIBLE)
            {
                hideInputAndEmotion();
                showMorePanel();
            }
            else if (vMore.getVisibility() == View.VISIBLE)
            {
                hideKeyboardAndMorePanel(true);
            }
            else
            {
                hideInputAndEmotion();
                showMorePanel();
            }
        } // 更多选项
        else if (id == R.id.btn_more)
        {
            // In free SMS mode the face button shows the close icon. Tapping it leaves the mode by
            // clearing the hint and the text, restoring the icon and showing the voice toggle
            // again.
            if (moreButtonResId == R.drawable.chat_close_btn_pressed && flagTwo)
            {
                inputEdit.setHint("");
                inputEdit.setText("");
                flagTwo = false;
                moreButtonResId = R.drawable.chat_many_btn_normal;
                faceButton.setBackgroundResource(moreButtonResId);
                voiceToggleButton.setVisibility(View.VISIBLE);
            }
            else
            {
                View vMore = findViewById(R.id.fl_more_panel);
                View vEmotion = findViewById(R.id.emotion);

                if (vEmotion.getVisibility() == View.VISIBLE)
                {
                    hideInputAndEmotion();
                    showMorePanel();
                }
                else if (vMore.getVisibility() == View.VISIBLE)
                {
                    hideKeyboardAndMorePanel(true);
                }
                else
                {
                    hideInputAndEmotion();
                    showMorePanel();
                }
            }

        } // 取消消息回执
        else if (id == R.id.readed_cancel_textview)
        {
            // Turns receipt mode off both here and in the service, then hides the receipt bar.
            flagOne = false;
            try
            {
                EimCloud.getImService().getProxy().setRecept(false);
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
            showReceiptBar(false);
        }
    }

    /**
     * 长按菜单的选择处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Menu ids match those added in onCreateContextMenu: 0 copy, 1 resend, 2 delete, 3
        // transpond, 4 collect, 5 revoke. Each copies longClickMsgId into selectedMsgId before
        // acting.
        super.onContextItemSelected(item);
        switch (item.getItemId())
        {
            case 0:
                selectedMsgId = longClickMsgId;
                copyText(selectedContent);
                selectedContent = "";
                break;
            case 1:
                selectedMsgId = longClickMsgId;
                resendMessage();
                break;
            case 2:
                selectedMsgId = longClickMsgId;
                deleteMessage();
                break;
            case 3:
                selectedMsgId = longClickMsgId;
                openTranspond(); // 跳转到转发界面
                break;
            case 4: // 收藏
                selectedMsgId = longClickMsgId;
                collectMessage();
                break;
            case 5: // 撤回
                selectedMsgId = longClickMsgId;
                revokeMessage();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The order matters. initSession must come before initViews, which reads conversation, and
     * initViews must come before initMessageHistory, which posts work that uses messageList.
     * initRightButton also needs conversation and moreContainer. The final call sends a receipt
     * for the newest message when the extras reported unread messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            instance = this;
            registerEvent();
            initSession(savedInstanceState);
            initViews();
            initMessageHistory();
            initGestureDetector();
            initRightButton();
            initEarpieceMode();

            sendReadReceipt((MessageVO) null);
        }

    }

    /**
     * The earpiece preference defaults to "speaker"; only the exact value "earpiece" turns on
     * earpiece mode and shows its icon in the header.
     */
    private void initEarpieceMode()
    {
        String earpieceType = UserConfig.getString("pref_earpiece", "speaker");
        if ("earpiece".equals(earpieceType))
        {
            headView.showEarpieceView(R.drawable.earpiece);
            setEarpieceMode(true);
        }
    }

    /**
     * The kicked check runs first, so for a kicked one-to-one conversation (type 0) the chat icon
     * set afterwards replaces the kicked icon, while the bottom area stays hidden.
     */
    private void initRightButton()
    {
        if (conversation != null)
        {
            if (conversation.getmIsKicked() == 1)
            {
                rightIconButton.setImageResource(R.drawable.kicked_detail);
                moreContainer.setVisibility(View.GONE);
            }
            if (conversation.getConverType() == 0)
            {
                rightIconButton.setImageResource(R.drawable.conversation_chat);
            }
        }
        else
        {
            if (session.chatType == 0)
            {
                rightIconButton.setImageResource(R.drawable.conversation_chat);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The menu is rebuilt on every long press from the message that longClickMsgId points to.
        menu.clear();

        ChatMessageItem msg = chatAdapter.findMessageById(longClickMsgId);
        menu.setHeaderTitle(getText(R.string.operate));

        // Copy is offered only for text or rich text items with non-empty selected text.
        if (msg != null && selectedContent != null && !"".equals(selectedContent))
        {
            if (msg instanceof RichTextItem || msg instanceof PlainTextItem)
            {
                menu.add(0, 0, 0, getText(R.string.copy));
            }
        }

        // Transpond needs a non-voice message that is not a free SMS and has status 4 or above.
        if (msg != null && !(msg instanceof VoiceMessageItem)
                && !MsgType.getMsgType(msg.getMessage().getMsgType()).equals(MsgType.TEXT_FREE_SMS)
                && msg.getMessage().getStatus() >= 4)
        {
            menu.add(0, 3, 0, getText(R.string.transpond));
        }

        if (msg != null && !(msg instanceof VoiceMessageItem)
                && !MsgType.getMsgType(msg.getMessage().getMsgType()).equals(MsgType.TEXT_FREE_SMS)
                && msg.getMessage().getStatus() >= 4)
        {
            if (session.chatType != 3) // 过滤公众号会话界面
            {
                long createTime = msg.getMessage().getCreateTime();
                long nowTime = new Date().getTime();
                // Revoke adds three conditions to the transpond ones: the conversation type is not
                // 3, the message was created within 3600000 ms, and it has fromMe 1. A message
                // from 59 minutes ago qualifies; one from 61 minutes ago does not.
                if (nowTime - createTime <= 3600000) // 一小时以内的消息
                {
                    if (msg.getMessage().getFromMe() == 1) // 自己的消息
                    {
                        menu.add(0, 5, 0, getText(R.string.revoke));
                    }
                }
            }

        }

        // 消息发送失败时触发重发事件
        if (msg != null && msg.getMessage() != null && !msg.getMessage().isComMsg()
                && (msg.getMessage().getStatus() == 3
                && !MsgType.getMsgType(msg.getMessage().getMsgType()).equals(MsgType.TEXT_FREE_SMS)
                || msg.getMessage().getStatus() == 1)) // 未发送成功
        {
            // Resend is offered for an outgoing message: with status 3 when it is not free SMS, or
            // with status 1.
            menu.add(0, 1, 0, getText(R.string.resend));
        }

        // Collect is offered for any message that is not a free SMS.
        if (msg != null && !MsgType.getMsgType(msg.getMessage().getMsgType()).equals(MsgType.TEXT_FREE_SMS))
        {
            menu.add(0, 4, 0, getText(R.string.collect));
        }
    }

    @Override
    public void onDestroy()
    {
        // Skipped for ChatRecordActivity, which must not clear the live screen's static state.
        if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
        {
            instance = null;
            ChatSession.currentConversationId = null;
            ChatSession.currentConversationVO = null;
            if (defaultBitmap != null)
            {
                // The background bitmap is recycled because it was decoded from a file by this
                // activity.
                defaultBitmap.recycle();
                defaultBitmap = null;
            }
            if (chatAdapter != null)
            {
                chatAdapter.purgeTimer();
            }
            try
            {
                // An exception at any step of this block skips the remaining steps and is ignored;
                // the progress dialog below is still dismissed.
                if (conversation != null)
                {
                    conversation.setUnreadMsgCount(0);
                }
                moreButton = null;
                backButton = null;
                titleView = null;
                headView.setOnHeadClick(null);
                headView.clearHead();

                emotionPanel.setAnimationEmotionSelectedListener(null); // 动态表情的选择表情的监听
                emotionPanel.setDefaultEmotionSelectedListener(null); // 默认表情的选择的监听
                emotionPanel.setDefaultEmotionDelListener(null); // 默认表情处理DEL的处理

                moreIconIds = null;
                moreLabelIds = null;
                moreMenuItems.clear();
                moreMenuItems = null;
                uiHandler.removeCallbacks(hideLoadingRunnable);
                chatAdapter.refreshAll();
                unRegisterEvent();
                EimCloud.getImService().getProxy().quitConversation();
                System.gc();
            }
            catch (Exception e)
            {
            }
            if (null != progressDialog)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 状态改变时根据事件类型做出相应的改变
     */
    @Override
    public void onEvent(Object obj)
    {
        // Dispatches each event by type. Work that touches views or chatItems is posted to a
        // handler, while DAO lookups and proxy calls run on the thread that delivers the event.
        BaseEvent event = (BaseEvent) obj;

        // 收到新消息，刷新界面
        if (event.getType().equals(EventType.IM_RECEIVED_MESSAGE))
        {
            // The result holds the message id; the message is read from the DAO by id and chat
            // type before it is shown.
            String msgId = event.getResult();
            MessageVO vo = MessageDAO.getMessageVO(msgId, session.chatType);
            if (vo != null)
            {
                onNewMessage(vo);
            }
            else
            {
                Log.e(TAG, "new msg is null");
            }
        }
        else if (event.getType().equals(EventType.IM_MESSAGE_CALLBACK))
        {
            // For this event, from holds the message id, to holds the umid and the result holds
            // the status. A non-numeric result makes parseInt throw NumberFormatException.
            MessageCallbackUpdater runs = new MessageCallbackUpdater(((ImEvent) event).getFrom(),
                    ((ImEvent) event).getTo(), Integer.parseInt(event.getResult()));
            uiHandler.post(runs);
        }
        else if (event.getType().equals(EventType.IM_MESSAGE_CALLBACKBT))
        {
            ImEvent eventBT = (ImEvent) event;
            // The message id, umid and time are handed to MessageSentUpdater, which runs on
            // uiHandler.
            MessageSentUpdater runs = new MessageSentUpdater(eventBT.getFrom(), eventBT.getTo(), eventBT.getTime());
            uiHandler.post(runs);
        }
        else if (event.getType().equals(EventType.IM_RECEIVED_OFFLINEMESSAGE))
        {// 拉取历史消息记录
            // A non-null result triggers a full reload of the newest page; a null result loads the
            // next older page from the database.
            if (((ImEvent) obj).getResult() != null)
            {
                reloadMessages();
            }
            else
            {
                loadMoreHistory();
            }
        }
        else if (event.getType().equals(EventType.UI_START_PLAY_VOICE_MESSAGE))
        {
            // The result is the list index of the voice item being played; the proximity sensor is
            // registered for the time it plays.
            currentPlayPosition = Integer.parseInt(((UiEvent) event).getResult());
            registerProximitySensor();
            updateMessages(chatItems, currentPlayPosition);
        }
        else if (event.getType().equals(EventType.UI_STOP_PLAY_VOICE_MESSAGE))
        {
            unregisterProximitySensor();
        }
        else if (event.getType().equals(EventType.UI_INTENT_TO))
        {
            WindowUtil.hideSoftInputFormDismiss(this);
            IntentToEvent intentToEvent = (IntentToEvent) event;
            openMessage(intentToEvent.getMessage(), intentToEvent.getTargetClass());
        }
        else if (event.getType().equals(EventType.UI_AVATAR_CLICKED))
        {
            // A clicked avatar's sender JID, without its domain, goes to the user listener when
            // one is registered.
            ImFacade facade = new ImFacade();
            if (facade.getServiceHub().getUserListener() != null)
            {
                String userid = JidUtil.getUserName(((AvatarClickEvent) event).getMessage().getFromJID());
                facade.getServiceHub().getUserListener().onAccountChanged(userid);
            }
        }
        else if (event.getType().equals(EventType.UI_GRAPHIC_MESSAGE_CLICKED))
        {
            GraphicMessageClickedEvent data = (GraphicMessageClickedEvent) event;
            Intent intent = new Intent(this, AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.URL, data.getLink());
            intent.putExtra(AppContainerActivity.TITLE, data.getTitle());
            startActivity(intent);
        }
        else if (event.getType().equals(EventType.SETTING_CHAT_BACKGROUND_CHANGED))
        {
            // A non-negative result code is taken as a background resource number and passed as
            // its decimal text. A negative code means the result string is the path to use.
            // changeBackground parses the text again.
            String bgPath = String.valueOf(event.getResultCode());
            if (event.getResultCode() >= 0)
            {
                changeBackground(bgPath);
            }
            else
            {
                changeBackground(event.getResult());
            }
        }
        else if (event.getType().equals(EventType.SETTING_CLEAR_CHAT_RECORD) && instance == this)
        {
            clearMessages();
        }
        else if (event.getType().equals(EventType.UI_MESSAGE_LONG_CLICKED))
        {
            MessageVO temp = ((MessageLongClickEvent) event).getMessage();
            longClickMsgId = temp.getMsgID(); // 记录长按的消息
            Log.v(TAG, "selected msg " + longClickMsgId);
            selectedContent = ((MessageLongClickEvent) event).getText();
            // Title, source and digest are refreshed only for SINGLEGRAPHIC messages, while
            // graphicUrl is replaced on every long click.
            if (temp.getMsgType() == MsgType.getValue(MsgType.SINGLEGRAPHIC))
            {
                graphicTitle = ((MessageLongClickEvent) event).getTitle();
                graphicSource = ((MessageLongClickEvent) event).getDesc();
                graphicDigest = ((MessageLongClickEvent) event).getAvatar();
            }
            graphicUrl = ((MessageLongClickEvent) event).getLink();
        }
        else if (event.getType().equals(EventType.MUC_SUBJECT_CHANGED))
        {
            refreshTitle();
        }
        else if (event.getType().equals(EventType.UI_CUSTOM))
        {
            if (event instanceof ChatNameEvent)
            {
                // A picked member name is appended as "@name" plus the separator, but only in MUC
                // and group chats, and on handler.
                if (session.chatType == ConversationType.MUC_CHAT.ordinal()
                        || session.chatType == ConversationType.GROUP_CHAT.ordinal())
                {
                    final String name = ((ChatNameEvent) event).getName();
                    handler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            appendAtName("@" + name);
                        }
                    });
                }
            }
        } // 被踢出房间
        else if (event.getType().equals(EventType.ROOM_USER_KICKED))
        {
            String roomId = ((RoomEvent) event).getTo();
            // Being kicked from this room flags the conversation, shows the kicked icon and hides
            // the input area.
            if (conversation != null && roomId.equals(conversation.getConverId()))
            {
                conversation.setmIsKicked(1); // 判断为被踢出群聊
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        rightIconButton.setImageResource(R.drawable.kicked_detail);
                        moreContainer.setVisibility(View.GONE);
                        moreContainer.invalidate();
                    }
                });
            }
        } // 已经删除好友
        else if (event.getType().equals(EventType.FRIENDS_NOT_FRIEND))
        {
            String converId = event.getResult();
            // Losing the friend relation is handled like a kick, with the result holding the
            // conversation id.
            if (conversation != null && converId.equals(conversation.getConverId()))
            {
                conversation.setmIsKicked(1);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        rightIconButton.setImageResource(R.drawable.kicked_detail);
                        moreContainer.setVisibility(View.GONE);
                        moreContainer.invalidate();
                    }
                });
            }
        } // 进入房间
        else if (event.getType().equals(EventType.ROOM_USER_RECOVERRY))
        {
            String roomId = ((RoomEvent) event).getFrom();
            String userId = ((RoomEvent) event).getTo();
            // From is the room and to is the user; only the current user's return restores the
            // icon and shows the input area again.
            if (conversation != null && roomId.equals(conversation.getConverId()) && userId.equals(EimCloud.getUserId()))
            {
                conversation.setmIsKicked(0);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Types 1, 2 and 3 get the room info icon; any other type gets the generic
                        // more icon.
                        if (session.chatType == 2 || session.chatType == 3 || session.chatType == 1)
                        {
                            rightIconButton.setImageResource(R.drawable.room_info);
                        }
                        else
                        {
                            rightIconButton.setImageResource(R.drawable.title_right_more);
                        }
                        moreContainer.setVisibility(View.VISIBLE);
                        moreContainer.invalidate();
                    }
                });
            }
        }
        else if (EventType.IM_ONLINESTATE_REFRESH.equals(event.getType()))
        {
            String userOnlineType = "";
            try
            {
                // The peer's network type is fetched synchronously and turned into a label. The
                // title becomes "title label", with the label in a 10 dp span in the online
                // colour. For title "Team" and a one-character label, both spans cover positions 5
                // to 6.
                userOnlineType = EimCloud.getImService().getProxy()
                        .getOnlineState(JidUtil.getUserName(session.toJID));
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
            if (userOnlineType != null && userOnlineType.length() > 0)
            {
                userOnlineType = getOnlineStateText(userOnlineType);
                String oldTitle = "";
                try
                {
                    oldTitle = EimCloud.getImService().getProxy()
                            .getConversationTitle(session.chatType, session.currentConverId);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
                String strTitle = oldTitle + " " + userOnlineType;
                SpannableString spannableString = new SpannableString(strTitle);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), strTitle.lastIndexOf(userOnlineType),
                        strTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.pc_online_color))),
                        strTitle.lastIndexOf(userOnlineType), strTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (titleView != null)
                {
                    titleView.setText(spannableString);
                }
            }
        }
        else if (EventType.DATA_USER_UPDATED.equals(event.getType()))
        {
            // User data changes redraw the rows and reload the title on mainHandler.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    chatAdapter.notifyDataSetChanged();
                    refreshTitle(); // 设置标题栏
                }
            });
        }
        else if (event.getType().equals(EventType.IM_CHANGE_MESSAGE))
        {
            // A result code below 2 means the changed message is reloaded and swapped into the
            // list. A code of 2 or more shows the revoke-failure toast through code 12.
            if (event.getResultCode() < 2)
            {
                String msgId = event.getResult();
                MessageVO vo = MessageDAO.getMessageVO(msgId, session.chatType);
                if (vo != null)
                {
                    onMessageChanged(vo);
                }
            }
            else
            {
                mainHandler.obtainMessage(12, "撤回失败,请检查网络设置").sendToTarget();
            }
        }
    }

    /**
     * A numeric value is mapped with Constants.convertResId and set on the main thread. Text that
     * does not parse throws NumberFormatException, which sends it into the catch block, where it
     * is treated as a file path.
     */
    private void changeBackground(String bgPath)
    {
        if (null != bgPath)
        {
            session.backgroudPath = bgPath;
            if (session != null && session.backgroudPath != null && session.backgroudPath.length() > 0)
            {
                try
                {
                    int resID = Integer.parseInt(session.backgroudPath);
                    final int bgResId = Constants.convertResId(resID);
                    if (resID != 0)
                    {
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                leftContainer.setBackgroundResource(bgResId);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    File bg = new File(session.backgroudPath);
                    if (bg.exists())
                    {
                        // The new file is decoded on the main thread, and the previous bitmap is
                        // recycled there once the new background is in place.
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The old bitmap is recycled only after the new drawable is in
                                // place, so the view never draws a recycled bitmap.
                                Bitmap oldBitmap = defaultBitmap;
                                defaultBitmap = BitmapFactory.decodeFile(session.backgroudPath);
                                BitmapDrawable bd = new BitmapDrawable(getResources(), defaultBitmap);
                                leftContainer.setBackgroundDrawable(bd);
                                if (oldBitmap != null)
                                {
                                    oldBitmap.recycle();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps the six known network type strings to labels; any other value yields an empty label, so
     * the title only gains a trailing space.
     */
    private String getOnlineStateText(String netType)
    {
        String onlineState = "";
        if (netType.equals("2G"))
        {
            onlineState = getString(R.string.twog_online);
        }
        else if (netType.equals("3G"))
        {
            onlineState = getString(R.string.threeg_online);
        }
        else if (netType.equals("4G"))
        {
            onlineState = getString(R.string.fourg_online);
        }
        else if (netType.equals("Wi-Fi"))
        {
            onlineState = getString(R.string.wifi_online);
        }
        else if (netType.equals("PC"))
        {
            onlineState = getString(R.string.pc_online);
        }
        else if (netType.equals("PHONE"))
        {
            onlineState = getString(R.string.phone_online);
        }
        return onlineState;
    }

    /**
     * 返回键处理：先收起面板，否则关闭会话
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 判断当前的Act是否是会话界面
        if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
        {
            // Only the first Back press (repeat count 0) acts. Open panels are closed first.
            // Otherwise chat listeners are notified as for the back button, and the screen
            // finishes when no listener exists. Every key returns false on the chat screen without
            // calling super.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
            {
                View vEmotion = findViewById(R.id.emotion);
                View vMore = findViewById(R.id.fl_more_panel);

                if (vEmotion.getVisibility() == View.VISIBLE || vMore.getVisibility() == View.VISIBLE)
                {
                    hideInputAndEmotion();
                    hideKeyboardAndMorePanel(true);
                }
                else
                {
                    // 判断当前的Act是否是会话界面
                    if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
                    {
                        String converId = ChatSession.currentConversationId;
                        ImClient core = MobileImSdk.getInstance();
                        List<ChatEventListener> listeners = core.getConversationManager().getChatListeners();
                        for (ChatEventListener listener : listeners)
                        {
                            listener.onChatClosed(converId);
                        }
                        // 有监听者时由监听者负责关闭
                        if (listeners != null && listeners.size() > 0)
                        {
                            return false;
                        }
                    }
                    finish();
                    overridePendingTransition(0, BaseActivity.getAnimActivityOut());
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更多面板选项点击
     */
    protected void onMoreItemClick(int position)
    {
        // Dispatches on the icon resource, because positions shift when initMoreMenuItems leaves
        // entries out.
        ChatMoreItem item = moreMenuItems.get(position);
        int bgRes = item.getIconRes();
        if (bgRes == R.drawable.chat_more_face_selector)
        {
            View vEmotion = findViewById(R.id.emotion);
            if (vEmotion.getVisibility() == View.VISIBLE)
            {
                hideInputAndEmotion();
            }
            else
            {
                // The grid is hidden but its frame is kept while the emotion panel opens; the face
                // button then shows the close icon.
                hideKeyboardAndMorePanel(false);
                showEmotionPanel();
            }
            moreButtonResId = R.drawable.chat_close_btn_pressed;
            faceButton.setBackgroundResource(moreButtonResId);
        }
        else if (bgRes == R.drawable.chat_more_img_selector)
        {
            Intent getAlbum = new Intent(getApplicationContext(), PhotoSelectActivity.class);
            startActivityForResult(getAlbum, 2);

        }
        else if (bgRes == R.drawable.chat_more_photo_selector)
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = FileUtils.getRootPath();
            // The camera writes to a fixed file under the root path; sendCameraPicture reads the
            // same file after request 3 returns.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "msg_camera.temp")));
            startActivityForResult(intent, 3);
        }
        else if (bgRes == R.drawable.chat_more_video_selector)
        {
            Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 0 asks the camera for a low-quality recording, and the duration limit is in
            // seconds.
            mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45); // 设置视频录制的最长时间
            startActivityForResult(mIntent, 4);
        }
        else if (bgRes == R.drawable.chat_more_vediocall_selector)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                // The video call is sent as an app message whose JSON carries the event "call"; a
                // JSON error is logged and the message still goes out with whatever fields were
                // set.
                jsonObject.put("mediatitle", "视频通话");
                jsonObject.put("mediadescription", "点击消息进入视频通话");
                jsonObject.put("appid", "vediocall");
                jsonObject.put("event", "call");
            }
            catch (Exception ex)
            {
                Log.e("封装json时出错", ex.getMessage());
            }
            try
            {
                EimCloud.getImService().getProxy()
                        .sendAppMessage(session.chatType, session.currentConverId, jsonObject.toString());
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
        else if (bgRes == R.drawable.chat_more_locate_selector)
        {
            openSendLocation();
        }
        else if (bgRes == R.drawable.chat_more_interphone_selector)
        {
            // 对讲选项不做处理
        }
        else if (bgRes == R.drawable.chat_more_readed_selector)
        {
            // The receipt entry toggles flagOne. Turning it on also tells the service, shows the
            // receipt bar, closes the more panel and brings up the keyboard on the input box.
            if (flagOne)
            {
                flagOne = false;
                showReceiptBar(false);
                try
                {
                    EimCloud.getImService().getProxy().setRecept(false);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                flagOne = true;
                showReceiptBar(true);
                try
                {
                    EimCloud.getImService().getProxy().setRecept(true);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }

                hideMorePanel();
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
            }
        }
        else if (bgRes == R.drawable.chat_more_free_sms_selector)
        {
            if (flagOne)
            {
                // Free SMS first leaves receipt mode. The confirm dialog appears until it has been
                // accepted once, because accepting stores "false" for IS_USE_FREE_SMS.
                flagOne = false;
                showReceiptBar(false);
            }

            if ("true".equals(UserConfig.getString(EimCloudConfiguration.IS_USE_FREE_SMS, "true")))
            {
                showFreeSmsConfirmDialog();
            }
            else
            {
                startFreeSms();
            }
        }
        else if (bgRes == R.drawable.chat_more_file_selector)
        {
            Intent fileIntent = new Intent();
            fileIntent.setClass(this, FileSelectActivity.class);
            startActivityForResult(fileIntent, 8952064);
        }

    }

    /**
     * 跳转到地理位置选择界面
     */
    public void openSendLocation()
    {
        // The chosen location comes back under request 6 and is sent from onActivityResult.
        Intent mIntentLoc = new Intent();
        mIntentLoc.setClass(this, SendLocationActivity.class);
        startActivityForResult(mIntentLoc, 6);
    }

    /**
     * Free SMS mode needs a cached contact with a non-empty phone number. flagTwo then routes the
     * next send to that number, and the face button shows the close icon so a tap can leave the
     * mode.
     */
    private void startFreeSms()
    {
        AddressBookVO userVO = AddressBookCache.getVO(session.toJID);
        if (null != userVO && userVO.getPhone().length() > 0)
        {
            freeSmsPhone = userVO.getPhone();
            inputEdit.setHint(String.format(getString(R.string.free_sms_to), freeSmsPhone));
            flagTwo = true;
            hideMorePanel();
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            inputEdit.setText("");
            InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputEdit, 0);
            voiceToggleButton.setVisibility(View.GONE);
            moreButtonResId = R.drawable.chat_close_btn_pressed;
            faceButton.setBackgroundResource(moreButtonResId);
        }
        else
        {
            ToastUtils.showToast(getString(R.string.send_free_sms_fail_nophone));
        }
    }

    /**
     * Shows or hides the read receipt bar; hiding checks first so an already hidden bar is not set
     * again.
     */
    private void showReceiptBar(boolean isDisplay)
    {
        if (isDisplay)
        {
            voiceBar.setVisibility(View.VISIBLE);
        }
        else
        {
            if (voiceBar.getVisibility() != View.GONE)
            {
                voiceBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * After the first resume, a typed "@" may open the member picker. A non-empty box gets focus
     * through performClick, the panels close, and the list jumps to the newest row.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        isFirstResume = false;

        if (!getClass().getName().equals(ChatRecordActivity.class.getName()))
        {
            if (inputEdit != null)
            {
                if (!"".equals(inputEdit.getText().toString()))
                {
                    inputEdit.performClick();
                    hideEmotionPanel();
                    hideMorePanel();

                    if (chatAdapter != null && messageList != null)
                    {
                        messageList.setSelection(chatAdapter.getCount() - 1);
                    }
                }
            }
            if (chatAdapter != null)
            {
                chatAdapter.notifyDataSetChanged();
            }
            if (session != null)
            {
                // The static current conversation id is set again on every resume.
                ChatSession.currentConversationId = session.toJID;
            }
            // An exception in one of these four calls skips the ones after it and is only printed.
            try
            {
                loadBackground();
                refreshTitle();
                enterConversation();
                requestOnlineState();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The header is shown 400 ms after resuming.
            mainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    headView.setVisibility(View.VISIBLE);
                }
            }, 400);
        }

    }

    /**
     * 单聊时对收到的消息发送已读回执，自己发的消息则记录为最后发送的消息
     */
    public void sendReadReceipt(MessageVO msgVO)
    {
        // Runs for one-to-one chats only. A null argument means the newest stored message is used,
        // and only when unReadNum is above 0. An incoming message gets a receipt through the
        // service. An outgoing one becomes the conversation's last sent message and is saved to
        // the DAO.
        if (session.chatType == 0)
        {
            if (unReadNum > 0 || msgVO != null)
            {
                try
                {
                    if (msgVO == null)
                    {
                        String strLastUmid = MessageDAO.getLastOneMessage(session.currentConverId);
                        msgVO = MessageDAO.getMessageByUmid(strLastUmid);
                    }
                    if (msgVO.isComMsg())
                    {
                        EimCloud.getImService().getProxy()
                                .sendMessageRecept(session.currentConverId, msgVO.getMsgID(), msgVO.getUmid());
                    }
                    else
                    {
                        conversation.setLastSendUimd(msgVO.getUmid());
                        lastSendUmid = msgVO.getUmid();
                        ConversationDAO.updateConversationByBack(conversation);
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tells the service which conversation is open, using the call that matches the chat type.
     * Type 4 and any other type make no call.
     */
    private void enterConversation()
    {
        switch (session.chatType)
        {
            case 0:
                try
                {
                    EimCloud.getImService().getProxy().enterConversation(session.currentConverId);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 1:
                try
                {
                    EimCloud.getImService().getProxy().enterMucConversation(session.currentConverId);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try
                {
                    EimCloud.getImService().getProxy().enterGroupConversation(session.currentConverId);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try
                {
                    EimCloud.getImService().getProxy().enterServiceConversation(session.currentConverId);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the peer's online state in one-to-one chats only, using the user part of the
     * conversation id.
     */
    private void requestOnlineState()
    {
        if (session != null)
        {
            if (session.chatType == 0)
            {
                try
                {
                    EimCloud.getImService().getProxy().getUserOnlineStates(JidUtil.getUserName(session.currentConverId));
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same rules as changeBackground, but runs synchronously on every resume. A resource
     * id of 0 after conversion is ignored, and a file background is decoded again each time after
     * the previous bitmap is recycled.
     */
    private void loadBackground()
    {
        if (session != null && session.backgroudPath != null && session.backgroudPath.length() > 0)
        {
            try
            {
                int resID = Integer.parseInt(session.backgroudPath);
                resID = Constants.convertResId(resID);
                if (resID != 0)
                {
                    leftContainer.setBackgroundResource(resID);
                }
            }
            catch (Exception e)
            {
                File bg = new File(session.backgroudPath);
                if (bg.exists())
                {
                    if (defaultBitmap != null)
                    {
                        defaultBitmap.recycle();
                        defaultBitmap = null;
                    }
                    defaultBitmap = BitmapFactory.decodeFile(session.backgroudPath);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), defaultBitmap);
                    leftContainer.setBackgroundDrawable(bd);
                }
            }
        }
    }

    /**
     * 保存会话信息以便界面重建后恢复
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        if (session != null)
        {
            // These keys are the ones initSession reads back when the screen is rebuilt without
            // extras.
            savedInstanceState.putString("current_conversation_id", session.currentConverId);
            savedInstanceState.putString("toJID", session.toJID);
            savedInstanceState.putString("mineJID", session.fromJID);
            savedInstanceState.putInt("chatType", session.chatType);
            savedInstanceState.putString("CHAT_BG", session.backgroudPath);
            savedInstanceState.putString("chatLastTime", session.lastMsgTime);
        }
        // 这句要在最后，以使EditText内容能被保存
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 发送文本，带@时附上被@的用户
     */
    private void sendText(String contString)
    {
        // Blank text is ignored. Mentions are found by splitting on U+2005 and taking the name
        // after the last "@" in each piece. For "hi @Ann", U+2005, "and @Bob", U+2005, the names
        // are Ann and Bob. Each name found by AddressBookCache.getVOByName adds that user's id
        // with its domain. A repeated name is added again.
        List<String> atUserIdList = new ArrayList<String>();
        if (contString != null && contString.trim().length() > 0)
        {
            String strACode = "\u2005";// @字符的不可见实体
            // 是否存在@和@符
            if (contString.contains("@") && contString.contains(strACode))
            {
                String[] strA = contString.split(strACode);
                if (strA != null && strA.length > 0)
                {
                    for (String strContent : strA)
                    {
                        // 根据@和@符获得的名称查询到USER对象
                        if (strContent.lastIndexOf("@") != -1)
                        {
                            String strName = strContent.substring(strContent.lastIndexOf("@") + 1);
                            AddressBookVO vo = AddressBookCache.getVOByName(strName);
                            if (vo != null)
                            {
                                atUserIdList.add(JidUtil.addUserDomain(vo.getUserId()));
                            }

                        }
                    }
                }
            }
            // 发送文本消息
            if (atUserIdList.size() == 0)
            {
                // With no resolved mention, a plain text message is sent; otherwise the user id
                // list goes along with sendTextMessageWithAt.
                try
                {
                    EimCloud.getImService().getProxy().sendTextMessage(session.currentConverId, contString);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                try
                {
                    EimCloud.getImService().getProxy()
                            .sendTextMessageWithAt(session.currentConverId, contString, atUserIdList);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
            atUserIdList.clear();
        }
    }

    /**
     * 发送输入框内容，免费短信模式下发送免费短信
     */
    private void sendTextMessage()
    {
        // The 800 ms throttle compares with lastSendClickTime, which only the normal branch
        // updates. Free SMS mode sends the whole box to freeSmsPhone. The normal branch hides the
        // receipt bar and asks the box for its content through getTextCallBack.
        if (System.currentTimeMillis() - lastSendClickTime < 800)
        {
            ToastUtils.showShortToast("消息正在发送，发送慢一点哦！");
        }
        else if (flagTwo)
        {
            String msgContent = inputEdit.getText().toString();
            try
            {
                EimCloud.getImService().getProxy().sendFreeSmsMessage(session.currentConverId, freeSmsPhone, msgContent);
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            showReceiptBar(false);
            lastSendClickTime = System.currentTimeMillis();
            inputEdit.getTextCallBack();
            flagOne = false;
        }
    }

    /**
     * 标题栏右按钮点击，按会话类型进入对应的设置界面
     */
    @Override
    public void OnRightIBtnClick(View v)
    {
        // Ignored only when the tapped view is the right icon and the conversation is kicked. For
        // one-to-one chats, the user part before "@" in the conversation id must exist in the
        // address book. Types 1, 2 and 3 open their settings screens for a result, and result code
        // 1 with RESULT_OK closes this chat.
        if (v != rightIconButton || conversation == null || conversation.getmIsKicked() != 1)
        {
            if (session.chatType == 0)
            {
                if (conversation != null)
                {
                    String converId = conversation.getConverId();
                    String userId = converId.substring(0, converId.indexOf("@"));
                    AddressBookVO addressBookVO = AddressBookDAO.getUser(userId);
                    if (addressBookVO == null)
                    {
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, ConverSettingActivity.class);
                Bundle value = new Bundle();
                value.putSerializable("chat_session", session);
                intent.putExtra("chat_bundle", value);
                startActivity(intent);
            }
            else if (session.chatType == 1)
            {
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, ConvMUCSettingActivity.class);
                Bundle value = new Bundle();
                value.putSerializable("chat_session", session);
                intent.putExtra("chat_bundle", value);
                startActivityForResult(intent, 1);
            }
            else if (session.chatType == 2)
            {
                Intent intent = new Intent(ChatActivity.this, RoomSettingActivity.class);

                Bundle value = new Bundle();
                value.putSerializable("chat_session", session);
                intent.putExtra("chat_bundle", value);
                startActivityForResult(intent, REQUEST_ROOM_SETTING);
            }
            else if (session.chatType == 3)
            {
                Intent intent = new Intent(ChatActivity.this, PubServiceDetailActivity.class);
                Bundle value = new Bundle();
                value.putSerializable("chat_session", session);
                intent.putExtra("chat_bundle", value);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Writes through the legacy text ClipboardManager, the same API getClipboardText reads.
     */
    private void setClipboardText(String text)
    {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    /**
     * 在后台线程获取会话标题并显示
     */
    private void refreshTitle()
    {
        // The title is fetched from the service on a worker thread and handed to setTitleText.
        ThreadUtil.runOnThread("ChatActivity-setTitle", new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String title = EimCloud.getImService().getProxy()
                            .getConversationTitle(session.chatType, session.currentConverId);
                    setTitleText(title);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void setTitleText(final String title)
    {
        // Posted to uiHandler so the view is updated from that handler's thread; a null titleView
        // is skipped.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (titleView != null)
                {
                    titleView.setText(title);
                }
            }
        });
    }

    /**
     * Shows the emotion panel and scrolls to the newest row.
     */
    private void showEmotionPanel()
    {
        findViewById(R.id.emotion).setVisibility(View.VISIBLE);
        messageList.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Opens the more panel and its grid, closes the keyboard and gives both toggle buttons the
     * close icon. The scroll is posted, and the list jumps to the bottom only if the last visible
     * row is within 8 of the end or flagZ is set. With 40 rows, row 33 qualifies because 33 >= 32.
     */
    private void showMorePanel()
    {
        View v = findViewById(R.id.fl_more_panel);
        v.setVisibility(View.VISIBLE);
        View vMore = findViewById(R.id.gd_more_panel);
        WindowUtil.hideSoftInputFormDismiss(this);
        vMore.setVisibility(View.VISIBLE);
        faceButton.setBackgroundResource(R.drawable.chat_close_btn_pressed);
        sendButton.setBackgroundResource(R.drawable.chat_close_btn_pressed);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (messageList.getLastVisiblePosition() >= chatAdapter.getCount() - 8 || flagZ)
                {
                    flagZ = false;
                    messageList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * 新消息不在列表中时放入暂存列表并通知刷新
     */
    private void addNewMessage(final ChatMessageItem entity)
    {
        // Runs on uiHandler2: a message whose id is already listed is dropped, and any other is
        // queued in pendingMessages.
        uiHandler2.post(new Runnable()
        {
            @Override
            public void run()
            {
                boolean exists = false;
                for (ChatMessageItem msg : chatItems)
                {
                    if (msg.getMessage().getMsgID() != null
                            && msg.getMessage().getMsgID().equals(entity.getMessage().getMsgID()))
                    {
                        exists = true;
                    }
                }
                if (!exists)
                {
                    synchronized (pendingMessages)
                    {
                        pendingMessages.add(entity);
                    }
                    // Flushed here at once, so a status callback posted after this message finds it.
                    Message uiMsg = uiHandler2.obtainMessage();
                    uiMsg.what = 1;
                    // dispatchMessage runs handleMessage right away in this runnable, instead of
                    // queueing a new message.
                    uiHandler2.dispatchMessage(uiMsg);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId()
    {
        return 0;
    }

    /**
     * 处理各界面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each request code matches the startActivityForResult call that used it; results with
        // other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // A settings screen opened with request 1 that returns RESULT_OK closes this
                    // chat too.
                    finish();
                }
                break;
            case 2:
                if (-1 == resultCode && data != null)
                {
                    ArrayList<String> imageList = new ArrayList<String>();
                    // The album returns two path lists. Non-empty image paths are sent as pictures
                    // and every video path goes through sendVideo.
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));

                    ArrayList<String> videoList = new ArrayList<String>();
                    videoList.addAll(data.getStringArrayListExtra("#VIDEO#"));

                    for (String path : imageList)
                    {
                        if (!TextUtils.isEmpty(path))
                        {
                            sendPicture(path);
                        }
                    }

                    for (String pathVedio : videoList)
                    {
                        sendVideo(pathVedio);
                    }

                }
                break;
            case 3:
                if (-1 == resultCode)
                {
                    sendCameraPicture();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        // The recorded video's content URI is turned into a file path through the
                        // DATA column. Any failure is printed and nothing is sent.
                        Uri vedioUri = data.getData();
                        String[] vproj = { MediaStore.Video.Media.DATA };
                        Cursor vcursor = managedQuery(vedioUri, vproj, null, null, null);
                        int vcolumn_index = vcursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        vcursor.moveToFirst();
                        String pathVedio = vcursor.getString(vcolumn_index);
                        sendVideo(pathVedio);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                // The location screen answers with RESULT_LOCATION. Longitude is passed to the
                // service before latitude.
                if (resultCode == SendLocationActivity.RESULT_LOCATION && data != null)
                {
                    String lat = data.getExtras().getString("lat");
                    String lon = data.getExtras().getString("long");
                    String addr = data.getExtras().getString("addr");
                    String title = data.getExtras().getString("title");
                    String postcode = data.getExtras().getString("postcode");
                    try
                    {
                        EimCloud.getImService().getProxy()
                                .sendLocationMessage(session.currentConverId, lon, lat, addr, postcode, title);
                    }
                    catch (RemoteException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name");
                    // The member picker returns a name without "@". It is appended after the "@"
                    // the user typed, so "hi @" becomes "hi @Ann" followed by U+2005, which
                    // sendText can resolve.
                    appendAtName(name);
                }
                break;
            case REQUEST_TRANSPOND:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    String converId = data.getStringExtra("converId");
                    int converType = data.getIntExtra("converType", 0);
                    // Forwards the message chosen in the context menu to the picked conversation.
                    transpond(converId, converType);
                }
                break;
            case 257:
                if (-1 == resultCode && data != null)
                {
                    final String path = data.getStringExtra("path");
                    // The dialog blocks input for up to 10 minutes and cannot be cancelled. The
                    // send runs on a new thread and the dialog is dismissed on mainHandler
                    // afterwards.
                    progressDialog = new CustomDialog(ChatActivity.this);
                    progressDialog.setLoadingText("处理中...");
                    progressDialog.setTimeOut(10 * 60 * 1000);
                    progressDialog.setIsCanCancel(false);
                    progressDialog.show();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (path != null && !"".equals(path))
                            {
                                sendPicture(path);
                            }
                            uiHandler2.obtainMessage().sendToTarget();
                            mainHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }
                                }

                            });
                        }
                    }.start();

                }
                break;
            case 8952064:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    String fid = data.getStringExtra("fid");
                    String type = data.getStringExtra("type");
                    // A "local" file is sent with the name and size from the result, the size
                    // parsed from text. Any other file is looked up in FileDAO by fid, and nothing
                    // is sent when no row is found. Its long size is cast to int.
                    if ("local".equals(type))
                    {
                        String fileName = data.getStringExtra("fileName");
                        String fileSize = data.getStringExtra("fileSize");

                        try
                        {
                            EimCloud.getImService().getProxy()
                                    .sendFileMessage(session.chatType, session.currentConverId, fid, fileName,
                                            Integer.parseInt(fileSize));
                        }
                        catch (RemoteException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        FileVO vo = FileDAO.getFile(fid);
                        if (vo != null)
                        {
                            try
                            {
                                EimCloud.getImService().getProxy()
                                        .sendFileMessage(session.chatType, session.currentConverId, fid, vo.getName(),
                                                (int) vo.getSize());
                            }
                            catch (RemoteException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 在输入框末尾追加@的名字
     * @param name 被@的名字
     */
    private void appendAtName(String name)
    {
        // The name and the U+2005 separator are always added at the end of the text, not at the
        // cursor, and the cursor moves to the end. Code 13 is then posted to mainHandler.
        StringBuffer strBeforText = new StringBuffer(inputEdit.getText().toString());
        String str = name + "\u2005";// @字符的不可见实体
        strBeforText.insert(strBeforText.length(), str);
        inputEdit.setText(strBeforText.toString());
        inputEdit.setSelection(inputEdit.getText().length());
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 13;
                mainHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 拍照图片处理
     */
    private void rotatePicture(final String path)
    {
        // The same path is passed as both source and target; the returned bitmap is not used, only
        // recycled.
        Bitmap bmTakeScaled = BitmapUtil.processBigBitmap(path, path, EimCloud.getContext());
        if (bmTakeScaled != null)
        {
            bmTakeScaled.recycle();
        }
    }

    /**
     * 发送拍照得到的图片
     */
    public void sendCameraPicture()
    {
        // The camera file must not exceed 10485760 bytes (10 MiB). The picture is processed and
        // sent on a worker thread from the fixed camera path.
        final String srcPath = FileUtils.getRootPath() + "msg_camera.temp";
        if (FileUtils.isOverLimit(srcPath, 10485760L))
        {
            ToastUtils.showShortToast(getString(R.string.msg_file_limit_10m));
        }
        else
        {
            ThreadUtil.runOnThread("ChatActivity-rotatePicture", new Runnable()
            {

                @Override
                public void run()
                {
                    rotatePicture(srcPath);
                    try
                    {
                        EimCloud.getImService().getProxy().sendPictureMessage(session.currentConverId, srcPath);
                    }
                    catch (RemoteException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送图片
     * @param path 图片路径
     */
    private void sendPicture(String path)
    {
        // Hands the path to the service; a RemoteException is printed and nothing else happens.
        try
        {
            EimCloud.getImService().getProxy().sendPictureMessage(session.currentConverId, path);
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 发送录制的语音
     */
    @Override
    public void sendVoiceMessage(long times)
    {
        // The recording is stored under a file named by its MD5, so the same audio maps to the
        // same path. The copy is skipped when the paths already match. An empty or null MD5 sends
        // nothing, and times is not used here.
        String srcPath = FileUtils.getRootPath() + "tmpvoice.spx";

        String fileMD5 = MD5.getFileMd5(srcPath);

        if (fileMD5 != null && !"".equals(fileMD5))
        {
            String voicePath = FileUtils.getVoiceFilePath(fileMD5);

            if (!srcPath.equals(voicePath))
            {
                FileUtils.copy(new File(srcPath), new File(voicePath), true); // 复制到以md5命名的语音文件
            }

            try
            {
                EimCloud.getImService().getProxy().sendVoiceMessage(session.currentConverId, voicePath);
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }

    }

    private void sendVideo(String srcPath)
    {
        // An empty file is skipped at once. A file over 10 MiB only shows the toast. Otherwise the
        // video is copied to a path named by its MD5 and that path is sent.
        if (FileUtils.getFileSize(srcPath) == 0)
        {
            return;
        }

        String fileMD5 = MD5.getFileMd5(srcPath);

        if (fileMD5 != null && !"".equals(fileMD5))
        {
            if (FileUtils.isOverLimit(srcPath, 10485760L))
            {
                ToastUtils.showShortToast(getString(R.string.msg_file_limit_10m));
            }
            else
            {
                String vedioPath = FileUtils.getVedioFilePath(fileMD5);

                if (!srcPath.equals(vedioPath))
                {
                    FileUtils.copy(new File(srcPath), new File(vedioPath), true); // 复制到以md5命名的视频文件
                }

                try
                {
                    EimCloud.getImService().getProxy().sendVedioMessage(session.currentConverId, vedioPath);
                }
                catch (RemoteException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * 显示录音面板
     */
    @Override
    public void showVoicePanel()
    {
        // The recording panel helpers below post their view changes to uiHandler, so they can be
        // called from outside that handler's thread.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏录音面板
     */
    @Override
    public void hideVoicePanel()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bottomBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置录音倒计时文字
     */
    @Override
    public void setRecordCountdownView(final String string)
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                titleText.setText(string);
            }
        });
    }

    /**
     * 设置录音音量图片
     * @param resid 图片资源
     */
    @Override
    public void setVolumnViewImage(final int resid)
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                avatarImage.setBackgroundResource(resid);
            }
        });
    }

    /**
     * 停止时停止语音并注销距离感应
     */
    @Override
    public void onStop()
    {
        // Playback stops and the proximity sensor is released whenever the screen is no longer
        // visible.
        stopPlayback();
        unregisterProximitySensor();
        super.onStop();
    }

    /**
     * Toast view inflated once by initToastView and reused for the speaker and earpiece notices.
     */
    private View toastView;
    private ImageView toastIcon;
    private TextView toastText;
    /**
     * Guards registerProximitySensor so the listener is added once; unregisterProximitySensor
     * clears it.
     */
    private boolean proximityRegistered;

    /**
     * 开始播放语音时注册距离感应
     */
    private void registerProximitySensor()
    {
        // With the speaker preference, the sensor is registered if the device has one. With the
        // earpiece preference, no sensor is used and only the earpiece notice is shown. The toast
        // view is prepared first because showSpeakerToast needs it.
        if (!proximityRegistered)
        {
            initToastView();
            String earpieceType = UserConfig.getString("pref_earpiece", "speaker");
            if ("speaker".equals(earpieceType))
            {
                if (SensorUtils.contains(this, Sensor.TYPE_PROXIMITY))
                {
                    SensorUtils.registerProximity(this, proximityListener);
                    proximityRegistered = true;
                }
                else
                {
                    Log.i(TAG, "设备不支持距离感应");
                }
            }
            else
            {
                showSpeakerToast(true);
            }
        }
    }

    /**
     * A reading is acted on only while a voice plays and playState is 0. Playback stops, and the
     * handling runnable is rescheduled 500 ms later after any earlier pending run is removed, so a
     * burst of readings leads to one switch.
     */
    private SensorEventListener proximityListener = new SensorEventListener()
    {
        private int proximityValue;
        Runnable proximityRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A value of 0 switches to earpiece and any positive value switches back to
                // speaker, each only when the mode changes. updateMessages is then called with the
                // same play position.
                if (currentPlayPosition >= 0)
                {
                    if (proximityValue == 0)
                    {// 贴近耳边
                        if (!isEarpieceMode())
                        {
                            setEarpieceMode(true);
                            showSpeakerToast(true);
                        }
                    }
                    else if (proximityValue > 0)
                    {// 远离耳边
                        if (isEarpieceMode())
                        {
                            setEarpieceMode(false);
                            showSpeakerToast(false);
                        }
                    }
                    updateMessages(chatItems, currentPlayPosition);
                }
                else
                {
                    // With no voice position left and the speaker preference, the mode goes back
                    // to speaker and the sensor is released.
                    String earpieceType = UserConfig.getString("pref_earpiece", "speaker");
                    if ("speaker".equals(earpieceType))
                    {
                        setEarpieceMode(false);
                        showSpeakerToast(false);
                        unregisterProximitySensor();
                    }
                }
            }
        };

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // The distance reading is truncated to int, so any value below 1 counts as near.
            proximityValue = (int) event.values[0];
            if (isPlayingVoice && playState == 0)
            {
                stopPlayback();
                uiHandler.removeCallbacks(proximityRunnable);
                uiHandler.postDelayed(proximityRunnable, 500);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    };

    private void initToastView()
    {
        if (toastView == null)
        {
            toastView = View.inflate(this, R.layout.conversation_toast, null);
            // Alpha 204 of 255 makes the toast background about 80 percent opaque.
            toastView.findViewById(R.id.toastlty).getBackground().setAlpha(204);
            toastIcon = (ImageView) toastView.findViewById(R.id.iv_toast);
            toastText = (TextView) toastView.findViewById(R.id.tv_toasts);
        }
    }

    /**
     * 提示当前为听筒或扬声器模式
     * @param earpiece 是否为听筒模式
     */
    private void showSpeakerToast(boolean earpiece)
    {
        // Needs initToastView to have run; the toast is shown below the header.
        if (!earpiece)
        {
            toastIcon.setImageResource(R.drawable.toast_speaker);
            toastText.setText(R.string.toast_speaker);
        }
        else
        {
            toastIcon.setImageResource(R.drawable.toast_earpiece);
            toastText.setText(R.string.toast_earpiece);
        }
        ToastUtils.showToastBelow(headView, toastView).show();
    }

    private void unregisterProximitySensor()
    {
        // Releases the listener and clears the flag, so a later voice start can register again.
        SensorUtils.unregisterProximity(this, proximityListener);
        proximityRegistered = false;
    }

    /**
     * 录音按钮
     */
    @Override
    protected View getVoiceRecordView()
    {
        // The press-to-talk button is the view the base class records from.
        return voiceButton;
    }

    /**
     * 确认使用免费短信的对话框
     */
    private void showFreeSmsConfirmDialog()
    {
        // The layout is set on the window after show. Only the button with id negativeButton
        // confirms: it stores "false" for IS_USE_FREE_SMS so later taps skip this dialog, then
        // starts free SMS. Cancelling or tapping outside does nothing more.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.confirm_send_free_sms_layout);
        Button confirmButton = (Button) window.findViewById(R.id.negativeButton);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                dialog.dismiss();
                UserConfig.setString(EimCloudConfiguration.IS_USE_FREE_SMS, "false");
                startFreeSms();
            }
        });
    }

    /**
     * 撤回选中的消息
     */
    public void revokeMessage()
    {
        // Without a network a toast is shown and nothing is sent. Otherwise any playing voice is
        // stopped and the service is asked to revoke the selected message. The outcome arrives as
        // IM_CHANGE_MESSAGE in onEvent.
        try
        {
            if (!NetworkUtil.isNetworkAvailable(ChatActivity.this))
            {
                ToastUtils.showToast("网络不可用,无法进行撤回操作");
            }
            else
            {
                stopPlayback();
                String msgId = selectedMsgId;
                EimCloud.getImService().getProxy().revoke(msgId, session.chatType);
            }

        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized like onNewMessage. A changed message of this conversation is rebuilt from its
     * stored data and swapped in by replaceMessage.
     */
    public synchronized void onMessageChanged(MessageVO vo)
    {
        if (vo != null)
        {
            if (vo.getConverId().equals(session.currentConverId))
            {
                ChatMessageItem entity = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()),
                        vo.getMsgData2());
                entity.setMessage(vo);
                replaceMessage(entity);
            }
            else
            {
                Log.v(TAG, "not a conversation new msg:" + vo.getConverId() + "," + session.currentConverId);
            }
        }
        else
        {
            Log.v(TAG, "new msg vo is null");
        }
    }

    /**
     * The swap keeps the item's index, and nothing changes when no id matches. Code 2 is sent
     * after the swap runnable has been posted to the same handler, so the playback stop and redraw
     * follow the swap.
     */
    protected void replaceMessage(final ChatMessageItem entity)
    {
        uiHandler2.post(new Runnable()
        {
            @Override
            public void run()
            {
                ChatMessageItem msg;
                for (int i = 0; i < chatItems.size(); i++)
                {
                    msg = chatItems.get(i);
                    if (msg.getMessage().getMsgID() != null)
                    {
                        if (msg.getMessage().getMsgID().equals(entity.getMessage().getMsgID()))
                        {
                            chatItems.remove(i);
                            chatItems.add(i, entity);
                            break;
                        }
                    }
                }
            }
        });

        Message uiMsg = uiHandler2.obtainMessage();
        uiMsg.what = 2;
        uiMsg.sendToTarget();
    }
}
