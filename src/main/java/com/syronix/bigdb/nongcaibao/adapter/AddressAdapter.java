/*
 * Binds AddressBean rows to address_list_item, showing name, phone, address and a default-address
 * icon, and forwards taps on the icon, edit and delete buttons to the owning
 * AddressManagementActivity with the row's fields. setAddress and setList only swap the list
 * reference; neither calls notifyDataSetChanged.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddressManagementActivity;
import com.syronix.bigdb.nongcaibao.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	AddressManagementActivity context;
	List<AddressBean> list;
	LayoutInflater inflater;
	ViewHolder holder;
	/**
	 * While true, tapping the default icon only disables it; it starts false.
	 */
	boolean flag = false;
	
	public AddressAdapter(AddressManagementActivity context,
			List<AddressBean> slist) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = slist;
	}

	public void setAddress(List<AddressBean> list){
		this.list = list;
		
	}
	public List<AddressBean> getList() {
		return list;
	}

	public void setList(List<AddressBean> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are looked up once for a new row and cached in a ViewHolder; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);

			holder.defaultFlagId = (ImageView) convertView
					.findViewById(R.id.iv_defult);
			holder.edit = (Button) convertView.findViewById(R.id.bt_edit);
			holder.del = (Button) convertView.findViewById(R.id.bt_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AddressBean ad = list.get(position);
		holder.defaultFlagId.setTag(position);
		holder.name.setText(ad.getReceiptUserName());
		holder.phone.setText(ad.getReceiptTel());
		holder.address.setText(ad.getReceiptAddr());
		
		// Only the exact value "Y" marks the default address; any other value shows the unselected
		// icon.
		if(ad.getDefaultFlagId().equals("Y")){
			holder.defaultFlagId.setBackgroundResource(R.drawable.icon_choose);
		}else{
			holder.defaultFlagId.setBackgroundResource(R.drawable.icon_nochoose);
		}

		holder.defaultFlagId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag){
					v.setClickable(false);
				}else{
					// Shows the chosen icon and blocks further taps at once, then hands this row's
					// id, name, phone and address to setDefaultFlag.
					v.setBackgroundResource(R.drawable.icon_choose);
					v.setClickable(false);
					context.setDefaultFlag(ad.getReceiptAddrId(),ad.getReceiptUserName(),
							ad.getReceiptTel(),ad.getReceiptAddr());
				}
			}
		});
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// editAddr takes the address before name and phone, an order unlike
				// setDefaultFlag's.
				context.editAddr(ad.getReceiptAddrId(),ad.getReceiptAddr(),ad.getReceiptUserName(),ad.getReceiptTel());
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.delAddr(ad.getReceiptAddrId());
			}
		});
		
		return convertView;
	}
	static class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		ImageView defaultFlagId;
		Button edit;
		Button del;
		
	}
}
