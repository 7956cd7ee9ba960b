/*
 * Wires a LeaderActivity's layout views into its fields, routes clicks on six views to its handler
 * methods, and later undoes that wiring. bind looks up each view by resource id through the Finder
 * and casts it to the field's type. For each clickable view it also stores the view on an
 * InnerUnbinder and attaches a debouncing listener that calls the matching target method. The
 * returned InnerUnbinder holds the same target those listeners call. unbind may run only once,
 * after bind, and it clears the listeners and nulls the fields.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;

public class LeaderActivity$$ViewBinder<T extends LeaderActivity>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, final T target, Object source)
  {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; createUnbinder is protected so a subclass can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails rather than returning null when the id is absent, and the description
    // string names the field and method so that failure says which binding was missing.
    View view = (View)finder.findRequiredView(source, R.id.img_left, "field 'img_left' and method 'onClick9'");
    target.img_left = ((ImageView)finder.castView(view, R.id.img_left, "field 'img_left'"));
    unbinder.view2131558587 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs, so one burst of
    // taps does not invoke the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick9();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick8'");
    target.tv_right = ((TextView)finder.castView(view, R.id.tv_right, "field 'tv_right'"));
    unbinder.view2131559074 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick8();
      }
    });
    // Views without a click handler are looked up and cast in one expression and are not stored on
    // the unbinder, since unbinding only needs to null their fields.
    target.tv_news = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'"), R.id.tv_news, "field 'tv_news'"));
    target.tv_tip = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'"), R.id.tv_tip, "field 'tv_tip'"));
    target.lv_view = ((NoScrollListView)finder.castView((View)finder.findRequiredView(source, R.id.lv_view, "field 'lv_view'"), R.id.lv_view, "field 'lv_view'"));
    target.lv_count = ((NoScrollListView)finder.castView((View)finder.findRequiredView(source, R.id.lv_count, "field 'lv_count'"), R.id.lv_count, "field 'lv_count'"));
    target.webView = ((WebView)finder.castView((View)finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'"));
    target.rg_group = ((RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_group, "field 'rg_group'"), R.id.rg_group, "field 'rg_group'"));
    view = (View)finder.findRequiredView(source, R.id.rb_wb, "field 'rb_wb' and method 'onClick6'");
    target.rb_wb = ((RadioButton)finder.castView(view, R.id.rb_wb, "field 'rb_wb'"));
    unbinder.view2131559077 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick6();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.rb_list, "field 'rb_list' and method 'onClick7'");
    target.rb_list = ((RadioButton)finder.castView(view, R.id.rb_list, "field 'rb_list'"));
    unbinder.view2131559078 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick7();
      }
    });
    target.lv_city = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.lv_city, "field 'lv_city'"), R.id.lv_city, "field 'lv_city'"));
    target.scrollview = ((ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'"));
    view = (View)finder.findRequiredView(source, R.id.bt_yearplan, "field 'bt_yearplan' and method 'click_bt_yearplan'");
    target.bt_yearplan = ((Button)finder.castView(view, R.id.bt_yearplan, "field 'bt_yearplan'"));
    unbinder.view2131559086 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.click_bt_yearplan();
      }
    });
    // fl_webview is declared as a plain View, so the found view is assigned without a castView
    // step.
    target.fl_webview = (View)finder.findRequiredView(source, R.id.fl_webview, "field 'fl_webview'");
    // svc_more has a click handler but no field; the view is kept only on the unbinder so its
    // listener can be removed later.
    view = (View)finder.findRequiredView(source, R.id.svc_more, "method 'onClick'");
    unbinder.view2131559081 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick();
      }
    });
    // The caller keeps this unbinder and calls unbind when the bound views are no longer needed.
    return unbinder;
  }
  
  protected InnerUnbinder<T> createUnbinder(T target)
  {
    return new InnerUnbinder<>(target);
  }
  
  /**
   * Holds the six clickable views and the target between bind and unbind, so listeners can be
   * detached without looking the views up again.
   */
  protected static class InnerUnbinder<T extends LeaderActivity>
    implements Unbinder
  {
    View view2131558587;
    View view2131559074;
    View view2131559077;
    View view2131559078;
    View view2131559081;
    View view2131559086;
    private T target;
    
    protected InnerUnbinder(T target)
    {
      this.target = target;
    }
    
    @Override
    public final void unbind()
    {
      // A null target means unbind already ran, so a second call throws instead of touching fields
      // that were already cleared.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbind(this.target);
      // Clearing the target only after the field pass is what makes a repeated call detectable by
      // the check above.
      this.target = null;
    }
    
    /**
     * Removes each stored view's listener, each of which holds a reference to the target, and
     * nulls every field that bind set. The fields are cleared in the order bind assigned them. It
     * assumes bind stored all six views first.
     */
    protected void unbind(T target)
    {
      this.view2131558587.setOnClickListener(null);
      target.img_left = null;
      this.view2131559074.setOnClickListener(null);
      target.tv_right = null;
      target.tv_news = null;
      target.tv_tip = null;
      target.lv_view = null;
      target.lv_count = null;
      target.webView = null;
      target.rg_group = null;
      this.view2131559077.setOnClickListener(null);
      target.rb_wb = null;
      this.view2131559078.setOnClickListener(null);
      target.rb_list = null;
      target.lv_city = null;
      target.scrollview = null;
      this.view2131559086.setOnClickListener(null);
      target.bt_yearplan = null;
      target.fl_webview = null;
      this.view2131559081.setOnClickListener(null);
    }
  }
}
