/*
 * Binds a YearPlanActivity's views and click handlers. bind looks up each required view in the
 * source by id and casts it into the matching field on the target. It attaches debouncing click
 * listeners to four views, which forward to the target's onClick, click_btn_select or onClick8.
 * The returned InnerUnbinder keeps those four clicked views so unbind can later null the target's
 * fields and remove the listeners. It works once: a second unbind call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class YearPlanActivity$$ViewBinder<T extends YearPlanActivity>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, final T target, Object source)
  {
    // The unbinder is created first so each clickable view can be stored in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The description string is passed with each lookup and cast so a failure can name the field
    // or method it was for.
    View view = (View)finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = ((PullToRefreshListView)finder.castView(view, R.id.listview, "field 'mListView'"));
    view = (View)finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = ((EditText)finder.castView(view, R.id.et_search, "field 'et_search'"));
    view = (View)finder.findRequiredView(source, R.id.tv_show, "field 'tv_show'");
    target.tv_show = ((TextView)finder.castView(view, R.id.tv_show, "field 'tv_show'"));
    view = (View)finder.findRequiredView(source, R.id.tv_count_number, "field 'tv_count_number'");
    target.tv_count_number = ((TextView)finder.castView(view, R.id.tv_count_number, "field 'tv_count_number'"));
    view = (View)finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = ((RadioGroup)finder.castView(view, R.id.radio_group, "field 'radio_group'"));
    view = (View)finder.findRequiredView(source, R.id.rb_all, "field 'rb_all'");
    target.rb_all = ((RadioButton)finder.castView(view, R.id.rb_all, "field 'rb_all'"));
    view = (View)finder.findRequiredView(source, R.id.rb_attion, "field 'rb_attion'");
    target.rb_attion = ((RadioButton)finder.castView(view, R.id.rb_attion, "field 'rb_attion'"));
    // Both back icons forward to the same target.onClick, which receives the clicked view.
    view = (View)finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.ivLeftView = view;
    // DebouncingOnClickListener routes clicks to doClick and drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.iv_left1, "method 'onClick'");
    unbinder.ivLeft1View = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    // click_btn_select and onClick8 take no arguments, so the clicked view is not passed on.
    view = (View)finder.findRequiredView(source, R.id.btn_select, "method 'click_btn_select'");
    unbinder.btnSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.click_btn_select();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.btn_search, "method 'onClick8'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onClick8();
      }
    });
    return unbinder;
  }

  protected YearPlanActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target)
  {
    return new YearPlanActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends YearPlanActivity>
    implements Unbinder
  {
    /**
     * These are set during bind and read only in unbind, to clear the listeners.
     */
    View btnSearchView;
    View btnSelectView;
    View ivLeft1View;
    View ivLeftView;
    private T target;

    protected InnerUnbinder(T target)
    {
      this.target = target;
    }

    public final void unbind()
    {
      // A null target marks the bindings as already cleared, so a repeated unbind fails rather
      // than touching the views again.
      if (this.target == null)
        throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Clears all seven bound fields on the target and detaches the four click listeners, so the
     * views no longer call back into the activity.
     */
    protected void unbind(T target)
    {
      target.mListView = null;
      target.et_search = null;
      target.tv_show = null;
      target.tv_count_number = null;
      target.radio_group = null;
      target.rb_all = null;
      target.rb_attion = null;
      this.ivLeftView.setOnClickListener(null);
      this.ivLeft1View.setOnClickListener(null);
      this.btnSelectView.setOnClickListener(null);
      this.btnSearchView.setOnClickListener(null);
    }
  }
}
