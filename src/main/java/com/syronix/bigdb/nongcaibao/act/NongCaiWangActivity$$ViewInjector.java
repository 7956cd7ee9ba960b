package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * Binds the title and the WebView. Both ids must exist in the inflated layout.
 */
public class NongCaiWangActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NongCaiWangActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_ncw, "field 'title_ncw'");
    target.title_ncw = (CustomTitleView) view;
    view = finder.findRequiredView(source, R.id.wv_ncw, "field 'mWebView'");
    target.mWebView = (WebView) view;
  }

  /**
   * Clears the view references set by inject.
   */
  public static void reset(NongCaiWangActivity target) {
    target.title_ncw = null;
    target.mWebView = null;
  }
}
