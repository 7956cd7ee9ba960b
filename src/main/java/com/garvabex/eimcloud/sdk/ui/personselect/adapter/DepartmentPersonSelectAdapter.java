/*
 * Lists a mix of departments and department users, each row with a checkbox, and keeps track of
 * which users and departments are selected. Every row's checkbox reports to one shared listener,
 * which reads the row object from the checkbox tag. It then updates the user and department maps,
 * using DAO lookups for members, child departments and parents. A limit applies to the previously
 * selected users plus the newly chosen ones. Previously selected users are seeded with
 * initOldSelectedUsers, and getView reads them to lock their rows as checked and disabled. The
 * host is told the new count, or told when a pick was refused for exceeding the limit.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.FriendVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组织机构选择器
 */
public class DepartmentPersonSelectAdapter extends BaseAdapter {
    /**
     * 用户选择变化时触发事件
     */
    public interface OnUserSelectChangedListener {
        /**
         * 用户选择改变时触发
         * 
         * @param count 更新后的用户数量
         */
        public void onSelectedUserCountChanged(int count);

        /**
         * 选择数量已经超过限制
         */
        public void onSelectCountOverflow();
    }

    /**
     * Rows in display order; getView binds only DepartmentVO and DepartmentUserVO elements.
     */
    List<Object> data = new ArrayList<Object>();
    /**
     * Newly chosen users keyed by user id; its size is the current count, so previously selected
     * users are not counted here.
     */
    HashMap<String, DepartmentUserVO> userSelected = new HashMap<String, DepartmentUserVO>();
    /**
     * Departments whose checkbox shows checked, keyed by org id; checking adds a department with
     * all its children, while unchecking it or any of its users removes it together with every
     * ancestor in its parentIds.
     */
    HashMap<String, DepartmentVO> departmentSelected = new HashMap<String, DepartmentVO>();
    /**
     * 旧的选中用户
     */
    HashMap<String, Boolean> oldUserSelected = new HashMap<String, Boolean>();

    /**
     * The limit covers old and new users together: with 10 old and 30 new users, any further user
     * is refused.
     */
    int maxSelectCount = 40; // 默认最多可选上40个人
    OnUserSelectChangedListener listener;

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
        // Only newly selected users count; getOldSelectedPerson holds the rest.
        return userSelected.size();
    }

    /**
     * 获取最终选择的用户
     * 
     * @return 新选择的人员
     */
    public HashMap<String, DepartmentUserVO> getSelectedPerson() {
        // Returns the adapter's own map, so changes made by the caller alter the selection state.
        return userSelected;
    }

    /**
     * 获取旧有选中的人员
     * 
     * @return 获取旧的选中人员
     */
    public HashMap<String, Boolean> getOldSelectedPerson() {
        return oldUserSelected;
    }

    public DepartmentPersonSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    LayoutInflater inflater;

    /**
     * Attached to every row's checkbox in getView; the checkbox tag tells it which department or
     * user was toggled.
     */
    private MCheckBox.OnCheckedChangeListener checkedChangeListener = new MCheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked) {
            Object o = buttonView.getTag();
            if (o instanceof DepartmentVO) {
                if (isChecked) {
                    // Checking a department selects all of its users, which are loaded here.
                    List<DepartmentUserVO> userList = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO) o)
                            .getOrgId());

                    // differentSize skips users already old or new, so only true additions count:
                    // with a limit of 40, 5 old, 20 new and an 18-user department of which 3 are
                    // already new, 15 + 5 + 20 = 40 is not over the limit and the check is
                    // allowed.
                    if ((differentSize(userList) + oldUserSelected.size()) + getCurrentSelectCount() > maxSelectCount) {
                        ((MCheckBox) buttonView).setChecked(false);
                        if (listener != null) {
                            listener.onSelectCountOverflow();
                        }
                        // Returning here skips the count notification at the end, since nothing
                        // changed.
                        return;
                    }
                    for (DepartmentUserVO un : userList) {
                        selectUser(un);
                    }

                    // Children are marked too, so their rows show checked when the department is
                    // opened.
                    departmentSelected.put(((DepartmentVO) o).getOrgId(), (DepartmentVO) o);
                    List<DepartmentVO> childDepartments = DepartmentDAO.getAllChildDepartments(((DepartmentVO) o)
                            .getOrgId());
                    for (DepartmentVO dep : childDepartments) {
                        departmentSelected.put(dep.getOrgId(), dep);
                    }
                } else {
                    // A parent cannot stay fully selected once part of it is unchecked, so the
                    // department and every ancestor id from the comma-separated parentIds lose
                    // their checked state; blank ids are skipped.
                    departmentSelected.remove(((DepartmentVO) o).getOrgId());
                    String parentIds[] = ((DepartmentVO) o).getParentIds().split(",");
                    for (String id : parentIds) {
                        if (id != null && id.trim().length() > 0) {
                            departmentSelected.remove(id);
                        }
                    }
                    List<DepartmentVO> childDepartments = DepartmentDAO.getAllChildDepartments(((DepartmentVO) o)
                            .getOrgId());
                    for (DepartmentVO dep : childDepartments) {
                        departmentSelected.remove(dep.getOrgId());
                    }

                    // Old users are never in userSelected, so removing every member leaves them
                    // untouched.
                    List<DepartmentUserVO> empList = DepartmentUserDAO
                            .getAllDepartmentUsers(((DepartmentVO) o).getOrgId());
                    for (DepartmentUserVO emp : empList) {
                        userSelected.remove(emp.getUserId());
                    }
                }
            } else if (o instanceof DepartmentUserVO) {
                if (isChecked) {
                    // A single user adds one: with 5 old and 35 new users, 5 + 35 + 1 = 41 > 40
                    // and the box is turned back off.
                    if ((oldUserSelected.size() + getCurrentSelectCount()) + 1 > maxSelectCount) {
                        ((MCheckBox) buttonView).setChecked(false);
                        if (listener != null) {
                            listener.onSelectCountOverflow();
                        }
                        return;
                    }

                    selectUser((DepartmentUserVO) o);
                    // 无需对父节点进行判断
                } else {
                    // Unchecking one user also clears the checked state of its department and all
                    // that department's ancestors.
                    userSelected.remove(((DepartmentUserVO) o).getUserId());
                    DepartmentVO dv = DepartmentDAO.getDepartmentVOById(((DepartmentUserVO) o).getOrgId());
                    if (dv != null) {
                        departmentSelected.remove(dv.getOrgId());
                        String parentIds[] = dv.getParentIds().split(",");
                        if (parentIds != null) {
                            for (String id : parentIds) {
                                if (id != null && id.trim().length() > 0) {
                                    departmentSelected.remove(id);
                                }
                            }
                        }
                    }
                }
            }
            // Reached after every accepted check or uncheck of either row type.
            if (listener != null) {
                listener.onSelectedUserCountChanged(getCurrentSelectCount());
            }
        }
    };

    /**
     * 从选中的人员集中拿出该用户
     * 
     * @param dv 要取消选择的用户
     */
    public void unselectPerson(DepartmentUserVO dv) {
        // Previously selected users cannot be removed through this method.
        if (oldUserSelected.containsKey(dv.getUserId()))
            return;

        // If the user is not currently selected, nothing changes and no notification is sent.
        if (userSelected.containsKey(dv.getUserId())) {
            userSelected.remove(dv.getUserId());

            DepartmentVO dvo = DepartmentDAO.getDepartmentVOById(dv.getOrgId());
            if (dvo != null) {
                departmentSelected.remove(dvo.getOrgId());
                String[] parentIds = dvo.getParentIds().split(",");
                if (parentIds != null) {
                    for (String id : parentIds) {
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

    /**
     * 选中用户
     * 
     * @param userVO 要选中的用户
     */
    private void selectUser(DepartmentUserVO userVO) {
        if (userVO == null)
            return;
        // Old users are skipped, so they are never counted twice against the limit.
        if (!this.oldUserSelected.containsKey(userVO.getUserId())) {
            this.userSelected.put(userVO.getUserId(), userVO);
        }
    }

    /**
     * 计算传入的用户，中新增的用户数量
     * 
     * @param users 用户集合
     * @return 新增用户数量
     */
    private int differentSize(List<DepartmentUserVO> users) {
        // Example: for users A, B, C where A is old and B is already new, the result is 1.
        int size = 0;
        for (DepartmentUserVO uv : users) {
            if ((!this.oldUserSelected.containsKey(uv.getUserId()))
                    && (!this.userSelected.containsKey(uv.getUserId()))) {
                size++;
            }
        }
        return size;
    }

    /**
     * 选择单个用户<br/>
     * 
     * @param id 用户id
     */
    public void selectPerson(String id) {
        // Already selected or old users need no lookup and trigger no notification.
        if (userSelected.containsKey(id))
            return;
        if (oldUserSelected.containsKey(id))
            return;
        // A user not found in the department table is looked up as a friend. If the exception
        // happens after the new object is created, dv keeps only the id and is still selected
        // below.
        DepartmentUserVO dv = DepartmentUserDAO.getDepartmentUser(id);
        if (dv == null) {
            try {
                FriendVO firend = FriendsDAO.getFriends(id);
                dv = new DepartmentUserVO();
                dv.setUserId(id);
                dv.setName(firend.getName());
            } catch (Exception e) {
                Log.e("查询是否好友信息失败", e.getMessage());
            }
        }

        if (dv != null) {
            // Same limit as a checkbox pick; there is no box to uncheck here, so the user is
            // simply not added.
            if (oldUserSelected.size() + getCurrentSelectCount() + 1 > maxSelectCount) {
                // 数量太大，忽略
                if (listener != null) {
                    listener.onSelectCountOverflow();
                }
            } else {
                selectUser(dv);
                if (listener != null) {
                    listener.onSelectedUserCountChanged(getCurrentSelectCount());
                }
            }
        }
    }

    /**
     * 展现旧有用户
     * 
     * @param value 以逗号分隔的用户id
     * @return 旧有用户的数量
     */
    public int initOldSelectedUsers(String value) {
        // Replaces all old users; empty entries are skipped, so "a,,b" yields 2.
        String[] userNames = value.split(",");
        if (userNames != null) {
            oldUserSelected.clear();
            for (String userName : userNames) {
                if (userName != null && !"".equals(userName)) {
                    oldUserSelected.put(userName, true);
                }
            }
            return oldUserSelected.keySet().size();
        }
        return 0;
    }

    /**
     * 初始化原始群组选中用户
     * 
     * @param value 以逗号分隔的用户id
     * @return the size of list
     */
    public int initSelectedUsers(String value) {
        // Replaces the new selection with objects that hold only the id, without checking against
        // old users or the limit and without notifying the listener.
        String[] userNames = value.split(",");
        if (userNames != null) {
            userSelected.clear();
            for (String userName : userNames) {
                if (userName != null && !"".equals(userName)) {
                    DepartmentUserVO dv = new DepartmentUserVO();
                    dv.setUserId(userName);
                    userSelected.put(userName, dv);
                }
            }
            return userSelected.keySet().size();
        }
        return 0;
    }

    /**
     * 更新显示条目<br/>
     * 
     * @param items 需要更新的条目
     */
    public void changeData(List<Object> items) {
        for (Object o : items) {
            if (o instanceof DepartmentVO) {
            } else if (o instanceof DepartmentUserVO) {
            }
        }
        // Keeps the caller's list itself; notifyDataSetChanged is not called here.
        this.data = items;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, which getView binds as neither type.
        return data.size() - 1 >= position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The holder is cached in the view's tag so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_departmentuser_select, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.submenu = (ImageView) convertView.findViewById(R.id.submenu);
            holder.cb = (MCheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Views are recycled, so the arrow is reset before type-specific binding shows it again
        // for departments.
        holder.submenu.setVisibility(View.GONE);
        Object o = getItem(position);
        if (o instanceof DepartmentVO) {
            holder.name.setText(((DepartmentVO) o).getName());
            holder.detail.setText("");
            holder.avatar.setImageResource(R.drawable.dept_default);
            holder.submenu.setVisibility(View.VISIBLE);
            // Department rows are always enabled, even if every member is an old user.
            holder.cb.setEnabled(true);
            if (departmentSelected.containsKey(((DepartmentVO) o).getOrgId())) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
        } else if (o instanceof DepartmentUserVO) {
            holder.name.setText(((DepartmentUserVO) o).getName());
            holder.detail.setText("");
            holder.avatar.setImageResource(R.drawable.person_default);
            // The default picture shows until AvatarUtil supplies the user's own avatar.
            AvatarUtil.displayAvatar(0, ((DepartmentUserVO) o).getUserId(), holder.avatar);
            holder.submenu.setVisibility(View.GONE);
            // Old users are locked so they cannot be unchecked from the list.
            if (oldUserSelected.containsKey(((DepartmentUserVO) o).getUserId())) {
                holder.cb.setEnabled(false);
            } else {
                holder.cb.setEnabled(true);
            }

            if (userSelected.containsKey(((DepartmentUserVO) o).getUserId())) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            // Old users always show checked, though they are never in userSelected.
            if (oldUserSelected.containsKey(((DepartmentUserVO) o).getUserId())) {
                holder.cb.setChecked(true);
            }
        }
        // The tag is how the shared listener knows which object this checkbox now stands for.
        holder.cb.setTag(o);
        holder.cb.setOnCheckedChangeListener(checkedChangeListener);
        return convertView;
    }

    /**
     * Caches one row's views; getCb exposes the checkbox to code outside the adapter.
     */
    public class Holder {
        ImageView avatar;
        TextView name;
        TextView detail;
        MCheckBox cb;
        ImageView submenu;

        /**
         * 获取当前条目的选择按钮<br/>
         * 
         * @return 选择按钮
         */
        public MCheckBox getCb() {
            return cb;
        }

        /**
         * 设置当前条目的选择按钮<br/>
         * 
         * @param cb 选择按钮
         */
        public void setCb(MCheckBox cb) {
            this.cb = cb;
        }
    }
}
