/*
 * Shows a web page in a WebView with JavaScript on, covered by a progress dialog until a page
 * finishes loading. onCreate binds the views, sets the title and shows the dialog. initWeb then
 * attaches viewClient and loads either the url_news_detial extra or a default address. onDestroy
 * dismisses the dialog and destroys the WebView.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class NongCaiWangActivity extends Activity {

	@BindView(R.id.title_ncw)
	CustomTitleView title_ncw;
	@BindView(R.id.wv_ncw)
	WebView mWebView;

	private WebSettings settings;
	private CustomProgressDialog dialog;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nongcaiwang);
		ButterKnife.bind(this);

		initTitle();
		dialog = new CustomProgressDialog(this);
		// The dialog stays up until onPageFinished or onDestroy dismisses it.
		dialog.show();

		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		initWeb();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		mWebView.stopLoading();
		// A plain WebViewClient replaces viewClient before destroy, so its onPageFinished can no
		// longer reach the dialog during teardown.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.destroy();
		super.onDestroy();
	}

	private void initWeb() {
		mWebView.setWebViewClient(viewClient);
		String url_news_detial = getIntent().getStringExtra("url_news_detial");
		if (!TextUtils.isEmpty(url_news_detial)) {
			// The extra gets &a=show appended, so it must already hold a query string. An absent
			// or empty extra falls through to the default page.
			mWebView.loadUrl(url_news_detial + "&a=show");
		} else {
			mWebView.loadUrl(Constant.server("http://www.farmnews.example/"));
		}
	}

	private void initTitle() {
		title_ncw.setTitleText("农财网");
	}

	private WebViewClient viewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.dismiss();
		}
	};
}
