package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;

/**
 * 年度收支
 */
public class YearDescFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syronix.bigdb.nongcaibao.fragment.YearDescFragment target, Object source) {
    View view;
    // findRequiredView throws if R.id.lv_year is absent from the view; the string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.lv_year, "field 'lv_year'");
    target.lv_year = (ListView) view;
  }

  /**
   * Nulls the field so the fragment no longer holds the old ListView.
   */
  public static void reset(com.syronix.bigdb.nongcaibao.fragment.YearDescFragment target) {
    target.lv_year = null;
  }
}
