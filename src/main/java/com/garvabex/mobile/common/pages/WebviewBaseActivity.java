/*
 * Shows a web page in BaseActivity's center area, taking the title and URL from the launching
 * Intent's extras. A 2-high horizontal progress bar sits above the WebView. It is shown and
 * advanced by the chrome client's progress callbacks and hidden at 100 or when a load error is
 * reported. After each page finishes loading, injected script attaches a click handler to every
 * img element. The handler calls openImage on a page object named imagelistner with the image's
 * src and class. SSL errors cancel the load.
 */
package com.garvabex.mobile.common.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.http.web.WebChromeClientJS;
import com.garvabex.mobile.http.web.WebViewClientJS;
import com.garvabex.mobile.http.web.WebViewManager;

public class WebviewBaseActivity extends BaseActivity {

	/**
	 * Intent extra keys. Callers put the title string under TITLE and the page address under URL
	 * before starting this activity.
	 */
	public static final String TITLE = "web_TITLE";
	public static final String URL = "web_URL";
	public static final String NOHEAD = "web_NOHEAD";

	private WebViewManager mWebViewManager;
	private WebView mWebView;
	private ProgressBar mProgressbar;
	private String url;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.garvabex.mobile.common.pages.BaseActivity#afterViews()
	 */
	@Override
	public void afterViews() {
		Intent intent = getIntent();
		String titleName = intent.getStringExtra(TITLE);
		mTvTitleName.setText(titleName);
		// Kept in a field because initCenter, which runs next, passes it to the loader.
		url = intent.getStringExtra(URL);

		initCenter();
	}

	private void initCenter() {
		LinearLayout centerlayout = new LinearLayout(mAct);
		centerlayout.setOrientation(LinearLayout.VERTICAL);
		centerlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Fill-parent sizing lets the WebView below the bar take the whole center area.
		FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		centerlayout.setLayoutParams(cParams);
		mCenterLayout.addView(centerlayout);

		// The horizontal style makes setProgress draw a bar rather than a spinner.
		mProgressbar = new ProgressBar(mAct, null, android.R.attr.progressBarStyleHorizontal);

		mProgressbar.setMax(100);
		mProgressbar.setBackgroundColor(Color.WHITE);
		// The ClipDrawable reveals the translucent blue fill from the left in proportion to
		// progress, so a progress of 40 out of max 100 fills the left 40% of the width.
		ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(0x800088CC),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		mProgressbar.setProgressDrawable(progressDrawable);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				Tools.dip2px(mAct, 2));
		mProgressbar.setLayoutParams(params);
		centerlayout.addView(mProgressbar);
		// Hidden until the first progress callback makes it visible.
		mProgressbar.setVisibility(View.GONE);

		mWebView = new WebView(mAct);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(params1);
		centerlayout.addView(mWebView);

		mWebViewManager = new WebViewManager(mAct, mWebView, "", "");
		mWebViewManager.bindDefaultJSInterface();
		mWebView.setWebChromeClient(new WebChromeClientJS(mAct) {
			/**
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView,
			 *      int)
			 */
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Every callback makes the bar visible again, so it reappears for each new load
				// and hides only once progress reaches 100.
				mProgressbar.setVisibility(View.VISIBLE);
				mProgressbar.setProgress(progress);
				if (progress == 100) {
					mProgressbar.setVisibility(View.GONE);
				}
			}

		});
		mWebView.setWebViewClient(new WebViewClientJS() {

			/**
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
			 *      java.lang.String)
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The script is injected again after every finished page, because new pages bring
				// new img elements. Images added after this point get no handler.
				addImageClickListner();
			}

			/**
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int,
			 *      java.lang.String, java.lang.String)
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The hide is queued on the progress bar's message queue instead of being done
				// inside the callback itself.
				mProgressbar.post(new Runnable() {
					@Override
					public void run() {
						mProgressbar.setVisibility(View.GONE);
					}
				});
			}

			/**
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView,
			 *      android.webkit.SslErrorHandler, android.net.http.SslError)
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling refuses the certificate error, so the page that raised it is not
				// loaded.
				handler.cancel();
			}

		});

		// The load starts only after both clients are attached, so the first page's progress and
		// finish events reach them.
		mWebViewManager.loadUrl(url);
	}

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，
		// 在还是执行的时候调用本地接口传递url过去
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++) "
				+ " {" + "    objs[i].onclick=function() "
				+ "     { "
				+ "     window.imagelistner.openImage(this.getAttribute(\"src\"), this.getAttribute(\"class\"));"
				+ "      }" + "  }" + "})()");
	}
}
