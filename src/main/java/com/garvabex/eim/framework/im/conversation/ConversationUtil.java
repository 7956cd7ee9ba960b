/*
 * Keeps the conversation list in step with incoming messages and works out the text shown for each
 * conversation. CheckConversationExists chooses a row by chat type, with one shared row each for
 * group notices, app notices and friend notices, and otherwise the row keyed by the message's
 * display JID. It then creates or updates that row through ConversationDAO, using processChatAt
 * for the preview text and getDisplayName for a new row's title. The title helpers read the
 * address book cache, room tables and public account table, and getShortcut builds notification
 * text from the message type.
 */
package com.garvabex.eim.framework.im.conversation;

import android.content.Context;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.manager.PublicAccountManager;
import com.garvabex.eim.backend.manager.RoomDataManager;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 会话工具
 */
public class ConversationUtil {

    /** 群组 */
    private static final String STR_GROUP = "群组";
    /** 讨论组 */
    private static final String STR_MUC = "讨论组";
    /** 讨论组名称 */
    private static final String STR_MUC_TITLE = "讨论组(%s人)";
    /** 服务号 */
    private static final String STR_PUBLIC_SERVICE = "服务号";
    /** 未知 */
    private static final String STR_UNKNOWN = "未知";

    /**
     * 检查会话是否存在，不存在则创建，存在则更新
     * @param msgVo 消息
     * @return boolean 会话是否已存在
     */
    public static boolean CheckConversationExists(MessageVO msgVo) {
        // True when a matching row was found and updated, false when a new row was created.
        boolean isExists;
        String converID = "";
        converID = JidUtil.getDisplayJID(msgVo.getConverId());
        // The shared group-notice row is used only when the display JID is empty; a group system
        // message with a non-empty id goes to the last branch and is stored like an ordinary
        // conversation.
        if ("".equals(converID) && msgVo.getChatType() == ConversationType.GROUP_SYSTEM_MESSAGE.ordinal()) {
            // The preview is the sender's user name, then this separator, then the content, e.g.
            // user alice and content hi give "alice", U+2005, "hi".
            String strLine = "\u2005";
            ConversationVO converVO = ConversationDAO.getConversationByGroupNotice();
            String lastStr = JidUtil.getUserName(msgVo.getFromJID()) + strLine + msgVo.getMsgContent();
            if (converVO == null) {
                converVO = new ConversationVO();
                // A new group-notice row keeps the empty id and takes the message's create time,
                // while the app and friend notice rows get generated ids and the current time.
                converVO.setConverId(converID);
                converVO.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
                converVO.setDisplayUserName("群通知");
                converVO.setLastModifyTime(msgVo.getCreateTime());
                converVO.setUnreadMsgCount(0);
                converVO.setLastMsgType(MsgType.GROUP_NOTICE);
                converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                converVO.setLastMsgContent(lastStr);
                /* 创建会话数据对象 */
                ConversationDAO.createConversation(converVO);
                isExists = false;
            } else {
                converID = converVO.getConverId();
                converVO.setLastModifyTime(msgVo.getCreateTime());
                converVO.setLastMsgContent(lastStr);
                ConversationDAO.updateConversation(converVO);
                isExists = true;
            }
        } else if (msgVo.getChatType() == ConversationType.APP_SYSTEM_MESSAGE.ordinal()) {
            AppVO appVO = AppDAO.getAppVOById(JidUtil.getUserName(msgVo.getFromJID()));
            ConversationVO converVO;
            String strDesc = msgVo.getMsgContent();
            if (appVO != null) {
                // The app name is prefixed only when the sending app is found in AppDAO; otherwise
                // the raw content is shown.
                strDesc = appVO.getName() + ":" + msgVo.getMsgContent();
            }
            converVO = ConversationDAO.getAppSystemMsgConversation();
            if (converVO == null) {
                converVO = new ConversationVO();
                // A random UUID with its dashes removed, giving a 32 hex character id for the
                // single app-notice row.
                String appConverId = UUID.randomUUID().toString().replace("-", "");
                converVO.setConverId(appConverId);
                converVO.setConverType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
                converVO.setDisplayUserName("应用通知");
                converVO.setLastModifyTime(System.currentTimeMillis());
                converVO.setUnreadMsgCount(0);
                converVO.setLastMsgType(MsgType.APP_NOTICE);
                converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                converVO.setLastMsgContent(strDesc);
                /* 创建会话数据对象 */
                ConversationDAO.createConversation(converVO);
                isExists = false;
            } else {
                converID = converVO.getConverId();
                converVO.setLastMsgContent(strDesc);
                converVO.setLastModifyTime(System.currentTimeMillis());
                ConversationDAO.updateConversation(converVO);
                isExists = true;
            }
        } else if (msgVo.getChatType() == ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal()) {
            ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
            if (converVO == null) {
                converVO = new ConversationVO();
                // Same id scheme as the app-notice row; the friend-notice row is found later
                // through getFriendSystemMsgConversation, not by this id.
                String appConverId = UUID.randomUUID().toString().replace("-", "");
                converVO.setConverId(appConverId);
                converVO.setConverType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
                converVO.setDisplayUserName("新的好友");
                converVO.setLastModifyTime(System.currentTimeMillis());
                converVO.setUnreadMsgCount(0);
                converVO.setLastMsgType(MsgType.FRIEND_NOTICE);
                converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                converVO.setLastMsgContent(msgVo.getMsgContent());
                /* 创建会话数据对象 */
                ConversationDAO.createConversation(converVO);
                isExists = false;
            } else {
                converID = converVO.getConverId();
                converVO.setLastMsgContent(msgVo.getMsgContent());
                converVO.setLastModifyTime(System.currentTimeMillis());
                ConversationDAO.updateConversation(converVO);
                isExists = true;
            }
        } else {
            // Ordinary conversations are keyed by the display form of the message's conversation
            // id.
            ConversationVO vo = ConversationDAO.getConversationById(converID);
            if (vo == null) {
                vo = new ConversationVO();
                vo.setConverId(converID);
                vo.setConverType(msgVo.getChatType());
                // getDisplayName also sets the name on vo and calls
                // ConversationDAO.updateConversation for it, so that call runs here before
                // createConversation.
                vo.setDisplayUserName(getDisplayName(vo));
                vo.setUnreadMsgCount(0);
                vo.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                vo.setLastMsgType(MsgType.getMsgType(msgVo.getMsgType()));
                vo.setLastModifyTime(System.currentTimeMillis());
                // A new row takes the message's status, while the update branch below always
                // resets the state to 0.
                vo.setLastMsgState(msgVo.getStatus());

                // Only outgoing one-to-one messages (isComMsg false) record the last sent umid and
                // a send time formatted to the minute.
                if (msgVo.getChatType() == ConversationType.CHAT.ordinal() && !msgVo.isComMsg()) {
                    vo.setLastSendUimd(msgVo.getUmid());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time = sdf.format(msgVo.getCreateTime());
                    vo.setLastSendTime(time);
                }
                // Must follow setConverType, since processChatAt decides from the conversation
                // type whether to look for mentions.
                processChatAt(msgVo, vo);
                /* 创建会话数据对象 */
                if (ConversationDAO.createConversation(vo) == 0) {
                    Log.e("ConversationUtil", "create conversation error");
                }
                isExists = false;
            } else {
                vo.setLastModifyTime(System.currentTimeMillis());
                // Updated rows always get state 0, whatever the incoming message's status.
                vo.setLastMsgState(0);
                vo.setLastMsgType(MsgType.getMsgType(msgVo.getMsgType()));
                vo.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                if (msgVo.getChatType() == ConversationType.CHAT.ordinal() && !msgVo.isComMsg()) {
                    vo.setLastSendUimd(msgVo.getUmid());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time = sdf.format(msgVo.getCreateTime());
                    vo.setLastSendTime(time);
                }
                processChatAt(msgVo, vo);
                ConversationDAO.updateConversation(vo);
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * 处理@
     * 
     * @param msgVo 消息
     * @param conversation conversation
     */
    private static void processChatAt(MessageVO msgVo, ConversationVO conversation) {
        // For room conversations a mention of the current user is marked by appending a space to
        // the stored preview, and a preview that already ends in a space carries that mark forward
        // while messages stay unread.
        String content = msgVo.getMsgContent();
        String oldContent = conversation.getLastMsgContent();
        int converType = conversation.getConverType();
        if (converType == ConversationType.MUC_CHAT.ordinal() || converType == ConversationType.GROUP_CHAT.ordinal()) {
            String strACode = "\u2005"; // @名称后的分隔符
            String strEnd = " ";
            if (conversation.getUnreadMsgCount() > 0) {
                // With unread messages and an earlier mark, the new preview is marked whatever its
                // content.
                if (oldContent.endsWith(strEnd)) {
                    content = content + strEnd;
                } else if (content.contains("@") && content.contains(strACode)) {
                    // 拆分内容 看是否有@
                    String userName = "";
                    // While unread messages exist a mention matches either the user's name or
                    // account id; the branch below, with no unread messages, matches the name
                    // only.
                    String userAccount = EimCloud.getUserId();
                    String userId = userAccount;
                    AddressBookVO userVO = AddressBookDAO.getUser(userAccount);
                    if (userVO != null) {
                        userName = userVO.getName();
                    }
                    // 要@的人的名称集合
                    String[] strA = content.split(strACode);
                    String strName = "";
                    if (strA != null && strA.length > 0) {
                        for (String strContent : strA) {
                            if (strContent.lastIndexOf("@") != -1) {
                                strName = strContent.substring(strContent.lastIndexOf("@") + 1);
                                if (strName.equals(userName) || strName.equals(userId)) {
                                    content = content + strEnd;
                                }
                            }
                        }
                    }

                }
            } else {
                if (content.contains("@") && content.contains(strACode)) {
                    // 拆分内容 看是否有@
                    String userName = "";
                    String userAccount = EimCloud.getUserId();
                    AddressBookVO userVO = AddressBookDAO.getUser(userAccount);
                    if (userVO != null) {
                        userName = userVO.getName();
                    }
                    // 要@的人的名称集合
                    String[] strA = content.split(strACode);
                    String strName = "";
                    if (strA != null && strA.length > 0) {
                        for (String strContent : strA) {
                            if (strContent.lastIndexOf("@") != -1) {
                                strName = strContent.substring(strContent.lastIndexOf("@") + 1);
                                if (strName.equals(userName)) {
                                    content = content + strEnd;
                                }
                            }
                        }
                    }
                }
            }
            // Non-room conversations fall to the else branch and store the content unchanged.
            conversation.setLastMsgContent(content);
        } else {
            conversation.setLastMsgContent(content);
        }
    }

    /**
     * 获取显示的名称
     * 
     * @param conversation 会话
     * @return String
     */
    public static String getDisplayName(ConversationVO conversation) {
        String name = "";

        // 如果是单聊类型
        if (conversation.getConverType() == ConversationType.CHAT.ordinal()) {
            // 显示对方姓名
            String account = JidUtil.getUserName(conversation.getConverId());
            // A found contact's name is written back and returned at once; otherwise "未知" is saved
            // by the write at the end of the method.
            AddressBookVO vo = AddressBookCache.getVO(account);
            if (vo != null) {
                conversation.setDisplayUserName(vo.getName());
                ConversationDAO.updateConversation(conversation);
                name = vo.getName();
                return name;
            } else {
                name = STR_UNKNOWN; // 未知
            }
        }

        // 如果是多人聊天室的类型，显示聊天室的名称
        else if (conversation.getConverType() == ConversationType.MUC_CHAT.ordinal()) {
            // A room name is used only when it is non-empty; otherwise the title is built from the
            // member list.
            RoomVO roomVO = RoomDAO.getRoomById(conversation.getConverId());
            if (roomVO != null && roomVO.getRoomName().length() > 0) {
                conversation.setDisplayUserName(roomVO.getRoomName());
                ConversationDAO.updateConversation(conversation);
                name = roomVO.getRoomName();
                return name;
            } else {
                // 根据聊天室id 获取聊天室用户信息，拼接聊天室名称
                ArrayList<RoomUserVO> userList = RoomUserDAO.getRoomUserList(conversation.getConverId());
                // 为空是默认讨论组名称，不为空拼装名称
                if (userList == null || userList.size() == 0) {
                    name = STR_MUC;

                    conversation.setDisplayUserName(name);
                    ConversationDAO.updateConversation(conversation);

                    return name;
                } else {
                    // Up to three member names are joined with "、", e.g. members A, B, C, D give
                    // "A、B、C、" before the trailing mark is cut.
                    int counter = 0;
                    for (RoomUserVO roomUser : userList) {
                        if (counter < 3) {
                            String account = JidUtil.getUserName(roomUser.getUserId());
                            String meaccount = EimCloud.getUserId();
                            // && binds before ||, so a member is skipped when it is the current
                            // user in a room of more than three, or when the room has just one
                            // member; a one-member room therefore gets the default "讨论组".
                            if (account.equals(meaccount) && userList.size() > 3 || userList.size() == 1) {
                                continue;
                            }
                            AddressBookVO avo = AddressBookCache.getVO(roomUser.getUserId());
                            String pname;
                            if (avo != null) {
                                pname = avo.getName();
                            } else {
                                pname = STR_UNKNOWN;
                            }
                            name += pname + "、";
                            counter += 1;
                        } else {
                            break;
                        }
                    }

                    // 去掉末尾的分隔符
                    if (name != null && name.length() > 0) {
                        // Cuts the last "、", e.g. "A、B、" becomes "A、B"; a non-empty name then
                        // reaches the write at the end of the method.
                        name = name.substring(0, name.length() - 1);
                    } else {
                        name = "";
                    }

                    // 为空是默认讨论组名称，不为空拼装名称
                    if (name.length() == 0) {
                        name = STR_MUC;

                        conversation.setDisplayUserName(name);
                        ConversationDAO.updateConversation(conversation);

                        return name;
                    }
                }
            }
        }
        // 群组类型会话标题
        else if (conversation.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
            // A group without a stored name triggers a room refresh and list reload, then falls
            // through and saves an empty name for now.
            RoomVO roomVO = RoomDAO.getRoomById(conversation.getConverId());
            if (roomVO != null && roomVO.getRoomName().length() > 0) {
                conversation.setDisplayUserName(roomVO.getRoomName());
                ConversationDAO.updateConversation(conversation);
                name = roomVO.getRoomName();
                return name;
            } else {
                // 刷新群组信息并重新加载群组列表
                RoomDataManager.getInstance().refreshRoomInfo(conversation.getConverId(), 0);
                RoomDataManager.getInstance().loadRoomList(false);
            }
        }
        // 服务号会话标题
        else if (conversation.getConverType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
            // A missing public account triggers a fetch and returns "服务号" without saving it to the
            // row.
            PublicAccountVO vo = PublicAccountDAO.getPubAccountDetailByID(conversation.getConverId());
            if (vo != null && vo.getServiceName().length() > 0) {
                conversation.setDisplayUserName(vo.getServiceName());
                ConversationDAO.updateConversation(conversation);
                name = vo.getServiceName();
                return name;
            } else {
                // 通知更新
                PublicAccountManager.getInstance().fetchAccountInfo(conversation.getConverId());
                return STR_PUBLIC_SERVICE; // "服务号";
            }
        }
        // Reached for unknown contacts, built room names, unnamed groups and any other
        // conversation type, which keeps an empty name.
        conversation.setDisplayUserName(name);
        ConversationDAO.updateConversation(conversation);

        return name;
    }

    /**
     * 接收消息时获取会话名称
     * @param vo 信息
     * @param jid jid
     * @return String
     */
    public static String getNotifyConversationName(ConversationVO vo, String jid) {
        String displayName = null;

        // One-to-one chats look up the sender JID in the address book cache; a miss leaves the
        // name null for the fallback below.
        if (vo.getConverType() == ConversationType.CHAT.ordinal()) {
            AddressBookVO userVO = AddressBookCache.getVO(jid);
            if (userVO != null) {
                displayName = userVO.getName();
            }
        } else if (vo.getConverType() == ConversationType.MUC_CHAT.ordinal()) {
            displayName = vo.getDisplayUserName();
            if (displayName == null || "".equals(displayName.trim())) {
                displayName = STR_MUC; // "讨论组";
            }
        } else if (vo.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
            displayName = vo.getDisplayUserName();
            if (displayName == null || "".equals(displayName.trim())) {
                displayName = STR_GROUP;
            }
        } else if (vo.getConverType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
            // Public service titles may be null here, which also falls back to the JID's user
            // name.
            displayName = vo.getDisplayUserName();
        }

        // The fallback for any type not matched above, and for a null name, is the user part of
        // the given JID.
        if (displayName == null) {
            displayName = JidUtil.getUserName(jid);
        }

        return displayName;
    }

    /**
     * 讨论组会话标题
     * 
     * @param conversation conversation
     * @return String
     */
    public static String getMucChatTitleName(ConversationVO conversation) {
        String Name;

        // 如果是多人聊天室的类型，显示聊天室的名称
        if (conversation.getConverType() == ConversationType.MUC_CHAT.ordinal()) {
            RoomVO roomVO = RoomDAO.getRoomById(conversation.getConverId());
            // Order of choice: a non-empty room name, then "讨论组" when the member count is below 1,
            // else the count in the title, e.g. 4 gives "讨论组(4人)".
            int userList = RoomUserDAO.getRoomCount(conversation.getConverId());
            if (roomVO != null && roomVO.getRoomName().length() > 0) {
                Name = roomVO.getRoomName();
            } else if (userList < 1) {
                Name = STR_MUC; // "讨论组";
            } else {
                Name = String.format(STR_MUC_TITLE, userList); // "讨论组(N人)";
            }
        }
        // 其他情况，显示会话的名称
        else {
            // Other conversation types return the stored display name as is, which may be null.
            Name = conversation.getDisplayUserName();
        }

        return Name;
    }

    /**
     * 获取通知栏上显示的文本内容
     * 
     * @param vo 消息
     * @return String
     */
    public static String getShortcut(MessageVO vo) {
        String shortcut = "";
        // The context is used only to look up string resources for non-text message types.
        Context context = EimCloud.getContext();
        MsgType type = MsgType.getMsgType(vo.getMsgType());
        if (type.equals(MsgType.TEXT)) {
            shortcut = vo.getMsgContent();
            // Text longer than 16 characters is cut to its first 16 plus "...", e.g. 20 characters
            // become 16 followed by "...".
            if (shortcut.length() > 16) {
                shortcut = shortcut.substring(0, 16) + "...";
            }
        } else if (type.equals(MsgType.PICTURE)) {
            shortcut = context.getString(R.string.notification_picture);
        } else if (type.equals(MsgType.VOICE)) {
            shortcut = context.getString(R.string.notification_audio);
        } else if (type.equals(MsgType.VEDIO)) {
            shortcut = context.getString(R.string.notification_vedio);
        } else if (type.equals(MsgType.ADDRESS)) {
            shortcut = context.getString(R.string.notification_location);
        } else if (type.equals(MsgType.SINGLEGRAPHIC)) {
            shortcut = context.getString(R.string.notification_graphic);
        } else if (MsgType.FEED.equals(type)) {
            shortcut = context.getString(R.string.notification_app);
        } else if (MsgType.FILE.equals(type)) {
            shortcut = context.getString(R.string.notification_file);
        } else if (MsgType.MESSAGE_REVOKE.equals(type)) {
            // Revoke notices show their content in full; any type not listed above gives an empty
            // string.
            shortcut = vo.getMsgContent();
        }
        return shortcut;
    }
}
