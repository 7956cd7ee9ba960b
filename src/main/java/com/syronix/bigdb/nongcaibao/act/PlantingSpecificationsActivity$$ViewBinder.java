/*
 * Connects PlantingSpecificationsActivity's layout to its fields and click handlers and returns an
 * unbinder that reverses both. Three views are stored in activity fields, with tv_crop and
 * mListView cast to their field types. Two others only receive debounced click listeners that
 * forward to the activity's handlers. The unbinder nulls the three fields and clears both
 * listeners, once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PlantingSpecificationsActivity$$ViewBinder<T extends PlantingSpecificationsActivity> implements ViewBinder<T> {

  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tv_crop'");
    // castView casts the found view to the field's type; a layout view of another type makes
    // binding fail with a message naming the field.
    target.tv_crop = finder.castView(view, R.id.tv_crop, "field 'tv_crop'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'll_empty'");
    target.ll_empty = view;
    view = finder.findRequiredView(source, R.id.ll_crop, "method 'onClick'");
    unbinder.cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no argument, so the clicked view is not passed on.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.press_back, "method 'onClick1'");
    unbinder.pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    // The caller keeps this unbinder to release the views and listeners when the activity is torn
    // down.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PlantingSpecificationsActivity> implements Unbinder {
    private T target;

    View cropView;

    View pressBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Drops the activity's references to its views and removes both listeners so the views no
     * longer point back at the activity.
     */
    protected void unbind(T target) {
      target.tv_crop = null;
      target.mListView = null;
      target.ll_empty = null;
      cropView.setOnClickListener(null);
      pressBackView.setOnClickListener(null);
    }
  }
}
