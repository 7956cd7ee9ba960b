/*
 * Wires the product library screen's views and click handlers onto a ProductLibActivity, and later
 * detaches them. bind looks up each required view by id in the source. It assigns five of them to
 * the activity's fields and gives five others debounced click listeners that call the matching
 * activity methods. The clickable views are kept in an InnerUnbinder, so unbind can remove their
 * listeners and null the activity's fields. unbind works once; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ProductLibActivity$$ViewBinder<T extends ProductLibActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted description names
    // the field or method that needed it in that error.
    view = finder.findRequiredView(source, R.id.lv_product, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_product, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.tv_series, "field 'tv_series'");
    target.tv_series = finder.castView(view, R.id.tv_series, "field 'tv_series'");
    view = finder.findRequiredView(source, R.id.tv_craft, "field 'tv_craft'");
    target.tv_craft = finder.castView(view, R.id.tv_craft, "field 'tv_craft'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
    view = finder.findRequiredView(source, R.id.rl_series, "method 'click_series'");
    // The activity has no field for this clickable view, so the unbinder keeps the reference to
    // clear its listener later.
    unbinder.rlSeriesView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not start
    // two condition requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click_series();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_craft, "method 'click_craft'");
    unbinder.rlCraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click_craft();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_type, "method 'click_type'");
    unbinder.rlTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click_type();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click_left'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click_left();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'click_search'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click_search();
      }
    });
    return unbinder;
  }

  /**
   * Factory hook, so a subclass can return its own InnerUnbinder subclass that also clears its own
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ProductLibActivity> implements Unbinder {
    private T target;

    View rlSeriesView;

    View rlCraftView;

    View rlTypeView;

    View ivLeftView;

    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target doubles as the already-unbound flag: it is nulled after the first call, so a second
     * call throws instead of touching cleared views.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Relies on bind having filled all five view references; clearing the listeners drops their
     * references to the activity.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;
      target.tv_series = null;
      target.tv_craft = null;
      target.tv_type = null;

      rlSeriesView.setOnClickListener(null);
      rlCraftView.setOnClickListener(null);
      rlTypeView.setOnClickListener(null);
      ivLeftView.setOnClickListener(null);
      btnSearchView.setOnClickListener(null);
    }
  }
}
