/*
 * Binds the agricultural manager screen's views by id onto its fields and wires four of them to
 * click handlers: the two name labels to onClick and onClick2, svc_task to onClick11, and rl_more
 * to onClick12. Each handler runs through a DebouncingOnClickListener, which ignores further
 * clicks on any debounced view until a re-enable posted after the first click has run on the main
 * thread. The views that carry listeners are kept on the unbinder, so unbind can detach those
 * listeners even after the target's fields are cleared.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class AgriculturalManagerActivity$$ViewBinder<T extends AgriculturalManagerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    view = finder.findRequiredView(source, R.id.ll_head_content, "field 'll_head_content'");
    target.ll_head_content = finder.castView(view, R.id.ll_head_content, "field 'll_head_content'");
    view = finder.findRequiredView(source, R.id.ll_31, "field 'll_31'");
    target.ll_31 = finder.castView(view, R.id.ll_31, "field 'll_31'");
    view = finder.findRequiredView(source, R.id.lv_task, "field 'lv_task'");
    target.lv_task = finder.castView(view, R.id.lv_task, "field 'lv_task'");
    // The view with id lv_more is stored in the field named lv_field. The description string names
    // that field, so the exception for a missing view points at it.
    view = finder.findRequiredView(source, R.id.lv_more, "field 'lv_field'");
    target.lv_field = finder.castView(view, R.id.lv_more, "field 'lv_field'");
    // The description names both the field and the method, because this view serves as both.
    view = finder.findRequiredView(source, R.id.tv_name1, "field 'tv_name1' and method 'onClick'");
    target.tv_name1 = finder.castView(view, R.id.tv_name1, "field 'tv_name1'");
    // Kept here so unbind can still remove the listener after target.tv_name1 is set to null.
    unbinder.tvName1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'tv_name2' and method 'onClick2'");
    target.tv_name2 = finder.castView(view, R.id.tv_name2, "field 'tv_name2'");
    unbinder.tvName2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.svc_task, "field 'svc_task' and method 'onClick11'");
    target.svc_task = finder.castView(view, R.id.svc_task, "field 'svc_task'");
    unbinder.svcTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick11();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_nothing, "field 'll_nothing'");
    target.ll_nothing = finder.castView(view, R.id.ll_nothing, "field 'll_nothing'");
    // rl_more gets no field, only the click handler, so the unbinder's rlMoreView is the only
    // reference kept to it.
    view = finder.findRequiredView(source, R.id.rl_more, "method 'onClick12'");
    unbinder.rlMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick12();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AgriculturalManagerActivity> implements Unbinder {
    /**
     * These four views are set during bind before it returns, so they are non-null whenever unbind
     * can be called.
     */
    View tvName1View;

    View tvName2View;

    View svcTaskView;

    View rlMoreView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field, and also removes the listeners from the four clickable views.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.ll_head = null;
      target.ll_head_content = null;
      target.ll_31 = null;
      target.lv_task = null;
      target.lv_field = null;
      // The listener captures target, so removing it stops the view from holding a handler that
      // calls back into the activity.
      tvName1View.setOnClickListener(null);
      target.tv_name1 = null;
      tvName2View.setOnClickListener(null);
      target.tv_name2 = null;
      target.tv_count = null;
      svcTaskView.setOnClickListener(null);
      target.svc_task = null;
      target.ll_nothing = null;
      rlMoreView.setOnClickListener(null);
    }
  }
}
