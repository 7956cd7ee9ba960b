/*
 * Binds six required views from the activity's layout into its fields. It also attaches a
 * debounced click listener to the input button that calls the activity's click6 method. The
 * unbinder keeps a reference to that button so it can remove the listener. Unbinding nulls every
 * bound field, and because the target is cleared afterwards, a second unbind throws
 * IllegalStateException. A missing view makes findRequiredView fail during bind, naming the field
 * in its message.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class FarmRecordBlueToothActivity$$ViewBinder<T extends FarmRecordBlueToothActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    view = finder.findRequiredView(source, R.id.rl_input, "field 'rl_input'");
    target.rl_input = finder.castView(view, R.id.rl_input, "field 'rl_input'");
    view = finder.findRequiredView(source, R.id.btn_input, "field 'btn_input' and method 'click6'");
    target.btn_input = finder.castView(view, R.id.btn_input, "field 'btn_input'");
    // Kept so unbind can detach the listener even after the activity's btn_input field is nulled.
    unbinder.btnInputView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so click6 runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click6();
      }
    });
    view = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.mProgressBar, "field 'mProgressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FarmRecordBlueToothActivity> implements Unbinder {
    private T target;

    View btnInputView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target makes any further unbind call throw.
      target = null;
    }

    protected void unbind(T target) {
      target.rootView = null;
      target.mWebView = null;
      target.ctv = null;
      target.et_input = null;
      target.rl_input = null;
      // Removing the listener drops the anonymous class's reference to the activity held by the
      // button.
      btnInputView.setOnClickListener(null);
      target.btn_input = null;
      target.mProgressBar = null;
    }
  }
}
