/*
 * Binds ShowQuestionActivity's three fields to views by id and routes taps on tv_save to its
 * click2 method. It returns an unbinder that undoes both. The unbinder keeps the tv_save view
 * itself so it can remove that listener later, since no field of the activity holds that view.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ShowQuestionActivity$$ViewBinder<T extends ShowQuestionActivity> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_show_question, "field 'lv_show_question'");
    target.lv_show_question = finder.castView(view, R.id.lv_show_question, "field 'lv_show_question'");
    // The message names click2, so a missing tv_save fails with a method-binding message rather
    // than a field one.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'click2'");
    unbinder.tvSave = view;
    // DebouncingOnClickListener drops repeated taps that arrive together, so one press calls
    // click2 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click2();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ShowQuestionActivity> implements Unbinder {
    private T target;

    View tvSave;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.et_content = null;
      target.ctv = null;
      target.lv_show_question = null;

      // Removing the listener stops a later tap from reaching click2 on an unbound activity;
      // tvSave itself is not set to null.
      tvSave.setOnClickListener(null);
    }
  }
}
