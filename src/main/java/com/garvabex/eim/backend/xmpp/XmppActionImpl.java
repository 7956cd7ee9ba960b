/*
 * Sends and builds the client's IM traffic over an XMPP connection: text, @-mention, picture,
 * voice, video, location, file, feed and article messages, plus raw event and receipt stanzas,
 * room invites, kicks and quits, revokes, and ping and user-status queries. Most message methods
 * get a MessageSender from MessageFactory, fill it, call prepareExtensions, pass it to the
 * connection listener's sendMessage, and then give the stanza to the connection's attachData.
 * Media methods first copy the file into a cache path named by its MD5, then upload it on the
 * "ImService" thread and attach the stanza only after the upload returns a file id. The mutable
 * chatType and needReceipt fields set the conversation type and receipt flag for later sends.
 * Several conversation methods set chatType before opening a conversation, so they must run before
 * the sends they are meant to affect.
 */
package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.backend.manager.FreeSmsManager;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.ImClient;
import com.garvabex.eim.backend.protocol.api.OperationResult;
import com.garvabex.eim.backend.protocol.api.UserTypeCache;
import com.garvabex.eim.backend.xmpp2.MucRoom;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.backend.iq.ext.ArticlesPacket;
import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.iq.ext.Location;
import com.garvabex.eim.backend.net.base.KickUserIq;
import com.garvabex.eim.backend.net.base.PingIq;
import com.garvabex.eim.backend.net.base.RevokeMessageIq;
import com.garvabex.eim.backend.net.base.RevokeQueryIq;
import com.garvabex.eim.backend.net.base.UserStatusIq;
import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.RoomUserListResponse;
import com.garvabex.eim.backend.net.response.UmidListResponse;
import com.garvabex.eim.backend.message4.AddressSender;
import com.garvabex.eim.backend.message4.MessageFactory;
import com.garvabex.eim.backend.message4.MessageSender;
import com.garvabex.eim.backend.message4.SingleGraphicSender;
import com.garvabex.eim.backend.session.Session2;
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
import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XMPP开放出来的方法实现类.<br>
 */
public class XmppActionImpl implements ImClient {

  /**
   * Connection every call goes through; setConnection must supply it before any other method runs.
   * Several methods cast it to XmppConnectionManager, so it must be that type for ping, IQ and
   * room calls.
   */
  AbstractConnection adaptee = null;
  /**
   * Receipt flag (1 or 0) copied into the next text or @-mention message. It is set by
   * setAutoReconnect and reset to 0 after each such send, so it covers only one message.
   */
  int needReceipt;
  /**
   * Ordinal of a ConversationType that sets the type of sends made without an explicit type. It is
   * set by the conversation methods below, by setStatus2, and to -1 by joinRoom, and sendRequest
   * also reads it.
   */
  int chatType;

  /**
   * Returns a result that is marked successful only when the connection's login returns true;
   * otherwise the result's success is left at its initial value.
   */
  @Override
  public OperationResult login() {
    boolean result = adaptee.login();
    OperationResult op = new OperationResult();
    if (result) {
      op.setSuccess(true);
    }
    return op;
  }
  
  /**
   * Sends a ping IQ as a liveness check. A reply is ignored, while an error or a timeout both
   * report a ping timeout to the connection listener.
   */
  @Override
  public void reset(){
	  PingIq ping = new PingIq();
	  ping.setHandler(new IqResponseData.ResponseHandler() {

			@Override
			public void onResponse(IqResponseData data) {
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				adaptee.getListener().notifyPingTimeout();
				
			}

			@Override
			public void onTimeout(long time) {
				adaptee.getListener().notifyPingTimeout();
			}
		});
	  ((XmppConnectionManager)adaptee).sendIq(ping);
  }
  
  /**
   * Turns either a DOM Node or an XML string into a MessageVO through MessageConverter. Any other
   * input type, or any parse failure, returns null.
   */
  @Override
  public MessageVO parseMessage(Object msg){
	  MessageVO vo = null;
	  if(msg instanceof Node){
		  MessageConverter converter = new MessageConverter();
		  vo = converter.parseMessageNode((Node)msg);
	  }
	  else if(msg instanceof String){
		  // Turns on a parser feature that forbids DOCTYPE declarations, so the message text
		  // cannot declare entities. Parsers that do not know the feature skip it and continue.
		  DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		  try {
			  domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  } catch (ParserConfigurationException ignored) {
			  // the parser does not support this feature
		  }
		try {
			  	// The string is unescaped before parsing so that escaped markup becomes real
			  	// elements. Every failure after this point is printed and yields a null result.
			  	msg = MessageConverter.unescapeXml((String)msg);
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				
				ByteArrayInputStream stream = new ByteArrayInputStream(((String)msg).getBytes());
				Document doc = dombuilder.parse(stream);
				Element root = doc.getDocumentElement();
				
				MessageConverter converter = new MessageConverter();
				vo = converter.parseMessageNode(root);
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  return vo;
  }
  
  /**
   * Records a free-SMS text locally and sends it as an SMS. The VO goes only to the listener's
   * sendMessage and is never given to attachData. FreeSmsManager gets the same message id, which
   * ties the SMS to the local record.
   */
  @Override
  public String buildPresence(String to, String userPhone, String msg){
	  MessageVO vo = new MessageVO();
	      // The id comes from Smack's packet id counter. It is also the value returned and the one
	      // passed to FreeSmsManager.
	      vo.setMsgID(Packet.nextID());
          vo.setCreateTime(System.currentTimeMillis());
          vo.setName(EimCloud.getUserId());
          vo.setMsgType(MsgType.getValue(MsgType.TEXT_FREE_SMS));
          vo.setMsgContent(msg);
          vo.setFromJID(Session2.getUserJid());
          vo.setToJID(to);
          vo.setConverId(to);
          vo.setFromMe(1);
          vo.setChatType(chatType);
          // Free-SMS records never request a receipt, whatever needReceipt holds.
          vo.setReceipt(0);
          MessageSender send = MessageFactory.createMessage(MsgType.TEXT_FREE_SMS);
          send.setMessageVO(vo);
          adaptee.getListener().sendMessage(send);
          
          List<String> userPhones = new ArrayList<String>();
          userPhones.add(userPhone);
          FreeSmsManager.getInstance().sendFreeSms(msg, userPhones,vo.getMsgID());
          return send.getMessageVO().getMsgID();
  }

  /**
   * Sends in the current conversation by passing the chatType field to the private overload.
   */
  @Override
  public String sendTextMessage(String to, String msg) {
      return sendTextMessage(chatType, to, msg);
  }

  /**
   * Builds a text from the full JID (user JID, "/", resource) to the target and stamps it with
   * needReceipt. It hands the sender to the listener and the stanza to the connection, then
   * returns the message id.
   */
  private String sendTextMessage(int type, String to, String msg) {
      MessageSender text = MessageFactory.createMessage(MsgType.TEXT);
      text.prepareTextSend(type, Session2.getUserJid() + "/" + Session2.getResource(), to, msg);
      text.getMessageVO().setReceipt(needReceipt);
      text.prepareExtensions();
      adaptee.getListener().sendMessage(text);
      adaptee.attachData(text.getMediaMessage());
      // Clears needReceipt after the send, so a receipt request set through setAutoReconnect(true)
      // applies to this one message only.
      setAutoReconnect(false);
      return text.getMessageVO().getMsgID();
  }
  
  
  /**
   * Sends a text like sendTextMessage and adds a raw @-mention block that lists the mentioned
   * JIDs. The needReceipt flag is applied and then cleared in the same way.
   */
  @Override
	public String buildMemberList(String to, String msg, List<String> atUserList) {
        MessageSender text = MessageFactory.createMessage(MsgType.TEXT);
        text.prepareTextSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, msg);
        text.getMessageVO().setReceipt(needReceipt);
        text.prepareExtensions();
        
        final StringBuilder sb = new StringBuilder();
		sb.append("<atmembers xmlns=\"eim:at:members\">");
		// Each JID is XML-escaped into its own item element. For example, ["a@x","b@x"] gives
		// <atmembers xmlns="eim:at:members"><item jid="a@x" /><item jid="b@x" /></atmembers>. An
		// empty list still adds an empty atmembers element.
		for (String userJid : atUserList) {
			sb.append("<item jid=\"" + StringUtils.escapeForXML(userJid) + "\" />");
		}
		sb.append("</atmembers>");

		final String atPacketStr = sb.toString();
		// The anonymous extension only supplies raw XML through toXML; its element name and
		// namespace are null.
		text.getMediaMessage().addExtension(new PacketExtension() {
			@Override
			public String toXML() {
				return atPacketStr;
			}

			@Override
			public String getNamespace() {
				return null;
			}

			@Override
			public String getElementName() {
				return null;
			}
		});

        adaptee.getListener().sendMessage(text);
        adaptee.attachData(text.getMediaMessage());
        setAutoReconnect(false);
        return text.getMessageVO().getMsgID();
	}

  /**
   * Sends a picture. The source is copied to a cache path keyed by its MD5, the pending message is
   * given to the listener straight away, and the file is uploaded in the background. The message
   * id is returned before the upload finishes.
   */
  @Override
  public String encodeText(final String to, final String imgpath) {
      final String fileMD5 = MD5.getFileMd5(imgpath);
      final String path = FileUtils.getPictureFilePath(fileMD5);
      // Identical files share one cache file because the path comes from the content hash. An
      // existing copy is reused and the source is not copied again.
      if(!FileUtils.isFileExists(path)){
          FileUtils.copy(new File(imgpath), new File(path), true);
      }
      Log.d("send picture", "file size:" + FileUtils.getFileSize(path));
      
      // The thumbnail path gets a full copy of the original picture, not a scaled image.
      String thumbpath = FileUtils.getThumbFilePath(fileMD5);
      if(!FileUtils.isFileExists(thumbpath)){
          FileUtils.copy(new File(imgpath), new File(thumbpath), true);
      }
      final MessageSender pic = MessageFactory.createMessage(MsgType.PICTURE);
      pic.prepareMediaSend(chatType,
              Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(path).length(), 0);
      pic.prepareExtensions();
      // The message stays pending until the upload succeeds; the stanza is not yet given to
      // attachData.
      pic.setPending(true);
      adaptee.getListener().sendMessage(pic);
      ThreadUtil.runOnThread("ImService", new Runnable() {
          
          @Override
          public void run() {
              UploadUtils.upload(pic.getMessageVO().getMsgID(), path, new UploadUtils.UploadListener() {
                  @Override
                  public void uploading(int progress) {
                      // Each progress value is sent as a UI_MESSAGE_PROGRESS event aimed at the
                      // message id, with the progress number as a string.
                      UiEvent uiEvent = new UiEvent();
                      uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
                      uiEvent.setTarget(pic.getMessageVO().getMsgID());
                      uiEvent.setResult(Integer.toString(progress));
                      EimCloud.getEventCenter().sendEvent(uiEvent);
                  }

                  @Override
                  public void success(String fId) {
                      // A null or empty file id counts as a failure, so the failure path runs
                      // instead of the stanza being sent.
                      if (fId == null || "".equals(fId)) {
                          failed(null);
                      } else {
                          // The returned file id becomes both the VO url and the stanza mid.
                          // Extensions are rebuilt so the stanza carries the id, the database row
                          // is updated, and only then is the stanza sent.
                          pic.getMessageVO().setUrl(fId);
                          pic.getMediaMessage().setMid(fId);
                          pic.prepareExtensions();
                          MessageDAO.updateMessageUrl(pic.getMessageVO().getMsgID(), fId);
                          pic.setPending(false);
                          adaptee.attachData(pic.getMediaMessage());
                      }
                  }

                  @Override
                  public void failed(String errormsg) {
                      // On failure the message stays pending, its database status is set to 3 by
                      // message id, and a UI_CUSTOM event carries the message id to the UI.
                      pic.setPending(true);
                      MessageDAO.updateMessageById(pic.getMessageVO().getMsgID(), 3);
                      ImEvent faildEvent = new ImEvent("", "");
                      faildEvent.setType(EventType.UI_CUSTOM);
                      faildEvent.setResult(pic.getMessageVO().getMsgID());
                      EimCloud.getEventCenter().sendEvent(faildEvent);
                  }
              }, "tempic.jpg", pic.getMessageVO().getFilesize() + "");
          }
      });
      return pic.getMessageVO().getMsgID();
  }

  /**
   * Sends a voice clip the same way as a picture, with its duration in the message. Upload
   * progress is ignored here, and no thumbnail copy is made.
   */
  @Override
  public String buildSubscribe(final String to, final String voicepath, final int duration) {
      final String fileMD5 = MD5.getFileMd5(voicepath);
      final String path = FileUtils.getVoiceFilePath(fileMD5);
      if(!FileUtils.isFileExists(path)){
          FileUtils.copy(new File(voicepath), new File(path), true);
      }
     final MessageSender voice = MessageFactory.createMessage(MsgType.VOICE);
      voice.prepareMediaSend(chatType,
              Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(path).length(),duration);
      voice.prepareExtensions();
      voice.setPending(true);
      adaptee.getListener().sendMessage(voice);
      ThreadUtil.runOnThread("ImService", new Runnable() {
          
          @Override
          public void run() {
              UploadUtils.upload(voice.getMessageVO().getMsgID(),path, new UploadUtils.UploadListener() {

                  @Override
                  public void uploading(int progress) {
                  }

                  @Override
                  public void success(String fId) {
                      if(fId == null || "".equals(fId)){
                          failed(null);
                      }else{
                          voice.getMessageVO().setUrl(fId);
                          voice.getMediaMessage().setMid(fId);
                          voice.prepareExtensions();
                          MessageDAO.updateMessageUrl(voice.getMessageVO().getMsgID(), fId);
                          voice.setPending(false);
                          adaptee.attachData(voice.getMediaMessage());
                      }
                  }

                  @Override
                  public void failed(String errormsg) {
                      voice.setPending(true);
                      MessageDAO.updateMessageById(voice.getMessageVO().getMsgID(),3);
                      ImEvent faildEvent = new ImEvent("","");
                      faildEvent.setType(EventType.UI_CUSTOM);
                      faildEvent.setResult(voice.getMessageVO().getMsgID());
                      EimCloud.getEventCenter().sendEvent(faildEvent);
                  }
                  
              },"tmpvoice.spx",voice.getMessageVO().getFilesize() + "");
          }
      });
      return voice.getMessageVO().getMsgID();
  }
  
  /**
   * Sends a video the same way as a picture, with duration and progress events. It returns null
   * and sends nothing when the file is missing or empty, when its MD5 is null or empty, or when
   * FileUtils.isOverLimit reports it over 10485760 bytes (10 × 1024 × 1024).
   */
  @Override
  public String buildNoticeXml(final String to, final String vediopath, final int duration) {
      File file = new File(vediopath);
      long fileSize = 0;
      if(file.exists()){
          fileSize = file.length();
      }
      // File.length() is 0 for a missing file, so one check covers both a missing file and an
      // empty file.
      if(fileSize == 0){
          return null;
      }
      final String fileMD5 = MD5.getFileMd5(vediopath);
      if(fileMD5 == null || "".equals(fileMD5)){
          return null;
      }
      if(FileUtils.isOverLimit(vediopath,10485760L)){
          return null;
      }
      final String path = FileUtils.getVedioFilePath(fileMD5);
      if(!FileUtils.isFileExists(path)){
          FileUtils.copy(new File(vediopath), new File(path), true);
      }
     final MessageSender vedio = MessageFactory.createMessage(MsgType.VEDIO);
      vedio.prepareMediaSend(chatType,
              Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(path).length(), duration);
      vedio.prepareExtensions();
      vedio.setPending(true);
      adaptee.getListener().sendMessage(vedio);
      ThreadUtil.runOnThread("ImService", new Runnable() {
          
          @Override
          public void run() {
              UploadUtils.upload(vedio.getMessageVO().getMsgID(),path, new UploadUtils.UploadListener() {

                  @Override
                  public void uploading(int progress) {
                      UiEvent uiEvent = new UiEvent();
                      uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
                      uiEvent.setTarget(vedio.getMessageVO().getMsgID());
                      uiEvent.setResult(Integer.toString(progress));
                      EimCloud.getEventCenter().sendEvent(uiEvent);
                  }

                  @Override
                  public void success(String fId) {
                      if(fId == null || "".equals(fId)){
                          failed(null);
                      }else{
                          vedio.getMessageVO().setUrl(fId);
                          vedio.getMediaMessage().setMid(fId);
                          vedio.prepareExtensions();
                          MessageDAO.updateMessageUrl(vedio.getMessageVO().getMsgID(), fId);
                          vedio.setPending(false);
                          adaptee.attachData(vedio.getMediaMessage());
                      }
                  }

                  @Override
                  public void failed(String errormsg) {
                      vedio.setPending(true);
                      MessageDAO.updateMessageById(vedio.getMessageVO().getMsgID(), 3);
                      ImEvent faildEvent = new ImEvent("","");
                      faildEvent.setType(EventType.UI_CUSTOM);
                      faildEvent.setResult(vedio.getMessageVO().getMsgID());
                      EimCloud.getEventCenter().sendEvent(faildEvent);
                  }
                  
              },"tmpvedio.mp4",vedio.getMessageVO().getFilesize() + "");
          }
      });
      return vedio.getMessageVO().getMsgID();
  }
  
  
  /**
   * Sends a location message built from the given fields. There is no file to upload, so the media
   * hash, the path and the size are null, null and 0, and the stanza goes to attachData at once.
   */
  @Override
  public String buildPropertyXml(String to,final String longitude,final String latitude,final String addr,
          final String postcode,final String title) {
      AddressSender location = (AddressSender) MessageFactory.createMessage(MsgType.ADDRESS);
      Location locationExtension = new Location();
      locationExtension.setAddress(addr);
      locationExtension.setLatitude(latitude);
      locationExtension.setLongitude(longitude);
      locationExtension.setPostcode(postcode);
      locationExtension.setLabel(title);
      location.setAddress(locationExtension);
      location.prepareMediaSend(chatType,
              Session2.getUserJid()+"/"+Session2.getResource(), 
              to, null, null, 0L, 0);
      location.prepareExtensions();
      adaptee.getListener().sendMessage(location);
      adaptee.attachData(location.getMediaMessage());
      return location.getMessageVO().getMsgID();
  }
  
  /**
   * Sends a feed (app data) message to the target. It uses the chatType parameter, which hides the
   * field, so it can send in a conversation type other than the current one.
   */
  @Override
  public String buildPacket(int chatType,String to, String appdata) {
      MessageSender app  = MessageFactory.createMessage(MsgType.FEED);
      app.prepareFeedSend(chatType, 
              Session2.getUserJid()+"/"+Session2.getResource(), 
              to, appdata);
       app.prepareExtensions();
       adaptee.getListener().sendMessage(app);
       adaptee.attachData(app.getMediaMessage());
       return app.getMessageVO().getMsgID();
  }
  
  /**
   * Builds the same feed message as buildPacket and only gives the stanza to attachData. The
   * listener's sendMessage is never called, and the method always returns true.
   */
  @Override
  public boolean checkResult(int chatType,String to, String appdata) {
      MessageSender app  = MessageFactory.createMessage(MsgType.FEED);
      app.prepareFeedSend(chatType, 
              Session2.getUserJid()+"/"+Session2.getResource(), 
              to, appdata);
       app.prepareExtensions();
       adaptee.attachData(app.getMediaMessage());
      return true;
  }
  
  
  /**
   * Sends a message for a file that has already been uploaded. The given fileId serves as the
   * media id, the url and the mid, the path is empty, and name becomes the text content. There is
   * no upload step, so the stanza goes to attachData straight away.
   */
  @Override
  public boolean handleResponse(int chatType,String to,final String fileId, final String name, int size) {
      MessageSender file = MessageFactory.createMessage(MsgType.FILE);
      String fromJid =Session2.getUserJid()+"/"+Session2.getResource();
      file.prepareMediaSend(chatType, fromJid, to, fileId, "", size, 0);
      file.setTextContent(name);
      file.getMessageVO().setUrl(fileId);
      file.getMediaMessage().setMid(fileId);
      file.prepareExtensions();
      adaptee.getListener().sendMessage(file);
      adaptee.attachData(file.getMediaMessage());
      return true;
  }
  
  /**
   * Sends a raw event message that reports a menu click to the target. For example, menuId "m1"
   * gives the appdata {"event":"click","menuid":"m1"}. The method always returns true.
   */
  @Override
  public  boolean verifyLogin(String to, final String menuId) {
      final String menuid = menuId;
      final String to2 = to;
      // Raw packet whose toXML returns hand-built XML. The to and menu id values are XML-escaped
      // as they are inserted.
      Packet packet = new Packet(){
          @Override
          public String toXML() {
              String packet = "<message type=\"event\" to=\""+StringUtils.escapeForXML(to2)+"\" fromapp=\"pubservice\" toapp=\"pubservice\">"
                              +"<extype>13000000</extype>"
                              +"<appdata>{\"event\":\"click\",\"menuid\":\""+StringUtils.escapeForXML(menuid)+"\"}</appdata></message>";
              return packet;
          }
          
      };
      adaptee.attachData(packet);
      return true;
  }
  
  
  /**
   * Sends a raw message carrying the given extype, umid and mid between the two app names. Every
   * value is XML-escaped, and the method always returns true.
   */
  @Override
  public boolean checkReceipt(String to, String fromapp, String toapp, final String extype ,final String umid,final String mid) {
      final String fromapp2 = fromapp;
      final String toapp2 = toapp;
      final String extype2 = extype;
      final String to2 = to;
      Packet packet = new Packet(){
          @Override
          public  String toXML(){
              // The sender's full JID is read when toXML runs, so it reflects the session values
              // at that moment rather than at this call.
              String from = Session2.getUserJid()+"/"+Session2.getResource();
              String packet = "<message from=\""+StringUtils.escapeForXML(from)+"\" "
                              +"to=\""+StringUtils.escapeForXML(to2)+"\" "
                              +"fromapp=\""+StringUtils.escapeForXML(fromapp2)+"\" "
                              +"toapp=\""+StringUtils.escapeForXML(toapp2)+"\">"
                              +"<extype>"+StringUtils.escapeForXML(extype2)+"</extype>"
                              +"<umid>"+StringUtils.escapeForXML(umid)+"</umid>"
                              +"<mid>"+StringUtils.escapeForXML(mid)+"</mid>"
                              +"</message>";
              
              return packet;
          }
      };
      adaptee.attachData(packet);
      return true;
  }
  
  
  /**
   * Forwards an existing message to the given conversation. The sender type comes from the VO's
   * message type, and the copy is marked with no receipt and status 0 before it is sent.
   */
  @Override
  public boolean transpond(String converId,int chatType,MessageVO vo) {
      MessageSender transable = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()));
      
      transable.prepareFromVO(chatType, 
              Session2.getUserJid()+"/"+ Session2.getResource(), converId, vo);
      transable.getMessageVO().setReceipt(0);
      transable.prepareExtensions();
      // Location messages also carry the stored location XML from msgData2 as a location
      // extension.
      if (vo.getMsgType() == MsgType.getValue(MsgType.ADDRESS)) {
          transable.addXmlExtension(
                  "location", 
                  vo.getMsgData2());
      }
      transable.getMessageVO().setStatus(0);
      adaptee.getListener().sendMessage(transable);
      adaptee.attachData(transable.getMediaMessage());
        return true;
  }
  
  /**
   * Rebuilds a stored VO into a stanza string without sending it. It uses the current chatType and
   * keeps the VO's own sender and conversation.
   */
  @Override
  public String toXml(MessageVO vo) {
      MessageSender transable = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()));
      
      transable.prepareFromVO(chatType, 
              vo.getFromJID(), vo.getConverId(), vo);
      transable.prepareExtensions();
      if ( MsgType.ADDRESS.equals(MsgType.getMsgType(vo.getMsgType()))) {
          transable.getMediaMessage().addExtension(
                  new BaseXmlExtension("location", 
                  vo.getMsgData2()));
      }
      
      
      // For room messages (fromapp "muc" or "group"), the from becomes the conversation id, "/",
      // and JidUtil.getUserName of the VO's sender. This gives the room-occupant address form.
      if("muc".equals(transable.getMediaMessage().getFromapp()) ||"group".equals(transable.getMediaMessage().getFromapp())){
          transable.getMediaMessage().setFrom(vo.getConverId()+"/"+JidUtil.getUserName(vo.getFromJID()));
      }
    
        String stanza = transable.getMediaMessage().toXML();
        return stanza;
  }
  
  /**
   * Builds a feed message like buildPacket and returns its XML without sending it. For room
   * conversations the from is rewritten to the conversation id, "/", and the current user's name.
   */
  @Override
  public String buildAuthRequest(final String converId,final int chatType,String appdata) {
      MessageSender app  = MessageFactory.createMessage(MsgType.FEED);
      app.prepareFeedSend(chatType, 
              Session2.getUserJid()+"/"+Session2.getResource(), 
              converId,appdata);
       app.prepareExtensions();
       if("muc".equals(app.getMediaMessage().getFromapp()) ||"group".equals(app.getMediaMessage().getFromapp())){
           app.getMediaMessage().setFrom(converId+"/"+JidUtil.getUserName(Session2.getUserJid()));
       }
      String stanza= app.getMediaMessage().toXML();
      return stanza;
  }
  
  /**
   * Sets the needReceipt flag used by the next text or @-mention send: true stores 1, false stores
   * 0.
   */
  @Override
  public void setAutoReconnect(boolean needRecept) {
      needReceipt = needRecept ? 1 : 0;
  };

  /**
   * Returns the current chatType ordinal.
   */
  @Override
  public int getStatus() {
    return chatType;

  }

  @Override
  public void setStatus2(int chatType) {
    this.chatType = chatType;
  }

/**
 * Sets chatType to -1, which matches no conversation type, and clears needReceipt. The
 * conversation id is not used.
 */
@Override
public void joinRoom(String converastionId) {
	// resets the current conversation state
	chatType=-1;
	needReceipt=0;
}
  /**
   * Makes later sends one-to-one chats, then asks the listener to open the conversation.
   */
  @Override
  public void enterConversation(final String conversationId) {
	  chatType = ConversationType.CHAT.ordinal();
	  adaptee.getListener().openConversation(conversationId);
  }
  
  /**
   * Sends a chat message with mid, umid and extype elements as raw extensions, then sets that
   * message's database status to 7. Any exception is printed and swallowed, so the database update
   * is skipped if building or sending fails.
   */
  @Override
  public void inviteUser(final String to,final String mid,final String umid) {
      try{
          Message m = new Message();
          m.setFrom(Session2.getUserJid()+"/"+Session2.getResource());
          m.setTo(to);
          m.setFromapp("chat");
          m.setToapp("chat");
          m.addExtension(new PacketExtension(){

              @Override
              public String getElementName() {
                  return null;
              }

              @Override
              public String getNamespace() {
                  return null;
              }

              @Override
              public String toXML() {
                  return "<mid>"+StringUtils.escapeForXML(mid)+"</mid>";
              }
              
          });
          m.addExtension(new PacketExtension(){

              @Override
              public String getElementName() {
                  return null;
              }

              @Override
              public String getNamespace() {
                  return null;
              }

              @Override
              public String toXML() {
                  return "<umid>"+StringUtils.escapeForXML(umid)+"</umid>";
              }
              
          });
          m.addExtension(new PacketExtension(){

              @Override
              public String getElementName() {
                  return null;
              }

              @Override
              public String getNamespace() {
                  return null;
              }

              @Override
              public String toXML() {
                  return "<extype>11300000</extype>";
              }
              
          });
          adaptee.attachData(m);
          MessageDAO.updateMessageById(mid, 7);
      }catch(Exception ex){
          ex.printStackTrace();
      }
  }

  /**
   * Creates a room on a background thread. The returned result always reports success with code 0
   * at once; the real outcome reaches the listener through notifyRoomResult.
   */
  @Override
  public OperationResult createRoom(final RoomVO room,final List<String> userIdList,final String firstTextMsg,final String appData) {
       final String nickname = JidUtil.getUserName(Session2.getUserJid());
       ThreadUtil.runOnThread("CreateMucThread", new Runnable() {
          @Override
          public void run() {
              // Room creation is tried only while the connection is logged in. Otherwise the
              // listener gets a failed result with a null message and nothing is sent.
              if (adaptee.getState() == AbstractConnection.ConnectionState.LOGED) {
                  MucRoom muc = new MucRoom(((XmppConnectionManager) adaptee).getConnection(), room.getRoomId());
                  boolean create = false;
                  try {
                      create = muc.create(nickname);
                  } catch (XMPPException e1) {
                      adaptee.getListener().notifyRoomResult(false,room, "创建讨论组失败");
                      return;
                  }
                  // A false result from create sends no notification and no invites. The code
                  // still goes on to send the first message and app data as MUC_CHAT.
                  if (create) {
                      try {
                          List<String> userJidList = new ArrayList<String>();
                          // User ids are turned into full JIDs with the user domain before the
                          // invites are sent, with the room name as the invite reason.
                          for (String userId : userIdList) {
                              userJidList.add(JidUtil.addUserDomain(userId));
                          }
                          muc.sendInvites(userJidList, room.getRoomName());
                          // The room helper is released before the success notice, and it is also
                          // released on the failure path.
                          muc.release();
                          adaptee.getListener().notifyRoomResult(true,room, null);
                      } catch (Exception e1) {
                          // If sending the invites throws, the listener gets a failed room result
                          // and the method returns before the first message is sent.
                          e1.printStackTrace();
                          muc.release();
                          adaptee.getListener().notifyRoomResult(false,room, "创建讨论组失败");
                          return;
                      }
                  }
				// Kept local so both send as MUC_CHAT without changing the shared chatType of later
				// sends from this background thread. The text also resets needReceipt to 0.
				final int mucType = ConversationType.MUC_CHAT.ordinal();
                if (firstTextMsg != null) {
                    sendTextMessage(mucType, room.getRoomId(), firstTextMsg);
                }
                 
                if(appData != null && appData.length() > 0){
                    buildPacket(mucType,room.getRoomId(),appData);
                }
              } else {
                  adaptee.getListener().notifyRoomResult(false,room, null);
              }
          }
      });
      OperationResult result = new OperationResult();
        result.setSuccess(true);
        result.setResultCode(0);
        return result;
  }
  
  /**
   * Sends a groupchat message to the room whose only payload is the subject; its mid element
   * repeats the packet id. The result is marked successful only if building and attaching did not
   * throw, and an exception is printed and swallowed.
   */
  @Override
  public OperationResult queryRoom(final String conversationId,final String subject) {
      OperationResult result = new OperationResult();
      try{
          final Message message = new Message(conversationId, Message.Type.groupchat);
          
          message.setFrom(JidUtil.addUserDomain(EimCloud.getUserId())+"/"+EimCloud.getResource());
          message.setFromapp("muc");
          message.setToapp("muc");
          message.setTo(conversationId);
          message.setSubject(subject);
          // The packet id must be set before the extension is serialized, because toXML reads it
          // to fill the mid element.
          message.setPacketID(Packet.nextID());
          message.addExtension(new PacketExtension(){

              @Override
              public String getElementName() {
                  return null;
              }

              @Override
              public String getNamespace() {
                  return null;
              }

              @Override
              public String toXML() {
                  return "<mid>"+StringUtils.escapeForXML(message.getPacketID())+"</mid>";
              }
              
          });
          adaptee.attachData(message);
          result.setSuccess(true);
      }catch(Exception ex){
         ex.printStackTrace(); 
      }
      return result;
  }
  
  

	/**
	 * Invites the given users to an existing room on a background thread and returns success at
	 * once. Invite failures are only printed.
	 */
	@Override
	public OperationResult createGroup(final String roomId, final List<String> userIds, final String subject) {
		OperationResult result = new OperationResult();
		 ThreadUtil.runOnThread("XmppActionImpl-inviteMucUser",new Runnable(){
				@Override
				public void run() {
					try {
						MucRoom muc = new MucRoom(((XmppConnectionManager) adaptee).getConnection(),roomId);
						List<String> userJidList = new ArrayList<String>();
						for (String userId : userIds) {
							userJidList.add(JidUtil.addUserDomain(userId));
						}
						try {
							muc.sendInvites(userJidList, subject);
						} finally {
							muc.release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			result.setSuccess(true);
			return result;
	}
	
	/**
	 * Sends a KickUserIq on a background thread to remove the user, given as a domain-qualified
	 * JID, from the room. Success is returned before the IQ is sent, and no handler is set for its
	 * reply.
	 */
	@Override
	public OperationResult registerAccount(final String roomId, final String userId) {
		OperationResult result = new OperationResult();
		ThreadUtil.runOnThread("XmppActionImplement-removeMucUser", new Runnable() {
			@Override
			public void run() {
				KickUserIq iq = new KickUserIq(EimCloud.getUserId(), roomId, null, JidUtil.addUserDomain(userId));
				((XmppConnectionManager) adaptee).sendIq(iq);
			}
		});
		result.setSuccess(true);
		return result;
	}
  /**
   * Leaves a room by sending an unavailable presence to the user's own occupant address (room id,
   * "/", user name), with a muc#user extension that marks the user as quitting. The return value
   * is null.
   */
  @Override
  public OperationResult queryUser(String roomId) {
	  Presence p = new Presence(Presence.Type.unavailable);
		p.setTo(roomId+"/"+JidUtil.getUserName(EimCloud.getUserId()));
		p.setFrom(JidUtil.addUserDomain(EimCloud.getUserId()) +"/"+ EimCloud.getResource());
		p.setFromapp("muc");
		p.setToapp("muc");
		p.addExtension(new PacketExtension() {
			@Override
			public String getElementName() {
				return null;
			}

			@Override
			public String getNamespace() {
				return null;
			}

			@Override
			public String toXML() {
				return "<x xmlns='http://jabber.org/protocol/muc#user'><userquit>1</userquit></x>";
			}
		});
		adaptee.attachData(p);
		return null;
  }
  
  /**
   * Syncs a room conversation through MucXmlUtil with the current connection and the md5 value.
   * The boolean picks group handling (true) or MUC handling (false).
   */
  private void syncConversation(String conversationId,String md5,boolean isGroupChat)
  {
	  MucXmlUtil.sync(getConnection(),conversationId, md5,isGroupChat);
  }
  
/**
 * Makes later sends MUC chats, opens the conversation, and syncs it as a non-group room.
 */
@Override
public void changePassword(String conversationId, String md5) {
	chatType = ConversationType.MUC_CHAT.ordinal();
	adaptee.getListener().openConversation(conversationId);
	syncConversation(conversationId,md5,false);
}

/**
 * Makes later sends group chats, opens the conversation, and syncs it as a group.
 */
@Override
public void updateNickname(String conversationId, String md5) {
	  chatType = ConversationType.GROUP_CHAT.ordinal();
	  adaptee.getListener().openConversation(conversationId);
	  syncConversation(conversationId,md5,true);
}

/**
 * Makes later sends public-service messages and opens the conversation, without a sync.
 */
@Override
public void kickUser(String conversationId) {
	chatType = ConversationType.PUBLIC_SERVICE.ordinal();
	adaptee.getListener().openConversation(conversationId);
}

/**
 * Only sets chatType to the group system message type; the connection is left as it is.
 */
@Override
public void disconnect() {
	chatType = ConversationType.GROUP_SYSTEM_MESSAGE.ordinal();
}

/**
 * Only sets chatType to the friend system message type.
 */
@Override
public void clearPending() {
	chatType = ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal();
}

@Override
public AbstractConnection getConnection() {
	return adaptee;
}

@Override
public void setConnection(AbstractConnection connection) {
	this.adaptee = connection;
}

/**
 * Asks for the status of a comma-separated list of user ids. Blank entries are skipped; for
 * example, "a, ,b" adds a and b with the user domain. The reply stores each user's net type in
 * UserTypeCache by user name.
 */
@Override
  public void setTargetUser(String ids) {
      String[] idlist = ids.split(",");
      if(idlist != null){
          UserStatusIq userOnlineIQ = new UserStatusIq();
          userOnlineIQ.setFrom(Session2.getUserJid());
          userOnlineIQ.setType(IQ.Type.GET);
          userOnlineIQ.setHandler(new IqResponseData.ResponseHandler() {
				@Override
				public void onTimeout(long time) {
				}
				
				@Override
				public void onResponse(IqResponseData data) {
					RoomUserListResponse eimOnlineUserData = (RoomUserListResponse)data;
					// The listener hears about online users only when the reply has a non-empty
					// user list. Timeouts and errors are ignored.
					if(eimOnlineUserData != null && eimOnlineUserData.getUsers() != null && eimOnlineUserData.getUsers().size()>0){
						for(RoomUserListResponse.RoomUser obj :eimOnlineUserData.getUsers()){
							UserTypeCache.getInstance().putType(JidUtil.getUserName(obj.getJid()),obj.getNetType());
						}
						getConnection().getListener().notifyOnlineUsers();
					}
					
				}
				
				@Override
				public void onError(int errorCode, String errorMsg) {
				}
			});
          for(String id :idlist){
              if(id == null || id.trim().equals("")){
                  continue;
              }   
              userOnlineIQ.addUser(JidUtil.addUserDomain(id));
              
          }
          ((XmppConnectionManager)getConnection()).sendIq(userOnlineIQ);
      }
  }  

  /**
   * Makes later sends app system messages and opens the conversation.
   */
  @Override
  public void subscribeTo(String conversationId) {
      chatType = ConversationType.APP_SYSTEM_MESSAGE.ordinal();
      adaptee.getListener().openConversation(conversationId);
  }

  /**
   * Sends a revoke IQ for a message and reports the result to the listener. Only chat, MUC and
   * group types map to a type string; any other chatType sends an empty string.
   */
  @Override
  public void sendRequest(String fromJid, final String umid, final String msgId, String toJid) {
     String strType = "";
     if(chatType == ConversationType.CHAT.ordinal()){
    	 strType = "chat";
	 }
      else if(chatType == ConversationType.MUC_CHAT.ordinal()){
    	  strType = "muc";
	 }
      else if(chatType == ConversationType.GROUP_CHAT.ordinal()){
    	  strType = "group";
	 }
      // chatType is copied now because later conversation changes may overwrite the field before
      // the reply arrives.
      final int revokedType = chatType;
      RevokeMessageIq revoke = new RevokeMessageIq(fromJid, umid, msgId, strType,toJid);
      revoke.setHandler(new IqResponseData.ResponseHandler() {
			
			@Override
			public void onResponse(IqResponseData data) {
				
				// The chat type is the value captured when the revoke was sent.
				adaptee.getListener().notifyRevoked(msgId, revokedType);
				
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				adaptee.getListener().notifyRevokeFailed();
				
			}
			
			@Override
			public void onTimeout(long time) {
				adaptee.getListener().notifyRevokeFailed();
				
			}
		});
      ((XmppConnectionManager)adaptee).sendIq(revoke);
  }

/**
 * Queries revoke state for a umid. When the reply has a non-empty umid list, that list goes to the
 * listener. Timeouts and errors are ignored.
 */
@Override
public void removeContact(String umid) {
	RevokeQueryIq iqRevoke = new RevokeQueryIq(umid);
	iqRevoke.setFrom(Session2.getUserJid());
	iqRevoke.setType(IQ.Type.GET);
	iqRevoke.setHandler(new IqResponseData.ResponseHandler() {
		
		@Override
		public void onTimeout(long time) {
		}
		
		@Override
		public void onResponse(IqResponseData data) {
			UmidListResponse result = (UmidListResponse)data;
			List<String> lstUmid = result.getUmids();
			if(lstUmid != null && lstUmid.size() >0){
				adaptee.getListener().notifyUmids(lstUmid);
			}
		}
		
		@Override
		public void onError(int errorCode, String errorMsg) {
		}
	});
	((XmppConnectionManager)adaptee).sendIq(iqRevoke);
}

/**
 * Sends a single-graphic article message whose one item is built from the title, cover (avatar),
 * description and link, each XML-escaped. It uses the chatType parameter, no receipt and status 0,
 * and always returns true.
 */
@Override
    public boolean forwardMessage(String to, int chatType, MessageVO vo,
            String title, String link, String desc, String avatar) {
    SingleGraphicSender singleraphicMessage = (SingleGraphicSender) MessageFactory.createMessage(MsgType.SINGLEGRAPHIC);
    ArticlesPacket message = new ArticlesPacket();
    message.setXml("<articles><item><title>" + StringUtils.escapeForXML(title) + "</title><cover>"
            + StringUtils.escapeForXML(avatar) + "</cover><description>" + StringUtils.escapeForXML(desc)
            + "</description><link>" + StringUtils.escapeForXML(link) + "</link></item></articles>");
    // The XML is parsed into the packet before the sender uses it, so it must be set first.
    message.parseOriginalXml();
    singleraphicMessage.setLocation(message);
    singleraphicMessage.prepareMediaSend(chatType,
            Session2.getUserJid() + "/" + Session2.getResource(), to, null, null, 0L, 0);
    singleraphicMessage.getMessageVO().setChatType(chatType);
    singleraphicMessage.getMessageVO().setReceipt(0);
    singleraphicMessage.prepareExtensions();
    singleraphicMessage.getMessageVO().setStatus(0);
    adaptee.getListener().sendMessage(singleraphicMessage);
    adaptee.attachData(singleraphicMessage.getMediaMessage());
    return true;
}
  
}
