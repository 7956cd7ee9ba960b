/*
 * Shows person search results read from a database cursor with NAME, USERID and DNAME columns, one
 * row per cursor position, giving the name, the department and an avatar loaded by user id. The
 * adapter owns the cursor: changeCursor closes the current one before taking the new one, and
 * closeCursor releases it. Neither calls notifyDataSetChanged, so the list redraws only when that
 * is called separately.
 */
package com.garvabex.eimcloud.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.image.AvatarUtil;

/**
 * 用途：好友查询列表
 * 
 */
public class FriendsSearchAdapter extends BaseAdapter {
    private Cursor cur;
    LayoutInflater inflater;

    public FriendsSearchAdapter(Context ctext, Cursor contactor) {
        super();
        cur = contactor;
        // The context must be an Activity. Any other Context fails this cast with a
        // ClassCastException.
        Activity context = (Activity) ctext;
        inflater = context.getLayoutInflater();
    }

    public void changeCursor(Cursor cursor) {
        closeCursor();
        cur = cursor;
    }

    public void closeCursor() {
        if (cur != null && !cur.isClosed()) {
            cur.close();
            cur = null;
        }
    }

    @Override
    public int getCount() {
        // A null cursor, as after closeCursor, counts as an empty list.
        return cur != null ? cur.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the adapter's single cursor moved to the position, so the next getItem or
        // getView call moves it again.
        cur.moveToPosition(position);
        return cur;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            // The annotation silences the lint warning about this.
            convertView = inflater.inflate(R.layout.listitem_person_search, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.detail = (TextView) convertView.findViewById(R.id.user_detail);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.department = (TextView) convertView.findViewById(R.id.user_department);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Skips binding for positions at or past the cursor's count, leaving the row's earlier
        // content.
        if (cur != null && position < cur.getCount()) {
            try {
                // Errors from the column reads are caught and printed, leaving the row with
                // whatever it showed before.
                cur.moveToPosition(position);
                String realname = cur.getString(cur.getColumnIndex("NAME"));
                String userId = cur.getString(cur.getColumnIndex("USERID"));
                String department = cur.getString(cur.getColumnIndex("DNAME"));
                holder.userId = userId;
                holder.name.setText(realname);
                holder.department.setText(department);
                // 加载默认图片
                holder.avatar.setImageResource(R.drawable.person_default);
                AvatarUtil.displayAvatar(0, userId, holder.avatar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }

    public class Holder {
        public String userId;
        ImageView avatar;
        TextView name;
        TextView detail;
        TextView department;
    }
}
