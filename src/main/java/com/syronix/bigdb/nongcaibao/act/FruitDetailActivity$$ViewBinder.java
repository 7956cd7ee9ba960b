/*
 * Connects FruitDetailActivity to its layout. bind looks up the title view, the round crop image
 * and the two text views and stores them in the activity's fields. The returned unbinder clears
 * all four fields later. There are no click handlers, so unbinding only nulls fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;

public class FruitDetailActivity$$ViewBinder<T extends FruitDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in the error.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'iv_crop'");
    target.iv_crop = finder.castView(view, R.id.iv_crop, "field 'iv_crop'");
    view = finder.findRequiredView(source, R.id.tv_fruit_title, "field 'tv_fruit_title'");
    target.tv_fruit_title = finder.castView(view, R.id.tv_fruit_title, "field 'tv_fruit_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FruitDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields lets the activity drop its references to the views.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.iv_crop = null;
      target.tv_fruit_title = null;
      target.tv_content = null;
    }
  }
}
