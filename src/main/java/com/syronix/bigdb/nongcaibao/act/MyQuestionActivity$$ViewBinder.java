/*
 * Binds the two tab TextViews of MyQuestionActivity as fields that also send taps to onClick1 and
 * onClick2, and routes the back view to onClick. The unbinder keeps all three views so it can
 * remove their listeners even after the tab fields are nulled.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MyQuestionActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MyQuestionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One lookup serves both the field and the click handler, so the same view is stored on the
    // activity and on the unbinder.
    view = finder.findRequiredView(source, R.id.dingzhi, "field 'dingzhi' and method 'onClick1'");
    target.dingzhi = finder.castView(view, R.id.dingzhi, "field 'dingzhi'");
    unbinder.dingzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zhenshi, "field 'zhenshi' and method 'onClick2'");
    target.zhenshi = finder.castView(view, R.id.zhenshi, "field 'zhenshi'");
    unbinder.zhenshiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // press_back has no field on the activity; only the unbinder holds it.
    view = finder.findRequiredView(source, R.id.press_back, "method 'onClick'");
    unbinder.pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MyQuestionActivity> implements Unbinder {
    private T target;

    View dingzhiView;

    View zhenshiView;

    View pressBackView;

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
     * Listeners are removed through the unbinder's own references, so this does not depend on the
     * activity's field values.
     */
    protected void unbind(T target) {
      dingzhiView.setOnClickListener(null);
      target.dingzhi = null;
      zhenshiView.setOnClickListener(null);
      target.zhenshi = null;
      pressBackView.setOnClickListener(null);
    }
  }
}
