/*
 * Wires ProClinicActivity's layout views into its fields and routes taps to its handler methods,
 * then returns an unbinder that reverses both. bind looks up each view in the source through the
 * Finder. Field views are cast and stored on the target. Clickable views get a
 * DebouncingOnClickListener that calls the matching target method, and the view is also kept in
 * the InnerUnbinder. unbind may run only once after bind: it nulls the target's fields and removes
 * the recorded listeners, and a second call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class ProClinicActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.ProClinicActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be stored in it as it is bound; its
    // unbind later dereferences every one of those stored views, so all of them must have been set
    // here.
    ProClinicActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the source, and the quoted text names the
    // binding in that error, so a layout lacking any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.ll_unsolved_question, "field 'll_unsolved_question'");
    target.ll_unsolved_question = finder.castView(view, R.id.ll_unsolved_question, "field 'll_unsolved_question'");
    view = finder.findRequiredView(source, R.id.ll_hot_question, "field 'll_hot_question'");
    target.ll_hot_question = finder.castView(view, R.id.ll_hot_question, "field 'll_hot_question'");
    view = finder.findRequiredView(source, R.id.lv_unsolve, "field 'lv_unsolve'");
    target.lv_unsolve = finder.castView(view, R.id.lv_unsolve, "field 'lv_unsolve'");
    view = finder.findRequiredView(source, R.id.lv_hot, "field 'lv_hot'");
    target.lv_hot = finder.castView(view, R.id.lv_hot, "field 'lv_hot'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.ll_urgent_pro, "field 'll_urgent_pro'");
    target.ll_urgent_pro = finder.castView(view, R.id.ll_urgent_pro, "field 'll_urgent_pro'");
    // ll_unsolved_more is both a target field and a click source, so it is assigned to the target
    // and also kept in the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.ll_unsolved_more, "field 'll_unsolved_more' and method 'click_unsolved_more'");
    target.ll_unsolved_more = finder.castView(view, R.id.ll_unsolved_more, "field 'll_unsolved_more'");
    unbinder.llUnsolvedMore = view;
    // A debouncing listener drops further clicks until a posted reset runs on the main thread, so
    // a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_unsolved_more();
      }
    });
    view = finder.findRequiredView(source, R.id.vp_pro, "field 'vp_pro'");
    target.vp_pro = finder.castView(view, R.id.vp_pro, "field 'vp_pro'");
    // From here on the views are bound only for clicks: nothing is assigned on the target, and the
    // unbinder's reference is the only one kept.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click'");
    unbinder.ivLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_message, "method 'click_msg'");
    unbinder.tvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_msg();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_zhuanjiashi, "method 'click_zhuanjia'");
    unbinder.llZhuanjiashi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_zhuanjia();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_jizhenshi, "method 'click_jizhenshi'");
    unbinder.llJizhenshi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_jizhenshi();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zixun, "method 'click_tv_zixun'");
    unbinder.tvZixun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_zixun();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_left, "method 'click_left'");
    unbinder.llLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_left();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_right, "method 'click_right'");
    unbinder.llRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_right();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_more, "method 'click_more_hotquestion'");
    unbinder.rlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_more_hotquestion();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass can supply its own InnerUnbinder; bind relies on the returned
   * object having the view fields it fills in.
   */
  protected ProClinicActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ProClinicActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target and every view that received a click listener, so that unbind can clear
   * both without looking views up again.
   */
  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.ProClinicActivity> implements Unbinder {
    private T target;

    View llUnsolvedMore;

    View ivLeft;

    View tvMessage;

    View llZhuanjiashi;

    View llJizhenshi;

    View tvZixun;

    View llLeft;

    View llRight;

    View rlMore;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a repeated call is rejected here instead
      // of failing on a null target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Field views are nulled on the target, while listeners are removed through the views stored
     * during bind; click-only views such as ivLeft have no target field, so only their listener is
     * cleared.
     */
    protected void unbind(T target) {
      target.ll_unsolved_question = null;
      target.ll_hot_question = null;
      target.lv_unsolve = null;
      target.lv_hot = null;
      target.et_search = null;
      target.ll_urgent_pro = null;
      llUnsolvedMore.setOnClickListener(null);
      target.ll_unsolved_more = null;
      target.vp_pro = null;
      ivLeft.setOnClickListener(null);
      tvMessage.setOnClickListener(null);
      llZhuanjiashi.setOnClickListener(null);
      llJizhenshi.setOnClickListener(null);
      tvZixun.setOnClickListener(null);
      llLeft.setOnClickListener(null);
      llRight.setOnClickListener(null);
      rlMore.setOnClickListener(null);
    }
  }
}
