/*
 * Keeps the local collection table in step with the server's collect API. A new collection is
 * written locally first, with changeType "0" and a random placeholder collectId, and then posted.
 * When the server replies with state 0 and data, the row takes the server's collectId and
 * changeType "-1". uploadChanges pushes the rows queryValid returns, and downloadRecords pulls
 * changes since the version stored in UserConfig under VERSION_KEY. Successful calls store the
 * server's returned version; collect does so only once a non-"0" version is already stored.
 * Exceptions are printed and turned into false.
 */
package com.garvabex.eimcloud.collection.message;

import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The only state is the lazily created shared instance returned by getInstance; all data lives in
 * the DAO and UserConfig.
 */
public class CollectionDataManager {

    /**
     * UserConfig key for the last server version; reads default to "0" when nothing is stored.
     */
    static final String VERSION_KEY = "collectionversion";

    static CollectionDataManager instance = null;

    public static CollectionDataManager getInstance() {
        if (instance == null) {
            instance = new CollectionDataManager();
        }
        return instance;
    }

    /**
     * Sends every row from queryValid in one changedRecords array. Returns false without local
     * changes when there are no rows, no reply, or a state other than 0. An exception partway
     * through the reply loop leaves earlier rows already updated, while the deletes and the
     * version are not applied.
     */
    public boolean uploadChanges() {
        List<CollectionVO> list = CollectionDao.queryValid();
        List<CollectionVO> deleteList = new ArrayList<CollectionVO>();
        if (list != null && list.size() > 0) {
            try {
                String action = EimCloud.getRequestUrl("/api/collect/upload_collect_record_list");
                Map<String, String> map = new HashMap<String, String>();
                JSONArray array = new JSONArray();
                for (CollectionVO vo : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("changeType", vo.getChangeType());
                    // Rows sent with changeType "1" are remembered here and deleted locally only
                    // after the server accepts the batch.
                    if ("1".equals(vo.getChangeType()))
                        deleteList.add(vo);
                    obj.put("collectId", vo.getCollectId());
                    obj.put("recordId", vo.getRecordId());
                    // Only rows with changeType "0" carry collectType.
                    if ("0".equals(vo.getChangeType()))
                        obj.put("collectType", "0");
                    obj.put("extype", vo.getExtype());
                    obj.put("stanza", vo.getStanza());
                    obj.put("conversationScene", vo.getConversationScene());
                    array.put(obj);
                }
                map.put("changedRecords", array.toString());
                String result = RestRequest.post(action, map);
                if (result != null) {
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {
                        JSONObject dataObj = (JSONObject) retObject.get("data");

                        // 更新changeType信息
                        JSONArray clist = dataObj.getJSONArray("changedRecords");
                        if (clist != null && clist.length() > 0) {
                            for (int i = 0; i < clist.length(); i++) {
                                JSONObject obj = (JSONObject) clist.get(i);
                                String id = obj.getString("recordId");
                                // recordId is the table's id; ORMLite returns null for an id with
                                // no local row, and the resulting exception ends the upload with
                                // false.
                                CollectionVO vo = CollectionDao.getDao().queryForId(id);
                                if (obj.has("updateDate")) {
                                    String udate = obj.getString("updateDate");
                                    // updateDate must match TimeFormater.standFormat; any other
                                    // format throws ParseException and the method returns false.
                                    long utime = TimeFormater.standFormat.parse(udate).getTime();
                                    vo.setUpdateTime(utime);
                                }
                                // Rows the server echoes back take changeType "-1", including rows
                                // that are deleted in the next step.
                                vo.setChangeType("-1");
                                CollectionDao.getDao().update(vo);
                            }
                        }
                        // 删除数据
                        CollectionDao.getDao().delete(deleteList);

                        String ver = dataObj.getString("version");
                        UserConfig.setString(VERSION_KEY, ver);
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 按消息ID修改收藏
     */
    public boolean updateRecord(String recordId, String content) {
        // The local stanza changes only after the server accepts. A recordId with no local row
        // makes vo null, and the method returns false without posting.
        try {
            CollectionVO vo = CollectionDao.getDao().queryForId(recordId);
            String action = EimCloud.getRequestUrl("/api/collect/update_collect_record");
            Map<String, String> map = new HashMap<String, String>();
            map.put("collectId", vo.getCollectId());
            map.put("stanza", content);
            String result = RestRequest.post(action, map);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                if (retObject.getInt("state") == 0 && retObject.has("data")) {
                    JSONObject dataObj = (JSONObject) retObject.get("data");
                    String ver = dataObj.getString("version");
                    UserConfig.setString(VERSION_KEY, ver);
                    vo.setStanza(content);
                    vo.setChangeType("-1");
                    CollectionDao.getDao().update(vo);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Changes only the server and the stored version; no local row is touched here.
     */
    public boolean deleteRecords(String collectId) {
        try {
            String action = EimCloud.getRequestUrl("/api/collect/delete_collect_records");
            Map<String, String> map = new HashMap<String, String>();
            map.put("collectIds", collectId);
            String result = RestRequest.post(action, map);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                if (retObject.getInt("state") == 0 && retObject.has("data")) {
                    JSONObject dataObj = (JSONObject) retObject.get("data");
                    String ver = dataObj.getString("version");
                    UserConfig.setString(VERSION_KEY, ver);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * 创建收藏
     * @param title 会话场景
     * @param msgId 消息ID
     * @param chatType 会话类型
     */
    public boolean collect(String title, String msgId, int chatType) {
        // Writes the local row before posting, so the collection exists even when the post fails
        // or is rejected. In that case the row keeps changeType "0" and the placeholder collectId.
        // Returns true whenever no exception escapes, even if the server rejects the record.
        // Because recordId is the message id, collecting the same message again replaces its row.
        try {
            String stanza = EimCloud.getImService().getProxy().getStanza(msgId, chatType);
            CollectionVO vo = new CollectionVO();
            vo.setChangeType("0");
            vo.setConversationScene(title);
            // "&" is escaped for the XML stanza, e.g. "a&b" becomes "a&amp;b". An existing "&amp;"
            // becomes "&amp;amp;".
            String strMessage = stanza.replace("&", "&amp;");
            vo.setStanza(strMessage);
            vo.setCreateTime(System.currentTimeMillis());
            vo.setUpdateTime(System.currentTimeMillis());
            vo.setRecordId(msgId);
            // 如果是新建的，需要设置一个没有用的CollectId
            vo.setCollectId(UUID.randomUUID().toString());
            // The message's numeric type becomes extype, which bindIcon reads later. If the lookup
            // yields null, the exception returns false before any local write.
            MessageVO msg = MessageDAO.getMessageVO(msgId, 0);
            vo.setExtype(Integer.toString(msg.getMsgType()));
            try {
                CollectionDao.getDao().createOrUpdate(vo);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String action = EimCloud.getRequestUrl("/api/collect/save_collect_record");
            Map<String, String> map = new HashMap<String, String>();
            map.put("collectType", "0");
            map.put("recordId", vo.getRecordId());
            map.put("extype", vo.getExtype());
            map.put("stanza", vo.getStanza());
            map.put("conversationScene", vo.getConversationScene());
            String result = RestRequest.post(action, map);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                if (retObject.getInt("state") == 0 && retObject.has("data")) {
                    JSONObject dataObj = (JSONObject) retObject.get("data");
                    String ver = dataObj.getString("version");
                    // The new version is stored only when one was stored before. Until then the
                    // stored value stays "0", so a later downloadRecords still asks with version 0
                    // and gets this record back.
                    String oldver = UserConfig.getString(VERSION_KEY, "0");
                    if (!"0".equals(oldver))
                        UserConfig.setString(VERSION_KEY, ver);
                    // The server's collectId replaces the placeholder. createOrUpdate matches on
                    // recordId, so the same row is updated.
                    vo.setCollectId(dataObj.getString("collectId"));
                    vo.setUpdateTime(System.currentTimeMillis());
                    vo.setChangeType("-1");
                    CollectionDao.getDao().createOrUpdate(vo);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * 转发网页收藏消息
     * @param title 标题
     * @param converId 会话ID
     * @param chatType 会话类型
     * @param url 网页URL
     * @param desc 内容（摘要）
     * @param coverId 封面 ID
     * @return 是否成功
     * @category 目前仅支持网页类型的收藏
     */
    public boolean collect(String title, String converId, int chatType, String url, String desc, String coverId) {
        // Builds a web-page collection with no underlying chat message. The summary, url and cover
        // id go into JSON that getAppMessageStanza wraps into a stanza, and recordId is a fresh
        // UUID. Apart from that, the local-first write, the version rule and the return value
        // match the single-message collect.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mediatitle", title);
                // The summary keeps only its first 30 characters, e.g. a 45-character summary
                // keeps characters 0 to 29. A null url throws below, and the inner catch
                // only logs it, so the JSON lacks the later fields.
                if (desc != null && desc.length() > 30)
                    desc = desc.substring(0, 30);
                String strContent = desc != null ? desc.replace("&", "&amp;") : null;
                jsonObject.put("mediadescription", strContent);
                jsonObject.put("event", "html");
                jsonObject.put("webappurl", url.replace("&", "&amp;"));
                jsonObject.put("appmsgtype", "5");
                jsonObject.put("mediathumbData", "");
                jsonObject.put("mediathumbToken", coverId);
            } catch (Exception e) {
                Log.e("封装json时出错", e.getMessage());
            }
            String stanza =
                    EimCloud.getImService().getProxy()
                            .getAppMessageStanza(converId, chatType, jsonObject.toString());
            CollectionVO vo = new CollectionVO();

            vo.setChangeType("0");
            vo.setConversationScene(title);
            String strMessage = stanza.replace("&", "&amp;");
            vo.setStanza(strMessage);

            vo.setCreateTime(System.currentTimeMillis());
            vo.setUpdateTime(System.currentTimeMillis());
            vo.setRecordId(UUID.randomUUID().toString());
            // 如果是新建的，需要设置一个没有用的CollectId
            vo.setCollectId(UUID.randomUUID().toString());
            // The FEED value stored as extype makes bindIcon show appCover and read
            // mediathumbToken from this JSON.
            vo.setExtype(Integer.toString(MsgType.getValue(MsgType.FEED)));
            try {
                // create is used instead of createOrUpdate because the recordId is newly
                // generated.
                CollectionDao.getDao().create(vo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String action = EimCloud.getRequestUrl("/api/collect/save_collect_record");
            Map<String, String> map = new HashMap<String, String>();
            map.put("collectType", "0");
            map.put("recordId", vo.getRecordId());
            map.put("extype", vo.getExtype());
            map.put("stanza", vo.getStanza());
            map.put("conversationScene", vo.getConversationScene());
            String result = RestRequest.post(action, map);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                if (retObject.getInt("state") == 0 && retObject.has("data")) {
                    JSONObject dataObj = (JSONObject) retObject.get("data");
                    String ver = dataObj.getString("version");
                    String oldver = UserConfig.getString(VERSION_KEY, "0");
                    if (!"0".equals(oldver))
                        UserConfig.setString(VERSION_KEY, ver);
                    vo.setCollectId(dataObj.getString("collectId"));
                    vo.setUpdateTime(System.currentTimeMillis());
                    vo.setChangeType("-1");
                    CollectionDao.getDao().createOrUpdate(vo);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * 更新一些数据
     * 
     * @return 是否更新了新数据
     */
    public boolean downloadRecords() {
        // Returns true only when the reply holds at least one record. An empty list still stores
        // the new version but returns false, and a missing reply returns false without touching
        // the version.
        try {
            String version = UserConfig.getString(VERSION_KEY, "0");
            String url =
                    EimCloud.getRequestUrl("/api/collect/get_collect_record_list?version=" + version);

            String result = RestRequest.get(url);
            if (result == null)
                return false;
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0 && retObject.has("data")) {

                JSONObject dataObj = (JSONObject) retObject.get("data");
                String ver = dataObj.getString("version");
                // The version is stored only after every record is applied, so an exception in
                // the loop below keeps the old version and the records are fetched again.

                JSONArray dataArray = (JSONArray) dataObj.get("collectMessages");

                if (dataArray != null && dataArray.length() > 0) {
                    int size = dataArray.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        if (object != null) {
                            // Each record is built only from the fields present. Absent fields
                            // keep CollectionVO's defaults and absent dates leave their times
                            // unset.
                            CollectionVO vo = new CollectionVO();
                            if (object.has("stanza")) {
                                String stanza = object.getString("stanza");
                                vo.setStanza(stanza);
                            }
                            if (object.has("collectId")) {
                                String collectId = object.getString("collectId");
                                vo.setCollectId(collectId);
                            }
                            if (object.has("recordId")) {
                                String recordId = object.getString("recordId");
                                vo.setRecordId(recordId);
                            }
                            if (object.has("extype")) {
                                String extype = object.getString("extype");
                                vo.setExtype(extype);
                            }
                            // 保留最后changetype
                            if (object.has("changeType")) {
                                String changetype = object.getString("changeType");
                                vo.setChangeType(changetype);
                            }
                            if (object.has("conversationScene")) {
                                String conversationScene = object.getString("conversationScene");
                                vo.setConversationScene(conversationScene);
                            }
                            if (object.has("createDate")) {
                                String cdate = object.getString("createDate");
                                long ctime = TimeFormater.standFormat.parse(cdate).getTime();
                                vo.setCreateTime(ctime);
                            }
                            if (object.has("updateDate")) {
                                String udate = object.getString("updateDate");
                                long utime = TimeFormater.standFormat.parse(udate).getTime();
                                vo.setUpdateTime(utime);
                            }
                            // changeType "1" deletes the local row with this recordId; every other
                            // record is saved as synced with "-1".
                            if ("1".equals(vo.getChangeType()))
                                CollectionDao.getDao().delete(vo);
                            else {
                                vo.setChangeType("-1");
                                CollectionDao.getDao().createOrUpdate(vo);
                            }
                        }
                    }

                    UserConfig.setString(VERSION_KEY, ver);
                    return true;

                }
                UserConfig.setString(VERSION_KEY, ver);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the stanza XML and converts its root element into a MessageVO. Returns null when
     * parsing fails or the converter returns null.
     */
    public MessageVO parseMessage(String stanza) {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE，防止外部实体注入
            try {
                domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性
            }
            // When the parser refuses the feature above, the builder is created without it.
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(this.toInputStream(stanza));
            Element root = doc.getDocumentElement();
            MessageConverter converter = new MessageConverter();
            MessageVO vo = converter.parseMessageNode(root);
            if (vo != null) {
                Log.d("CollectionDataManager", "parse msg success");
                return vo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    InputStream toInputStream(final String str_) {
        // getBytes() encodes with the platform default charset, which is UTF-8 on Android, so the
        // parser must decode the bytes with that same encoding.
        ByteArrayInputStream stream = new ByteArrayInputStream(str_.getBytes());
        return stream;
    }
}
