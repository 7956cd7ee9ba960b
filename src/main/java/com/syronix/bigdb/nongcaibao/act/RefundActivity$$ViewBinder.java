/*
 * Connects a RefundActivity to its layout. bind looks up the title view, the list view and the
 * search box by id, casts each to its field's type and stores it on the target. It then returns an
 * InnerUnbinder that later clears those same three fields. Each lookup is required, so a layout
 * missing any of these ids fails during bind rather than leaving a null field.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import com.syronix.bigdb.nongcaibao.R;

public class RefundActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.RefundActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (com.syronix.bigdb.nongcaibao.widget.CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (android.widget.ListView) finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = (android.widget.EditText) finder.castView(view, R.id.search, "field 'search'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.RefundActivity> implements butterknife.Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind is rejected, because target is set to null after the first call so this
      // check can catch the repeat.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      target.search = null;
    }
  }
}
