/*
 * Binds MyAnswerActivity's two tab labels and its back control through ButterKnife. bind finds
 * each required view in source, stores the two labels in target's fields and attaches debounced
 * click listeners that pass the clicked view to onClick1, onClick2 or onClick. The returned
 * InnerUnbinder keeps those three views so that its single allowed unbind call can remove the
 * listeners and null the fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MyAnswerActivity$$ViewBinder<T extends MyAnswerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.dingzhi, "field 'dingzhi' and method 'onClick1'");
    target.dingzhi = finder.castView(view, R.id.dingzhi, "field 'dingzhi'");
    // Stored before view is reused for the next id, because unbind needs this exact view to detach
    // its listener.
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
    // press_back is looked up only for its click handler, so it fills no activity field and unbind
    // only clears its listener.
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
    return new InnerUnbinder<T>(target);
  }
  
  protected static class InnerUnbinder<T extends MyAnswerActivity> implements Unbinder {
    private T target;
    
    View dingzhiView;
    
    View zhenshiView;
    
    View pressBackView;
    
    protected InnerUnbinder(T target) {
      this.target = target;
    }
    
    @Override
    public final void unbind() {
      // A second unbind throws, because the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
    
    protected void unbind(T target) {
      dingzhiView.setOnClickListener(null);
      target.dingzhi = null;
      zhenshiView.setOnClickListener(null);
      target.zhenshi = null;
      pressBackView.setOnClickListener(null);
    }
  }
}
