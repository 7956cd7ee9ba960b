/*
 * Binds a CropActivity to its layout. bind looks up the list and title views by id, stores them in
 * the activity's speciesList and ctv fields, and attaches a debounced click to the save button
 * that calls click_save. The returned InnerUnbinder keeps the button so that unbind can later null
 * those fields and remove the listener.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class CropActivity$$ViewBinder<T extends CropActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'speciesList'");
    target.speciesList = finder.castView(view, R.id.lv, "field 'speciesList'");
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    // The save button is not stored on the activity, only on the unbinder, because unbind needs it
    // to clear the click listener.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'click_save'");
    unbinder.view2131558844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_save();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CropActivity> implements Unbinder {
    private T target;

    View view2131558844;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind makes any second call throw instead of touching a
      // released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.speciesList = null;
      target.ctv = null;
      view2131558844.setOnClickListener(null);
    }
  }
}
