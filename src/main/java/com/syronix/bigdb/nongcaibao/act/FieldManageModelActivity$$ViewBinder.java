/*
 * Connects FieldManageModelActivity to its layout with ButterKnife. bind finds each view by id and
 * stores it in the matching activity field, and puts a debouncing click listener on the views tied
 * to handler methods. It records each of those clickable views on the InnerUnbinder it returns. A
 * single later unbind call removes the listeners and nulls the fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class FieldManageModelActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManageModelActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder exists before any view lookup so that clickable views can be recorded as they
    // are bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent, citing the quoted description. castView does
    // the same on a type mismatch, so one wrong layout entry aborts binding midway.
    view = finder.findRequiredView(source, R.id.hsv, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hsv, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = finder.castView(view, R.id.ll_tab, "field 'll_tab'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'click4'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    // Keeping the view here lets unbind clear its listener independently of the activity's iv_add
    // field.
    unbinder.ivAddView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is
    // re-enabled, so click4 fires once per quick double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click4();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.ll_no_crop, "field 'll_no_crop'");
    target.ll_no_crop = finder.castView(view, R.id.ll_no_crop, "field 'll_no_crop'");
    // Id rl_field_manage is cast into field rootView. Both must be changed together if renamed.
    view = finder.findRequiredView(source, R.id.rl_field_manage, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rl_field_manage, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.rl_diary, "field 'rl_diary' and method 'click8'");
    target.rl_diary = finder.castView(view, R.id.rl_diary, "field 'rl_diary'");
    unbinder.rlDiaryView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click8();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_field_record, "field 'rl_field_record' and method 'recordClick'");
    target.rl_field_record = finder.castView(view, R.id.rl_field_record, "field 'rl_field_record'");
    unbinder.rlFieldRecordView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.recordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    view = finder.findRequiredView(source, R.id.hsv_head, "field 'hsv_head'");
    target.hsv_head = finder.castView(view, R.id.hsv_head, "field 'hsv_head'");
    view = finder.findRequiredView(source, R.id.ll_head_content, "field 'll_head_content'");
    target.ll_head_content = finder.castView(view, R.id.ll_head_content, "field 'll_head_content'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    view = finder.findRequiredView(source, R.id.rl_input, "field 'rl_input'");
    target.rl_input = finder.castView(view, R.id.rl_input, "field 'rl_input'");
    view = finder.findRequiredView(source, R.id.btn_input, "field 'btn_input' and method 'click6'");
    target.btn_input = finder.castView(view, R.id.btn_input, "field 'btn_input'");
    unbinder.btnInputView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click6();
        }
      });
    // tv_field_record is bound as a field only, with no listener, so the unbinder does not track
    // it.
    view = finder.findRequiredView(source, R.id.tv_field_record, "field 'tv_field_record'");
    target.tv_field_record = finder.castView(view, R.id.tv_field_record, "field 'tv_field_record'");
    view = finder.findRequiredView(source, R.id.ll_not_crop, "field 'll_not_crop'");
    target.ll_not_crop = finder.castView(view, R.id.ll_not_crop, "field 'll_not_crop'");
    view = finder.findRequiredView(source, R.id.gv_crop, "field 'gv_crop'");
    target.gv_crop = finder.castView(view, R.id.gv_crop, "field 'gv_crop'");
    // rl_add and ll_add have no activity field. The unbinder reference is the sole handle for
    // removing their listeners.
    view = finder.findRequiredView(source, R.id.rl_add, "method 'add_crop'");
    unbinder.rlAddView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.add_crop();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_add, "method 'add_crop_'");
    unbinder.llAddView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.add_crop_();
        }
      });
    return unbinder;
  }

  /**
   * Overridable creation hook for the unbinder that bind fills and returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Stores the target plus the six views carrying listeners, package-visible so bind can assign
   * them.
   */
  protected static class InnerUnbinder<T extends FieldManageModelActivity> implements Unbinder {
    private T target;

    View ivAddView;

    View btnInputView;

    View rlDiaryView;

    View rlFieldRecordView;

    View rlAddView;

    View llAddView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Since target becomes null after the first call, unbind works only once and throws
      // IllegalStateException on a repeat.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The hook runs before target is nulled, so it still sees the activity.
      unbind(target);
      target = null;
    }

    /**
     * Each listener is cleared before or alongside its field. rl_add and ll_add have only their
     * listeners removed, because the activity keeps no field for them.
     */
    protected void unbind(T target) {
      target.horizontalScrollView = null;
      target.ll_tab = null;
      ivAddView.setOnClickListener(null);
      target.iv_add = null;
      target.ll_content = null;
      target.ll_no_crop = null;
      target.rootView = null;
      target.scrollview = null;
      rlDiaryView.setOnClickListener(null);
      target.rl_diary = null;
      rlFieldRecordView.setOnClickListener(null);
      target.rl_field_record = null;
      target.ll_head = null;
      target.hsv_head = null;
      target.ll_head_content = null;
      target.ctv = null;
      target.et_input = null;
      target.rl_input = null;
      btnInputView.setOnClickListener(null);
      target.btn_input = null;
      target.tv_field_record = null;
      target.ll_not_crop = null;
      target.gv_crop = null;
      rlAddView.setOnClickListener(null);
      llAddView.setOnClickListener(null);
    }
  }
}
