/*
 * Shows group members in a grid of photo cells with role badges, using the same show types and
 * layout as the editable member grid but with no click handling and no placeholders of its own.
 * The constructor leaves the list empty. Callers fill it with addUser, may order it with
 * sortByRole, and refresh the view. Add and delete cells appear only if entries with those show
 * types are put in the list, and their visibility follows deleteMode, addDisabled and the current
 * user's role.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 讨论组成员列表适配器
 */

public class RoomUserGridAdapter extends BaseAdapter {
    /**
    * 用户角色
    */
    public static final int TYPE_OWNER = -1;
    
    /**
    * 添加
    */
    public static final int TYPE_ADD = 0;
    
    /**
    * 刪除
    */
    public static final int TYPE_DELETE = 1;
    
    /**
    * 普通用户
    */
    public static final int TYPE_MEMBER = 2;
    
    /**
     * Has no setter here. While false, no delete icons appear, and the add cell depends only on
     * addDisabled.
     */
    private boolean deleteMode = false;
    
    private boolean addDisabled = false;
    
    /**
     * Its role decides whether a delete cell is shown. While it is null, such a cell stays
     * visible.
     */
    private RoomUserVO currentUser;
    private Context context;
    private ArrayList<RoomUserVO> allItems;
    private ArrayList<RoomUserVO> visibleItems;
    private LayoutInflater inflater;
    
    @Override
    public Object getItem(int position) {
        
        return getItemAt(position);
    }
    
    public RoomUserGridAdapter(Context context) {
        
        this.context = context;
        allItems = new ArrayList<RoomUserVO>();
        // Both names point to one list, so addUser, clear, sortByRole and getAllItems all act on
        // the data shown.
        visibleItems = allItems;
        inflater = LayoutInflater.from(this.context);
    }
    
    public boolean isAddDisabled() {
        
        return addDisabled;
    }
    
    public void setAddDisabled(boolean disableAdd) {
        
        this.addDisabled = disableAdd;
    }
    
    public void setCurrentUser(RoomUserVO user) {
        
        this.currentUser = user;
    }
    
    @Override
    public int getCount() {
        
        return visibleItems == null ? 0 : visibleItems.size();
    }
    
    public RoomUserVO getItemAt(int position) {
        
        // Returns null instead of throwing for a position at or past the end.
        return position < visibleItems.size() && visibleItems != null ? visibleItems.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        RoomUserGridViewHolder holder;
        if (convertView == null) {
            holder = new RoomUserGridViewHolder();
            convertView = inflater.inflate(R.layout.listitem_conver_photo, null);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.conver_photo_imageview);
            
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.conver_delete_photo_image);
            
            holder.nameText = (TextView) convertView.findViewById(R.id.conver_photo_textview);
            holder.managerIcon = (ImageView) convertView.findViewById(R.id.group_manager_view);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.group_admin_view);
            convertView.setTag(holder);
        } else {
            holder = (RoomUserGridViewHolder) convertView.getTag();
        }
        
        int type = getItemType(position);
        
        // A recycled view may still be hidden or show a delete icon from an earlier row, so these
        // are reset before the type-specific bind.
        holder.deleteImage.setVisibility(View.GONE);
        holder.deleteImage.setTag(Integer.valueOf(position));
        holder.photoImage.setVisibility(View.VISIBLE);
        holder.photoImage.setTag(Integer.valueOf(position));
        
        convertView.setVisibility(View.VISIBLE);
        
        if (type == TYPE_ADD) { // 添加
            holder.photoImage.setImageResource(R.drawable.conver_add_person);
            holder.managerIcon.setVisibility(View.GONE);
            holder.adminIcon.setVisibility(View.GONE);
            holder.nameText.setText("添加");
            convertView = bindAddView(position, convertView, holder);
        } else if (type == TYPE_DELETE) { // 删除
                                          
            holder.photoImage.setImageResource(R.drawable.conver_del_person);
            holder.managerIcon.setVisibility(View.GONE);
            holder.adminIcon.setVisibility(View.GONE);
            holder.nameText.setText("删除");
            // A delete cell shows only when the current user's role is above 0 and delete mode is
            // off. It also shows when no current user is set.
            convertView = bindOwnerView(position, convertView, holder);
        } else {
            convertView = bindUserView(position, convertView, holder);
        }
        return convertView;
    }
    
    /**
     * 获取元素类型
     * @param position 当前位置
     * @return 负责人：TYPE_OWNER，添加:TYPE_ADD，群成员：TYPE_MEMBER，删除按钮：TYPE_DELETE
     */
    
    public int getItemType(int position) {
        
        // Reads the show type set by addUser, or by whoever put the entry in the list. A position
        // past the end throws.
        RoomUserVO user = visibleItems.get(position);
        return user.getShowType();
    }
    
    private View bindOwnerView(int position, View convertView, RoomUserGridViewHolder holder) {
        
        if (currentUser != null) {
            int role = currentUser.getRole();
            
            if (role > 0) {
                convertView.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    private View bindAddView(int position, View convertView, RoomUserGridViewHolder holder) {
        
        convertView.setVisibility((deleteMode || addDisabled) ? View.GONE : View.VISIBLE);
        return convertView;
    }
    
    private View bindUserView(int position, View convertView, RoomUserGridViewHolder holder) {
        
        RoomUserVO user = getItemAt(position);
        try {
            // The bare user name is only a first label, because a non-null user later gets the
            // display name or the unknown text. Any exception here, such as from a null user, is
            // ignored.
            String currentUserEimNo = JidUtil.getUserName(user.getUserId());
            holder.nameText.setText(currentUserEimNo);
            if (deleteMode) {
                holder.deleteImage.setVisibility((user.getShowType() == -1) ? View.GONE : View.VISIBLE);
            } else {
                holder.deleteImage.setVisibility(View.GONE);
            }
            
        } catch (Exception e) {
        }
        
        if (user != null) {
            
            String userId = user.getUserId();
            int sex = user.getGender();
            // Gender 1 picks the male placeholder, 2 the female one and anything else the default.
            // AvatarUtil may then replace it with the real avatar.
            switch (sex) {
                case 1:
                    holder.photoImage.setImageResource(R.drawable.male);
                    break;
                case 2:
                    holder.photoImage.setImageResource(R.drawable.female);
                    break;
                default:
                    holder.photoImage.setImageResource(R.drawable.person_default);
                    break;
            }
            // The avatar key comes from JidUtil.getUserName, while the other member adapter trims
            // the id at '@' itself.
            AvatarUtil.displayAvatar(0, JidUtil.getUserName(userId), holder.photoImage);
            if (user.getDisplayName() != null && user.getDisplayName().length() > 0) {
                holder.nameText.setText(user.getDisplayName());
            } else {
                holder.nameText.setText(context.getString(R.string.unknown));
            }

            // Role 1 shows the manager badge, role 2 shows the admin badge, and any other role
            // shows neither.
            if (user.getRole() == 1) {
                holder.managerIcon.setVisibility(View.VISIBLE);
                holder.adminIcon.setVisibility(View.GONE);
            } else if (user.getRole() == 2) {
                holder.managerIcon.setVisibility(View.GONE);
                holder.adminIcon.setVisibility(View.VISIBLE);
            } else {
                holder.managerIcon.setVisibility(View.GONE);
                holder.adminIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    private static class RoomUserGridViewHolder {
        ImageView deleteImage;
        ImageView photoImage;
        TextView nameText;
        ImageView managerIcon;
        ImageView adminIcon;
    }

    /**
     * 按用户角色进行排序
     */
    public void sortByRole() {
        RoleComparator compare = new RoleComparator();
        // Sorts in place and refreshes at once, unlike addUser and clear, which leave the refresh
        // to the caller.
        Collections.sort(visibleItems, compare);
        notifyDataSetChanged();
    }

    public ArrayList<RoomUserVO> getAllItems() {

        // Returns the live shown list, which is the same object as allItems.
        return visibleItems;
    }

    public void addUser(RoomUserVO vo) {
        if (vo != null) {
            vo.setShowType(TYPE_MEMBER);
            // A null entry is ignored. No refresh is triggered here.
            visibleItems.add(vo);
        }
    }

    public void clear() {

        // Empties the shown list without a refresh.
        visibleItems.clear();
    }

    private class RoleComparator implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {

            RoomUserVO vo1 = (RoomUserVO) object1;
            RoomUserVO vo2 = (RoomUserVO) object2;

            int compare1 = vo1.getRole();
            int compare2 = vo2.getRole();
            // Higher roles come first; for example, roles 0, 2, 1 become 2, 1, 0. Equal roles
            // return 0 and keep their order, because Collections.sort is stable.
            return (compare1 > compare2) ? -1 : ((compare1 == compare2) ? 0 : 1);
        }
    }

}
