/*
 * Collects devices found during a scan and lists each one by name and device number with a radio
 * button. Selection is kept outside the rows in mapSelect, keyed by position. Callers get the map
 * from getMapSelect, set entries, then call notifyDataSetChanged so the buttons follow. addDevice
 * and clear change the data without refreshing the view.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ScanDeviceBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙扫描到的测量仪：设备名、设备号；getMapSelect 记每一行是否选中
 */
public class ScanDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<ScanDeviceBean> list = new ArrayList<ScanDeviceBean>();
    /**
     * Keys are list positions, not devices, so entries stay valid only while the list order is
     * unchanged; clear resets both collections together.
     */
    private Map<Integer, Boolean> mapSelect = new HashMap<Integer, Boolean>();

    public ScanDeviceAdapter(Context context) {
        this.context = context;
    }

    public void addDevice(ScanDeviceBean bean) {
        list.add(bean);
    }

    public ScanDeviceBean getDevice(int position) {
        return list.get(position);
    }

    public Map<Integer, Boolean> getMapSelect() {
        return mapSelect;
    }

    public void clear() {
        list.clear();
        mapSelect.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_choose);
        ScanDeviceBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getDeviceName());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getDeviceNo());
        // A position with no entry counts as unselected, and the null check avoids unboxing a
        // missing Boolean; for example, an empty map leaves every button unchecked.
        Boolean selected = mapSelect.get(position);
        holder.getView(R.id.rb_choose, RadioButton.class).setChecked(selected != null && selected);
        return holder.convertView;
    }
}
