/*
 * Pulls offline and recent conversation data from the server's REST API, parses the XML message
 * payloads it returns, and writes conversations and messages through the DAOs before signalling
 * listeners through EimCloud's event center. The main path starts in syncOfflineSummary on a new
 * thread. Each summary entry updates a conversation and then either calls a notice loader or
 * parses that entry's own message list. The method then posts unread counts and chains into
 * syncRecentConversations, which merges the latest sessions. loadOfflineMessages separately
 * fetches one page for a single conversation. The UserConfig key "lastUmid" acts as a shared
 * cursor, and a trailing space on a conversation's preview marks a mention of the current user.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.UnReadEvent;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.UmidUtil;
import com.garvabex.eim.framework.util.UserConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateful singleton. The synchronized methods and the synchronized block in
 * syncRecentConversations all lock this instance. The notice loaders that run inline on the
 * summary thread therefore hold that lock while they write.
 */
public class OfflineMessageManager {
	private static OfflineMessageManager instance;
	
	public HashMap<String, Boolean> conversationFlags = new HashMap<String, Boolean>();
	
	/**
	 * Creates the instance lazily on the first call and returns the same object on later calls.
	 */
	public static OfflineMessageManager getInstance() {
		if (instance == null) {
			instance = new OfflineMessageManager();
		}
		return instance;
	}
	
/**
 * Maps the server's type string to a ConversationType ordinal stored on vo. For example, "group"
 * stores GROUP_CHAT.ordinal(). Any other value, including null or "notice", leaves the current
 * type as it was.
 */
private void applyConversationType (ConversationVO vo, String appType) {
		
	    if("chat".equals(appType)) {
	        vo.setConverType(ConversationType.CHAT.ordinal());
	        
	    } else if("muc".equals(appType)) {
	        vo.setConverType(ConversationType.MUC_CHAT.ordinal());
	    } else if("group".equals(appType)) {
	        vo.setConverType(ConversationType.GROUP_CHAT.ordinal());
	    } else if("pubservice".equals(appType)) {
	        vo.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
	    }
	}


	/**
	 * Merges the server's most recent sessions (num=20) into local conversations on a named
	 * background thread, then posts IM_RECEIVED_OFFLINESUMMARY. syncOfflineSummary calls it after
	 * both success and failure, so it runs after each summary pass.
	 */
	public void syncRecentConversations() {
		ThreadUtil.runOnThread(
				"OfflineMessageManager-syncRecentConversations",
				new Runnable() {

					@Override
					public void run() {
						try {
							String url = EimCloud
									.getRequestUrl("/api/dialog/recent_session?num=20");
							// If the server returns a non-zero state, the run ends without posting
							// anything. The summary event below is sent only on state 0 or from
							// the catch block.
							String result = RestRequest.get(url);
							JSONObject retObject = new JSONObject(result);
							int state = retObject.getInt("state");
							if (state == 0) {
								if (retObject.has("data")) {
									JSONArray data = (JSONArray) retObject
											.get("data");
									// Holds the manager's monitor for the whole merge. This is the
									// same lock the synchronized methods take, so the merge waits
									// while loadOfflineNoticeMessages or loadAppNoticeMessages are
									// writing on the summary thread.
									synchronized (OfflineMessageManager.this) {
										for (int i = 0; i < data.length(); i++) {
											JSONObject obj = data
													.getJSONObject(i);
											// The session id is used directly as the local
											// conversation id. With no local row, a new
											// conversation is built from the session; otherwise
											// the stored one is merged.
											String convId = obj.getString("id");
											ConversationVO conversation = ConversationDAO
													.getConversationById(convId);
											if (conversation == null) {
												// Recent sessions carry no unread count, so a new
												// row starts at zero unread and visible. Unread
												// counts are only added by syncOfflineSummary.
												ConversationVO conversation1 = new ConversationVO();
												conversation1
														.setConverId(convId);
												conversation1
														.setUnreadMsgCount(0);
												conversation1.setmIsShow(ConversationVO.CONVER_IS_SHOW);
												MsgType msgType;
												// Any exception while reading or mapping extype
												// makes the preview type fall back to TEXT.
												try {
													msgType = MsgType
															.getMsgType(obj
																	.getString("extype"));
												} catch (Exception e) {
													msgType = MsgType.TEXT;
												}
												conversation1
														.setLastMsgType(msgType);
												long lastTime = obj
														.getLong("create_date");
												conversation1
														.setLastModifyTime(lastTime);
												conversation1
														.setLastMsgState(5);
												applyConversationType(
														conversation1, obj.getString("type"));
												// The display name is computed from the object after
												// its type has been applied. A usable subject
												// further down replaces it.
												conversation1
														.setDisplayUserName(ConversationUtil
																.getDisplayName(conversation1));
												// For text previews, a trailing space on the current
												// preview is carried onto the new body, because that
												// space marks a mention of the current user. For
												// example, a stored "hi " with body "ok" becomes "ok
												// ".
												if(msgType == MsgType.TEXT) {
											         if (obj.has("body")) {
													        String lastContent = conversation1.getLastMsgContent();
										                    String strEnd = " ";
													        String newBody = obj.getString("body");
										                    if(lastContent.endsWith(strEnd)) {
										                        newBody = newBody + strEnd;
										                    }
													        conversation1.setLastMsgContent(newBody);
												         }
                                                }else {
                                                    // Non-text types take the body exactly as sent.
                                                    if (obj.has("body")) {
                                                        conversation1.setLastMsgContent(obj
                                                                .getString("body"));
                                                    }
                                                }
												// A subject replaces the display name only when it
												// has non-blank text and is not the literal string
												// "null".
												if (obj.has("subject")) {
													String subject = obj
															.getString("subject");
													if (subject != null
															&& subject.trim()
																	.length() > 0
															&& !"null"
																	.equals(subject)) {
														conversation1
																.setDisplayUserName(subject);
													}
												}
												// Read and send receipt fields are kept only for
												// one-to-one chats. Times arrive as epoch
												// milliseconds and are stored as "yyyy-MM-dd HH:mm"
												// in the device's default time zone; for example, 0
												// formats as "1970-01-01 00:00" in UTC.
												if(conversation1.getConverType() == ConversationType.CHAT.ordinal()) {
	                                                    if (obj.has("lastSendUmid")) {
	                                                        conversation1.setLastSendUimd(obj.getString("lastSendUmid"));
	                                                    }
	                                                    if (obj.has("lastSendTime")) {
	                                                        
	                                                        long lastSendDate =  obj.getLong("lastSendTime");
	                                                        Date date = new Date();
	                                                        date.setTime(lastSendDate);
	                                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	                                                        String time = format.format(date);
	                                                        conversation1.setLastSendTime(time);
	                                                    }
	                                                    if (obj.has("lastReadUmid")) {
	                                                        conversation1.setLastReadUmid(obj.getString("lastReadUmid"));
	                                                    }
	                                                    if (obj.has("lastReadTime")) {
	                                                        long lastReadDate =  obj.getLong("lastReadTime");
                                                            Date date = new Date();
                                                            date.setTime(lastReadDate);
                                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                            String time = format.format(date);
	                                                        conversation1.setLastReadTime(time);
	                                                    }
	                                            }
												// A result other than 1 from createConversation is
												// only logged, and the loop continues with the next
												// session.
												int k = ConversationDAO
														.createConversation(conversation1);
												if (k != 1) {
													Log.e("TAG",
															"create conversation error");
												}

											} else {
												// The same fallback to TEXT applies when merging
												// into an existing conversation.
												MsgType msgType;
												try {
													msgType = MsgType
															.getMsgType(obj
																	.getString("extype"));
												} catch (Exception e) {
													msgType = MsgType.TEXT;
												}
												long lastTime = obj
														.getLong("create_date");
												long lastTimeLocal = conversation
														.getLastModifyTime();
												// Applies when the server entry is older than the
												// local row and the conversation is shown. Time,
												// state and type stay local. A text body replaces
												// the preview only if the stored preview ends in the
												// mention space, and then the space is re-added. For
												// example, a stored "old " with body "new" becomes
												// "new ", while a stored "old" is left alone.
												if (lastTime < lastTimeLocal
														&& conversation
																.getmIsShow() >= 1) {
													if(msgType == MsgType.TEXT) {
		                                                 if (obj.has("body")) {
		                                                        String lastContent = conversation.getLastMsgContent();
                                                                String strEnd = " ";
                                                                String newBody = obj.getString("body");
		                                                        if(lastContent.endsWith(strEnd)) {
		                                                            newBody = newBody + strEnd;
		                                                            conversation.setLastMsgContent(newBody);
		                                                        }  
		                                                 }
													} 
													
												} else {
													conversation.setLastModifyTime(lastTime);
													conversation
															.setLastMsgState(5);
													conversation.setLastMsgType(msgType);
													if(msgType == MsgType.TEXT) {
		                                                if (obj.has("body")) {
		                                                        String lastContent = conversation.getLastMsgContent();
		                                                        String strEnd = " ";
		                                                        String newBody = obj.getString("body");
		                                                        if(lastContent.endsWith(strEnd)) {
		                                                            newBody = newBody + strEnd;
		                                                        }
		                                                        conversation.setLastMsgContent(newBody);
		                                                }
													}else if(msgType != MsgType.MESSAGE_REVOKE){
														if (obj.has("body")) {
															conversation.setLastMsgContent(obj
																	.getString("body"));
														}
													}
												}
												if (obj.has("subject")) {
													String subject = obj
															.getString("subject");
													if (subject != null
															&& subject.trim()
																	.length() > 0
															&& !"null"
																	.equals(subject)) {
														conversation
																.setDisplayUserName(subject);
													}
												}
	                                            // For one-to-one chats, the receipt fields are
	                                            // written through updateConversationByBack first.
	                                            // The full row is then written again by
	                                            // updateConversation below.
	                                            if(conversation.getConverType() == ConversationType.CHAT.ordinal()) {
	                                                if (obj.has("lastSendUmid")) {
	                                                    conversation.setLastSendUimd(obj.getString("lastSendUmid"));
	                                                }
	                                                if (obj.has("lastSendTime")) {
	                                                    
	                                                    long lastSendDate =  obj.getLong("lastSendTime");
	                                                    Date date = new Date();
	                                                    date.setTime(lastSendDate);
	                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	                                                    String time = format.format(date);
	                                                    conversation.setLastSendTime(time);
	                                                }
	                                                if (obj.has("lastReadUmid")) {
	                                                    conversation.setLastReadUmid(obj.getString("lastReadUmid"));
	                                                }
	                                                if (obj.has("lastReadTime")) {
	                                                    long lastReadDate =  obj.getLong("lastReadTime");
	                                                    Date date = new Date();
	                                                    date.setTime(lastReadDate);
	                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	                                                    String time = format.format(date);
	                                                    conversation.setLastReadTime(time);
	                                                }
	                                                ConversationDAO.updateConversationByBack(conversation);
	                                            }
												

												// Group chats are made visible even if they were
												// hidden locally, before the final write.
												if (conversation
														.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
													conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
												}
												ConversationDAO
														.updateConversation(conversation);
											}
										}
									}
								}
								ImEvent event = new ImEvent(
										EventType.IM_RECEIVED_OFFLINESUMMARY);
								EimCloud.getEventCenter().sendEvent(event);
							}

						} catch (Exception e) {
							e.printStackTrace();
							ImEvent event = new ImEvent(
									EventType.IM_RECEIVED_OFFLINESUMMARY);
							EimCloud.getEventCenter().sendEvent(event);
						}
					}
				});

	}

	/**
	 * Fetches everything that arrived since the stored umid cursor, on a new thread. The
	 * synchronized modifier covers only starting the thread. The work itself runs without the
	 * lock, except inside the synchronized notice loaders it calls.
	 */
	public synchronized void syncOfflineSummary() {

		new Thread() {
			@Override
			public void run() {
				try {
					// The cursor is the stored "lastUmid", or the newest local message's umid when
					// nothing is stored. If both are null, the request is sent with an empty umid.
					String umid = "";
					String lastUmid = UserConfig.getString("lastUmid",
							MessageDAO.getLastOneMessage());
					if (lastUmid != null) {
                        umid = lastUmid;
					}
					String url = EimCloud
							.getRequestUrl("/api/offline/get_offline_summary?umid="
									+ umid);
					String result = RestRequest.get(url);
					JSONObject retObject = new JSONObject(result);
					int state = retObject.getInt("state");
					if (state == 0) {
						if (retObject.has("data")) {
							JSONObject data = (JSONObject) retObject.get("data");
							if (data.has("umid")
									&& data.has("lstOfflineSummaryBean")) {
								// The cursor only moves forward: the server's umid is stored when
								// nothing was stored or when it parses to a larger number. For
								// example, stored 100 and server 120 stores 120, while server 90
								// keeps 100. The notice loaders receive this updated value;
								// revokeOfflineMessage later gets the original request umid.
								if (lastUmid == null
										|| UmidUtil.parseLong(data
												.getString("umid")) > UmidUtil
												.parseLong(lastUmid)) {
									lastUmid = data.getString("umid");
									UserConfig.setString("lastUmid", lastUmid);
								}
								JSONArray dataArray = (JSONArray) data
										.get("lstOfflineSummaryBean");
								int converSize = dataArray.length();
								// Each summary entry describes one conversation with a count num.
								// appType routes it to group notices, app notices, friend notices
								// or an ordinary conversation.
								for (int i = 0; i < converSize; i++) {
									JSONObject object = dataArray
											.getJSONObject(i);
									String appType = object
											.getString("appType");
									long lastTime = object.getLong("lastTime");
									// For "notice" entries, only GROUP_NOTICE is processed; other
									// notice message types are passed over.
									if ("notice".equals(appType)) {
										MsgType msgType = MsgType
												.getMsgType(object
														.getString("messageType"));
										if (msgType
												.equals(MsgType.GROUP_NOTICE)) {
											// One shared group-notice conversation collects every
											// group notice. It is created on first use with a
											// random dashed UUID as its id, and its unread count
											// grows by num on each summary that reports group
											// notices.
											ConversationVO converVO = ConversationDAO
													.getConversationByGroupNotice();
											int unReadCount = object
													.getInt("num");
											if (converVO == null) {
												converVO = new ConversationVO();
												String converId = UUID
														.randomUUID()
														.toString();
												converVO.setConverId(converId);
												converVO.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
												converVO.setDisplayUserName("群通知");
												converVO
														.setUnreadMsgCount(unReadCount);
												converVO
														.setLastMsgType(MsgType.GROUP_NOTICE);
												converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
												converVO.setLastUmid(object
														.getString("umid"));
												ConversationDAO
														.createConversation(converVO);

											} else {
												String converId = converVO
														.getConverId();
												converVO
														.setUnreadMsgCount(converVO
																.getUnreadMsgCount()
																+ unReadCount);
												converVO.setLastUmid(object
														.getString("umid"));
												ConversationDAO
														.updateConversation(converVO);
											}
											// num is passed as the page size, so as many notices
											// are fetched as the summary counts. parseGroupNotice
											// then sets the preview text and time.
											loadOfflineNoticeMessages(lastUmid,
													unReadCount);
										}

									} else if ("appnotice".equals(appType)) {
										// Follows the same pattern for the app-notice
										// conversation. Here the UUID has its dashes removed, and
										// the preview time comes from the summary's lastTime.
										ConversationVO converVO = ConversationDAO
												.getAppSystemMsgConversation();
										int unReadCount = object
												.getInt("num");
										String converId;
										if (converVO == null) {
											converVO = new ConversationVO();
											converId = UUID.randomUUID().toString().replace("-","");
											converVO.setConverId(converId);
											converVO.setConverType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
											converVO.setDisplayUserName("应用通知");
											converVO.setLastModifyTime(lastTime);
											converVO.setUnreadMsgCount(unReadCount);
											converVO.setLastMsgType(MsgType.APP_NOTICE);
											converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
											ConversationDAO
													.createConversation(converVO);
										} else {
											converId = converVO.getConverId();
											converVO.setUnreadMsgCount(converVO.getUnreadMsgCount() + unReadCount);
											converVO.setLastUmid(object.getString("umid"));
											converVO.setLastModifyTime(lastTime);
											converVO.setLastUmid(object.getString("umid"));
											ConversationDAO.updateConversation(converVO);
										}
										// converId is passed so every fetched app notice is filed
										// under this conversation.
										loadAppNoticeMessages(lastUmid,
												unReadCount, converId);

									}else if ("friendnotice".equals(appType)) {
                                        // Friend notices get their own conversation, created or
                                        // incremented the same way as app notices.
                                        ConversationVO converVO = ConversationDAO
                                                .getFriendSystemMsgConversation();
                                        int unReadCount = object
                                                .getInt("num");
                                        String converId;
                                        if (converVO == null) {
                                            converVO = new ConversationVO();
                                            converId = UUID.randomUUID().toString().replace("-","");
                                            converVO.setConverId(converId);
                                            converVO.setConverType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
                                            converVO.setDisplayUserName("新的好友");
                                            converVO.setLastModifyTime(lastTime);
                                            converVO.setUnreadMsgCount(unReadCount);
                                            converVO.setLastMsgType(MsgType.FRIEND_NOTICE);
                                            converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            ConversationDAO
                                                    .createConversation(converVO);
                                        } else {
                                            converId = converVO.getConverId();
                                            converVO.setUnreadMsgCount(converVO.getUnreadMsgCount() + unReadCount);
                                            converVO.setLastUmid(object.getString("umid"));
                                            converVO.setLastModifyTime(lastTime);
                                            ConversationDAO.updateConversation(converVO);
                                        }
                                        // parseFriendNotice looks up the friend conversation again
                                        // by itself, so only the cursor and count matter here.
                                        loadFriendNoticeMessages(lastUmid,unReadCount, converId);
                                    }else {
										// Any other appType is an ordinary conversation keyed by
										// jid. Its umid is kept to check later whether a revoked
										// message was this conversation's last one.
										String convId = object.getString("jid");
										String conversationLastUmid = object.getString("umid");
										ConversationVO conversation = ConversationDAO
												.getConversationById(convId);
										// A new conversation starts with num as its unread count
										// and previews the summary body. For a revoke, no body is
										// set here; the preview comes from the message list below.
										if (conversation == null) {
											conversation = new ConversationVO();
											conversation.setConverId(convId);
											conversation.setUnreadMsgCount(object
													.getInt("num"));
											conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
											MsgType msgType;
											try {
												msgType = MsgType.getMsgType(object
														.getString("messageType"));
											} catch (Exception e) {
												msgType = MsgType.TEXT;
											}
											conversation.setLastMsgType(msgType);
											conversation.setLastModifyTime(lastTime);
											conversation.setLastMsgState(5);
											if(msgType == MsgType.TEXT) {
		                                            if (object.has("body")) {
		                                                String lastContent = conversation.getLastMsgContent();
		                                                String strEnd = " ";
		                                                String newBody = object.getString("body");
		                                                if(lastContent.endsWith(strEnd)) {
		                                                    newBody = newBody + strEnd;
		                                                }
		                                               conversation.setLastMsgContent(newBody);
		                                            }
											}else if(msgType != MsgType.MESSAGE_REVOKE) {
												if (object.has("body")) {
													conversation.setLastMsgContent(object.getString("body"));
												}
											}
											conversation.setLastUmid(object.getString("umid"));
											applyConversationType(conversation, object.getString("appType"));
											conversation
													.setDisplayUserName(ConversationUtil
															.getDisplayName(conversation));
                                            if (object.has("subject")) {
                                                String subject = object.getString("subject");
                                                if (subject != null
                                                        && subject.trim()
                                                                .length() > 0
                                                        && !"null"
                                                                .equals(subject)) {
                                                    conversation.setDisplayUserName(subject);
                                                }
                                            }
											int k = ConversationDAO
													.createConversation(conversation);
											if (k != 1) {
												Log.e("TAG",
														"create conversation error");
											}
										} else {
											// An existing conversation is made visible and its
											// unread count grows by num. The preview is replaced
											// only when the summary's lastTime is at least the
											// local time; for example, local 1000 with summary
											// 1000 replaces, and summary 999 does not.
											conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
											MsgType msgType;
											try {
												msgType = MsgType.getMsgType(object
														.getString("messageType"));
											} catch (Exception e) {
												msgType = MsgType.TEXT;
											}
											long lastModifyTimeLcal = conversation
													.getLastModifyTime();
											long lastModifyTimeNew = object
													.getLong("lastTime");
											if(lastModifyTimeNew >= lastModifyTimeLcal){
                                                if(msgType == MsgType.TEXT && object.has("body")) {
                                                      String lastContent = conversation.getLastMsgContent();
                                                        String strEnd = " ";
                                                        String newBody = object.getString("body");
                                                        if(lastContent.endsWith(strEnd)) {
                                                            newBody = newBody + strEnd;
                                                        }
                                                        conversation.setLastMsgContent(newBody);
                                                        
                                                }else if(msgType != MsgType.MESSAGE_REVOKE && object.has("body")) {
                                                    conversation.setLastMsgContent(object.getString("body"));
                                                }
                                                conversation.setLastMsgType(msgType);
                                                conversation.setLastModifyTime(lastModifyTimeNew);
                                                conversation.setLastMsgState(5);
											}else {
										            if(msgType == MsgType.TEXT && object.has("body")) {
                                                          String lastContent = conversation.getLastMsgContent();
                                                            String strEnd = " ";
                                                            String newBody = object.getString("body");
                                                            if(lastContent.endsWith(strEnd)) {
                                                                newBody = newBody + strEnd;
                                                                conversation.setLastMsgContent(newBody);
                                                            }
                                                    }
											}
											// The conversation's last umid takes the summary's
											// value even when its preview was kept.
											conversation.setLastUmid(object
													.getString("umid"));
											conversation
													.setUnreadMsgCount(conversation
															.getUnreadMsgCount()
															+ object.getInt("num"));
											// The type is reapplied from appType, so a stored row
											// follows whatever kind the server reports.
											applyConversationType(conversation, object.getString("appType"));
											if (object.has("subject")) {
												String subject = object.getString("subject");
												if (subject != null
														&& subject.trim().length() > 0
														&& !"null".equals(subject)) {
													conversation
															.setDisplayUserName(subject);
												}
											}
											ConversationDAO
													.updateConversation(conversation);
										}

										// lstMessage holds each offline message as a separate XML
										// string. Each is parsed in its own try, so a bad one is
										// printed and skipped without stopping the rest.
										JSONArray lstMsgs = object
												.getJSONArray("lstMessage");
										if (lstMsgs.length() > 0) {
											int m = lstMsgs.length();
											for (int l = 0; l < m; l++) {
												String msg = lstMsgs
														.getString(l);
												DocumentBuilderFactory factory = DocumentBuilderFactory
														.newInstance();
												try {
													DocumentBuilder dombuilder = factory
															.newDocumentBuilder();
													Element root = dombuilder
															.parse(toInputStream(msg))
															.getDocumentElement();
													// Messages are parsed through a live ImClient
													// connection. When getInstance returns null, none of
													// them are stored.
													ImClient client = ImClient
															.getInstance();
													if (client != null) {
														MessageVO msgVO = client
																.getConnection()
																.parseMessage(root);
														// Only a message whose stored state for its umid is
														// below 1 is rewritten and added; otherwise it is
														// skipped.
														int stats = MessageDAO.getMessageStateByUmid(msgVO.getUmid());
														if(stats < 1) {
														    // A revoke is stored as a SYSOPER line naming who
														    // revoked it. The sender id is taken by chat type
														    // and stays empty for other types. A known contact
														    // gives their name, or the self text when the id is
														    // the current user. An unknown sender gives the raw
														    // id joined by a U+2005 space.
														    if(msgVO.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
                                                                String fromId = "";
                                                                    if(msgVO.getChatType() == ConversationType.CHAT.ordinal()) {
                                                                        fromId = JidUtil.getUserName(msgVO.getFromJID());
                                                                    }else if(msgVO.getChatType() == ConversationType.GROUP_CHAT.ordinal()){
                                                                        fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                                                                    }else if(msgVO.getChatType() == ConversationType.MUC_CHAT.ordinal()){
                                                                        fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                                                                    }
                                                                    String msgContent =null;
                                                                    AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                                                    if(userVO != null) {
                                                                        if(fromId.equals(JidUtil.getUserName(EimCloud.getUserId()))) {
                                                                            msgContent = "你撤回了一条消息";
                                                                        }else {
                                                                            msgContent = userVO.getName() + "撤回了一条消息";
                                                                        }
                                                                    }else {
                                                                        String charspace = "\u2005";
                                                                        msgContent = fromId + charspace + "撤回了一条消息";
                                                                    }
                                                                    msgVO.setMsgContent(msgContent);
                                                                    msgVO.setMsgType(MsgType.getValue(MsgType.SYSOPER));
                                                                    msgVO.setMsgContent(msgContent);
                                                                    // The preview changes to the revoke text only when
                                                                    // this revoke is the conversation's last message,
                                                                    // according to the summary umid.
                                                                    if(conversationLastUmid.equals(msgVO.getUmid())) {
                                                                        ConversationDAO.updateConversationContent(msgVO.getConverId(), msgContent);
                                                                    }
                                                            }else {
                                                                // Other messages go through updateLastMessage, which
                                                                // applies the mention marker and compares umids
                                                                // against the stored cursor.
                                                                updateLastMessage(msgVO);
                                                            }
                                                            MessageDAO.addMessage(msgVO);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}
									}

								}
							}

						}
						// revokeOfflineMessage receives the umid that was sent in the request, not
						// the cursor that may have advanced above.
						ImClient client = ImClient.getInstance();
						if (client != null) {
							client.getConnection().revokeOfflineMessage(umid);
						}
						// After all entries, the summary event and unread counts are posted: all
						// conversations, public services, and the friend-notice conversation. The
						// friend count is sent only when that conversation exists.
						ImEvent event = new ImEvent(
								EventType.IM_RECEIVED_OFFLINESUMMARY);
						EimCloud.getEventCenter().sendEvent(event);
						int count = ConversationDAO.getUnreadCount();
						UnReadEvent conversationEvent = new UnReadEvent(
								EventType.UI_IM_UNREAD_NUMBER_CHANGED, count);
						EimCloud.getEventCenter().sendEvent(conversationEvent);
						int serviceCount = ConversationDAO.getPubServiceUnreadCount();
				        UnReadEvent serviceEvent = new UnReadEvent(
				                EventType.UI_FEED_UNREAD_NUMBER_CHANGED, serviceCount);
				        EimCloud.getEventCenter().sendEvent(serviceEvent);
						ConversationVO converVO = ConversationDAO
                                .getFriendSystemMsgConversation();
						if(converVO != null) {
						    int friendsCount = converVO.getUnreadMsgCount();
	                        UnReadEvent friendsEvent = new UnReadEvent(
	                                EventType.UI_FRIEND_UNREAD_NUMBER_CHANGED, friendsCount);
	                        EimCloud.getEventCenter().sendEvent(friendsEvent);
						}
						
						// Chains into syncRecentConversations, which runs on its own thread and
						// posts the summary event again when it finishes.
						syncRecentConversations();
					}
				} catch (Exception e) {
					Log.e("OfflineMessageManager", e.getMessage());
					ImEvent event = new ImEvent(
							EventType.IM_RECEIVED_OFFLINESUMMARY);
					EimCloud.getEventCenter().sendEvent(event);
					syncRecentConversations();
				}
			}
		}.start();
	}
	
	/**
	 * Wraps the string's bytes, encoded with the platform default charset, so a DocumentBuilder
	 * can parse XML held in memory.
	 */
	InputStream toInputStream(String str) {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        return stream;
    }
	
	/**
	 * Fetches one page of offline messages for a single conversation on a background thread,
	 * stores the ones not yet held locally, and posts IM_RECEIVED_OFFLINEMESSAGE for fromJID. With
	 * reload set, the first item also refreshes the conversation's preview.
	 */
	public synchronized void loadOfflineMessages(final String umid,
			final String chatType, final String fromJID, final int pageSize,
			final boolean reload) {

		ThreadUtil.runOnThread("OfflineMessageManager-getOfflineMessage",
				new Runnable() {

					@Override
					public void run() {
						try {
							// All four arguments go into the URL as given; chatType selects the
							// path segment.
							String url = EimCloud
									.getRequestUrl("/api/offline/"+chatType+"/get_offline_message?umid="+umid+"&fromJid="+fromJID+"&pageSize="+pageSize);
							String result = RestRequest.get(url);
							JSONObject retObject = new JSONObject(result);
							int state = retObject.getInt("state");
							if (state == 0) {
								if (retObject.has("data")) {
									String msgsXml = retObject.getString("data");
									DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
									try {
										DocumentBuilder dombuilder = factory.newDocumentBuilder();
										Element root = dombuilder.parse(toInputStream(msgsXml)).getDocumentElement();
										if (!"items".equals(root.getNodeName())) {
										}
											// Every child of the root element is handed to
											// parseMessage, which can return null. A null item is
											// neither stored nor used for the reload preview.
											NodeList itemsList = root .getChildNodes();
											int converSize = itemsList.getLength();
											for (int i = 0; i < converSize; i++) {
												ImClient client = ImClient
														.getInstance();
												if (client != null) {
													MessageVO vo = client
															.getConnection().parseMessage(
																	itemsList
																			.item(i));
													
													// A count of 0 means there is no local copy of this
													// umid, and that is the only case in which the
													// message is stored.
													int count = vo == null ? 0 : MessageDAO
															.getMessageUMIDCount(vo
																	.getUmid());
													if (vo != null) {
														if (count == 0) {
															// Uses the same revoke-to-SYSOPER rewrite as
															// syncOfflineSummary, so the stored row carries the
															// readable revoke text.
															if(vo.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
                                                                String fromId = "";
                                                                    if(vo.getChatType() == ConversationType.CHAT.ordinal()) {
                                                                        fromId = JidUtil.getUserName(vo.getFromJID());
                                                                    }else if(vo.getChatType() == ConversationType.GROUP_CHAT.ordinal()){
                                                                        fromId = JidUtil.getGroupUserAcount(vo.getFromJID());
                                                                    }else if(vo.getChatType() == ConversationType.MUC_CHAT.ordinal()){
                                                                        fromId = JidUtil.getGroupUserAcount(vo.getFromJID());
                                                                    }
                                                                String msgContent = null;
                                                                AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                                                if(userVO != null) {
                                                                    if(fromId.equals(JidUtil.getUserName(EimCloud.getUserId()))) {
                                                                        msgContent = "你撤回了一条消息";
                                                                    }else {
                                                                        msgContent = userVO.getName() + "撤回了一条消息";
                                                                    }
                                                                }else {
                                                                    String charspace = "\u2005";
                                                                    msgContent = fromId + charspace + "撤回了一条消息";
                                                                }
                                                                vo.setMsgContent(msgContent);
                                                                vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
                                                                vo.setMsgContent(msgContent);
															}
															MessageDAO.addMessage(vo);
														}
													}

													// On reload, only the item at index 0 is considered.
													// It updates the preview only if its create time is
													// after the conversation's; for example, 2000
													// replaces a local 1500, and 1500 does not.
													if(reload) {
														if(i ==0) {
															MessageVO lastMsg = vo;
															if(lastMsg != null) {
																ConversationVO mConversationVO = ConversationDAO.getConversationById(lastMsg.getConverId());
																if(mConversationVO !=null) {
																	long lastModifyTimeLcal = mConversationVO
																			.getLastModifyTime();
																	if(lastMsg.getCreateTime() > lastModifyTimeLcal) {
																		mConversationVO.setLastModifyTime(lastMsg.getCreateTime());
																		// A revoke reaches this branch only when it was
																		// already stored, since a new one was rewritten to
																		// SYSOPER above and falls to the else branch with
																		// its rewritten text. This path reads the sender as
																		// a group account and has no self text.
																		if(lastMsg.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
                                                                            String fromId = JidUtil.getGroupUserAcount(lastMsg.getFromJID());
                                                                            AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                                                            String charspace = "\u2005";
                                                                            String msgContent = null;
                                                                            if(userVO != null) {
                                                                                msgContent = userVO.getName() + "撤回了一条消息" ;
                                                                            }else {
                                                                                msgContent = fromId + charspace + "撤回了一条消息" ;
                                                                            }
                                                                            mConversationVO.setLastMsgContent(msgContent);
                                                                        }else {
                                                                            mConversationVO.setLastMsgContent(lastMsg.getMsgContent());
                                                                        }
																		mConversationVO
																				.setLastMsgType(MsgType.getMsgType(lastMsg
																						.getMsgType()));
																		ConversationDAO
																				.updateConversation(mConversationVO);
																	}
																}
															}

														}
													}
												}

											}
										// The event is sent only after a successful parse. A
										// result of "reload" tells listeners this page came from a
										// reload.
										ImEvent event = new ImEvent(fromJID,
		                                        fromJID);
		                                event
		                                        .setType(EventType.IM_RECEIVED_OFFLINEMESSAGE);
		                                event.setResult(reload ? "reload"
		                                        : null);
		                                EimCloud.getEventCenter().sendEvent(
		                                        event);
									} catch(Exception e) {
										e.printStackTrace();
									}

										}
							}

								
							}
							catch (Exception e) {
							// Network or JSON failures post the event with a null result. A parse
							// failure in the inner block, a non-zero state or missing data posts
							// nothing.
							e.printStackTrace();
							ImEvent event = new ImEvent(fromJID,
									fromJID);
							event
							.setType(EventType.IM_RECEIVED_OFFLINEMESSAGE);
							event.setResult(null);
							EimCloud.getEventCenter().sendEvent(
									event);

						}
					}
				});
	}

	/**
	 * Fetches up to pageSize group notices after umid and feeds each child of the items root to
	 * parseGroupNotice. It runs on the caller's thread while holding the manager's lock. It
	 * returns true when the root has at least one child, even if parseGroupNotice dropped some. It
	 * returns false for any other root, an empty list, a non-zero state or an error.
	 */
	public synchronized boolean loadOfflineNoticeMessages(final String umid,
			final int pageSize) {
		try {
			String url = EimCloud
					.getRequestUrl("/api/offline/notice/get_offline_message?umid=")+umid+"&pageSize="+pageSize;
			String result = RestRequest.get(url);
			JSONObject retObject = new JSONObject(result);
			int state = retObject.getInt("state");
			if (state == 0) {
				if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
					DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder dombuilder = domfac.newDocumentBuilder();
						Document doc = dombuilder.parse(toInputStream(msgsXml));
						Element root = doc.getDocumentElement();
						if (!("items".equals(root.getNodeName()))) {
							return false;
						}
						NodeList itemsList = root.getChildNodes();
						int converSize = itemsList.getLength();
						for (int i = 0; i < converSize; i++) {
							Node rootNode = itemsList.item(i);
							parseGroupNotice(rootNode);
						}
						if (converSize > 0) {
							return true;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			           

			}
		} catch (Exception e) {
			Log.e("OfflineMessageManager", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Same flow as loadOfflineNoticeMessages, but for friend notices, with each child passed to
	 * parseFriendNotice. It is not synchronized, so it does not take the manager's lock.
	 */
	boolean loadFriendNoticeMessages(final String umid, final int pageSize, final String converId) {
        try {
            String url = EimCloud
                    .getRequestUrl("/api/offline/friendnotice/get_offline_message?umid=")+umid+"&pageSize="+pageSize;
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            int state = retObject.getInt("state");
            if (state == 0) {
                if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory domfac = DocumentBuilderFactory
                            .newInstance();
                    try {
                        DocumentBuilder dombuilder = domfac
                                .newDocumentBuilder();
                        Document doc = dombuilder
                                .parse(toInputStream(msgsXml));
                        Element root = doc.getDocumentElement();
                        if (!("items"
                                .equals(root.getNodeName()))) {
                            return false;
                        }
                        NodeList itemsList = root
                                .getChildNodes();
                        int converSize = itemsList.getLength();
                        for (int i = 0; i < converSize; i++) {
                            Node rootNode = itemsList.item(i);
                            parseFriendNotice(rootNode);
                        }
                        if (converSize > 0) {
                            return true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            Log.e("OfflineMessageManager", e.getMessage());
        }
        return false;
    }

	/**
	 * Fetches app notices and stores each new one under converId, rebuilding its fields from the
	 * JSON in msgData2. The last item in the list also becomes the app-notice conversation's
	 * preview. The method returns false on every path, and the summary loop does not read the
	 * result.
	 */
	public synchronized boolean loadAppNoticeMessages(final String umid,
			final int pageSize, final String converId) {
		try {
			String url = EimCloud
					.getRequestUrl("/api/offline/appnotice/get_offline_message?umid=")+umid+"&pageSize="+pageSize;
			String result = RestRequest.get(url);
			JSONObject retObject = new JSONObject(result);
			int state = retObject.getInt("state");
			if (state == 0) {
				if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder dombuilder = factory.newDocumentBuilder();
                        Element root = dombuilder .parse(toInputStream(msgsXml)).getDocumentElement();
                        if (!"items".equals(root.getNodeName())) {
                        }
                            
                        NodeList itemsList = root .getChildNodes();
                        int converSize = itemsList.getLength();
                        for (int i = 0; i < converSize; i++) {
                            ImClient client = ImClient
                                    .getInstance();
                            if(client != null) {
                                // A child that parseMessage cannot turn into a message is skipped.
                                MessageVO msgVO = client.getConnection().parseMessage(itemsList.item(i));
                                if(msgVO == null) {
                                    continue;
                                }
                                int stats = MessageDAO.getMessageStateByUmid(msgVO.getUmid());
                                // Only messages whose stored state is below 1 are stored; status
                                // is reset to 0 before saving.
                                if(stats < 1) {
                                    msgVO.setStatus(0);
                                    msgVO.setConverId(converId);
                                    String appdata = msgVO.getMsgData2();
                                    String content = "";
                                    // msgData2 arrives as JSON. mediadescription becomes the text,
                                    // and the optional keys fill title, link, mode and finally
                                    // msgData2 itself. For example,
                                    // {"mediadescription":"x","parameter":"p"} leaves content "x"
                                    // and msgData2 "p". With blank data, the content stays empty
                                    // and the type is unchanged.
                                    if (StringUtils.isNotBlank(appdata)) {
                                        JSONObject object = new JSONObject(appdata);
                                        content = object.getString("mediadescription");
                                        msgVO.setChatType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
                                        msgVO.setMsgContent(content);
                                        msgVO.setMsgType(MsgType.getValue(MsgType.APP_NOTICE));
                                        if(object.has("mediatitle")) {
                                            msgVO.setName(object.getString("mediatitle"));
                                        }
                                        if(object.has("webappurl")) {
                                            msgVO.setUrl(object.getString("webappurl"));
                                        }
                                        if(object.has("webmode")) {
                                            msgVO.setMode(object.getString("webmode"));
                                        }
                                        if(object.has("parameter")) {
                                            msgVO.setMsgData2(object.getString("parameter"));
                                        }
                                        
                                    }
                                    // Only the last child sets the preview, and only if that child
                                    // was new. The text is prefixed with the app name when the
                                    // sender's user name matches a stored app, giving "Name:x".
                                    // The app-notice conversation is expected to exist, since
                                    // syncOfflineSummary creates it before calling.
                                    if(i == converSize -1) {
                                        ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation();
                                          converVO.setLastModifyTime(msgVO.getCreateTime());
                                        AppVO appVO = AppDAO.getAppVOById(JidUtil.getUserName(msgVO.getFromJID()));
                                        String strDesc = content;
                                        if(appVO != null) {
                                            strDesc = appVO.getName() + ":" +content; 
                                        } 
                                        converVO.setLastMsgContent(strDesc);
                                        ConversationDAO.updateConversation(converVO);
                                    }
                                    MessageDAO.addMessage(msgVO);
                                    
                                }
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		} catch (Exception e) {
			Log.e("OfflineMessageManager", e.getMessage());
		}
		return false;
	}

	/**
	 * Returns the first node in list whose name equals name, or null when none matches. It looks
	 * only one level deep.
	 */
	Node findChildNode(String name,NodeList list) {
		Node node = null;
		for(int i=0;i<list.getLength();i++) {
			if(name.equals(list.item(i).getNodeName())) {
				node = list.item(i);
				break;
			}
		}
		return node;
	}
	/**
	 * Turns one group-notice XML node into a GROUP_NOTICE message and refreshes the shared
	 * group-notice conversation. Join requests, refusals and invitations each produce their own
	 * text, path and audit status. Any missing required piece throws, and the catch at the end
	 * logs it and drops the notice.
	 */
	public void parseGroupNotice(Node rootNode) {
		try {
		NodeList childNodeList = rootNode.getChildNodes();
	    String strUmid = "";
	    String strRoomName = "";
   		Message msg = new Message();
   		NamedNodeMap attrs = rootNode.getAttributes();
   		if (null != attrs.getNamedItem("id")) {
   			msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
   		}
   		// The to and from attributes are required, and from is the room's JID, which is reused for
   		// the room lookup and the message url.
   		msg.setTo(attrs.getNamedItem("to").getNodeValue());
   		String fromRoomId = attrs.getNamedItem("from").getNodeValue();
   		msg.setFrom(attrs.getNamedItem("from").getNodeValue());

   		if (null != attrs.getNamedItem("fromapp")) {
   			msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
   		}
   		if (null != attrs.getNamedItem("toapp")) {
   			msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
   		}
		String avatar ="";
   		// Children are read by position: item(1) holds the umid and item(2) the content. The node
   		// must therefore have no whitespace text nodes between its elements, or these indexes
   		// shift.
   		if (null != childNodeList && childNodeList.getLength() > 2) {
   			Node umidNode = childNodeList.item(1);
   			if(umidNode !=null) {
   				strUmid = umidNode.getFirstChild().getNodeValue();
   			}
   			Node contentNode = childNodeList.item(2);
   			
   			Node node = contentNode.getChildNodes().item(0);
   			// applyFlag is the value of the content node's first attribute, whatever its name. If
   			// it contains "join", the notice is treated as a join request or refusal; otherwise it
   			// is an invitation or a refusal of one.
   			String applyFlag = contentNode.getAttributes().item(0).getNodeValue();
   			NamedNodeMap joinChild = node.getAttributes();
            String type = joinChild.getNamedItem("type").getNodeValue();
            String from = joinChild.getNamedItem("from").getNodeValue();
            String strStamp = joinChild.getNamedItem("time").getNodeValue();
            // The inner node's type, from, time and id attributes are all required. time is parsed
            // with TimeFormater.parseDateFormatG into epoch milliseconds for ordering.
            long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
            String id = joinChild.getNamedItem("id").getNodeValue();
            
            Node reasionNode = node.getChildNodes().item(0);
            String strReasion = "";
            if(reasionNode !=null && reasionNode.getFirstChild() != null) {
            	 strReasion = reasionNode.getFirstChild().getNodeValue();
            }
            
            // Children from index 3 onward are optional; subject gives a fallback room name and
            // avatar gives an image reference.
            if(childNodeList.getLength() > 3) {
            for(int i=3;i<childNodeList.getLength();i++) {
                   Node otherNode = childNodeList.item(i);
                   String nodeName = otherNode.getNodeName();
                   if("subject".equals(nodeName)) {
                       strRoomName = otherNode.getFirstChild().getNodeValue();
                   }else if("avatar".equals(nodeName)) {
                       avatar = otherNode.getFirstChild().getNodeValue();
                   }
               }
            }
            
            AddressBookVO fromUserVO = AddressBookDAO.getUser(JidUtil.getUserName(from));
            RoomVO roomVO = RoomDAO.getRoomById(fromRoomId);
            String lastMsg = "";
            String msgContent = "";
            String noticName = "";
            String strLine = "\u2005"; 
            // For join notices, an "apply" names the applicant and prefers the local RoomVO name
            // over the subject. Any other type is a refusal addressed to the current user, using
            // the subject as the room name.
            if(applyFlag.contains("join")){
                if(type.equals("apply")) {
                	lastMsg = JidUtil.getUserName(from) +  strLine + "申请加入"+(roomVO != null ? roomVO.getRoomName() : strRoomName);
                	noticName = JidUtil.getUserName(from);
                	msgContent = "申请加入"+(roomVO != null ? roomVO.getRoomName() : strRoomName); 
                }else {
                	lastMsg = JidUtil.getUserName(from) +  strLine + "拒绝你加入"+ strRoomName;
                	msgContent = "拒绝你加入"+ strRoomName;
                	noticName = strRoomName;
                }            	

            }else{
            	// Outside join notices, an invite names the subject's room. Any other type needs a
            	// local RoomVO; without one, all three texts stay empty.
            	if(type.equals("invite")) {
            	
            		lastMsg = JidUtil.getUserName(from) +  strLine+"邀请你加入"+ strRoomName;
            		msgContent = "邀请你加入"+ strRoomName;
            		noticName = strRoomName;
            	}else if(roomVO != null){
            		lastMsg =JidUtil.getUserName(from) +  strLine+ "拒绝加入"+roomVO.getRoomName();
            		msgContent = "拒绝加入"+roomVO.getRoomName();
            		noticName = roomVO.getRoomName();
            	}
            	
            }
            // Unread counts are not changed here, because syncOfflineSummary already added the
            // summary's num. An existing conversation moves its preview only for a strictly newer
            // notice; for example, time 500 over a stored 400 updates it, while 400 does not.
            ConversationVO converVO = ConversationDAO
					.getConversationByGroupNotice();
			if (converVO == null) {
				converVO = new ConversationVO();
				String converId = UUID.randomUUID().toString();
				converVO.setConverId(converId);
				converVO.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
				converVO.setDisplayUserName("群通知");
				converVO.setLastModifyTime(time);
				converVO.setUnreadMsgCount(0);
				converVO.setLastMsgType(MsgType.GROUP_NOTICE);
				converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
				converVO.setLastMsgContent(lastMsg);
				ConversationDAO.createConversation(converVO);

			} else {
				String converId = converVO.getConverId();
				long lastTime = converVO.getLastModifyTime();
				if(time > lastTime){
					converVO.setLastModifyTime(time);
					converVO.setLastMsgContent(lastMsg);
				}
				
				ConversationDAO
						.updateConversation(converVO);
			}
            
            // The stored message reuses generic fields: url holds the room JID, mimeType the
            // notice type, msgData2 the reason and md5 the notice id. converId is left empty.
            MessageVO vo = new MessageVO();
            vo.setMsgID(Packet.nextID());
            vo.setChatType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
            vo.setConverId("");
            vo.setMsgContent(msgContent);
            vo.setCreateTime(time);
            vo.setFromJID(from);
            vo.setMsgType(MsgType.getValue(MsgType.GROUP_NOTICE));
            vo.setUmid(strUmid);
            vo.setName(noticName);
            vo.setUrl(fromRoomId);
            // Path and status follow the notice kind. An apply gets the local room name (when
            // non-blank) and the undecided status. A join refusal gets the subject and the refused
            // status. An invite gets the subject and the undecided status. Anything else gets the
            // sender's contact name and the refused status.
            if(applyFlag.contains("join")){
                if(type.equals("apply")) {
                	if(roomVO != null && StringUtils.isNotBlank(roomVO.getRoomName())) {
                		vo.setPath(roomVO.getRoomName());
                	}
                	vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_UNDO);
                }else {
                	vo.setPath(strRoomName);
                	vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_REFUSE);
                }

            }else if("invite".equals(type)){
            	vo.setPath(strRoomName);
            	vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_UNDO);
            }else{
            	if(fromUserVO != null) {
            		vo.setPath(fromUserVO.getName());
            	}
            	
            	vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_REFUSE);
            }
            vo.setReceipt(0);
            vo.setFromMe(0);
            vo.setMimeType(type);
            vo.setMsgData2(strReasion);
            vo.setMd5(id);
            vo.setAvatar(avatar);
            MessageDAO.addMessage(vo);
            
   		}
   		}catch(Exception e){
			Log.e("解析群组离线消息失败", e.getMessage());
		}
	}
	
	/**
	 * Turns one friend-notice XML node into a FRIEND_NOTICE message filed under the friend-notice
	 * conversation, then advances the stored umid cursor. It uses the same positional layout as
	 * parseGroupNotice. Any missing required piece is logged and the notice is dropped.
	 */
	public void parseFriendNotice(Node rootNode) {
        try {
        NodeList childNodeList = rootNode.getChildNodes();
        String strUmid = "";
        Message msg = new Message();
        NamedNodeMap attrs = rootNode.getAttributes();
        if (null != attrs.getNamedItem("id")) {
            msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
        }
        msg.setTo(attrs.getNamedItem("to").getNodeValue());
        String fromJid = attrs.getNamedItem("from").getNodeValue();
        msg.setFrom(attrs.getNamedItem("from").getNodeValue());
        if (null != attrs.getNamedItem("fromapp")) {
            msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
        }
        if (null != attrs.getNamedItem("toapp")) {
            msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
        }
        String avatar ="";
        String phone = "";
        String name = "";
        if (null != childNodeList && childNodeList.getLength() > 2) {
            Node umidNode = childNodeList.item(1);
            if(umidNode !=null) {
                strUmid = umidNode.getFirstChild().getNodeValue();
            }
            Node contentNode = childNodeList.item(2);
            Node node = contentNode.getChildNodes().item(0);
            String reason = "";
            NamedNodeMap addChild = node.getAttributes();
            String type = addChild.getNamedItem("type").getNodeValue();
            String strTime = addChild.getNamedItem("time").getNodeValue();
            long time = TimeFormater.parseDateFormatG.parse(strTime).getTime();
            String id = addChild.getNamedItem("id").getNodeValue();
            // The reason is the text of the inner node's first child, if it has one.
            if(node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
                reason = node.getChildNodes().item(0).getTextContent();
            }
            // The phone and name elements are required, because getTextContent is called on the
            // lookup result directly; avatar is optional.
            phone = findChildNode("phone",childNodeList).getTextContent();
            name = findChildNode("name",childNodeList).getTextContent();
            if(findChildNode("avatar",childNodeList) != null) {
                avatar = findChildNode("avatar",childNodeList).getTextContent();
            }
    
            MessageVO vo = new MessageVO();
            vo.setMsgID(Packet.nextID());
            vo.setChatType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
            vo.setCreateTime(time);
            vo.setFromJID(fromJid);
            // The generated packet id is replaced by the notice's own id, so msgID ends up holding
            // the server id. Phone goes into msgData2, the reason into md5, and the avatar into
            // url.
            vo.setMsgID(id);
            vo.setMsgType(MsgType.getValue(MsgType.FRIEND_NOTICE));
            vo.setUmid(strUmid);
            vo.setName(name);
            vo.setUrl(avatar);
            vo.setReceipt(0);
            vo.setFromMe(0);
            vo.setMimeType(type);
            vo.setMsgData2(phone);
            vo.setMd5(reason);
            ConversationVO cvo = ConversationDAO.getFriendSystemMsgConversation();
            // The content text depends on whether the type is apply, agree or refuse; any other
            // type leaves the content unset.
            if("apply".equals(type)) {
                String content = name + "申请添加您为好友";
                vo.setMsgContent(content);
            }else if("agree".equals(type)) {
                String content = name + "同意了您的好友申请";
                vo.setMsgContent(content);
                // An agreement also clears the kicked flag on the friend-notice conversation.
                if(cvo != null) {
                    cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                    ConversationDAO.updateConversation(cvo);
                }
            }else if("refuse".equals(type)) {
                String content = name + "拒绝了您的好友申请";
                vo.setMsgContent(content);
            }
            if(cvo != null) {
                vo.setConverId(cvo.getConverId());
            }
            MessageDAO.addMessage(vo);
            
            // Raises the stored cursor when this notice's umid is larger, defaulting to "0". For
            // example, a stored "50" and a notice "70" stores "70".
            String lastUmid = UserConfig.getString("lastUmid", "0");
            String umid = vo.getUmid();
            if(UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                UserConfig.setString("lastUmid", umid);
            }
        }
        }catch(Exception e){
            Log.e("解析群组离线消息失败", e.getMessage());
        }
    }

	
	/**
	 * Refreshes a group or MUC conversation's preview from vo. It marks mentions of the current
	 * user with a trailing space and respects the umid cursor. A stored conversation must exist
	 * for vo's conversation id. Other conversation types are left unchanged.
	 */
	public void updateLastMessage(MessageVO vo) {
		String content = vo.getMsgContent();
		ConversationVO conversation = ConversationDAO
				.getConversationById(vo.getConverId());
		String oldContent = conversation.getLastMsgContent();
		// a trailing space marks content that mentions the current user
		String strEnd = " ";
		int converType = conversation.getConverType();
		// Only MUC and group conversations are handled. U+2005 is the separator that follows an
		// @name in mention text.
		if(converType == ConversationType.MUC_CHAT.ordinal() || converType == ConversationType.GROUP_CHAT.ordinal()) {
		String strACode = "\u2005";
		if (conversation
				.getUnreadMsgCount() > 0) {
			// With unread messages and a preview already carrying the mention space, only the
			// local content gains the space. This branch writes nothing to the conversation.
			if(oldContent.endsWith(strEnd)) {
				content = content + strEnd;
			}else if(content.contains("@") && content.contains(strACode)) {
				
				String userName = "";
				String userId = EimCloud.getUserId();
				AddressBookVO userVO = AddressBookDAO.getUser(userId);
				if(userVO != null) {
					userName = userVO.getName();
				}
				String [] strA = content.split(strACode);
				if(strA != null && strA.length > 0){
					for(String strContent : strA) {
						if(strContent.lastIndexOf("@") != -1) {
							String strName = strContent.substring(strContent.lastIndexOf("@")+1);
							if(strName.equals(userName)) {
								content = content + strEnd;
							}
						}
					}
				}

		// The preview is replaced only if vo's umid is at least the stored cursor.
		// syncOfflineSummary has already raised the cursor to the summary's umid, so older offline
		// messages keep the old preview and only pass on the mention space.
		String lastUmid = UserConfig.getString("lastUmid", "0");
		String umid = vo.getUmid();
		int msgTypeValue = vo.getMsgType();
		MsgType msgType = MsgType.getMsgType(msgTypeValue);
		if (UmidUtil.parseLong(umid) >= UmidUtil
				.parseLong(lastUmid)) {
			conversation.setLastMsgContent(content);
			conversation.setLastMsgType(msgType);
			conversation.setLastModifyTime(vo.getCreateTime());
		}else {
			String strContent = conversation.getLastMsgContent();
			if(content.endsWith(strEnd)){
				conversation.setLastMsgContent(strContent + strEnd);
			}
			else{
				conversation.setLastMsgContent(strContent);
			}
		}
		// Group notices are not written through this path; every other type stores the message
		// status as the preview state.
		if(!msgType.equals(MsgType.GROUP_NOTICE)) {
			conversation.setLastMsgState(vo.getStatus());
		    ConversationDAO.updateConversation(conversation);
		}
			}
			
	  }else if(content.contains("@") && content.contains(strACode)) {
			
		   String userName = "";
		   String userId = EimCloud.getUserId();
		   AddressBookVO userVO = AddressBookDAO.getUser(userId);
		   if(userVO != null) {
			 userName = userVO.getName();
		    }
				String [] strA = content.split(strACode);
				if(strA != null && strA.length > 0){
					for(String strContent : strA) {
						if(strContent.lastIndexOf("@") != -1) {
							String strName = strContent.substring(strContent.lastIndexOf("@")+1);
							if(strName.equals(userName)) {
								content = content + strEnd;
							}
						}
					}
				}
				
				String lastUmid = UserConfig.getString("lastUmid", "0");
				String umid = vo.getUmid();
				int msgTypeValue = vo.getMsgType();
				MsgType msgType = MsgType.getMsgType(msgTypeValue);
				if (UmidUtil.parseLong(umid) >= UmidUtil
						.parseLong(lastUmid)) {
					conversation.setLastMsgContent(content);
					conversation.setLastMsgType(msgType);
					conversation.setLastModifyTime(vo.getCreateTime());
				}else {
					// An older message keeps the stored preview but passes the mention space on to
					// it.
					String strContent = conversation.getLastMsgContent() + (content.endsWith(strEnd) ? strEnd : "");
					conversation.setLastMsgContent(strContent);
				}
				if(!msgType.equals(MsgType.GROUP_NOTICE)) {
					conversation.setLastMsgState(vo.getStatus());
				    ConversationDAO.updateConversation(conversation);
				}
			}
	    }
	}

}
