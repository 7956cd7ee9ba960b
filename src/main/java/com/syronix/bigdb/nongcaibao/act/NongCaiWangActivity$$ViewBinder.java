/*
 * Puts the activity's title view and web view into its fields through Butter Knife, and returns an
 * unbinder that clears them later. bind looks up each required id, casts the view to the field's
 * type and stores it. The returned InnerUnbinder holds the activity until unbind is called once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * Binds the title and the WebView. Both ids must exist in the inflated layout.
 */
public class NongCaiWangActivity$$ViewBinder<T extends NongCaiWangActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder comes from createUnbinder, so a subclass can return its own InnerUnbinder
    // subclass.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string is the field name that Butter Knife's failure message uses when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.title_ncw, "field 'title_ncw'");
    target.title_ncw = finder.castView(view, R.id.title_ncw, "field 'title_ncw'");
    view = finder.findRequiredView(source, R.id.wv_ncw, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_ncw, "field 'mWebView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NongCaiWangActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind fails here, because target is set to null after the first call. That also
      // releases the activity reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the view references set by bind.
     */
    protected void unbind(T target) {
      target.title_ncw = null;
      target.mWebView = null;
    }
  }
}
