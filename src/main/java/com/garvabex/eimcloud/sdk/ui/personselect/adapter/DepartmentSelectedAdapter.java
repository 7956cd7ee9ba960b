/*
 * Backs a checkbox list that mixes departments, favorite departments and department users, and
 * tracks which users are picked. Ticking a department adds all its users from DepartmentUserDAO
 * after a capacity check, and flags it and its child departments as selected. Unticking a user or
 * department clears the flags of the related departments up the parent chain. Users loaded by
 * initOldSelectedUsers show as checked and disabled, are skipped by selectUser and unselectPerson,
 * and count toward maxSelectCount. Each accepted change reports the count of newly picked users to
 * the listener.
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
 * 处理选中用户的ListView的adapter
 */
public class DepartmentSelectedAdapter extends BaseAdapter {
	// 缓存 用户头像view的holder
	public class Holder {
		/**
		 * Row widgets found once per inflated row and kept in the row view's tag, so recycled rows
		 * skip findViewById.
		 */
		ImageView avatar;
		TextView name;
		TextView detail;
		ImageView submenu;
		MCheckBox cb;

		public MCheckBox getCb() {
			return cb;
		}

		public void setCb(MCheckBox cb) {
			this.cb = cb;
		}
	}

	/**
	 * 监听选择人数改变
	 */
	public interface OnUserSelectChangedListener {
		/**
		 * 当选中人数改变的时候发出回调
		 * 
		 * @param count
		 *            当前选中人数
		 */
		public void onSelectedUserCountChanged(int count);

		/**
		 * 选择数量 超过上限
		 */
		public void onSelectCountOverflow();
	}

	/**
	 * Rows of mixed types; getView picks the layout by instanceof. changeData replaces this
	 * reference with the caller's list.
	 */
	List<Object> data = new ArrayList<Object>();

	LayoutInflater inflater;

	/**
	 * Ids of newly picked users; values are always true, and the map size is the reported
	 * selection count. Existing members are kept out of it.
	 */
	HashMap<String, Boolean> userSelected = new HashMap<String, Boolean>();

	/**
	 * Org id to department for departments drawn as checked. This only drives department checkbox
	 * state, not the user count.
	 */
	HashMap<String, DepartmentVO> departmentSelected = new HashMap<String, DepartmentVO>();

	/**
	 * Ids of existing members: locked in the UI and added to the count on every capacity check.
	 */
	HashMap<String, Boolean> oldUserSelected = new HashMap<>();

	OnUserSelectChangedListener listener;

	/**
	 * Upper bound on existing plus newly picked users.
	 */
	int maxSelectCount = 40;

	public DepartmentSelectedAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	public int getMaxSelectCount() {
		return maxSelectCount;
	}

	public void setMaxSelectCount(int maxSelectCount) {
		this.maxSelectCount = maxSelectCount;
	}

	public OnUserSelectChangedListener getListener() {
		return listener;
	}

	public void setListener(OnUserSelectChangedListener listener) {
		this.listener = listener;
	}

	public int getCurrentSelectCount() {
		return userSelected.size();
	}

	/**
	 * Returns the live map, so changes made by the caller change the adapter's selection.
	 */
	public HashMap<String, Boolean> getSelectedPerson() {
		return this.userSelected;
	}

	// old已选用户
	public HashMap<String, Boolean> getOldSelectedPerson() {
		return oldUserSelected;
	}

	/**
	 * Removes a newly picked user. It also clears the flags of the user's department and all its
	 * ancestors, since that department is no longer fully picked. The listener fires only if the
	 * user was actually removed.
	 */
	public void unselectPerson(String userId) {
		if (oldUserSelected.containsKey(userId)) {
			// 不让取消 正处于查看已有成员的流程期间
		} else {
			if (userSelected.containsKey(userId)) {
				userSelected.remove(userId);

				DepartmentUserVO userVO = DepartmentUserDAO.getDepartmentUser(userId);
				DepartmentVO departmentVO = userVO == null ? null : DepartmentDAO.getDepartmentVOById(userVO.getOrgId());
				if (departmentVO != null) {
					departmentSelected.remove(departmentVO.getOrgId());
					String parentId = departmentVO.getParentIds();

					// Parent ids are comma separated; blank pieces such as the leading "" of
					// ",1,5" are skipped.
					String[] ssid = parentId.split(",");
					if (ssid != null) {
						for (String id : ssid) {
							if (id != null && id.trim().length() > 0) {
								departmentSelected.remove(id);
							}
						}
					}
				}
				if (listener != null) {
					listener.onSelectedUserCountChanged(getCurrentSelectCount());
				}
			}
		}
	}

	/**
	 * Does no capacity check, so callers must check the limit before calling.
	 */
	private void selectUser(DepartmentUserVO userVO) {
		if (userVO == null) {
			return;
		}
		if (oldUserSelected.containsKey(userVO.getUserId())) {
			// 正处于查看已有成员的流程期间
		} else {
			userSelected.put(userVO.getUserId(), true);
		}
	}

	/**
	 * 列表中既不在已选中map也不在已有成员map中的人数
	 */
	private int differentSize(List<DepartmentUserVO> allUsers) {
		// Users a department tick would newly add. Example: 10 users, 3 existing members, 2
		// already picked gives 5.
		int size = 0;
		for (DepartmentUserVO userVO : allUsers) {
			if (oldUserSelected.containsKey(userVO.getUserId()) || userSelected.containsKey(userVO.getUserId())) {
				continue;
			}
			size++;
		}
		return size;
	}

	/**
	 * 外部通用通过userId选人 选中人时检查用户是否已在群里
	 * 
	 * @param userId
	 *            用户id
	 */
	public void selectPerson(String userId) {
		if (userSelected.containsKey(userId)) {
			// 已选中
		} else {
			if (oldUserSelected.containsKey(userId)) {
				// 正处于查看已有成员的流程期间
			} else {
				DepartmentUserVO userVO = DepartmentUserDAO.getDepartmentUser(userId);
				if (userVO != null) {
					// Adding one must keep new plus existing within the limit. Example: max 40, 30
					// picked, 9 existing gives 40, which is allowed; the next pick would give 41
					// and raises onSelectCountOverflow. Ids unknown to the DAO are ignored
					// silently.
					if ((getCurrentSelectCount() + 1 + oldUserSelected.size()) > maxSelectCount) {
						if (listener != null) {
							listener.onSelectCountOverflow();
						}
					} else {
						selectUser(userVO);
						if (listener != null) {
							listener.onSelectedUserCountChanged(getCurrentSelectCount());
						}
					}
				}
			}
		}
	}

	/**
	 * oldselected以逗号分隔的 初始化前置已选中列表
	 * 
	 * @param oldselected
	 *            以逗号分隔的用户id
	 * @return 已有成员数量
	 */
	public int initOldSelectedUsers(String oldselected) {
		// Replaces the existing-member map. The return value counts split pieces, so "a,a" returns
		// 2 while the map holds 1 key.
		String[] ssid = oldselected.split(",");
		if (ssid != null) {
			oldUserSelected.clear();
			for (String id : ssid) {
				oldUserSelected.put(id, true);
			}
			return ssid.length;
		}
		return 0;
	}

	/**
	 * Rows of unsupported types are only logged and still kept. This does not call
	 * notifyDataSetChanged.
	 */
	public void changeData(List<Object> data) {
		for (Object o : data) {
			if (o instanceof DepartmentVO//
					|| o instanceof DepartmentUserVO//
					|| o instanceof FavoriteDepartmentVO) {// 数据支持的类型
			} else {
				Log.e("DepartmentPersonAdapter", "unsurport type of DepartmentPersonAdapter");
			}
		}
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return (data.size() - 1) < position ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by every row; the row's object comes from the checkbox tag that getView sets.
	 */
	private MCheckBox.OnCheckedChangeListener checkedChangeListener = new MCheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(View buttonView, boolean isChecked) {
			Object o = buttonView.getTag();
			if (o instanceof DepartmentVO) {
				if (isChecked) {
					// 检查人数上限
					List<DepartmentUserVO> allUsers = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO) o).getOrgId());
					// Checks whether the whole department fits. Example: max 40, 5 existing, 20
					// picked, 18 new users gives 43, so the box is unticked and no count change is
					// reported.
					if ((differentSize(allUsers) + oldUserSelected.size() + getCurrentSelectCount()) > maxSelectCount) {
						((MCheckBox) buttonView).setChecked(false);
						if (listener != null) {
							listener.onSelectCountOverflow();
						}
						return;
					}
					// 当前选中人数
					for (DepartmentUserVO userVO : allUsers) {
						selectUser(userVO);
					}
					// 当前选中部门
					departmentSelected.put(((DepartmentVO) o).getOrgId(), ((DepartmentVO) o));
					// Descendants are flagged too, so their rows also draw as checked.
					List<DepartmentVO> childs = DepartmentDAO.getAllChildDepartments(((DepartmentVO) o).getOrgId());
					for (DepartmentVO dept : childs) {
						departmentSelected.put(dept.getOrgId(), dept);
					}
				} else {
					// 当前选中部门
					departmentSelected.remove(((DepartmentVO) o).getOrgId());
					// Unticking clears this department, its ancestors and its descendants, then
					// drops all its users from the selection.
					String parentId = ((DepartmentVO) o).getParentIds();
					String[] ssid = parentId.split(",");
					for (String id : ssid) {
						if (id != null && id.trim().length() > 0) {
							departmentSelected.remove(id);
						}
					}
					List<DepartmentVO> childs = DepartmentDAO.getAllChildDepartments(((DepartmentVO) o).getOrgId());
					for (DepartmentVO dept : childs) {
						departmentSelected.remove(dept.getOrgId());
					}
					// 当前选中人数
					List<DepartmentUserVO> users = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO) o).getOrgId());
					for (DepartmentUserVO user : users) {
						userSelected.remove(user.getUserId());
					}
				}
			} else if (o instanceof DepartmentUserVO) {
				if (isChecked) {
					// 检查人数上限
					if ((getCurrentSelectCount() + 1 + oldUserSelected.size()) > maxSelectCount) {
						((MCheckBox) buttonView).setChecked(false);
						if (listener != null) {
							listener.onSelectCountOverflow();
						}
						return;
					}

					// 当前选中人数
					selectUser(((DepartmentUserVO) o));
				} else {
					// Removing one user means the user's department and its ancestors are no
					// longer fully picked, so their flags are cleared.
					userSelected.remove(((DepartmentUserVO) o).getUserId());
					DepartmentVO dept = DepartmentDAO.getDepartmentVOById(((DepartmentUserVO) o).getOrgId());
					if (dept != null) {
						departmentSelected.remove(dept.getOrgId());
						String[] ssid = dept.getParentIds().split(",");
						if (ssid != null) {
							for (String id : ssid) {
								if (id != null && id.trim().length() > 0) {
									departmentSelected.remove(id);
								}
							}
						}
					}
				}
			}

			// Runs after every accepted tick or untick; rejected ticks return early above.
			if (listener != null) {
				listener.onSelectedUserCountChanged(getCurrentSelectCount());
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_departmentuser_select, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.name);
			h.detail = (TextView) convertView.findViewById(R.id.detail);
			h.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			h.submenu = (ImageView) convertView.findViewById(R.id.submenu);
			h.cb = (MCheckBox) convertView.findViewById(R.id.cb_selected);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		// Reset for recycled rows; only department rows turn it back on.
		h.submenu.setVisibility(View.GONE);

		Object obj = getItem(position);
		if (obj instanceof DepartmentVO) {
			h.name.setText(((DepartmentVO) obj).getName());
			h.detail.setText("");
			h.avatar.setImageResource(R.drawable.dept_default);
			h.submenu.setVisibility(View.VISIBLE);
			h.cb.setVisibility(View.VISIBLE);
			h.cb.setEnabled(true);

			if (departmentSelected.containsKey(((DepartmentVO) obj).getOrgId())) {
				h.cb.setChecked(true);
			} else {
				h.cb.setChecked(false);
			}
		} else if (obj instanceof FavoriteDepartmentVO) {
			h.name.setText(((FavoriteDepartmentVO) obj).getName());
			// Favorite department rows act only as navigation, so their checkbox is hidden.
			h.detail.setVisibility(View.GONE);
			h.avatar.setImageResource(R.drawable.dept_default);
			h.submenu.setVisibility(View.VISIBLE);
			h.cb.setVisibility(View.GONE);
		} else if (obj instanceof DepartmentUserVO) {
			h.name.setText(((DepartmentUserVO) obj).getName());

			h.detail.setText("");
			h.cb.setVisibility(View.VISIBLE);
			h.avatar.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, ((DepartmentUserVO) obj).getUserId(), h.avatar);
			h.submenu.setVisibility(View.GONE);

			// 已有成员的cb
			if (oldUserSelected.containsKey(((DepartmentUserVO) obj).getUserId())) {
				h.cb.setEnabled(false);
			} else {
				h.cb.setEnabled(true);
			}
			if (userSelected.containsKey(((DepartmentUserVO) obj).getUserId())) {
				h.cb.setChecked(true);
			} else {
				h.cb.setChecked(false);
			}
			// 已存在成员显示成选中状态
			if (oldUserSelected.containsKey(((DepartmentUserVO) obj).getUserId())) {
				h.cb.setChecked(true);
			}
		}

		// Tag and listener are rebound on every call, so the shared callback sees this row's
		// current object.
		h.cb.setTag(obj);
		h.cb.setOnCheckedChangeListener(checkedChangeListener);

		return convertView;
	}
}
