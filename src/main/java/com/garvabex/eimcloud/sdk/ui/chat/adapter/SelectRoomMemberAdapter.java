/*
 * Shows room members as avatar cells for choosing, using the same layout and show-type scheme as
 * the member grid. getView routes add and delete entries to getAddView and getDelView and
 * everything else to getPhotoView. No click listeners are attached here. Callers fill the list
 * with addOthers, which marks each entry as TYPE_PHOTO, and refesh sorts by role and redraws.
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
 * 选择群成员的Adapter
 * 
 */
public class SelectRoomMemberAdapter extends BaseAdapter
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

    /** 列表 */
    private ArrayList<RoomUserVO> mUserList;
    
    /**
     * Alias of mUserList, set in the constructor; getCount, getItem and getType read through it.
     */
    private ArrayList<RoomUserVO> userList;
    /** Context **/
    private Context mContext;

    /** 加载器 **/
    private LayoutInflater mInflater;

    /** 删除操作模式 **/
    private boolean mDeleteMode = false;
    /**
     * 当前用户角色
     */
    private RoomUserVO mMyRole;
    /**
     * When true, the add cell is hidden.
     */
    private boolean disableAdd = false;
    public boolean isDisableAdd() {
		return disableAdd;
	}
	public void setDisableAdd(boolean disableAdd) {
		this.disableAdd = disableAdd;
	}

	/**
	 * Only this object's getRole() is read, in getDelView.
	 */
	public void setMyRole(RoomUserVO m){
		mMyRole = m;
	}
    /**
     * 构造函数
     * @param context
     */
    public SelectRoomMemberAdapter(Context context)
    {
        mContext = context;
        mUserList = new ArrayList<RoomUserVO>();
        // No add or delete entries are seeded, so a new adapter reports zero items.
        userList = mUserList;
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
        // A position at or past the end gives null, which getPhotoView uses to skip binding.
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
            
            // 删除按钮
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.conver_delete_photo_image);
            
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
        // The cell kind comes from the entry's show type; anything other than 0 or 1 is drawn as a
        // member.
        final int type = this.getType(position);
        // Reset on every bind because views are recycled: the badge is hidden, the tags are
        // refreshed and the cell is made visible again.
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
        // Throws for a position out of range.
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
    	// A null role keeps the cell visible; a role above 0 shows it only outside delete mode; a
    	// role of 0 or below hides it.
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
        // Hidden when either flag is set.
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
        // A null user makes user.getUserId() throw; the exception is swallowed and the null check
        // below skips binding.
        try
        {

            String currentUserEimNo = JidUtil.getUserName(user.getUserId());
            holder.name.setText(currentUserEimNo);
            // 删除模式
            if (mDeleteMode)
            {
                // TYPE_MYSELF (-1) entries never get a remove badge.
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
        }

        if (user != null)
        {
        	final String userId = user.getUserId();
            // 获取头像
        	int sex = user.getGender();
        	// Gender picks the placeholder (1 male, 2 female, anything else default) before
        	// displayAvatar runs, so a recycled cell does not show the previous member.
        	switch (sex)
            {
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
        	// The avatar is looked up by the user name JidUtil extracts from the id, the same
        	// conversion used for the provisional label.
        	AvatarUtil.displayAvatar(0,JidUtil.getUserName(userId), holder.photoImage);
            // 设置标签
            // 包含别名，则展示别名
            if (user.getDisplayName() != null && user.getDisplayName().length() > 0)
            {
                // A non-empty display name replaces the label taken from the id; otherwise the
                // unknown string does.
                holder.name.setText(user.getDisplayName());
            }
            else
            {// 否则提示为未知人员
                holder.name.setText(mContext.getString(R.string.unknown));
            }

            //主持人与管理员头像处理
            if (user.getRole() == 1)
            {
                // Role 1 shows managerImage, role 2 shows adminImage, and any other role shows
                // neither; both are set every time because of recycling.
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
    /**
     * 排序并刷新页面
     */
    public void refesh() {
		// Sorts the whole list in place, so any add or delete entries placed in it move by their
		// role too, then notifies the view.
		ComparatorRoomUser compare = new ComparatorRoomUser();
		Collections.sort(mUserList, compare);
		notifyDataSetChanged();
	}
    
    private static class ViewHolder
    {
        ImageView photoImage;// 头像
        ImageView managerImage;// 管理员标记
        ImageView adminImage;// 主持人标记
        ImageView deleteImage;// 删除按钮
        TextView name;// 用户别名（名称）
    }
    

	

	

	/**
	 * 人员排序器
	 */
	private class ComparatorRoomUser implements Comparator<Object> {
		/**
		 * Plain descending role order: for example, roles 0, 2, 1 become 2, 1, 0, with no special
		 * case for role 1. Equal roles return 0, so the stable sort keeps their insertion order.
		 */
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			RoomUserVO vo1 = (RoomUserVO) object1; // 强制转换
			RoomUserVO vo2 = (RoomUserVO) object2;
			// 按照角色值从大到小排列
			int compare1 = vo1.getRole();
			int compare2 = vo2.getRole();
			return compare1 > compare2 ? -1 : (compare1 == compare2 ? 0 : 1);
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<RoomUserVO> getUserList() {
		return mUserList;
	}

	/**
	 * 添加其它成员
	 * @param vo
	 */
	public void addOthers(RoomUserVO vo) {
		if (vo != null) {
			// Overwrites any earlier show type with TYPE_PHOTO and appends; only refesh changes
			// the order.
			vo.setShowType(TYPE_PHOTO);
			mUserList.add(vo);
		}
	}
	public void clearList(){
		// Empties the list; the view updates after notifyDataSetChanged or refesh.
		mUserList.clear();
	}
}
