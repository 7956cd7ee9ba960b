/*
 * Connects SuggestionActivity2's layout to its fields. bind looks up each required view by id and
 * casts it into the matching field. It also routes the submit button's clicks to the activity's
 * onClick. It returns an InnerUnbinder that remembers the submit view, so that unbind can later
 * detach that listener and null every field that bind set.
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
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class SuggestionActivity2$$ViewBinder<T extends SuggestionActivity2> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from source, so
    // a layout lacking any of these five ids cannot be bound.
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.orderNum, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.orderNum, "field 'orderNum'");
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'et_mobile'");
    target.et_mobile = finder.castView(view, R.id.et_mobile, "field 'et_mobile'");
    view = finder.findRequiredView(source, R.id.et_desc, "field 'et_desc'");
    target.et_desc = finder.castView(view, R.id.et_desc, "field 'et_desc'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // Kept so that unbind can still remove the click listener, because target.submit is one of the
    // fields it clears.
    unbinder.submitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });



    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SuggestionActivity2> implements Unbinder {
    private T target;
    View submitView;
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of touching a target that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {

      target.ctv = null;
      target.orderNum = null;
      target.et_mobile = null;
      target.et_desc = null;
      submitView.setOnClickListener(null);
      target.submit = null;
    }
  }
}
