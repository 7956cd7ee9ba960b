/*
 * Looks up each of MoreActivity's bound views through the Finder, casts it into the matching
 * field, and attaches debounced click listeners to the date row and the back button that forward
 * to onClick and onClick1. The returned InnerUnbinder keeps those two clickable views so that
 * unbind can detach their listeners and clear the target's fields. Because unbind nulls its target
 * reference after the first call, a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MoreActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.lv_more_hotquestion, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_more_hotquestion, "field 'mListView'");
    // This one view serves both a field and a click method, so its description names both.
    view = finder.findRequiredView(source, R.id.ll_date, "field 'll_date' and method 'onClick'");
    target.ll_date = finder.castView(view, R.id.ll_date, "field 'll_date'");
    // The view is kept on the unbinder because unbind nulls target.ll_date but must still remove
    // this listener.
    unbinder.llDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_nothing, "field 'll_nothing'");
    target.ll_nothing = finder.castView(view, R.id.ll_nothing, "field 'll_nothing'");
    // The back button is bound only for its click and has no field, so the unbinder's reference is
    // the only handle used to detach its listener later.
    view = finder.findRequiredView(source, R.id.press_back, "method 'onClick1'");
    unbinder.pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MoreActivity> implements Unbinder {
    private T target;

    View llDateView;

    View pressBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The null target marks an unbinder that has already run, so a repeated unbind fails instead
      // of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.tv_date = null;
      target.mListView = null;
      // Listeners are removed through the views the unbinder saved, not through the target's
      // fields, which are being nulled in this same method.
      llDateView.setOnClickListener(null);
      target.ll_date = null;
      target.ll_nothing = null;
      pressBackView.setOnClickListener(null);
    }
  }
}
