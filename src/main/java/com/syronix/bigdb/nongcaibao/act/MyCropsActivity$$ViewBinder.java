/*
 * Attaches MyCropsActivity's title bar, pull-to-refresh list and add button to their views, and
 * routes taps on the add button to the activity's addCrop method. The unbinder keeps the button
 * view so that unbind can detach the click listener before it nulls the three fields. unbind may
 * run only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyCropsActivity$$ViewBinder<T extends MyCropsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    // The description names both the field and the method because the same view serves both; a
    // missing view stops binding with that text.
    view = finder.findRequiredView(source, R.id.add_field, "field 'bt_add' and method 'addCrop'");
    target.bt_add = finder.castView(view, R.id.add_field, "field 'bt_add'");
    // Kept so that unbind can remove the click listener from this view.
    unbinder.addFieldView = view;
    // Taps go through ButterKnife's debouncing listener, so a burst of quick taps does not start
    // AddCropActivity several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addCrop();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyCropsActivity> implements Unbinder {
    private T target;

    View addFieldView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws, because the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listener is removed before bt_add is nulled, using the stored view rather than the
     * target's field.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      addFieldView.setOnClickListener(null);
      target.bt_add = null;
    }
  }
}
