/*
 * Wraps a remote IM service proxy behind account, connection and chat APIs, and turns the
 * framework's events into listener calls. Remote calls go through
 * EimCloud.getImService().getProxy(). A RemoteException is printed and replaced by a fallback
 * value. Login is asynchronous: login stores its callback, and the outcome comes back through
 * onEvent, which maps event types onto that callback. The three message-listener lists are each
 * guarded by their own monitor. onEvent copies them before dispatch, so listeners can register or
 * unregister while a message is being delivered.
 */
package com.garvabex.eimcloud.mobileim;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.EimCloudFramework;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.garvabex.eimcloud.mobileim.connection.ConnectionState;
import com.garvabex.eimcloud.mobileim.chat.ChatEventListener;
import com.garvabex.eimcloud.mobileim.chat.ChatInfo;
import com.garvabex.eimcloud.mobileim.chat.ChatManager;
import com.garvabex.eimcloud.mobileim.chat.Conversation;
import com.garvabex.eimcloud.mobileim.user.UserTask;
import com.garvabex.eimcloud.mobileim.marker.Marker2;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ImClient {

    /**
     * These constants mirror the ints returned by the proxy's getState(). onEvent also handles
     * value 1, which has no constant here.
     */
    static final int STATE_CONNECTING = 2;
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_LOGIN = 4;
    static final int STATE_LOGINNING = 3;

    public interface UserStateListener {
        void onOnlineStateRefresh();
    }

    public interface UserListener {
        void onAccountChanged(String account);
    }

    UserStateListener userStateListener;

    public UserStateListener getUserStateListener() {
        return userStateListener;
    }

    public void setUserStateListener(UserStateListener userStateListener) {
        this.userStateListener = userStateListener;
    }

    UserListener userListener;

    public UserListener getUserListener() {
        return userListener;
    }

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    ConnectionListener2 connectionListener;

    public ConnectionListener2 getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(ConnectionListener2 connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ConnectionState getConnectionState() {
        int state = STATE_DISCONNECTED;
        try {
            state = EimCloud.getImService().getProxy().getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Maps 2 and 3 to logining, 0 to disconnect, 4 to success, and any other value, including
        // 1, to fail. A RemoteException leaves state at 0, so the result is disconnect.
        return state == STATE_CONNECTING ? ConnectionState.logining : (state == STATE_DISCONNECTED ? ConnectionState.disconnect : (state == STATE_LOGIN ? ConnectionState.success : (state == STATE_LOGINNING ? ConnectionState.logining : ConnectionState.fail)));
    }

    /**
     * Set only by login and kept afterwards, so later events of the login types still reach the
     * last callback passed in.
     */
    private IEIMCallback loginCallback = null;
    AccountService accountOperator = new AccountService() {
        @Override
        public void logout(IEIMCallback callback) {
            if (callback != null) {
                callback.onProgress(0);
            }

            try {
                EimCloud.getImService().getProxy().clearNotifications();
                EimCloud.getImService().getProxy().logout();
                DbFactory.closeCacheDb();
                if (callback != null) {
                    callback.onSuccess();
                }

            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(0, e.getMessage());
                }
            }
        }

        @Override
        public void login(String user, String pwd, IEIMCallback callback) {
            try {
                loginCallback = callback;
                EimCloud.getImService().getProxy().setAccount(user, pwd);
                EimCloud.getImService().getProxy().login();
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(0, e.getMessage());
                }
            }
        }

        @Override
        public String getAccount() {
            // Returns null when the remote call fails.
            String acc = null;
            try {
                acc = EimCloud.getImService().getProxy().getAccount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return acc;
        }
    };

    public ImClient() {
        // Registers with the framework event center as soon as the client is created.
        EimCloud.getEventCenter().registerEvent(this);
    }

    public void onEvent(Object obj) {
        // Any object that is not a BaseEvent throws ClassCastException here.
        BaseEvent event = (BaseEvent)obj;
        // Login outcomes become callback codes: inactive account 7, login failed 2, version check
        // 6. Success first initialises the environment and databases, so the callback runs with
        // them ready.
        if(event.getType().equals(EventType.IM_ERROR_ACCOUNT_UNACTIVE)) {
            if(loginCallback != null) {
                loginCallback.onError(7, event.getResult());
            }
        } else if(event.getType().equals(EventType.IM_LOGIN_SUCCESS)) {
            EimCloudFramework.initEnvironment();
            EimCloudFramework.initDatabases();
            if(loginCallback != null) {
                loginCallback.onSuccess(0, event.getResult());
            }
        } else if(event.getType().equals(EventType.IM_LOGIN_FAILED)) {
            if(loginCallback != null) {
                loginCallback.onError(2, event.getResult());
            }
        } else if(event.getType().equals(EventType.EIM_VERSION_CHECK)) {
            if(loginCallback != null) {
                loginCallback.onError(6, event.getResult());
            }

        } else if(event.getType().equals(EventType.IM_STATE_CHANGED)) {
            try {
                int state = EimCloud.getImService().getProxy().getState();
                // Remote state 1 during a state change is reported to the login callback as
                // onProgress(1).
                if(state == 1 && loginCallback != null) {
                    loginCallback.onProgress(1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // This check runs independently of the branch above and reads the state again. Only 4, 0
        // and 3 reach the connection listener; 2 and any other value are not forwarded.
        if(event.getType().equals(EventType.IM_STATE_CHANGED)) {
            try {
                int state = EimCloud.getImService().getProxy().getState();


                if(state == STATE_LOGIN) {
                    if(connectionListener != null) {
                        connectionListener.onConnectionChanged(ConnectionState.success);
                    }

                } else if(state == STATE_DISCONNECTED) {
                    if(connectionListener != null) {
                        connectionListener.onConnectionChanged(ConnectionState.disconnect);
                    }
                } else if(state == STATE_LOGINNING) {
                    if(connectionListener != null) {
                        connectionListener.onConnectionChanged(ConnectionState.logining);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // For a received message, the event's result is the message id and its result code is the
        // conversation type. If the message cannot be loaded, no listener is called.
        if(event.getType().equals(EventType.IM_RECEIVED_MESSAGE)) {
            String msgId = event.getResult();
            int chatType = event.getResultCode();
            MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
            if(vo != null) {
                List<PushListener> pushCopy;
                List<IncomingMessageListener> chatCopy;
                List<MessageInterceptor> groupCopy;
                // Each list is copied under its own lock and iterated outside it, so no lock is
                // held during listener calls.
                synchronized (pushListeners) {
                    pushCopy = new ArrayList<>(pushListeners);
                }
                synchronized (chatListeners) {
                    chatCopy = new ArrayList<>(chatListeners);
                }
                synchronized (groupListeners) {
                    groupCopy = new ArrayList<>(groupListeners);
                }
                // Push listeners get every message; the type-specific listeners below are called
                // afterwards.
                for(PushListener pushListener : pushCopy) {
                    pushListener.onPushMessage(vo);
                }

                // Single chats go to message listeners with the sender's address-book entry. Group
                // chats go to interceptors with the room found from the user part of the
                // conversation id. Other types, such as MUC_CHAT, reach only the push listeners.
                if(chatType == ConversationType.CHAT.ordinal()) {
                    for(IncomingMessageListener messageListener : chatCopy) {
                        AddressBookVO avo = AddressBookCache.getVO(vo.getAuthorUserId());
                        messageListener.onMessage(avo, vo);
                    }
                } else if(chatType == ConversationType.GROUP_CHAT.ordinal()) {
                    for(MessageInterceptor interceptor : groupCopy) {
                        RoomVO rvo = RoomDAO.getRoomById(JidUtil.getUserName(vo.getConverId()));
                        interceptor.intercept(rvo, vo);
                    }
                }
            }
        } else if(event.getType().equals(EventType.IM_CHANGE_MESSAGE)) {
            if(event.getResultCode() < 2) {
                MessageDAO.getMessageVO(event.getResult(), 0);
            }
        }

        if(EventType.IM_ONLINESTATE_REFRESH.equals(event.getType())) {
            if(userStateListener != null) {
                userStateListener.onOnlineStateRefresh();
            }
        }
    }

    public AccountService getAccountOperator() {
        return accountOperator;
    }

    /**
     * Each list is guarded by synchronizing on the list itself, both in the ChatManager methods
     * and in onEvent.
     */
    List<PushListener> pushListeners = new ArrayList<>();
    List<IncomingMessageListener> chatListeners = new ArrayList<>();
    List<MessageInterceptor> groupListeners = new ArrayList<>();
    List<ChatEventListener> conversationListeners = new ArrayList<>();
    ChatManager conversationManager = new ChatManager() {
        @Override
        public void addPushListener(PushListener listener) {
            synchronized (pushListeners) {
                pushListeners.add(listener);
            }
        }

        @Override
        public void removeMessageInterceptor(MessageInterceptor listener) {
            synchronized (groupListeners) {
                groupListeners.remove(listener);
            }
        }

        @Override
        public void removePushListener(PushListener listener) {
            synchronized (pushListeners) {
                pushListeners.remove(listener);
            }
        }

        @Override
        public List<Conversation> getConversations() {
            // The DAO list is copied into a new list typed by the Conversation interface.
            List<ConversationVO> listVO =  ConversationDAO.getAllConversationList();
            List<Conversation>  list = new ArrayList<>();
            list.addAll(listVO);
            return list;
        }

        @Override
        public Conversation findConversation(String userId) {
            // The bare user id is turned into a conversation id by adding the user domain. Unlike
            // getConversationById, this returns null when no conversation is stored.
            String converId = JidUtil.addUserDomain(userId);
            ConversationVO conver = ConversationDAO.getConversationById(converId);
            return conver;
        }

        @Override
        public void addChatListener(ChatEventListener listener) {
            synchronized (conversationListeners) {
                conversationListeners.add(listener);
            }
        }

        @Override
        public Conversation getConversationById(String conversationId) {
            ConversationVO conver = ConversationDAO.getConversationById(conversationId);
            // A conversation that is not stored gets an unsaved placeholder whose type is guessed
            // from the id text. "group" is tested before "muc", so an id containing both becomes
            // GROUP_CHAT; an id with neither becomes CHAT.
            if(conver == null) {
                conver = new ConversationVO();
                conver.setConverId(conversationId);
                if(conversationId.contains("group")) {
                    conver.setConverType(ConversationType.GROUP_CHAT.ordinal());
                } else if(conversationId.contains("muc")) {
                    conver.setConverType(ConversationType.MUC_CHAT.ordinal());
                } else {
                    conver.setConverType(ConversationType.CHAT.ordinal());
                }

            }
            return conver;
        }

        @Override
        public ChatInfo getCurrentUser() {
            return null;
        }

        @Override
        public void updateConversation(Conversation conversation) {
            try {
                // Only the unread count is reset on the service; nothing else about the
                // conversation is written.
                EimCloud.getImService().getProxy().removeConversationUnreadCount(conversation.getConversationId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void clearAll() {
            // Closes the open chat screen, if there is one; no data is removed.
            if(ChatActivity.getInstance() != null) {
                ChatActivity.getInstance().finish();
            }
        }

        @Override
        public int getUnreadTotal() {
            return ConversationDAO.getUnreadCount();
        }

        @Override
        public void removeMessageListener(IncomingMessageListener listener) {
            synchronized (chatListeners) {
                chatListeners.remove(listener);
            }
        }

        @Override
        public void removeChatListener(ChatEventListener listener) {
            synchronized (conversationListeners) {
                conversationListeners.remove(listener);
            }
        }

        @Override
        public void removeConversation(Conversation conversation) {
            try {
                // Only sets the conversation's top flag to 0 on the service; the stored
                // conversation stays.
                EimCloud.getImService().getProxy().setConversationTop(conversation.getConversationId(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void addConversation(Conversation conversation) {
            try {
                // Only sets the conversation's top flag to 1 on the service.
                EimCloud.getImService().getProxy().setConversationTop(conversation.getConversationId(), 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public List<ChatEventListener> getChatListeners() {
            // Returns the live registry, not a copy, so changes made by callers alter the
            // registered listeners.
            return conversationListeners;
        }

        @Override
        public void addMessageListener(IncomingMessageListener listener) {
            synchronized (chatListeners) {
                chatListeners.add(listener);
            }
        }

        @Override
        public void addMessageInterceptor(MessageInterceptor listener) {
            synchronized (groupListeners) {
                groupListeners.add(listener);
            }
        }

        @Override
        public void deleteConversation(Conversation conversation) {
            // The only conversation method here that deletes stored data.
            ConversationDAO.deleteConversationById(conversation.getConversationId());
        }
    };

    public ChatManager getConversationManager() {
        return conversationManager;
    }

    public UserTask getExtension() {
        return null;
    }

    public Marker2 getMessageStore() {
        return null;
    }

    public void requestOnlineStates(String userid) {
        try {
            // The domain is stripped from the id before the request; nothing is returned to the
            // caller.
            EimCloud.getImService().getProxy().getUserOnlineStates(JidUtil.getUserName(userid));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getUserOnlineState(String userId) {
        String userOnlineType = "";
        try {
            // Returns "" when the remote call fails.
            userOnlineType = EimCloud.getImService().getProxy().getOnlineState(JidUtil.getUserName(userId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return userOnlineType;
    }

    /**
     * Blocks the calling thread, polling every 50 ms with no limit, first until the proxy exists
     * and then, if auto-login is set, until the account is ready. Returns true only after the
     * environment and databases are initialised for auto-login. Otherwise, or on a
     * RemoteException, it returns false.
     */
    public boolean autoLogin() {
        boolean ret = false;
        try {
            while(EimCloud.getImService().getProxy() == null) {
                ThreadUtil.delay(50);
            }
            if(EimCloud.getImService().getProxy().isAutoLogin()) {
                while(!EimCloud.getImService().getProxy().isAccountInited()) {
                    ThreadUtil.delay(50);
                }
                EimCloudFramework.initEnvironment();
                EimCloudFramework.initDatabases();
                ret = true;
            } else {
                EimCloud.getImService().getProxy().getApiServer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
