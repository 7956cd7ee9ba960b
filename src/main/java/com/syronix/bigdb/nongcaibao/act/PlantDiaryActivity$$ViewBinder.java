/*
 * Connects the title view and radio group of PlantDiaryActivity to the views with ids ctv_tab and
 * rg_all, and returns an unbinder that clears both fields. bind fails, quoting the field
 * description, if either view is missing or of the wrong type. The unbinder may be used once, and
 * a second unbind throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class PlantDiaryActivity$$ViewBinder<T extends PlantDiaryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.rg_all, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.rg_all, "field 'mRadioGroup'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PlantDiaryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same two fields that bind sets.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.mRadioGroup = null;
    }
  }
}
