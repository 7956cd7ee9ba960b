/*
 * Shows chat contacts by user id, taking each display name from AddressBookCache as the row is
 * drawn. When the cache has no entry, the row shows the "unknown" string and asks UnKnowManager to
 * refresh that user. A cached name is also written back into the item object. Every row hides its
 * detail and submenu views and shows the user's avatar.
 */
package com.garvabex.eimcloud.addressbook.adapter;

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

public class ChatAddressBookAdapter extends BaseAdapter {

	List<ChatAAddressBookVO> items = new ArrayList<ChatAAddressBookVO>();
	LayoutInflater inflater;
	Context context;

	public ChatAddressBookAdapter(Context con) {
		inflater = LayoutInflater.from(con);
		context = con;
	}

	/**
	 * Stores the caller's list without copying it; the caller must call notifyDataSetChanged. The
	 * list must not be null, because getCount calls size on it.
	 */
	public void setItems(List<ChatAAddressBookVO> data) {
		this.items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatUserViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle; otherwise the holder comes
		// back from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_departmentuser, null);
			holder = new ChatUserViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			holder.submenuView = (ImageView) convertView.findViewById(R.id.submenu);
			convertView.setTag(holder);
		} else {
			holder = (ChatUserViewHolder) convertView.getTag();
		}
		ChatAAddressBookVO obj = (ChatAAddressBookVO) getItem(position);
		String userId = obj.getUserId();
		
		AddressBookVO user = AddressBookCache.getVO(userId);

		if(user != null){
			// The cached name is copied into the item, so later readers of the list see the
			// current name.
			obj.setName(user.getName());
			holder.nameView.setText(user.getName());
		}else {
			holder.nameView.setText(context.getString(R.string.unknown));
			// The placeholder name stays until this row is drawn again with the user in the cache.
			UnKnowManager.getInstance().refreshUser(userId);
		}
	
		holder.detailView.setVisibility(View.GONE);
		holder.submenuView.setVisibility(View.GONE);
		// A recycled row is reset to the default person image before displayAvatar is called with
		// this user's id.
		holder.avatarView.setImageResource(R.drawable.person_default);
		AvatarUtil.displayAvatar(0, obj.getUserId(), holder.avatarView);

		return convertView;
	}

	class ChatUserViewHolder {
		TextView nameView;
		ImageView avatarView;
		TextView detailView;
		ImageView submenuView;
	}

}
