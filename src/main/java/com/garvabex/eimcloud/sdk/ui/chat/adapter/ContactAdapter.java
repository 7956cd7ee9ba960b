/*
 * Adapter that lists chat contacts by user id and resolves each display name from AddressBookCache
 * each time a row is bound. When the cache has no entry, the row shows the unknown-user string and
 * asks UnKnowManager to refresh that user. Avatars are reset to a default image and then loaded
 * through AvatarUtil. The owner replaces the data with setItems and must call notifyDataSetChanged
 * itself.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatAAddressBookVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.unknow.UnKnowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面 Adapter.
 *
 */
public class ContactAdapter extends BaseAdapter {

	/**
	 * 数据
	 */
	List<ChatAAddressBookVO> items = new ArrayList<ChatAAddressBookVO>();

	/**
	 * Inflater
	 */
	LayoutInflater inflater;

	/**
	 * Context
	 */
	Context context;

	/**
	 * ContactAdapter
	 * 
	 * @param aContext
	 *            Context
	 */
	public ContactAdapter(Context aContext) {
		inflater = LayoutInflater.from(aContext);
		context = aContext;
	}

	/**
	 * 设置数据
	 * 
	 * @param aData
	 *            数据
	 */
	public void setItems(List<ChatAAddressBookVO> aData) {
		// Replaces the list reference without notifying the view.
		this.items = aData;
	}

	/**
	 * 取数据量
	 * 
	 * @return 数据量
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 取数据
	 * 
	 * @param position
	 *            位置
	 * @return 数据
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return (this.items != null) ? this.items.get(position) : null;
	}

	/**
	 * 取Id
	 * 
	 * @param position
	 *            位置
	 * @return Id
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 取项的View
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            convertView
	 * @param parent
	 *            parent
	 * @return 项的View
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_departmentuser, null);
			holder = new ContactViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.submenu = (ImageView) convertView.findViewById(R.id.submenu);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		ChatAAddressBookVO contact = (ChatAAddressBookVO) getItem(position);
		String userId = contact.getUserId();
		
		// Looked up on every bind, so a name added to the cache appears the next time the row is
		// drawn.
		AddressBookVO user = AddressBookCache.getVO(userId);

		if (null != user) {
			// Copies the cached name into the contact, so later readers of this item see it too.
			contact.setName(user.getName());
			holder.name.setText(user.getName());
		} else {
			holder.name.setText(context.getString(R.string.unknown));
			// Shows a placeholder name for now and asks UnKnowManager to refresh this user id.
			UnKnowManager.getInstance().refreshUser(userId);
		}
		// The shared layout has detail and submenu views, but this list always hides them.
		holder.detail.setVisibility(View.GONE);
		holder.submenu.setVisibility(View.GONE);
		// Resetting to the default image first stops a recycled row from keeping the previous
		// contact's avatar until displayAvatar sets one.
		holder.avatar.setImageResource(R.drawable.person_default);
		AvatarUtil.displayAvatar(0, contact.getUserId(), holder.avatar);
		return convertView;
	}

	/**
	 * 
	 * ViewHolder
	 * 
	 *
	 */
	class ContactViewHolder {

		/**
		 * 图标
		 */
		ImageView avatar;

		/**
		 * 名称
		 */
		TextView name;

		/**
		 * 详细
		 */
		TextView detail;

		/**
		 * 子菜单
		 */
		ImageView submenu;

	}
}
