/*
 * Connects SelProActivity to its layout. bind looks up each required view by id and assigns the
 * five widget fields by cast. It also wires five clickable views to the activity's click methods
 * through debouncing listeners. The clickable views are kept in the returned InnerUnbinder, so
 * that unbind can later null the widget fields and remove each listener that bind set. bind needs
 * the ids to be present in source, and the unbinder can release the bindings once; a second unbind
 * call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SelProActivity$$ViewBinder<T extends SelProActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call throws when its id is absent and names the field or method in the
   * message, so a layout missing any of these ten ids stops binding at that point rather than
   * leaving a null field.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_pro, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.lv_pro, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tv_crop'");
    target.tv_crop = (TextView) finder.castView(view, R.id.tv_crop, "field 'tv_crop'");
    view = finder.findRequiredView(source, R.id.tv_speci, "field 'tv_speci'");
    target.tv_speci = (TextView) finder.castView(view, R.id.tv_speci, "field 'tv_speci'");
    view = finder.findRequiredView(source, R.id.tv_znpx, "field 'tv_znpx'");
    target.tv_znpx = (TextView) finder.castView(view, R.id.tv_znpx, "field 'tv_znpx'");
    // Click targets are not fields of the activity, so each one is saved on the unbinder; without
    // that reference unbind could not clear its listener.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_crop, "method 'click1'");
    unbinder.cropLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_specis, "method 'click2'");
    unbinder.speciLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_znpx, "method 'click3'");
    unbinder.znpxLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click3();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick2'");
    unbinder.searchButton = view;
    // Only this handler passes the clicked view on, to match onClick2's View parameter; the other
    // four call methods that take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own InnerUnbinder; bind records the click targets
   * on whatever object this returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SelProActivity> implements Unbinder {
    private T target;

    View leftView;

    View cropLayout;

    View speciLayout;

    View znpxLayout;

    View searchButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Setting target to null after the first call marks the bindings as released, so a repeat call
     * fails the null check and throws instead of touching the views twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Does the actual release and can be overridden. It assumes bind ran to completion, because
     * every stored click view is used here without a null check.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;
      target.tv_crop = null;
      target.tv_speci = null;
      target.tv_znpx = null;

      leftView.setOnClickListener(null);
      cropLayout.setOnClickListener(null);
      speciLayout.setOnClickListener(null);
      znpxLayout.setOnClickListener(null);
      searchButton.setOnClickListener(null);
    }
  }
}
