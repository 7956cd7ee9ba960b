/*
 * Binds the views of WTSolveDescActivity to its fields from a source view hierarchy, and sends
 * clicks on the evaluation label to the activity's onClick through a debouncing listener. bind
 * looks up and casts each required view, then returns an unbinder that holds the target and the
 * clicked view. Calling unbind on it nulls the fields and removes the listener, and a second call
 * throws.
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

public class WTSolveDescActivity$$ViewBinder<T extends WTSolveDescActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so it can hold the evaluation view, whose listener has to be removed on
    // unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_tit, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_tit, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_evaluation, "field 'tv_evaluation' and method 'onClick'");
    target.tv_evaluation = finder.castView(view, R.id.tv_evaluation, "field 'tv_evaluation'");
    // Kept on the unbinder because unbind removes the listener through this reference, not through
    // the target's field.
    unbinder.evaluationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WTSolveDescActivity> implements Unbinder {
    private T target;

    View evaluationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled below, unbind works only once, and a repeated call fails here
      // before it can touch cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.tv_title = null;
      target.tv_date = null;
      evaluationView.setOnClickListener(null);
      target.tv_evaluation = null;
      target.webview = null;
    }
  }
}
