/*
 * Wires the AddFieldActivity form through ButterKnife. bind looks up and casts each required view
 * into the activity's fields and attaches debounced click listeners: the type row goes to
 * onClick3, the region row to onClick2 and the save view to onClick. The views that get listeners
 * are kept on the InnerUnbinder, because the listeners must be removed from the views themselves
 * and the save view has no field on the activity. unbind detaches those listeners and nulls the
 * fields, once only.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class AddFieldActivity$$ViewBinder<T extends AddFieldActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.et_num, "field 'et_num'");
    target.et_num = finder.castView(view, R.id.et_num, "field 'et_num'");
    view = finder.findRequiredView(source, R.id.et_area, "field 'et_area'");
    target.et_area = finder.castView(view, R.id.et_area, "field 'et_area'");
    // The description names both the field and the method, so an error for a missing svc_type view
    // reports both uses.
    view = finder.findRequiredView(source, R.id.svc_type, "field 'svc_type' and method 'onClick3'");
    target.svc_type = finder.castView(view, R.id.svc_type, "field 'svc_type'");
    // Kept on the unbinder so unbind can reach this view to remove its listener.
    unbinder.svcTypeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick. The anonymous
    // class captures target, so the view keeps the activity reachable until unbind removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(  View p0) {
        target.onClick3(p0);
      }
    }
);
    view = finder.findRequiredView(source, R.id.svc_city, "field 'svc_city' and method 'onClick2'");
    target.svc_city = finder.castView(view, R.id.svc_city, "field 'svc_city'");
    unbinder.svcCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(  View p0) {
        target.onClick2(p0);
      }
    }
);
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    // The save view is bound only for its click, so the activity's onClick takes no View and this
    // view is referenced only through saveView.
    view = finder.findRequiredView(source, R.id.save, "method 'onClick'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(  View p0) {
        target.onClick();
      }
    }
);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends AddFieldActivity> implements Unbinder {
    private T target;

    View svcTypeView;

    View svcCityView;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.et_num = null;
      target.et_area = null;
      // Listeners are detached because the views would otherwise keep the anonymous listeners, and
      // through them the activity, reachable.
      svcTypeView.setOnClickListener(null);
      target.svc_type = null;
      svcCityView.setOnClickListener(null);
      target.svc_city = null;
      target.et_address = null;
      saveView.setOnClickListener(null);
    }
  }
}
