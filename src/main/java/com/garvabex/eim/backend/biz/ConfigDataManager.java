/*
 * Downloads the server's initial system configuration on a background thread and copies selected
 * fields into UserConfig under keys defined in EimCloudConfiguration. getInstance supplies one
 * lazily created shared instance, and getInitConfig returns at once, leaving the request and all
 * writes to the runnable. No event is sent when it finishes, so readers of these settings see new
 * values only once the thread has written them. Any exception, such as an unparseable body or a
 * missing required key, is printed and stops the remaining writes, while values already written
 * stay in place.
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.UserConfig;

import org.json.JSONObject;

public class ConfigDataManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    static ConfigDataManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ConfigDataManager getInstance() {
        if (instance == null) {
            instance = new ConfigDataManager();
        }
        return instance;
    }

    /**
     * Starts the configuration fetch and returns immediately; the caller gets no result or
     * completion signal.
     */
    public void getInitConfig() {
        ThreadUtil.runOnThread("ConfigDataManager-getInitConfig",
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The body is handed straight to the JSONObject constructor; whatever
                            // that parse throws for a missing or malformed body lands in the catch
                            // below.
                            String configResp = RestRequest.get(EimCloud
                                    .getRequestUrl("/api/sys/init_config"));
                            JSONObject obj = new JSONObject(configResp);
                            // Only state 0 writes anything; any other state leaves every stored
                            // setting as it was.
                            if (obj.getInt("state") == 0) {
                                // getJSONObject throws if data is absent, so no setting is written
                                // in that case.
                                JSONObject jsonObject = obj.getJSONObject("data");
                                // 工作状态显示开关
                                String workstats = jsonObject
                                        .getString(EimCloudConfiguration.ISSHOW_FLAG_WORKSTATUS);
                                // The workstatus, blog and forum flags are read with getString, so
                                // each is required, and the JSON field name is the same constant
                                // used as the UserConfig key.
                                UserConfig.setString(
                                        EimCloudConfiguration.ISSHOW_FLAG_WORKSTATUS,
                                        workstats);
                                // 微博显示开关
                                String blog = jsonObject
                                        .getString(EimCloudConfiguration.ISSHOW_FLAG_BLOG);
                                // The blog flag is stored exactly as the server sends it; if its
                                // key is missing, the workstatus value written just above stays
                                // while everything below is skipped.
                                UserConfig
                                        .setString(
                                                EimCloudConfiguration.ISSHOW_FLAG_BLOG,
                                                blog);
                                // 微博地址
                                if (jsonObject.has("weibo_url")) {
                                    // weibo_url is optional; when it is absent, whatever BLOG_URL
                                    // held before is kept.
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.BLOG_URL,
                                                    jsonObject.getString("weibo_url"));
                                }
                                // 论坛显示开关
                                String forum = jsonObject
                                        .getString(EimCloudConfiguration.ISSHOW_FLAG_FORUM);
                                // If the forum flag is missing, the exception fires here after the
                                // workstatus, blog and optional blog URL values have already been
                                // saved.
                                UserConfig
                                        .setString(
                                                EimCloudConfiguration.ISSHOW_FLAG_FORUM,
                                                forum);
                                // 论坛地址
                                if (jsonObject.has("bbs_url")) {
                                    // bbs_url is optional; when it is absent, the previous
                                    // FORUM_URL value is kept.
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.FORUM_URL,
                                                    jsonObject.getString("bbs_url"));
                                }
                                
                                // 论坛地址
                                if (jsonObject.has("bbs_url")) {
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.FORUM_URL,
                                                    jsonObject.getString("bbs_url"));
                                }
                                //短信认证设置
                                if (jsonObject.has("is_config_sms")) {
                                    // Only the exact string "true" becomes "1"; anything else,
                                    // including "TRUE" or "yes", is stored as "0".
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.IS_CONFIG_SMS_GATEWAY,
                                                    jsonObject.getString("is_config_sms").equals("true") ? "1" : "0");
                                }
                                //是否允许下载云空间文件
                                if (jsonObject.has("mobile_download_file")) {
                                    // Uses the same mapping, so "true" is stored as "1" and
                                    // "false" or any other text as "0".
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.IS_FILE_DOWNLOAD,
                                                    jsonObject.getString("mobile_download_file").equals("true") ? "1" : "0");
                                }
                                // 最大成员数
                                if (jsonObject.has("max_member_num")) {
                                    // Stored as the raw string with no numeric check; parsing is
                                    // left to whoever reads it.
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.MAX_MEMBER_NUM,
                                                    jsonObject.getString("max_member_num"));
                                }
                                // 呼叫电话的前缀
                                if (jsonObject.has("oph_prefix")) {
                                    // The prefix is stored verbatim; an empty string is stored as
                                    // empty.
                                    UserConfig
                                            .setString(
                                                    EimCloudConfiguration.CALL_TEL_PREFIX,
                                                    jsonObject.getString("oph_prefix"));
                                }
                                
                                // 上报位置的频率
                                if (jsonObject.has("share_location_frequency")) {
                                	// The value is parsed to an int before storing, so "30" is
                                	// saved as 30. A non-numeric value throws
                                	// NumberFormatException, which is caught, and because this is
                                	// the last field, nothing after it is lost.
                                	UserConfig
                                    .setInteger(
                                    		EimCloudConfiguration.SEND_LOCATION_FREQUENCY,
                                                    Integer.parseInt(jsonObject.getString("share_location_frequency")));
                                }
                            }
                        } catch (Exception ex) {
                            // The exception is printed and nothing retries or signals the failure.
                            ex.printStackTrace();
                        }
                    }
                });
    }

}
