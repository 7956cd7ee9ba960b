/*
 * Connects MessageDetailActivity's title bar, content text and button fields to views by id, and
 * sends button clicks to the activity's bt_into method. bind looks up each required view, casts
 * and assigns it, keeps the button view in the unbinder and installs the click listener. unbind
 * nulls the fields, removes that listener and drops the activity, and throws if it is called a
 * second time.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class MessageDetailActivity$$ViewBinder<T extends MessageDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.bt_into, "field 'bt_into' and method 'bt_into'");
    target.bt_into = finder.castView(view, R.id.bt_into, "field 'bt_into'");
    // Stored so unbind can detach the listener, whose closure refers to the activity.
    unbinder.btIntoView = view;
    // The debouncing listener passes on only one click at a time, so a quick double tap calls
    // bt_into once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bt_into();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MessageDetailActivity> implements Unbinder {
    private T target;

    View btIntoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.tv_content = null;
      // Removing the listener here ensures that a click after unbind cannot reach the released
      // activity.
      btIntoView.setOnClickListener(null);
      target.bt_into = null;
    }
  }
}
