/*
 * Builds contact rows with a name, avatar, optional section header and an add or invite action.
 * getView resolves the display name and avatar through AddressBookCache, maps operateType to a
 * button or label, then lets a missing phone and the operable flag hide them; the button carries
 * its ContactInfo as tag so onClick can pass it to the OnContactOperateListener. operable starts
 * false, so actions stay hidden until setOperable(true) is called before rows are drawn.
 */
package com.garvabex.eimcloud.friends;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表Adapter 带操作按钮
 * 
 */
public class ContactsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 联系人列表数据
	 */
	protected List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * 默认布局方式
	 */
	protected LayoutInflater inflater;

	/**
	 * 是否可操作，默认false
	 */
	protected boolean operable = false;

	/**
	 * 操作监听
	 */
	protected OnContactOperateListener listener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mDatas
	 *            数据
	 */
	public ContactsAdapter(Context context, List<ContactInfo> mDatas) {
		this.context = context;
		contacts = mDatas;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 获取操作监听
	 * 
	 * @return 监听
	 */
	public OnContactOperateListener getListener() {
		return listener;
	}

	/**
	 * 设置操作监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setListener(OnContactOperateListener listener) {
		this.listener = listener;
	}

	/**
	 * 判断是否可操作
	 * 
	 * @return true:可操作，false:不可操作（默认值）
	 */
	public boolean isOperable() {
		return operable;
	}

	/**
	 * 设置可否操作
	 * 
	 * @param isOperate true:可操作，false:不可操作（默认值）
	 */
	public void setOperable(boolean isOperate) {
		this.operable = isOperate;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo vo = contacts.get(position);
		ContactViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_contacts, parent, false);
			viewHolder = new ContactViewHolder();
			viewHolder.aliasView = (TextView) convertView.findViewById(R.id.tv_alias);
			viewHolder.separatorView = (TextView) convertView.findViewById(R.id.tv_seprator);
			viewHolder.dividerView = (TextView) convertView.findViewById(R.id.tv_divider);
			viewHolder.operatorButton = (Button) convertView.findViewById(R.id.btn_operator);
			viewHolder.operatorLabel = (TextView) convertView.findViewById(R.id.tv_operator);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.riv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// Both controls are made visible first because a recycled row may have hidden them; each
		// later step only hides or relabels.
		viewHolder.operatorButton.setVisibility(View.VISIBLE);
		viewHolder.operatorLabel.setVisibility(View.VISIBLE);

		AddressBookVO user = null;
		// A contact whose user id is found in the address book cache shows the cached name;
		// otherwise, or with a null user id, the contact's own name is used.
		if (vo.getUserId() != null) {
			user = AddressBookCache.getVO(vo.getUserId());
		}

		if (user != null) {
			viewHolder.aliasView.setText(user.getName());
		} else {
			viewHolder.aliasView.setText(vo.getName());
		}

		if (vo.getSeparator() != null) {
			viewHolder.separatorView.setText(vo.getSeparator());
			viewHolder.separatorView.setVisibility(View.VISIBLE);
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.separatorView.setVisibility(View.GONE);
			viewHolder.dividerView.setVisibility(View.GONE);
		}

		// Types 1 to 5 are handled here: 1 shows the label only, 2 and 4 a green invite button, 3
		// and 5 a yellow add button; any other type, including the default 0, falls to the user
		// type check.
		if (vo.getOperateType() == 1) { // 已添加
			viewHolder.operatorButton.setVisibility(View.GONE);
			viewHolder.operatorLabel.setText("已添加");
		} else if (vo.getOperateType() == 2) { // 可邀请
			viewHolder.operatorButton.setText("邀请");
			viewHolder.operatorButton.setBackgroundResource(R.drawable.selector_btn_green);
			viewHolder.operatorLabel.setVisibility(View.GONE);
		} else if (vo.getOperateType() == 3) { // 可添加
			viewHolder.operatorButton.setText("添加");
			viewHolder.operatorButton.setBackgroundResource(R.drawable.selector_btn_yellow);
			viewHolder.operatorLabel.setVisibility(View.GONE);
		} else if (vo.getOperateType() == 5) { // 可添加
			viewHolder.operatorButton.setText("添加");
			viewHolder.operatorButton.setBackgroundResource(R.drawable.selector_btn_yellow);
			viewHolder.operatorLabel.setVisibility(View.GONE);
		} else if (vo.getOperateType() == 4) { // 可邀请
			viewHolder.operatorButton.setText("邀请");
			viewHolder.operatorButton.setBackgroundResource(R.drawable.selector_btn_green);
			viewHolder.operatorLabel.setVisibility(View.GONE);
		} else { // 其他类型按用户类型显示
			try {
				// The user type comes from the IM service proxy with "1" as default; only the
				// value "2" gives an add button, any other value shows the internal-user label
				// instead.
				String userType = EimCloud.getImService().getProxy().getUserConfig("userType", "1");
				if (!"2".equals(userType)) {
					viewHolder.operatorButton.setVisibility(View.GONE);
					viewHolder.operatorLabel.setText("内部用户");
				} else {
					viewHolder.operatorButton.setText("添加");
					viewHolder.operatorButton.setVisibility(View.VISIBLE);
					viewHolder.operatorButton.setBackgroundResource(R.drawable.selector_btn_yellow);
					viewHolder.operatorLabel.setVisibility(View.GONE);
				}

			} catch (RemoteException e) {
				// The failure is only logged, and the button and label are hidden.
				viewHolder.operatorButton.setVisibility(View.GONE);
				viewHolder.operatorLabel.setVisibility(View.GONE);
				Log.e("判断用户类型出错", e.getMessage());
			}
		}

		// Runs after the type switch, so a contact whose phone is null or empty never shows the
		// button whatever its type; the label stays as the switch set it.
		if (vo.getPhone() == null || "".equals(vo.getPhone())) {
			viewHolder.operatorButton.setVisibility(View.GONE);
		}

		// 是否可操作
		if (!operable) {
			viewHolder.operatorLabel.setVisibility(View.GONE);
			viewHolder.operatorButton.setVisibility(View.GONE);
		}

		// The ContactInfo is tagged on the button and read back in onClick; this adapter is the
		// click listener for every row.
		viewHolder.operatorButton.setTag(vo);
		viewHolder.operatorButton.setOnClickListener(this);

		// The default image is set before any load so a recycled row does not keep the previous
		// contact's avatar.
		viewHolder.avatarView.setImageResource(R.drawable.person_default);

		// Avatar source order: a cached user loads by user id with kind 0; otherwise a non-empty
		// avatarId with kind 4; otherwise a non-empty phone with kind 5; with none of these the
		// default image stays.
		if (vo.getUserId() != null) {
			if (user != null) {
				AvatarUtil.displayAvatar(0, vo.getUserId(),
						viewHolder.avatarView);
			} else {
				if (vo.getAvatarId() != null && !vo.getAvatarId().equals("")) {
					AvatarUtil.displayAvatar(4, vo.getAvatarId(),
							viewHolder.avatarView);
				} else if (vo.getPhone() != null && !vo.getPhone().equals("")) {
					AvatarUtil.displayAvatar(5, vo.getPhone(),
							viewHolder.avatarView);
				}
			}
		} else {
			if (vo.getAvatarId() != null && !vo.getAvatarId().equals("")) {
				AvatarUtil.displayAvatar(4, vo.getAvatarId(),
						viewHolder.avatarView);
			} else if (vo.getPhone() != null && !vo.getPhone().equals("")) {
				AvatarUtil.displayAvatar(5, vo.getPhone(), viewHolder.avatarView);
			}
		}

		return convertView;
	}

	/**
	 * 数据更改方法
	 * 
	 * @param datas 联系人列表
	 */
	public void setContacts(List<ContactInfo> datas) {
		contacts = datas;
		notifyDataSetChanged();
	}

	/**
	 * ViewHonder 操作按钮事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		ContactInfo vo = (ContactInfo) v.getTag();
		// Types 0, 3 and 5 request an add, 2 and 4 an invite; type 1 and any other value do
		// nothing, as does any click while no listener is set.
		if (vo.getOperateType() == 0 || vo.getOperateType() == 3 || vo.getOperateType() == 5) {
			if (listener != null) {
				listener.onAddContact(vo);
			}
		} else if (vo.getOperateType() == 2 || vo.getOperateType() == 4) {
			if (listener != null) {
				listener.onInviteContact(vo);
			}
		}
	}

	/**
	 * ViewHolder
	 * 
	 * 
	 */
	public class ContactViewHolder {
		/**
		 * 用户名
		 */
		public TextView aliasView;
		/**
		 * 拼音序号
		 */
		public TextView separatorView;
		/**
		 * 横向分割线
		 */
		public TextView dividerView;
		/**
		 * 操作按钮
		 */
		public Button operatorButton;
		/**
		 * 操作标签
		 */
		public TextView operatorLabel;

		public ImageView avatarView;
	}

	/**
	 * 操作接口，主要处理添加好友与邀请好友
	 * 
	 * 
	 */
	public interface OnContactOperateListener {

		/**
		 * Called from onClick for operate types 0, 3 and 5 with the tapped row's contact.
		 */
		public void onAddContact(ContactInfo vo);

		/**
		 * Called from onClick for operate types 2 and 4.
		 */
		public void onInviteContact(ContactInfo vo);
	}

}
