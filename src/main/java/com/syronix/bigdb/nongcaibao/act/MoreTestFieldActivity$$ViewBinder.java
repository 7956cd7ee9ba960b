/*
 * Binds seven views from a search-and-filter screen's layout into the activity's fields and hooks
 * two click handlers to it. The clicked views are kept in the unbinder so that unbind can later
 * clear both the fields and the listeners.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MoreTestFieldActivity$$ViewBinder<T extends MoreTestFieldActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.tv_show, "field 'tv_show'");
    target.tv_show = finder.castView(view, R.id.tv_show, "field 'tv_show'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = finder.castView(view, R.id.radio_group, "field 'radio_group'");
    view = finder.findRequiredView(source, R.id.rb_all, "field 'rb_all'");
    target.rb_all = finder.castView(view, R.id.rb_all, "field 'rb_all'");
    view = finder.findRequiredView(source, R.id.rb_attion, "field 'rb_attion'");
    target.rb_attion = finder.castView(view, R.id.rb_attion, "field 'rb_attion'");
    // The field btn_warm is filled from the view with id rb_warm; field names and ids need not
    // match.
    view = finder.findRequiredView(source, R.id.rb_warm, "field 'btn_warm'");
    target.btn_warm = finder.castView(view, R.id.rb_warm, "field 'btn_warm'");
    // The view is kept in the unbinder because unbind must remove its listener; the clicked view
    // is forwarded to onClick.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.ivLeftView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run the reset it
    // posts after a click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick8'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClick8 takes no arguments, so the clicked view is not passed on.
        target.onClick8();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MoreTestFieldActivity> implements Unbinder {
    private T target;

    View ivLeftView;

    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed as well as fields nulled, so the views no longer call into the
     * activity; ivLeftView and btnSearchView are set in bind, which must have run first.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;
      target.tv_show = null;
      target.radio_group = null;
      target.rb_all = null;
      target.rb_attion = null;
      target.btn_warm = null;

      ivLeftView.setOnClickListener(null);
      btnSearchView.setOnClickListener(null);
    }
  }
}
