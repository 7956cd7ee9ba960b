/*
 * Binds the detail screen's title bar, title text, date text and WebView from the given source
 * into their fields, and returns an unbinder that nulls all four fields once.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class PlantingSpecificationsDescActivity$$ViewBinder<T extends PlantingSpecificationsDescActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    // The tv_title field is bound from the view id tv_tit, and webView below from the lowercase id
    // webview, so field names and ids differ here.
    view = finder.findRequiredView(source, R.id.tv_tit, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_tit, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PlantingSpecificationsDescActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding a second time throws, because target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field; unbind calls it before dropping its reference to the target.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.tv_title = null;
      target.tv_date = null;
      target.webView = null;
    }
  }
}
