package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;

/**
 * 本月收支详情
 */
public class ThisMonthFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syronix.bigdb.nongcaibao.fragment.ThisMonthFragment target, Object source) {
    View view;
    // findRequiredView throws if R.id.lv_month is absent from the view; the string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.lv_month, "field 'lv_month'");
    target.lv_month = (ListView) view;
  }

  /**
   * Nulls the field so the fragment no longer holds the old ListView.
   */
  public static void reset(com.syronix.bigdb.nongcaibao.fragment.ThisMonthFragment target) {
    target.lv_month = null;
  }
}
