/*
 * Looks up the title view and the plan list in the given source by their ids and stores them in a
 * QueryPlanActivity's fields. It returns an unbinder that later sets those same two fields back to
 * null. bind must run before the activity uses either field.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class QueryPlanActivity$$ViewBinder<T extends QueryPlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent and puts the quoted field name in its message;
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.view_title_queryplan, "field 'view_title'");
    target.view_title = finder.castView(view, R.id.view_title_queryplan, "field 'view_title'");
    view = finder.findRequiredView(source, R.id.lv_plans, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_plans, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends QueryPlanActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works only once: target is set to null after the first call, so a second call
      // throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.view_title = null;
      target.mListView = null;
    }
  }
}
