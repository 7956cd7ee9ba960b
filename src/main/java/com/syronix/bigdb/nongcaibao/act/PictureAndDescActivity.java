/*
 * Shows a product detail screen made of a titled header, a three-tab radio group and a WebView
 * with a progress bar. onCreate binds the views through ButterKnife, enables JavaScript, installs
 * the page client and the tab listener, and then selects the first tab. Each tab loads its own
 * fixed external page into the same WebView, and the progress bar is hidden when a page finishes
 * loading.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class PictureAndDescActivity extends BaseActivity {
    @BindView(R.id.title_pic_desc)
    CustomTitleView title_pic_desc;
    @BindView(R.id.rg_pic_desc)
    RadioGroup rg_pic_desc;
    @BindView(R.id.detail_web_view)
    WebView mWebView;
    private WebSettings settings;
    @BindView(R.id.detail_pb)
    ProgressBar detail_pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picanddesc);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; every field used below depends on it.
        ButterKnife.bind(this);
        //获取webview设置
        settings = mWebView.getSettings();
        //允许Javascript
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(viewClient);
        rg_pic_desc.setOnCheckedChangeListener(ccl);//设置RadioGroup改变时的监听器
        // The listener is registered first, so this check fires it and loads the first tab's page
        // right away.
        rg_pic_desc.check(R.id.rb_goods_desc);//设置商品描述的单选钮为默认选中状态
        initTitle();
    }

    private WebViewClient viewClient = new WebViewClient() {
        //页面加载完成后隐藏进度条
        @Override
        public void onPageFinished(WebView view, String url) {
            // Once hidden here, the bar stays hidden; later tab switches do not show it again.
            detail_pb.setVisibility(View.GONE);
        }
    };
    /**
     * 设置RadioGroup改变时的监听器
     */
    private RadioGroup.OnCheckedChangeListener ccl = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_goods_desc:
                    mWebView.loadUrl("http://news.163.com");
                    break;
                case R.id.rb_goods_specification:
                    mWebView.loadUrl("http://www.baidu.com");
                    break;
                case R.id.rb_goods_after_sale:
                    mWebView.loadUrl("http://www.sina.com.cn");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the header text; it runs after binding, since title_pic_desc is null before that.
     */
    private void initTitle() {
        title_pic_desc.setTitleText("商品详情");
    }
}
