/*
 * Connects the fragment's annotated fields and click handlers to the views in its inflated layout.
 * bind looks up each view by id, stores it in the matching field, and attaches a debounced click
 * listener to three of the views: the salesperson row, the code button and the city row. Those
 * three views are kept on the returned unbinder so that unbind can later detach their listeners
 * and null the fragment's fields. Each unbinder clears its target once; calling unbind a second
 * time throws.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class RegisterGrowerFragment$$ViewBinder<T extends RegisterGrowerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the clickable views can be stored on it as they
    // are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails at bind time when the id is missing from source, so a layout change
    // that removes a bound id surfaces here.
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.et_addr, "field 'et_addr'");
    target.et_addr = finder.castView(view, R.id.et_addr, "field 'et_addr'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    // This view is both a field and a click target, so it is cast into the field and also kept as
    // a plain View for later listener removal.
    view = finder.findRequiredView(source, R.id.sv_sale, "field 'sv_sale' and method 'sale'");
    target.sv_sale = finder.castView(view, R.id.sv_sale, "field 'sv_sale'");
    unbinder.saleView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after a previous one, so rapid
    // taps call sale only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sale();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method 'getCode'");
    target.bt_code = finder.castView(view, R.id.bt_code, "field 'bt_code'");
    unbinder.codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    // ll_city has no field on the fragment; it only gets a listener, so the unbinder is its sole
    // reference.
    view = finder.findRequiredView(source, R.id.ll_city, "method 'chooseCity'");
    unbinder.cityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCity();
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the listener-bearing views until unbind; target doubles as the "still
   * bound" flag.
   */
  protected static class InnerUnbinder<T extends RegisterGrowerFragment> implements Unbinder {
    private T target;

    View saleView;

    View codeButtonView;

    View cityLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so repeated calls are rejected rather than
      // silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed from the stored views, not through the target, because ll_city has no
     * field on the fragment.
     */
    protected void unbind(T target) {
      target.tv_city = null;
      target.et_addr = null;
      target.et_name = null;
      target.et_phone = null;
      saleView.setOnClickListener(null);
      target.sv_sale = null;
      codeButtonView.setOnClickListener(null);
      target.bt_code = null;
      target.et_code = null;
      cityLayoutView.setOnClickListener(null);
    }
  }
}
