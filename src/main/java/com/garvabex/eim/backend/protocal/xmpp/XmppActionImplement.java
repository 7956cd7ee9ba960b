/*
 * Turns the app's IM actions into XMPP messages, presences and IQ requests, sends them through a
 * protocol adapter, and reports results back through that adapter's listener. The adapter starts
 * as null, so setProtocalAdaptee must be called before any other method, because every send goes
 * through it. The enterXxxConversation methods set the shared chatType field, which most send and
 * stanza methods then stamp onto outgoing messages. The recept field is a read-receipt flag that
 * applies to one text message and is cleared after it is sent. Picture, voice and video sends
 * first notify the listener, then upload the file on a background thread, and send the stanza only
 * once the upload returns a file id.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.backend.biz.FreeSmsManager;
import com.garvabex.eim.backend.protocal.im.ImActionInterface;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.im.OperationResult;
import com.garvabex.eim.backend.protocal.im.UserOnlineManager;
import com.garvabex.eim.backend.protocal.xmpp.extension.LocationMessageExtension;
import com.garvabex.eim.backend.protocal.xmpp.extension.SimpleTextPacketExtension;
import com.garvabex.eim.backend.protocal.xmpp.extension.SingleGraphicMessageExtension;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQOnlineUserResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQRevokeOfflineResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQMucKickUser;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQPing;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQRevoke;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQRevokeOffline;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQUserOnlineState;
import com.garvabex.eim.backend.protocal.xmpp.parser.MessageParser;
import com.garvabex.eim.backend.protocal.xmpp.sender.LocationSendMessage;
import com.garvabex.eim.backend.protocal.xmpp.sender.SendMessage;
import com.garvabex.eim.backend.protocal.xmpp.sender.SendMessageFactory;
import com.garvabex.eim.backend.protocal.xmpp.sender.SingleGraphicSendMessage;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.UploadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmppActionImplement implements ImActionInterface{

	/**
	 * Protocol adapter that every packet is sent through and whose listener receives UI callbacks;
	 * null until setProtocalAdaptee runs.
	 */
	ImProtocalAdapter adaptee = null;
	
	/**
	 * Ordinal of the current ConversationType, set by the enter methods and set to -1 by
	 * quitConversation; send methods without a chatType parameter use it.
	 */
	int chatType;
	/**
	 * 1 when the next text message should ask for a read receipt, otherwise 0; setRecept writes it
	 * and each text send resets it to 0.
	 */
	int recept;

	/**
	 * ping 服务器
	 */
	public void ping() {
		IQPing ping = new IQPing();
		// The response body is ignored; an error and a timeout both end in the same onPingError
		// callback, so callers cannot tell them apart.
		ping.setOnReceivedListener(new BaseIQResponseData.onIQResponseListener() {
			
			public void OnResponse(BaseIQResponseData data) {
				
			}
			
			public void OnError(int errorCode, String errorMsg) {
				adaptee.getImListener().onPingError();
			}

			public void onTimeout(long time) {
				adaptee.getImListener().onPingError();
			}
		});
		((XmppProtocalAdaptee) adaptee).sendIQ(ping);
	}

	/**
	 * 登录
	 */
	public OperationResult login() {
		boolean result = adaptee.login();
		// The result is marked successful only when the adapter's login returns true; otherwise it
		// is returned as constructed.
		OperationResult op = new OperationResult();
		if (result) {
			op.setSuccess(true);
		}
		return op;
	}

	/**
	 * Accepts either a DOM Node or the raw XML text of an offline message; any other type, and any
	 * failure while parsing text, returns null.
	 */
	public MessageVO parseOfflineMessage(Object msg) {
		MessageVO vo = null;
		if (msg instanceof Node) {
			vo = new MessageParser().parseOfflineMessage((Node) msg);
		} else {
			if (msg instanceof String) {
				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				// 禁止 DOCTYPE，防止外部实体注入
				try {
					// Turning off DOCTYPE declarations is the preferred guard; if the parser does
					// not support this feature, entity expansion is disabled as a fallback.
					domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					domfac.setExpandEntityReferences(false);
				}
				try {
					// The text goes through MessageParser.parseSymbl before DOM parsing, so the
					// parser sees its output rather than the raw input.
					msg = MessageParser.parseSymbl((String) msg);
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					// getBytes with no argument encodes with the platform default charset, and the
					// parser then decodes those bytes.
					ByteArrayInputStream stream = new ByteArrayInputStream(((String) msg).getBytes());
					Document doc = dombuilder.parse(stream);
					Element root = doc.getDocumentElement();
					vo = new MessageParser().parseOfflineMessage(root);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return vo;
	}

	public String sendTextMessage(String to, String msg) {
		// Uses the chatType of the conversation last entered; the private overload below lets a
		// caller send with a different type without changing that field.
		return sendTextMessage(chatType, to, msg);
	}

	private String sendTextMessage(int type, String to, String msg) {
		SendMessage text = SendMessageFactory.createSendMessage(MsgType.TEXT);
		// The sender is the full JID, that is user JID + "/" + resource, the same form every
		// stanza in this class uses.
		text.setText(type, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, msg);
		text.getMsg().setReceipt(recept);
		// prepare must run after the message fields are set, so that the outgoing packet reflects
		// them before the listener sees it and the packet is sent.
		text.prepare();
		// The listener is notified before the network send, so the UI can show the message even if
		// sending fails afterwards.
		adaptee.getImListener().onSendMessage(text);
		adaptee.send(text.getSendMessage());
		// Clears the receipt flag, so a receipt requested through setRecept applies only to this
		// one message.
		setRecept(false);
		return text.getMsg().getMsgID();
	}
	
	public String sendTextMessageWithAt(String to, String msg,final List<String> atUserList) {
		SendMessage text = SendMessageFactory.createSendMessage(MsgType.TEXT);
		text.setText(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to,msg);
		text.getMsg().setReceipt(recept);
		text.prepare();
		
		//增加实体消息扩展
		StringBuilder sb = new StringBuilder();
		// Builds the mention list. For users u1 and u2 the text is <atmembers
		// xmlns="eim:at:members"><item jid="u1" /><item jid="u2" /></atmembers>; an empty list
		// gives an empty atmembers element.
		sb.append("<atmembers xmlns=\"eim:at:members\">");
		for (String userJid : atUserList) {
			sb.append("<item jid=\"" + escapeXml(userJid) + "\" />");
		}
		sb.append("</atmembers>");
		final String atPacketStr = sb.toString();
		// This extension returns null for its element name and namespace and writes the prebuilt
		// string from toXML, so it goes into the message XML exactly as built.
		text.getSendMessage().addExtension(new PacketExtension(){

			@Override
			public String getElementName() {
				return null;
			}

			@Override
			public String getNamespace() {
				return null;
			}

			public String toXML() {
				return atPacketStr;
			}
			
		});
		
		adaptee.getImListener().onSendMessage(text);
		adaptee.send(text.getSendMessage());
		setRecept(false);
		return text.getMsg().getMsgID();
	}

	/**
	 * 发送免费短信
	 * @param to 接收方
	 * @param userPhone 手机号码
	 * @param msg 短信内容
	 * @return
	 */
	public String sendFreeSmsMessage(String to,String userPhone, String msg) {
		// The message record is built by hand instead of through a SendMessage setter, because no
		// XMPP stanza is sent for a free SMS.
		MessageVO vo = new MessageVO();
		vo.setMsgID(Packet.nextID());
		vo.setCreateTime(System.currentTimeMillis());
		vo.setName(EimCloud.getUserId());
		vo.setMsgType(MsgType.getValue(MsgType.TEXT_FREE_SMS));
		vo.setMsgContent(msg);
		vo.setFromJID(EimSmackWrapper.getUserJid());
		vo.setToJID(to);
		vo.setConverId(to);
		// Marked as outgoing (fromMe 1) and without a receipt (0), and its conversation id is the
		// recipient.
		vo.setFromMe(1);
		vo.setChatType(chatType);
		vo.setReceipt(0);
		
		SendMessage send = SendMessageFactory.createSendMessage(MsgType.TEXT_FREE_SMS);
		send.setMsg(vo);
		adaptee.getImListener().onSendMessage(send);

		List<String> userPhones = new ArrayList<String>();
		userPhones.add(userPhone);
		// The SMS goes out through FreeSmsManager to the single phone number, tagged with the same
		// message id that the listener was given.
		FreeSmsManager.getInstance().sendFreeSms(msg, userPhones, vo.getMsgID());
		return send.getMsg().getMsgID();
	}

	public String sendPictureMessage(String to, String imgpath) {

		// The file's MD5 names the cached copy, so sending the same image twice reuses the file
		// already copied and does not copy it again.
		String fileMD5 = MD5.getFileMd5(imgpath);
		String path = FileUtils.getPictureFilePath(fileMD5);
		if (!FileUtils.isFileExists(path)) {
			FileUtils.copy(new File(imgpath), new File(path), true);
		}
		Log.d("send picture", "file size:" + FileUtils.getFileSize(path));

		String thumbpath = FileUtils.getThumbFilePath(fileMD5);
		// The thumbnail path gets a full copy of the original image, not a scaled version.
		if (!FileUtils.isFileExists(thumbpath)) {
			FileUtils.copy(new File(imgpath), new File(thumbpath), true);
		}

		final SendMessage pic = SendMessageFactory.createSendMessage(MsgType.PICTURE);
		pic.setAttachment(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, fileMD5,
				path, new File(path).length(),0);
		pic.prepare();
		// Resending stays off while the upload runs, so the message cannot be resent before it has
		// a download URL.
		pic.setDisableResend(true);
		adaptee.getImListener().onSendMessage(pic);
		// Uploading runs on the "ImService" thread; the method returns the message id straight
		// away, before the upload finishes.
		ThreadUtil.runOnThread("ImService", new Runnable() {

			public void run() {
				UploadUtils.upload(pic.getMsg().getMsgID(), path, new UploadUtils.UploadListener() {
					
					// Each progress value is forwarded as a UI_MESSAGE_PROGRESS event whose target
					// is the message id, so the UI can find the matching bubble.
					public void uploading(int progress) {
						UiEvent uiEvent = new UiEvent();
						uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
						uiEvent.setTarget(pic.getMsg().getMsgID());
						uiEvent.setResult(Integer.toString(progress));
						EimCloud.getEventCenter().sendEvent(uiEvent);
					}

					
					public void success(String fid) {
						// A null or empty file id counts as a failed upload and takes the same
						// path as an upload error.
						if(fid==null || "".equals(fid)){
							failed(null);
						}else{
							pic.getMsg().setUrl(fid);
							pic.getSendMessage().setDownloadUrl(fid);
							// prepare runs again after the download URL is set, so the packet sent
							// next carries the URL; the URL is also saved to the database before
							// the send.
							pic.prepare();
							MessageDAO.updateMessageUrl(pic.getMsg().getMsgID(), fid);
							pic.setDisableResend(false);
							adaptee.send(pic.getSendMessage());
						}
					}

					
					public void failed(String errormsg) {
						pic.setDisableResend(true);
						// Stores status code 3 for the message and posts a UI_CUSTOM event
						// carrying its id, so the UI can show the failure.
						MessageDAO.updateMessageById(pic.getMsg().getMsgID(), 3);
						ImEvent faildEvent = new ImEvent("", "");
						faildEvent.setType(EventType.UI_CUSTOM);
						faildEvent.setResult(pic.getMsg().getMsgID());
						EimCloud.getEventCenter().sendEvent(faildEvent);
					}
				}, "tempic.jpg", pic.getMsg().getFilesize() + "");
			}
		});
		return pic.getMsg().getMsgID();
	}

	/**
	 * Same flow as sendPictureMessage (cache by MD5, notify, upload, then send), but there is no
	 * thumbnail, no progress events, and the duration is passed through.
	 */
	public String sendVoiceMessage(String to, String voicepath, int duration) {
		String fileMD5 = MD5.getFileMd5(voicepath);
		String path = FileUtils.getVoiceFilePath(fileMD5);
		if (!FileUtils.isFileExists(path)) {
			FileUtils.copy(new File(voicepath), new File(path), true);
		}
		final SendMessage voice = SendMessageFactory.createSendMessage(MsgType.VOICE);
		voice.setAttachment(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, fileMD5,
				path, new File(path).length(), duration);
		voice.prepare();
		voice.setDisableResend(true);
		adaptee.getImListener().onSendMessage(voice);
		ThreadUtil.runOnThread("ImService", new Runnable() {

			public void run() {
				UploadUtils.upload(voice.getMsg().getMsgID(), path, new UploadUtils.UploadListener() {
					
					public void uploading(int progress) {
					}

					
					// Follows the same order as the picture upload: save the URL, prepare again,
					// update the database, allow resend, then send.
					public void success(String fid) {
						if(fid==null || "".equals(fid)){
							failed(null);
						}else{
							voice.getMsg().setUrl(fid);
							voice.getSendMessage().setDownloadUrl(fid);
							voice.prepare();
							MessageDAO.updateMessageUrl(voice.getMsg().getMsgID(), fid);
							voice.setDisableResend(false);
							adaptee.send(voice.getSendMessage());
						}
					}

					
					public void failed(String errormsg) {
						voice.setDisableResend(true);
						MessageDAO.updateMessageById(voice.getMsg().getMsgID(), 3);
						ImEvent faildEvent = new ImEvent("", "");
						faildEvent.setType(EventType.UI_CUSTOM);
						faildEvent.setResult(voice.getMsg().getMsgID());
						EimCloud.getEventCenter().sendEvent(faildEvent);
					}
				}, "tmpvoice.spx", voice.getMsg().getFilesize() + "");
			}
		});
		return voice.getMsg().getMsgID();
	}

	public String sendVedioMessage(String to, String vediopath, int duration) {
		// Returns null without notifying anyone when the file is missing, is empty, has no MD5, or
		// is over the size limit.
		File file = new File(vediopath);
		long fileSize = 0;
		if (file != null && file.exists()) {
			fileSize = file.length();
		} else {
			return null;
		}
		if (fileSize != 0) {
			String fileMD5 = MD5.getFileMd5(vediopath);
			if (fileMD5 == null || "".equals(fileMD5)) {
				return null;
			}
			// 超过 10MB 的视频不发送
			if (FileUtils.isOverLimit(vediopath, 10485760L)) {
				return null;
			} else {
				String path = FileUtils.getVedioFilePath(fileMD5);
				if (!FileUtils.isFileExists(path)) {
					FileUtils.copy(new File(vediopath), new File(path), true);
				}
				// 动态传入录入时间
				final SendMessage vedio = SendMessageFactory.createSendMessage(MsgType.VEDIO);
				vedio.setAttachment(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to,
						fileMD5, path, new File(path).length(), duration);
				vedio.prepare();
				vedio.setDisableResend(true);
				adaptee.getImListener().onSendMessage(vedio);
				ThreadUtil.runOnThread("ImService", new Runnable() {

					public void run() {
						UploadUtils.upload(vedio.getMsg().getMsgID(), path, new UploadUtils.UploadListener() {
							
							// Video uploads send progress events the same way picture uploads do.
							public void uploading(int progress) {
								UiEvent uiEvent = new UiEvent();
								uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
								uiEvent.setTarget(vedio.getMsg().getMsgID());
								uiEvent.setResult(Integer.toString(progress));
								EimCloud.getEventCenter().sendEvent(uiEvent);
							}

							
							public void success(String fid) {
								if (fid == null || "".equals(fid)) {
									failed(null);
								} else {
									vedio.getMsg().setUrl(fid);
									vedio.getSendMessage().setDownloadUrl(fid);
									vedio.prepare();
									MessageDAO.updateMessageUrl(vedio.getMsg().getMsgID(), fid);
									vedio.setDisableResend(false);
									adaptee.send(vedio.getSendMessage());
								}
							}

							
							public void failed(String errormsg) {
								vedio.setDisableResend(true);
								MessageDAO.updateMessageById(vedio.getMsg().getMsgID(), 3);
								ImEvent faildEvent = new ImEvent("", "");
								faildEvent.setType(EventType.UI_CUSTOM);
								faildEvent.setResult(vedio.getMsg().getMsgID());
								EimCloud.getEventCenter().sendEvent(faildEvent);
							}
						}, "tmpvedio.mp4", vedio.getMsg().getFilesize() + "");
					}
				});
				return vedio.getMsg().getMsgID();
			}
		}else{
			return null;
		}
	}

	public String sendLocationMessage(String to, String longitude, String latitude, String addr, String postcode,
			String title) {
		// The factory's ADDRESS message is cast to LocationSendMessage so the coordinates and
		// address can be attached as an extension.
		LocationSendMessage location = (LocationSendMessage) SendMessageFactory.createSendMessage(MsgType.ADDRESS);
		LocationMessageExtension locationExtension = new LocationMessageExtension();
		locationExtension.setAddr(addr);
		locationExtension.setLatitude(latitude);
		locationExtension.setLongitude(longitude);
		locationExtension.setPostcode(postcode);
		locationExtension.setTitle(title);
		location.setLocationExtension(locationExtension);
		// A location has no file, so the file id, path, size and duration are null or 0.
		location.setAttachment(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, null,
				null, 0,0);
		location.prepare();
		adaptee.getImListener().onSendMessage(location);
		adaptee.send(location.getSendMessage());
		return location.getMsg().getMsgID();
	}

	/**
	 * Uses the chatType argument, not the field, which is how createMuc sends its first app
	 * message as MUC chat.
	 */
	public String sendAppMessage(int chatType, String to, String appdata) {
		SendMessage app = SendMessageFactory.createSendMessage(MsgType.FEED);
		app.setAppData(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, appdata);
		app.prepare();
		adaptee.getImListener().onSendMessage(app);
		adaptee.send(app.getSendMessage());
		return app.getMsg().getMsgID();
	}

	// 发送应用消息，不通知界面
	public boolean sendAppMessagePacket(int chatType, String to, String appdata) {
		// Same packet as sendAppMessage, but the listener is not told, so nothing is added to the
		// UI, and the method always returns true.
		SendMessage app = SendMessageFactory.createSendMessage(MsgType.FEED);
		app.setAppData(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to, appdata);
		app.prepare();
		adaptee.send(app.getSendMessage());
		return true;
	}

	public boolean sendFileMessage(int chatType, String to, String fileId, String name, int size) {
		// The file is already uploaded: fileId is used as both the stored URL and the download
		// URL, there is no local path, and the display name goes in the body.
		SendMessage file = SendMessageFactory.createSendMessage(MsgType.FILE);
		String fromJid = EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource();
		file.setAttachment(chatType, fromJid, to, fileId, "", size,0);
		file.setBody(name);
		file.getMsg().setUrl(fileId);
		file.getSendMessage().setDownloadUrl(fileId);
		file.prepare();
		adaptee.getImListener().onSendMessage(file);
		adaptee.send(file.getSendMessage());
		return true;
	}

	/**
	 * 发送事件package
	 * @param to to发送对象
	 * @param menuId 是id
	 */
	public boolean sendPublicServiceEvent(final String to, final String menuId) {
		// A bare Packet whose toXML builds the whole stanza, with a fixed extype and a JSON
		// appdata that carries the menu id; the XML is rebuilt each time toXML is called.
		Packet packet = new Packet() {
			
			public String toXML() {
				String xml="<message type=\"event\" to=\""+escapeXml(to)+"\" fromapp=\"pubservice\" toapp=\"pubservice\">"
							+"<extype>13000000</extype>"
							+"<appdata>{\"event\":\"click\",\"menuid\":\""+escapeXml(menuId)+"\"}</appdata>"
							+"</message>";
				return xml;
			}
		};
		adaptee.send(packet);
		return true;
	}

	/**
	 * 发送回执package
	 * @param to to发送对象
	 * @param fromapp 
	 * @param toapp
	 * @param extype
	 * @param umid
	 * @param mid
	 * @return
	 */
	public boolean sendCallbackMessage(final String to, final String fromapp, final String toapp, final String extype, final String umid, final String mid) {
		final Packet packet = new Packet() {
			
			public String toXML() {
				// The sender JID is read when toXML runs, not when the packet is created.
				String from=EimSmackWrapper.getUserJid()+"/"+EimSmackWrapper.getResource();
				String xml="<message from=\""+escapeXml(from)+"\" to=\""+escapeXml(to)+"\" fromapp=\""+escapeXml(fromapp)+"\" toapp=\""+escapeXml(toapp)+"\">"
				+"<extype>"+escapeXml(extype)+"</extype>"
				+"<umid>"+escapeXml(umid)+"</umid>"
				+"<mid>"+escapeXml(mid)+"</mid>"
				+"</message>";
				
				return xml;
			}
		};
		adaptee.send(packet);
		return true;
	}

	/**
	 * 转发功能
	 * @param converId 会话ID
	 * @param chatType 聊天相应的类型
	 * @param MessageVO vo 转发的消息
	 * @return
	 */
	@Override
	public boolean transpond(String converId, int chatType, final MessageVO vo) {
		// The outgoing message type is taken from the stored message's numeric type, so a
		// forwarded message keeps its kind.
		SendMessage transable = SendMessageFactory.createSendMessage(MsgType.getMsgType(vo.getMsgType()));
		// Unlike getStanza, the sender is the current user, and the conversation is the target
		// converId.
		transable.setTranspod(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), converId,vo);
		transable.getMsg().setReceipt(0);
		transable.prepare();
		// Location messages also carry their extra data (msgData2) as a "location" extension.
		if(vo.getMsgType()==MsgType.getValue(MsgType.ADDRESS)){
			transable.addExtraExtension("location", vo.getMsgData2());
		}
		// The status is reset to 0 before the listener sees the copy, so the forwarded message
		// starts with status 0.
		transable.getMsg().setStatus(0);
		adaptee.getImListener().onSendMessage(transable);
		adaptee.send(transable.getSendMessage());
		return true;
	}

	/**
	 * 获得消息XML
	 * @param vo
	 * @return
	 */
	@Override
	public String getStanza(MessageVO vo) {
		// Builds the XML for a stored message without sending it, keeping the message's own sender
		// JID and the shared chatType.
		SendMessage transable = SendMessageFactory.createSendMessage(MsgType.getMsgType(vo.getMsgType()));
		transable.setTranspod(chatType, vo.getFromJID(), vo.getConverId() , vo);
		transable.prepare();
		if(MsgType.ADDRESS.equals(MsgType.getMsgType(vo.getMsgType()))){
			transable.getSendMessage().addExtension(new SimpleTextPacketExtension("location", vo.getMsgData2()));
		}
		//如果是群转发
		if("muc".equals(transable.getSendMessage().getFromapp()) || "group".equals(transable.getSendMessage().getFromapp())){
			transable.getSendMessage().setFrom(vo.getConverId()+"/"+ JidUtil.getUserName(vo.getFromJID()));
		}
		String stanza = transable.getSendMessage().toXML();
		return stanza;
	}

	/**
	 * 获得应用消息XML
	 * @param converId
	 * @param chatType
	 * @param appdata
	 * @return
	 */
	@Override
	public String getAppMessageStanza(String converId, int chatType, String appdata) {
		// Like getStanza, but for a new app message from the current user; for muc or group, the
		// sender becomes conversation id + "/" + the current user's name.
		SendMessage app = SendMessageFactory.createSendMessage(MsgType.FEED);
		app.setAppData(chatType, EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), converId, appdata);
		app.prepare();
		//如果是群转发
		if("muc".equals(app.getSendMessage().getFromapp()) || "group".equals(app.getSendMessage().getFromapp())){
			app.getSendMessage().setFrom(converId+"/"+ JidUtil.getUserName(EimSmackWrapper.getUserJid()));
		}
		String stanza = app.getSendMessage().toXML();
		return stanza;
	}

	/**
	 * 该方法用来标记该条消息是否需要阅读确认
	 * @param needRecept
	 */
	public void setRecept(boolean needRecept) {
		// Stored as 1 or 0 because that is the int the message's setReceipt takes.
		this.recept = needRecept ? 1 : 0;
	}

	public int getChatType() {

		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public void quitConversation(String converastionId) {
		// -1 matches no ConversationType ordinal, so revoke sends an empty type until another
		// enter method sets chatType again.
		this.chatType = -1;
		this.recept = 0;
	}

	public void enterConversation(String conversationId) {
		// Each enter method sets chatType first, so later sends use the new conversation's type.
		this.chatType = ConversationType.CHAT.ordinal();
		adaptee.getImListener().onEnterConversation(conversationId);
	}

	public void markMessageRead(String to, final String mid, final String umid) {
		try {
			// A read confirmation is a chat-to-chat message with no body, carrying the message's
			// mid and umid and a fixed extype.
			Message m = new Message();
			m.setFrom(EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource());
			m.setTo(to);
			m.setFromapp("chat");
			m.setToapp("chat");
			m.addExtension(new PacketExtension(){

				
				public String getElementName() {
					return null;
				}

				
				public String getNamespace() {
					return null;
				}

				public String toXML() {
					return "<mid>" + escapeXml(mid) + "</mid>";
				}
				
			});
			m.addExtension(new PacketExtension(){

				
				public String getElementName() {
					return null;
				}

				
				public String getNamespace() {
					return null;
				}

				public String toXML() {
					return "<umid>" + escapeXml(umid) + "</umid>";
				}
				
			});
			m.addExtension(new PacketExtension(){

				
				public String getElementName() {
					return null;
				}

				
				public String getNamespace() {
					return null;
				}

				public String toXML() {
					return "<extype>11300000</extype>";
				}
				
			});
			adaptee.send(m);
			// The local record for mid gets status code 7 after the send; an exception from
			// building or sending is only printed.
			MessageDAO.updateMessageById(mid , 7);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns success at once because the work runs on "CreateMucThread". The real outcome arrives
	 * only through onMUCCreated. The room is created with the user's own name as nickname. Invites
	 * and destroy happen only when create returns true. An exception after creation reports failure
	 * through onMUCCreated and returns early: no first message is sent.
	 */
	public OperationResult createMuc(final RoomVO room,final List<String> userIdList,final String firstTextMsg,final String appData) {
		final String nickname =  JidUtil.getUserName(EimSmackWrapper.getUserJid());
		ThreadUtil.runOnThread("CreateMucThread",new Runnable() {
			
			public void run() {
				// Only a client in the LOGED state creates the room; otherwise failure is reported
				// with a null reason.
				if (adaptee.getState() == ImProtocalAdapter.ClientState.LOGED) {
					EMultiUserChat muc = new EMultiUserChat(((XmppProtocalAdaptee) adaptee).getConnection(), room
							.getRoomId());
	
					boolean create;
					try {
						create = muc.create(nickname);
					} catch (XMPPException e) {
						adaptee.getImListener().onMUCCreated(false, room, "创建讨论组失败");
						return;
					}
	
					if (create) {
						try {
							List<String> userJidList = new ArrayList<String>();
							for (String userId : userIdList) {
								userJidList.add(JidUtil.addUserDomain(userId));
							}
							// Bare user ids are turned into full JIDs before the invite, and the
							// room name is sent with it.
							muc.multiInvite(userJidList, room.getRoomName());
							
							muc.destroy();
	
							adaptee.getImListener().onMUCCreated(true, room, null);
						} catch (Exception e) {
							e.printStackTrace();
							adaptee.getImListener().onMUCCreated(false, room, "创建讨论组失败");
							return;
						}
					}
					
					// The first messages go out as MUC chat without changing the shared field.
					// This also runs when create returned false.
					final int mucChatType = ConversationType.MUC_CHAT.ordinal();
					
					if (firstTextMsg != null) {
						sendTextMessage(mucChatType, room.getRoomId(), firstTextMsg);
					}
	
					if (appData != null && appData.length() > 0) {
						sendAppMessage(mucChatType, room.getRoomId(), appData);
					}
	
				} else {
					adaptee.getImListener().onMUCCreated(false, room, null);
				}
			}
		});
		OperationResult result = new OperationResult();
		result.setSuccess(true);
		result.setResultCode(0);
		return result;
	}

	
	public OperationResult modifyMucSubject(final String conversationId, final String subject) {
		// The result is marked successful only if sending did not throw; an exception is only
		// printed.
		OperationResult result = new OperationResult();
		try {
			final Message message = new Message(conversationId, Message.Type.groupchat);
	
			message.setFrom(JidUtil.addUserDomain(EimCloud.getUserId()) + "/" + EimCloud.getResource());
			message.setFromapp("muc");
			message.setToapp("muc");
			message.setTo(conversationId);
			message.setSubject(subject);
			// A new packet id is assigned before the extension is added, and the extension reads
			// it when the XML is written, so the mid element always matches the packet id.
			message.setPacketID(Packet.nextID());
			message.addExtension(new PacketExtension() {
				
				public String getElementName() {
					return null;
				}
				
				public String getNamespace() {
					return null;
				}
				
				public String toXML() {
					return "<mid>" + message.getPacketID() + "</mid>";
				}
			});
			
			adaptee.send(message);
			result.setSuccess(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	
	public OperationResult inviteMucUser(final String roomId, final List<String> userIds,final String subject) {
		OperationResult result = new OperationResult();
		// Runs in the background and returns success at once; an error while inviting is only
		// printed and is not reported to the caller.
		ThreadUtil.runOnThread("XmppActionImpl-inviteMucUser",new Runnable() {
			
			public void run() {
				try {
					EMultiUserChat muc = new EMultiUserChat(((XmppProtocalAdaptee) adaptee).getConnection(), roomId);
					List<String> userJidList = new ArrayList<String>();
					for (String userId : userIds) {
						userJidList.add(JidUtil.addUserDomain(userId));
					}
					muc.multiInvite(userJidList, subject);
					muc.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		result.setSuccess(true);
		return result;
	}

	
	public OperationResult removeMucUser(final String roomId, final String userId) {
		OperationResult result = new OperationResult();
		ThreadUtil.runOnThread("XmppActionImplement-removeMucUser",new Runnable() {
			
			public void run() {
				// Sent as a kick IQ with no response listener, so the caller never learns whether
				// the removal worked; the return value only means the task was started.
				IQMucKickUser iq = new IQMucKickUser(EimCloud.getUserId(), roomId, null, JidUtil.addUserDomain(userId));
				((XmppProtocalAdaptee) adaptee).sendIQ(iq);
			}
		});
		result.setSuccess(true);
		return result;
	}

	
	public OperationResult quitMuc(final String roomId) {
		// Leaving is an unavailable presence sent to the room JID + "/" + the user's name, with a
		// userquit marker in the muc#user namespace; this method returns null.
		Presence p = new Presence(Presence.Type.unavailable);
		p.setTo(roomId + "/" + JidUtil.getUserName(EimCloud.getUserId()));
		p.setFrom(JidUtil.addUserDomain(EimCloud.getUserId()) + "/" + EimCloud.getResource());
		p.setFromapp("muc");
		p.setToapp("muc");
		p.addExtension(new PacketExtension() {
			
			public String getElementName() {
				return null;
			}
			
			public String getNamespace() {
				return null;
			}
			
			public String toXML() {
				return "<x xmlns='http://jabber.org/protocol/muc#user'><userquit>1</userquit></x>";
			}
		});
		adaptee.send(p);
		return null;
	}

	/**
	 * A null value stays null, and concatenation then writes the text "null" into the XML. All
	 * five XML special characters are replaced, so the result can go in attributes or text. For
	 * example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private void presenceMuc(String conversationId, String md5, boolean isGroupChat) {
		// Sends the room presence through XmppGroup, passing the md5 and whether this is a fixed
		// group (true) or a MUC (false).
		XmppGroup.presence(getProtocalAdaptee(), conversationId, md5, isGroupChat);
	}

	
	public void enterMucConversation(String conversationId, String md5) {
		this.chatType = ConversationType.MUC_CHAT.ordinal();
		adaptee.getImListener().onEnterConversation(conversationId);
		// The listener is notified before the presence is sent.
		presenceMuc(conversationId, md5, false);
	}

	
	public void enterGroupConversation(String conversationId, String md5) {
		this.chatType = ConversationType.GROUP_CHAT.ordinal();
		adaptee.getImListener().onEnterConversation(conversationId);
		presenceMuc(conversationId, md5, true);
	}

	
	public void enterServiceConversation(String conversationId) {
		this.chatType = ConversationType.PUBLIC_SERVICE.ordinal();
		adaptee.getImListener().onEnterConversation(conversationId);
	}

	
	public void enterGroupNoticeConversation() {
		// Unlike the other enter methods, the two notice conversations only change chatType and do
		// not notify the listener.
		chatType = ConversationType.GROUP_SYSTEM_MESSAGE.ordinal();
	}

	
	public void enterFriendNoticeConversation() {
		chatType = ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal();
	}

	
	public ImProtocalAdapter getProtocalAdaptee() {
		return adaptee;
	}

	
	public void setProtocalAdaptee(ImProtocalAdapter adaptee) {
		this.adaptee = adaptee;
	}

	
	public void getUserOnlineStates(String ids) {
		// The ids are comma-separated; blank entries are skipped below, so "a,,b" asks only for a
		// and b, each with the user domain added.
		String[] idlist = ids.split(",");
		if (idlist != null) {
			IQUserOnlineState userOnlineIQ = new IQUserOnlineState();
			userOnlineIQ.setFrom(EimSmackWrapper.getUserJid());
			userOnlineIQ.setType(IQ.Type.GET);
			BaseIQResponseData.onIQResponseListener listener = new BaseIQResponseData.onIQResponseListener() {

				
				public void onTimeout(long time) {
					
				}

				
				public void OnResponse(BaseIQResponseData data) {
					IQOnlineUserResponseData eimOnlineUserData = (IQOnlineUserResponseData) data;
					// Only a non-empty user list updates UserOnlineManager, keyed by user name
					// with the network type, and then notifies the listener; errors and timeouts
					// are ignored.
					if (eimOnlineUserData != null && eimOnlineUserData.getmRoomUserList() != null
							&& eimOnlineUserData.getmRoomUserList().size() > 0) {
						List<IQOnlineUserResponseData.UserStateItem> lstItem = eimOnlineUserData.getmRoomUserList();
						for (IQOnlineUserResponseData.UserStateItem obj : lstItem) {
							UserOnlineManager.getInstance().addUserOnlieType(JidUtil.getUserName(obj.getJid()),
									obj.getNetType());
						}
						getProtocalAdaptee().getImListener().onUserOnlineStateUpdated();
					}
				}

				
				public void OnError(int errorCode, String errorMsg) {

				}
			};
			userOnlineIQ.setOnReceivedListener(listener);

			for (String id : idlist) {
				if (id != null && !id.trim().equals("")) {
					userOnlineIQ.setmListUsers(JidUtil.addUserDomain(id));
				}
			}

			((XmppProtocalAdaptee) getProtocalAdaptee()).sendIQ(userOnlineIQ);
		}
	}

	
	public void enterAppNoticeConversation(String conversationId) {
		chatType = ConversationType.APP_SYSTEM_MESSAGE.ordinal();
		adaptee.getImListener().onEnterConversation(conversationId);
	}

	
	public void revoke(String fromJid, String umid, final String msgId, String toJid) {
		String strType = "";
		// Maps the current chatType to the type string the revoke IQ expects; any other
		// conversation type sends an empty string.
		if (chatType == ConversationType.CHAT.ordinal()) {
			strType = "chat";
		} else if (chatType == ConversationType.MUC_CHAT.ordinal()) {
			strType = "muc";
		} else if (chatType == ConversationType.GROUP_CHAT.ordinal()) {
			strType = "group";
		}
		
		final int revokedType = chatType;
		IQRevoke revoke = new IQRevoke(fromJid, umid, msgId, strType, toJid);
		BaseIQResponseData.onIQResponseListener listener = new BaseIQResponseData.onIQResponseListener() {
			
			public void OnResponse(BaseIQResponseData data) {
				// The chat type is the value captured when the IQ was sent.
				adaptee.getImListener().onRevoke(msgId, revokedType);
			}
			
			public void OnError(int errorCode, String errorMsg) {
				adaptee.getImListener().onRevokeFail();
			}
			
			public void onTimeout(long l) {
				adaptee.getImListener().onRevokeFail();
			}
		};
		revoke.setOnReceivedListener(listener);
		((XmppProtocalAdaptee) adaptee).sendIQ(revoke);
	}

	
	public void revokeOffline(final String umid) {
		// Asks the server which messages with this umid were revoked while offline; a non-empty
		// umid list goes to the listener, while errors and timeouts are ignored.
		IQRevokeOffline iqRevoke = new IQRevokeOffline(umid);
		iqRevoke.setFrom(EimSmackWrapper.getUserJid());
		iqRevoke.setType(IQ.Type.GET);
		
		BaseIQResponseData.onIQResponseListener listener = new BaseIQResponseData.onIQResponseListener() {
			
			public void onTimeout(long time) {
				
			}

			
			public void OnResponse(BaseIQResponseData data) {
				IQRevokeOfflineResponseData result = (IQRevokeOfflineResponseData) data;
				List<String> lstUmid = result.getUmidItemList();
				if (lstUmid != null && lstUmid.size() > 0) {
					adaptee.getImListener().onRevoke(lstUmid);
				}
			}

			
			public void OnError(int errorCode, String errorMsg) {
				
			}
		};
		iqRevoke.setOnReceivedListener(listener);
		((XmppProtocalAdaptee) adaptee).sendIQ(iqRevoke);
	}

	@Override
	public boolean sendSingleGraphicMessage(String to,int chatType, MessageVO vo,String title,String link,String desc,String avatar) {
		SingleGraphicSendMessage singleraphicMessage = (SingleGraphicSendMessage)SendMessageFactory.createSendMessage(MsgType.SINGLEGRAPHIC);
		SingleGraphicMessageExtension message = new SingleGraphicMessageExtension();
		// The article XML is built from escaped values and parsed back into the extension by
		// parserValue, before the extension is attached to the message.
		message.setXml("<articles><item><title>" + escapeXml(title) + "</title><cover>" + escapeXml(avatar)
				+ "</cover><description>" + escapeXml(desc) + "</description><link>" + escapeXml(link)
				+ "</link></item></articles>");
		message.parserValue();
		singleraphicMessage.setGraphicExtension(message);
		singleraphicMessage.setAttachment(chatType,
				EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource(), to,null,
				null, 0,0);
		// The chatType argument is written again after setAttachment, and the receipt is forced to
		// 0 before prepare.
		singleraphicMessage.getMsg().setChatType(chatType);
		singleraphicMessage.getMsg().setReceipt(0);
		singleraphicMessage.prepare();
		// The status is set to 0 after prepare and before the listener sees the message.
		singleraphicMessage.getMsg().setStatus(0);
		adaptee.getImListener().onSendMessage(singleraphicMessage);
		adaptee.send(singleraphicMessage.getSendMessage());
		return true;
	}
}
