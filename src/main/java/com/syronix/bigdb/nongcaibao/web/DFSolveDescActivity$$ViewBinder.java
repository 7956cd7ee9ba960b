/*
 * Binds the five views of DFSolveDescActivity by id and clears them again. bind looks up each
 * required view in source, casts it to the field's type, assigns it to the target and returns an
 * unbinder holding that target. unbind nulls the same five fields; a second call throws because
 * the target reference was cleared by the first.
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

public class DFSolveDescActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.web.DFSolveDescActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // ctv_tab
    view = (View) finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    // tv_name
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // tv_tit
    view = (View) finder.findRequiredView(source, R.id.tv_tit, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_tit, "field 'tv_title'");
    // tv_date
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) finder.castView(view, R.id.tv_date, "field 'tv_date'");
    // webview
    view = (View) finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) finder.castView(view, R.id.webview, "field 'webview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.web.DFSolveDescActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Rejects a repeated unbind.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Must clear exactly the fields bind assigned.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.tv_name = null;
      target.tv_title = null;
      target.tv_date = null;
      target.webview = null;
    }
  }
}
