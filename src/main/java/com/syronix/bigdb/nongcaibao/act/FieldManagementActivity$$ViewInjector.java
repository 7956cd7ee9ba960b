package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class FieldManagementActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FieldManagementActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.svc_mycrop, "field 'svc_mycrop' and method 'click1'");
    target.svc_mycrop = (SettingViewClick) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.svc_my_device, "field 'svc_my_device' and method 'click4'");
    target.svc_my_device = (SettingViewClick) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click4();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_fruit_content, "field 'lv_fruit_content'");
    target.lv_fruit_content = (ListView) view;
    view = finder.findRequiredView(source, R.id.hsv, "field 'horizontalScrollView'");
    target.horizontalScrollView = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.iv_fruit, "field 'iv_fruit' and method 'click5'");
    target.iv_fruit = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click5();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_no_crop, "field 'll_no_crop'");
    target.ll_no_crop = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.svc_myfield, "field 'svc_myfield' and method 'click'");
    target.svc_myfield = (SettingViewClick) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.svc_crop_grow_record, "field 'svc_crop_grow_record' and method 'click2'");
    target.svc_crop_grow_record = (SettingViewClick) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click2(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = (CustomTitleView) view;
    view = finder.findRequiredView(source, R.id.svc_farm_record, "field 'svc_farm_record' and method 'click3'");
    target.svc_farm_record = (SettingViewClick) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click3(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_has_crop, "field 'll_has_crop'");
    target.ll_has_crop = (LinearLayout) view;
  }

  public static void reset(FieldManagementActivity target) {
    target.svc_mycrop = null;
    target.svc_my_device = null;
    target.lv_fruit_content = null;
    target.horizontalScrollView = null;
    target.iv_fruit = null;
    target.ll_no_crop = null;
    target.svc_myfield = null;
    target.ll_tab = null;
    target.svc_crop_grow_record = null;
    target.ctv = null;
    target.svc_farm_record = null;
    target.ll_has_crop = null;
  }
}
