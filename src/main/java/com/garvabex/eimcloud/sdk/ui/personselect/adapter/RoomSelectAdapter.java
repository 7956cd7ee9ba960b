/*
 * Lists rooms (RoomVO) and room members (RoomUserVO) with checkboxes for picking people. Picked
 * users go into selectedUsers, keyed by JidUtil.getUserName of the user id. Checked rooms go into
 * selectedRoom, keyed by room id. Users in oldSelected are shown checked and disabled and never
 * added. After each change the listener gets oldSelected.size() plus selectedUsers.size(), and
 * maxCount caps selectedUsers alone. setOldSelected must be called before rows are bound or
 * toggled, because oldSelected is read without a null check.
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
 * 群聊列表适配器
 */
public class RoomSelectAdapter extends BaseAdapter {

	/** 显示的数据 */
	private ArrayList<Object> mList = new ArrayList<>();

	/** LayoutInflater */
	private LayoutInflater mInflater;

	/** 最大群聊人数 */
	private int maxCount = 0;

	/** Handler */
	private Handler mHandler;

	/**
	 * Users picked before this screen, keyed by user name like selectedUsers; they are excluded
	 * from the maxCount check.
	 */
	private HashMap<String, Boolean> oldSelected;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param list List
	 */
	public RoomSelectAdapter(Context context, ArrayList<Object> list, Handler handler) {
		// The items are copied into the adapter's own list, so later changes to the caller's list
		// do not show here.
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	/** 监听回调 */
	private OnUserSelectChangedListener listener;

	/**
	 * <获取监听回调>
	 * 
	 * @return 回调
	 */
	public OnUserSelectChangedListener getListener() {
		return listener;
	}

	/**
	 * <设置监听回调>
	 * 
	 * @param listener 监听回调
	 */
	public void setListener(OnUserSelectChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载此数据可能包含新的人
	 */
	public interface LoadRoomNoMemberListener {
		/**
		 * Receives the id of a checked room whose members were not cached and for which a refresh
		 * was requested.
		 */
		void setLoadRoomNoMember(String roomId);
	}

	LoadRoomNoMemberListener memberListener;

	public LoadRoomNoMemberListener getMemberListener() {
		return memberListener;
	}

	public void setMemberListener(LoadRoomNoMemberListener memberListener) {
		this.memberListener = memberListener;
	}

	/** 选择的人的用户名 */
	private HashMap<String, Boolean> selectedUsers = new HashMap<>();
	/** 群聊 */
	private HashMap<String, Boolean> selectedRoom = new HashMap<>();

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Boolean> getSelectRooms() {
		return selectedRoom;
	}

	/**
	 * Removes the key exactly as given, so it must be the user name form. selectedRoom is left
	 * unchanged.
	 */
	public void unselectPerson(String userId) {
		selectedUsers.remove(userId);
		if (listener != null) {
			listener.onSelectedUserCountChanged(oldSelected.size() + selectedUsers.size());
		}
	}

	public HashMap<String, Boolean> getSelectedUsers() {
		return selectedUsers;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * maxCount starts at 0, so every check overflows until this is set. Example: with max 5 and 4
	 * users selected, a room bringing 2 new members gives 6 > 5 and is refused.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setOldSelected(HashMap<String, Boolean> oldSelected) {
		this.oldSelected = oldSelected;
	}

	/**
	 * <选中人数变化时监听>
	 * 
	 */
	public interface OnUserSelectChangedListener {

		/**
		 * <选中人数变化时回调>
		 * 
		 * @param count 选中人数
		 */
		void onSelectedUserCountChanged(int count);

		/**
		 * 选中人数过多
		 */
		void onSelectCountOverflow();
	}

	/**
	 * Removal uses equals on the list and does not refresh the view.
	 */
	public void removeItem(RoomVO room) {
		mList.remove(room);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.listitem_room_select, null);
			holderView.headImageview = (ImageView) convertView.findViewById(R.id.room_head_imageview);
			holderView.nameTextview = (TextView) convertView.findViewById(R.id.room_name_textview);
			holderView.cb = (MCheckBox) convertView.findViewById(R.id.cb_selected);
			holderView.iv_submenu = (ImageView) convertView.findViewById(R.id.iv_submenu);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// A recycled row may have been disabled by an oldSelected user, so the checkbox is
		// re-enabled first.
		holderView.cb.setEnabled(true);

		if (getItem(position) instanceof RoomVO) {
			holderView.iv_submenu.setVisibility(View.VISIBLE);
			RoomVO room = (RoomVO) getItem(position);
			if (room != null) {
				holderView.nameTextview.setText(room.getRoomName());
				holderView.headImageview.setImageResource(R.drawable.room_default);
				AvatarUtil.displayAvatar(2, room.getRoomId(), holderView.headImageview);

			}

			// A room's checkbox reflects only whether the room itself was checked, not whether its
			// members are selected.
			if (selectedRoom.containsKey(room.getRoomId())) {
				holderView.cb.setChecked(true);
			} else {
				holderView.cb.setChecked(false);
			}
		} else if (getItem(position) instanceof RoomUserVO) {
			holderView.iv_submenu.setVisibility(View.GONE);
			final RoomUserVO user = (RoomUserVO) getItem(position);
			AddressBookVO vo = AddressBookCache.getVO(user.getUserId());
			if (vo != null) {
				holderView.nameTextview.setText(vo.getName());
			} else {
				holderView.nameTextview.setText(user.getUserId());
			}
			holderView.headImageview.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, user.getUserId(), holderView.headImageview);

			// The key is the user name from JidUtil, not the full user id stored in the row.
			if (selectedUsers.containsKey(JidUtil.getUserName(user.getUserId()))) {
				holderView.cb.setChecked(true);
			} else {
				holderView.cb.setChecked(false);
			}
			// Previously picked users override the state above and are locked as checked.
			if (oldSelected.containsKey(JidUtil.getUserName(user.getUserId()))) {
				holderView.cb.setEnabled(false);
				holderView.cb.setChecked(true);
			}
		}
		// The tag carries the row's item, which is how the shared listener knows what was toggled.
		holderView.cb.setTag(getItem(position));
		holderView.cb.setOnCheckedChangeListener(checkedChangeListener);
		return convertView;
	}

	/** 监听复选框值的变化 */
	private MCheckBox.OnCheckedChangeListener checkedChangeListener = new MCheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(View buttonView, boolean isChecked) {
			Object obj = buttonView.getTag();

			if (isChecked) {
				if (obj instanceof RoomVO) {
					ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(((RoomVO) obj).getRoomId());
					// With no cached members, message 16 is sent, a refresh is requested and
					// message 17 is sent if the remote call fails. memberListener is then notified
					// and must be set. Since users is empty, addCount stays 0 and the room is
					// still marked checked with no users added.
					if (users.size() == 0) {
						// 群成员未加载，通知界面并刷新群
						mHandler.sendEmptyMessage(16);
						try {
							EimCloud.getImService().getProxy()
										.refreshRoom(((RoomVO) obj).getRoomId(), ((RoomVO) obj).getOldVersion());
						} catch (RemoteException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(17);
						}
						memberListener.setLoadRoomNoMember(((RoomVO) obj).getRoomId());
					}

					// Counts only members not in oldSelected and not already selected. Example: of
					// 4 members, 1 old and 1 already picked, addCount is 2.
					int addCount = 0;
					for (RoomUserVO user : users) {
						if (!oldSelected.containsKey(JidUtil.getUserName(user.getUserId()))) {
							if (!selectedUsers.containsKey(JidUtil.getUserName(user.getUserId()))) {
								addCount++;

							}
						}

					}
					// The room is taken all or nothing; on overflow none of its members are added
					// and the box is reverted.
					if (selectedUsers.size() + addCount <= maxCount) {
						for (RoomUserVO user : users) {
							if (!oldSelected.containsKey(JidUtil.getUserName(user.getUserId()))) {
								if (!selectedUsers.containsKey(JidUtil.getUserName(user.getUserId()))) {
									selectedUsers.put(JidUtil.getUserName(user.getUserId()), true);
								}
							}
						}

						selectedRoom.put(((RoomVO) obj).getRoomId(), true);
					} else {
						((MCheckBox) buttonView).setChecked(false);
						if (listener != null) {
							listener.onSelectCountOverflow();
						}
					}
				} else if (obj instanceof RoomUserVO) {
					// A single user adds one. A user already in selectedUsers is still counted, so
					// the check is one stricter than necessary.
					if (selectedUsers.size() + 1 <= maxCount) {
						// 如果所选用户小于最大值，则增加
						selectedUsers.put(JidUtil.getUserName(((RoomUserVO) obj).getUserId()), true);
					} else {
						// 如果超过最大值，就恢复未选中状态，并且给提示
						((MCheckBox) buttonView).setChecked(false);
						if (listener != null) {
							listener.onSelectCountOverflow();
						}
					}
				}

			} else {
				// Unchecking a room removes every member it lists, even those also picked
				// individually or through another room.
				if (obj instanceof RoomVO) {
					ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(((RoomVO) obj).getRoomId());
					for (RoomUserVO user : users) {
						selectedUsers.remove(JidUtil.getUserName(user.getUserId()));
					}
					selectedRoom.remove(((RoomVO) obj).getRoomId());
				} else if (obj instanceof RoomUserVO) {
					selectedUsers.remove(JidUtil.getUserName(((RoomUserVO) obj).getUserId()));
					// Unchecking a member also unmarks that member's room.
					selectedRoom.remove(((RoomUserVO) obj).getRoomId());
				}

			}
			// Reported after every toggle, including refused ones; the total is old plus newly
			// selected users.
			if (listener != null) {
				listener.onSelectedUserCountChanged(oldSelected.size() + selectedUsers.size());
			}
		}
	};

	/**
	 * The list must not be null, since addAll would throw.
	 */
	public void setData(ArrayList<Object> list) {
		if (mList != null) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 对应组件的id值 */
	public class HolderView {
		/** ImageView */
		private ImageView headImageview;
		/** 姓名 */
		private TextView nameTextview;
		/** 复选框 */
		private MCheckBox cb;
		private ImageView iv_submenu;

		/**
		 * Gives outside code access to the row's checkbox.
		 */
		public MCheckBox getCb() {
			return cb;
		}

		public void setCb(MCheckBox cb) {
			this.cb = cb;
		}

	}
}
