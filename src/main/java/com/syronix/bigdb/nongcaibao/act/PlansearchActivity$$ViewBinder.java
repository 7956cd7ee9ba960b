/*
 * Connects the eight view fields of PlansearchActivity to the views in its layout, and supplies an
 * object that later clears them. bind looks up each view by id in source, casts it to the field's
 * type and stores it on the target. It then returns an InnerUnbinder that holds the target.
 * Calling unbind on that object nulls the same eight fields, and it may be called only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PlansearchActivity$$ViewBinder<T extends PlansearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is an overridable hook. The unbinder it returns keeps the target until unbind
    // is called.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, quoting the field description, if the layout has no view with that
    // id, so every id used here must exist in the layout. castView uses the same description if
    // the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.rg_zu, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.rg_zu, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rb_yingxiao, "field 'rb_yingxiao'");
    target.rb_yingxiao = finder.castView(view, R.id.rb_yingxiao, "field 'rb_yingxiao'");
    view = finder.findRequiredView(source, R.id.rb_qudao, "field 'rb_qudao'");
    target.rb_qudao = finder.castView(view, R.id.rb_qudao, "field 'rb_qudao'");
    view = finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptl, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.btn_search = finder.castView(view, R.id.btn_search, "field 'btn_search'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target only between bind and unbind. A null target marks bindings that were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends PlansearchActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of doing nothing, because the target reference is dropped
      // after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must list the same fields that bind sets, so that no bound view stays referenced after
     * unbind.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.radioGroup = null;
      target.rb_yingxiao = null;
      target.rb_qudao = null;
      target.mListView = null;
      target.et_search = null;
      target.btn_search = null;
      target.btn_confirm = null;
    }
  }
}
