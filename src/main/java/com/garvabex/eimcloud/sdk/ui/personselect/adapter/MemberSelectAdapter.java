/*
 * Backs a checkbox list that mixes rooms (RoomVO) and room members (RoomUserVO) and tracks which
 * members and rooms are chosen. getView binds each row and tags its checkbox with the row's item.
 * The shared checkedListener reads that tag and adds or removes member keys (JidUtil.getUserName
 * of the user id) in selectedUsers and room ids in selectedRooms. Checking a room selects all of
 * its members that are not yet chosen and not preselected, but only if the total stays within
 * maxCount. After each toggle the SelectionListener gets the preselected count plus the selected
 * count, so setPreselected must be called before rows are bound or boxes toggled.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群成员更改适配器
 */
public class MemberSelectAdapter extends BaseAdapter {

    /**
     * Upper bound on selectedUsers.size(). It defaults to 0, so any single-member check is refused
     * until setMaxCount is called.
     */
    private int maxCount = 0;
	// 已经选中的用户
    private HashMap<String, Boolean> selectedUsers = new HashMap<String, Boolean>();
    /**
     * Room ids whose checkbox is on. getView reads it to restore the checked state of room rows.
     */
    private HashMap<String, Boolean> selectedRooms = new HashMap<String, Boolean>();
    private ArrayList<Object> items = new ArrayList<Object>();
    RoomListener memberListener;
    // 不可选中的userId
    private HashMap<String, Boolean> preselected;
    private LayoutInflater inflater;
    private SelectionListener selectionListener;
    private Handler handler;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not alter the rows until setItems is called.
     */
    public MemberSelectAdapter(Context context, ArrayList<Object> items, Handler handler) {
        this.items.clear();
        if (this.items != null) {
            this.items.addAll(items);
        }
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public RoomListener getMemberListener() {
        return memberListener;
    }

    public void setMemberListener(RoomListener memberListener) {
        this.memberListener = memberListener;
    }

    /**
     * Returns the live map, so changes the caller makes show up in the adapter.
     */
    public HashMap<String, Boolean> getSelectedRooms() {
        return selectedRooms;
    }

    /**
     * Drops one member and reports the new total (preselected plus selected). It does not redraw
     * rows, so notifyDataSetChanged is needed for the checkbox to update.
     */
    public void removeSelectedUser(String userId) {
        selectedUsers.remove(userId);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(preselected.size() + selectedUsers.size());
        }
    }

    public HashMap<String, Boolean> getSelectedUsers() {
        return selectedUsers;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setPreselected(HashMap<String, Boolean> preselected) {
        this.preselected = preselected;
    }

    /**
     * Removes the room by equals(). The list only changes on screen after notifyDataSetChanged.
     */
    public void removeRoom(RoomVO room) {
        items.remove(room);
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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * One listener is shared by every row's checkbox. It learns which room or member was toggled
     * from the tag set in getView. A refused check is undone by calling setChecked(false) on the
     * same box.
     */
    private MCheckBox.OnCheckedChangeListener checkedListener = new MCheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View arg0, boolean isChecked) {
            Object obj = arg0.getTag();
            if (isChecked) {
                if (obj instanceof RoomVO) {
                    // Members come from the local database. An empty result means the room's
                    // members are not stored yet.
                    ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(((RoomVO)obj).getRoomId());
                    if(users.size() == 0) {
                        // Posts an empty message to the handler, asks the IM service proxy to
                        // refresh the room's members, and posts a second message if that remote
                        // call throws. It then tells memberListener the room was empty. The check
                        // goes on with the empty list, so canSelect is 0 and the room is marked
                        // selected whenever selectedUsers.size() is within maxCount.
                        handler.sendEmptyMessage(16);
                        //刷新群成员接口
                        try {
                            EimCloud.getImService().getProxy().refreshRoom(((RoomVO)obj).getRoomId(), ((RoomVO)obj).getOldVersion());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(17);
                        }
                        //回调
                        memberListener.onRoomEmpty(((RoomVO)obj).getRoomId()); 
                    }
                    // Counts only members that would be new, meaning not preselected and not
                    // already chosen. Example: maxCount 10 with 7 chosen, and a room of 5 with 1
                    // preselected and 1 already chosen, gives canSelect 3. Since 7+3=10 fits, all
                    // 3 are added. A room with 4 new members would be refused as a whole.
                    int canSelect = 0;
                    for(RoomUserVO user : users) {
                        if(!preselected.containsKey(JidUtil.getUserName(user.getUserId()))
                                && !selectedUsers.containsKey(JidUtil.getUserName(user.getUserId()))) {
                            canSelect++;
                        }
                    }
                    // The limit counts selectedUsers only and leaves out preselected members, even
                    // though the reported total includes both.
                    if (selectedUsers.size() + canSelect <= maxCount) {
                        for(RoomUserVO user : users) {
                            if(!preselected.containsKey(JidUtil.getUserName(user.getUserId()))
                                    && !selectedUsers.containsKey(JidUtil.getUserName(user.getUserId())))
                                selectedUsers.put(JidUtil.getUserName(user.getUserId()), true);
                        }
                        selectedRooms.put(((RoomVO)obj).getRoomId(), true);
                    } else {
                        ((MCheckBox) arg0).setChecked(false);
                        if (selectionListener != null) {
                            selectionListener.onLimitReached();
                        }
                    }
                } else if (obj instanceof RoomUserVO) {
                    // A member already in the map still needs a free slot under maxCount to be
                    // checked again, although the put changes nothing.
                    if (selectedUsers.size() + 1 <= maxCount) {
                        selectedUsers.put(JidUtil.getUserName(((RoomUserVO)obj).getUserId()), true);
                    } else {
                        ((MCheckBox) arg0).setChecked(false);
                        if (selectionListener != null) {
                            selectionListener.onLimitReached();
                        }
                    }
                }
            } else {
                // Unchecking a room removes every member in its database list, including members
                // that were checked on their own or through another room.
                if (obj instanceof RoomVO) {
                    ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(((RoomVO)obj).getRoomId());
                    for (RoomUserVO user : users) {
                        selectedUsers.remove(JidUtil.getUserName(user.getUserId()));
                    }
                    selectedRooms.remove(((RoomVO)obj).getRoomId());
                } else if(obj instanceof RoomUserVO) {
                    selectedUsers.remove(JidUtil.getUserName(((RoomUserVO)obj).getUserId()));
                    // Unchecking one member also clears the checked state of that member's room,
                    // found by the member's room id.
                    selectedRooms.remove(((RoomUserVO)obj).getRoomId());
                }
            }
            // Runs after every toggle, refused checks included, so the listener always receives
            // the current total.
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(preselected.size() + selectedUsers.size());
            }
        }
    };

    
    /**
     * Rows are recycled through the holder kept in the view tag, so each bound state is reset for
     * every position: enabled flag, icon visibility and checked state.
     */
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holderView;

        if (convertView == null) {
            holderView = new SelectViewHolder();
            convertView = inflater.inflate(R.layout.listitem_room_select, null);
            holderView.avatarView = (ImageView) convertView.findViewById(R.id.room_head_imageview);
            holderView.nameView = (TextView) convertView.findViewById(R.id.room_name_textview);
            holderView.checkBox = (MCheckBox) convertView.findViewById(R.id.cb_selected);
            holderView.iconView = (ImageView) convertView.findViewById(R.id.iv_submenu);
            convertView.setTag(holderView);
        } else {
            holderView = (SelectViewHolder) convertView.getTag();
        }
        // Re-enables the box first, because a recycled view may still carry the disabled box of a
        // preselected member row.
        holderView.checkBox.setEnabled(true);
        // 群列表
        if (getItem(position) instanceof RoomVO) {
            holderView.iconView.setVisibility(View.VISIBLE);
            RoomVO vo = (RoomVO) getItem(position);
            if (vo != null) {
                // 群名称
                holderView.nameView.setText(vo.getRoomName());
                // Sets the default image before displayAvatar so a recycled row does not keep the
                // previous row's picture.
                holderView.avatarView.setImageResource(R.drawable.room_default);
                AvatarUtil.displayAvatar(2, vo.getRoomId(), holderView.avatarView);
            }
            if (selectedRooms.containsKey(vo.getRoomId())) {
                holderView.checkBox.setChecked(true);
            } else {
                holderView.checkBox.setChecked(false);
            }
        } else if (getItem(position) instanceof RoomUserVO) {
            // 人员列表
            holderView.iconView.setVisibility(View.GONE);
            RoomUserVO vo = (RoomUserVO) getItem(position);
            // Shows the address-book name when it is cached and falls back to the raw user id
            // otherwise.
            AddressBookVO avo = AddressBookCache.getVO(vo.getUserId());
            // 人员名称
            if (avo != null) {
                holderView.nameView.setText(avo.getName());
            } else {
                holderView.nameView.setText(vo.getUserId());
            }
            holderView.avatarView.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(0, vo.getUserId(), holderView.avatarView);
            if (selectedUsers.containsKey(JidUtil.getUserName(vo.getUserId()))) {
                holderView.checkBox.setChecked(true);
            } else {
                holderView.checkBox.setChecked(false);
            }
            // 预设置的选中和不可更改状态
            if (preselected.containsKey(JidUtil.getUserName(vo.getUserId()))) {
                // Preselected members are shown checked and locked, which overrides the
                // selectedUsers state set just above.
                holderView.checkBox.setEnabled(false);
                holderView.checkBox.setChecked(true);
            }
        }
        // Binds the checkbox to this row's item. checkedListener reads this tag to tell a room
        // toggle from a member toggle.
        holderView.checkBox.setTag(getItem(position));
        holderView.checkBox.setOnCheckedChangeListener(checkedListener);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    public class SelectViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private MCheckBox checkBox;
        private ImageView iconView;

        public MCheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(MCheckBox checkBox) {
            this.checkBox = checkBox;
        }

    }

    /**
     * Replaces the rows in place and redraws. The selection maps are left untouched, so choices
     * carry over to the new item list.
     */
    public void setItems(ArrayList<Object> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * onSelectionChanged receives preselected plus selected members. onLimitReached fires when
     * maxCount refuses a check.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);

        void onLimitReached();
    }

    /**
     * Called when a checked room has no members stored locally, after a refresh of that room has
     * been requested.
     */
    public interface RoomListener {
        void onRoomEmpty(String id);
    }

}
