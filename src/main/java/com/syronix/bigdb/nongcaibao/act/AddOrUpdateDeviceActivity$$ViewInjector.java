package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;

public class AddOrUpdateDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddOrUpdateDeviceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'click'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click();
        }
      });
  }

  public static void reset(AddOrUpdateDeviceActivity target) {
  }
}
