/*
 * Connects AddGrowerActivity's title view, radio group, three radio buttons and commit button to
 * the views in source, and returns an unbinder that tears this down. bt_commit is both stored as a
 * field and given a DebouncingOnClickListener that calls commit. The same view is kept on the
 * unbinder as commitView, so unbind can drop the listener and null the fields. The unbinder holds
 * the target until its first unbind and rejects a second call.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class AddGrowerActivity$$ViewBinder<T extends AddGrowerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.rg_all, "field 'rg_all'");
    target.rg_all = finder.castView(view, R.id.rg_all, "field 'rg_all'");
    view = finder.findRequiredView(source, R.id.rb_register, "field 'rb_register'");
    target.rb_register = finder.castView(view, R.id.rb_register, "field 'rb_register'");
    view = finder.findRequiredView(source, R.id.rb_relevance, "field 'rb_relevance'");
    target.rb_relevance = finder.castView(view, R.id.rb_relevance, "field 'rb_relevance'");
    view = finder.findRequiredView(source, R.id.rb_near, "field 'rb_near'");
    target.rb_near = finder.castView(view, R.id.rb_near, "field 'rb_near'");
    // One lookup serves both the field and the click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'bt_commit' and method 'commit'");
    target.bt_commit = finder.castView(view, R.id.bt_commit, "field 'bt_commit'");
    unbinder.commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AddGrowerActivity> implements Unbinder {
    private T target;

    View commitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.rg_all = null;
      target.rb_register = null;
      target.rb_relevance = null;
      target.rb_near = null;

      // The listener is removed through the unbinder's own reference, which stays valid even
      // though bt_commit is nulled just after.
      commitView.setOnClickListener(null);

      target.bt_commit = null;
    }
  }
}
