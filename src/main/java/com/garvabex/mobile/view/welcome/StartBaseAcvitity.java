/*
 * Base start screen that builds its views in code, shows a cached ad image when one is due, and
 * runs a loading task that keeps the screen up for a minimum time. onCreate calls initView, which
 * creates the full-screen background, the centered icon row and the bottom row. It then reads the
 * serialized AdInfoList and, if getCurAdInfo returns an ad, shows its image and stores the AdInfo
 * as the background's tag. Subclasses call loadData to start StartBaseTask, which runs
 * doInBackgroundLoadData and asks the receiver from getAdReceiver to fetch fresh ads. The task
 * then sleeps until 0.5 s have passed, or 2 s when an ad is shown. Task callbacks are forwarded to
 * overridable hook methods.
 */
package com.garvabex.mobile.view.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.common.UBitmap;
import com.garvabex.mobile.common.UObjectIO;
import com.garvabex.mobile.view.welcome.AdInfoList.AdInfo;

/**
 * 应用启动页面的基类
 * 
 */
public abstract class StartBaseAcvitity extends Activity {
	/**
	 * 当前对象
	 */
	protected StartBaseAcvitity mActivity;

	/**
	 * 显示当前启动图的View
	 */
	protected ImageView mIcon;
	/**
	 * 显示当前启动页面的View
	 */
	protected ImageView mBackground;
	/**
	 * FrameLayout的主布局界面
	 */
	protected FrameLayout mMainLayout;
	/**
	 * LinearLayout的主布局界面 放置当前启动图
	 */
	protected LinearLayout mCenterLayout;
	/**
	 * LinearLayout的底部布局界面
	 */
	protected LinearLayout mBottomLayout;
	
	/** 广告信息管理 */
    private AdInfoList mAdInfoList;
    
	/**
	 * 广告信息接收者-由子类通过{@link #getAdReceiver()}提供
	 */
	protected AdBaseReceiver mReceiver;

	/**
	 * 异步加载数据的任务，在{@link #loadData()}中创建
	 */
	private StartBaseTask mLoadTask;

	/**
	 * 启动应用程序的页面的开始时间
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, which uses it as the Context for every view.
		mActivity = this;
		initView();
		// 设置窗口无Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, which installs the FrameLayout
		// built by initView.
		setContentView(mMainLayout);
		// Taken after the views are built, so building them does not count toward the minimum
		// display time.
		startTime = System.currentTimeMillis();
	}

	/**
	 * 获取启动页面的情况下，应用程序耗费的时间
	 * 
	 * @return 启动页面的情况下，应用程序耗费的时间
	 */
	public int getLastTime() {
		long endTime = System.currentTimeMillis();
		// Milliseconds since the end of onCreate, narrowed to int.
		return (int) (endTime - startTime);
	}

	/**
	 * 初始化Android应用程序启动页面的界面元素
	 */
	private void initView() {
		// 加载FrameLayout作为初始用户界面
		mMainLayout = new FrameLayout(mActivity);
		// 设置背景图片
		mBackground = new ImageView(mActivity);
		FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		backgroundLp.gravity = Gravity.TOP | Gravity.LEFT;
		mBackground.setLayoutParams(backgroundLp);
		// 设置背景的填充方式为居中裁剪铺满
		mBackground.setScaleType(ScaleType.CENTER_CROP);
		// 设置背景的颜色为白色
		mBackground.setBackgroundColor(0xFFFAFAFF);
		mBackground.setOnClickListener(mBackgroundClick);
		mMainLayout.addView(mBackground);

		// 获取当前的窗口背景资源，如果存在时，设置图片背景
        int res = getBackgroundRes();
        // Kept in a field so onDestroy can recycle it; it is fetched even when a resource id takes
        // precedence.
        mCacheBitmap = getBackgroundBitmap();
        // A positive resource id wins over the bitmap.
        if (res > 0) {
            mBackground.setImageResource(res);
        } else if(mCacheBitmap != null){
            mBackground.setImageBitmap(mCacheBitmap);
        }
		
		initCenterView();
		initBottomView();
		afterView();
		// A null tag means no ad. Only a successfully decoded ad image sets it, and both the click
		// listener and the task's wait time read it.
		mBackground.setTag(null);
		// The file is written by AdBaseReceiver after a successful fetch; a null result means no
		// cached list.
		mAdInfoList = (AdInfoList) UObjectIO.readObject(AdInfoList.mCachePath);
        if (mAdInfoList != null) {
            AdInfo adInfo = mAdInfoList.getCurAdInfo();
            if (adInfo != null) {
                // 直接使用缓存
                int[] size = Tools.getScreen(mActivity);
                // Decoded against the screen width and height from the cached file of the chosen
                // ad.
                Bitmap imgBit = UBitmap.decodeFile(adInfo.cachePath, size[0], size[1]);
                if (imgBit != null) {
                    mBackground.setImageBitmap(imgBit);
                    mBackground.setTag(adInfo);
                    // The icon is hidden while an ad covers the background.
                    mIcon.setVisibility(View.GONE);
                }
            }
        }
	}
	
	/**
	 * 窗口背景被点击时执行的方法
	 * 
	 * @param v 点击的对象内容
	 */
	protected void onBackgroundClicked(View v) {
		
	}

	/**
	 * 窗口背景点击事件监听
	 */
	private View.OnClickListener mBackgroundClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // 如果有广告，则打开浏览器进入对应的链接
		    if (v.getTag() != null && v.getTag() instanceof AdInfo) {
                // A non-empty adUrl is opened through an ACTION_VIEW intent.
                String url = ((AdInfo)v.getTag()).adUrl;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
		    }
			// The subclass hook runs after any ad handling, whether or not an ad was tapped.
			onBackgroundClicked(v);
		}
	};

	/**
	 * 初始化中间的主图标
	 */
	private void initCenterView() {
		// 设置主图标
		mCenterLayout = new LinearLayout(mActivity);
		mCenterLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams centerLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		centerLp.gravity = Gravity.CENTER;
		mCenterLayout.setLayoutParams(centerLp);
		mCenterLayout.setGravity(Gravity.CENTER_VERTICAL);
		// ImageView图标
		mIcon = new ImageView(mActivity);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mIcon.setLayoutParams(iconLp);
		mCenterLayout.addView(mIcon);
		mIcon.setVisibility(View.VISIBLE);
		mMainLayout.addView(mCenterLayout);
		int res = getIconRes();
		// A resource id of 0 or less leaves the icon empty.
		if (res > 0) {
			mIcon.setImageResource(res);
		}
	}

	/**
	 * 初始化底部的布局对象信息
	 */
	private void initBottomView() {
		// 底部布局
		mBottomLayout = new LinearLayout(mActivity);
		mBottomLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bottomLp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		mBottomLayout.setLayoutParams(bottomLp);
		mBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		mMainLayout.addView(mBottomLayout);
	}

	/**
	 * 用户界面做完后的后处理
	 */
	protected void afterView() {

	}

	/**
	 * 异步加载数据
	 */
	public void loadData() {
		// 异步加载数据前的准备
		preLoadData();
		// 获取广告广播接受者
		mReceiver = getAdReceiver();
		// Only the first call creates and starts the task, since an AsyncTask can execute only
		// once. Later calls still run preLoadData and replace mReceiver.
		if (mLoadTask == null) {
			mLoadTask = new StartBaseTask();
			mLoadTask.execute();
		}
	}

	/**
	 * 异步加载数据前的准备
	 */
	protected void preLoadData() {
	}

	/**
	 * 获取当前应用程序启动页面的广告接收信息。
	 * 
	 * @return 广告接收信息
	 */
	protected abstract AdBaseReceiver getAdReceiver();

	
	/**
	 * 当前加载的Bitmap对象，被回收时需要回收
	 */
	private Bitmap mCacheBitmap;

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Only the bitmap from getBackgroundBitmap is recycled; the ad image decoded in initView
        // is not kept in a field.
        if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
	}

	/**
	 * 当前Android应用程序启动图的资源Id，小于等于0时不设置启动图 在初始化{@link #initView()}时被调用
	 * 
	 * @return Android应用程序启动图的资源Id
	 */
	protected abstract int getIconRes();

	/**
	 * 当前Android应用程序的启动背景的资源Id，默认为0，即在初始化{@link #initView()}时被调用
	 * 
	 * @return Android应用程序启动背景的资源Id
	 */
	protected int getBackgroundRes() {
		return 0;
	}
	
	/**
	 * 缓存当前背景图片的情况，只有在{@link #getBackgroundRes()}为小于等于0时有效
	 * 
	 * @return Android应用程序启动背景图片的对象
	 */
	protected Bitmap getBackgroundBitmap() {
        return null;
    }

	/**
	 * 异步加载数据前的准备
	 */
	protected void onPreExecuteLoadData() {
	}

	/**
	 * 异步在后台加载数据
	 * 
	 * @param params 可变参数
	 * @return 加载结果信息对象
	 */
	protected abstract String doInBackgroundLoadData(Object... params);

	/**
	 * 更新应用程序启动的进度情况信息
	 * 
	 * @param values 可变参数，即更新的情况信息数字
	 */
	protected void onProgressUpdateLoadData(Integer... values) {
	}

	/**
	 * 更新应用程序启动的进度情况信息
	 * 
	 * @param result 更新的情况信息数字
	 */
	public final void publishProgress(int result) {
		// Delegates to the task, so loadData must have been called first.
		mLoadTask.publishProgress2(result);
	}

	/**
	 * 加载完成后的处理，这里默认什么都不做，在执行了{@link #doInBackgroundLoadData(Object...)}后被回调
	 * 
	 * @param result 加载情况的处理结果，具体类型由子类决定
	 */
	protected void onPostExecuteLoadData(Object result) {

	}

	/**
	 * 异步加载数据
	 * 
	 */
	public class StartBaseTask extends AsyncTask<Object, Integer, Object> {
		@Override
		protected void onPreExecute() {
			mActivity.onPreExecuteLoadData();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Runs on the worker thread, so the subclass load must not touch views.
			String result = mActivity.doInBackgroundLoadData(params);
			if (mReceiver != null) {
				// loadAd only sends an asynchronous request and returns, and this call bypasses
				// the hourly check of the Wi-Fi path.
				mReceiver.loadAd(mActivity);
			}
			// 若无广告，则至少需要在启动页面停留0.5秒
			int maxLastTime = 500;
			if (mBackground.getTag() != null && mBackground.getTag() instanceof AdInfo) {
			    // 若是广告，至少停留2秒
				maxLastTime = 2000;
			}
			// 所有的数据放置完后，还需停留的时间(毫秒)
			int subTime = maxLastTime - getLastTime();
			// Example: with an ad, maxLastTime is 2000; after 600 ms elapsed subTime is 1400 and
			// the task sleeps 1400 ms, while after 2500 ms subTime is negative and there is no
			// wait.
			if (subTime > 0 && subTime < maxLastTime) {
				try {
					// 停留subTime毫秒，最多停留0.5秒或2秒
					Thread.sleep(subTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mActivity.onProgressUpdateLoadData(values);
		}

		/**
		 * 发布进度，即更新处理信息
		 * 
		 * @param result 更新结果
		 */
		public void publishProgress2(final int result) {
			// Exposes AsyncTask's protected publishProgress to the activity; onProgressUpdate then
			// delivers the value on the UI thread.
			publishProgress(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread with the string returned by doInBackgroundLoadData.
			mActivity.onPostExecuteLoadData(result);
		}
	}
}
