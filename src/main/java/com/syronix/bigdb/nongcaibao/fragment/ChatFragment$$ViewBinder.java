/*
 * Connects ChatFragment to its layout. bind finds the three tab labels and three toolbar icons by
 * id, assigns them to the fragment's fields and wires each to its handler through a debounced
 * click listener. The returned InnerUnbinder holds every clicked view, so unbind can remove all
 * six listeners and null the fields; calling unbind twice throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with its description string if the id is missing from the inflated layout,
    // so all six ids are required.
    view = finder.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick1'");
    target.chat = finder.castView(view, R.id.chat, "field 'chat'");
    unbinder.chatView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a rapid
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chatgroup, "field 'chatGroup' and method 'onClick2'");
    target.chatGroup = finder.castView(view, R.id.chatgroup, "field 'chatGroup'");
    unbinder.chatGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chatservice, "field 'chatService' and method 'onClick3'");
    target.chatService = finder.castView(view, R.id.chatservice, "field 'chatService'");
    unbinder.chatServiceView = view;
    // Unlike the others, this listener drops the clicked view because onClick3 takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'click1'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    unbinder.addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'iv_refresh' and method 'click2'");
    target.iv_refresh = finder.castView(view, R.id.iv_refresh, "field 'iv_refresh'");
    unbinder.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_person, "field 'iv_add_person' and method 'click3'");
    target.iv_add_person = finder.castView(view, R.id.iv_add_person, "field 'iv_add_person'");
    unbinder.addPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click3(p0);
      }
    });
    // The unbinder is the only handle through which these listeners are released.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target and the six clickable views between bind and unbind; target becomes null
   * after the first unbind.
   */
  protected static class InnerUnbinder<T extends ChatFragment> implements Unbinder {
    private T target;

    View chatView;

    View chatGroupView;

    View chatServiceView;

    View addView;

    View refreshView;

    View addPersonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Each listener is cleared before its field is nulled, so a detached view can no longer call
     * into the fragment.
     */
    protected void unbind(T target) {
      chatView.setOnClickListener(null);
      target.chat = null;
      chatGroupView.setOnClickListener(null);
      target.chatGroup = null;
      chatServiceView.setOnClickListener(null);
      target.chatService = null;
      addView.setOnClickListener(null);
      target.iv_add = null;
      refreshView.setOnClickListener(null);
      target.iv_refresh = null;
      addPersonView.setOnClickListener(null);
      target.iv_add_person = null;
    }
  }
}
