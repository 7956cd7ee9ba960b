/*
 * Implements the ImClient operations over an XMPP connection: it builds outgoing chat, media,
 * location, app and receipt stanzas, manages multi-user rooms, and sends IQ requests for ping,
 * online status and revocation. Most sends follow one path: MessageFactory creates a MessageSender
 * for the message type, a prepare* call fills the record and stanza, prepareExtensions builds the
 * extensions, the connection listener is told through onMessageSending, and attachData hands the
 * stanza to the connection. Picture, voice and video sends upload the file on a background thread
 * first and attach the stanza only after the upload returns a file id. The chatType and
 * needReceipt fields are shared state: the enter*Conversation methods set the chat type that later
 * sends without a chatType parameter use. setConnection must run before any other call, because
 * every operation goes through the connection.
 */
package com.garvabex.eim.backend.xmpp2;

import com.garvabex.eim.backend.manager.FreeSmsManager;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.ImClient;
import com.garvabex.eim.backend.protocol.api.OperationResult;
import com.garvabex.eim.backend.protocol.api.UserTypeCache;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.backend.iq.ext.ArticlesPacket;
import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.iq.ext.Location;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.backend.message4.AddressSender;
import com.garvabex.eim.backend.message4.MessageFactory;
import com.garvabex.eim.backend.message4.MessageSender;
import com.garvabex.eim.backend.message4.SingleGraphicSender;
import com.garvabex.eim.backend.net.base.KickUserIq;
import com.garvabex.eim.backend.net.base.PingIq;
import com.garvabex.eim.backend.net.base.RevokeMessageIq;
import com.garvabex.eim.backend.net.base.RevokeQueryIq;
import com.garvabex.eim.backend.net.base.UserStatusIq;
import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.RoomUserListResponse;
import com.garvabex.eim.backend.net.response.UmidListResponse;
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
 * Client facade whose methods either send at once on the calling thread or queue work on named
 * background threads; the methods that queue work report the real outcome later through the
 * connection listener, not through their return value.
 */
public class XmppActionImpl implements ImClient {
    /**
     * Holds a ConversationType ordinal set by the conversation-entering methods, or -1 after
     * leaveConversation. Sends that take no chatType parameter use it, and so does the revoke type in
     * revokeMessage.
     */
    int chatType;
    /**
     * Either 1 or 0. setNeedReceipt sets it, and sendTextMessage resets it to 0 after each send.
     */
    int needReceipt;
    /**
     * Stays null until setConnection is called, and every operation dereferences it. Several
     * methods also cast it to XmppConnectionManager, so any other AbstractConnection subtype makes
     * those calls throw ClassCastException.
     */
    AbstractConnection connection = null;

    /**
     * Wraps the boolean from connection.login in an OperationResult; on false the result is left
     * exactly as its constructor built it.
     */
    @Override
    public OperationResult login() {
        boolean result = connection.login();
        OperationResult op = new OperationResult();
        if (result) {
            op.setSuccess(true);
        }
        return op;
    }

    /**
     * Sends a PingIq and uses only its failure paths: an error reply and a timeout are both
     * reported to the listener as a disconnect, and a normal reply is ignored.
     */
    @Override
    public void ping() {
        final PingIq ping = new PingIq();
        // The response callback is intentionally empty, because a reply only confirms that the
        // link is alive.
        ping.setHandler(new IqResponseData.ResponseHandler() {
            @Override
            public void onResponse(IqResponseData data) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                connection.getListener().onDisconnected();
            }

            @Override
            public void onTimeout(long time) {
                connection.getListener().onDisconnected();
            }
        });
        ((XmppConnectionManager) connection).sendIq(ping);
    }

    /**
     * Accepts either a DOM Node, parsed directly, or an XML string, which is unescaped, parsed
     * into a document and then parsed from its root element. Any other input type yields null, and
     * so does a string that fails to parse.
     */
    @Override
    public MessageVO parseMessage(Object msg) {
        MessageVO vo;
        if (msg instanceof Node) {
            vo = new MessageConverter().parseMessageNode((Node) msg);
        } else {
            // A string goes through a fresh DocumentBuilderFactory, so each call configures its
            // own parser settings.
            if (msg instanceof String) {
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    // refuse DOCTYPE declarations so no external entities are resolved
                    domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // Fallback for parsers that do not support the DOCTYPE feature: entity
                    // references are left unexpanded instead.
                    domfac.setExpandEntityReferences(false);
                }
                try {
                    // MessageConverter.unescapeXml runs before parsing, so the string is expected
                    // to arrive in escaped form; the parser receives the unescaped text.
                    String msg1 = MessageConverter.unescapeXml((String) msg);
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    ByteArrayInputStream stream = new ByteArrayInputStream(
                            msg1.getBytes());
                    Document doc = dombuilder.parse(stream);
                    Element root = doc.getDocumentElement();
                    vo = new MessageConverter().parseMessageNode(root);
                    return vo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached both for non-String input and after a caught parse exception, whose stack
            // trace is only printed.
            vo = null;
        }
        return vo;
    }

    /**
     * Builds the MessageVO by hand instead of through a prepare* call: fromMe is 1, receipt is 0,
     * the chat type comes from the shared field, and the conversation id is the recipient. The
     * listener sees the record before the SMS goes to FreeSmsManager.
     */
    @Override
    public String sendFreeSmsMessage(String to, String userPhone, String msg) {
        // prepare vo
        MessageVO vo = new MessageVO();
        // A new stanza id from Packet.nextID; the same id is passed to FreeSmsManager below, which
        // ties the SMS send to this record.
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
        vo.setReceipt(0);
        // prepare text sender
        MessageSender send = MessageFactory.createMessage(MsgType.TEXT_FREE_SMS);
        send.setMessageVO(vo);
        connection.getListener().onMessageSending(send);
        // send free sms
        List<String> userPhones = new ArrayList<String>();
        userPhones.add(userPhone);
        FreeSmsManager.getInstance().sendFreeSms(msg, userPhones, vo.getMsgID());
        // The returned id is read back through the sender's createMessage, not from the local vo
        // variable.
        return send.createMessage().getMsgID();
    }

    /**
     * Public entry point that uses the conversation's current chat type; createMuc calls the
     * private overload directly so it can pass the room type without touching the field.
     */
    @Override
    public String sendTextMessage(String to, String msg) {
        return sendTextMessage(chatType, to, msg);
    }

    /**
     * The receipt flag is set on the record before prepareExtensions runs, and the listener is
     * notified before attachData, so the message is recorded before the stanza goes to the
     * connection.
     */
    private String sendTextMessage(int type, String to, String msg) {
        MessageSender text = MessageFactory.createMessage(MsgType.TEXT);
        text.prepareTextSend(type, Session2.getUserJid() + "/" + Session2.getResource(), to, msg);
        text.createMessage().setReceipt(needReceipt);
        text.prepareExtensions();
        connection.getListener().onMessageSending(text);
        connection.attachData(text.getMediaMessage());
        // Clears needReceipt so that a receipt request applies to one send only. This also happens
        // when createMuc calls this overload from its background thread.
        setNeedReceipt(false);
        return text.createMessage().getMsgID();
    }

    /**
     * Same steps as sendTextMessage, plus an extra extension that lists the mentioned users. The
     * list must not be null, because the for-each loop dereferences it; an empty list still adds
     * an empty atmembers element.
     */
    @Override
    public String sendTextMessageWithAt(String to, String msg, final List<String> atUserList) {
        MessageSender text = MessageFactory.createMessage(MsgType.TEXT);
        text.prepareTextSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, msg);
        text.createMessage().setReceipt(needReceipt);
        text.prepareExtensions();

        // Example: a list containing only a@x yields <atmembers xmlns="eim:at:members"><item
        // jid="a@x" /></atmembers>. Each jid is escaped for XML before it is placed in the
        // attribute.
        final StringBuilder sb = new StringBuilder();
        sb.append("<atmembers xmlns=\"eim:at:members\">");

        for (String userJid : atUserList) {
            sb.append("<item jid=\"" + StringUtils.escapeForXML(userJid) + "\" />");
        }
        sb.append("</atmembers>");

        final String atPacketStr = sb.toString();

        // The anonymous extension returns null for its element name and namespace; only its toXML
        // text is used, and that text is the prebuilt string.
        text.getMediaMessage().addExtension(new PacketExtension() {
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
                return atPacketStr;
            }
        });

        connection.getListener().onMessageSending(text);
        connection.attachData(text.getMediaMessage());
        setNeedReceipt(false);
        return text.createMessage().getMsgID();
    }

    /**
     * Copies the image into a cache named by its MD5, registers the message at once with resend
     * disabled, and uploads on the ImService thread. The stanza is attached only after a
     * successful upload, and the message id is returned before the upload finishes.
     */
    @Override
    public String sendPictureMessage(String to, String imgpath) {
        // The file MD5 names both the cached copy and the thumbnail, so sending the same image
        // twice reuses the files already cached.
        String fileMD5 = MD5.getFileMd5(imgpath);
        String path = FileUtils.getPictureFilePath(fileMD5);
        if (!FileUtils.isFileExists(path)) {
            FileUtils.copy(new File(imgpath), new File(path), true);
        }
        Log.d("send picture", "file size:" + FileUtils.getFileSize(path));

        // The thumbnail slot receives a full copy of the source image, not a scaled version.
        String thumbpath = FileUtils.getThumbFilePath(fileMD5);
        if (!FileUtils.isFileExists(thumbpath)) {
            FileUtils.copy(new File(imgpath), new File(thumbpath), true);
        }

        final MessageSender pic = MessageFactory.createMessage(MsgType.PICTURE);
        pic.prepareMediaSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(path)
                .length(), 0);
        pic.prepareExtensions();
        // Resend stays off while the upload is pending; only the success path below turns it back
        // on.
        pic.setResendDisabled(true);
        connection.getListener().onMessageSending(pic);
        ThreadUtil.runOnThread("ImService", new Runnable() {

            @Override
            public void run() {
                // Progress callbacks become UI_MESSAGE_PROGRESS events that target the message id
                // and carry the progress value as a decimal string, for example 40 becomes "40".
                UploadUtils.upload(pic.createMessage().getMsgID(), path, new UploadUtils.UploadListener() {
                    @Override
                    public void uploading(final int progress) {
                        UiEvent uiEvent = new UiEvent();
                        uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
                        uiEvent.setTarget(pic.createMessage().getMsgID());
                        uiEvent.setResult(Integer.toString(progress));
                        EimCloud.getEventCenter().sendEvent(uiEvent);
                    }

                    @Override
                    public void success(String fId) {
                        // A null or empty file id from the upload is treated as a failure and
                        // routed through the same failed handling.
                        if (fId == null || "".equals(fId)) {
                            failed(null);
                            return;
                        }
                        // The URL is set on both the record and the stanza, and the extensions are
                        // rebuilt afterwards; the URL is then saved to the database before the
                        // stanza is attached.
                        pic.createMessage().setUrl(fId);
                        pic.getMediaMessage().setUrl(fId);
                        pic.prepareExtensions();
                        MessageDAO.updateMessageUrl(pic.createMessage().getMsgID(), fId);
                        pic.setResendDisabled(false);
                        connection.attachData(pic.getMediaMessage());
                    }

                    @Override
                    public void failed(String errormsg) {
                        // Failure marks the stored message with status 3 and posts a UI_CUSTOM
                        // event whose result is the message id. The stanza is never attached, and
                        // resend stays disabled.
                        pic.setResendDisabled(true);
                        MessageDAO.updateMessageById(pic.createMessage().getMsgID(), 3);
                        ImEvent faildEvent = new ImEvent("", "");
                        faildEvent.setType(EventType.UI_CUSTOM);
                        faildEvent.setResult(pic.createMessage().getMsgID());
                        EimCloud.getEventCenter().sendEvent(faildEvent);
                    }
                }, "tempic.jpg", "" + pic.createMessage().getFilesize());
            }
        });
        // Returned immediately; the upload result arrives later through the database update and
        // the events.
        return pic.createMessage().getMsgID();
    }

    /**
     * Same cache, upload and attach sequence as sendPictureMessage, but with the duration passed
     * to prepareMediaSend, no thumbnail copy, and upload progress ignored.
     */
    @Override
    public String sendVoiceMessage(String to, String voicepath, int duration) {
        String fileMD5 = MD5.getFileMd5(voicepath);
        String path = FileUtils.getVoiceFilePath(fileMD5);
        if (!FileUtils.isFileExists(path)) {
            FileUtils.copy(new File(voicepath), new File(path), true);
        }

        final MessageSender voice = MessageFactory.createMessage(MsgType.VOICE);
        voice.prepareMediaSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(
                path).length(), duration);
        voice.prepareExtensions();
        voice.setResendDisabled(true);
        connection.getListener().onMessageSending(voice);
        ThreadUtil.runOnThread("ImService", new Runnable() {

            @Override
            public void run() {
                UploadUtils.upload(voice.createMessage().getMsgID(), path, new UploadUtils.UploadListener() {
                    // Voice uploads post no progress events.
                    @Override
                    public void uploading(int progress) {
                    }

                    @Override
                    public void success(String fId) {
                        if (fId == null || "".equals(fId)) {
                            failed(null);
                            return;
                        }
                        voice.createMessage().setUrl(fId);
                        voice.getMediaMessage().setUrl(fId);
                        voice.prepareExtensions();
                        MessageDAO.updateMessageUrl(voice.createMessage().getMsgID(), fId);
                        voice.setResendDisabled(false);
                        connection.attachData(voice.getMediaMessage());
                    }

                    @Override
                    public void failed(String errormsg) {
                        voice.setResendDisabled(true);
                        MessageDAO.updateMessageById(voice.createMessage().getMsgID(), 3);
                        ImEvent faildEvent = new ImEvent("", "");
                        faildEvent.setType(EventType.UI_CUSTOM);
                        faildEvent.setResult(voice.createMessage().getMsgID());
                        EimCloud.getEventCenter().sendEvent(faildEvent);
                    }
                }, "tmpvoice.spx", "" + voice.createMessage().getFilesize());
            }
        });
        return voice.createMessage().getMsgID();
    }

    /**
     * Same sequence as sendPictureMessage, with checks first: it returns null, with nothing
     * recorded or sent, for a missing or empty file, for an empty MD5, or for a file over the size
     * limit. Callers must handle a null id.
     */
    @Override
    public String sendVedioMessage(String to, String vediopath, int duration) {
        File file = new File(vediopath);
        long fileSize = 0;
        if (file.exists()) {
            fileSize = file.length();
        }
        // A missing file also leaves fileSize at 0, so both cases end here.
        if (fileSize == 0) {
            return null;
        }
        String fileMD5 = MD5.getFileMd5(vediopath);
        if (fileMD5 == null || "".equals(fileMD5)) {
            return null;
        }
        // The limit is 10 * 1024 * 1024 = 10485760 bytes.
        if (FileUtils.isOverLimit(vediopath, 10 * 1024 * 1024)) {
            return null;
        }
        String path = FileUtils.getVedioFilePath(fileMD5);
        if (!FileUtils.isFileExists(path)) {
            FileUtils.copy(new File(vediopath), new File(path), true);
        }

        // From here on the flow matches the picture send, including progress events, and the
        // duration is passed to prepareMediaSend.
        final MessageSender vedio = MessageFactory.createMessage(MsgType.VEDIO);
        vedio.prepareMediaSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, fileMD5, path, new File(path)
                .length(), duration);
        vedio.prepareExtensions();
        vedio.setResendDisabled(true);
        connection.getListener().onMessageSending(vedio);
        ThreadUtil.runOnThread("ImService", new Runnable() {

            @Override
            public void run() {
                UploadUtils.upload(vedio.createMessage().getMsgID(), path, new UploadUtils.UploadListener() {
                    @Override
                    public void uploading(final int progress) {
                        UiEvent uiEvent = new UiEvent();
                        uiEvent.setType(EventType.UI_MESSAGE_PROGRESS);
                        uiEvent.setTarget(vedio.createMessage().getMsgID());
                        uiEvent.setResult(Integer.toString(progress));
                        EimCloud.getEventCenter().sendEvent(uiEvent);
                    }

                    @Override
                    public void success(String fId) {
                        if (fId == null || "".equals(fId)) {
                            failed(null);
                            return;
                        }
                        vedio.createMessage().setUrl(fId);
                        vedio.getMediaMessage().setUrl(fId);
                        vedio.prepareExtensions();
                        MessageDAO.updateMessageUrl(vedio.createMessage().getMsgID(), fId);
                        vedio.setResendDisabled(false);
                        connection.attachData(vedio.getMediaMessage());
                    }

                    @Override
                    public void failed(String errormsg) {
                        vedio.setResendDisabled(true);
                        MessageDAO.updateMessageById(vedio.createMessage().getMsgID(), 3);
                        ImEvent faildEvent = new ImEvent("", "");
                        faildEvent.setType(EventType.UI_CUSTOM);
                        faildEvent.setResult(vedio.createMessage().getMsgID());
                        EimCloud.getEventCenter().sendEvent(faildEvent);
                    }
                }, "tmpvedio.mp4", "" + vedio.createMessage().getFilesize());
            }
        });
        return vedio.createMessage().getMsgID();
    }

    /**
     * Wraps the coordinates, address, postcode and title in a Location on an AddressSender and
     * sends it at once; there is no file, so there is no upload step.
     */
    @Override
    public String sendLocationMessage(String to, String longitude, String latitude, String addr, String postcode, String title) {
        AddressSender location = (AddressSender) MessageFactory.createMessage(MsgType.ADDRESS);
        Location lation = new Location();
        lation.setAddress(addr);
        lation.setLatitude(latitude);
        lation.setLongitude(longitude);
        lation.setPostcode(postcode);
        lation.setLabel(title);
        location.setAddress(lation);
        // The null md5 and path and the zero size and duration fill the media parameters, which a
        // location does not use.
        location.prepareMediaSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, null, null, 0, 0);
        location.prepareExtensions();
        connection.getListener().onMessageSending(location);
        connection.attachData(location.getMediaMessage());
        return location.createMessage().getMsgID();
    }

    /**
     * Uses the chatType parameter, which shadows the field, so the caller chooses the conversation
     * type regardless of the current conversation.
     */
    @Override
    public String sendAppMessage(int chatType, String to, String appdata) {
        MessageSender app = MessageFactory.createMessage(MsgType.FEED);
        app.prepareFeedSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, appdata);
        app.prepareExtensions();
        connection.getListener().onMessageSending(app);
        connection.attachData(app.getMediaMessage());
        return app.createMessage().getMsgID();
    }

    /**
     * Same stanza as sendAppMessage, but the listener is not notified through onMessageSending, so
     * only the stanza goes to the connection. It always returns true.
     */
    @Override
    public boolean sendAppMessagePacket(int chatType, String to, String appdata) {
        MessageSender app = MessageFactory.createMessage(MsgType.FEED);
        app.prepareFeedSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, appdata);
        app.prepareExtensions();
        connection.attachData(app.getMediaMessage());
        return true;
    }

    /**
     * For a file that is already uploaded: fileId is the URL on both record and stanza, the local
     * path is empty, and name becomes the text content. It always returns true.
     */
    @Override
    public boolean sendFileMessage(int chatType, String to, String fileId, String name, int size) {
        MessageSender file = MessageFactory.createMessage(MsgType.FILE);
        String fromJid = Session2.getUserJid() + "/" + Session2.getResource();
        file.prepareMediaSend(chatType, fromJid, to, fileId, "", size, 0);
        file.setTextContent(name);
        file.createMessage().setUrl(fileId);
        file.getMediaMessage().setUrl(fileId);
        file.prepareExtensions();
        connection.getListener().onMessageSending(file);
        connection.attachData(file.getMediaMessage());
        return true;
    }

    /**
     * Writes the event stanza as raw XML with a fixed extype and a JSON appdata body that carries
     * the menu id; to and menuId are XML-escaped. It always returns true.
     */
    @Override
    public boolean sendPublicServiceEvent(final String to, final String menuId) {
        // toXML builds the text each time the packet is serialized, using the final parameters it
        // captured. Example: to svc@x and menuId m1 give appdata {"event":"click","menuid":"m1"}.
        final Packet packet = new Packet() {
            @Override
            public String toXML() {
                return "<message type=\"event\" to=\"" + StringUtils.escapeForXML(to)
                        + "\" fromapp=\"pubservice\" " +
                        "toapp=\"pubservice\"><extype>13000000</extype><appdata>{\"event\":\"click\",\"menuid\":\""
                        + StringUtils.escapeForXML(menuId)
                        + "\"}</appdata></message>";
            }
        };
        connection.attachData(packet);
        return true;
    }

    /**
     * Sends a raw message that echoes the given app routing, extype, umid and mid, with each value
     * XML-escaped. It always returns true.
     */
    @Override
    public boolean sendCallbackMessage(final String to, final String fromapp, final String toapp, final String extype,
            final String umid, final String mid) {
        final Packet packet = new Packet() {
            @Override
            public String toXML() {
                // The sender jid is read from Session2 when the packet is serialized, not when
                // this method is called.
                String from = Session2.getUserJid() + "/" + Session2.getResource();
                return "<message from=\"" + StringUtils.escapeForXML(from) + "\" to=\"" + StringUtils.escapeForXML(to)
                        + "\" fromapp=\"" + StringUtils.escapeForXML(fromapp) + "\" toapp=\""
                        + StringUtils.escapeForXML(toapp)
                        + "\"><extype>" + StringUtils.escapeForXML(extype) + "</extype>"
                        + "<umid>" + StringUtils.escapeForXML(umid) + "</umid><mid>" + StringUtils.escapeForXML(mid)
                        + "</mid></message>";
            }
        };
        connection.attachData(packet);
        return true;
    }

    /**
     * Re-sends an existing record to another conversation with the given chat type. It goes
     * through prepareFromVO, so the sender comes from the session and the record is not rebuilt by
     * hand.
     */
    @Override
    public boolean transpond(String converId, int chatType, MessageVO vo) {
        MessageSender transable = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()));
        transable.prepareFromVO(chatType, Session2.getUserJid() + "/" + Session2.getResource(), converId, vo);
        // Receipt and status are reset to 0 so that flags carried over from the original record do
        // not apply to the copy.
        transable.createMessage().setReceipt(0);
        transable.prepareExtensions();
        // Address messages get their location XML from msgData2 as an added extension after
        // prepareExtensions.
        if (vo.getMsgType() == MsgType.getValue(MsgType.ADDRESS)) {
            transable.addXmlExtension("location", vo.getMsgData2());
        }
        transable.createMessage().setStatus(0);

        connection.getListener().onMessageSending(transable);
        connection.attachData(transable.getMediaMessage());
        return true;
    }

    /**
     * Builds the stanza XML for a stored record without sending it or notifying the listener. It
     * uses the shared chatType field and keeps the record's own sender jid.
     */
    @Override
    public String getStanza(MessageVO vo) {
        MessageSender transable = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()));
        transable.prepareFromVO(chatType, vo.getFromJID(), vo.getConverId(), vo);
        transable.prepareExtensions();
        if (MsgType.ADDRESS.equals(MsgType.getMsgType(vo.getMsgType()))) {
            transable.getMediaMessage().addExtension(new BaseXmlExtension("location", vo.getMsgData2()));
        }
        // For room messages (fromapp muc or group) the sender becomes the conversation id, a
        // slash, and the user name JidUtil takes from the original sender jid.
        if ("muc".equals(transable.getMediaMessage().getFromapp()) || "group".equals(transable.getMediaMessage().getFromapp())) {
            transable.getMediaMessage().setFrom(vo.getConverId() + "/" + JidUtil.getUserName(vo.getFromJID()));
        }
        String stanza = transable.getMediaMessage().toXML();
        return stanza;
    }

    /**
     * The feed counterpart of getStanza: it builds the stanza XML for app data from the current
     * user without sending it, and rewrites the sender the same way for room conversations.
     */
    @Override
    public String getAppMessageStanza(String converId, int chatType, String appdata) {
        MessageSender app = MessageFactory.createMessage(MsgType.FEED);
        app.prepareFeedSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), converId, appdata);
        app.prepareExtensions();
        if ("muc".equals(app.getMediaMessage().getFromapp()) || "group".equals(app.getMediaMessage().getFromapp())) {
            app.getMediaMessage().setFrom(converId + "/" + JidUtil.getUserName(Session2.getUserJid()));
        }
        String stanza = app.getMediaMessage().toXML();
        return stanza;
    }

    @Override
    public void setNeedReceipt(boolean needRecept) {
        needReceipt = needRecept ? 1 : 0;
    }

    @Override
    public int getChatType() {
        return this.chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Also clears any pending receipt request so that it cannot carry over into the next
     * conversation.
     */
    @Override
    public void leaveConversation(String converastionId) {
        // -1 matches no ConversationType ordinal, so a later revokeMessage sends an empty type.
        chatType = -1;
        needReceipt = 0;
    }

    /**
     * Selects one-to-one chat for later sends and tells the listener which conversation is now
     * current.
     */
    @Override
    public void enterConversation(String conversationId) {
        chatType = ConversationType.CHAT.ordinal();
        connection.getListener().onCurrentConversationChanged(conversationId);
    }

    /**
     * Sends a chat message that carries mid, umid and a fixed extype as three bare extensions.
     * After handing it to the connection, it marks the local message mid with status 7; any
     * exception is only printed, which skips that status update.
     */
    @Override
    public void sendReceipt(String to, final String mid, final String umid) {
        try {
            Message m = new Message();
            m.setFrom(Session2.getUserJid() + "/" + Session2.getResource());
            m.setTo(to);
            m.setFromapp("chat");
            m.setToapp("chat");
            m.addExtension(new PacketExtension() {
                @Override
                public String toXML() {
                    return "<mid>" + StringUtils.escapeForXML(mid) + "</mid>";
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
            m.addExtension(new PacketExtension() {
                @Override
                public String toXML() {
                    return "<umid>" + StringUtils.escapeForXML(umid) + "</umid>";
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
            // Fixed extype text; unlike mid and umid it needs no escaping.
            m.addExtension(new PacketExtension() {
                @Override
                public String toXML() {
                    return "<extype>11300000</extype>";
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
            // The status update comes after attachData, so an exception thrown by attachData
            // leaves the stored status unchanged.
            connection.attachData(m);
            MessageDAO.updateMessageById(mid, 7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the room on the CreateMucThread and returns success with code 0 at once. The real
     * outcome arrives through onRoomCreated: false if not logged in or if creation or invites
     * fail, true after the invites go out. Only after success are the optional first text and app
     * data sent.
     */
    @Override
    public OperationResult createMuc(final RoomVO room, final List<String> userIdList, final String firstTextMsg,
            final String appData) {
        // The nickname is taken on the calling thread, before the background work starts.
        final String nickname = JidUtil.getUserName(Session2.getUserJid());
        ThreadUtil.runOnThread("CreateMucThread", new Runnable() {
            @Override
            public void run() {
                // A connection that is not in the LOGED state fails at once, without touching the
                // server.
                if (connection.getState() != AbstractConnection.ConnectionState.LOGED) {
                    connection.getListener().onRoomCreated(false, room, null);
                    return;
                }
                MucRoom muc = new MucRoom(((XmppConnectionManager) connection).getConnection(), room.getRoomId());
                boolean create;
                try {
                    muc.create(nickname);
                    create = true;
                } catch (XMPPException e1) {
                    connection.getListener().onRoomCreated(false, room, "创建讨论组失败");
                    return;
                }
                if (create) {
                    try {
                        List<String> userJidList = new ArrayList<String>();

                        for (String userId : userIdList) {
                            userJidList.add(JidUtil.addUserDomain(userId));
                        }

                        // Each user id gets the domain added before the invite; the room is
                        // released in both the success and the failure path.
                        muc.sendInvites(userJidList, room.getRoomName());
                        muc.release();
                        connection.getListener().onRoomCreated(true, room, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        muc.release();
                        connection.getListener().onRoomCreated(false, room, null);
                        // A failed invite returns here, so the first message and app data are not
                        // sent.
                        return;
                    }
                }
                // Kept local so the shared chat type of later sends on this instance is not changed
                // from the background thread.
                final int mucType = ConversationType.MUC_CHAT.ordinal();
                if (firstTextMsg != null) {
                    sendTextMessage(mucType, room.getRoomId(), firstTextMsg);
                }
                if (appData != null && appData.length() > 0) {
                    sendAppMessage(mucType, room.getRoomId(), appData);
                }
            }
        });
        // This success means only that the work was queued.
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        result.setResultCode(0);
        return result;
    }

    /**
     * Sends a groupchat message that carries the new subject, with a new packet id that is also
     * echoed in a mid extension. Success is set only if no exception occurs; otherwise the result
     * is returned as constructed.
     */
    @Override
    public OperationResult updateMucSubject(String conversationId, String subject) {
        OperationResult result = new OperationResult();
        try {
            final Message message = new Message(conversationId, Message.Type.groupchat);
            message.setFrom(JidUtil.addUserDomain(EimCloud.getUserId()) + "/" + EimCloud.getResource());
            message.setFromapp("muc");
            message.setToapp("muc");
            message.setTo(conversationId);
            message.setSubject(subject);
            // The id must be set before the mid extension is serialized, because that extension
            // reads it from the message.
            message.setPacketID(Packet.nextID());

            message.addExtension(new PacketExtension() {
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
                    return "<mid>" + StringUtils.escapeForXML(message.getPacketID()) + "</mid>";
                }
            });
            connection.attachData(message);
            // Success means only that attachData did not throw.
            result.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the invites on a background thread and returns success at once; failures are only
     * printed and never reach the caller or the listener.
     */
    @Override
    public OperationResult inviteToMuc(final String roomId, final List<String> userIds, final String subject) {
        OperationResult result = new OperationResult();
        ThreadUtil.runOnThread("XmppActionImpl-inviteMucUser", new Runnable() {
            @Override
            public void run() {
                try {
                    final MucRoom muc = new MucRoom(((XmppConnectionManager) connection).getConnection(), roomId);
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
        // Set regardless of the invite outcome.
        result.setSuccess(true);
        return result;
    }

    /**
     * Queues a KickUserIq for the user, with the domain added, on a background thread. No response
     * handler is attached, so the returned success reflects only the queuing.
     */
    @Override
    public OperationResult kickMucUser(final String roomId, final String userId) {
        OperationResult result = new OperationResult();
        ThreadUtil.runOnThread("XmppActionImplement-removeMucUser", new Runnable() {
            @Override
            public void run() {
                KickUserIq iq = new KickUserIq(EimCloud.getUserId(), roomId,
                        null, JidUtil.addUserDomain(userId));
                ((XmppConnectionManager) connection).sendIq(iq);
            }
        });
        result.setSuccess(true);
        return result;
    }

    /**
     * Sends an unavailable presence to the room under the user's nickname, with a muc#user
     * extension that carries userquit. It returns null rather than an OperationResult, so callers
     * must not dereference the result.
     */
    @Override
    public OperationResult quitMuc(final String roomId) {
        Presence p = new Presence(Presence.Type.unavailable);
        // The target is the room jid, a slash, and the user name JidUtil takes from the current
        // user id.
        p.setTo(roomId + "/" + JidUtil.getUserName(EimCloud.getUserId()));
        p.setFrom(JidUtil.addUserDomain(EimCloud.getUserId()) + "/" + EimCloud.getResource());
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
        connection.attachData(p);
        // No result object is built for this operation.
        return null;
    }

    /**
     * Joins the room through MucXmlUtil; the flag tells group rooms (true) apart from discussion
     * rooms (false).
     */
    private void openRoomConversation(String conversationId, String md5, boolean isGroupChat) {
        MucXmlUtil.joinRoom(getConnection(), conversationId,
                md5, isGroupChat);
    }

    /**
     * Sets the chat type before the listener and the join run, so sends that follow use the room
     * type.
     */
    @Override
    public void enterMucConversation(String conversationId, String md5) {
        chatType = ConversationType.MUC_CHAT.ordinal();
        connection.getListener().onCurrentConversationChanged(conversationId);
        openRoomConversation(conversationId, md5, false);
    }

    @Override
    public void enterGroupConversation(String conversationId, String md5) {
        chatType = ConversationType.GROUP_CHAT.ordinal();
        connection.getListener().onCurrentConversationChanged(conversationId);
        openRoomConversation(conversationId, md5, true);
    }

    @Override
    public void enterServiceConversation(String conversationId) {
        chatType = ConversationType.PUBLIC_SERVICE.ordinal();
        connection.getListener().onCurrentConversationChanged(conversationId);
    }

    /**
     * Unlike the other enter methods, this one and enterFriendNoticeConversation change only the
     * chat type and do not notify the listener.
     */
    @Override
    public void enterGroupNoticeConversation() {
        chatType = ConversationType.GROUP_SYSTEM_MESSAGE.ordinal();
    }

    @Override
    public void enterFriendNoticeConversation() {
        chatType = ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal();
    }

    @Override
    public AbstractConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(AbstractConnection adaptee) {
        this.connection = adaptee;
    }

    /**
     * Sends one UserStatusIq for a comma-separated id list and skips blank entries; "a,,b" queries
     * two users. On a non-empty reply, each user's net type is cached by user name, followed by a
     * single onOnlineStateChanged call.
     */
    @Override
    public void requestOnlineStates(String ids) {// 设置需要在线状态的好友
        // An empty string splits to one empty entry, which is skipped, so the IQ is still sent
        // with no users.
        String[] idlist = ids.split(",");
        if (idlist != null) {
            final UserStatusIq userOnlineIQ = new UserStatusIq();
            userOnlineIQ.setFrom(Session2.getUserJid());
            userOnlineIQ.setType(IQ.Type.GET);
            userOnlineIQ.setHandler(new IqResponseData.ResponseHandler() {
                @Override
                public void onTimeout(long time) {
                }

                @Override
                public void onResponse(IqResponseData data) {
                    // An empty or null user list produces neither cache updates nor a listener
                    // call.
                    RoomUserListResponse eimOnlineUserData = (RoomUserListResponse) data;
                    if (eimOnlineUserData != null && eimOnlineUserData.getUsers() != null && eimOnlineUserData.getUsers().size() > 0) {
                        for (RoomUserListResponse.RoomUser obj : eimOnlineUserData.getUsers()) {
                            UserTypeCache.getInstance().putType(JidUtil.getUserName(obj.getJid()), obj.getNetType());
                        }
                        XmppActionImpl.this.getConnection().getListener().onOnlineStateChanged();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
            for (String id : idlist) {
                if (id == null || id.trim().equals("")) {// 排除非法数据
                    continue;
                }
                userOnlineIQ.addUser(JidUtil.addUserDomain(id));
            }
            ((XmppConnectionManager) getConnection()).sendIq(userOnlineIQ);
        }
    }

    @Override
    public void enterAppNoticeConversation(String conversationId) {
        chatType = ConversationType.APP_SYSTEM_MESSAGE.ordinal();
        connection.getListener().onCurrentConversationChanged(conversationId);
    }

    /**
     * Maps the current chat type to the revoke type string: chat, muc or group, and an empty
     * string for any other value. A reply reports onOwnMessageRevoked, while an error or a timeout
     * reports onRevokeFinished.
     */
    @Override
    public void revokeMessage(String fromJid, String umid, final String msgId, String toJid) {
        String strType = "";
        if (chatType == ConversationType.CHAT.ordinal()) {
            strType = "chat";
        } else if (chatType == ConversationType.MUC_CHAT.ordinal()) {
            strType = "muc";
        } else if (chatType == ConversationType.GROUP_CHAT.ordinal()) {
            strType = "group";
        }
        final int revokedType = chatType;
        RevokeMessageIq revoke = new RevokeMessageIq(fromJid, umid,
                msgId, strType, toJid);
        revoke.setHandler(new IqResponseData.ResponseHandler() {
            @Override
            public void onResponse(IqResponseData data) {
                // The chat type is the value captured when the request was built.
                connection.getListener().onOwnMessageRevoked(msgId, revokedType);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                connection.getListener().onRevokeFinished();
            }

            @Override
            public void onTimeout(long time) {
                connection.getListener().onRevokeFinished();
            }
        });
        ((XmppConnectionManager) connection).sendIq(revoke);
    }

    /**
     * Asks the server which messages the umid has revoked; a non-empty umid list is passed to
     * onMessagesRevoked. Errors and timeouts are ignored.
     */
    @Override
    public void revokeOfflineMessage(String umid) {
        RevokeQueryIq iqRevoke = new RevokeQueryIq(umid);
        iqRevoke.setFrom(Session2.getUserJid());
        iqRevoke.setType(IQ.Type.GET);
        iqRevoke.setHandler(new IqResponseData.ResponseHandler() {
            @Override
            public void onTimeout(long time) {
            }

            @Override
            public void onResponse(IqResponseData data) {
                // The reply is cast to UmidListResponse, so this handler expects that response
                // type for a RevokeQueryIq.
                UmidListResponse result = (UmidListResponse) data;
                List<String> lstUmid = result.getUmids();
                if (lstUmid != null && lstUmid.size() > 0) {
                    connection.getListener().onMessagesRevoked(lstUmid);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        ((XmppConnectionManager) connection).sendIq(iqRevoke);
    }

    /**
     * Sends an article card built from title, link, description and avatar with the given chat
     * type. It always returns true.
     */
    @Override
    public boolean forwardMessage(String to, int chatType, MessageVO vo, String title, String link, String desc, String avatar) {
        final SingleGraphicSender singleraphicMessage = (SingleGraphicSender) MessageFactory
                .createMessage(MsgType.SINGLEGRAPHIC);
        ArticlesPacket message = new ArticlesPacket();
        // Every field is XML-escaped, and the avatar goes into the cover element; parseOriginalXml
        // then parses this text before it is set on the sender.
        message.setXml("<articles><item><title>" + StringUtils.escapeForXML(title) + "</title><cover>"
                + StringUtils.escapeForXML(avatar) + "</cover><description>" + StringUtils.escapeForXML(desc)
                + "</description><link>" + StringUtils.escapeForXML(link) + "</link></item></articles>");
        message.parseOriginalXml();
        singleraphicMessage.setLocation(message);
        // There is no file, so null and zero fill the media parameters; the chat type is also
        // written to the record explicitly after preparation.
        singleraphicMessage.prepareMediaSend(chatType, Session2.getUserJid() + "/" + Session2.getResource(), to, null, null, 0, 0);
        singleraphicMessage.createMessage().setChatType(chatType);
        singleraphicMessage.createMessage().setReceipt(0);
        singleraphicMessage.prepareExtensions();
        // Status is set to 0 after prepareExtensions and before the listener and the connection
        // see the message.
        singleraphicMessage.createMessage().setStatus(0);

        connection.getListener().onMessageSending(singleraphicMessage);
        connection.attachData(singleraphicMessage.getMediaMessage());
        return true;
    }
}
