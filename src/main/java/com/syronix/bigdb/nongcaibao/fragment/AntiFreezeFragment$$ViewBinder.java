/*
 * Connects AntiFreezeFragment to its inflated layout. bind looks up each view by id and stores it
 * in the matching fragment field. For the three image slots, it also installs a debounced click
 * listener that forwards to the fragment's handler. The returned InnerUnbinder keeps the three
 * clickable views, so unbind can detach their listeners and null every bound field; unbind may be
 * called only once per bind.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class AntiFreezeFragment$$ViewBinder<T extends AntiFreezeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the description string when the id is absent, so a layout
    // missing any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.img_fir, "field 'img_fir' and method 'onClick'");
    target.img_fir = finder.castView(view, R.id.img_fir, "field 'img_fir'");
    unbinder.firView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_sec, "field 'img_sec' and method 'onClick1'");
    target.img_sec = finder.castView(view, R.id.img_sec, "field 'img_sec'");
    unbinder.secView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_thd, "field 'img_thd' and method 'onClick2'");
    target.img_thd = finder.castView(view, R.id.img_thd, "field 'img_thd'");
    unbinder.thdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // The temperature field gets no listener, so the unbinder does not keep its view; unbind only
    // nulls the field.
    view = finder.findRequiredView(source, R.id.et_temperature, "field 'et_temperature'");
    target.et_temperature = finder.castView(view, R.id.et_temperature, "field 'et_temperature'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AntiFreezeFragment> implements Unbinder {
    private T target;

    View firView;

    View secView;

    View thdView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings already released, so a second call stops here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      firView.setOnClickListener(null);
      target.img_fir = null;
      secView.setOnClickListener(null);
      target.img_sec = null;
      thdView.setOnClickListener(null);
      target.img_thd = null;
      target.et_temperature = null;
    }
  }
}
