/*
 * Binds AiProjectActivity's views by id to its fields, casting each view to the field's type, and
 * wires the two feedback views to their click methods. findRequiredView takes a description of the
 * field (and method), used when the id is not found. InnerUnbinder keeps the two clickable views
 * so unbind can remove their listeners and then null every bound field. unbind may be called only
 * once per bind.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.ExpandableTextView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;

public class AiProjectActivity$$ViewBinder<T extends AiProjectActivity> implements ViewBinder<T> {
  /**
   * Every view is looked up in the same source object in a fixed order, and the matching target
   * field is assigned right away.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.extv_introduce, "field 'extv_introduce'");
    target.extv_introduce = finder.castView(view, R.id.extv_introduce, "field 'extv_introduce'");
    view = finder.findRequiredView(source, R.id.extv_fangan, "field 'extv_fangan'");
    target.extv_fangan = finder.castView(view, R.id.extv_fangan, "field 'extv_fangan'");
    view = finder.findRequiredView(source, R.id.tv_growing, "field 'tv_growing'");
    target.tv_growing = finder.castView(view, R.id.tv_growing, "field 'tv_growing'");
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'tv_warn'");
    target.tv_warn = finder.castView(view, R.id.tv_warn, "field 'tv_warn'");
    view = finder.findRequiredView(source, R.id.tv_same, "field 'tv_same'");
    target.tv_same = finder.castView(view, R.id.tv_same, "field 'tv_same'");
    view = finder.findRequiredView(source, R.id.tv_same_true, "field 'tv_same_true' and method 'click_tv_same_true'");
    target.tv_same_true = finder.castView(view, R.id.tv_same_true, "field 'tv_same_true'");
    // Kept on the unbinder so its listener can still be removed after the target's field has been
    // cleared.
    unbinder.sameTrueView = view;
    // ButterKnife's debouncing listener lets one click through and drops repeat clicks arriving at
    // once, so a quick double tap calls click_tv_same_true only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_tv_same_true();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_same_false, "field 'tv_same_false' and method 'click_tv_same_false'");
    target.tv_same_false = finder.castView(view, R.id.tv_same_false, "field 'tv_same_false'");
    unbinder.sameFalseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_tv_same_false();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_my, "field 'iv_my'");
    target.iv_my = finder.castView(view, R.id.iv_my, "field 'iv_my'");
    view = finder.findRequiredView(source, R.id.gv_pic, "field 'gv_pic'");
    target.gv_pic = finder.castView(view, R.id.gv_pic, "field 'gv_pic'");
    view = finder.findRequiredView(source, R.id.rv_view, "field 'rv_view'");
    // Bound as a plain View with no cast, matching the field's declared type.
    target.rv_view = view;
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can supply its own unbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AiProjectActivity> implements Unbinder {
    private T target;

    View sameTrueView;

    View sameFalseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after the first call makes a second call throw IllegalStateException instead
     * of unbinding again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The two click listeners are detached before their fields are nulled; the unbinder keeps its
     * own references to those views.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.extv_introduce = null;
      target.extv_fangan = null;
      target.tv_growing = null;
      target.tv_warn = null;
      target.tv_same = null;
      sameTrueView.setOnClickListener(null);
      target.tv_same_true = null;
      sameFalseView.setOnClickListener(null);
      target.tv_same_false = null;
      target.iv_my = null;
      target.gv_pic = null;
      target.rv_view = null;
    }
  }
}
