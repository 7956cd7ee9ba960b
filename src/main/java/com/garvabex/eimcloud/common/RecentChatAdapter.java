/*
 * Binds a list of conversations to rows that show each conversation's display name and avatar.
 * Rows are recycled through HolderView. changeData replaces the contents of the list in place and
 * refreshes the view. setAvatar picks a placeholder image by the conversation type's ordinal, and
 * for some types asks AvatarUtil to show the real avatar.
 */
package com.garvabex.eimcloud.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话
 */
public class RecentChatAdapter extends BaseAdapter {
	/** TAG. */
	private static final String TAG = "RecentChatAdapter";
	/** LayoutInflater. */
	private LayoutInflater mInflater;
	/** mList. */
	private List<ConversationVO> mList = null;

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            Context
	 * @param list
	 *            List
	 */
	public RecentChatAdapter(Context context, List<ConversationVO> list) {
		super();
		// The caller's list is kept by reference, so later changeData calls clear and refill that
		// same list.
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * changeData.
	 * 
	 * @param list
	 *            List
	 */
	public void changeData(List<ConversationVO> list) {
		// Passing the list already held, or null, skips copying and only refreshes. Calling
		// clear() and then addAll on the same list would leave it empty.
		if (list != null && list != mList) {
			if (mList == null) {
				// Only when the adapter started with null is a new list made from the first
				// non-null one.
				mList = new ArrayList<ConversationVO>(list);
			} else {
				mList.clear();
				mList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList == null ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The item id is simply the position.
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationVO vo = mList.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(
					R.layout.listitem_recent_chat_layout, null);
			holderView.headImageview = (ImageView) convertView
					.findViewById(R.id.conver_head_imageview);
			holderView.nameTextview = (TextView) convertView
					.findViewById(R.id.conver_name_textview);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Both setters run on every bind, so a recycled row is overwritten with this
		// conversation's data.
		setAdapterName(holderView.nameTextview, vo);
		setAvatar(holderView.headImageview, vo);
		return convertView;
	}

	/**
	 * 设置会话名称.
	 * 
	 * @param bodyTV
	 *            会话名称 TextView
	 * @param vo
	 *            ConversationVO会话的VO
	 */
	private void setAdapterName(TextView bodyTV, ConversationVO vo) {
		// A null conversation only logs a warning and leaves a recycled row's old name in place.
		if (vo == null) {
			Log.w(TAG, "conversationVo is null");
		} else if (vo.getDisplayUserName().length() > 0) {
			bodyTV.setText(vo.getDisplayUserName());
		} else {
			bodyTV.setText(vo.getDisplayUserName());
		}
	}

	/**
	 * 变更头像按会话类型（聊天、群组、服务号）.
	 * 
	 * @param image
	 *            ImageView
	 * @param vo
	 *            ConversationVO
	 */
	private void setAvatar(ImageView image, ConversationVO vo) {
		// The placeholder is set first, so the row shows it unless displayAvatar replaces it. The
		// first argument passed to displayAvatar is 0 for chat, 2 for group chat and 1 for public
		// service. MUC_CHAT and unknown types get only a default image.
		if (vo.getConverType() == ConversationType.CHAT.ordinal()) {
			image.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, vo.getConverId(), image);
		} else if (vo.getConverType() == ConversationType.MUC_CHAT.ordinal()) {
			image.setImageResource(R.drawable.group_chat_default);
		} else if (vo.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
			image.setImageResource(R.drawable.room_default);
			AvatarUtil.displayAvatar(2, vo.getConverId(), image);
		} else if (vo.getConverType() == ConversationType.PUBLIC_SERVICE
				.ordinal()) {
			image.setImageResource(R.drawable.pubservice_default);
			AvatarUtil.displayAvatar(1, vo.getConverId(), image);
		} else {
			image.setImageResource(R.drawable.person_default);
		}
	}

	/**
	 * 会话列表单项的视图.
	 */
	private class HolderView {
		/** headImageview. */
		private ImageView headImageview;
		/** nameTextview. */
		private TextView nameTextview;

	}
}
