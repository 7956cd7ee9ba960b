/*
 * Wires CommodityDetialActivity's views and click handlers. bind looks up the title view and the
 * pager by id and stores them in the target's fields. It also attaches debounced listeners to the
 * picture-description row and the comments row, which call onClick and onClick1. It returns an
 * InnerUnbinder that keeps both clicked rows, so unbind can later null the fields and detach both
 * listeners; unbind may run only once per bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class CommodityDetialActivity$$ViewBinder<T extends CommodityDetialActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that the clicked row views can be stored on it as they are found.
    InnerUnbinder unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.title_view_commodity_detial, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view_commodity_detial, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.vp_commodity_detail, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_commodity_detail, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.rl_goods_pic_desc, "method 'onClick'");
    // Kept here because the target has no field for this row, and unbind needs the view to remove
    // its listener.
    unbinder.rlGoodsPicDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_goods_comments, "method 'onClick1'");
    unbinder.rlGoodsCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick1();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends CommodityDetialActivity> implements Unbinder {
    private T target;

    View rlGoodsPicDescView;

    View rlGoodsCommentsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call fails here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(final T target) {
      target.mTitleView = null;
      target.mViewPager = null;

      rlGoodsPicDescView.setOnClickListener(null);
      rlGoodsCommentsView.setOnClickListener(null);
    }
  }
}
