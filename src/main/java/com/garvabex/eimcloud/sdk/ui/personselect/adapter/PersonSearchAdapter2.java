/*
 * Shows search results from a database cursor, one row per cursor position. Each row reads the
 * NAME and USERID columns and looks up that user's department text. The adapter owns the cursor:
 * changeCursor closes the old one before taking the new one, and closeCursor releases it. Neither
 * call redraws the list.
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
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.image.AvatarUtil;

/**
 * 查询人员View
 */
public class PersonSearchAdapter2 extends BaseAdapter {

	/**
	 * Null after closeCursor, in which case getCount returns 0.
	 */
	private Cursor cursor;
    LayoutInflater inflater;
    
    /**
     * @details 构造函数
     */
    public PersonSearchAdapter2(Context ctx,Cursor cursor){
    	
        this.cursor = cursor;
        // The context must be an Activity, or this cast throws.
        inflater = ((Activity) ctx).getLayoutInflater();
    }
    
    public void changeCursor(Cursor cursor){
    	
    	closeCursor();
    	this.cursor = cursor;
    }
    
    public void closeCursor(){
    	
    	// Only an open cursor is closed and set to null.
    	if (cursor != null && !cursor.isClosed()){
    		
    		cursor.close();
    		cursor = null;
    	}
    }
    
    @Override
    public int getCount() {
        return cursor!=null?cursor.getCount():0;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the shared cursor moved to the row, not a copy, so its position changes on the
        // next move.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        SearchViewHolder search = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_person_search, null);
            search = new SearchViewHolder();
            search.avatarView = (ImageView) view.findViewById(R.id.user_avatar);
            search.detailView = (TextView) view.findViewById(R.id.user_detail);
            search.nameView = (TextView) view.findViewById(R.id.user_name);
            search.departmentView = (TextView) view.findViewById(R.id.user_department);
            view.setTag(search);
        } else {
            view = convertView;
            search = (SearchViewHolder) view.getTag();
        }
        // A position past the cursor's end is not bound, and a recycled view keeps its old
        // content.
        if (cursor != null && position < cursor.getCount()) {
            try {
                cursor.moveToPosition(position);
                String userName = cursor.getString(cursor.getColumnIndex("NAME"));
                // nickName holds the USERID column. That id drives the department lookup, the
                // avatar and the holder's userId. Any failure while reading or binding is caught
                // and printed, which leaves the row partly bound.
                String nickName = cursor.getString(cursor.getColumnIndex("USERID"));
                 String departmentName = DepartmentDAO.getUserDepartmentString(nickName);
                // 设置当前数据的id

                search.userId = nickName;
                search.nameView.setText(userName);
                search.departmentView.setText(departmentName);
                search.avatarView.setImageResource(R.drawable.person_default);
                AvatarUtil.displayAvatar(0, nickName, search.avatarView);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * userId holds the USERID of the row last bound to this view.
     */
    public class SearchViewHolder {
        ImageView avatarView;
        // 搜索框ListView Item的姓名
        TextView nameView;
        TextView detailView;
        // 部门名称
        TextView departmentView;
        // 设置当前数据的id
        public String userId;
    }
    
}
