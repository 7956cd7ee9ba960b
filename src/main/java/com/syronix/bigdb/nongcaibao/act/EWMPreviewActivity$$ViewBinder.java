/*
 * Binds the preview screen's views into EWMPreviewActivity's fields and routes taps on the
 * continue and create buttons to its ClickBtn, then undoes both on unbind. bind finds each view by
 * id in the source, casts it into the matching target field, and for each clickable view also
 * keeps the view in the unbinder so its listener can be removed later. The returned unbinder holds
 * the target until unbind runs once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class EWMPreviewActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.EWMPreviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.webView_preview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView_preview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bt_continue, "field 'bt_continue' and method 'ClickBtn'");
    target.bt_continue = finder.castView(view, R.id.bt_continue, "field 'bt_continue'");
    unbinder.view2131558913 = view;
    // Both buttons call the same ClickBtn; the activity tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_create, "field 'bt_create' and method 'ClickBtn'");
    target.bt_create = finder.castView(view, R.id.bt_create, "field 'bt_create'");
    unbinder.view2131558914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    // ll_bottom is declared as a plain View on the activity, so no cast is needed.
    target.ll_bottom = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.EWMPreviewActivity> implements Unbinder {
    private T target;

    View view2131558913;

    View view2131558914;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // touching already cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.webView = null;

      // Listeners are removed through the views kept by the unbinder, because the target's button
      // fields are being set to null alongside.
      view2131558913.setOnClickListener(null);
      target.bt_continue = null;

      view2131558914.setOnClickListener(null);
      target.bt_create = null;
      target.ll_bottom = null;

    }
  }
}
