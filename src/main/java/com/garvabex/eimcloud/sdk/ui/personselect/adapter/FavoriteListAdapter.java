/*
 * Shows favorite contacts with checkboxes and leaves all selection state to the
 * DepartmentUserSelectAdapter given at construction. A tap toggles by whether that adapter already
 * holds the user id, not by the new checkbox state. A selected user is removed through removeUser
 * for each matching department user record, and any other user is added by id. getView reads that
 * adapter's selected and preselected maps, so both lists show the same selection without a local
 * copy. Rows can carry a section separator, and avatars come from the first source found in a
 * fixed order.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * listItem 中的具体值
	 */
	private List<FavoriteVO> items = new ArrayList<>();

	/**
	 * Owns the selection; it is used without a null check in the listener and in getView.
	 */
	private DepartmentUserSelectAdapter fatherAdapter;



	/**
	 * Checkbox监听器
	 */
	private MCheckBox.OnCheckedChangeListener checkedChangedListener = new MCheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(View v, boolean isChecked) {
			FavoriteVO vo = (FavoriteVO)v.getTag();
			// The choice comes from the parent's map rather than isChecked, so the row toggles
			// whatever state the box reports.
			if(fatherAdapter.getSelectedUsers().containsKey(vo.getUserId())){
				List<DepartmentUserVO> userList = DepartmentUserDAO.getUsers(vo.getUserId());
				if(userList == null || userList.size() < 1){
					userList = new ArrayList<DepartmentUserVO>();
					try{
					DepartmentUserVO uservo = new DepartmentUserVO();
					uservo.setUserId(vo.getUserId());
					uservo.setName(vo.getName());
					userList.add(uservo);
					}catch (Exception e) {
						Log.e("查询是否好友信息失败",e.getMessage());
					}
				}
				if(userList != null){
					for(DepartmentUserVO u:userList){
						fatherAdapter.removeUser(u);
					}
				}
			} else {
				fatherAdapter.addUserById(vo.getUserId());
			}
		}
	};


	/**
	 * @param context
	 * @param fatherAdapter
	 * @param list
	 */
	public FavoriteListAdapter(Context context, DepartmentUserSelectAdapter fatherAdapter, List<FavoriteVO> list) {
		// The given list is copied, so later changes to the caller's list don't reach the adapter.
		inflater = LayoutInflater.from(context);
		items.clear();
		if (list != null) {
			items.addAll(list);
		}

		this.fatherAdapter = fatherAdapter;
	}

	public void setItems(List<FavoriteVO> items) {
		// A null argument leaves the current items as they are and does not refresh the list.
		if (this.items != null && items != null) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_favorite_select, null);

			holder = new FavoriteListViewHolder();

			holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.separatorView = (TextView) convertView.findViewById(R.id.tv_seprator);
			holder.dividerView = (TextView) convertView.findViewById(R.id.tv_divider);
			holder.checkBox = (MCheckBox) convertView.findViewById(R.id.cb_selected);

			convertView.setTag(holder);
		} else {
			holder = (FavoriteListViewHolder) convertView.getTag();
		}

		FavoriteVO vo = (FavoriteVO) getItem(position);

		// A non-null separator shows its text and a divider above the row; otherwise both are
		// hidden so a recycled row drops an old header.
		if (vo.getSeprator() != null) {
			holder.separatorView.setText(vo.getSeprator());
			holder.separatorView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.separatorView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		}

		if (vo != null) {
			if (vo.getName() != null) {
				holder.nameView.setText(vo.getName());
			} else {
				holder.nameView.setText(EimCloud.getContext().getString(R.string.unknown));
			}
		}

		// Re-enabled because a recycled row may have been locked for a preselected user.
		holder.checkBox.setEnabled(true);
		holder.avatarView.setImageResource(R.drawable.person_default);
		// Avatar order: with a user id known to AddressBookCache, load by user id; otherwise by
		// photo, then by phone; if none applies the default image stays.
		if(vo.getUserId() != null){
			AddressBookVO user = AddressBookCache.getVO(vo.getUserId());
			if(user!= null){
				AvatarUtil.displayAvatar(0, vo.getUserId(), holder.avatarView);
			}else if(vo.getPhoto() != null && !vo.getPhoto().equals("")){
				AvatarUtil.displayAvatar(4, vo.getPhoto(), holder.avatarView);
			}else if(vo.getPhone() != null && !vo.getPhone().equals("")){
				AvatarUtil.displayAvatar(5, vo.getPhone(), holder.avatarView);
			}
		}else{
			if(vo.getPhoto() != null && !vo.getPhoto().equals("")){
				AvatarUtil.displayAvatar(4, vo.getPhoto(), holder.avatarView);
			}else if(vo.getPhone() != null && !vo.getPhone().equals("")){
				AvatarUtil.displayAvatar(5, vo.getPhone(), holder.avatarView);
			}
		}


		String userId = vo.getUserId();
		if (fatherAdapter.getSelectedUsers().containsKey(userId)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Preselected users are shown checked and locked, overriding the selected-map result
		// above.
		if (fatherAdapter.getPreselected().containsKey(userId)) {
			holder.checkBox.setEnabled(false);
			holder.checkBox.setChecked(true);
		}

		// Rebound on every call so the listener reads the favorite this row shows now.
		holder.checkBox.setTag(vo);
		holder.checkBox.setOnCheckedChangeListener(checkedChangedListener);

		return convertView;
	}


	public class FavoriteListViewHolder {
		private ImageView avatarView;

		private TextView nameView;

		public TextView separatorView;

		public TextView dividerView;

		private MCheckBox checkBox;

		public MCheckBox getCheckBox() {
			return checkBox;
		}
	}

}
