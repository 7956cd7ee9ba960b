/*
 * Looks up the fragment's crop list, load-more label and header container in the given source by
 * resource id, stores them into the target's fields, and forwards debounced load-more clicks to
 * target.onClick(). The returned unbinder must be called once to null those fields and detach the
 * click listener.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class ChooseCropFragment$$ViewBinder<T extends ChooseCropFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception when the id is absent, so the layout must contain
    // all three views.
    view = finder.findRequiredView(source, R.id.lv_mycrop, "field 'lv_mycrop'");
    target.lv_mycrop = finder.castView(view, R.id.lv_mycrop, "field 'lv_mycrop'");
    view = finder.findRequiredView(source, R.id.load_more, "field 'load_more' and method 'onClick'");
    target.load_more = finder.castView(view, R.id.load_more, "field 'load_more'");
    // The raw view is kept so unbind can still remove its listener after the target's field has
    // been cleared.
    unbinder.loadMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_head_content, "field 'll_head_content'");
    target.ll_head_content = finder.castView(view, R.id.ll_head_content, "field 'll_head_content'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChooseCropFragment> implements Unbinder {
    private T target;

    View loadMoreView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind()  {
      // A second unbind call throws, since the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lv_mycrop = null;
      loadMoreView.setOnClickListener(null);
      target.load_more = null;
      target.ll_head_content = null;
    }
  }
}
