/*
 * Drives a mixed list of departments and department members where each row can be ticked, and
 * tracks which members are chosen. Ticking a department adds every member DepartmentUserDAO
 * returns for it and marks it and all its child departments as selected. Unticking a member or
 * department clears the department marks on the affected department and its parent chain. Ids
 * given to loadPreselected show as checked but locked, never enter selectedUsers, and still count
 * toward maxSelect. Every row toggle goes through the shared checkListener, which tests the cap
 * first and then reports the size of selectedUsers, without preselected ids, to the
 * DepartmentSelectListener.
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

public class DepartmentUserSelectAdapter extends BaseAdapter
{
    
    /**
     * Callbacks raised by checkListener, addUserById and removeUser.
     */
    public interface DepartmentSelectListener
    {
        
        public void onLimitReached();
        
        public void onCountChanged(int count);
    }
    
    /**
     * Holds DepartmentVO and DepartmentUserVO objects side by side; getView and checkListener
     * branch on the runtime type.
     */
    List<Object> items = new ArrayList<Object>();
    
    /**
     * Keyed by user id; entries made by loadSelectedUsers carry only the id.
     */
    HashMap<String, DepartmentUserVO> selectedUsers = new HashMap<String, DepartmentUserVO>();
    
    /**
     * Keyed by org id; it only decides whether department rows show as checked and plays no part
     * in the member count.
     */
    HashMap<String, DepartmentVO> selectedDepts = new HashMap<String, DepartmentVO>();
    
    /**
     * User ids that render checked and disabled; addUser skips them, so they never appear in
     * selectedUsers.
     */
    HashMap<String, Boolean> preselected = new HashMap<String, Boolean>();
    
    /**
     * Upper bound on preselected plus selected members, 40 unless setMaxSelect changes it.
     */
    int maxSelect = 40;
    
    DepartmentSelectListener listener;
    
    LayoutInflater inflater;
    
    public DepartmentUserSelectAdapter(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }
    
    public int getMaxSelect()
    {
        return maxSelect;
    }
    
    public void setMaxSelect(int maxSelectCount)
    {
        this.maxSelect = maxSelectCount;
    }
    
    public DepartmentSelectListener getListener()
    {
        return listener;
    }
    
    public void setListener(DepartmentSelectListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Counts selectedUsers only; preselected ids are not included.
     */
    public int getSelectedCount()
    {
        return selectedUsers.size();
    }
    
    /**
     * Returns the live map, so the caller's changes alter the adapter's state.
     */
    public HashMap<String, DepartmentUserVO> getSelectedUsers()
    {
        return selectedUsers;
    }
    
    public HashMap<String, Boolean> getPreselected()
    {
        return preselected;
    }
    
    public void removeUser(DepartmentUserVO user)
    {
        // Preselected ids and ids not currently selected are ignored, and no count event fires for
        // them.
        if (preselected.containsKey(user.getUserId()) || !selectedUsers.containsKey(user.getUserId()))
        {
            return;
        }
        selectedUsers.remove(user.getUserId());
        // Once a member leaves, its department is no longer wholly chosen, so that department and
        // each id in its comma-separated parent list lose their mark; child departments keep
        // theirs.
        DepartmentVO vo = DepartmentDAO.getDepartmentVOById(user.getOrgId());
        if (vo != null)
        {
            selectedDepts.remove(vo.getOrgId());
            String[] ids = vo.getParentIds().split(",");
            if (ids != null)
            {
                for (String id : ids)
                {
                    // Blank pieces from leading, trailing or doubled commas are skipped.
                    if (id == null || id.trim().length() <= 0)
                    {
                        continue;
                    }
                    selectedDepts.remove(id);
                }
            }
        }
        if (listener != null)
        {
            listener.onCountChanged(getSelectedCount());
        }
    }
    
    /**
     * Plain insert with no cap test and no listener call; callers test the cap before calling it.
     */
    private void addUser(DepartmentUserVO vo)
    {
        if (vo == null || this.preselected.containsKey(vo.getUserId()))
        {
            return;
        }
        this.selectedUsers.put(vo.getUserId(), vo);
    }
    
    /**
     * Counts only users not already preselected or selected, so overlapping members aren't counted
     * twice against the cap: of 8 users with 3 already selected, this returns 5.
     */
    private int countNewUsers(List<DepartmentUserVO> users)
    {
        int size = 0;
        for (DepartmentUserVO vo : users)
        {
            if (!preselected.containsKey(vo.getUserId()) && !selectedUsers.containsKey(vo.getUserId()))
            {
                size++;
            }
        }
        return size;
    }
    
    public void addUserById(String userId)
    {
        if (selectedUsers.containsKey(userId) || preselected.containsKey(userId))
        {
            return;
        }
        // Looks the id up as a department member first, then falls back to a friend record and
        // builds a member holding just the id and name.
        DepartmentUserVO vo = DepartmentUserDAO.getDepartmentUser(userId);
        if (vo == null)
        {
            try
            {
                FriendVO firendVO = FriendsDAO.getFriends(userId);
                vo = new DepartmentUserVO();
                vo.setUserId(userId);
                vo.setName(firendVO.getName());
            }
            catch (Exception e)
            {
                // If getFriends throws, vo stays null and, after logging, the id is dropped
                // without any callback.
                Log.e("查询是否好友信息失败", e.getMessage());
            }
        }
        if (vo != null)
        {
            // Same cap rule as a single tick: with maxSelect 40, 5 preselected and 35 selected, 5
            // + 35 + 1 = 41 exceeds it and only onLimitReached fires.
            if (preselected.size() + getSelectedCount() + 1 > this.maxSelect)
            {
                if (this.listener != null)
                {
                    listener.onLimitReached();
                }
            }
            else
            {
                addUser(vo);
                
                if (this.listener != null)
                {
                    this.listener.onCountChanged(getSelectedCount());
                }
            }
        }
    }
    
    public int loadPreselected(String ids)
    {
        // Splits a comma-separated id string, skips empty pieces and replaces the previous set;
        // duplicates collapse, so "a,,b,a" returns 2.
        String[] idArray = ids.split(",");
        if (idArray != null)
        {
            this.preselected.clear();
            for (String id : idArray)
            {
                if (id != null && !"".equals(id))
                {
                    this.preselected.put(id, true);
                }
            }
            return this.preselected.keySet().size();
        }
        
        return 0;
    }
    
    public int loadSelectedUsers(String ids)
    {
        String[] idArray = ids.split(",");
        if (idArray != null)
        {
            this.selectedUsers.clear();
            for (String id : idArray)
            {
                if (id != null && !"".equals(id))
                {
                    // Each id becomes a placeholder member holding only its user id, replacing the
                    // previous selection.
                    DepartmentUserVO vo = new DepartmentUserVO();
                    vo.setUserId(id);
                    this.selectedUsers.put(id, vo);
                }
            }
            return this.selectedUsers.keySet().size();
        }
        
        return 0;
    }
    
    public void setItems(List<Object> data)
    {
        for (Object obj : data)
        {
            if (obj instanceof DepartmentVO)
            {
                
            }
            else if (obj instanceof DepartmentUserVO)
            {
                
            }
        }
        // Keeps the caller's list by reference and does not redraw.
        this.items = data;
    }
    
    @Override
    public int getCount()
    {
        return this.items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // A position past the end yields null instead of throwing.
        return this.items.size() - 1 >= position ? this.items.get(position) : null;
    }
    
    @Override
    public long getItemId(int positon)
    {
        return positon;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        DepartmentUserViewHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.listitem_departmentuser_select, null);
            holder = new DepartmentUserViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.detailView = (TextView)convertView.findViewById(R.id.detail);
            holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
            holder.submenuIcon = (ImageView)convertView.findViewById(R.id.submenu);
            holder.checkBox = (MCheckBox)convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DepartmentUserViewHolder)convertView.getTag();
        }
        
        // Hidden by default and shown again only for department rows, since a recycled row may
        // have shown either type.
        holder.submenuIcon.setVisibility(View.GONE);
        Object obj = getItem(position);
        if (obj instanceof DepartmentVO)
        {
            holder.nameView.setText(((DepartmentVO)obj).getName());
            holder.detailView.setText("");
            holder.avatar.setImageResource(R.drawable.dept_default);
            
            holder.submenuIcon.setVisibility(View.VISIBLE);
            
            holder.checkBox.setEnabled(true);
            
            // A department's check state comes only from selectedDepts, not from whether its
            // members are selected.
            if (this.selectedDepts.containsKey(((DepartmentVO)obj).getOrgId()))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }
            
        }
        else if (obj instanceof DepartmentUserVO)
        {
            holder.nameView.setText(((DepartmentUserVO)obj).getName());
            holder.detailView.setText("");
            holder.avatar.setImageResource(R.drawable.person_default);
            
            AvatarUtil.displayAvatar(0, ((DepartmentUserVO)obj).getUserId(), holder.avatar);
            
            holder.submenuIcon.setVisibility(View.GONE);
            
            // Preselected members are locked here and then forced checked below, even though they
            // are not in selectedUsers.
            if (this.preselected.containsKey(((DepartmentUserVO)obj).getUserId()))
            {
                holder.checkBox.setEnabled(false);
            }
            else
            {
                holder.checkBox.setEnabled(true);
            }
            
            if (this.selectedUsers.containsKey(((DepartmentUserVO)obj).getUserId()))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }
            
            if (this.preselected.containsKey(((DepartmentUserVO)obj).getUserId()))
            {
                // 默认显示
                holder.checkBox.setChecked(true);
            }
            
        }
        // The row object rides on the check box tag so checkListener can tell which kind of row
        // fired.
        holder.checkBox.setTag(obj);
        holder.checkBox.setOnCheckedChangeListener(checkListener);
        return convertView;
    }
    
    public class DepartmentUserViewHolder
    {
        TextView nameView;
        
        TextView detailView;
        
        ImageView avatar;
        
        ImageView submenuIcon;
        
        MCheckBox checkBox;
        
        public MCheckBox getCheckBox()
        {
            return checkBox;
        }
        
        public void setCheckBox(MCheckBox cb)
        {
            this.checkBox = cb;
        }
        
    }
    
    /**
     * Set up with the other fields during construction, so it exists before any getView call.
     */
    private MCheckBox.OnCheckedChangeListener checkListener = new MCheckBox.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked)
        {
            Object obj = buttonView.getTag();
            if (obj instanceof DepartmentVO)
            {
                if (isChecked)
                {
                    // 获取当前所有人员
                    List<DepartmentUserVO> users = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO)obj).getOrgId());
                    // 判断是否超出上限
                    if (countNewUsers(users) + preselected.size() + getSelectedCount() > maxSelect)
                    {
                        ((MCheckBox)buttonView).setChecked(false);
                        if (listener != null)
                        {
                            listener.onLimitReached();
                        }
                        return;
                    }
                    // The cap is tested for all new members at once: with maxSelect 40, 5
                    // preselected, 30 selected and 5 new members, 5 + 5 + 30 = 40 does not exceed
                    // it, so all are added, with preselected ones skipped by addUser.
                    for (DepartmentUserVO vo : users)
                    {
                        addUser(vo);
                    }
                    
                    // The department and all descendants from DepartmentDAO are marked so their
                    // rows render checked.
                    selectedDepts.put(((DepartmentVO)obj).getOrgId(), (DepartmentVO)obj);
                    
                    List<DepartmentVO> children = DepartmentDAO.getAllChildDepartments(((DepartmentVO)obj).getOrgId());
                    for (DepartmentVO vo : children)
                    {
                        selectedDepts.put(vo.getOrgId(), vo);
                    }
                }
                else
                {
                    // Clears the mark on this department and on each ancestor named in its
                    // comma-separated parent list, since none of them is wholly chosen any more.
                    selectedDepts.remove(((DepartmentVO)obj).getOrgId());
                    String[] parentIds = ((DepartmentVO)obj).getParentIds().split(",");
                    for (String id : parentIds)
                    {
                        if (id == null || id.trim().length() <= 0)
                        {
                            continue;
                        }
                        selectedDepts.remove(id);
                    }
                    // Descendant marks and the members DepartmentUserDAO returns for this
                    // department are cleared too, so its subtree reads as unselected.
                    List<DepartmentVO> children = DepartmentDAO.getAllChildDepartments(((DepartmentVO)obj).getOrgId());
                    for (DepartmentVO vo : children)
                    {
                        selectedDepts.remove(vo.getOrgId());
                    }
                    List<DepartmentUserVO> users = DepartmentUserDAO.getAllDepartmentUsers(((DepartmentVO)obj).getOrgId());
                    for (DepartmentUserVO vo : users)
                    {
                        selectedUsers.remove(vo.getUserId());
                    }
                }
                
            }
            else if (obj instanceof DepartmentUserVO)
            {
                if (isChecked)
                {
                    // 判断是否超出上限
                    if (preselected.size() + getSelectedCount() + 1 > maxSelect)
                    {
                        ((MCheckBox)buttonView).setChecked(false);
                        if (listener != null)
                        {
                            listener.onLimitReached();
                        }
                        return;
                    }
                    // addUser ignores a preselected member, and getView disables those boxes
                    // anyway.
                    addUser((DepartmentUserVO)obj);
                }
                else
                {
                    // Same steps as removeUser: the member's department and its ancestors lose
                    // their department mark.
                    selectedUsers.remove(((DepartmentUserVO)obj).getUserId());
                    DepartmentVO vo = DepartmentDAO.getDepartmentVOById(((DepartmentUserVO)obj).getOrgId());
                    if (vo != null)
                    {
                        selectedDepts.remove(vo.getOrgId());
                        String[] ids = vo.getParentIds().split(",");
                        if (ids != null)
                        {
                            for (String id : ids)
                            {
                                if (id == null || id.trim().length() <= 0)
                                {
                                    continue;
                                }
                                selectedDepts.remove(id);
                            }
                        }
                    }
                }
            }
            
            if (listener != null)
            {
                // Sent after every accepted toggle, counting selectedUsers only.
                listener.onCountChanged(getSelectedCount());
            }
        }
    };
    
}
