/*
 * Connects MessageActivity's three view fields to views in its layout and clears them again. bind
 * looks each one up by id through the Finder, which fails if the view is absent, casts it to the
 * field's type, assigns it, and then returns an unbinder that holds the activity. Calling unbind
 * nulls the three fields and drops that reference, so the unbinder works only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ptr_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptr_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_msg, "field 'll_no_msg'");
    target.ll_no_msg = finder.castView(view, R.id.ll_no_msg, "field 'll_no_msg'");
    return unbinder;
  }

  /**
   * Kept separate and protected so a subclass binder can return its own unbinder that also clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MessageActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a repeated call throws here instead of nulling
      // fields on an activity already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      target.ll_no_msg = null;
    }
  }
}
