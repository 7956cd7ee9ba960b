/*
 * Adapter for choosing a chat background from a list of MediaInfo entries. Each bind links the
 * item to its row holder, so the click handler can hide the in-use mark on other rows directly.
 * Clicking an image marks it as in use. In system mode, its local resource id is saved to
 * UserConfig. In conversation mode, the id is sent to the IM service, a
 * SETTING_CHAT_BACKGROUND_CHANGED event is broadcast, and the host activity finishes with
 * RESULT_OK.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.SettingEvent;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.sdk.ui.chat.model.MediaInfo;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SettingBackgroundActivity;

import java.util.List;

/**
 * 聊天背景列表适配器.
 */

public class ChatBackgroundAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Static, so every instance shares the list most recently passed to a constructor.
	 */
	private static List<MediaInfo> backgrounds = null;// 当前列表

	/**
	 * Compared with SettingBackgroundActivity.TYPE_SYSTEM; any other value is treated as a
	 * per-conversation setting.
	 */
	private int type; // 背景设置类型：系统设置背景或单聊背景
	/**
	 * Used only in conversation mode; when it is null, a click there marks the item but saves
	 * nothing.
	 */
	private ConversationVO conversation;

	public ChatBackgroundAdapter(Context context, int type, List<MediaInfo> list, ConversationVO conversationVO) {
		this.context = context;
		this.type = type;
		this.backgrounds = list;
		this.conversation = conversationVO;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedBackground(int resId) {
	}

	@Override
	public int getCount() {
		return backgrounds == null ? 0 : backgrounds.size();
	}

	@Override
	public Object getItem(int position) {
		return backgrounds == null ? null : backgrounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final MediaInfo vo = backgrounds.get(position);
		BackgroundViewHolder holder = null;
		if (convertView == null) {
			holder = new BackgroundViewHolder();
			convertView = inflater.inflate(R.layout.listitem_set_bg, null);
			convertView.setTag(holder);
		} else {
			holder = (BackgroundViewHolder) convertView.getTag();
		}
		// Links the item to the holder now showing it, so the click handler can reach that row's
		// in-use mark.
		vo.setHolder(holder);
		holder.background = (ImageView) convertView.findViewById(R.id.bg_imageview);
		holder.background.setImageResource(vo.getResId());
		holder.background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the item again from the shared list at click time.
				MediaInfo vo = backgrounds.get(position);
				for (MediaInfo tempvo : backgrounds) {
					// Each other item still in use, compared by resource id, is cleared and its
					// mark hidden at once; notifyDataSetChanged then redraws all rows from the
					// flags.
					if (tempvo.getResId() != vo.getResId() && tempvo.isInUse()) {
						tempvo.setInUse(false);
						if (tempvo.getHolder().useMark != null) {
							tempvo.getHolder().useMark.setVisibility(View.GONE);
						}
					}
				}
				vo.setInUse(true);
				notifyDataSetChanged();
				// 保存到配置或数据库
				int resId = vo.getLocalResId();
				if (type == SettingBackgroundActivity.TYPE_SYSTEM) {
					UserConfig.setString("SETTING_SYSTEM_CHAT_BG", String.valueOf(resId));
				} else {
					if (conversation != null) {
						try {
							// If the service call, the event send or the Activity cast throws, the
							// exception is only logged and the screen stays open. The
							// constructor's context must therefore be an Activity for the screen
							// to finish.
							EimCloud.getImService().getProxy().setConversationBackground(conversation.getConverId(),
									String.valueOf(resId));
							SettingEvent settingEvent = new SettingEvent();
							settingEvent.setType(EventType.SETTING_CHAT_BACKGROUND_CHANGED);
							settingEvent.setResult(conversation.getConverId());
							// Listeners receive the conversation id as the result and the chosen
							// background id as the result code.
							settingEvent.setResultCode(resId);
							EimCloud.getEventCenter().sendEvent(settingEvent);
							((Activity) context).setResult(Activity.RESULT_OK);
							((Activity) context).finish();
						} catch (Exception e) {
							Log.e("ChatBackgroundAdapter", "Failed to set conversation background", e);
						}

					}
				}
			}
		});
		holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_relativeLayout);

		holder.download = (ImageView) convertView.findViewById(R.id.bottom_download);
		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.progress = (ProgressBar) convertView.findViewById(R.id.bg_down_progressbar);
		holder.useMark = (ImageView) convertView.findViewById(R.id.use_bg_imageview);

		// Set from the item's flag on every bind, because a recycled row may still show the
		// previous item's mark.
		holder.useMark.setVisibility(vo.isInUse() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public static class BackgroundViewHolder {
		public ImageView background;

		public RelativeLayout bottomLayout;

		public ImageView download;

		public ProgressBar progress;

		public ImageView useMark;
	}
}
