/*
 * Binds the three picture slots of PlantProtectFragment and routes their taps to click1, click2
 * and click3, returning an unbinder that undoes both. For each slot, bind looks the view up in
 * source, casts it into the target's field, keeps the raw view in the unbinder and attaches a
 * debouncing click listener. The unbinder holds the target until its first unbind call; a second
 * call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PlantProtectFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.PlantProtectFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method, so the error raised when iv1 is absent
    // from source says what required it.
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'click1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    // Keeping the view here lets unbind remove its listener even after target.iv1 has been set to
    // null.
    unbinder.view2131559971 = view;
    // DebouncingOnClickListener lets through one of several rapid taps, so a quick double tap
    // calls click1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1();
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'click2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    unbinder.view2131559972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'click3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    unbinder.view2131559973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click3();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.PlantProtectFragment> implements Unbinder {
    private T target;

    View view2131559971;

    View view2131559972;

    View view2131559973;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each view's listener is removed before its field is nulled, so the fragment holds no view
     * reference afterwards.
     */
    protected void unbind(T target) {
      view2131559971.setOnClickListener(null);
      target.iv1 = null;
      view2131559972.setOnClickListener(null);
      target.iv2 = null;
      view2131559973.setOnClickListener(null);
      target.iv3 = null;
    }
  }
}
