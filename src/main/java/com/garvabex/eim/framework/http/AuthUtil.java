/*
 * Holds the setting keys and helpers used when the app is started by an access platform.
 * initKunmingAuth sends the launch intent's server address to the IM service. It stores the log
 * URL, token, and system, platform and device ids in AppConfig under the keys declared here.
 * sendPostRequest later reads those stored values back to post a log record to the stored log URL
 * on a background thread. It sends nothing until a log URL has been stored.
 */
package com.garvabex.eim.framework.http;

import android.content.Intent;
import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.rest.CustomHttpClient;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.SystemUtil;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * 接入平台登录日志记录及其他 普通接入验证 : false(默认false) 昆明 佛山
 * 
 */
public class AuthUtil {
	
	/**
	 * 昆明环境
	 */
	public static String ROUTE_KUNMING = "kunming";
	
	/**
	 * 路由信息
	 */
	public static String ROUTE;
	
	/**
	 * 佛山环境
	 */
	public static String ROUTE_FOSHAN = "foshan";
	
	/**
	 * 传送过来的登录服务器地址key
	 */
	public static String AUTHSERVERURL = "authServerUrl";
	
	/**
	 * 传送过来的端口key
	 */
	public static String AUTHPORT = "authPort";
	
	/**
	 * 传送过来的记录日志路径key
	 */
	public static String AUTHLOGURL = "authlogUrl";
	
	/**
	 * 传送过来的token
	 */
	public static String AUTHTOKEN = "authtoken";
	
	/**
	 * 传送过来的系统号
	 */
	public static String AUTHSYSTEMID = "authSystemId";
	
	/**
	 * 传送过来的平台号
	 */
	public static String AUTHPLATFORMID = "authPlatformID";
	
	/**
	 * 传送过来的终端号
	 */
	public static String AUTHDEVICEID = "authDeviceID";
	
	/**
	 * 是否是接入平台,默认为否
	 */
	public static boolean AUTHFLAG = false;
	
	/**
	 * 传送过来的参数
	 * @param intent
	 *            intent
	 */
	public static void authConfig(Intent intent) {
		if (AUTHFLAG) {
		}
	}
	
	/**
	 * 
	 * @param intent
	 */
	public static void initKunmingAuth(Intent intent) {
		if (intent != null) {
			//登陆服务器地址参数设置
			String authServerUrl = intent.getStringExtra("Server_IP");
			if (StringUtil.isNotBlank(authServerUrl)) {
			    // Cuts at the first colon to drop the port, so "host:8080" becomes "host"; a value
			    // with no colon is kept whole.
			    int i = authServerUrl.indexOf(":");
			    // 去掉端口部分
			    if (i >= 0) {
		            authServerUrl = authServerUrl.substring(0,i);
			    }
				try {
					// The server address goes to the IM service proxy rather than AppConfig. A
					// RemoteException is only logged, and the remaining extras are still
					// processed.
					EimCloud.getImService().getProxy().setAuthServer(authServerUrl);
				} catch (RemoteException e) {
					Log.e("AuthUtil","设置接入平台服务器地址失败！");
				}
			}
			//记录日志路径参数设置
			String authlogUrl = intent.getStringExtra("Log_URL");
			// Each extra is stored only when not blank, so a missing or empty extra leaves any
			// previously stored value in place.
			if (StringUtil.isNotBlank(authlogUrl)) {
				AppConfig.setAppSetting(AuthUtil.AUTHLOGURL, authlogUrl);
			}
			//token参数设置
			String authTokenStr = intent.getStringExtra("Token");
			if (StringUtil.isNotBlank(authTokenStr)) {
				AppConfig.setAppSetting(AuthUtil.AUTHTOKEN, authTokenStr);
			}
			//系统号参数设置
			String authSystemIdStr = intent.getStringExtra("SystemID");
			if (StringUtil.isNotBlank(authSystemIdStr)) {
				AppConfig.setAppSetting(AuthUtil.AUTHSYSTEMID, authSystemIdStr);
			}
			//平台号参数设置
			String authPlatformIDStr = intent.getStringExtra("PlatformID");
			if (StringUtil.isNotBlank(authPlatformIDStr)) {
				AppConfig.setAppSetting(AuthUtil.AUTHPLATFORMID, authPlatformIDStr);
			}
			//终端号参数设置
			String authDeviceIDStr = intent.getStringExtra("DeviceID");
			if (StringUtil.isNotBlank(authDeviceIDStr)) {
				AppConfig.setAppSetting(AuthUtil.AUTHDEVICEID, authDeviceIDStr);
			}
		}
	}

	/**
	 * 发送请求到登陆平台做日志记录
	 * @param content 日志内容
	 * @param type 日志类型
	 */
	public static void sendPostRequest(final String content, final String type) {
		// Runs on a new thread for each call so the caller never waits on the network; nothing is
		// returned and failures are only logged.
		new Thread() {
			@Override
			public void run() {
				String url = AppConfig.getAppSetting(AUTHLOGURL);
				// With no stored log URL, the method sends nothing.
				if (StringUtil.isBlank(url)) return;
				InputStream instream = null;
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				HttpClient httpClient = CustomHttpClient.getHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Charset", "UTF-8");
				httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
				try {
					// Builds an XML-style body with the DLTLog action, the stored device, system
					// and platform ids, the app version name, and the given content and log type.
					StringBuilder params = new StringBuilder();
					params.append ("<Param>");
					params.append("<Action>DLTLog</Action>");
                    params.append("<DeviceID>").append(AppConfig.getAppSetting(AuthUtil.AUTHDEVICEID)).append("</DeviceID>");
                    params.append ("<SystemID>").append(AppConfig.getAppSetting(AuthUtil.AUTHSYSTEMID)).append("</SystemID>");
                    params.append ("<PlatformID>").append(AppConfig.getAppSetting(AuthUtil.AUTHPLATFORMID)).append("</PlatformID>");
                    params.append ("<Version>").append(SystemUtil.getVersionName(EimCloud.getContext())).append("</Version>");
                    params.append ("<Content>").append(content).append("</Content>");
                    params.append ("<LogType>").append(type).append("</LogType>");
                    params.append ("</Param>");
					
					// getBytes uses the platform default charset, which is UTF-8 on Android,
					// matching the Charset header.
					ByteArrayEntity byteArrayEntity = new ByteArrayEntity(params.toString().getBytes());
					httpPost.setEntity(byteArrayEntity);
					HttpResponse hp = httpClient.execute(httpPost);
					HttpEntity entity = hp.getEntity();
					// The response stream is kept only so the finally block can close it.
					if (entity != null) {
						instream = entity.getContent();
					}
					hp.getStatusLine().getStatusCode();
				} catch (Exception e) {
					Log.e("日志记录失败:", e.getMessage());
					e.printStackTrace();
				} finally {
					// Closing is attempted even after a failed request; an error while closing is
					// printed and ignored.
					if (instream != null) {
						try {
							instream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
}
