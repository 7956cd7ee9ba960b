/*
 * Connects the app to the remote IM service proxy and to the framework event center. The
 * constructor registers the instance with the event center, and from then on onEvent turns
 * framework events into calls on the stored login callback, the connection listener and the three
 * push-listener lists. The login and conversation services are anonymous inner objects that share
 * those fields: login stores the callback that later events report to. The conversation service
 * adds and removes listeners while holding each list's own lock, and onEvent honours that lock by
 * iterating over copies. Most remote failures are printed and not passed on.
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
import com.garvabex.eimcloud.mobileim.contact.IEIMContactService;
import com.garvabex.eimcloud.mobileim.conversation.EIMConversation;
import com.garvabex.eimcloud.mobileim.conversation.EIMConversationCreater;
import com.garvabex.eimcloud.mobileim.conversation.IEIMConversationService;
import com.garvabex.eimcloud.mobileim.conversation.IEIMConverstionListener;
import com.garvabex.eimcloud.mobileim.login.EIMLoginState;
import com.garvabex.eimcloud.mobileim.room.IEIMRoomService;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、会话服务及消息推送监听的入口
 * 
 */
public class EIMCore {
    
    /**
     * Set by the latest login call and used by onEvent for every later login result, version check
     * and state change; logout does not clear it, so an earlier login's callback keeps receiving
     * events until the next login.
     */
    private IEIMCallback loginCallback = null;

    IEIMLoginService loginService = new IEIMLoginService() {

        @Override
        public void logout(IEIMCallback callback) {
            // DISCONNECT progress is reported before any remote call. If any proxy call throws,
            // closeCacheDb and onSuccess are skipped and onError is called with code DISCONNECT
            // (0).
            if(callback!=null)callback.onProgress(DISCONNECT);
            try {
                EimCloud.getImService().getProxy().clearNotifications();
                EimCloud.getImService().getProxy().logout();
                // 把和登陆人绑定的数据库连接都关闭
                DbFactory.closeCacheDb();
                if(callback!=null)callback.onSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
                if(callback!=null)callback.onError(DISCONNECT, e.getMessage());
            }
        }

        @Override
        public void login(final String user, String pwd, IEIMCallback callback) {
            // loginCallback赋值比setAccount更早
            try {
                // The login outcome comes back later as events handled by onEvent, not from this
                // call, so the callback has to be stored before the proxy can raise them.
                loginCallback = callback;
                EimCloud.getImService().getProxy().setAccount(user, pwd);
                EimCloud.getImService().getProxy().login();
            } catch (RemoteException e) {
                e.printStackTrace();
                // A remote failure uses code 2, the same code that onEvent sends for
                // IM_LOGIN_FAILED.
                if(callback!=null)callback.onError(2, e.getMessage());
            }
        }

        @Override
        public String getAccount() {
            // Stays null when the proxy call throws.
            String acc=null;
            try {
                acc= EimCloud.getImService().getProxy().getAccount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return acc;
        }
    };

    /** 用户点击回调定义 */
    public interface UserProfileListener{
        void onUserProfileClick(String userId);
    }
    
    UserProfileListener userListener;
    public UserProfileListener getUserListener() {
        return userListener;
    }

    public void setUserListener(UserProfileListener userListener) {
        this.userListener = userListener;
    }

    /**
     * Single listener; setting a new one replaces the old one, and state changes are dropped while
     * it is null.
     */
    IEIMConnectionListener connectionListener;
    /**
     * Plain ArrayLists guarded by synchronizing on the list itself; the add and remove paths lock
     * them, and onEvent reads them only through snapshot. Adding the same listener twice delivers
     * each message to it twice, and one remove drops only the first occurrence.
     */
    List<IEIMPushListener> pushListeners = new ArrayList<IEIMPushListener>();
    List<IEIMP2PPushListener> p2pListeners = new ArrayList<IEIMP2PPushListener>();
    List<IEIMRoomPushListener> roomListeners = new ArrayList<IEIMRoomPushListener>();
    List<IEIMConverstionListener> conversationListeners = new ArrayList<IEIMConverstionListener>();

    IEIMConversationService conversationService = new IEIMConversationService() {
        
        @Override
        public void exitChat() {
            // Does nothing when no chat screen instance exists.
            if(ChatActivity.getInstance()!=null)ChatActivity.getInstance().finish();
        }
        
        @Override
        public List<IEIMConverstionListener> getConversationListener() {
            return conversationListeners;
        }
        
        @Override
        public void setTopConversation(EIMConversation conversation) {
            try {
                // Top flag 1 sets the conversation as top and removeTopConversation passes 0 to
                // clear it; failures are only printed.
                EimCloud.getImService().getProxy().setConversationTop(conversation.getConversationId(), 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void removeTopConversation(EIMConversation conversation) {
            try {
                EimCloud.getImService().getProxy().setConversationTop(conversation.getConversationId(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void removeRoomPushListener(IEIMRoomPushListener listener) {
            synchronized (roomListeners) {
                roomListeners.remove(listener);
            }
        }
        
        @Override
        public void removePushListener(IEIMPushListener listener) {
            synchronized (pushListeners) {
                pushListeners.remove(listener);
            }
        }
        
        @Override
        public void removeP2PPushListener(IEIMP2PPushListener listener) {
            synchronized (p2pListeners) {
                p2pListeners.remove(listener);
            }
        }
        
        @Override
        public void removeConversationListener(IEIMConverstionListener listener) {
            synchronized (conversationListeners) {
                conversationListeners.remove(listener);
            }
        }
        
        @Override
        public void markAllReaded(EIMConversation conversation) {
            try {
                EimCloud.getImService().getProxy().removeConversationUnreadCount(conversation.getConversationId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public List<EIMConversation> getConversationList() {
            // The stored ConversationVO values are added as EIMConversation objects, and a new
            // list is built on every call.
            List<ConversationVO> listVO = ConversationDAO.getAllConversationList();
            List<EIMConversation> list = new ArrayList<EIMConversation>();
            list.addAll(listVO);
            return list;
        }
        
        @Override
        public EIMConversationCreater getConversationCreater() {
            return null;
        }
        
        @Override
        public EIMConversation getConversationByUserId(String userId) {
            // The user domain is appended to the user id to form the conversation id. The result
            // is null when nothing is stored, unlike getConversationByConversationId.
            String converId = JidUtil.addUserDomain(userId);
            return ConversationDAO.getConversationById(converId);
        }
        
        @Override
        public EIMConversation getConversationByConversationId(String conversationId) {
            ConversationVO conver = ConversationDAO.getConversationById(conversationId);
            ConversationVO vo=conver;
            // When nothing is stored, an unsaved placeholder is built and its type is guessed from
            // the id text. An id containing "group" becomes GROUP_CHAT, one containing "muc"
            // becomes MUC_CHAT, and any other id becomes CHAT. Because "group" is checked first,
            // an id containing both words is treated as GROUP_CHAT. The type is stored as the enum
            // ordinal, so reordering ConversationType changes its meaning.
            if(conver==null){
                vo=new ConversationVO();
                vo.setConverId(conversationId);
                if(conversationId.contains("group")){
                    vo.setConverType(ConversationType.GROUP_CHAT.ordinal());
                }else if(conversationId.contains("muc")){
                    vo.setConverType(ConversationType.MUC_CHAT.ordinal());
                }else{
                    vo.setConverType(ConversationType.CHAT.ordinal());
                }
            }
            return vo;
        }
        
        @Override
        public int getAllUnreadCount() {
            return ConversationDAO.getUnreadCount();
        }
        
        @Override
        public void deleteConversation(EIMConversation conversation) {
            // Deletes through the local DAO only; the remote proxy is not called.
            ConversationDAO.deleteConversationById(conversation.getConversationId());
        }
        
        @Override
        public void addRoomPushListener(IEIMRoomPushListener listener) {
            synchronized (roomListeners) {
                roomListeners.add(listener);
            }
        }
        
        @Override
        public void addPushListener(IEIMPushListener listener) {
            synchronized (pushListeners) {
                pushListeners.add(listener);
            }
        }
        
        @Override
        public void addP2PPushListener(IEIMP2PPushListener listener) {
            synchronized (p2pListeners) {
                p2pListeners.add(listener);
            }
        }
        
        @Override
        public void addConversationListener(IEIMConverstionListener listener) {
            synchronized (conversationListeners) {
                conversationListeners.add(listener);
            }
        }
    };

    /**
     * Numeric states returned by the proxy's getState. The value 1 has no constant here, but
     * onEvent treats it as a login progress step.
     */
    static final int DISCONNECT = 0;
    static final int CONNECTED = 2;
    static final int LOGGING = 3;
    static final int LOGED = 4;
    
    public EIMCore() {
        // Without this registration onEvent never receives events, and neither the callbacks nor
        // the listeners fire.
        EimCloud.getEventCenter().registerEvent(this);
    }

    public void onEvent(Object obj){
        // Assumes every delivered object is a BaseEvent; any other object throws
        // ClassCastException.
        BaseEvent event = (BaseEvent)obj;
        // Codes sent to the login callback: 7 for an inactive account, 0 on success, 2 for a
        // failed login, 6 for a version check, and progress 1 when the proxy state is 1.
        if(event.getType().equals(EventType.IM_ERROR_ACCOUNT_UNACTIVE)){
            if(loginCallback!=null)loginCallback.onError(7, event.getResult());
        }else if(event.getType().equals(EventType.IM_LOGIN_SUCCESS)){
          //成功后创建数据库：可放到EIMApplication  init中;自动登录后应该从DAO获取数据
            EimCloudFramework.initEnvironment();
            // Environment and databases are set up before onSuccess runs, so the DAOs are ready
            // when the callback fires.
            EimCloudFramework.initDatabases();
            if(loginCallback!=null)loginCallback.onSuccess(0, event.getResult());
        }else if(event.getType().equals(EventType.IM_LOGIN_FAILED)){
            if(loginCallback!=null)loginCallback.onError(2, event.getResult());
        }else if(event.getType().equals(EventType.EIM_VERSION_CHECK)){
            if(loginCallback!=null)loginCallback.onError(6, event.getResult());
        }else if(event.getType().equals(EventType.IM_STATE_CHANGED)){
            try {
                if(EimCloud.getImService().getProxy().getState()==1){
                    if(loginCallback!=null)loginCallback.onProgress(1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        // This check is separate from the chain above, so one IM_STATE_CHANGED event reads the
        // proxy state twice and can reach both the login callback and the connection listener.
        // States 1, CONNECTED (2) and any other unmapped value produce no connection callback.
        if(event.getType().equals(EventType.IM_STATE_CHANGED)){
            try {
                int state=EimCloud.getImService().getProxy().getState();
                if(state==LOGED){
                    if(connectionListener!=null)connectionListener.onConnectionStateChanged(EIMLoginState.success);
                }else if(state==DISCONNECT){
                    if(connectionListener!=null)connectionListener.onConnectionStateChanged(EIMLoginState.disconnect);
                }else if(state==LOGGING){
                    if(connectionListener!=null)connectionListener.onConnectionStateChanged(EIMLoginState.logining);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(event.getType().equals(EventType.IM_RECEIVED_MESSAGE)){
            String msgId =  event.getResult();
            int chatType = event.getResultCode();
            // The event carries the message id in result and the chat type ordinal in resultCode;
            // a message the DAO cannot find is dropped without any callback.
            MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
            AddressBookVO avo;
            if(vo!=null){
                // Generic listeners get every found message first. P2P listeners then get CHAT
                // messages and room listeners get GROUP_CHAT messages, so MUC_CHAT messages reach
                // only the generic listeners.
                for (IEIMPushListener l: snapshot(pushListeners)) { l.onPushMessage(vo); }
                if(chatType==ConversationType.CHAT.ordinal()){
                    for (IEIMP2PPushListener l: snapshot(p2pListeners)) { 
                        // The author lookup is repeated for each listener inside the loop.
                        avo = AddressBookCache.getVO(vo.getAuthorUserId());
                        l.onPushMessage(avo, vo); 
                        }
                }else if(chatType==ConversationType.GROUP_CHAT.ordinal()){
                    for (IEIMRoomPushListener l: snapshot(roomListeners)) {
                        // The room id is the user-name part of the conversation id, looked up
                        // again for each listener.
                        RoomVO rvo = RoomDAO.getRoomById(JidUtil.getUserName(vo.getConverId())); 
                        l.onPushMessage(rvo, vo); }
                }
            }
        }else if(event.getType().equals(EventType.IM_CHANGE_MESSAGE)){
            // Only result codes below 2 reach the lookup, and it uses chat type 0 whatever the
            // event's chat type is.
            if(event.getResultCode()<2){//消息被修改
                MessageDAO.getMessageVO(event.getResult(),0);
            } 
        }
    }

    /**
     * Copies the list while holding its lock, so callbacks run without the lock, and a listener
     * added or removed during delivery takes effect only from the next message.
     */
    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }

    public IEIMLoginService getLoginService(){
        return loginService;
    }
    
    public IEIMConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(IEIMConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public IEIMConversationService getConversationService(){
        return conversationService;
    }

    public IEIMContactService getContactService(){
        return null;
    }

    public IEIMRoomService getRoomService(){
        return null;
    }
    
    public EIMLoginState getLoginState(){
        // Starts at 0, so a RemoteException yields disconnect. The mapping is: 2 (CONNECTED) and 3
        // (LOGGING) give logining, 0 gives disconnect, 4 gives success, and any other value, such
        // as 1, gives fail.
        int state=0;
        try {
            state = EimCloud.getImService().getProxy().getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state==CONNECTED?EIMLoginState.logining:
            state==DISCONNECT?EIMLoginState.disconnect:
                state==LOGED?EIMLoginState.success:
                    state==LOGGING?EIMLoginState.logining:EIMLoginState.fail;
    }

    /**
     * 判断账号是自动登录还是重新登录
     */
    public boolean isAutoLogin(){
        // Polls every 50 ms with no upper limit until the proxy exists, so the call can block the
        // calling thread indefinitely.
        try {
            // 首先保证Proxy已初始化
            while(EimCloud.getImService().getProxy()==null){
                ThreadUtil.delay(50);
            }
            // For auto login it waits the same way for the account, then sets up environment and
            // databases as a login success event does, and returns true. Otherwise it calls
            // getApiServer, ignores the returned value and returns false; a RemoteException also
            // returns false.
            if(EimCloud.getImService().getProxy().isAutoLogin()){
                // 确保account已初始化
                while(!EimCloud.getImService().getProxy().isAccountInited()){
                    ThreadUtil.delay(50);
                }
                EimCloudFramework.initEnvironment();
                //成功后创建数据库：可放到EIMApplication  init中;自动登录后应该从DAO获取数据
                EimCloudFramework.initDatabases();
                return true;
            }else{
                EimCloud.getImService().getProxy().getApiServer();
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
