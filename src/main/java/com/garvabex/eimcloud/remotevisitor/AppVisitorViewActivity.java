/*
 * Shows a visitor's photo in a full-screen pager and lets the receiver of the visitor message
 * agree to or refuse the visit. onCreate calls readIntentData, which loads the sender, visitor
 * JSON, message ids and image lists from the extras. It reveals the two buttons when the message
 * came from someone else and no local handled flag exists, then starts syncVisitorStatus to hide
 * or show them according to the server's status. The buttons call sendVisitorReply, which sends a
 * callback message through the IM service proxy, records the handled flag and closes the screen.
 * Pages load from the local file when present, otherwise from the file service, and the download
 * is saved to that file.
 */
package com.garvabex.eimcloud.remotevisitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.imageviewer.ImageViewerBaseActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图界面
 * 
 */
public class AppVisitorViewActivity extends ImageViewerBaseActivity {

	public static final String TYPE_INTENT_NAME = "Type_Intent_Name";

	/**
	 * Compared with mode; only MODE_SINGLE changes behaviour, in createPageView.
	 */
	public static final int MODE_LIST = 17928753;

	public static final int MODE_SINGLE = 17928754;

	/**
	 * Extra holding file-service ids, indexed by page; in single mode, entry 0 is used as a full
	 * URL instead.
	 */
	public static final String DATA_URL_LIST = "Data_Url_List";

	/**
	 * Extra holding local file paths indexed like the URL list; each path is checked before
	 * loading and is also the save target after a download.
	 */
	public static final String DATA_PATH_LIST = "Data_Path_List";

	public static final String DATA_CURRENT_PICTURE = "Data_Current_Picture";

	public static final String DATA_PACKET_ID = "Data_Packet_ID";

	public static final String DATA_URL_MODE_LIST = "Data_Url_mode_list";

	/**
	 * One progress bar per page, sized to pageCount when the adapter is built and filled as pages
	 * are created; PicLoadingListener hides them by index.
	 */
	ProgressBar[] progressBars;
	private ViewPager viewPager;

	/** viewer 读取的模式 */
	private int mode;

	/** viewer 当前的viewer的索引 */
	private int currentPosition = 0;

	/** viewer 当前的Viewer 的图片总数 */
	private int pageCount = 1;

	// 图片网络路径
	private ArrayList<String> urls = null;
	// 查看大图时的图片文件路径
	private ArrayList<String> paths = null;
	/**
	 * Created on the main thread with the activity, so the runnables posted by sendVisitorReply
	 * run there.
	 */
	private Handler handler = new Handler();
	private JSONObject visitorInfo;
	private String fromId;
	/**
	 * Id of the visitor message; it keys the status query, the local handled flag "VISITE"+umid
	 * and the callback message.
	 */
	private String umid;
	private String mid;

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText("访客身份确认");
	}

	@Override
	public void initRightIBtn(ImageButton ibtn) {
		ibtn.setImageResource(R.drawable.title_right_more); // 设置图标
	}

	/**
	 * Runs only for messages from another user. A background GET asks the server for the visitor
	 * status: a successful reply whose data is anything other than "New" hides both buttons, and
	 * "New" shows them, so the server status overrides the local flag. Failures are only printed,
	 * leaving the buttons as readIntentData set them.
	 */
	private void syncVisitorStatus() {
		// 如果不是自己发出的消息
		if (!JidUtil.getUserName(fromId).equals(EimCloud.getUserId())) {
			// 检测同步状态
			ThreadUtil.runOnThread("AppVisitorViewActivity-syncStates",
					new Runnable() {
						public void run() {
							try {
								String result = RestRequest.get(EimCloud
										.getRequestUrl("/api/visitor/getVisitorStatus?umid="
												+ umid));
								JSONObject retObject = new JSONObject(result);
								if (retObject.getInt("state") == 0
										&& retObject.has("data")) {
									String data = retObject.getString("data");
									if (!"New".equals(data)) {
										runOnUiThread(new Runnable() {
											public void run() {
												findViewById(R.id.refuseVisitor)
														.setVisibility(View.GONE);
												findViewById(R.id.agreeVisitor)
														.setVisibility(View.GONE);
											}
										});

									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												findViewById(R.id.refuseVisitor)
														.setVisibility(View.VISIBLE);
												findViewById(R.id.agreeVisitor)
														.setVisibility(View.VISIBLE);
											}
										});
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 读取Intent传递过来的数据
	 */
	private void readIntentData() {
		// Any failure here, such as missing extras or invalid JSON, finishes the activity; the
		// status sync below still starts.
		Bundle bundle = getIntent().getExtras();
		try {
			fromId = bundle.getString("FROM");
			visitorInfo = new JSONObject(bundle.getString("JSON"));
			umid = bundle.getString("UMID");
			mid = bundle.getString("MID");
			// 如果不是自己发出的消息
			if (!JidUtil.getUserName(fromId).equals(EimCloud.getUserId())) {
				// 检测是否已经处理
				if (UserConfig.getString("VISITE" + umid, null) == null) {
					// Buttons are shown only while no handled flag is stored for this umid;
					// sendVisitorReply stores it on success.
					findViewById(R.id.refuseVisitor).setVisibility(View.VISIBLE);
					findViewById(R.id.agreeVisitor).setVisibility(View.VISIBLE);
				}
			}
			urls = bundle.getStringArrayList(DATA_URL_LIST);
			paths = bundle.getStringArrayList(DATA_PATH_LIST);
		} catch (Exception e) {
			this.finish();
		}
		syncVisitorStatus();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_visitor_layout);
		readIntentData();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter reads pageCount and the lists, so it must be built after readIntentData.
		PhotoPagerAdapter mAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		HeadView headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		// Half-transparent header over the image.
		headView.setAlpha(0.5f);
		viewPager.setCurrentItem(currentPosition);


	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation and the shared exit animation; this also applies when a page is
		// tapped or a reply succeeds.
		this.overridePendingTransition(0, BaseActivity.getAnimActivityOut());
	}

	/**
	 * Builds the refusal text, adding the visit's createTime when present (for example "10:00"
	 * gives "拒绝10:00访客来访"), and calls sendVisitorReply with type 0.
	 */
	public void refuseVisitor(View v) {
		String msg = "拒绝";
		if (visitorInfo.has("createTime")) {
			try {
				msg += visitorInfo.getString("createTime") + "访客来访";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendVisitorReply(msg, 0);
	}

	/**
	 * Same as refuseVisitor, but with the agree text and type 1.
	 */
	public void agreeVisitor(View v) {
		String msg = "同意";
		if (visitorInfo.has("createTime")) {
			try {
				msg += visitorInfo.getString("createTime") + "访客来访";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendVisitorReply(msg, 1);
	}

	/**
	 * Type 0 sends the refusal extype code and any other type sends the agree code. The proxy call
	 * runs on the calling thread; on success the handled flag is stored before the toast and
	 * finish are posted to the main thread. The self check here is a substring match on the raw
	 * sender id.
	 */
	private void sendVisitorReply(String content, final int type) {
		if (this.fromId.contains(EimCloud.getUserId())) {

			ToastUtils.showShortToast("无法处理自己发出的访客信息.");
		} else {
			try {
				String extype;
				if (type == 0) {
					extype = "11500000";
				} else {
					extype = "11400000";
				}
				boolean flag = EimCloud.getImService().getProxy()
						.sendCallbackMessage(fromId, "chat", "visitor", extype,
								umid, mid);
				// A false result from the proxy is shown as a network problem and keeps the screen
				// open, so the user can try again.
				if (flag) {
					UserConfig.setString("VISITE" + umid, "true");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (type == 0) {
								ToastUtils.showShortToast("已拒绝");
							} else {
								ToastUtils.showShortToast("已同意");
							}
							AppVisitorViewActivity.this.finish();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShortToast("请检查网络是否可用.");
						}
					});
				}
			} catch (RemoteException e) {
				// A failed call to the service shows the same network tip.
				e.printStackTrace();
				ToastUtils.showShortToast("请检查网络是否可用.");
			}
		}
	}

	/**
	 * 显示图片加载完成后的回调
	 */
	class PicLoadingListener implements ImageLoadingListener {

		/**
		 * Target file for the downloaded image, and the page whose progress bar to hide.
		 */
		private String filePath;
		private int position;

		/**
		 * 构造器
		 * 
		 * @param filePath filePath
		 * @param position position
		 */
		public PicLoadingListener(String filePath, int position) {
			this.filePath = filePath;
			this.position = position;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		/**
		 * The file check and save run off the UI thread, and an existing file (as when the page
		 * was loaded from it) is not rewritten; the page's progress bar is then hidden on the UI
		 * thread.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap loadedImage) {

			// 图片加载完成后的回调中需要保存图片
			ThreadUtil.runOnThread("APPVisitorViewActivity-loadcallback", new Runnable() {

				@Override
				public void run() {
					if (!FileUtils.isFileExists(filePath)) {
						BitmapUtil.saveBitmapAsHead(EimCloud.getContext(),
								loadedImage, filePath);
					}
					final int position = PicLoadingListener.this.position;
					// 更新UI
					AppVisitorViewActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (progressBars[position] != null) {
								progressBars[position].setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

	}

	/**
	 * 图片展示适配器，使用ViewPager展示图片
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		/**
		 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup,
		 *      int)
		 */
		@Override
		public Object instantiateItem(ViewGroup group, int position) {
			return createPageView(group, position);
		}

		public PhotoPagerAdapter() {
			// Sizes the shared bar array to the page count once, at construction.
			progressBars = new ProgressBar[pageCount];
		}

		/**
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return pageCount;

		}

		/**
		 * 创建页
		 * 
		 * @param container container
		 * @param position position
		 * @return 页面视图
		 */

		public View createPageView(ViewGroup container, final int position) {
			// Builds a page, registers its progress bar and adds the page to the container; the
			// returned view is the key that isViewFromObject compares.
			Context context = container.getContext();
			View lyt = View.inflate(context,
					R.layout.i_image, null);
			PhotoView photoView = (PhotoView) lyt.findViewById(R.id.imageView);
			
			// Tapping the image closes the viewer.
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			
			final ProgressBar progress = (ProgressBar) lyt
					.findViewById(R.id.pic_progress);
			progressBars[position] = progress;
			// 如果该图片的文件存在的话就显示该图片
			if(FileUtils.isFileExists(paths.get(position))){
				// A local file exists, so it is loaded directly with the bar hidden.
				progress.setVisibility(View.GONE);
				PicLoadingListener listener = new PicLoadingListener(paths.get(position), position);
				ImageManager.imageLoader.displayImage("file:///"+paths.get(position), photoView, ImageManager.imgOptions, listener);
			}else {
				// No local file: show the bar and load the original-size image from the file
				// service (id abc becomes /api/fs/view/abc?size=source under the request base
				// URL); the listener then saves it to the path for next time.
				progress.setVisibility(View.VISIBLE);
				String url = EimCloud.getRequestUrl("/api/fs/view/"
						+ urls.get(position)+"?size=source");
				// Single mode drops the built URL and loads the first list entry as a full URL.
				if (mode == MODE_SINGLE) { // single
					url = urls.get(0);
				}
				PicLoadingListener listener = new PicLoadingListener(paths.get(position), position);
				ImageManager.imageLoader.displayImage(url, photoView, ImageManager.imgOptions, listener);
			}

			// 注意：ViewPager使用PagerAdapter加LayoutParams，要填满屏幕应该使用android.view.ViewGroup.LayoutParams.MATCH_PARENT，
			// 决不能使用0。
			container.addView(lyt, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return lyt;
		}

		/**
		 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup,
		 *      int, java.lang.Object)
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Page objects are the views themselves, so removing the object removes the page.
			container.removeView((View) object);
		}

		/**
		 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
		 *      java.lang.Object)
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
