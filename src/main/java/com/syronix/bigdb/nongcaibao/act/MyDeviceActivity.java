/*
 * Shows a list of devices, plus a button that opens the add-or-update device screen. onCreate
 * inflates the layout, binds ctv and lv_device, and sets the title. Then init fills deviceList
 * with sample DeviceBean rows and hands that same list to MyDeviceAdapter.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyDeviceAdapter;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;

public class MyDeviceActivity extends Activity {

	@BindView(R.id.ctv)
	CustomTitleView ctv;

	private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>();
	private MyDeviceAdapter adapter;

	@BindView(R.id.lv_device)
	ListView lv_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device);
		ButterKnife.bind(this);

		ctv.setTitleText(getString(R.string.my_device));
		init();
	}

	private void init() {
		// The loop runs for i = 0 to 4, giving five rows. Each row's name, type, model, number and
		// factory text ends in its index, so row 2's name ends in 2.
		for (int i = 0; i < 5; i++) {
			deviceList.add(new DeviceBean(i, "2016年4月9日", "设备名" + i, "设备类型" + i,
					"设备型号" + i, "设备编号" + i, "工厂" + i));
		}
		adapter = new MyDeviceAdapter(MyDeviceActivity.this, deviceList);
		lv_device.setAdapter(adapter);
	}

	@OnClick(R.id.tv_new)
	void click1(View v) {//新增设备
		Utils.startActivity(MyDeviceActivity.this,
				AddOrUpdateDeviceActivity.class);
	}

}
