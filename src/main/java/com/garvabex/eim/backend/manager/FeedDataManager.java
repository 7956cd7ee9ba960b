/*
 * Pulls the feed list from the server on a background thread and rewrites the local feed table,
 * and posts read and delete actions for one owner. Three fixed owner IDs are never stored as
 * feeds; instead, their counts go into UserConfig under the ID itself. An app-type feed whose app
 * is not stored locally triggers a forced app-list refresh through AppDataManager, which runs on
 * its own thread. markFeedRead and deleteFeed send their request on the calling thread.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.FeedDAO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.FeedVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提醒数据管理器
 */
public class FeedDataManager {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    private static FeedDataManager instance=null;
    
    public static FeedDataManager getInstance() {
        if(instance==null){
            instance = new FeedDataManager();
        }
        return instance;
    }
    
    /**
     * 获取提醒列表
     */
    public void refreshFeedList(final boolean isForce){
        ThreadUtil.runOnThread("FeedDataManager-getlist", new Runnable(){
            public void run() {
                try{
                    // A null result skips all processing: nothing is written and this method sends
                    // no event.
                    String result=RestRequest.get(EimCloud.getRequestUrl("/api/feed/get_list"));
                    if (result != null) {
                        JSONObject retObject=new JSONObject(result);
                        if (retObject.getInt("state") == 0 && retObject.has("data")) {
                            JSONArray dataArray=(JSONArray)retObject.get("data");
                            if (dataArray != null) {
                                int size=dataArray.length();
                                List<FeedVO> feedList=new ArrayList<FeedVO>();
                                for (int i = 0; i < size; i++) {
                                    JSONObject object=dataArray.getJSONObject(i);
                                    if (object != null) {
                                        FeedVO vo=new FeedVO();
                                        String ownerId=object.getString("ownerId");
                                        int count=object.getInt("count");
                                        // Feeds from these owners are not added to feedList; only
                                        // their counts are kept, as plain UserConfig strings.
                                        String APPID_WORKSTATUS = "0020140911worklog";
                                        String APPID_BLOG       = "000020140911weibo";
                                        String APPID_FORUM      = "00000020140911bbs";
                                        
                                        if (APPID_WORKSTATUS.equals(ownerId)) {
                                            // The count is stored as its decimal string under the
                                            // owner ID, so a count of 3 is stored as "3".
                                            UserConfig.setString(APPID_WORKSTATUS,  count+"");
                                        } else if (APPID_BLOG.equals(ownerId)) {
                                            UserConfig.setString(APPID_BLOG,  count+"");
                                        } else if (APPID_FORUM.equals(ownerId)) {
                                            UserConfig.setString(APPID_FORUM, count+"");
                                        } else {
                                            vo.setOwnerID(ownerId);
                                            vo.setTitle(object.getString("title"));
                                            vo.setContent(object.getString("content"));
                                            vo.setType(object.getString("type"));
                                            vo.setCount(count);
                                            vo.setAvatarID(object.getString("avatarId"));
                                            // updateDate is converted with TimeFormater.getTime
                                            // before it is stored.
                                            vo.setUpdateData(TimeFormater.getTime((object.getString("updateDate"))));
                                            if("app".equals(vo.getType())){
                                                // Looks the app up by the feed's owner ID; when it
                                                // is missing, refreshAppList(true) is queued on
                                                // another thread and the feed itself is still kept.
                                                AppVO appVO=AppDAO.getAppVOById(vo.getOwnerID());
                                                if(appVO==null){
                                                    AppDataManager.getInstance().refreshAppList(true);
                                                }else if(!appVO.getAvatarId().equals(vo.getAvatarID())){
                                                }
                                            }
                                            feedList.add(vo);
                                        }
                                    }
                                }
                                // Rewrites when at least one feed survives filtering or the server
                                // sent an empty array. Example: a response holding only the three
                                // special owners gives size 3 and an empty feedList, so the stored
                                // feeds stay; a response with size 0 clears them.
                                if(feedList.size()>0 || size==0){
                                    FeedDAO.deteleAllFeed();
                                    FeedDAO.addFeedList(feedList);
                                }
                                FeedDAO.getUnreadCount();
                            }
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * The flag starts false, so a null or unparsable response is caught and returns false.
     * Only a parsed zero state returns true.
     */
    public boolean markFeedRead(String ownerID){
        boolean flag=false;
        Map<String, String> param=new HashMap<String, String>();
        param.put("ownerId", ownerID);
        String url=EimCloud.getRequestUrl("/api/feed/read");
        // The request is made outside the try, so an exception thrown by RestRequest.post itself
        // propagates to the caller.
        String result=RestRequest.post(url, param);
        try{
            JSONObject retObject=new JSONObject(result);
            if(retObject.getInt("state")==0){
                flag=true;
            }else{
                flag=false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return flag;
    }
    
    /**
     * Like markFeedRead, returns true only for a parsed zero state and false for a null or
     * unparsable response; the local feed table is left unchanged here.
     */
    public boolean deleteFeed(String ownerID){
        boolean flag=false;
        Map<String, String> param=new HashMap<String, String>();
        param.put("ownerId", ownerID);
        String result=RestRequest.post(EimCloud.getRequestUrl("/api/feed/delete"), param);
        try{
            JSONObject retObject=new JSONObject(result);
            if(retObject.getInt("state")==0){
                flag=true;
            }else{
                flag=false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return flag;
    }
}
