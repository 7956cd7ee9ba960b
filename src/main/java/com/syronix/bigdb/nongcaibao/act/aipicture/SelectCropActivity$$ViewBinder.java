/*
 * Binds SelectCropActivity's views to its fields and its confirm view to click_tv_confim, then
 * returns an unbinder that undoes this. bind finds each required view in source and casts it into
 * the target's field. It keeps the confirm view in the InnerUnbinder so the click listener can be
 * removed later. unbind may run only once: it nulls the four fields, detaches the listener and
 * then drops its own target reference.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressWarnings("unchecked")
public class SelectCropActivity$$ViewBinder<T extends SelectCropActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.btn_search = finder.castView(view, R.id.btn_search, "field 'btn_search'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    // The confirm view gets no field on the activity; the unbinder holds it only so unbind can
    // clear its click listener.
    view = finder.findRequiredView(source, R.id.tv_confim, "method 'click_tv_confim'");
    unbinder.tv_confim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_confim();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SelectCropActivity> implements Unbinder {
    private T target;

    View tv_confim;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.iv_left = null;
      target.btn_search = null;
      target.et_search = null;
      target.listview = null;

      tv_confim.setOnClickListener(null);
    }
  }
}
