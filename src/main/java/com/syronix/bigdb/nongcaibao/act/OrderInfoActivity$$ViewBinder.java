/*
 * Sets the activity's web view and title fields through Butter Knife, and returns an unbinder that
 * clears them later. bind resolves the web view first and then the title. Each lookup is required,
 * and its view is cast to the field type. The InnerUnbinder keeps the activity only until its
 * single unbind call.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class OrderInfoActivity$$ViewBinder<T extends OrderInfoActivity> implements ViewBinder<T> {
  /**
   * Binds the WebView and the title. Both ids must exist in activity_nongcaiwang.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is the hook a subclass can override to supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.wv_ncw, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_ncw, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.title_ncw, "field 'title_ncw'");
    target.title_ncw = finder.castView(view, R.id.title_ncw, "field 'title_ncw'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OrderInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Calling unbind twice throws. The first call clears target after nulling the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the view references set by bind.
     */
    protected void unbind(T target) {
      target.mWebView = null;
      target.title_ncw = null;
    }
  }
}
