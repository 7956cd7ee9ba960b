/*
 * Binds QuestionDetailActivity's title view, web view, attachment label and bottom bar into its
 * fields. A tap on the bottom bar goes to click_ll_bottom through a DebouncingOnClickListener. The
 * returned unbinder keeps the bar view so it can detach that listener before nulling the four
 * fields.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class QuestionDetailActivity$$ViewBinder<T extends QuestionDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    // The layout id is webView while the field is named wv; both the lookup and the cast use the
    // id.
    view = finder.findRequiredView(source, R.id.webView, "field 'wv'");
    target.wv = finder.castView(view, R.id.webView, "field 'wv'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom' and method 'click_ll_bottom'");
    // The bar is stored uncast because the field type is View.
    target.ll_bottom = view;
    // Kept separately so unbind can still reach the view to clear its listener.
    unbinder.llBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_ll_bottom();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends QuestionDetailActivity> implements Unbinder {
    private T target;

    View llBottomView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind throws; the target is nulled only after every field has been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.wv = null;
      target.tv_confirm = null;

      llBottomView.setOnClickListener(null);
      target.ll_bottom = null;
    }
  }
}
