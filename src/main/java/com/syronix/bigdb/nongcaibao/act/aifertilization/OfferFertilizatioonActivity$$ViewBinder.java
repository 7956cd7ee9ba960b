/*
 * Binds the views of OfferFertilizatioonActivity through Butter Knife. bind looks up each view by
 * id in source, casts it to the field's type and stores it on the target. It also hooks debounced
 * click listeners on rl_view and bt_query to the activity's click_sv_tuijianpeifang and
 * click_bt_query. The returned InnerUnbinder keeps the two clickable views so that unbind can
 * detach their listeners and null the bound fields again.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.MyScrollListView;

public class OfferFertilizatioonActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.aifertilization.OfferFertilizatioonActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that the clickable views can be recorded on it as they are
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error, so a missing view fails at bind time rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.tv_shiqi, "field 'tv_shiqi'");
    target.tv_shiqi = finder.castView(view, R.id.tv_shiqi, "field 'tv_shiqi'");
    view = finder.findRequiredView(source, R.id.et_n, "field 'et_n'");
    target.et_n = finder.castView(view, R.id.et_n, "field 'et_n'");
    view = finder.findRequiredView(source, R.id.et_p, "field 'et_p'");
    target.et_p = finder.castView(view, R.id.et_p, "field 'et_p'");
    view = finder.findRequiredView(source, R.id.et_k, "field 'et_k'");
    target.et_k = finder.castView(view, R.id.et_k, "field 'et_k'");
    view = finder.findRequiredView(source, R.id.tv_bili, "field 'tv_bili'");
    target.tv_bili = finder.castView(view, R.id.tv_bili, "field 'tv_bili'");
    view = finder.findRequiredView(source, R.id.tv_pipiedu, "field 'tv_pipiedu'");
    target.tv_pipiedu = finder.castView(view, R.id.tv_pipiedu, "field 'tv_pipiedu'");
    view = finder.findRequiredView(source, R.id.tv_pianlidu, "field 'tv_pianlidu'");
    target.tv_pianlidu = finder.castView(view, R.id.tv_pianlidu, "field 'tv_pianlidu'");
    view = finder.findRequiredView(source, R.id.tv_tuijian, "field 'tv_tuijian'");
    target.tv_tuijian = finder.castView(view, R.id.tv_tuijian, "field 'tv_tuijian'");
    view = finder.findRequiredView(source, R.id.tv_tuijianpeifang, "field 'tv_tuijianpeifang'");
    target.tv_tuijianpeifang = finder.castView(view, R.id.tv_tuijianpeifang, "field 'tv_tuijianpeifang'");
    view = finder.findRequiredView(source, R.id.rl_view, "field 'rl_view' and method 'click_sv_tuijianpeifang'");
    // rl_view is both a plain View field and a click target, so it is stored without a cast and
    // also kept on the unbinder.
    target.rl_view = view;
    unbinder.rlViewView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_sv_tuijianpeifang();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_pianyidu, "field 'll_pianyidu'");
    target.ll_pianyidu = view;
    view = finder.findRequiredView(source, R.id.lv_add, "field 'lv_add'");
    target.lv_add = finder.castView(view, R.id.lv_add, "field 'lv_add'");
    // bt_query has no field on the activity, so btQueryView on the unbinder is the only reference
    // kept for removing its listener later.
    view = finder.findRequiredView(source, R.id.bt_query, "method 'click_bt_query'");
    unbinder.btQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_bt_query();
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a binder for a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.aifertilization.OfferFertilizatioonActivity> implements Unbinder {
    private T target;

    View rlViewView;

    View btQueryView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the cleared flag: a second unbind call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.tv_shiqi = null;
      target.et_n = null;
      target.et_p = null;
      target.et_k = null;
      target.tv_bili = null;
      target.tv_pipiedu = null;
      target.tv_pianlidu = null;
      target.tv_tuijian = null;
      target.tv_tuijianpeifang = null;
      // Listeners are detached from the stored views so that those views no longer call back into
      // the old activity.
      rlViewView.setOnClickListener(null);
      target.rl_view = null;
      target.ll_pianyidu = null;
      target.lv_add = null;
      btQueryView.setOnClickListener(null);
    }
  }
}
