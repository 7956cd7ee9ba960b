/*
 * Binds FieldDescActivity's views and click handlers from a source view hierarchy and returns an
 * unbinder that reverses the binding. bind looks up each required view by id and casts it into the
 * matching target field. For the back, edit, region and save views it also attaches a debouncing
 * click listener that forwards to the matching onClick method, and keeps those four views in the
 * unbinder. The unbinder may run once: it detaches those listeners and nulls every bound field.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class FieldDescActivity$$ViewBinder<T extends FieldDescActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored into it as soon as that
    // view is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description string when the id is absent, so a layout
    // missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.press_back, "field 'back' and method 'onClick1'");
    target.back = finder.castView(view, R.id.press_back, "field 'back'");
    unbinder.view2131558586 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap runs onClick1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'onClick2'");
    target.tv_edit = finder.castView(view, R.id.tv_edit, "field 'tv_edit'");
    unbinder.view2131558942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // Views bound without a listener are not kept in the unbinder; unbinding only nulls their
    // target fields.
    view = finder.findRequiredView(source, R.id.et_num, "field 'et_num'");
    target.et_num = finder.castView(view, R.id.et_num, "field 'et_num'");
    view = finder.findRequiredView(source, R.id.svc_type, "field 'svc_type'");
    target.svc_type = finder.castView(view, R.id.svc_type, "field 'svc_type'");
    view = finder.findRequiredView(source, R.id.et_area, "field 'et_area'");
    target.et_area = finder.castView(view, R.id.et_area, "field 'et_area'");
    view = finder.findRequiredView(source, R.id.et_jwd, "field 'et_jwd'");
    target.et_jwd = finder.castView(view, R.id.et_jwd, "field 'et_jwd'");
    view = finder.findRequiredView(source, R.id.et_height, "field 'et_height'");
    target.et_height = finder.castView(view, R.id.et_height, "field 'et_height'");
    view = finder.findRequiredView(source, R.id.et_city, "field 'et_city' and method 'onClick3'");
    target.et_city = finder.castView(view, R.id.et_city, "field 'et_city'");
    unbinder.view2131558945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    unbinder.view2131558605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own InnerUnbinder subclass that carries extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target until unbind runs. The View fields hold the four clickable views so their
   * listeners can be removed without reading the target's fields.
   */
  protected static class InnerUnbinder<T extends FieldDescActivity> implements Unbinder {
    private T target;

    View view2131558586;

    View view2131558942;

    View view2131558945;

    View view2131558605;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled at the end, a second call throws instead of touching views that
      // were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clearing the listeners drops the anonymous listeners and the references they hold back to
     * the activity, along with the fields themselves.
     */
    protected void unbind(T target) {
      view2131558586.setOnClickListener(null);
      target.back = null;

      view2131558942.setOnClickListener(null);
      target.tv_edit = null;
      target.et_num = null;
      target.svc_type = null;
      target.et_area = null;
      target.et_jwd = null;
      target.et_height = null;

      view2131558945.setOnClickListener(null);
      target.et_city = null;
      target.et_address = null;

      view2131558605.setOnClickListener(null);
      target.save = null;
    }
  }
}
