package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class OrderInfoActivity$$ViewInjector {
  /**
   * Binds the WebView and the title. Both ids must exist in activity_nongcaiwang.
   */
  public static void inject(ButterKnife.Finder finder, final OrderInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_ncw, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.title_ncw, "field 'title_ncw'");
    target.title_ncw = (CustomTitleView) view;
  }

  /**
   * Clears the view references set by inject.
   */
  public static void reset(OrderInfoActivity target) {
    target.mWebView = null;
    target.title_ncw = null;
  }
}
