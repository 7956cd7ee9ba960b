/*
 * Binds the address screen's title view, add button and address list onto its fields by id, and
 * returns an unbinder that later sets the same three fields back to null. findRequiredView throws
 * an exception naming the field when the layout lacks one of the ids, so the layout must hold all
 * three.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class AddressManagementActivity$$ViewBinder<T extends AddressManagementActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.bt_add_address, "field 'bt_add_address'");
    target.bt_add_address = finder.castView(view, R.id.bt_add_address, "field 'bt_add_address'");
    view = finder.findRequiredView(source, R.id.lv_address, "field 'lv_address'");
    target.lv_address = finder.castView(view, R.id.lv_address, "field 'lv_address'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AddressManagementActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of doing nothing, because target is cleared after the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only fields are cleared, because bind sets no listeners that would need detaching.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.bt_add_address = null;
      target.lv_address = null;
    }
  }
}
