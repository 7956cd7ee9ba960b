package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class MyDeviceActivity$$ViewInjector {
  /**
   * Binds the title, the list and the tv_new click handler. Each id must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final MyDeviceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = (CustomTitleView) view;
    view = finder.findRequiredView(source, R.id.lv_device, "field 'lv_device'");
    target.lv_device = (ListView) view;
    // The click is forwarded to click1 with the clicked view.
    view = finder.findRequiredView(source, R.id.tv_new, "method 'click1'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click1(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The tv_new click listener stays attached.
   */
  public static void reset(MyDeviceActivity target) {
    target.ctv = null;
    target.lv_device = null;
  }
}
