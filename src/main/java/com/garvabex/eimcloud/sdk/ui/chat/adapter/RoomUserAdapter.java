/*
 * Feeds a group member grid that mixes real members with two placeholder cells, an add button and
 * a delete button, all held as RoomUserVO entries marked by show type. The constructor seeds the
 * two placeholders. Callers then add the owner with addOwnerFirst and members with addUser, and
 * must call notifyDataSetChanged themselves. getView dispatches on show type, and whether the
 * placeholders are visible depends on deleteMode, addDisabled and the current user's role. Taps
 * are handled here: add calls the MemberActionListener, delete enters delete mode, a member opens
 * RoomUserDetailActivity, and a member's delete icon removes it once the listener confirms.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.RoomUserDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 群成员列表适配器
 */
public class RoomUserAdapter extends BaseAdapter implements View.OnClickListener {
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
    private static final String TAG = RoomUserAdapter.class.getSimpleName();
    
    /**
     * When true, the add and delete cells hide and each non-owner entry shows a delete icon. The
     * delete cell sets it, and removeUser clears it when only three entries remain.
     */
    private boolean deleteMode = false;
    private MemberActionListener listener;
    
    /**
     * Hides the add cell when true. It is read only while rows are bound, so a change shows after
     * the next refresh.
     */
    private boolean addDisabled = false;
    
    /**
     * Its role decides whether the delete cell is shown. While it is null, the delete cell stays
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
    
    public RoomUserAdapter(Context context) {
        
        this.context = context;
        allItems = new ArrayList<RoomUserVO>();
        // Both names point to one list, so entries added to allItems are the ones counted, shown
        // and removed.
        visibleItems = allItems;
        
        // Seeds the add placeholder and then the delete placeholder, so a fresh adapter already
        // has two cells.
        addPlaceholders();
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
    
    public void setListener(MemberActionListener listener) {
        
        this.listener = listener;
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
        
        RoomUserViewHolder holder;
        if (convertView == null) {
            holder = new RoomUserViewHolder();
            convertView = inflater.inflate(R.layout.listitem_conver_photo, null);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.conver_photo_imageview);
            holder.photoImage.setOnClickListener(this);
            
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.conver_delete_photo_image);
            holder.deleteImage.setOnClickListener(this);
            
            holder.nameText = (TextView) convertView.findViewById(R.id.conver_photo_textview);
            holder.managerIcon = (ImageView) convertView.findViewById(R.id.group_manager_view);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.group_admin_view);
            convertView.setTag(holder);
        } else {
            holder = (RoomUserViewHolder) convertView.getTag();
        }
        
        int type = getItemType(position);
        
        // A recycled view may be hidden or may show a delete icon left from an earlier row, so
        // these are reset before the type-specific bind. The position tags let onClick find the
        // entry.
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
            // The delete cell's visibility follows the current user's role: role 1 shows it
            // outside delete mode and hides it inside delete mode, and a role of 0 or below always
            // hides it.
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
        
        // Reads the show type set by addPlaceholders, addOwnerFirst or addUser. A position past
        // the end throws here.
        RoomUserVO user = visibleItems.get(position);
        return user.getShowType();
    }
    
    private View bindOwnerView(int position, View convertView, RoomUserViewHolder holder) {
        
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
    
    private View bindAddView(int position, View convertView, RoomUserViewHolder holder) {
        
        // Shown only outside delete mode and only while adding is allowed.
        convertView.setVisibility((deleteMode || addDisabled) ? View.GONE : View.VISIBLE);
        return convertView;
    }
    
    private View bindUserView(int position, View convertView, RoomUserViewHolder holder) {
        
        RoomUserVO user = getItemAt(position);
        try {
            // The bare user name is only a first label, because a non-null user later has it
            // replaced by the display name or the unknown text. Any exception here, such as from a
            // null user, is logged and binding goes on.
            String currentUserEimNo = JidUtil.getUserName(user.getUserId());
            holder.nameText.setText(currentUserEimNo);
            if (deleteMode) {
                // In delete mode every entry except the owner (show type -1) gets a delete icon.
                holder.deleteImage.setVisibility((user.getShowType() == -1) ? View.GONE : View.VISIBLE);
            } else {
                holder.deleteImage.setVisibility(View.GONE);
            }
            
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        
        if (user != null) {
            String userId = user.getUserId();
            holder.photoImage.setImageResource(R.drawable.person_default);
            // The avatar key is the user id up to the first '@'; for example, u1001@host gives
            // u1001. An id without '@' is used whole.
            if (userId.contains("@")) {
                AvatarUtil.displayAvatar(0, userId.substring(0, userId.indexOf("@")), holder.photoImage);
            } else {
                AvatarUtil.displayAvatar(0, userId, holder.photoImage);
            }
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
    
    public boolean isDeleteMode() {
        
        return deleteMode;
    }
    
    public void setDeleteMode(boolean deleteMode) {
        
        this.deleteMode = deleteMode;
    }
    
    private static class RoomUserViewHolder {
        ImageView deleteImage;
        ImageView photoImage;
        TextView nameText;
        ImageView managerIcon;
        ImageView adminIcon;
    }
    
    /**
     * 点击事件
     * @param v
     */
    
    @Override
    public void onClick(View v) {
        
        int viewId = v.getId();
        if (viewId == R.id.conver_photo_imageview) {

            Integer position = (Integer) v.getTag();
            // The tag was set by getView, so it is the position as of the last bind.
            int type = getItemType(position);

            if (type == TYPE_ADD) {        // 添加

                onAddClicked();
                
            } else if (type == TYPE_DELETE) {           // 删除
                enterDeleteMode();
            } else {                        // 用户

                RoomUserVO vo = visibleItems.get(position);

                openUserDetail(vo);

            }
            
        } else if (viewId == R.id.conver_delete_photo_image) {
            
            // The position comes from the delete icon's tag; the entry is then removed only if the
            // listener confirms.
            Integer position = (Integer) v.getTag();
            RoomUserVO vo = visibleItems.get(position);
            removeUser(vo);
            
        }
        
    }
    
    private void onAddClicked() {
        
      if (listener != null) {
          // Passes the live list, including the owner and both placeholders, not a copy.
          listener.onMembersChanged(visibleItems);
      }
    }
        
    
    private void enterDeleteMode() {
        
        this.deleteMode = true;
        // The redraw hides the add and delete cells and shows delete icons on every non-owner
        // entry.
        notifyDataSetChanged();
    }
    
    private void openUserDetail(RoomUserVO vo) {
        
        if (vo != null) {
            // The detail screen gets the user id, role and room id as separate extras plus the
            // whole entry under ROOMVO.
            Intent intent = new Intent(context, RoomUserDetailActivity.class);
            intent.putExtra("USERID", vo.getUserId());
            intent.putExtra("ROLE", vo.getRole());
            intent.putExtra("ROOMID", vo.getRoomId());
            intent.putExtra("ROOMVO",vo);
            context.startActivity(intent);
        }
    }
    
    private void removeUser(RoomUserVO vo) {
        // 由监听者确认是否移除该成员
        if (listener != null && listener.confirmRemove(vo)) {
            // Nothing is removed when no listener is set or the listener declines.
            // List.remove(Object) matches by equals, and the list is the same one as allItems.
            boolean  deleted = visibleItems.remove(vo);
            Log.i(TAG, "deleted:" + deleted);
            
            // Three entries means the owner plus the two placeholders are left, so delete mode
            // ends by itself.
            if (visibleItems.size() == 3) { // 只有负责人添加人了，就不用处于删除模式了
                setDeleteMode(false);
            }
            notifyDataSetChanged();
        }
    }
    
    public ArrayList<RoomUserVO> getAllItems() {
        
        return allItems;
    }
    
    /**
     * 添加默认的用户数据
     */

    public void addPlaceholders() {

        // Placeholders carry only a show type, which getView and onClick use to treat them as
        // buttons.
        RoomUserVO userAdd = new RoomUserVO();
        userAdd.setShowType(TYPE_ADD);
        RoomUserVO userDel = new RoomUserVO();
        userDel.setShowType(TYPE_DELETE);

        allItems.add(userAdd);
        allItems.add(userDel);
    }

    /**
     * 添加群主，添加群主时赋值
     * @param myself
     */

    public void addOwnerFirst(RoomUserVO myself) {
        
        if (null == myself) {
            return;
        }
        
        // Tagging the owner TYPE_OWNER keeps a delete icon off it in delete mode.
        myself.setShowType(TYPE_OWNER);
        
        MemberOrderComparator compare = new MemberOrderComparator();
        // Existing entries, placeholders included, are sorted first, and then the owner is
        // inserted at index 0, so the owner leads whatever its role. A null owner leaves the list
        // untouched.
        Collections.sort(allItems, compare);
        allItems.add(0, myself);
    }
    
    private class MemberOrderComparator implements Comparator<Object> {
        
        @Override
        public int compare(Object object1, Object object2) {
            
            // Role 1 sorts ahead of all others, then higher roles come before lower ones; for
            // example, roles 2 and 0 give -1, so 2 comes first. Equal roles compare as 0.
            int result = -1;
            RoomUserVO u1 = (RoomUserVO) object1;
            RoomUserVO u2 = (RoomUserVO) object2;
            if (u1.getRole() == u2.getRole()) {
                result = 0;
            } else if (u1.getRole() == 1) {
                result = -1;
            } else if (u2.getRole() == 1) {
                result = 1;
            } else if (u1.getRole() <= u2.getRole()) {
                result = 1;
            }
            return result;
        }
    }
    
    /**
     * 添加用户
     * @param vo
     */

    public void addUser(RoomUserVO vo) {
        // A null entry is ignored. No refresh is triggered here.
        if (vo != null) {
            vo.setShowType(TYPE_MEMBER);
            allItems.add(vo);
            
        }

    }
    
    /**
     * 清空所有user
     */

    public void clear() {
        
        // This also removes both placeholders, so addPlaceholders must be called again to restore
        // the add and delete cells.
        allItems.clear();
    }
    
    /**
     * 群成员行为监听
     */

    public interface MemberActionListener {
        
        /**
        * 需要移除群成员
        * @param vo
        */
        boolean confirmRemove(RoomUserVO vo);
        
        /**
        * 点击添加群成员时回调
        * @param items
        */
        void onMembersChanged(ArrayList<RoomUserVO> items);
    }
}
