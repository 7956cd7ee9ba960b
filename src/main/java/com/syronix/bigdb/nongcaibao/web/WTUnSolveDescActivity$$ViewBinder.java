/*
 * Binds the views of WTUnSolveDescActivity to its fields and sends clicks on the ask-more and
 * solve views to onClick and onClick2 through debouncing listeners. Those two views are looked up
 * only for their listeners, so they are kept on the unbinder and not on the activity. Unbinding
 * nulls the four fields and removes both listeners, and it can run only once.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class WTUnSolveDescActivity$$ViewBinder<T extends WTUnSolveDescActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_tit, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_tit, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    // Required even though no field receives it, so a missing view makes binding fail here.
    view = finder.findRequiredView(source, R.id.tv_askmore, "method 'onClick'");
    unbinder.askmoreView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_solve, "method 'onClick2'");
    unbinder.solveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WTUnSolveDescActivity> implements Unbinder {
    private T target;

    View askmoreView;

    View solveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Works only once, because target is nulled after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Both listeners are cleared through the stored views, because the activity has no fields for
     * them.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.tv_title = null;
      target.tv_date = null;
      target.webview = null;
      askmoreView.setOnClickListener(null);
      solveView.setOnClickListener(null);
    }
  }
}
