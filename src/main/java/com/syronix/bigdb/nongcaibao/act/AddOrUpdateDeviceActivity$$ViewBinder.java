/*
 * Binds target.click to taps on tv_commit through a DebouncingOnClickListener and returns an
 * InnerUnbinder that removes the listener again; that unbinder works only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class AddOrUpdateDeviceActivity$$ViewBinder<T extends AddOrUpdateDeviceActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when tv_commit is missing, and the string names this binding in that
    // failure.
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'click'");
    unbinder.tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AddOrUpdateDeviceActivity> implements Unbinder {
    private T target;

    View tvCommitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Runs once: target is nulled after unbinding, so a second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      tvCommitView.setOnClickListener(null);
    }
  }
}
