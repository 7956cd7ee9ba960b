/*
 * Shows one article received as a Serializable bean. The article's HTML goes into a WebView, and
 * when the bean names an attachment, a bottom bar shows that name. Tapping the bar opens a cached
 * copy of the attachment or downloads it into the cache, with a progress dialog while downloading.
 * It also posts the user id, type and title to Constant.downloadArticle. The WebView client
 * cancels loads that hit SSL errors, and the flag field lets it restore the article HTML after the
 * user comes back from an external page.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.QuestionFertilizationBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.web.WebviewUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class QuestionDetailActivity extends BaseActivity {

    public static final String TAG = "QuestionDetailActivity";
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.webView)
    WebView wv;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    private Context mContext;
    QuestionFertilizationBean questionbean;
    private String type;

    /**
     * The bean is read back with getSerializableExtra, so it travels through the Intent in
     * serialized form.
     */
    public static void start(Context mContext, QuestionFertilizationBean questionbean, String type) {
        Intent intent = new Intent(mContext, QuestionDetailActivity.class);
        intent.putExtra("questionbean", questionbean);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_question_detail);
        ButterKnife.bind(this);
        mContext = this;
        // The dialog must exist before proShow can run, because proShow does not check for null.
        initDialog();
        type = getIntent().getStringExtra("type");
        questionbean = (QuestionFertilizationBean) getIntent().getSerializableExtra("questionbean");
        // With no bean, the title, content and bottom bar are left as the layout defines them.
        if (questionbean != null) {
            ctv.setTitleText("内容详情");
            initWebView(questionbean.getContent());

            // The bar only becomes visible here; an empty attachment name leaves it in its layout
            // state, and the label shows the raw file name.
            if (!TextUtils.isEmpty(questionbean.getCoverJpg())) {
                ll_bottom.setVisibility(View.VISIBLE);
                tv_confirm.setText("附件：" + questionbean.getCoverJpg());
            }
        }
    }

    /**
     * Set once a page with "http" in its URL finishes loading; read on the next finish to decide
     * whether to reload the article.
     */
    boolean flag = false;

    private void initWebView(String context) {
        WebviewUtil.setWebviewSettNopic(mContext, wv);
        WebviewUtil.setHtml(wv, context);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts that load instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After leaving an external page, restore the article content
                if (url.contains("http")) {
                    // For example, a followed link finishes loading and sets flag. Going back then
                    // finishes a page whose URL lacks "http", which resets flag and rewrites the
                    // original content. That rewrite's own finish sees flag already false, so the
                    // content is not reloaded again.
                    flag = true;
                } else {
                    if (flag) {
                        flag = false;
                        WebviewUtil.setHtml(wv, questionbean.getContent());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }

    @OnClick(R.id.ll_bottom)
    void click_ll_bottom() {
        // The attachment URL is CROP_IMAGE_URL, a slash and the cover name. The download report is
        // posted right away, whatever the download's outcome.
        downloadFile(Constant.CROP_IMAGE_URL + "/" + questionbean.getCoverJpg());
        String userId = (String) SPUtils.get(mContext, "userId", "");
        downloadArticle(userId, type, questionbean.getTitle());
    }

    private void downloadFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // For a path ending in "/a.pdf", name is "a.pdf" and the cached copy is looked up at
            // getCacheFile() plus "a.pdf".
            final String name = path.substring(path.lastIndexOf("/") + 1, path.length());
            File myFile = new File(PathUtil.getCacheFile() + name);
            // A cached file is opened directly only when openFile yields a non-null result. A
            // cached file with no opener falls through to a fresh download.
            if (myFile.exists() && OpenFileUtile.openFile(myFile, mContext) != null) {
                mContext.startActivity(OpenFileUtile.openFile(myFile, mContext));
            } else {
                // Downloading requires mounted external storage; otherwise only a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FinalHttp finalHttp = new FinalHttp();
                    proShow();
                    // The file is written under a ".temp" name first, so an interrupted download
                    // is never found as a finished cached file by the exists() check above.
                    finalHttp.download(path, PathUtil.getCacheFile() + name + ".temp"
                            , new AjaxCallBack<File>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            // The final name is derived by removing ".temp" from the downloaded
                            // file's absolute path, so a later tap finds it in the cache.
                            File resultFile = new File(t.getAbsolutePath().replace(".temp", ""));
                            t.renameTo(resultFile);
                            proDisimis();
                            // The open attempt is skipped if the context has been cleared.
                            if (mContext != null) {
                                ToastUtils.showToast("下载文件成功");
                                if (OpenFileUtile.openFile(resultFile, mContext) != null) {
                                    mContext.startActivity(OpenFileUtile.openFile(resultFile, mContext));
                                } else {
                                    ToastUtils.showToast("未找到打开该文件的相关应用");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            super.onFailure(t, strMsg);
                            proDisimis();
                            ToastUtils.showToast("下载该文件失败");
                        }
                    });
                } else {
                    // No dialog was shown on this branch; proDisimis does nothing unless one is
                    // showing.
                    proDisimis();
                    ToastUtils.showToast("内存不足");
                }
            }
        }
    }

    private CustomProgressDialog mProgress;

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Can be called whether or not the dialog was created or shown.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Skips show when already visible, so repeated calls do not stack dialogs.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Sends userId, which defaults to an empty string when none is stored, along with typeId and
     * title.
     */
    private void downloadArticle(String userId, String typeId, String title) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("typeId", typeId);
        params.put("title", title);
        RequestUtil.requestString(mContext, Request.Method.POST, Constant.downloadArticle, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });

    }

}
