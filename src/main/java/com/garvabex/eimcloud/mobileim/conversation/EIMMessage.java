package com.garvabex.eimcloud.mobileim.conversation;

/**
 * 消息
 */
public class EIMMessage {

	/**
	 * EIMMessageSender.send compares getMessageType() with these values. IM_OTHER and any unlisted
	 * value make send return without sending.
	 */
	public class SUB_MSG_TYPE {
		/**
		 * 文本
		 */
		public static final int IM_TEXT = 0;
		/**
		 * 图片
		 */
		public static final int IM_IMAGE = 1;
		/**
		 * 音频
		 */
		public static final int IM_AUDIO = 2;
		/**
		 * 视频
		 */
		public static final int IM_VEDIO = 3;
		/**
		 * 地理位置
		 */
		public static final int IM_LOCATION = 4;
		/***
		 * 其他类型
		 */
		public static final int IM_OTHER = 5;
	}

	/**
	 * 获取消息类型
	 * 
	 * @return
	 */
	public int getMessageType() {
		// send() dispatches on this value against SUB_MSG_TYPE.
		return 0;
	}

	/**
	 * 获取消息发送 人ID
	 * 
	 * @return
	 */
	public String getAuthorUserId() {
		return null;
	}

	/**
	 * 获取人名
	 * 
	 * @return
	 */
	public String getAuthorUserName() {
		return null;
	}

	/**
	 * 获取消息内容
	 * 
	 * @return
	 */
	public String getContent() {
		return null;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {

	}

	/**
	 * 获取消息是否发送成功
	 * 
	 * @return
	 */
	public boolean getHasSend() {
		return false;
	}

	/**
	 * 获取会话ID
	 * 
	 * @return
	 */
	public String getConversationId() {
		return null;
	}

	/**
	 * 获取消息时间
	 * 
	 * @return
	 */
	public long getTime() {
		return 0;
	}

	/**
	 * 获取消息状态
	 * 
	 * @return
	 */
	public int getMessageState() {
		return 0;
	}
}
