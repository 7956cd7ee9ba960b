/*
 * Turns a group notice that carries a join request or an invitation into one onGroupNotice call on
 * the listener. accept reads the extype extension and continues only when it maps to GROUP_NOTICE.
 * It then collects the optional umid and avatar values and the message subject, and parses the
 * join or invite extension with DOM to get its type, from, time and id attributes and a reason. It
 * returns true only when the notice was delivered; any exception on the way is logged and gives
 * false.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import android.util.Log;

import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

public class GroupJoinHandler extends PacketFilter2 {
	@Override
	public boolean accept(Packet packet) {
		PacketExtension extype = packet.getExtension("extype", "");
		if(extype!=null){
			String fromRoomId = JidUtil.getDisplayJID(packet.getFrom());
			// Removing the wrapper tags leaves the element's text, so "<extype>abc</extype>"
			// becomes "abc".
			String strExtype = extype.toXML().replace("<extype>","").replace("</extype>","");
			String strUmid = "";
			String avatar = "";
			MsgType msgtype = MsgType.getMsgType(strExtype);
			//入群通知
			if (msgtype.equals(MsgType.GROUP_NOTICE)) {
				try {
					DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					// 获取umid
					PacketExtension umidPack = packet.getExtension("umid", "");
					// umid and avatar are optional, and each one that is missing stays an empty
					// string.
					if(umidPack != null)
						strUmid = umidPack.toXML().replace("<umid>","").replace("</umid>","");
					//获取群房间名
					String strRoomName = ((Message) packet).getSubject();
					PacketExtension avatarPack = packet.getExtension("avatar", "");
					if(avatarPack != null)
						avatar = avatarPack.toXML().replace("<avatar>","").replace("</avatar>","");
					//获取加群申请或邀请
					String applyFlag = "join";
					// The join namespace is tried first and the invite namespace only when join is
					// missing, so applyFlag names whichever one was found.
					PacketExtension packJoin = packet.getExtension("x", "eim:group:join");
					if (packJoin == null) {
						packJoin = packet.getExtension("x", "eim:group:invite");
						applyFlag = "invite";
					}
					// If the packet has neither extension, this is not a notice this handler
					// reports.
					if (packJoin == null) {
						return false;
					}
					String strPackJoin = packJoin.toXML();
					ByteArrayInputStream stream = new ByteArrayInputStream(strPackJoin.getBytes());
					// 扩展节点下第一个子节点带 type/from/time/id 属性，其第一个子节点为理由
					Node node = dombuilder.parse(stream).getChildNodes().item(0).getChildNodes().item(0);
					NamedNodeMap joinChild = node.getAttributes();
					// If an attribute is missing, getNamedItem returns null and the call throws,
					// which is caught below.
					String type = joinChild.getNamedItem("type").getNodeValue();
					String from = joinChild.getNamedItem("from").getNodeValue();
					String strStamp = joinChild.getNamedItem("time").getNodeValue();
					// A stamp that does not fit parseDateFormatG throws ParseException, so no
					// notice is sent.
					long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
					String id = joinChild.getNamedItem("id").getNodeValue();
					Node reasionNode = node.getChildNodes().item(0);
					String strReason = "";
					// The reason is the text of the attribute node's first child, and it stays
					// empty when that child or its text is absent.
					if ((reasionNode != null) && (reasionNode.getFirstChild() != null)) {
						strReason = reasionNode.getFirstChild().getNodeValue();
					}
					listener.onGroupNotice(type, strRoomName, fromRoomId, from, applyFlag, time, strUmid, id, avatar, strReason); 
					return true;
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null".
					Log.e("解析[join]节点出错", String.valueOf(e.getMessage()));
				}
			}
		}
		return false;
	}
}
