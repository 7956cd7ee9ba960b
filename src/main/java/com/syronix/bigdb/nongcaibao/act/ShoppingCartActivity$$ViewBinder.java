/*
 * Wires the shopping cart screen's views into the activity's fields and attaches debounced click
 * handlers. It returns an unbinder that undoes the wiring. bind looks up each required view by id,
 * casts it to the field's type and assigns it to the target. The two clickable views are kept on
 * the unbinder so their listeners can be removed later.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShoppingCartActivity$$ViewBinder<T extends ShoppingCartActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the clickable views can be recorded on it as
    // they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.titlt_view_shopping, "field 'titleView'");
    target.titleView = finder.<CustomTitleView>castView(view, R.id.titlt_view_shopping, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.lv_shopping_cart, "field 'lv_shopping_cart'");
    target.lv_shopping_cart = finder.<PullToRefreshListView>castView(view, R.id.lv_shopping_cart, "field 'lv_shopping_cart'");
    // One lookup feeds both the cBox field and the click source for onChooseAll.
    view = finder.findRequiredView(source, R.id.cb_shopping_choose_all, "field 'cBox' and method 'onChooseAll'");
    target.cBox = finder.<CheckBox>castView(view, R.id.cb_shopping_choose_all, "field 'cBox'");
    // Kept so unbind can detach this view's listener.
    unbinder.chooseAllView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_account_total, "field 'tv_account_total'");
    target.tv_account_total = finder.<TextView>castView(view, R.id.tv_account_total, "field 'tv_account_total'");
    // rl_pay is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.rl_pay, "field 'rl_pay'");
    target.rl_pay = view;
    view = finder.findRequiredView(source, R.id.ll_parent, "field 'll_parent'");
    target.ll_parent = finder.<LinearLayout>castView(view, R.id.ll_parent, "field 'll_parent'");
    view = finder.findRequiredView(source, R.id.ll_no_cart, "field 'll_no_cart'");
    target.ll_no_cart = finder.<LinearLayout>castView(view, R.id.ll_no_cart, "field 'll_no_cart'");
    // This view has no field; it is only a click source for onClick.
    view = finder.findRequiredView(source, R.id.tv_shopping_account, "method 'onClick'");
    unbinder.shoppingAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two listener-bearing views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends ShoppingCartActivity> implements Unbinder {
    private T target;

    View chooseAllView;

    View shoppingAccountView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and removes both click listeners so the views no longer call into
     * the activity.
     */
    protected void unbind(T target) {
      target.titleView = null;
      target.lv_shopping_cart = null;
      chooseAllView.setOnClickListener(null);
      target.cBox = null;
      target.tv_account_total = null;
      target.rl_pay = null;
      target.ll_parent = null;
      target.ll_no_cart = null;
      shoppingAccountView.setOnClickListener(null);
    }
  }
}
