/*
 * Wires ProductDetailActivity to its layout through ButterKnife: bind looks up each required view
 * in source, casts it into the activity's matching field, and attaches click listeners that call
 * the activity's click_product_case, click_left and click_purchase methods. The three clicked
 * views are also recorded on an InnerUnbinder, which bind returns. The first unbind call nulls the
 * activity's view fields and removes those listeners; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view that gets a listener can be recorded on it as
    // soon as it is found. createUnbinder is protected, so a subclass can supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // ButterKnife puts the description string into its error message when the id is absent from
    // source. view is reassigned on every line and only matters where a listener is attached.
    target.wv = finder.castView(view = finder.findRequiredView(source, R.id.wv, "field 'wv'"), R.id.wv, "field 'wv'");
    // ll_product_case is both a field and a click target. Its view is kept on the unbinder before
    // the listener is set, so unbind can remove that listener later.
    target.ll_product_case = finder.castView(view = finder.findRequiredView(source, R.id.ll_product_case, "field 'll_product_case' and method 'click_product_case'"), R.id.ll_product_case, "field 'll_product_case'");
    (unbinder.llProductCaseView = view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The debouncing listener collapses rapid repeated taps into a single call.
        target.click_product_case();
      }
    });
    target.lv_product_case = finder.castView(view = finder.findRequiredView(source, R.id.lv_product_case, "field 'lv_product_case'"), R.id.lv_product_case, "field 'lv_product_case'");
    target.tv_title = finder.castView(view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.tv_date = finder.castView(view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'"), R.id.tv_date, "field 'tv_date'");
    target.ll_head = finder.castView(view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'"), R.id.ll_head, "field 'll_head'");
    target.ll_img = finder.castView(view = finder.findRequiredView(source, R.id.ll_img, "field 'll_img'"), R.id.ll_img, "field 'll_img'");
    target.ll_video = finder.castView(view = finder.findRequiredView(source, R.id.ll_video, "field 'll_video'"), R.id.ll_video, "field 'll_video'");
    target.gridView = finder.castView(view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'"), R.id.grid_view, "field 'gridView'");
    target.lv_video = finder.castView(view = finder.findRequiredView(source, R.id.lv_video, "field 'lv_video'"), R.id.lv_video, "field 'lv_video'");
    // img_left and btn_purchase have no field on the activity. The unbinder's references are the
    // only way unbind can reach them to clear their listeners.
    unbinder.imgLeftView = view = finder.findRequiredView(source, R.id.img_left, "method 'click_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click_left();
      }
    });
    unbinder.btnPurchaseView = view = finder.findRequiredView(source, R.id.btn_purchase, "method 'click_purchase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click_purchase();
      }
    });
    // The returned unbinder is the caller's only handle for clearing these bindings.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProductDetailActivity> implements Unbinder {
    private T target;

    /**
     * Set during bind. unbind dereferences this view and the two below, so it relies on bind
     * having completed.
     */
    View llProductCaseView;

    View imgLeftView;

    View btnPurchaseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the already-unbound flag: it is non-null only between construction and
      // the first completed unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The protected overload does the clearing while target is still set. target is nulled only
      // afterwards, so if the clearing throws, the unbinder is not marked as cleared.
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wv = null;
      target.ll_product_case = null;
      target.lv_product_case = null;
      target.tv_title = null;
      target.tv_date = null;
      target.ll_head = null;
      target.ll_img = null;
      target.ll_video = null;
      target.gridView = null;
      target.lv_video = null;
      llProductCaseView.setOnClickListener(null);
      imgLeftView.setOnClickListener(null);
      btnPurchaseView.setOnClickListener(null);
    }
  }
}
