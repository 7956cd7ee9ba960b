/*
 * Wires DFUnSolveDescActivity to its layout through ButterKnife. bind looks up five views by id,
 * stores them in the activity's fields, then hooks the answer and solve views to the activity's
 * onClick and onClick2. The returned InnerUnbinder keeps the two clickable views so that unbind
 * can clear the fields and detach both listeners, and it can run only once.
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

public class DFUnSolveDescActivity$$ViewBinder<T extends DFUnSolveDescActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup so that each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_tit, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_tit, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tv_answer, "method 'onClick'");
    unbinder.answerView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_solve, "method 'onClick2'");
    unbinder.solveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick2(view);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DFUnSolveDescActivity> implements Unbinder {
    View answerView;
    View solveView;
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second call throws and each binding is
      // released once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.tv_name = null;
      target.tv_title = null;
      target.tv_date = null;
      target.webview = null;

      // The listeners are removed so that the views no longer hold a reference back to the
      // activity.
      answerView.setOnClickListener(null);
      solveView.setOnClickListener(null);
    }
  }
}
