/*
 * Connects GatewayManagerActivity to its layout. bind stores the no-device panel and the
 * expandable list in the activity's fields. It routes clicks on iv_left to exit and clicks on
 * iv_add to add, each wrapped so that repeated rapid taps run the handler once. The returned
 * InnerUnbinder keeps both clickable views so that unbind can detach their listeners and clear the
 * fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class GatewayManagerActivity$$ViewBinder<T extends GatewayManagerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing, and the quoted text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.ll_no_device, "field 'll_no_device'");
    target.ll_no_device = finder.castView(view, R.id.ll_no_device, "field 'll_no_device'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.iv_left, "method 'exit'");
    // The view is saved on the unbinder because unbind must detach this listener later.
    unbinder.ivLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.exit();
      }
    });
    // The same pattern as iv_left: the view is found, saved for unbinding, and given a click
    // handler that calls add.
    view = finder.findRequiredView(source, R.id.iv_add, "method 'add'");
    unbinder.ivAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.add();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GatewayManagerActivity> implements Unbinder {
    private T target;

    View ivLeft;
    View ivAdd;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind fails because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ll_no_device = null;
      target.mListView = null;

      // Both listeners are removed, so neither view keeps the activity reachable after unbinding.
      ivLeft.setOnClickListener(null);
      ivAdd.setOnClickListener(null);
    }
  }
}
