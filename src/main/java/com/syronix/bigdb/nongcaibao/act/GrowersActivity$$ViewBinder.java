/*
 * Finds a GrowersActivity's views by id and stores the list, the search box and the add row in its
 * fields. Clicks on the add row, the back icon and the search button go to clickAdd, onClick(View)
 * and the no-argument onClick. The returned InnerUnbinder keeps the three clicked views so that
 * unbind can null the fields and detach those listeners.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GrowersActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.GrowersActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, with the quoted field name in the message, when the id is absent.
    // Each of these ids must therefore exist in the content view before bind runs.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.ll_add, "field 'll_add' and method 'clickAdd'");
    target.ll_add = (LinearLayout) finder.castView(view, R.id.ll_add, "field 'll_add'");
    // The same view fills ll_add and is kept on the unbinder, because unbind must later remove
    // this click listener.
    unbinder.llAddView = view;
    // ButterKnife's debouncing listener ignores a second tap that arrives before the first is
    // handled, so a quick double tap reaches clickAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The search button calls the no-argument onClick overload, while iv_left above passes the
        // tapped view to onClick(View).
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.GrowersActivity> implements Unbinder {
    private T target;

    View llAddView;
    View ivLeftView;
    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so a second call throws instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;
      target.ll_add = null;

      llAddView.setOnClickListener(null);
      ivLeftView.setOnClickListener(null);
      btnSearchView.setOnClickListener(null);
    }
  }
}
