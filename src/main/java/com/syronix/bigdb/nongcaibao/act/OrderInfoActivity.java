/*
 * Hosts a WebView that shows either an order's product details or a quick-customise crop list,
 * chosen by whether the orderHeadId extra is present. A progress dialog shows from onCreate until
 * a page finishes loading. Page scripts can call clickOnAndroid on the object named demo to open
 * the shopping cart. The back key steps through WebView history until the current URL again
 * contains the base url stored by initWeb.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 订单详情
 */
public class OrderInfoActivity extends Activity {

	@BindView(R.id.wv_ncw)
	WebView mWebView;
	@BindView(R.id.title_ncw)
	CustomTitleView title_ncw;

	private WebSettings settings;
	private String url;
	private CustomProgressDialog mProgress;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nongcaiwang);
		ButterKnife.bind(this);

		initDialog();

		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Exposed to page scripts as demo. Only methods marked @JavascriptInterface, here
		// clickOnAndroid, can be called from the page.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		initWeb();
	}

	private void initDialog() {
		mProgress = new CustomProgressDialog(this);
		mProgress.setCanceledOnTouchOutside(false);
		proShow();
	}

	/**
	 * The isShowing check means a second call does nothing while the dialog is already up.
	 */
	public void proShow() {
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	public void proDisimis() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	private void initWeb() {
		mWebView.setWebViewClient(viewClient);
		String orderHeadId = getIntent().getStringExtra("orderHeadId");
		if (!TextUtils.isEmpty(orderHeadId)) {
			title_ncw.setTitleText("商品详情");
			url = Constant.server("http://203.0.113.10:8880/bigdb/ordermanage/api/dzorder_product_etail.do?orderHeadId=");
			mWebView.loadUrl(url + orderHeadId);
		} else {
			title_ncw.setTitleText("快速定制");
			try {
				// Query values come from shared preferences with empty-string defaults. Province,
				// city and district are joined with no separator, so A, B and C give addr=ABC.
				String requestParams = "?userId="
						+ SPUtils.get(this, "userId", "") + "&addr="
						+ (String) SPUtils.get(this, "provinceLoc", "")
						+ (String) SPUtils.get(this, "cityLoc", "")
						+ (String) SPUtils.get(this, "districtLoc", "") + "&addressInfo="
						+ (String) SPUtils.get(this, "addr", "") + "&type=1";
				url = Constant.server("http://203.0.113.10:8880/bigdb/plantCrop/api/plant_crop_list.do");
				mWebView.loadUrl(url
						+ requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// url holds the base address without the query, so any page whose URL contains it counts
		// as the start page. There back finishes the activity; anywhere else it steps the WebView
		// back one page.
		if (mWebView != null && mWebView.getUrl() != null
				&& !mWebView.getUrl().contains(url)) {
			mWebView.goBack(); // goBack()表示返回mWebView的上一页面
			return;
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		proDisimis();
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}

	}

	private WebViewClient viewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			proDisimis();
		}
	};

	final class DemoJavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			Utils.startActivity(OrderInfoActivity.this, ShoppingCartActivity.class);
		}

	}
}
