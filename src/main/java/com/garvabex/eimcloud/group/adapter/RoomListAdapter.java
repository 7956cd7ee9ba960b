/*
 * Shows a list of group rooms, one row per room with its name and avatar. The adapter keeps its
 * own copy of the room list: the constructor and replaceRooms copy rows into it, and clear empties
 * it. replaceRooms and clear refresh the view themselves, while removeRoom needs a following
 * notifyDataSetChanged call.
 */
package com.garvabex.eimcloud.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Owned copy of the rows, so later changes to the caller's list show only after replaceRooms
     * is called.
     */
    private ArrayList<RoomVO> rooms = new ArrayList<RoomVO>();

    /**
     * A null roomList leaves the adapter empty rather than failing.
     */
    public RoomListAdapter(Context context, ArrayList<RoomVO> roomList) {

        rooms.clear();
        if (roomList != null) {
            rooms.addAll(roomList);
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to room, and the view is not
     * refreshed here.
     */
    public void removeRoom(RoomVO room) {

        rooms.remove(room);
    }

    @Override
    public int getCount() {

        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {

        // A position outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
        return rooms == null ? null : rooms.get(position);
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
     * Cached child views stored as the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {

        private ImageView headImage;
        // 群组名称
        private TextView nameText;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holderView;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // attached.
        if (convertView == null) {
            holderView = new ViewHolder();

            convertView = inflater.inflate(R.layout.listitem_room, null);
            holderView.headImage = (ImageView) convertView.findViewById(R.id.room_head_imageview);
            holderView.nameText = (TextView) convertView.findViewById(R.id.room_name_textview);

            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        RoomVO room = (RoomVO) getItem(position);
        if (room != null) {
            holderView.nameText.setText(room.getRoomName());
            // The placeholder is set before the avatar is loaded, so a recycled row does not keep
            // showing the previous room's image.
            holderView.headImage.setImageResource(R.drawable.room_default);
            AvatarUtil.displayAvatar(2, room.getRoomId(), holderView.headImage);
        }
        return convertView;
    }

    /**
     * 替换列表中的数据.
     * 
     * @param roomList Room list.
     */
    public void replaceRooms(ArrayList<RoomVO> roomList) {

        // roomList must not be null, because addAll(null) throws NullPointerException.
        if (rooms != null) {
            rooms.clear();
            rooms.addAll(roomList);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除列表.
     */
    public void clear() {

        if (rooms != null) {
            rooms.clear();
        }
        notifyDataSetChanged();
    }
}
