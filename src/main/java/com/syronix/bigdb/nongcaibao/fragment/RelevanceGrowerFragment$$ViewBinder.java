/*
 * Connects the fragment's search box and pull-to-refresh list to their layout views, and routes
 * taps on the search button to the fragment's search method through a debouncing listener. The
 * returned unbinder keeps the button view so it can remove that listener later, and it clears the
 * fragment's two view fields.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressWarnings({"unchecked", "SimplifiableIfStatement"})
public class RelevanceGrowerFragment$$ViewBinder<T extends RelevanceGrowerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Required lookups throw when the id is missing from the layout, so binding fails unless all
    // three ids are present.
    view = (View) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search, "field 'et_search'");
    view = (View) finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.ptl, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.btn_search, "method 'search'");
    // Stored on the unbinder because the fragment has no field for the button, and unbind needs it
    // to detach the click listener.
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RelevanceGrowerFragment> implements Unbinder {
    private T target;

    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is nulled after the first call, so a second unbind throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.et_search = null;
      target.mListView = null;

      btnSearchView.setOnClickListener(null);
    }
  }
}
