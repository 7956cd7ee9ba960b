/*
 * Shows one editable row per MeasureCycleBean and keeps what is typed in valueMap, keyed by
 * position, so entries outlive row recycling and can be read back. getView detaches the previous
 * TextWatcher, kept in the EditText's tag, before attaching one bound to the new position, then
 * restores the stored text. getMap joins the stored values in list order, each followed by joint,
 * putting a fixed placeholder for positions with no entry.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MeasureCycleBean;

import java.util.HashMap;
import java.util.List;

/**
 * 用肥计划列表
 */
public class CycleManureAdapter extends BaseAdapter {
    private List<MeasureCycleBean> cycleList;
    private Context mContext;
    /**
     * Appended after every value, the last one included: rows holding "a" and then no entry give
     * "a" + joint + placeholder + joint.
     */
    public final static String joint = "$#$#$#";

    public CycleManureAdapter(List<MeasureCycleBean> cycleList,
	    Context mContext) {
	this.cycleList = cycleList;
	this.mContext = mContext;
    }

    @Override
    public int getCount() {
	return cycleList.size();
    }

    @Override
    public Object getItem(int position) {
	return cycleList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if (convertView == null) {
	    convertView = LayoutInflater.from(mContext).inflate(
		    R.layout.item_cycle_manure, null);
	    holder = new ViewHolder();
	    holder.tv_manure = (TextView) convertView
		    .findViewById(R.id.tv_manure);
	    holder.et_xie = (EditText) convertView.findViewById(R.id.et_xie);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The old watcher must go before setText below; otherwise restoring this position's text would
	// fire a watcher for the previous position and overwrite that position's entry.
	if (holder.et_xie.getTag() instanceof TextWatcher) {
	    holder.et_xie.removeTextChangedListener((TextWatcher) holder.et_xie
		    .getTag());
	}
	holder.tv_manure.setText(cycleList.get(position).getText() + "\n用肥计划");

	TextWatcher textWatcher = new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// Cleared text is stored as "" rather than removed, so getMap emits an empty segment, not
		// the placeholder, for that position.
		if (!TextUtils.isEmpty(s)) {
		    valueMap.put(position, s.toString());
		} else {
		    valueMap.put(position, "");
		}
	    }
	};
	// The watcher is attached before setText, so the restoring setText fires afterTextChanged and
	// writes the value back under this position; a row shown but never typed into gets "", so the
	// placeholder only appears for positions never displayed.
	holder.et_xie.addTextChangedListener(textWatcher);
	holder.et_xie.setTag(textWatcher);
	if (valueMap.containsKey(position)) {
	    holder.et_xie.setText(valueMap.get(position));
	} else {
	    holder.et_xie.setText("");
	}
	return convertView;
    }

    /**
     * Keyed by list position, not by bean, so entries stay matched only while the list order does
     * not change.
     */
    HashMap<Integer, String> valueMap = new HashMap<Integer, String>();

    public HashMap<Integer, String> getvalueMap() {
	return valueMap;
    }

    public String getMap() {
	String get = "";
	// Any exception stops the loop and the string built so far is returned.
	try {
	    if (cycleList != null) {
		for (int i = 0; i < cycleList.size(); i++) {
		    MeasureCycleBean bean = cycleList.get(i);
		    if (valueMap.containsKey(i)) {
			get += valueMap.get(i).toString() + joint;
		    } else {
			get += "无" + joint;
		    }
		}
	    }
	} catch (Exception e) {
	}

	return get;
    }

    static class ViewHolder {
	TextView tv_manure;
	EditText et_xie;
    }

}
