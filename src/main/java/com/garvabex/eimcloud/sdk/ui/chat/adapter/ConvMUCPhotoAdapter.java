/*
 * Adapts a list of room members into avatar cells, plus two extra entries for an add button and a
 * delete button that are marked by show type rather than by a real member. getView reads each
 * entry's show type and hands the cell to getAddView, getDelView or getPhotoView. onClick reads
 * the position stored in the tapped image's tag and dispatches the same way. mDeleteMode is shared
 * state: tapping the delete cell turns it on, which hides the add and delete cells and shows a
 * remove badge on every member except self, and a confirmed kick can turn it off again. Callers
 * fill the list with addSelf and addOthers, and the listener decides whether a kick goes ahead.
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
 * 群成员头像Adapter
 * 
 */
public class ConvMUCPhotoAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * 用于显示图片
     */
    public static final int TYPE_PHOTO = 2;
    /**
     * 用于删除人员
     */
    public static final int TYPE_IMG_DEL = 1;
    /**
     * 用于添加人员
     */
    public static final int TYPE_IMG_ADD = 0;
    /**
     * 自己
     */
    public static final int TYPE_MYSELF = -1;

    /** TAG */
    private static final String TAG = ConvMUCPhotoAdapter.class.getSimpleName();
    
    /** 列表 */
    private ArrayList<RoomUserVO> mUserList;
    
    /**
     * Same list object as mUserList, assigned in the constructor. getCount, getItem, getType and
     * the click handlers read through this alias, so changes made through getUserList or clearList
     * show up here.
     */
    private ArrayList<RoomUserVO> userList;
    /** Context **/
    private Context mContext;

    /** 加载器 **/
    private LayoutInflater mInflater;

    /** 删除操作模式 **/
    private boolean mDeleteMode = false;
    /** listener **/
    private MUCPersonHandleListener mListener;
    /**
     * 当前用户角色
     */
    private RoomUserVO mMyRole;
    /**
     * When true, getAddView hides the add cell even outside delete mode.
     */
    private boolean disableAdd = false;
    public boolean isDisableAdd() {
		return disableAdd;
	}

	public void setDisableAdd(boolean disableAdd) {
		this.disableAdd = disableAdd;
	}

	/**
	 * Only its getRole() is read, in getDelView: a role above 0 lets the delete cell show, and
	 * leaving this null keeps that cell visible.
	 */
	public void setMyRole(RoomUserVO m){
		mMyRole = m;
	}
    public void setMUCListener(MUCPersonHandleListener l){
    	mListener = l;
    }
    /**
     * 构造函数
     * @param context
     */
    public ConvMUCPhotoAdapter(Context context)
    {
        mContext = context;
        mUserList = new ArrayList<RoomUserVO>();
        userList = mUserList;
        // Seeds the list with the add and delete entries (show types 0 and 1), so a fresh adapter
        // already reports two items.
        addOperatingBtn();
        mInflater = LayoutInflater.from(mContext);
        
    }
    
    @Override
    public int getCount()
    {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public RoomUserVO getItem(int position)
    {
        // A position at or past the end gives null instead of throwing; getPhotoView relies on
        // that null to skip binding.
        return (position < userList.size() && userList != null) ?

                  userList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_conver_photo, null);
            
            // 照片点击区
            holder.photoImage = (ImageView) convertView.findViewById(R.id.conver_photo_imageview);
            holder.photoImage.setOnClickListener(this);
            
            // 删除按钮
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.conver_delete_photo_image);
            holder.deleteImage.setOnClickListener(this);
            
            holder.name = (TextView) convertView.findViewById(R.id.conver_photo_textview);
            
            // 管理员
            holder.managerImage = (ImageView) convertView.findViewById(R.id.group_manager_view);
            // 主持人
            holder.adminImage = (ImageView) convertView.findViewById(R.id.group_admin_view);
            
            // 设置标签
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The show type, not the position, picks the cell kind, so TYPE_MYSELF and TYPE_PHOTO
        // entries both fall through to getPhotoView.
        final int type = this.getType(position);
        // Views are recycled, so state left from another position is reset before the branches
        // below decide visibility: the badge is hidden, both images get this position as their tag
        // for onClick, and the whole cell is made visible again.
        holder.deleteImage.setVisibility(View.GONE);
        holder.deleteImage.setTag(position);
        holder.photoImage.setVisibility(View.VISIBLE);
        holder.photoImage.setTag(Integer.valueOf(position));
        convertView.setVisibility(View.VISIBLE);
        if (type == TYPE_IMG_ADD)
        {// 添加按钮
            holder.photoImage.setImageResource(R.drawable.conver_add_person);
            holder.managerImage.setVisibility(View.GONE);
            holder.adminImage.setVisibility(View.GONE);
            holder.name.setText("添加");
            convertView = getAddView(position, convertView, holder);
        }
        else if (type == TYPE_IMG_DEL)
        {// 删除按钮
            holder.photoImage.setImageResource(R.drawable.conver_del_person);
            // 主持人与管理员不显示
            holder.managerImage.setVisibility(View.GONE);
            holder.adminImage.setVisibility(View.GONE);
            holder.name.setText("删除");
            convertView = getDelView(position, convertView, holder);
        }
        else
        {
            convertView = getPhotoView(position, convertView, holder);
        }
        return convertView;
    }
    
    /**
     * 获取类型，头像 or 加号？
     * 
     * @param position
     * @return
     */
    public int getType(int position)
    {
        // Unlike getItem, this throws for a position outside the list.
        RoomUserVO user = userList.get(position);
        return user.getShowType();
    }
    
    /**
     * 获取删除View
     * 
     * @param position
     * @param convertView
     * @param holder
     * @return
     */
    private View getDelView(int position, View convertView, ViewHolder holder){
    	// With no role set, the cell keeps the VISIBLE state that getView gave it. With a role
    	// above 0 it shows only outside delete mode, because in delete mode the badges take over;
    	// a role of 0 or below always hides it.
    	if(mMyRole != null){
    		int role = mMyRole.getRole();
    		if (role > 0) {
    			convertView.setVisibility(mDeleteMode == true ? View.GONE : View.VISIBLE);
    		} else {
    			convertView.setVisibility(View.GONE);
    		}
    	}
        return convertView;
	}

	/**
     * 获取加号
     * 
     * @param position
     * @param convertView
     * @param holder
     * @return
     */
    private View getAddView(int position, View convertView, ViewHolder holder)
    {
        // Either flag hides the add cell; for example, disableAdd false with mDeleteMode true
        // still hides it.
        convertView.setVisibility((mDeleteMode == true|| disableAdd == true) ? View.GONE : View.VISIBLE);
        return convertView;
    }
    
    /**
     * 获取成员View
     * 
     * @param position
     * @param convertView
     * @param holder
     * @return
     */
    private View getPhotoView(int position, View convertView, ViewHolder holder)
    {
    	RoomUserVO user = getItem(position);
        // If user is null, user.getUserId() throws, the exception is logged, and the null check
        // below skips binding, leaving the cell as the reset in getView left it.
        try
        {

            // Provisional label taken from the user id; when user is non-null it is replaced below
            // by the display name or the unknown string.
            String currentUserEimNo = JidUtil.getUserName(user.getUserId());
            holder.name.setText(currentUserEimNo);
            // 删除模式
            if (mDeleteMode)
            {
                // -1 is TYPE_MYSELF, set by addSelf, so your own cell never gets a remove badge.
                if (user.getShowType() == -1)
                {// 自己无法删除
                    holder.deleteImage.setVisibility(View.GONE);
                }
                else
                {
                    holder.deleteImage.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.deleteImage.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        if (user != null)
        {
        	final String userId = user.getUserId();
            // 获取头像
            holder.photoImage.setImageResource(R.drawable.person_default);
            // Only the part before the first "@" is passed; for example, "u123@host" becomes
            // "u123".
            if(userId.contains("@"))
            {
            	AvatarUtil.displayAvatar(0,userId.substring(0, userId.indexOf("@")), holder.photoImage);
            }
            else
            {
            	AvatarUtil.displayAvatar(0,userId, holder.photoImage);
            }
            // 设置标签
            // 包含别名，则展示别名
            if (user.getDisplayName() != null && user.getDisplayName().length() > 0)
            {
                holder.name.setText(user.getDisplayName());
            }
            else
            {// 否则提示为未知人员
                holder.name.setText(mContext.getString(R.string.unknown));
            }

            //主持人与管理员头像处理
            if (user.getRole() == 1)
            {
                holder.managerImage.setVisibility(View.VISIBLE);
                holder.adminImage.setVisibility(View.GONE);
            }
            else if (user.getRole() == 2)
            {
                holder.managerImage.setVisibility(View.GONE);
                holder.adminImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.managerImage.setVisibility(View.GONE);
                holder.adminImage.setVisibility(View.GONE);
            }
            
            
        }
        return convertView;
    }
    
    private static class ViewHolder
    {
        ImageView photoImage;// 头像
        ImageView managerImage;// 管理员标记
        ImageView adminImage;// 主持人标记
        ImageView deleteImage;// 删除按钮
        TextView name;// 用户别名（名称）
    }
    

	public boolean ismDeleteMode() {
		return mDeleteMode;
	}

	public void setmDeleteMode(boolean mDeleteMode) {
		this.mDeleteMode = mDeleteMode;
	}

	/**
	 * Rows are found by the Integer tag written in getView, so the list must still match the state
	 * the view was bound from.
	 */
	public void onClick(View v) 
    {
        int id = v.getId();
        
        if (id == R.id.conver_photo_imageview)
        {
            int position = (Integer) v.getTag();
            int type = this.getType(position);
            if(type == TYPE_IMG_ADD){
            	onAddClick();
            }else if(type == TYPE_IMG_DEL){
            	onDelClick();
            }else{
            	RoomUserVO vo = userList.get(position);
                onPhotoClick(vo);
            }
    		
        }
        else if (id == R.id.conver_delete_photo_image)
        {
        	// The badge's tag is the row position; only member rows ever show the badge.
        	int position = (Integer) v.getTag();
            RoomUserVO vo = userList.get(position);
            onDeleteClick(vo);
        }
    }
    
    
    /****************************************************
	 * 事件
	 ****************************************************/
	private void onAddClick(){
		if(mListener != null){
			// Passes the live list, including self and the two button entries, so the listener
			// sees exactly what the grid holds.
			mListener.onAddClick(userList);
		}
	}
	
	private void onDelClick(){
		// Turning delete mode on and redrawing hides the add and delete cells and shows the
		// badges. Only onDeleteClick and setmDeleteMode turn it off again.
		mDeleteMode = true;
		notifyDataSetChanged();
	}
	
	private void onPhotoClick(RoomUserVO vo){
		if (vo != null ) 
           {
               // 进入用户详细页面
               
               Intent intent = new Intent(mContext, RoomUserDetailActivity.class);
               
               // The detail screen gets the id, role and room id as separate extras, and the whole
               // VO as ROOMVO.
               intent.putExtra("USERID", vo.getUserId());
               intent.putExtra("ROLE", vo.getRole());
               intent.putExtra("ROOMID", vo.getRoomId());
               intent.putExtra("ROOMVO", vo);
               mContext.startActivity(intent);
              
           }
	}
	
	private void onDeleteClick(RoomUserVO vo){
		if(mListener != null){
			// The member is removed locally only when the listener returns true; with no listener,
			// nothing happens.
			if(mListener.onKickListener(vo)){
				 // remove(Object) matches by RoomUserVO's equals, and deleted logs whether a match
				 // was found.
				 boolean deleted = userList.remove(vo);
				 Log.i(TAG, "deleted:" + deleted);
				 
				// 少于最低限度-去掉X
	              if (userList.size() == 3)
	              {
	                  // Delete mode ends when three entries remain. For example, self, the add and
	                  // delete entries and one member make 4; kicking that member leaves 3, so the
	                  // badges go and the add and delete cells come back.
	                  setmDeleteMode(false);
	              }
	              notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 人员管理回调
	 */
	public interface MUCPersonHandleListener{
		/**
		 * Receives the adapter's live list, including the add and delete entries.
		 */
		public void onAddClick(ArrayList<RoomUserVO> mUserList);
		/**
		 * Returning true tells the adapter to remove vo and redraw; false leaves the list
		 * untouched.
		 */
		public boolean onKickListener(RoomUserVO vo);
	}

	/**
	 * 人员排序器
	 */
	private class ComparatorRoomUser implements Comparator<Object> {
		/**
		 * Puts role 1 first, then higher roles before lower ones, and equal roles compare as 0.
		 * For example, roles 0, 2, 1 sort to 1, 2, 0. Collections.sort is stable, so entries with
		 * equal roles keep their order.
		 */
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			RoomUserVO u1 = (RoomUserVO) object1; // 强制转换
			RoomUserVO u2 = (RoomUserVO) object2;
			// 按照角色从重至轻排列
			if (u1.getRole() == u2.getRole()) {
				return 0;
			} else if (u1.getRole() == 1) {
				return -1;
			} else if (u2.getRole() == 1) {
				return 1;
			} else if (u1.getRole() > u2.getRole()) {
				return -1;
			} else {
				return 1;
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; edits made through it change what the adapter shows after
	 * notifyDataSetChanged.
	 */
	public ArrayList<RoomUserVO> getUserList() {
		return mUserList;
	}
	
	/**
	 * 添加操作按钮
	 */
	public void addOperatingBtn() {
		// These entries have only a show type set; getView never reads their user data because
		// types 0 and 1 skip getPhotoView.
		RoomUserVO userAdd = new RoomUserVO();
		userAdd.setShowType(TYPE_IMG_ADD);
		RoomUserVO userDel = new RoomUserVO();
		userDel.setShowType(TYPE_IMG_DEL);
		mUserList.add(userAdd);
		mUserList.add(userDel);
	}
	/**
	 * 排序后将自己添加到列表首位
	 * @param myself
	 */
	public void addSelf(RoomUserVO myself) {
		if (myself != null) {
			myself.setShowType(TYPE_MYSELF);
			ComparatorRoomUser compare = new ComparatorRoomUser();
			// The sort runs before self is inserted at index 0, so self stays first whatever its
			// role. Entries added later by addOthers are not sorted.
			Collections.sort(this.mUserList, compare);
			mUserList.add(0, myself);
		}
	}
	/**
	 * 添加其它成员
	 * @param vo
	 */
	public void addOthers(RoomUserVO vo) {
		if (vo != null) {
			// Overwrites any show type with TYPE_PHOTO and appends at the end, keeping the
			// caller's order.
			vo.setShowType(TYPE_PHOTO);
			mUserList.add(vo);
		}
	}
	public void clearList(){
		// Also removes the add and delete entries; addOperatingBtn appends them again.
		mUserList.clear();
	}
}
