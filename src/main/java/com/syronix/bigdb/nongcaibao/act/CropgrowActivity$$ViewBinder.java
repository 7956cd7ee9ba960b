/*
 * Looks up the web view and the title view in the source by resource id and assigns them to the
 * activity's fields, failing if a required view is missing or has the wrong type. bind returns an
 * unbinder that holds the target until unbind nulls those fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class CropgrowActivity$$ViewBinder<T extends CropgrowActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.<WebView>castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.<CustomTitleView>castView(view, R.id.ctv, "field 'ctv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CropgrowActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind makes any second call throw instead of touching the
      // activity's fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses can override this to clear more fields; it runs only from the final unbind(),
     * which keeps the once-only check.
     */
    protected void unbind(T target) {
      target.mWebView = null;
      target.ctv = null;
    }
  }
}
