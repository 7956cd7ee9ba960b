/*
 * Builds the presence that joins a group or MUC room, and parses the <x> extension XML the server
 * sends about a room. joinRoom sends raw presence XML through the connection adapter, carrying the
 * caller's md5 inside an x element. parseMd5, parseUsers and parseAffiliationUsers each parse a
 * string with a DOM builder fed by toInputStream, require the root to be x, and read attributes
 * from its children. roleToCode and affiliationToCode turn role and affiliation names into the
 * integer codes stored in RoomUserVO.
 */
package com.garvabex.eim.backend.xmpp2;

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

import org.jivesoftware.smack.packet.Packet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MUC，group，PubService扩展工具类
 */
public class MucXmlUtil
{
    /**
     * APP类型：MUC
     */
    public static final String APP_MUC = "muc";
    /**
     * APP类型：群聊
     */
    public static final String APP_GROUP = "group";
    /**
     * APP类型：推送服务
     */
    public static final String APP_PUBSERVICE = "pubservice";
    
    /**
     * 发送群/Muc头消息
     * 
     * @param adaptee
     * @param roomJid
     * @param md5
     * @param isGroupChat
     */
    public static void joinRoom(AbstractConnection adaptee, final String roomJid, final String md5,
            final boolean isGroupChat)
    {
        try
        {
            // The nickname is the session user's name taken by JidUtil.getUserName, and the
            // presence is addressed to roomJid/nickName.
            String nickName = JidUtil.getUserName(Session2.getUserJid());
            // An anonymous Packet supplies its own toXML, so the presence is sent as the text
            // built here rather than from Packet fields.
            Packet p = new Packet()
            {
                @Override
                public String toXML()
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<presence to=").append("\"");
                    sb.append(roomJid).append("/").append(nickName);
                    sb.append("\" ");
                    sb.append("from=").append("\"");
                    sb.append(Session2.getUserJid());
                    sb.append("\" ");

                    // A group chat marks both fromapp and toapp as group, otherwise both are muc;
                    // for example a room JID R and nickname N give to="R/N" followed by the from
                    // attribute and the two markers.
                    if (isGroupChat)
                    {
                        sb.append("fromapp=\"").append(APP_GROUP).append("\" ");
                        sb.append("toapp=\"").append(APP_GROUP).append("\">");
                    }
                    else
                    {
                        sb.append("fromapp=\"").append(APP_MUC).append("\" ");
                        sb.append("toapp=\"").append(APP_MUC).append("\">");
                    }
                    // 扩展头
                    sb.append(
                        "<x xmlns=\"http://jabber.org/protocol/muc\"><md5>").append(md5).append("</md5></x>");
                    sb.append("</presence>");
                    return sb.toString();
                }
            };
            // The packet is handed to the adapter's attachData; failures while building or
            // attaching are printed, not thrown.
            adaptee.attachData(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 解析扩展报文<x>中的md5
     * 
     * @param xml
     *            need xml format, root element x
     * @return String md5
     */
    public static String parseMd5(final String xml)
    {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try
        {
            dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(MucXmlUtil.toInputStream(xml));
            Element root = doc.getDocumentElement();
            // A root other than x returns null, while a parse failure is logged and returns an
            // empty string.
            if (!"x".equals(root.getNodeName()))
            {
                return null;
            }
            // x/item
            Node itemsList = root.getChildNodes().item(0);

            NamedNodeMap attrsRoot = itemsList.getAttributes();
            // The md5 is an attribute of that first child, e.g. <x><item md5="abc"/></x> gives
            // abc; a missing attribute gives an empty string.
            return attrsRoot.getNamedItem("md5") != null ? attrsRoot.getNamedItem("md5").getNodeValue() : "";
        }
        catch (Exception e)
        {
            Log.e("XmppGroup", "parse group md5 error : " + e.getMessage());
        }
        return "";
    }
    
    /**
     * 解析扩展报文<x>中的用户列表
     * 
     * @param roomId 房间id
     * @param xml
     *            need xml format, root element x
     * @return List Every user presence
     */
    @SuppressWarnings("unused")
    public static List<RoomUserVO> parseUsers(String roomId, final String xml)
    {
        List<RoomUserVO> users = new ArrayList<RoomUserVO>();

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try
        {
            dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(MucXmlUtil.toInputStream(xml));
            Element root = doc.getDocumentElement();
            // A root other than x returns null; a failure later on is logged and returns the users
            // added so far, which may be an empty list.
            if (!"x".equals(root.getNodeName()))
            {
                return null;
            }
            // x/item
            Node itemsList = root.getChildNodes().item(0);

            // The first child holds the room-wide default role in default_r, used for any user
            // whose own r attribute is missing or blank.
            NamedNodeMap attrsRoot = itemsList.getAttributes();
            // default_r、default_a
            String default_role = "";
            if (attrsRoot.getNamedItem("default_r") != null)
            {
                default_role = attrsRoot.getNamedItem("default_r").getNodeValue();
            }
            if (attrsRoot.getNamedItem("default_a") != null)
            {
                attrsRoot.getNamedItem("default_a").getNodeValue();
            }
            NodeList itemNodes = itemsList.getChildNodes();
            // 用户列表
            for (int i = 0; i < itemNodes.getLength(); i++)
            {
                // Each child of the first item is one user; its jid attribute is required, since a
                // missing one ends the loop in the catch.
                Node item = itemNodes.item(i);
                NamedNodeMap amap = item.getAttributes();

                // 用户jid
                String jid = amap.getNamedItem("jid").getNodeValue();
                // 权限状态(participant,moderator)
                String role = null;
                if (amap.getNamedItem("r") != null)
                {
                    role = amap.getNamedItem("r").getNodeValue();
                }
                if (role == null || role.trim().length() == 0)
                {
                    role = default_role;
                }

                String attrA = null;
                if (amap.getNamedItem("a") != null)
                {
                    attrA = amap.getNamedItem("a").getNodeValue();
                }
                if (attrA != null && attrA.trim().length() == 0)
                {
                }

                RoomUserVO vo = new RoomUserVO();
                vo.setRoomId(roomId);
                // Role goes through roleToCode; e.g. with default_r="moderator" a user lacking r
                // is stored with code 1, and one with r="participant" with 0.
                vo.setRole(roleToCode(role));
                vo.setUserId(jid);
                // The nickname is derived from the user's JID, not read from the XML.
                vo.setNickName(JidUtil.getUserName(jid));
                users.add(vo);
            }

        }
        catch (Exception e)
        {
            Log.e("XmppGroup", "parse Presence users error:" + e.toString());
        }
        return users;
    }

    /**
     * 解析扩展报文<x>中的用户及其类别
     * 
     * @param roomJid 房间jid
     * @param xml
     *            need xml format, root element x
     * @return List Every user presence
     */
    @SuppressWarnings("unused")
    public static List<RoomUserVO> parseAffiliationUsers(String roomJid, final String xml)
    {
        List<RoomUserVO> users = new ArrayList<RoomUserVO>();

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try
        {
            dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(MucXmlUtil.toInputStream(xml));
            Element root = doc.getDocumentElement();
            if (!"x".equals(root.getNodeName()))
            {
                return null;
            }
            // x/item
            NodeList itemList = root.getChildNodes();

            // 用户列表
            for (int i = 0; i < itemList.getLength(); i++)
            {
                Node item = itemList.item(i);
                NamedNodeMap amap = item.getAttributes();

                // 用户jid
                String jid = amap.getNamedItem("jid").getNodeValue();
                String default_affiliation = "";
                String role = null;
                if (amap.getNamedItem("role") != null)
                {
                    role = amap.getNamedItem("role").getNodeValue();
                }
                if (role != null && role.trim().length() == 0)
                {
                }
                // 用户类别（管理员等）
                String affiliation = null;
                if (amap.getNamedItem("affiliation") != null)
                {
                    affiliation = amap.getNamedItem("affiliation").getNodeValue();
                }
                // A missing or blank affiliation falls back to the empty string, which
                // affiliationToCode maps to 0.
                if (affiliation == null || affiliation.trim().length() == 0)
                {
                    affiliation = default_affiliation;
                }

                RoomUserVO vo = new RoomUserVO();
                vo.setRoomId(roomJid);
                // The affiliation code is stored in the role field, and no nickname is set on
                // these entries.
                vo.setRole(affiliationToCode(affiliation));
                vo.setUserId(jid);
                users.add(vo);
            }

        }
        catch (Exception e)
        {
            Log.e("XmppGroup", "parse Presence users error:" + e.toString());
        }
        return users;
    }

    /**
     * 字符转换成InputStream
     * @param xml
     * @return
     */
    static InputStream toInputStream(String xml)
    {
        // getBytes uses the platform default charset, so the parser reads the bytes in that
        // encoding.
        ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
        return stream;
    }

    /**
     * @param affiliation
     * @return int
     */
    static int affiliationToCode(String affiliation)
    {
        // Maps owner to 1, admin to 2, none to -1, and member, null, empty or any other name to 0.
        if (affiliation == null || affiliation.length() == 0)
        {
            return 0;
        }
        else if ("member".equals(affiliation))
        {
            return 0;
        }
        else if ("owner".equals(affiliation))
        {
            return 1;
        }
        else if ("none".equals(affiliation))
        {
            return -1;
        }
        else if ("admin".equals(affiliation))
        {
            return 2;
        }
        return 0;
    }

    /**
     * @param role
     * @return int
     */
    static int roleToCode(String role)
    {
        // Only moderator maps to 1; any other value, including null, maps to 0.
        if ("moderator".equals(role))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
