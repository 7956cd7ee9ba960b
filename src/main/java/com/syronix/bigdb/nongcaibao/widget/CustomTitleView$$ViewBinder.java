/*
 * Binds the four child views of a CustomTitleView to its fields and clears them again. bind
 * resolves each id from the source, casts it and stores it on the target, then returns an
 * InnerUnbinder whose single allowed unbind call nulls the same four fields.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class CustomTitleView$$ViewBinder<T extends CustomTitleView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, T target, Object source) {
    CustomTitleView$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The view with id img_left is stored in the field iv_back; the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.img_left, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.img_left, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.left_text, "field 'left_text'");
    target.left_text = finder.castView(view, R.id.left_text, "field 'left_text'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CustomTitleView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeat call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.iv_back = null;
      target.tv_title = null;
      target.tv_right = null;
      target.left_text = null;
    }
  }
}
