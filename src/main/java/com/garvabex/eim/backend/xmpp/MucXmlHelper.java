/*
 * Builds and parses the XML used for multi-user and group chat rooms. sendRoomPresence writes a
 * presence stanza that carries an md5 value by hand and passes it to a connection. parseMd5,
 * parseUsers and parseAffiliationUsers read an x element string through a DOM parser from
 * newDocumentBuilderFactory and toInputStream. The user parsers turn each item's jid and role or
 * affiliation into a RoomUserVO, mapping the text to integers through roleCode or affiliationCode.
 * Parse exceptions are logged rather than thrown to the caller.
 */
package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.backend.session.Session2;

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

public class MucXmlHelper {
    public static final String MUC_APP = "muc";
    public static final String GROUP_APP = "group";
    public static final String PUBSERVICE_APP = "pubservice";

    /**
     * Exceptions raised while building or attaching the packet are printed and swallowed, so the
     * caller gets no sign of failure.
     */
    public static void sendRoomPresence(final AbstractConnection baseConnection, final String roomJid, final String md5, final boolean isGroupChat){
        try {
            // The nickname is the user-name part of the session JID, fixed when this method runs,
            // while the from attribute reads the session JID again each time toXML is called.
            final String nickName = JidUtil.getUserName(Session2.getUserJid());
            
            Packet p = new Packet() {

                @Override
                public String toXML() {

                    StringBuilder sb = new StringBuilder();
                    sb.append("<presence to=\"");
                    sb.append(roomJid);
                    sb.append("/");
                    sb.append(nickName);
                    sb.append("\" ");
                    sb.append("from=\"");
                    sb.append(Session2.getUserJid());
                    sb.append("\" ");
                    
                    if(isGroupChat){
                        sb.append("fromapp=\"group\" ");
                        sb.append("toapp=\"group\">");
                    }else{
                        sb.append("fromapp=\"muc\" ");
                        sb.append("toapp=\"muc\">");
                    }

                    // The md5 travels inside an x element in the multi-user chat namespace, and a
                    // null md5 is appended as the text null.
                    sb.append("<x xmlns=\"http://jabber.org/protocol/muc\">");
                    sb.append("<md5>").append(md5).append("</md5>");
                    sb.append("</x>");
                    sb.append("</presence>");
                    return sb.toString();
                }
            };

            baseConnection.attachData(p);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 创建不处理DOCTYPE和外部实体的解析器工厂
     */
    static DocumentBuilderFactory newDocumentBuilderFactory() {
        // Entity references are left unexpanded. Where the parser supports the feature, any
        // DOCTYPE declaration makes parse throw, and each parser method's catch turns that into
        // its error result.
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        domfac.setExpandEntityReferences(false);
        try {
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时沿用默认设置
        }
        return domfac;
    }

    /**
     * Returns null when the root element is not x, and the md5 attribute of the first child of x
     * otherwise. For an x element whose first child has md5 set to abc, it returns abc. It returns
     * the empty string when that attribute is missing or when parsing throws. The first child must
     * be an element, since a leading text node has no attributes and the resulting exception also
     * ends in the empty string.
     */
    public static String parseMd5(String xXML) {
        DocumentBuilderFactory domfac = newDocumentBuilderFactory();
        try {

            DocumentBuilder dombuilder = domfac.newDocumentBuilder();

            InputStream is = toInputStream(xXML);
            Document doc = dombuilder.parse(is);

            Element root = doc.getDocumentElement();
            String md5 ;
            if (!"x".equals(root.getNodeName())) {
                md5 = null;
            } else {
                // md5 取自第一个子节点的属性
                Node itemsList = root.getChildNodes().item(0);
                NamedNodeMap attrsRoot = itemsList.getAttributes();
                md5 = "";
                if (attrsRoot.getNamedItem("md5") != null) {
                    md5 = attrsRoot.getNamedItem("md5").getNodeValue();
                }
                
            }

            return md5;
        } catch (Exception e) {
            Log.e("XmppGroup","parse group md5 error : "+e.getMessage());
        }
        return "";
    }

    /**
     * Expects x to wrap one container element whose children are the items. The container's
     * default_r and default_a attributes supply fallbacks. Returns null when the root is not x.
     */
    public static List<RoomUserVO> parseUsers(String roomId, String xXML) {
        List<RoomUserVO> users =new ArrayList<RoomUserVO>();
        DocumentBuilderFactory domfac = newDocumentBuilderFactory();
        try {

            DocumentBuilder dombuilder = domfac.newDocumentBuilder();

            InputStream is = toInputStream(xXML);
            Document doc = dombuilder.parse(is);

            Element root = doc.getDocumentElement();
            if (!"x".equals(root.getNodeName())) {
                users = null;
            } else {
                // 默认角色和归属取自第一个子节点的属性
                Node itemsList = root.getChildNodes().item(0);
                NamedNodeMap attrsRoot = itemsList.getAttributes();
                String default_role = "";
                if (attrsRoot.getNamedItem("default_r") != null) {
                    default_role = attrsRoot.getNamedItem("default_r").getNodeValue();
                }
                
                String default_affiliation = "";
                if (attrsRoot.getNamedItem("default_a") != null) {
                    default_affiliation = attrsRoot.getNamedItem("default_a").getNodeValue();
                }
                // items
                NodeList itemNodes = itemsList.getChildNodes();
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    Node item = itemNodes.item(i);
                    NamedNodeMap amap = item.getAttributes();

                    // A missing jid attribute or a non-element child throws here. The catch then
                    // logs and returns the users collected so far.
                    String jid = amap.getNamedItem("jid").getNodeValue();

                    String r = null;
                    if (amap.getNamedItem("r") != null) {
                        r = amap.getNamedItem("r").getNodeValue();
                    }

                    // A missing or blank r falls back to default_r, so with default_r set to
                    // moderator, an item without r gets role code 1.
                    if (r == null || r.trim().length() == 0) {
                        r = default_role;
                    }

                    String affiliation = null;
                    if (amap.getNamedItem("a") != null) {
                        affiliation = amap.getNamedItem("a").getNodeValue();
                    }

                    if (affiliation != null && affiliation.trim().length() == 0) {
                    }

                    RoomUserVO vo = new RoomUserVO();
                    vo.setRoomId(roomId);
                    // roleCode gives 1 for moderator and 0 for anything else, including an empty
                    // default.
                    vo.setRole(roleCode(r));
                    vo.setUserId(jid);
                    // The nickname is derived from the jid through JidUtil rather than read from
                    // the XML.
                    vo.setNickName(JidUtil.getUserName(jid));

                    users.add(vo);
                }
            }
        } catch (Exception e) {
            Log.e("XmppGroup","parse Presence users error:"+e.toString());
        }
        
        return users;
    }
    
    /**
     * Unlike parseUsers, the items are the direct children of x and carry role and affiliation
     * attributes. The stored role code comes from the affiliation, not from the role attribute.
     * Returns null when the root is not x.
     */
    public static List<RoomUserVO> parseAffiliationUsers(String roomJID, String xXML) {
        List<RoomUserVO> users =new ArrayList<RoomUserVO>();
        DocumentBuilderFactory domfac = newDocumentBuilderFactory();
        try {

            DocumentBuilder dombuilder = domfac.newDocumentBuilder();

            InputStream is = toInputStream(xXML);
            Document doc = dombuilder.parse(is);

            Element root = doc.getDocumentElement();
            if (!"x".equals(root.getNodeName())) {
                users = null;
            } else {
                // items
                NodeList itemList =root.getChildNodes();
                for (int i = 0; i < itemList.getLength(); i++) {
                    Node item = itemList.item(i);
                    NamedNodeMap amap = item.getAttributes();

                    // As in parseUsers, a missing jid or a text child ends the loop, and the
                    // partial list is returned.
                    String jid = amap.getNamedItem("jid").getNodeValue();

                    String role = null;
                    String default_affiliation = "";
                    if (amap.getNamedItem("role") != null) {
                        role = amap.getNamedItem("role").getNodeValue();
                    }

                    if (role!=null && role.trim().length() == 0) {
                    }

                    String affiliation = null;
                    if (amap.getNamedItem("affiliation") != null) {
                        affiliation = amap.getNamedItem("affiliation").getNodeValue();
                    }

                    // A missing or blank affiliation becomes the empty string, which
                    // affiliationCode maps to 0, the same as member.
                    if (affiliation == null || affiliation.trim().length() == 0) {
                        affiliation = default_affiliation;
                    }

                    RoomUserVO vo = new RoomUserVO();
                    vo.setRoomId(roomJID);
                    vo.setRole(affiliationCode(affiliation));
                    vo.setUserId(jid);

                    users.add(vo);
                }
            }
        } catch (Exception e) {
            Log.e("XmppGroup","parse Presence users error:"+e.toString());
        }
        
        return users;
    }

    /**
     * Encodes with the platform default charset through getBytes. A null xml throws
     * NullPointerException here, and every caller catches it.
     */
    static InputStream toInputStream(String xml) {
        InputStream is = new ByteArrayInputStream(xml.getBytes());

        return is;
    }

    /**
     * Maps affiliation text to the stored code: owner gives 1, admin 2 and none -1. Member, null,
     * empty or any other value such as outcast gives 0.
     */
    static int affiliationCode(String affiliation) {
        // none outcast member admin owner
        int i = 0;

        if (affiliation == null || affiliation.length() == 0) {
            i = 0;
        } else if ("member".equals(affiliation)) {
            i = 0;
        } else if ("owner".equals(affiliation)) {
            i = 1;
        } else if ("none".equals(affiliation)) {
            i = -1;
        } else if ("admin".equals(affiliation)) {
            i = 2;
        }

        return i;
    }

    /**
     * Returns 1 only for moderator. Null and every other role give 0, because equals is called on
     * the constant.
     */
    static int roleCode(String role) {
        int i = 0;

        i = "moderator".equals(role) ? 1 : 0;

        return i;
    }
}
