package com.garvabex.eimcloud.web;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eimcloud.baidu.LocationActivity;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.files.MyChooseImage;
import com.garvabex.eimcloud.files.PhotoSelectActivity;
import com.garvabex.mobile.common.BasePath;

import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 
 * NativeClient外部接口服务类
 */
public class NativeClientInterface {
	 
	
	/**
	 * Static, so every instance shares them. openCamera sets both, getLocation sets only the
	 * success name, and the values stay until overwritten.
	 */
	public static String successFunction = "";
	public static String faileFunction = "";
	
	/**
	 * 
	 * 方法描述：分发eim://协议的操作
	 * 
	 * @param activity
	 * @param actionURL 命令格式：用“/”分割，第一个参数为具体动作，比如：eim://closecurrentwindow
	 */
	public void dispatchAction(Activity activity, String actionURL) {
		String[] params = actionURL.replace("eim://", "").split("/");
		if (params != null && params.length > 0) {
			String action = params[0];
			if (action.equals("closecurrentwindow")) {
				closeCurrentWindow(activity);
				return;
			}else if(action.equals("closeEimwindow")) {
				closeCurrentWindow(activity);
				return;
						
			}else if(action.equals("logout")) {
				logout(activity);
				return;
						
			}else if(action.equals("refreshapp")) {
				// With no second segment the refresh is treated as an add.
				String arg = "add";
				if(params.length > 1){
					arg = params[1];
				}
				refreshapp(activity, arg);
				return;
			}else if(action.equals("refreshpubservice")) {
				String arg = params.length > 1 ? params[1] : "add";
				refreshPubservice(activity, arg);
				return;
			}else if("hiddenNavigationBar".equals(action)){
				//隐藏android webview 的title标题栏
				UiEvent event = new UiEvent();
				event.setType(EventType.HIDDEN_WEBVIEW_TITLE);
				EimCloud.getEventCenter().send2EventBus(event);
			}else if("openQRCode".equals(action)){
				//暂不处理
				
			}else if("openFile".equals(action)){//打开文件明细
				if(params.length > 1){
					try {
						// The second segment must be URL-encoded JSON with any "/"
						// percent-encoded, or the split above cuts it short. The single-argument
						// decode uses the platform default charset.
						String param = URLDecoder.decode(params[1]);//用户必须传递需要打开的参数
						JSONObject json = new JSONObject(param);
						Intent intent = new Intent(activity,FileDetailsActivity.class);
						// This default source label is replaced by the service account's name when
						// a record with a non-empty name is found.
						String from = "服务号";
						PublicAccountVO pubacc = PublicAccountDAO.getPubAccountDetailByID(json.getString("psid"));
						if(pubacc != null && pubacc.getServiceName().length() > 0){
							from = pubacc.getServiceName();
						}
						intent.putExtra(FileDetailsActivity.EXTRA_MD5,json.getString("fid"));
						intent.putExtra(FileDetailsActivity.EXTRA_FROM,from);
						intent.putExtra(FileDetailsActivity.EXTRA_NAME,json.getString("filename"));
						// filetime and filesize arrive as strings and are parsed to long. A
						// missing key or bad number is caught and logged, and no activity starts.
						intent.putExtra(FileDetailsActivity.EXTRA_TIME,Long.parseLong(json.getString("filetime")));
						intent.putExtra(FileDetailsActivity.EXTRA_SIZE,Long.parseLong(json.getString("filesize")));
						activity.startActivity(intent);
					} catch (Exception e) {
						Log.e("NativeClientInterface", e.getMessage());
					}
				}
			}else if("phoneCall".equals(action)){
				if(params.length > 1){
					PhoneHelper.call(activity, params[1]);
				}
			}else if("showPhoto_onPhotoDataSuccess_onFail".equals(action)){
				Intent getAlbum = new Intent(activity, PhotoSelectActivity.class);
				activity.startActivityForResult(getAlbum, 11);
			}else if("showPhotos_onPhotoDataSuccess_onFail".equals(action)){
				Intent getAlbum = new Intent(activity, PhotoSelectActivity.class);
				activity.startActivityForResult(getAlbum, 12);
			}else if(action.startsWith("openCamera")){
				// "openCamera_ok_fail" sets successFunction to "ok" and faileFunction to "fail".
				// The cache path is timestamped in milliseconds, so each capture names a new file.
				String[] ste = action.split("_");
				successFunction = ste[1];
				faileFunction  = ste[2];
				Intent photoIntent = new Intent(activity, MyChooseImage.class);
				photoIntent.putExtra("Image_Cache_Path",
						BasePath.getSDImagePath() + Calendar.getInstance().getTimeInMillis() + ".jpg");
				photoIntent.putExtra("Image_From", 2);
				photoIntent.putExtra("tag_cut", false);
				activity.startActivityForResult(photoIntent, 2);
			}else if(action.startsWith("getLocation")){
				// "getLocation_cb" sets successFunction to "cb" and leaves faileFunction as it
				// was.
				String[] ste = action.split("_");
				successFunction = ste[1];
			    Intent intentLocation = new Intent(activity, LocationActivity.class);
			    activity.startActivityForResult(intentLocation, 13);//调用百度地图
			}
		}
	}
	
	private void refreshPubservice(Activity activity, String arg){
		
		try {
			// The refresh is requested for any argument, and a RemoteException is printed without
			// stopping the event below.
			EimCloud.getImService().getProxy().refreshPublicAccountList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A UiEvent goes out only for "add" or "delete"; any other argument sends none.
		if("add".equals(arg)){
			UiEvent event = new UiEvent();
			event.setType(EventType.PUBLIC_ACCOUNT_LIST_REFRESH);
			event.setResult("服务号添加成功");
			EimCloud.getEventCenter().send2EventBus(event);
		}else if("delete".equals(arg)){
			UiEvent event = new UiEvent();
			event.setType(EventType.PUBLIC_ACCOUNT_LIST_REFRESH);
			event.setResult("服务号移除成功");
			EimCloud.getEventCenter().send2EventBus(event);
		}
	}
	
	/**
	 * 
	 * 方法描述：刷新应用
	 * @param activity
	 * @param arg
	 */
	private void refreshapp(Activity activity,String arg){
		try {
			EimCloud.getImService().getProxy().refreshAppList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The same pattern as refreshPubservice, for the app list: refresh always, event only for
		// "add" or "delete".
		if("add".equals(arg)){
			UiEvent event = new UiEvent();
			event.setType(EventType.APP_LIST_REFRESH);
			event.setResult("应用添加成功");
			EimCloud.getEventCenter().send2EventBus(event);
		}else if("delete".equals(arg)){
			UiEvent event = new UiEvent();
			event.setType(EventType.APP_LIST_REFRESH);
			event.setResult("应用移除成功");
			EimCloud.getEventCenter().send2EventBus(event);
		}
	}
	
	/**
	 * 
	 * 方法描述：退出登录（空实现）
	 */
	private void logout(Activity activity) {
	}
	/**
	 * 
	 * 方法描述：关闭当前窗口
	 * 
	 * @param activity
	 */
	public void closeCurrentWindow(Activity activity) {
		// Both closecurrentwindow and closeEimwindow end here, finishing the calling activity.
		activity.finish();
	}
}
