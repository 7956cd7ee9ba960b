/*
 * Helpers for group and MUC rooms. presence builds a presence stanza by hand, carrying an md5
 * inside an x element, and sends it through the adapter. The parsers read an XML string whose root
 * should be x, using a DOM factory that refuses DOCTYPE. They return either the md5 attribute or a
 * list of RoomUserVO. For member lists, parseMucRole or parseGroupMemberAffiliation turns the role
 * or affiliation text into an int code.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Packet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 群组
 * 
 */
public class XmppGroup {

    public static final String APP_NAME_PUBSERVICE = "pubservice";

    /**
     * The "group" and "muc" values match the literals presence writes into fromapp and toapp.
     */
    public static final String APP_NAME_GROUP = "group";

    public static final String APP_NAME_MUC = "muc";

    /**
     * Sends presence to roomJid/nickname from the current JID. isGroupChat chooses "group" or
     * "muc" for both app attributes. Any exception is printed, not thrown.
     */
    public static void presence(final ImProtocalAdapter adaptee, final String roomJid, final String md5, final boolean isGroupChat) {
    	try {
    		final String nickName = JidUtil.getUserName(EimSmackWrapper.getUserJid());
	        // Overriding toXML makes the exact text built here the stanza that is sent. The
	        // nickname is captured once before the packet is built, while the from JID is read
	        // again each time toXML runs.
	        Packet packet = new Packet() {
	        	@Override
	        	public String toXML() {
	        		StringBuilder sb = new StringBuilder();
	        		sb.append("<presence to=\"");
	        		sb.append(roomJid).append("/").append(nickName);
	        		sb.append("\" ");
	        		sb.append("from=\"");
	        		sb.append(EimSmackWrapper.getUserJid());
	        		sb.append("\" ");
	        		// For example, isGroupChat true writes fromapp="group" toapp="group"; false
	        		// writes "muc" for both.
	        		if(isGroupChat){
	        			sb.append("fromapp=\"group\" ");
	            		sb.append("toapp=\"group\">");
	        		}else{
	        			sb.append("fromapp=\"muc\" ");
	            		sb.append("toapp=\"muc\">");
	        		}
	        		sb.append("<x xmlns=\"http://jabber.org/protocol/muc\">");
	        		sb.append("<md5>");
	        		sb.append(md5);
	        		sb.append("</md5>");
	        		sb.append("</x>");
	        		sb.append("</presence>");
	        		return sb.toString();
	        	}
	        };
	        adaptee.send(packet);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Returns null when the root element is not x, and "" when the first child has no md5
     * attribute or anything throws. Otherwise it returns that child's md5 attribute value.
     */
    public static String parseGroupMd5(String xXML){
    	String md5 = null;
    	DocumentBuilderFactory domfac = newDocumentBuilderFactory();
        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(String2InputStream(xXML));
            Element root = doc.getDocumentElement();

            if (!"x".equals(root.getNodeName())) {
                md5 = null;
            } else {
            	
                // Only the first child of x is read, so its element must come first with no
                // whitespace before it: a text node has no attributes, and the resulting exception
                // leads to "".
                Node itemsList = root.getChildNodes().item(0);

                NamedNodeMap attrsRoot = itemsList.getAttributes();
                
                if (attrsRoot.getNamedItem("md5") != null) md5 = attrsRoot.getNamedItem("md5").getNodeValue();
                else md5 = "";
            }
        } catch (Exception e) {
            Log.e("XmppGroup", "parse group md5"  + " error : " + e.getMessage());
            md5 = "";
        }
        return md5;
    }
    
    /**
     * 解析MUC群组成员 获取RoomUser列表
     * @param roomId 群聊id
     * @param xXML 解析xml字符串
     * @return List<RoomUserVO>
     */
    public static List<RoomUserVO> parseMUCMemberss(String roomId, String xXML) {
    	// Expects x, then a first child holding default_r and default_a, then item children with
    	// jid, r and a attributes. A non-x root returns null. If an item lacks jid, the exception
    	// stops the loop and the items added so far are still returned.
    	List<RoomUserVO> users = new ArrayList<RoomUserVO>();
        DocumentBuilderFactory domfac = newDocumentBuilderFactory();

        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(String2InputStream(xXML));
            Element root = doc.getDocumentElement();

            if (!"x".equals(root.getNodeName())) {
                users = null;
            } else {
            	
                Node itemsList = root.getChildNodes().item(0);

                NamedNodeMap attrsRoot = itemsList.getAttributes();
                // Stays "" unless default_r is present; it fills in for any item whose r is
                // missing or blank.
                String default_role = "";
                String default_affiliation = "";
                
                if (attrsRoot.getNamedItem("default_r") != null) default_role = attrsRoot.getNamedItem("default_r").getNodeValue();
                if (attrsRoot.getNamedItem("default_a") != null) default_affiliation = attrsRoot.getNamedItem("default_a").getNodeValue();

                NodeList itemNodes = itemsList.getChildNodes();
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    Node item = itemNodes.item(i);
                    NamedNodeMap amap = item.getAttributes();
                    String jid, role, affiliation;
                    // Get "jid" attribute
                    jid = amap.getNamedItem("jid").getNodeValue();
                    // Get "role" attribute
                    role = null;
                    if (amap.getNamedItem("r") != null) role = amap.getNamedItem("r").getNodeValue();
                    // For example, an item with r="" under default_r="moderator" gets role
                    // "moderator", which parseMucRole turns into 1.
                    if (role == null || role.trim().length() == 0) role = default_role;

                    // Get "affiliation" attribute
                    affiliation = null;
                    if (amap.getNamedItem("a") != null) affiliation = amap.getNamedItem("a").getNodeValue();
                    if (affiliation == null || affiliation.trim().length() == 0) {
                    }
                    
                    RoomUserVO vo = new RoomUserVO();
                    vo.setRoomId(roomId);
                    // The stored role is the parseMucRole code, so only the exact text "moderator"
                    // gives 1 and every other role gives 0.
                    vo.setRole(parseMucRole(role));
                    vo.setUserId(jid);
                    // The nickname comes from the same JidUtil name derivation used for presence
                    // and invites.
                    vo.setNickName(JidUtil.getUserName(jid));
                    users.add(vo);
                    
                }
            }
        } catch (Exception e) {
            Log.e("XmppGroup", "parse Presence users error:" + e.toString());
        }

    	return users;
    }
    /**
     * 解析新加入群聊的群成员 获取RoomUser列表
     * @param roomJID 群聊jid
     * @param xXML 解析xml字符串
     * @return List<RoomUserVO>
     */
    public static List<RoomUserVO> parseMUCNewMembers(String roomJID, String xXML) {
    	// Here the items are direct children of x and use full attribute names (role,
    	// affiliation). A non-x root returns null, and an exception returns the items collected so
    	// far.
    	List<RoomUserVO> users = new ArrayList<RoomUserVO>();
        DocumentBuilderFactory domfac = newDocumentBuilderFactory();

        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(String2InputStream(xXML));
            Element root = doc.getDocumentElement();
            
            if (!"x".equals(root.getNodeName())) {
                users = null;
            } else {
            	NodeList itemList = root.getChildNodes();
                
                for (int i = 0; i < itemList.getLength(); i++) {
                    Node item = itemList.item(i);
                    NamedNodeMap amap = item.getAttributes();
                    String jid, role, affiliation;
                    // Get "jid" attribute
                    jid = amap.getNamedItem("jid").getNodeValue();
                    
                    // The defaults are declared inside the loop and are always "", so a missing or
                    // blank affiliation becomes "", which maps to 0.
                    String default_role = "";
                    String default_affiliation = "";

                    role = null;
                    // Get "role" attribute
                    if (amap.getNamedItem("role") != null) role = amap.getNamedItem("role").getNodeValue();
                    if (role == null || role.trim().length() == 0) role = default_role;

                    affiliation = null;
                    // Get "affiliation" attribute
                    if (amap.getNamedItem("affiliation") != null) affiliation = amap.getNamedItem("affiliation").getNodeValue();
                    if (affiliation == null || affiliation.trim().length() == 0) affiliation = default_affiliation;
                    
                    RoomUserVO vo = new RoomUserVO();
                    vo.setRoomId(roomJID);
                    // The role field holds the affiliation code, not the MUC role: "owner" gives
                    // 1, "admin" gives 2, "none" gives -1.
                    vo.setRole(parseGroupMemberAffiliation(affiliation));
                    vo.setUserId(jid);
                    users.add(vo);
                }
            }
        } catch (Exception e) {
            Log.e("XmppGroup", "parse Presence users error:" + e.toString());
        }

    	return users;
    }
    
    /**
     * 创建不处理DOCTYPE及外部实体的解析工厂
     * @return DocumentBuilderFactory
     */
    static DocumentBuilderFactory newDocumentBuilderFactory() {
        // A new factory is built for each parse call.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // With DOCTYPE disallowed, any input that declares one fails to parse, and the calling
            // method's catch block handles it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时仅关闭实体展开
        }
        // Entity references are left unexpanded whether or not the feature above was accepted.
        factory.setExpandEntityReferences(false);
        return factory;
    }
    
    /**
     * String转String-->InputStream<br>
     * @param str
     * @return
     */
    static InputStream String2InputStream(String str) {
        // The string is encoded with the platform default charset before parsing.
        return new ByteArrayInputStream(str.getBytes());
    }
    
    /**
     * <pre>
     * 成员类型<br>
     * -1离开群组<br>
     * 0一般成员<br>
     * 1群主人员<br>
     * 2管理员<br>
     * </pre>
     * @param affiliation 成员身份,如：member,owner,admin,none
     * @return
     */
    static int parseGroupMemberAffiliation(String affiliation){
    	// The comparison is case-sensitive, and unrecognised values such as "outcast" fall through
    	// to 0, the same as "member".
    	int result = 0;
    	if(affiliation == null || affiliation.length() == 0) return result;
    	if("member".equals(affiliation)) result = 0;//成员
    	else if("owner".equals(affiliation)) result = 1;//群主人员
    	else if("none".equals(affiliation)) result = -1;//离开群组
    	else if("admin".equals(affiliation)) result = 2;//管理员
    	return result;
    }
    
    /**
     * <pre>
     * MUC群员类型<br>
     * 1管理员<br>
     * 0一般成员<br>
     * </pre>
     * @param role 成员角色,如：VISITOR,PARTICIPANT,MODERATOR,NONE
     * @return
     */
    static int parseMucRole(String role){
    	// The match is case-sensitive, so "MODERATOR" as written in the list above gives 0; only
    	// lower-case "moderator" gives 1.
    	int result = 0;
    	if(role == null || role.length() == 0) return result;
    	if("moderator".equals(role)) result = 1;//管理员
    	else result = 0;
    	return result;
    }
}
