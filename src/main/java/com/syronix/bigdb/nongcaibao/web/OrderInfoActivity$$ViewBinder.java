/*
 * Connects OrderInfoActivity's title bar and WebView from its layout to the activity's fields,
 * using required lookups that name the field in their error text. The returned unbinder clears
 * both fields and can run only once; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class OrderInfoActivity$$ViewBinder<T extends OrderInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups, so it holds the target whatever happens during
    // binding.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_ncw, "field 'title_ncw'");
    target.title_ncw = (CustomTitleView) finder.castView(view, R.id.title_ncw, "field 'title_ncw'");
    view = finder.findRequiredView(source, R.id.wv_ncw, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.wv_ncw, "field 'mWebView'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can supply an unbinder that also clears its own
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OrderInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same two fields that bind assigned. Both lists must change together.
     */
    protected void unbind(T target) {
      target.title_ncw = null;
      target.mWebView = null;
    }
  }
}
