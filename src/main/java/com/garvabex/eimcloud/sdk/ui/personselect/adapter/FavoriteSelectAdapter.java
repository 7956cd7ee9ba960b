/*
 * Lists favorites for picking users up to a maximum, keyed by the user name JidUtil.getUserName
 * derives from each favorite's user id. setOldSelected must be called before the list is drawn or
 * tapped, since getView and the listener read oldSelected without a null check. Those old users
 * appear checked and locked and count in the reported total, but not in the limit check. Checking
 * adds a name to selectedUserNames only while it stays within maxCount, and unchecking removes it.
 * The SelectCountListener hears each new total and each refused check; pendingSelected and
 * memberListener are only stored and returned here.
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
 * 收藏列表Adapter
 */
public class FavoriteSelectAdapter extends BaseAdapter {

	SelectCountListener countListener;

	MemberListener memberListener;

	/**
	 * 原先选中用户,这些用户后面不可修改，key是用户名
	 */
	private HashMap<String, Boolean> oldSelected;

	/**
	 * 最大可选个数
	 */
	private int maxCount = 0;

	/**
	 * 当前选中的用户名,key是用户名
	 */
	private HashMap<String, Boolean> selectedUserNames = new HashMap<String, Boolean>();

	/**
	 * pendingSelected: 待选择用户
	 */
	private HashMap<String, Boolean> pendingSelected = new HashMap<String, Boolean>();

	/**
	 * 列表数据
	 */
	private ArrayList<Object> favorites = new ArrayList<Object>();

	private LayoutInflater inflater;

	/**
	 * Checkbox监听器
	 */
	private MCheckBox.OnCheckedChangeListener checkedChangedListener = new MCheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(View v, boolean isChecked) {
			Object tag = v.getTag();
			if (isChecked) {
				// Example: with maxCount 5 and 4 names selected, 5 <= 5 accepts the fifth; the
				// next gives 6 and the box is reverted.
				if (selectedUserNames.size() + 1 <= maxCount) {
					selectedUserNames.put(JidUtil.getUserName(((FavoriteVO) tag).getUserId()), true);
				} else {
					((MCheckBox) v).setChecked(false);
					if (countListener != null) {
						countListener.onLimitReached();
					}
				}
			} else {
				selectedUserNames.remove(JidUtil.getUserName(((FavoriteVO) tag).getUserId()));
			}

			// Sent after a refused check as well, since that branch does not return; the total is
			// old plus current selections.
			if (countListener != null) {
				countListener.onSelectionChanged(oldSelected.size() + selectedUserNames.size());
			}
		}
	};


	/**
	 * 构造方法
	 * @param context
	 * @param arrayList
	 * @param updateHandler
	 */
	public FavoriteSelectAdapter(Context context, ArrayList<Object> arrayList, Handler updateHandler) {
		// The given list is copied into favorites, so the caller's list can change afterwards
		// without effect.
		favorites.clear();
		if (favorites != null) {
			favorites.addAll(arrayList);
		}

		inflater = LayoutInflater.from(context);
	}



	public SelectCountListener getCountListener() {
		return countListener;
	}

	public void setCountListener(SelectCountListener listener) {
		this.countListener = listener;
	}

	public MemberListener getMemberListener() {
		return memberListener;
	}

	public void setMemberListener(MemberListener memberListener) {
		this.memberListener = memberListener;
	}
	/**
	 * 获取pendingSelected
	 *
	 * @return the pendingSelected
	 */
	public HashMap<String, Boolean> getPendingSelected() {
		return pendingSelected;
	}

	/**
	 * The argument is used as the key unchanged, so it must be in the same user-name form the
	 * listener stores.
	 */
	public void removeSelectedUser(String userId) {
		selectedUserNames.remove(userId);

		if (countListener != null) {
			countListener.onSelectionChanged(oldSelected.size() + selectedUserNames.size());
		}
	}


	/**
	 * 获取selectedUserNames属性值
	 *
	 * @return the selectedUserNames
	 */
	public HashMap<String, Boolean> getSelectedUserNames() {
		return selectedUserNames;
	}

	/**
	 * 获取最大可选个数属性值
	 *
	 * @return the maxCount
	 */
	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * 设置oldSelected属性值
	 *
	 * @param oldSelected the oldSelected to set
	 */
	public void setOldSelected(HashMap<String, Boolean> oldSelected) {
		this.oldSelected = oldSelected;
	}

	/**
	 * Removes the first element equal to room and does not refresh the list.
	 */
	public void removeRoom(RoomVO room) {
		favorites.remove(room);
	}

	@Override
	public int getCount() {
		return favorites == null ? 0 : favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites == null ? null : favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_favorite_select_layout, null);

			holder = new FavoriteViewHolder();

			holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.checkBox = (MCheckBox) convertView.findViewById(R.id.cb_selected);

			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}

		// Re-enabled because a recycled row may have been locked for an old selection.
		holder.checkBox.setEnabled(true);

		FavoriteVO vo = (FavoriteVO) getItem(position);

		if (vo != null) {
			if (vo.getName() != null) {
				holder.nameView.setText(vo.getName());
			} else {
				holder.nameView.setText(EimCloud.getContext().getString(R.string.unknown));
			}
		}

		holder.avatarView.setImageResource(R.drawable.person_default);
		AvatarUtil.displayAvatar(0, vo.getUserId(), holder.avatarView);

		String userId = vo.getUserId();
		// Looked up by user name, matching the keys the listener writes.
		if (selectedUserNames.containsKey(JidUtil.getUserName(userId))) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Old selections are always shown checked and can't be unchecked, overriding the line
		// above.
		if (oldSelected.containsKey(JidUtil.getUserName(userId))) {
			holder.checkBox.setEnabled(false);
			holder.checkBox.setChecked(true);
		}

		// Rebound on every call so a recycled checkbox reports the favorite it now shows.
		holder.checkBox.setTag(getItem(position));// CheckBox绑定列表项对象
		holder.checkBox.setOnCheckedChangeListener(checkedChangedListener); // 添加改变事件监听器

		return convertView;
	}

	/**
	 * Replaces the whole list and redraws it.
	 */
	public void setFavorites(List<FavoriteVO> vos) {
		if (favorites != null) {
			favorites.clear();
			favorites.addAll(vos);
		}

		notifyDataSetChanged();
	}

	public class FavoriteViewHolder {
		private ImageView avatarView;

		private TextView nameView;

		private MCheckBox checkBox;

		public MCheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(MCheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}


	/**
	 * The count passed to onSelectionChanged includes old selections.
	 */
	public interface SelectCountListener { // 回调接口，传选中的条数

		public void onSelectionChanged(int effectiveSectedCount);

		public void onLimitReached();
	}

	public interface MemberListener {
		public void onMemberChanged(String userId);
	}
}
