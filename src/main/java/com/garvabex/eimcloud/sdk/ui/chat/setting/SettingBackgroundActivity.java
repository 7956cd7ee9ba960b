/*
 * Lets the user pick a chat background for one conversation or for the system chat: from nine
 * bundled images in a grid, from an image picker, or from the camera. onCreate reads the target
 * conversation and chat type from the intent first, because the grid list marks the image in use
 * by comparing the stored background value with each item's local id. A picked or captured image
 * is written to a temp file under FileUtils.getRootPath and handed to BackgroundPreviewActivity.
 * When that preview returns OK without an IS_FINISH extra, this screen returns RESULT_OK and
 * closes.
 */
package com.garvabex.eimcloud.sdk.ui.chat.setting;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.SDCardUtils;
import com.garvabex.eim.framework.util.ScreenUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatBackgroundAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.model.MediaInfo;
import com.garvabex.eimcloud.views.HeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingBackgroundActivity extends BaseActivity {

	private static final String TAG = "SettingBackgroundActivity";
	
	/**
	 * Request codes that onActivityResult switches on; the preview code serves both the album and
	 * the camera hand-offs.
	 */
	private static final int REQUEST_CODE_ALBUM = 0;

	private static final int REQUEST_CODE_CAMERA = 1;
	
	private static final int REQUEST_CODE_PREVIEW = 2;
	
	/**
	 * Chat type values sent in the TYPE extra. Only TYPE_SYSTEM is checked here, to read the
	 * stored system background instead of the conversation's.
	 */
	public static int TYPE_SINGLE = 0;
	public static int TYPE_GROUP = 1;
	public static int TYPE_ROOM = 2;
	public static int TYPE_SYSTEM = 3;

	/**
	 * Null when there is no JID extra or the lookup finds nothing; it is still passed to the
	 * adapter and the preview screen.
	 */
	private ConversationVO conversation;

	/**
	 * Stays 0, which equals TYPE_SINGLE, when the TYPE extra is missing.
	 */
	private int chatType;	

	private RelativeLayout albumLayout;

	private RelativeLayout cameraLayout;

	private GridView bgGridView;

	private ChatBackgroundAdapter bgAdapter;	

	private List<MediaInfo> bgItems = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bg_layout);
		
		// Must run before initViews, since the grid list and adapter are built from conversation
		// and chatType.
		readIntentExtras();
		initViews();
	}	
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("JID")) {
			String jID = intent.getStringExtra("JID");
			conversation = ConversationDAO.getConversationById(jID);
		}
		if (intent != null && intent.hasExtra("TYPE")) {
			chatType = intent.getIntExtra("TYPE", 0);
		}
	}

	private void initViews() {
		HeadView headview = (HeadView) findViewById(R.id.title_ref);
		headview.setHeadParams(1, this);
		headview.setOnHeadClick(this);
		
		albumLayout = (RelativeLayout) findViewById(R.id.choosePhotoAlbumLayout);
		albumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
			}
		});

		cameraLayout = (RelativeLayout) findViewById(R.id.choosePhotoCameraLayout);
		cameraLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		
		bgGridView = (GridView) findViewById(R.id.all_bg_gridview);
		
		// 构建背景图片列表
		loadBackgroundItems();
		// bgItems was filled by loadBackgroundItems just above; before that call it is null.
		bgAdapter = new ChatBackgroundAdapter(this, chatType, bgItems, conversation);
		bgGridView.setAdapter(bgAdapter);
	}
	
	/**
	 * 打开相册
	 */
	protected void openAlbum() {
		// An ActivityNotFoundException, thrown when no app handles the pick intent, is only
		// logged, so the tap does nothing.
		try {
			Intent pickIntent = createAlbumPickIntent();
			if (pickIntent != null) {
				startActivityForResult(pickIntent, REQUEST_CODE_ALBUM);
			}
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "get Photo pick intent error="+ e.toString());
		}
	}
	
	/**
	 * 创建选择图片的 Intent
	 */
	private Intent createAlbumPickIntent() {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		pickIntent.setType("image/*");
		return pickIntent;
	}
	
	/**
	 * 打开相机
	 */
	protected void openCamera() {
		// Without mounted external storage no capture starts, and only a toast is shown.
		if(!SDCardUtils.isSDCardMounted()){
			ToastUtils.showShortToast(getString(R.string.sdcard_is_not_exist));
        }else {
        	Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		String path = FileUtils.getRootPath();
    		// The camera app writes the full image to this file; the REQUEST_CODE_CAMERA branch of
    		// onActivityResult rebuilds the same name to read it, so the two must stay in step.
    		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "bg_camera.temp")));
    		startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
        }
	}
	
	private void loadBackgroundItems() {
		bgItems = new ArrayList<MediaInfo>();
		// The stored background is either the numeric local id of a bundled image or another
		// string. The system type reads it from UserConfig; other types read it from the
		// conversation when one was found.
		String currentPath = "";
		if (chatType == TYPE_SYSTEM) {
			currentPath = UserConfig.getString("SETTING_SYSTEM_CHAT_BG", "");
		} else {
			if (conversation != null) {
				currentPath = conversation.getBgPath();
			}
		}
		// isResFlag records whether currentPath parsed as an integer; any non-numeric value, such
		// as a file path, leaves every item unmarked.
		int resID = 0;
		boolean isResFlag = true;
		try {
			resID = Integer.parseInt(currentPath);
		} catch (Exception e) {
			isResFlag = false;
		}
		// Builds nine items, i = 1 to 9, each with drawable chat_bg_i, local id 1000 + i and a
		// local file chat_bg_(i-1).jpg in the background folder; for i = 3 that gives id 1003 and
		// chat_bg_2.jpg.
		for (int i=1; i < 10; i++) {
			MediaInfo vo = new MediaInfo();
			if (i == 1) {
				vo.setResId(R.drawable.chat_bg_1);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1001);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				// Downloaded only reflects whether the local file exists at the moment the list is
				// built.
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				// In use only when the stored value equals this item's id; a stored "1001" marks
				// this first item, and "1009" marks the last.
				vo.setInUse(isResFlag ? resID == 1001 : false);
			}
			else if (i == 2) {
				vo.setResId(R.drawable.chat_bg_2);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1002);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1002 : false);
			}
			else if (i == 3) {
				vo.setResId(R.drawable.chat_bg_3);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1003);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1003 : false);
			}
			else if (i == 4) {
				vo.setResId(R.drawable.chat_bg_4);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setLocalResId(1004);
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1004 : false);
			}
			else if (i == 5) {
				vo.setResId(R.drawable.chat_bg_5);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1005);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1005 : false);
			}
			else if (i == 6) {
				vo.setResId(R.drawable.chat_bg_6);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1006);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1006 : false);
			}
			else if (i == 7) {
				vo.setResId(R.drawable.chat_bg_7);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1007);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1007 : false);
			}
			else if (i == 8) {
				vo.setResId(R.drawable.chat_bg_8);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1008);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());				
				vo.setInUse(isResFlag ? resID == 1008 : false);
			}
			else if (i == 9) {
				vo.setResId(R.drawable.chat_bg_9);
				vo.setServerPath("http://t100.qpic.cn/mblogpic/04578878584c59feb4b0/2000");
				vo.setLocalResId(1009);
				vo.setLocalPath(FileUtils.getRootPath()
						+ FileUtils.BGFOLDER + File.separator + "chat_bg_" + (i - 1) + ".jpg"); 
				vo.setDownloaded(new File(vo.getLocalPath()).exists());
				vo.setInUse(isResFlag ? resID == 1009 : false);
			}
			// Items are added in loop order, so grid position 0 holds id 1001 and position 8 holds
			// id 1009.
			bgItems.add(vo);
		}

	}
	
	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText(R.string.chat_bg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);

		 // Any result other than OK, including a cancelled picker, camera or preview, leaves the
		 // current setting and this screen as they are.
		 if (resultCode != RESULT_OK) {
			// 用户取消不更新设置
			return;
		}
		
		 switch (requestCode) {
			 case REQUEST_CODE_ALBUM: 
			 {
				 try {
					 String pathLocal = "";
					 // When the picker returns a bitmap in the "data" extra, it is saved to
					 // bg_photo.temp under the root path, and that file is used.
					 if (data.getExtras() != null && data.getExtras().get("data") != null) {
						 Bitmap bmp = (Bitmap) data.getExtras().get("data");
						 String savePath = FileUtils.getRootPath() + "bg_photo.temp";
						 if(BitmapUtil.saveFile(bmp, savePath, this)) {
							 pathLocal = savePath;
						 } 
					} else {
						 // Otherwise the Uri is decoded to fit the screen size and written to the
						 // same temp path.
						 Uri uri = data.getData();
				            ContentResolver cr = getContentResolver();
				            Bitmap bmp = null;
				            try {
				            	String savePath = FileUtils.getRootPath() + "bg_photo.temp";
				            	bmp = BitmapUtil.decodeInputStream(cr, uri, ScreenUtil.screenWidth(this),
				            			ScreenUtil.screenHeight(this), savePath);
				            	// A null decode ends handling without opening the preview.
				            	if (bmp == null) {
				            		return;
				            	}
				            	pathLocal = savePath;
				            	// The bitmap is only needed to produce the file, so it is recycled
				            	// here to free its memory.
				            	if (null != bmp && !bmp.isRecycled() ) {
				            		bmp.recycle();
				            	}
				            } catch (Exception e) {
				            	Log.e(TAG, "decode chat bg from album error. ==> " + e.getMessage());
				            } 
					}
					 // pathLocal stays empty when saving failed or decoding threw, and then no
					 // preview starts.
					 if (pathLocal.length() > 0) {
						 Intent intent = new Intent(SettingBackgroundActivity.this,
								 BackgroundPreviewActivity.class);
						 intent.putExtra("BG_PATH", pathLocal);
						 intent.putExtra("TYPE", chatType);
						 intent.putExtra("CONVERSATIONVO", conversation);
						 // Started for result, so the preview's outcome comes back through
						 // REQUEST_CODE_PREVIEW.
						 startActivityForResult(intent, REQUEST_CODE_PREVIEW);
					 }
				} catch (Exception e) {
					Log.e(TAG, "get chat bg catch an exception. ==> " + e.getMessage());
				}
				break;
			 }
			case REQUEST_CODE_CAMERA: {
				// The same file that openCamera named as EXTRA_OUTPUT; nothing is read from the
				// camera result except that it was OK.
				String path = FileUtils.getRootPath() + "bg_camera.temp";
				Intent intent = new Intent(SettingBackgroundActivity.this,
						 BackgroundPreviewActivity.class);
				intent.putExtra("BG_PATH", path);
				intent.putExtra("TYPE", chatType);
				intent.putExtra("CONVERSATIONVO", conversation);
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
				break;
			}
			case REQUEST_CODE_PREVIEW: {
				// An IS_FINISH extra from the preview keeps this screen open.
				if (null != data && null != data.getExtras() && 
						null != data.getExtras().get("IS_FINISH")) {
					break;
				}
				// Otherwise the caller gets RESULT_OK, and this screen closes with the shared exit
				// animation.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(0,BaseActivity.getAnimActivityOut());
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
