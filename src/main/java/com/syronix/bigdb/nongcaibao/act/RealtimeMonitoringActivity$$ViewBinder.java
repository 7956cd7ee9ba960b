/*
 * Binds the expandable device layout and the title view of a RealtimeMonitoringActivity from the
 * source by id. It returns an unbinder that clears both fields again.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.ExpandLayout;

public class RealtimeMonitoringActivity$$ViewBinder<T extends RealtimeMonitoringActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.expand_layout, "field 'expandLayout'");
    target.expandLayout = finder.castView(view, R.id.expand_layout, "field 'expandLayout'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder subtype whose unbind(T) also clears
   * fields of their own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RealtimeMonitoringActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing happens once: target is nulled after the fields are reset, so a repeat call fails
      // here instead of touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.expandLayout = null;
      target.ctv = null;
    }
  }
}
