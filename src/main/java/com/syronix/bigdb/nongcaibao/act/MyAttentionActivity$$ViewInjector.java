/*
 * Binds the two required views of MyAttentionActivity from a source through the ButterKnife
 * finder, casting each to its field type. inject must run before the activity uses mListView or
 * ctv, and reset sets both back to null.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyAttentionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAttentionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_attention, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = (CustomTitleView) view;
  }

  public static void reset(MyAttentionActivity target) {
    target.mListView = null;
    target.ctv = null;
  }
}
