/*
 * Shows search results straight from a database Cursor, reading the NAME, USERID and DNAME columns
 * for each row. The adapter owns the cursor: swapCursor closes the current one before taking the
 * new one. getItem moves the one shared cursor and returns it, so callers must read it before
 * anything else moves it. The Context must be an Activity, because the inflater comes from it.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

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

public class PersonSearchAdapter extends BaseAdapter {

    private Cursor cursor;

    LayoutInflater inflater;

    public PersonSearchAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        // The cast fails for any Context that is not an Activity.
        inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * The old cursor is closed before the swap; the list is not refreshed here.
     */
    public void swapCursor(Cursor cursor) {
        closeCursor();
        this.cursor = cursor;
    }

    public void closeCursor() {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    @Override
    public int getCount() {
        // With no cursor the list shows no rows.
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the same Cursor object for every position, positioned at the row asked for.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonSearchViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_person_search, null);
            holder = new PersonSearchViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.detailView = (TextView) convertView.findViewById(R.id.user_detail);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.departmentView = (TextView) convertView.findViewById(R.id.user_department);
            convertView.setTag(holder);
        } else {
            holder = (PersonSearchViewHolder) convertView.getTag();
        }
        // Positions past the cursor's count are left without data.
        if (cursor != null && position < cursor.getCount()) {
            String name;
            String userId;
            String dept;
            try {
                cursor.moveToPosition(position);
                int index = cursor.getColumnIndex("NAME");
                name = cursor.getString(index);

                index = cursor.getColumnIndex("USERID");
                userId = cursor.getString(index);

                index = cursor.getColumnIndex("DNAME");
                dept = cursor.getString(index);

                // The user id is kept on the holder, which is the row's tag, so code holding the
                // row can read it without the cursor.
                holder.userId = userId;
                holder.nameView.setText(name);
                holder.departmentView.setText(dept);
                holder.avatarView.setImageResource(R.drawable.person_default);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }


    public class PersonSearchViewHolder {
        public String userId;

        TextView nameView;

        TextView detailView;

        ImageView avatarView;

        TextView departmentView;
    }
}
