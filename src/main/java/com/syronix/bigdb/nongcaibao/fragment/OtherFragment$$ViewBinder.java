/*
 * Connects OtherFragment's three image views to its fields and click handlers. For each of iv1,
 * iv2 and iv3, bind finds the view by id, stores it on the target and sends debounced taps to
 * click1, click2 or click3 in turn. The returned unbinder keeps the three views, so unbind can
 * remove their listeners and null the fields. A second unbind throws.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class OtherFragment$$ViewBinder<T extends OtherFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is both a field and a click source, so the description names both uses and is
    // reported if the id is not found.
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'click1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    unbinder.click1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1();
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'click2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    unbinder.click2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'click3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    unbinder.click3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click3();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OtherFragment> implements Unbinder {
    private T target;

    View click1View;

    View click2View;

    View click3View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target marks the bindings as released, and the check above depends on this.
      target = null;
    }

    /**
     * Each listener is removed through the view saved by bind, and then the matching field on the
     * target is nulled.
     */
    protected void unbind(T target) {
      click1View.setOnClickListener(null);
      target.iv1 = null;
      click2View.setOnClickListener(null);
      target.iv2 = null;
      click3View.setOnClickListener(null);
      target.iv3 = null;
    }
  }
}
