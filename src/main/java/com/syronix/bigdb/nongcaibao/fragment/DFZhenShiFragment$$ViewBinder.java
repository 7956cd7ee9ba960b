/*
 * Connects DFZhenShiFragment's view fields to a layout source through Butter Knife. bind looks up
 * each required view by id, casts it to the field's type and assigns it, then returns an
 * InnerUnbinder that holds the fragment. Calling unbind on that object nulls the same five fields
 * and drops the fragment, so a second unbind throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DFZhenShiFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.DFZhenShiFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error when the id is absent from source, and the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = finder.castView(view, R.id.radio_group, "field 'radio_group'");
    view = finder.findRequiredView(source, R.id.rb_solve, "field 'solve'");
    target.solve = finder.castView(view, R.id.rb_solve, "field 'solve'");
    view = finder.findRequiredView(source, R.id.rb_unsolve, "field 'unsolve'");
    target.unsolve = finder.castView(view, R.id.rb_unsolve, "field 'unsolve'");
    view = finder.findRequiredView(source, R.id.ptr_question, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptr_question, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.search, "field 'et_search'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.DFZhenShiFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran; target is set to null after clearing, so each
      // unbinder works once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null exactly the fields bind assigns, or the fragment keeps references to views after
     * unbinding.
     */
    protected void unbind(T target) {
      target.radio_group = null;
      target.solve = null;
      target.unsolve = null;
      target.mListView = null;
      target.et_search = null;
    }
  }
}
