/*
 * A popup activity, as wide as the screen and as tall as its content, offering actions on a web
 * page passed in extras: copy its URL, open it in an external browser, collect it, forward it to a
 * chat, refresh or cancel. Forwarding is a chain of steps. transpond(View) starts
 * ChatTranspondActivity for a result, and onActivityResult passes the chosen conversation to
 * transpond(String,int). That method saves mImage to a temp JPEG on a background thread and
 * uploads it. Upload success calls sendMessage, which builds the JSON card and sends it through
 * the IM service proxy. Toasts from worker threads go through handler, and the activity joins
 * ActivityStackManager in onCreate and clears the top entry in onDestroy.
 */
package com.garvabex.eimcloud.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.http.UploadUtils;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.garvabex.eimcloud.common.ChatTranspondActivity;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class AppContainerMoreActivity extends Activity {
	private Button mCollectBtn;
	private Button mTranspondBtn;
	private Button mRefreshBtn;
	private String mUrl;
	private Bitmap mImage;
	private String mTitle;
	private String contentDesc ;
	private String msgId;
	private String refreshUrl;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; being a final
	 * int with a constant initializer, it can serve as a case label.
	 */
	public final int RESULT_RETURN_CODE_TRANSPOND = 0;//转发请求的独立码
	/**
	 * Only the presence of this extra counts; any non-null string hides the collect button.
	 */
	public static final String PARAM_DISABLE_COLLECT="disablecollect";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		setContentView(R.layout.activity_appcontainer_more);
		
		// The window is sized after setContentView so the popup spans the screen width.
		getWindow().setLayout(screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		ActivityStackManager.getInstance().addActivityInStack(this);
		
		if(getIntent()!=null){
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			// Every extra is optional, and a missing key leaves its field null.
			if(bundle.containsKey("URL"))
				mUrl=bundle.getString("URL");
			if(bundle.containsKey("TITLE"))
				mTitle=bundle.getString("TITLE");
			if(bundle.containsKey("MSGID"))
				msgId=bundle.getString("MSGID");
			if(bundle.containsKey("CONTENT"))
				contentDesc=bundle.getString("CONTENT");
			if(bundle.containsKey("IMG"))
				mImage = (Bitmap) bundle.get("IMG");
			if(bundle.containsKey("REFRESH"))
				refreshUrl = bundle.getString("REFRESH");
		}
		
		mCollectBtn = (Button) findViewById(R.id.btn_collect);
		mTranspondBtn = (Button) findViewById(R.id.Btn1);
		mRefreshBtn = (Button) findViewById(R.id.refresh_btn);
		Bundle b = getIntent().getExtras();
		if(b!=null && b.getString(PARAM_DISABLE_COLLECT)!=null) {
			mCollectBtn.setVisibility(View.GONE);
		}
		// Without a title the forward button is hidden, since the sent card carries the title.
		if(mTitle==null)
			mTranspondBtn.setVisibility(View.GONE);
		if(refreshUrl == null || refreshUrl.length() == 0){
			mRefreshBtn.setVisibility(View.GONE);
		}else{
			System.out.println("==========================="+refreshUrl);
		}
		// finish only schedules closing; onCreate has already finished its setup.
		if(mUrl==null)
			finish();
	}
	
	/**
	 * 
	 * 方法描述：刷新
	 * 
	 * @param v
	 */
	public void refresh(View v){
		// Reports RESULT_OK to the starting activity and closes; this activity loads nothing
		// itself.
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	//返回上一个界面
	public void cancel(View v){
		finish();
	}
	
	//复制url
	public void copyUrl(View v){
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(mUrl);
		ToastUtils.showToast("已复制");
		finish();
	}
	
	//转发
	public void transpond(View v){
		Intent intent=new Intent(this,ChatTranspondActivity.class);
		this.startActivityForResult(intent, RESULT_RETURN_CODE_TRANSPOND);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		ActivityStackManager.getInstance().clearTopActivity();
	}
	
	//收藏网页
	public void collect(View v){
		
		// The collect call runs on a worker thread, while the toast and finish run at once without
		// waiting for it.
		ThreadUtil.runOnThread("AppContainerMore-collect",new Runnable() {

			@Override
			public void run() {
				// Ampersands are escaped, so "a?x=1&y=2" becomes "a?x=1&amp;y=2".
				String strContent = mUrl.replace("&","&amp;");
				CollectionDataManager.getInstance().collect(mTitle, "",0 , strContent, "", "");
			}
		});
		
		ToastUtils.showShortToast("收藏成功");
		finish();
	}
	
	public void transpond(final String converId, final int converType){
		
		//保存缩略图并上传，成功后发送消息
		ThreadUtil.runOnThread("AppContainerMoreActivity-transpod",new Runnable() {
			
			@Override
			public void run() {
				// Every forward writes the same fixed file name, replacing the previous thumbnail.
				final String savePath = FileUtils.getRootPath()+"transpondTemp.jpg";
				boolean imgFileIsCreate = BitmapUtil.saveFile(mImage, savePath, AppContainerMoreActivity.this);
				if(imgFileIsCreate){
					File image = new File(savePath);
					final long fileSize = image.length();
					// A dash-free random UUID, 32 hex characters, names the upload.
					final	String id = UUID.randomUUID().toString().replace("-", "");
					UploadUtils.upload(id, savePath, new UploadUtils.UploadListener() {
						
						@Override
						public void uploading(int which) {
						}
						
						@Override
						public void success(String fId) {
							// A null or empty file id from the server is sent to failed like any
							// other upload failure.
							if((fId == null) || ("".equals(fId))){
								failed(null);
							}else{
								sendMessage(converId, converType,fId);
							}
						}
						
						@Override
						public void failed(String errormsg) {
							// Upload callbacks may arrive off the main thread, so the toast is
							// posted to handler.
							handler.post(new Runnable(){

								@Override
								public void run() {
									ToastUtils.showToast("分享失败");
								}});
						}
					}, "tempic.jpg",fileSize + "");
				}
			}
		});
		
	
}	/**
	 * 发送消息
	 * 方法描述：
	 */
	public void sendMessage(String converId, int converType, String fid){
		JSONObject jsonObject=new JSONObject();
		try{
			jsonObject.put("mediatitle", mTitle);
			// The description is cut to 30 characters before escaping, so the escaped text can be
			// longer. A 40-character description keeps its first 30, and the field itself is
			// overwritten.
			if(contentDesc != null && contentDesc.length() > 30){
				contentDesc = contentDesc.substring(0, 30);
			}
			String strContent = contentDesc == null ? "" : contentDesc.replace("&","&amp;");
			jsonObject.put("mediadescription", strContent);
			jsonObject.put("event", "html");
			String url = mUrl.replace("&","&amp;");
			jsonObject.put("webappurl", url);
			jsonObject.put("appmsgtype", "5");// 消息类型
			jsonObject.put("mediathumbToken", fid);//缩略图
		}catch(Exception e){
			// A failed put is only logged, and the message is still sent with whatever keys were
			// added.
			Log.e("封装json时出错", e.getMessage());
		}
		
		try{
			// This runs on the upload callback's thread. Both outcomes post a toast and then
			// finish the activity.
			EimCloud.getImService().getProxy().sendAppMessage(converType, converId,	jsonObject.toString());
			handler.post(new Runnable(){

				@Override
				public void run() {
					ToastUtils.showToast("分享成功");
					
				}});
		}catch(RemoteException e){
			e.printStackTrace();
			handler.post(new Runnable(){

				@Override
				public void run() {
					ToastUtils.showToast("分享失败");
				}});
		}
		finish();
	
	}
	/**
	 * Created during construction, so it posts to the thread that built the activity.
	 */
	Handler handler=new Handler();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case RESULT_RETURN_CODE_TRANSPOND://转发返回的处理
			// Only an OK result carrying data forwards, and converType defaults to 0 when absent.
			if(resultCode==RESULT_OK&&null!=data){
				String converId=data.getStringExtra("converId");
				int converType=data.getIntExtra("converType", 0);
				transpond(converId,converType);
			}
			break;
		}
	}
	/**
	 * 
	 * 方法描述：调用系统浏览器打开网页
	 * 
	 */
	public void openExtBrowser(View v) {
		Intent intent = new Intent();
		// An ACTION_VIEW intent with the page URL lets the system pick an app that can open it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(mUrl);
		intent.setData(content_url);
		startActivity(intent);
		finish();
	}
}
