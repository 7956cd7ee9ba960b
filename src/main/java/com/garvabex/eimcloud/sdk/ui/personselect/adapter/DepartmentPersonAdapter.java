/*
 * Backs a list of departments, favorite-department entries and department users with checkboxes,
 * and keeps which users and departments are selected. Checking a department row loads every user
 * under it from DepartmentUserDAO and every child department from DepartmentDAO, and adds them all
 * only if the total stays within maxSelectCount. Unchecking a department or a user also unmarks
 * the departments above it. Disabled users count against the limit but are never put into the
 * selection. getView reads the same maps to set each checkbox, and a SelectionListener hears each
 * count change and each refused selection.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 部门员工adapter
 */
public class DepartmentPersonAdapter extends BaseAdapter {

	/**
	 * Receives count changes and limit notices; it may be null, and every call site checks it
	 * first.
	 */
	SelectionListener listener;

	/**
	 * 具体显示数据，包含部门、人员和收藏
	 */
	List<Object> data = new ArrayList<Object>();

	/**
	 * 选中的用户 id列表 ，key是用户ID
	 */
	HashMap<String, Boolean> selectedUserIds = new HashMap<String, Boolean>();

	/**
	 * 选中的部门列表，包括选中部门及其展开的子部门 key是部门ID，value是部门
	 */
	HashMap<String, DepartmentVO> selectedDepartments = new HashMap<String, DepartmentVO>();

	/**
	 * 不可选的用户id列表,key是用户ID
	 */
	HashMap<String, Boolean> disabledUserIds = new HashMap<String, Boolean>();

	/**
	 * Upper bound on disabled users plus selected users together; defaults to 40 and is changed
	 * through setMaxSelectCount.
	 */
	int maxSelectCount = 40;

	/**
	 * CheckBox选择变化监听器，列表项包括部门和用户
	 */
	private MCheckBox.OnCheckedChangeListener checkedChangeListener = new MCheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(View v, boolean isChecked) {
			// The tag is the row's data object, bound in getView before this listener is attached,
			// so it tells department rows from user rows.
			Object tag = v.getTag();
			if (tag instanceof DepartmentVO) {
				if (isChecked) { // 点亮部门
					List<DepartmentUserVO> userList = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO) tag).getOrgId());// 查询所有子部门的用户

					// Example: a department holds 10 users, 3 already selected and 2 disabled, so
					// 5 are new; with 4 disabled ids, 30 selected and a limit of 40, 5 + 4 + 30 =
					// 39 passes, while 35 selected gives 44 and is refused.
					int unselectedcount = countNewUsers(userList);// 本次新增用户数，加不可选用户数和已选用户数，与最大限制数比较
					if (unselectedcount + disabledUserIds.size() + getSelectedCount() > maxSelectCount) {
						((MCheckBox) v).setChecked(false);// 超过最大数目数，恢复为未点亮
						if (listener != null) {
							listener.onLimitReached();
						}

						return;
					}

					// addUser skips disabled ids, and users already selected just overwrite their
					// own key, so the count grows only by the new users computed above.
					for (DepartmentUserVO userVO : userList) {
						addUser(userVO);// 加所有用户
					}

					// The department and all its descendants are marked so their rows show checked
					// when the list later shows them.
					selectedDepartments.put(((DepartmentVO) tag).getOrgId(), ((DepartmentVO) tag));// 加本部门

					List<DepartmentVO> departList = DepartmentDAO.getAllChildDepartments(((DepartmentVO) tag)
							.getOrgId()); // 查询所有子部门
					for (DepartmentVO departmentVO : departList) {
						selectedDepartments.put(departmentVO.getOrgId(), departmentVO);// 加所有子部门
					}
				} else { // 取消点亮部门
					// A cleared department means no ancestor is wholly selected any more;
					// parentIds is a comma-separated id list, and blank pieces are skipped.
					selectedDepartments.remove(((DepartmentVO) tag).getOrgId()); // 删除本部门

					String[] parentIds = ((DepartmentVO) tag).getParentIds().split(","); // 查询并删除所有父部门
					for (String pid : parentIds) {
						if (pid == null || pid.trim().length() ==0) {
							continue;
						}
						selectedDepartments.remove(pid);
					}
					List<DepartmentVO> departList = DepartmentDAO.getAllChildDepartments(((DepartmentVO) tag)
							.getOrgId()); // 查询并删除所有子部门
					for (DepartmentVO departmentVO : departList) {
						selectedDepartments.remove(departmentVO.getOrgId());
					}
					// Every user of the subtree is dropped from the selection; disabled users were
					// never in it.
					List<DepartmentUserVO> userList = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO) tag)
							.getOrgId()); // 删除所有用户
					for (DepartmentUserVO userVO : userList) {
						selectedUserIds.remove(userVO.getUserId());
					}
				}
			} else if (tag instanceof DepartmentUserVO) {
				if (isChecked) {
					// The +1 is the user being checked. Example: 5 disabled and 35 selected with a
					// limit of 40 gives 41, so the box is reverted.
					if (disabledUserIds.size() + getSelectedCount() + 1 > maxSelectCount) {
						// 超过最大数目数，恢复为未点亮
						((MCheckBox) v).setChecked(false);
						if (listener != null) {
							listener.onLimitReached();
						}

						return;
					}
					addUser((DepartmentUserVO) tag);
				} else {
					// Unchecking one user unmarks that user's department and its ancestors, but
					// child departments stay marked.
					selectedUserIds.remove(((DepartmentUserVO) tag).getUserId());

					DepartmentVO departmentVO = DepartmentDAO.getDepartmentVOById(((DepartmentUserVO) tag).getOrgId());
					if (departmentVO != null) {
						selectedDepartments.remove(departmentVO.getOrgId());

						String[] parentIds = departmentVO.getParentIds().split(",");
						if (parentIds != null) {
							for (String pid : parentIds) {
								if (pid == null || pid.trim().length() ==0) {
									continue;
								}
								selectedDepartments.remove(pid);
							}
						}
					}
				}
			}

			// Reached after every accepted check or uncheck; refused checks returned earlier and
			// send only onLimitReached.
			if (listener != null) {
				listener.onSelectionChanged(getSelectedCount());
			}
		}
	};
	LayoutInflater inflater;

	/**
	 * The inflater builds every row in getView.
	 */
	public DepartmentPersonAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	public int getMaxSelectCount() {
		return maxSelectCount;
	}

	public void setMaxSelectCount(int maxCount) {
		maxSelectCount = maxCount;
	}

	public SelectionListener getListener() {
		return listener;
	}

	public void setSelectionListener(SelectionListener countListener) {
		this.listener = countListener;
	}

	/**
	 * Counts selected users only; disabled users are kept in their own map and added in the limit
	 * checks.
	 */
	public int getSelectedCount() { // 已选用户数
		return selectedUserIds.size();
	}

	/**
	 * 添加或删除，都马上更新选中的用户
	 *
	 */
	public HashMap<String, Boolean> getSelectedUserIds() {
		// Returns the adapter's own map, so callers see live changes and any change they make
		// alters the adapter's state.
		return selectedUserIds;
	}

	public HashMap<String, Boolean> getDisabledUserIds() {
		return disabledUserIds;
	}

	/**
	 * Disabled users cannot be deselected. Departments are unmarked and the listener told only
	 * when the user was actually selected.
	 */
	public void deselectUser(String userId) {
		if (disabledUserIds.containsKey(userId)) {
			return;
		}

		if (selectedUserIds.containsKey(userId)) {
			selectedUserIds.remove(userId);

			// If the user or their department can't be found, only the user id is removed and
			// department marks stay.
			DepartmentUserVO userVO = DepartmentUserDAO.getDepartmentUser(userId);
			DepartmentVO departmentVO = userVO == null ? null : DepartmentDAO.getDepartmentVOById(userVO.getOrgId());
			if (departmentVO != null) {
				selectedDepartments.remove(departmentVO.getOrgId());

				String[] parentIds = departmentVO.getParentIds().split(",");
				if (parentIds != null) {
					for (String pid : parentIds) {
						if (pid == null || pid.trim().length() ==0) {
							continue;
						}
						selectedDepartments.remove(pid);
					}
				}
			}

			if (listener != null) {
				listener.onSelectionChanged(getSelectedCount());
			}
		}
	}

	/**
	 * Null users and disabled ids are ignored; putting an id already present changes nothing.
	 */
	private void addUser(DepartmentUserVO user) {
		if (user == null) {
			return;
		}

		if (!disabledUserIds.containsKey(user.getUserId())) {
			selectedUserIds.put(user.getUserId(), true);
		}

	}

	/**
	 * Counts the users a department check would newly add, leaving out ids that are already
	 * selected or disabled.
	 */
	private int countNewUsers(List<DepartmentUserVO> userList) { // 计算去除已选、不可选后的用户数
		int notSelectedCount = 0;
		for (DepartmentUserVO userVO : userList) {
			if (disabledUserIds.containsKey(userVO.getUserId())) {
				continue;
			}

			if (selectedUserIds.containsKey(userVO.getUserId())) {
				continue;
			}
			notSelectedCount++;
		}

		return notSelectedCount;
	}

	/**
	 * Selects one user by id under the same limit rule as tapping a user row; ids already
	 * selected, disabled or not found are ignored. The list is not redrawn here.
	 */
	public void selectUserById(String userId) {
		if (selectedUserIds.containsKey(userId)) {
			return;
		}

		if (disabledUserIds.containsKey(userId)) {
			return;
		}

		DepartmentUserVO user = DepartmentUserDAO.getDepartmentUser(userId);
		if (user == null) {
			return;
		}

		if (disabledUserIds.size() + getSelectedCount() + 1 > maxSelectCount) {
			if (listener != null) {
				listener.onLimitReached();
			}

			return;
		}

		addUser(user);

		if (listener != null) {
			listener.onSelectionChanged(getSelectedCount());
		}
	}

	/**
	 * Replaces the disabled set with the comma-separated ids and returns how many pieces the split
	 * gave, e.g. "a,b" returns 2.
	 */
	public int setDisabledUserIds(String ids) {
		int count = 0;
		String[] idArray = ids.split(",");
		if (idArray != null) {
			disabledUserIds.clear();

			for (String id : idArray) {
				disabledUserIds.put(id, true);
			}

			count = idArray.length; // 不可选用户数
		}

		return count;
	}

	/**
	 * Items of other types are logged but still kept, and the list is stored by reference rather
	 * than copied.
	 */
	public void setData(List<Object> data) {
		for (Object obj : data) {
			if ((obj instanceof DepartmentVO) || (obj instanceof DepartmentUserVO) || (obj instanceof FavoriteDepartmentVO)) {
			} else {
				Log.e("DepartmentPersonAdapter", ("unsurport type of " + "DepartmentPersonAdapter"));
			}
		}

		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int arg0) {
		// Positions past the end return null instead of throwing.
		return data.size() - 1 >= arg0 ? data.get(arg0) : null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int index, View convertView, ViewGroup arg2) {
		// 自定义视图
		DepartmentViewHolder listItemView;
		// A new row is inflated only when there is no recycled view; its widgets are cached in a
		// holder stored as the view's tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.listitem_departmentuser_select, null);

			listItemView = new DepartmentViewHolder();
			listItemView.nameView = (TextView)convertView.findViewById(R.id.name);
			listItemView.detailView = (TextView)convertView.findViewById(R.id.detail);
			listItemView.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
			listItemView.submenuView = (ImageView)convertView.findViewById(R.id.submenu);
			listItemView.checkBox = (MCheckBox)convertView.findViewById(R.id.cb_selected);

			convertView.setTag(listItemView);
		} else {
			listItemView = (DepartmentViewHolder) convertView.getTag();
		}

		// Reset first because a recycled row may have last shown a department with the submenu
		// icon.
		listItemView.submenuView.setVisibility(View.GONE);
		Object item = getItem(index);
		if (item instanceof DepartmentVO) {
			listItemView.nameView.setText(((DepartmentVO) item).getName());
			listItemView.detailView.setText("");
			listItemView.avatarView.setImageResource(R.drawable.dept_default);
			listItemView.submenuView.setVisibility(View.VISIBLE);
			listItemView.checkBox.setVisibility(View.VISIBLE);
			listItemView.checkBox.setEnabled(true);

			if (selectedDepartments.containsKey(((DepartmentVO) item).getOrgId())) {
				listItemView.checkBox.setChecked(true);
			} else {
				listItemView.checkBox.setChecked(false);
			}
		} else if (item instanceof FavoriteDepartmentVO) {
			listItemView.nameView.setText(((FavoriteDepartmentVO) item).getName());
			// Favorite-department rows hide the detail text and checkbox, so they can't be
			// selected from this list.
			listItemView.detailView.setVisibility(View.GONE);
			listItemView.avatarView.setImageResource(R.drawable.dept_default);
			listItemView.submenuView.setVisibility(View.VISIBLE);
			listItemView.checkBox.setVisibility(View.GONE);
		} else if (item instanceof DepartmentUserVO) {
			listItemView.nameView.setText(((DepartmentUserVO) item).getName());
			listItemView.detailView.setText("");
			listItemView.checkBox.setVisibility(View.VISIBLE);

			listItemView.avatarView.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, ((DepartmentUserVO) item).getUserId(), listItemView.avatarView);

			listItemView.submenuView.setVisibility(View.GONE);
			// Disabled users show a box that can't be tapped and is always drawn checked, whatever
			// the selection maps hold.
			if (disabledUserIds.containsKey(((DepartmentUserVO) item).getUserId())) {
				listItemView.checkBox.setEnabled(false);
			} else {
				listItemView.checkBox.setEnabled(true);
			}

			if (selectedUserIds.containsKey(((DepartmentUserVO) item).getUserId())) {
				listItemView.checkBox.setChecked(true);
			} else {
				listItemView.checkBox.setChecked(false);
			}

			if (disabledUserIds.containsKey(((DepartmentUserVO) item).getUserId())) {
				listItemView.checkBox.setChecked(true);
			}
		}

		// Tag and listener are bound on every call, so a recycled checkbox always reports the item
		// it now shows.
		listItemView.checkBox.setTag(item);// CheckBox绑定列表项对象
		listItemView.checkBox.setOnCheckedChangeListener(checkedChangeListener); // 添加改变事件监听器

		return convertView;
	}

	/**
	 * Callback for the screen that hosts the list; both methods run from the checkbox listener,
	 * selectUserById and deselectUser.
	 */
	public interface SelectionListener {

		public void onSelectionChanged(int selectedCount); // 选择用户个数变化的事件

		public void onLimitReached();// 选择用户个数超过上限的事件
	}


	/**
	 * Holds a row's widgets so getView need not look them up again on recycled views.
	 */
	public class DepartmentViewHolder {
		TextView nameView;

		TextView detailView;

		ImageView avatarView;

		ImageView submenuView;

		MCheckBox checkBox;

		public MCheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(MCheckBox cb) {
			this.checkBox = cb;
		}
	}

}
