/*
 * Binds the four view fields of PictureAndDescActivity from its layout and clears them again. bind
 * looks up each required view by id on the source, casts it to the field's type, assigns it, and
 * then returns an unbinder that holds the target. unbind nulls the same four fields once; a second
 * call throws IllegalStateException because the target reference has already been dropped.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class PictureAndDescActivity$$ViewBinder<T extends PictureAndDescActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_pic_desc, "field 'title_pic_desc'");
    target.title_pic_desc = finder.castView(view, R.id.title_pic_desc, "field 'title_pic_desc'");
    view = finder.findRequiredView(source, R.id.rg_pic_desc, "field 'rg_pic_desc'");
    target.rg_pic_desc = finder.castView(view, R.id.rg_pic_desc, "field 'rg_pic_desc'");
    view = finder.findRequiredView(source, R.id.detail_web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.detail_web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.detail_pb, "field 'detail_pb'");
    target.detail_pb = finder.castView(view, R.id.detail_pb, "field 'detail_pb'");
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can return its own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PictureAndDescActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.title_pic_desc = null;
      target.rg_pic_desc = null;
      target.mWebView = null;
      target.detail_pb = null;
    }
  }
}
