/*
 * Binds the favorite contacts to list rows, showing each contact's name, a default avatar that an
 * asynchronously loaded one replaces, and an icon for the contact's current network type. The
 * constructor and updateItems copy the caller's list into the adapter's own list. Later changes to
 * the caller's list therefore show only after updateItems runs. getView recycles rows through a
 * ViewHolder kept in the view tag and asks the online state service on every bind, so
 * notifyDataSetChanged is enough to refresh the status icons.
 */
package com.garvabex.eimcloud.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.image.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：常用联系人Adapter
 */
@SuppressLint("InflateParams")
public class FavoriteContactsAdapter extends BaseAdapter {
	
	/**
	 * The adapter's own copy of the rows; it is never reassigned, so it stays non-null and only
	 * its contents change.
	 */
	private List<FavoriteVO> items = new ArrayList<FavoriteVO>();
	private LayoutInflater inflater;

	public FavoriteContactsAdapter(Context context, List<FavoriteVO> list) {
		inflater = LayoutInflater.from(context);
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}
	
	/**
	 * A null list is ignored and leaves the current rows unchanged, while an empty list clears
	 * them.
	 */
	public void updateItems(List<FavoriteVO> list) {
		if(items != null && list != null) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items == null ? null : items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so ids shift when the list is reloaded.
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.listitem_favorite_layout, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView)convertView.findViewById(R.id.user_avatar);
			holder.nameView = (TextView)convertView.findViewById(R.id.user_name);
			holder.networkView = (ImageView)convertView.findViewById(R.id.user_network_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		FavoriteVO vo = (FavoriteVO)getItem(arg0);
		// 设置用户信息
		if(vo != null) {
			if (vo.getName() != null) {
				holder.nameView.setText(vo.getName());
			}
			else {
				holder.nameView.setText(EimCloud.getContext().getString(R.string.unknown));
			}
		}
		// The default picture is set first so that a recycled row does not keep the previous
		// contact's avatar while the new one loads.
		holder.avatarView.setImageResource(R.drawable.person_default);//显示默认用户头像。
		AvatarUtil.displayAvatar(0, vo.getUserId(), holder.avatarView); // 加载用户头像。	
		
		//设置用户在线状态显示
		String userOnlineType = "";
		// On RemoteException userOnlineType stays empty, which hides the network icon below.
		try {
			userOnlineType = EimCloud.getImService().getProxy().getOnlineState(vo.getUserId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A null or empty state hides the icon. Known types match case-insensitively, so "wifi"
		// picks the Wi-Fi icon. Any other non-empty value falls back to the phone icon.
		if(null != userOnlineType && !"".equals(userOnlineType)){
			holder.networkView.setVisibility(View.VISIBLE);
			// 显示在线类型
			if("2G".equalsIgnoreCase(userOnlineType)){
				holder.networkView.setImageResource(R.drawable.terminal_network_2g);
			}else if("3G".equalsIgnoreCase(userOnlineType)){
				holder.networkView.setImageResource(R.drawable.terminal_network_3g);
			}else if("4G".equalsIgnoreCase(userOnlineType)){
				holder.networkView.setImageResource(R.drawable.terminal_network_4g);
			}else if("Wi-Fi".equalsIgnoreCase(userOnlineType)){
				holder.networkView.setImageResource(R.drawable.terminal_network_wifi);
			}else if("PC".equalsIgnoreCase(userOnlineType)){
				holder.networkView.setImageResource(R.drawable.terminal_network_pc);
			}else {
				holder.networkView.setImageResource(R.drawable.terminal_network_phone);
			}
		}else{
			holder.networkView.setVisibility(View.GONE);
		}	
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{		
		private ImageView avatarView;
		private TextView nameView;
		private ImageView networkView;
	}

}
