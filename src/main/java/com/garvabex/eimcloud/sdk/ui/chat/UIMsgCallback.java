package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Context;
import android.widget.ProgressBar;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.BaseMessage;

import java.util.List;

/**
 * UI回调
 * 
 */
public interface UIMsgCallback {
	/**
	 * 进度
	 * @param progress
	 */
	void updateProgress(ProgressBar sendingBar, int progress);

	/**
	 * 界面跳转
	 *
	 * @param msgVO
	 * @param clazz
	 */
	void intentTo(MessageVO msgVO, Class<? extends Context> clazz);

	/**
	 * 语音播放
	 * @param list
	 * @param position
	 */
	void play(List<BaseMessage> list, int position);

}
