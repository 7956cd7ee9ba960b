/*
 * Binds FieldManageLoginActivity's fields to the views in its layout and routes taps on selected
 * views to the activity's click methods, using ButterKnife. bind looks up each view by resource
 * id, casts it into the matching activity field, and attaches a debouncing click listener where a
 * method is tied to the view. Each view that gets a listener is also recorded on an InnerUnbinder,
 * which bind returns. Calling unbind on that object detaches those listeners and nulls the
 * activity fields. It can run only once, and only after bind has finished.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

/**
 * Handles one activity type T. Bind and unbind must be paired per activity instance, because the
 * unbinder keeps both the activity and the clickable views.
 */
public class FieldManageLoginActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManageLoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so that each view with a listener can be stored on
    // it as binding proceeds. createUnbinder is protected, so a subclass can supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is not found under source, and the quoted description is
    // what appears in that error. castView reports a view of the wrong type the same way. A
    // failure partway leaves the earlier fields assigned and no unbinder returned.
    view = finder.findRequiredView(source, R.id.hsv, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hsv, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = finder.castView(view, R.id.ll_tab, "field 'll_tab'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'click4'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    // The view is kept on the unbinder rather than read back from target.iv_add, so unbind can
    // detach the listener whatever the activity field holds by then.
    unbinder.ivAddView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous accepted click
    // has been re-enabled. A fast double tap therefore calls click4 once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click4();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.lv_more_plan, "field 'lv_more_plan'");
    target.lv_more_plan = finder.castView(view, R.id.lv_more_plan, "field 'lv_more_plan'");
    view = finder.findRequiredView(source, R.id.ll_more_plan, "field 'll_more_plan' and method 'click5'");
    target.ll_more_plan = finder.castView(view, R.id.ll_more_plan, "field 'll_more_plan'");
    unbinder.llMorePlanView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click5();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_no_crop, "field 'll_no_crop'");
    target.ll_no_crop = finder.castView(view, R.id.ll_no_crop, "field 'll_no_crop'");
    // Layout id rl_field_manage fills the field rootView. The names differ, so renaming either
    // side means editing both arguments here.
    view = finder.findRequiredView(source, R.id.rl_field_manage, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rl_field_manage, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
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
    // Id et_search_plan is cast into field et_search. This pairing is the one place linking them.
    view = finder.findRequiredView(source, R.id.et_search_plan, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search_plan, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.rl_plan, "field 'rl_plan' and method 'click7'");
    target.rl_plan = finder.castView(view, R.id.rl_plan, "field 'rl_plan'");
    unbinder.rlPlanView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click7();
        }
      });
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
    // A text view is made clickable here too: any view type can carry the listener that calls
    // countClick.
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count' and method 'countClick'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    unbinder.tvCountView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.countClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    view = finder.findRequiredView(source, R.id.hsv_head, "field 'hsv_head'");
    target.hsv_head = finder.castView(view, R.id.hsv_head, "field 'hsv_head'");
    view = finder.findRequiredView(source, R.id.ll_head_content, "field 'll_head_content'");
    target.ll_head_content = finder.castView(view, R.id.ll_head_content, "field 'll_head_content'");
    view = finder.findRequiredView(source, R.id.ll_recommand_pro, "field 'll_recommand_pro' and method 'click10'");
    target.ll_recommand_pro = finder.castView(view, R.id.ll_recommand_pro, "field 'll_recommand_pro'");
    unbinder.llRecommandProView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click10();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_service_duration, "field 'tv_service_duration'");
    target.tv_service_duration = finder.castView(view, R.id.tv_service_duration, "field 'tv_service_duration'");
    view = finder.findRequiredView(source, R.id.tv_spec_crop, "field 'tv_spec_crop'");
    target.tv_spec_crop = finder.castView(view, R.id.tv_spec_crop, "field 'tv_spec_crop'");
    view = finder.findRequiredView(source, R.id.tv_spec_skill, "field 'tv_spec_skill'");
    target.tv_spec_skill = finder.castView(view, R.id.tv_spec_skill, "field 'tv_spec_skill'");
    view = finder.findRequiredView(source, R.id.rb_star, "field 'rb_star'");
    target.rb_star = finder.castView(view, R.id.rb_star, "field 'rb_star'");
    view = finder.findRequiredView(source, R.id.lv_share, "field 'lv_share'");
    target.lv_share = finder.castView(view, R.id.lv_share, "field 'lv_share'");
    view = finder.findRequiredView(source, R.id.ll_more_share, "field 'll_more_share'");
    target.ll_more_share = finder.castView(view, R.id.ll_more_share, "field 'll_more_share'");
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
    view = finder.findRequiredView(source, R.id.ll_not_crop, "field 'll_not_crop'");
    target.ll_not_crop = finder.castView(view, R.id.ll_not_crop, "field 'll_not_crop'");
    view = finder.findRequiredView(source, R.id.gv_crop, "field 'gv_crop'");
    target.gv_crop = finder.castView(view, R.id.gv_crop, "field 'gv_crop'");
    // The remaining five views are bound only for their click methods. The activity has no field
    // for them, so the unbinder's reference is the only handle kept for later removal of the
    // listener.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // onClick receives the tapped view, whereas every other handler here takes no argument,
          // so the activity can branch on which view it got.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_pro, "method 'click11'");
    unbinder.llProView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click11();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_more_share, "method 'click1'");
    unbinder.rlMoreShareView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click1();
        }
      });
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
    // The returned unbinder is the caller's only means of releasing these bindings. Dropping it
    // leaves the listeners attached.
    return unbinder;
  }

  /**
   * Overridable factory hook: it receives the same target that bind later fills.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity and one View per attached click listener, thirteen in all. The fields
   * are package-visible so that bind, in the enclosing class, can set them directly.
   */
  protected static class InnerUnbinder<T extends FieldManageLoginActivity> implements Unbinder {
    private T target;

    View ivAddView;

    View llMorePlanView;

    View btnInputView;

    View rlPlanView;

    View rlDiaryView;

    View tvCountView;

    View llRecommandProView;

    View rlFieldRecordView;

    View ivLeftView;

    View llProView;

    View rlMoreShareView;

    View rlAddView;

    View llAddView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after the first call, a second unbind fails fast instead of
      // touching cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The hook runs before target is cleared, so an override sees the live activity.
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its matching field is nulled. The last five views have only
     * their listener cleared, since the activity holds no field for them.
     */
    protected void unbind(T target) {
      target.horizontalScrollView = null;
      target.ll_tab = null;
      ivAddView.setOnClickListener(null);
      target.iv_add = null;
      target.ll_content = null;
      target.lv_more_plan = null;
      llMorePlanView.setOnClickListener(null);
      target.ll_more_plan = null;
      target.ll_no_crop = null;
      target.rootView = null;
      target.scrollview = null;
      target.et_input = null;
      target.rl_input = null;
      btnInputView.setOnClickListener(null);
      target.btn_input = null;
      target.et_search = null;
      rlPlanView.setOnClickListener(null);
      target.rl_plan = null;
      rlDiaryView.setOnClickListener(null);
      target.rl_diary = null;
      tvCountView.setOnClickListener(null);
      target.tv_count = null;
      target.ll_head = null;
      target.hsv_head = null;
      target.ll_head_content = null;
      llRecommandProView.setOnClickListener(null);
      target.ll_recommand_pro = null;
      target.iv_icon = null;
      target.tv_name = null;
      target.tv_service_duration = null;
      target.tv_spec_crop = null;
      target.tv_spec_skill = null;
      target.rb_star = null;
      target.lv_share = null;
      target.ll_more_share = null;
      rlFieldRecordView.setOnClickListener(null);
      target.rl_field_record = null;
      target.ll_not_crop = null;
      target.gv_crop = null;
      ivLeftView.setOnClickListener(null);
      llProView.setOnClickListener(null);
      rlMoreShareView.setOnClickListener(null);
      rlAddView.setOnClickListener(null);
      llAddView.setOnClickListener(null);
    }
  }
}
