/*
 * Fetches the feed list from the server on a worker thread. It saves three special entries as
 * counters in user config and replaces the local feed table with the remaining entries. It also
 * posts read and delete requests for one feed owner. The fetch writes through FeedDAO and, for
 * app-type entries, consults AppDAO. The two request methods run on the caller's thread and return
 * success as a boolean taken from the reply's state field.
 */
package com.garvabex.eim.backend.biz;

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

public class FeedDataManager {
	
	/**
	 * Created lazily by getIntance; every later call returns this same object.
	 */
	private static FeedDataManager instance = null;
	
	public static FeedDataManager getIntance()
	{
		if(instance == null){
			instance = new FeedDataManager();
		}
		
		return instance;
	}
	
	/**
	 * 获取动态列表，并保存工作状况、微博、论坛的计数
	 */
	public void getFeedMsgList(boolean isForce){
		// Returns at once; results reach callers only through the feed table and user config, and
		// any exception inside is printed and dropped.
		ThreadUtil.runOnThread("FeedDataManager-getlist", new Runnable() {
			
			@Override
			public void run() {
				try{
					String result = RestRequest.get(EimCloud.getRequestUrl("/api/feed/get_list"));
					if(result!=null){
						JSONObject retObject=new JSONObject(result);
						if(retObject.getInt("state") == 0){
							if(retObject.has("data")){
								JSONArray dataArray = (JSONArray) retObject.get("data");
								if(dataArray != null){
									int size = dataArray.length();
									List<FeedVO> feedList = new ArrayList<FeedVO>();
									for(int i=0; i<size;i++){
										JSONObject object = dataArray.getJSONObject(i);
										if(object != null){
											FeedVO vo = new FeedVO();
											String ownerId = object.getString("ownerId");
											int count = object.getInt("count");
											String APPID_WORKSTATUS = "0020140911worklog";
											String APPID_BLOG = "000020140911weibo";
											String APPID_FORUM = "00000020140911bbs";
											
											// An entry whose ownerId matches one of the three ids
											// above is not stored as a feed; only its count is
											// saved in user config under that id, as a string.
											if (APPID_WORKSTATUS.equals(ownerId)) {
												UserConfig.setString(APPID_WORKSTATUS, count + "");
											} else if (APPID_BLOG.equals(ownerId)) {
												UserConfig.setString(APPID_BLOG, count + "");
											} else if (APPID_FORUM.equals(ownerId)) {
												UserConfig.setString(APPID_FORUM, count + "");
											} else {
												vo.setOwnerID(ownerId);
												vo.setTitle(object.getString("title"));
												vo.setContent(object.getString("content"));
												vo.setType(object.getString("type"));
												vo.setCount(count);
												vo.setAvatarID(object.getString("avatarId"));
												vo.setUpdateData(TimeFormater.getTime(object.getString("updateDate")));
												
												// For an app feed with no local app record, the
												// whole app list is requested again; the feed itself
												// is stored either way.
												if("app".equals(vo.getType())){					
													AppVO appVO = AppDAO.getAppVOById(vo.getOwnerID());
													if(appVO == null){
														AppDataManager.getInstance().getAppList(true);
													}else{
														if(!appVO.getAvatarId().equals(vo.getAvatarID())){
														}
													}
												}
												feedList.add(vo);
											}
										}
									}
									// The table is replaced only when at least one ordinary feed
									// was parsed or the server sent an empty array; a reply
									// holding just the three counter entries (size 3, feedList
									// empty) leaves the stored feeds untouched.
									if(feedList.size()>0 || size==0){
										FeedDAO.deteleAllFeed();
										FeedDAO.addFeedList(feedList);
									}
									FeedDAO.getUnreadCount();
								}
							}
						}
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * 设置状态为已读，传入id
	 * 
	 * @param ownerID
	 * @return 是否成功
	 */
	public boolean updateFeedState(String ownerID){
		// Blocks on the network call; true only when the reply parses and its state is 0, while a
		// reply that cannot be parsed or lacks state gives false.
		boolean flag = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("ownerId", ownerID);
		String url = EimCloud.getRequestUrl("/api/feed/read");
		String result = RestRequest.post(url, param);
		try {
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0) {
				flag = true;
			}else {
				flag = false;
			}
		}catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 删除未读信息，传入id
	 * 
	 * @param ownerID
	 */
	public boolean deleteFeedInfo(String ownerID) {
		// Same contract as updateFeedState, against the delete endpoint.
		boolean flag = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("ownerId", ownerID);
		String url = EimCloud.getRequestUrl("/api/feed/delete");
		String result = RestRequest.post(url, param);
		try {
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0) {
				flag = true;
			}else {
				flag = false;
			}
		}catch (Exception ex){
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}
}
