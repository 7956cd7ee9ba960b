/*
 * Binds MyAnswerActivity's views for ButterKnife. inject looks up three required views: it stores
 * dingzhi and zhenshi on the target, and it attaches click listeners that forward to onClick1,
 * onClick2 and onClick. press_back gets only a listener and is not stored in any field. reset
 * clears the two stored fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;

public class MyAnswerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAnswerActivity target, Object source) {
    View view;
    // The description string goes into the error that findRequiredView raises when the view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.dingzhi, "field 'dingzhi' and method 'onClick1'");
    target.dingzhi = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.zhenshi, "field 'zhenshi' and method 'onClick2'");
    target.zhenshi = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick2(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.press_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(MyAnswerActivity target) {
    target.dingzhi = null;
    target.zhenshi = null;
  }
}
