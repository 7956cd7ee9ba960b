/*
 * Backs a checkbox list of favorite contacts, each stored as a FavoriteVO. The selection is keyed
 * by the user-name part that JidUtil extracts from each contact's user id, and the same key is
 * used when ticking, unticking and drawing rows. Existing members passed to setOldSelected show as
 * checked and disabled. The count reported to the listener adds existing members to new picks,
 * while the overflow check compares only new picks with maxCount. setOldSelected must be called
 * before rows are drawn or counts are reported, because those paths read that map without a null
 * check.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实际存储的都是FavoriteVO实体。
 */
public class FavoriteContactsSelectAdapter extends BaseAdapter {

	public interface LoadRoomNoMemberListener {
		public void setLoadRoomNoMember(String roomId);
	}

	public interface OnUserSelectChangedListener {
		/**
		 * 选择人数过多
		 */
		public void onSelectCountOverflow();

		/**
		 * 人数改变
		 * 
		 * @param count
		 *            人数
		 */
		public void onSelectedUserCountChanged(int count);
	}

	OnUserSelectChangedListener listener;
	LoadRoomNoMemberListener memberListener;
	// --------------------成员---------------------
	private ArrayList<Object> mList;
	private LayoutInflater mInflater;
	/**
	 * With the default of 0, every tick overflows until setMaxCount is called.
	 */
	private int maxCount = 0;
	private HashMap<String, Boolean> selectedUsers = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> selectedRoom = new HashMap<String, Boolean>();
	/** 已有成员的用户id map */
	private HashMap<String, Boolean> oldSelected;

	// ----------------方法--------------------
	public FavoriteContactsSelectAdapter(Context context, ArrayList<Object> list, Handler handler) {
		// Copies the given elements, so later changes to the caller's list do not show here.
		mList = new ArrayList<Object>();
		mList.clear();
		if (mList != null) {
			mList.addAll(list);
		}
		mInflater = LayoutInflater.from(context);
	}

	public OnUserSelectChangedListener getListener() {
		return listener;
	}

	public void setListener(OnUserSelectChangedListener listener) {
		this.listener = listener;
	}

	public LoadRoomNoMemberListener getMemberListener() {
		return memberListener;
	}

	public void setMemberListener(LoadRoomNoMemberListener memberListener) {
		this.memberListener = memberListener;
	}

	public HashMap<String, Boolean> getSelectRooms() {
		return selectedRoom;
	}

	/**
	 * The id must be in the same user-name form used as keys. The listener fires even if nothing
	 * was removed.
	 */
	public void unselectPerson(String userId) {
		selectedUsers.remove(userId);
		if (listener != null) {
			listener.onSelectedUserCountChanged(oldSelected.size() + selectedUsers.size());
		}
	}

	public HashMap<String, Boolean> getSelectedUsers() {
		return this.selectedUsers;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setOldSelected(HashMap<String, Boolean> oldSelected) {
		this.oldSelected = oldSelected;
	}

	/**
	 * 通知适配器 删除某一项。
	 * 
	 * @param roomVO
	 *            删除项。
	 */
	public void removeItem(RoomVO roomVO) {
		// Does not refresh the list; call notifyDataSetChanged afterwards.
		mList.remove(roomVO);
	}

	/**
	 * 获取适配器中的数目
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check, so an out-of-range position throws.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private MCheckBox.OnCheckedChangeListener checkedChangeListener = new MCheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(View buttonView, boolean isChecked) {
			Object o = buttonView.getTag();
			String jid = "";
			// Accepts a tick while new picks stay within maxCount. Example: with maxCount 10 and 9
			// picked, 10 is allowed; an 11th is unticked and raises overflow. The count callback
			// below still fires after a rejection.
			if (isChecked) {
				// 判断当前选中人数加一是否超过最大选人人数
				if ((selectedUsers.size() + 1) <= maxCount) {
					jid = ((FavoriteVO) o).getUserId();// 通过userId存储这里
					selectedUsers.put(JidUtil.getUserName(jid), true);
				} else {
					((MCheckBox) buttonView).setChecked(false);
					if (listener != null) {
						listener.onSelectCountOverflow();
					}
				}
			}
			else {
				jid = ((FavoriteVO) o).getUserId();
				selectedUsers.remove(JidUtil.getUserName(jid));
			}
			if (listener != null) {
				listener.onSelectedUserCountChanged(oldSelected.size() + selectedUsers.size());
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_favorite_select_layout, null);
			holder = new HolderView();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.cb = (MCheckBox) convertView.findViewById(R.id.cb_selected);
			convertView.setTag(holder);
		}
		else {
			holder = (HolderView) convertView.getTag();
		}
		// A recycled row may have been disabled by an existing-member row, so the checkbox is
		// re-enabled first.
		holder.cb.setEnabled(true);
		FavoriteVO favoriteVO = (FavoriteVO) getItem(position);
		if (favoriteVO != null) {
			if (favoriteVO.getName() != null) {
				holder.name.setText(favoriteVO.getName());
			}
			else {
				// Contacts without a name show the app's unknown string.
				holder.name.setText(EimCloud.getContext().getString(R.string.unknown));
			}
		}
		holder.avatar.setImageResource(R.drawable.person_default);
		AvatarUtil.displayAvatar(0, favoriteVO.getUserId(), holder.avatar);

		String jid = favoriteVO.getUserId();
		if (selectedUsers.containsKey(JidUtil.getUserName(jid))) {
			holder.cb.setChecked(true);
		}
		else {
			holder.cb.setChecked(false);
		}

		// Existing members override the checked state set above and cannot be toggled.
		if (oldSelected.containsKey(JidUtil.getUserName(jid))) {
			holder.cb.setEnabled(false);
			holder.cb.setChecked(true);
		}

		// Tag and listener are rebound on each draw, so the shared callback reads this row's
		// FavoriteVO.
		holder.cb.setTag(getItem(position));
		holder.cb.setOnCheckedChangeListener(checkedChangeListener);
		return convertView;
	}

	/**
	 * Replaces the contents and refreshes the list, unlike removeItem.
	 */
	public void setData(List<FavoriteVO> list) {
		if (mList != null) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Row widgets cached in the row view's tag for recycling.
	 */
	public class HolderView {
		private ImageView avatar;
		private TextView name;

		public MCheckBox getCb() {
			return cb;
		}

		public void setCb(MCheckBox cb) {
			this.cb = cb;
		}

		private MCheckBox cb;
	}
}
