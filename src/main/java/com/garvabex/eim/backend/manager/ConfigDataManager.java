/*
 * Loads the server's initial configuration on a background thread and copies selected fields into
 * UserConfig under EimCloudConfiguration keys. The work-status, blog and forum show flags are
 * required: a missing one throws, which stops the copy with earlier keys already written and later
 * ones untouched. The other fields are written only when present. No event is sent, so readers see
 * new values on their next UserConfig lookup.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.UserConfig;

import org.json.JSONObject;

public class ConfigDataManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    static ConfigDataManager instance = null;

    public static ConfigDataManager getInstance() {
        if (instance == null) {
            instance = new ConfigDataManager();
        }
        return ConfigDataManager.instance;
    }

    public void loadInitConfig() {
        ThreadUtil.runOnThread("ConfigDataManager-getInitConfig", new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or non-JSON response throws here and is caught below, which leaves
                    // every stored setting unchanged.
                    String configResp = RestRequest.get(EimCloud.getRequestUrl("/api/sys/init_config"));
                    JSONObject obj = new JSONObject(configResp);
                    if (obj.getInt("state") == 0) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        // The show flags use the configuration key names as the JSON field names,
                        // so each value is stored under the same name it arrives with.
                        String workstats = jsonObject.getString(EimCloudConfiguration.ISSHOW_FLAG_WORKSTATUS);
                        UserConfig.setString(EimCloudConfiguration.ISSHOW_FLAG_WORKSTATUS, workstats);

                        String blog = jsonObject.getString(EimCloudConfiguration.ISSHOW_FLAG_BLOG);
                        UserConfig.setString(EimCloudConfiguration.ISSHOW_FLAG_BLOG, blog);
                        // When weibo_url or bbs_url is absent, the previously stored BLOG_URL or
                        // FORUM_URL stays as it is.
                        if(jsonObject.has("weibo_url")){
                        	UserConfig.setString(EimCloudConfiguration.BLOG_URL,jsonObject.getString("weibo_url"));
                        }
                        
                        String forum = jsonObject.getString(EimCloudConfiguration.ISSHOW_FLAG_FORUM);
                        UserConfig.setString(EimCloudConfiguration.ISSHOW_FLAG_FORUM, forum);
                        if(jsonObject.has("bbs_url")){
                        	UserConfig.setString(EimCloudConfiguration.FORUM_URL,jsonObject.getString("bbs_url"));
                        }
                        if(jsonObject.has("bbs_url")){
                        	UserConfig.setString(EimCloudConfiguration.FORUM_URL,jsonObject.getString("bbs_url"));
                        }
                        
                        if(jsonObject.has("is_config_sms")){
                        	// Only the exact string "true" becomes "1"; anything else, such as
                        	// "false" or "TRUE", becomes "0".
                        	UserConfig.setString(EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY, jsonObject.getString("is_config_sms").equals("true")?"1":"0");
                        }
                        
                        if(jsonObject.has("mobile_download_file")){
                        	UserConfig.setString(EimCloudConfiguration.IS_FILE_DOWNLOAD, jsonObject.getString("mobile_download_file").equals("true")?"1":"0");
                        }
                        
                        if(jsonObject.has("max_member_num")){
                        	UserConfig.setString(EimCloudConfiguration.MAX_MEMBER_NUM, jsonObject.getString("max_member_num"));
                        }
                        
                        if (jsonObject.has("oph_prefix")){
                            UserConfig.setString(EimCloudConfiguration.CALL_TEL_PREFIX, jsonObject.getString("oph_prefix"));
                        }

                        if(jsonObject.has("share_location_frequency")){
                            // Stored as an integer; a non-numeric string makes parseInt throw
                            // after all earlier settings have already been written.
                            UserConfig.setInteger(EimCloudConfiguration.SEND_LOCATION_FREQUENCY, Integer.parseInt(jsonObject.getString("share_location_frequency")));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
