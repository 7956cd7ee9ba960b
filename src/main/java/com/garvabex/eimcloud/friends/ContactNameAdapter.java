/*
 * Feeds a ListView with contact rows that show only the name and, when a contact carries separator
 * text, a section header with a divider line above it. getView inflates listitem_contacts once per
 * recycled row and caches its three TextViews in a ContactNameViewHolder kept as the view's tag;
 * setContacts swaps the whole list and triggers a redraw.
 */
package com.garvabex.eimcloud.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人名称列表Adapter
 * 
 */
public class ContactNameAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 联系人列表数据
	 */
	protected List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * 默认布局方式
	 */
	protected LayoutInflater inflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mDatas
	 *            数据
	 */
	public ContactNameAdapter(Context context, List<ContactInfo> mDatas) {
		this.context = context;
		// The caller's list is held by reference, so changes to it appear only after
		// notifyDataSetChanged; a null list makes getCount throw.
		contacts = mDatas;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not follow a contact across setContacts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo constastBean = contacts.get(position);
		ContactNameViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_contacts, parent, false);
			viewHolder = new ContactNameViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_alias);
			viewHolder.separatorView = (TextView) convertView.findViewById(R.id.tv_seprator);
			viewHolder.dividerView = (TextView) convertView.findViewById(R.id.tv_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactNameViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(constastBean.getName());

		// 分割线
		if (constastBean.getSeparator() != null) {
			viewHolder.separatorView.setText(constastBean.getSeparator());
			viewHolder.separatorView.setVisibility(View.VISIBLE);
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.separatorView.setVisibility(View.GONE);
			viewHolder.dividerView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 数据更改方法
	 * 
	 * @param datas
	 *            联系人列表
	 */
	public void setContacts(List<ContactInfo> datas) {
		contacts = datas;
		notifyDataSetChanged();
	}

	/**
	 * ViewHolder
	 * 
	 * 
	 */
	public class ContactNameViewHolder {
		/**
		 * 用户名
		 */
		public TextView nameView;

		/**
		 * 拼音序号
		 */
		public TextView separatorView;
		/**
		 * 横向分割线
		 */
		public TextView dividerView;
	}

}
