/*
 * Binds the views and click handlers of SuggestFertilizationActivity onto a target instance. Each
 * id is looked up in source through the Finder and cast when the field type is narrower than View.
 * Five clickable views are also kept in an InnerUnbinder, which is returned. A later unbind()
 * nulls the target's fields and removes those listeners. unbind() may run only once per bind.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.MyScrollListView;

public class SuggestFertilizationActivity$$ViewBinder<T extends SuggestFertilizationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder subtype that
    // clears extra bindings.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string is what Finder puts in its error message when the id is missing from
    // source or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.msv_listview, "field 'msv_listview'");
    target.msv_listview = (MyScrollListView) finder.castView(view, R.id.msv_listview, "field 'msv_listview'");
    view = finder.findRequiredView(source, R.id.lv_project, "field 'lv_project'");
    target.lv_project = (MyScrollListView) finder.castView(view, R.id.lv_project, "field 'lv_project'");
    view = finder.findRequiredView(source, R.id.tv_zongliang, "field 'tv_zongliang'");
    target.tv_zongliang = (TextView) finder.castView(view, R.id.tv_zongliang, "field 'tv_zongliang'");
    view = finder.findRequiredView(source, R.id.tv_bili, "field 'tv_bili'");
    target.tv_bili = (TextView) finder.castView(view, R.id.tv_bili, "field 'tv_bili'");
    view = finder.findRequiredView(source, R.id.tv_pipiedu, "field 'tv_pipiedu'");
    target.tv_pipiedu = (TextView) finder.castView(view, R.id.tv_pipiedu, "field 'tv_pipiedu'");
    view = finder.findRequiredView(source, R.id.tv_pianlidu, "field 'tv_pianlidu'");
    target.tv_pianlidu = (TextView) finder.castView(view, R.id.tv_pianlidu, "field 'tv_pianlidu'");
    view = finder.findRequiredView(source, R.id.tv_tuijian, "field 'tv_tuijian'");
    target.tv_tuijian = (TextView) finder.castView(view, R.id.tv_tuijian, "field 'tv_tuijian'");
    view = finder.findRequiredView(source, R.id.tv_tuijianpeifang, "field 'tv_tuijianpeifang'");
    target.tv_tuijianpeifang = (TextView) finder.castView(view, R.id.tv_tuijianpeifang, "field 'tv_tuijianpeifang'");
    view = finder.findRequiredView(source, R.id.ll_pianyidu, "field 'll_pianyidu'");
    // ll_pianyidu is declared as a plain View on the activity, so no castView step is needed.
    target.ll_pianyidu = view;
    view = finder.findRequiredView(source, R.id.rl_view, "field 'rl_view' and method 'click_sv_tuijianpeifang'");
    target.rl_view = view;
    // The view is kept in the unbinder as well as on the target, so its listener can still be
    // removed after unbind has nulled target.rl_view.
    unbinder.view2131559251 = view;
    // DebouncingOnClickListener drops a tap that follows another too quickly, so a burst of taps
    // calls the activity handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_sv_tuijianpeifang();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_project, "field 'll_project'");
    target.ll_project = view;
    // tv_down is bound only for its click, and the activity has no field for it, so the unbinder's
    // reference is the only handle for clearing its listener.
    view = finder.findRequiredView(source, R.id.tv_down, "method 'click_tv_down'");
    unbinder.view2131559623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_down();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zhuyi, "method 'click_tv_zhuyi'");
    unbinder.view2131559619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_zhuyi();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_fangan, "method 'click_tv_fangan'");
    unbinder.view2131559620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_fangan();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yichang, "method 'click_tv_yichang'");
    unbinder.view2131559621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_yichang();
      }
    });
    return unbinder;
  }



  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views until unbind; each numbered field pairs with one
   * setOnClickListener call in bind.
   */
  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.aifertilization.SuggestFertilizationActivity> implements Unbinder {
    private T target;

    View view2131559251;

    View view2131559619;

    View view2131559620;

    View view2131559621;

    View view2131559623;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after the first call, a second unbind() throws instead of
      // touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field on the target and detaches all five click listeners; a subclass can
     * override this to clear more.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.msv_listview = null;
      target.lv_project = null;
      target.tv_zongliang = null;
      target.tv_bili = null;
      target.tv_pipiedu = null;
      target.tv_pianlidu = null;
      target.tv_tuijian = null;
      target.tv_tuijianpeifang = null;
      target.ll_pianyidu = null;
      view2131559251.setOnClickListener(null);
      target.rl_view = null;
      target.ll_project = null;
      view2131559623.setOnClickListener(null);
      view2131559619.setOnClickListener(null);
      view2131559620.setOnClickListener(null);
      view2131559621.setOnClickListener(null);
    }
  }
}
