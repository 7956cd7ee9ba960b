/*
 * Connects ShouRuFragment to its layout: bind looks up each required view by id in source and
 * assigns svc_crop, svc_type, svc_date and et_money. It routes clicks on the crop, type and save
 * views to OnClick3, OnClick4 and OnClick. The returned InnerUnbinder keeps the clickable views,
 * so unbind can later detach their listeners and null the fragment's fields.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class ShouRuFragment$$ViewBinder<T extends ShouRuFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and the method, and is used in the error ButterKnife
    // raises when the id is absent from source.
    view = finder.findRequiredView(source, R.id.svc_crop, "field 'svc_crop' and method 'OnClick3'");
    target.svc_crop = finder.castView(view, R.id.svc_crop, "field 'svc_crop'");
    // Kept on the unbinder because unbind clears this listener through this reference rather than
    // through the fragment field.
    unbinder.cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.svc_type, "field 'svc_type' and method 'OnClick4'");
    target.svc_type = finder.castView(view, R.id.svc_type, "field 'svc_type'");
    unbinder.typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick4(p0);
      }
    });
    // The date and amount views are only assigned and get no listener, so the unbinder holds no
    // reference to them.
    target.svc_date = finder.castView(finder.findRequiredView(source, R.id.svc_date, "field 'svc_date'"), R.id.svc_date, "field 'svc_date'");
    target.et_money = finder.castView(finder.findRequiredView(source, R.id.et_money, "field 'et_money'"), R.id.et_money, "field 'et_money'");
    // The save view gets a click handler but no fragment field, so only the unbinder keeps it.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'OnClick'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ShouRuFragment> implements Unbinder {
    View cropView;

    View typeView;

    View saveView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here, since target is nulled after the first.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Listeners are cleared on the stored views, and every bound field of the fragment is set back
     * to null.
     */
    protected void unbind(T target) {
      cropView.setOnClickListener(null);
      target.svc_crop = null;
      typeView.setOnClickListener(null);
      target.svc_type = null;
      target.svc_date = null;
      target.et_money = null;
      saveView.setOnClickListener(null);
    }
  }
}
