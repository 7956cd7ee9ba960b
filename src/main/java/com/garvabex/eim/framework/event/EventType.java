package com.garvabex.eim.framework.event;

/**
 * 消息枚举，广播消息借助于此，消息类型越来越多，不可避免很长，请在注册接收广播时务必注意事件类型
 * 
 */
public enum EventType {
	
	/**
	 * 退出应用
	 */
	EIM_EXIT_APP,
	
	/**
	 * 强制升级
	 */
	EIM_FORCE_UPGRADE,
	
	/**
	 * 更新检查
	 */
	EIM_VERSION_CHECK,
	
	/**
	 * 应用列表刷新
	 */
	APP_LIST_REFRESH,
	
	/**
	 * 关注列表刷新
	 */
	FAVORITE_LIST_REFRESH,
	
	/**
	 * 关注人员成功
	 */
	FAVORITE_USER_SUCCESS,
	
	/**
	 * 关注人员取消
	 */
	FAVORITE_USER_UNSUBSCRIBE,
	
	/**
	 * 关注部门列表刷新
	 */
	FAVORITE_DEPARTMENT_LIST_REFRESH,
	
	/**
	 * 关注部门成功
	 */
	FAVORITE_DEPARTMENT_SUCCESS,
	
	/**
	 * 取消关注部门成功
	 */
	FAVORITE_DEPARTMENT_UNSUBSCRIBE,
	
	/**
	 * 动态列表刷新
	 */
	FEED_LIST_REFRESH,
	
	/**
	 * 快速短信发送
	 */
	FREESMS_SENDED,
	
	/**
	 * 好友列表刷新
	 */
	FRIENDS_LIST_REFRESH,
	
	/**
	 * 好友添加
	 */
	FRIENDS_ADD,
	
	/**
	 * 好友审核通过
	 */
	FRIENDS_AGREED,
	
	/**
	 * 好友被删除
	 */
	FRIENDS_DELETE,
	
	/**
	 * 对方已从对方好友列表中删除
	 */
	FRIENDS_NOT_FRIEND,
	
	/**
	 * 公共账号列表刷新
	 */
	PUBLIC_ACCOUNT_LIST_REFRESH,
	
	/**
	 * 公共账号关注
	 */
	PUBLIC_ACCOUNT_SUBSCRIBED,
	
	/**
	 * 公共账号取消关注
	 */
	PUBLIC_ACCOUNT_UNSUBSCRIBED,
	
	/**
	 * DATA数据恢复
	 */
	DATA_RESTORE,
	
	/**
	 * DATA数据刷新
	 */
	DATA_START_UPDATE,
	
	/**
	 * DATA数据更新完毕
	 */
	DATA_UPDATE_SUCCESS,
	
	/**
	 * 数据更新完毕,替换掉原来db文件
	 */
	DATA_REPLACE_SUCCESS,
	
	/**
	 * DATA数据失败
	 */
	DATA_UPDATE_FAILED,
	
	/**
	 * 用户更新
	 */
	DATA_USER_UPDATED,
	
	/**
	 * 头像更新
	 */
	DATA_USER_AVATAR_UPDATED,
	
	/**
	 * 讨论组创建成功
	 */
	MUC_CREATED,
	
	/**
	 * 讨论组创建失败
	 */
	MUC_CREATED_FAILED,
	
	/**
	 * 主题改变
	 */
	MUC_SUBJECT_CHANGED,
	
	/**
	 * 强制群组创建
	 */
	MUC_DEPARTMENT_CREATE,
	
	/**
	 * 成员角色改变
	 */
	MUC_MEMBER_ROLE_CHANGED,
	
	/**
	 * 退出群组成功
	 */
	MUC_QUIT,
	
	/**
	 * 群成员角色改变
	 */
	GROUP_MEMBER_ROLE_CHANGED,
	
	/**
	 * 群列表刷新
	 */
	GROUP_REFRESH,
	
	/**
	 * 群成员列表刷新
	 */
	GROUP_LIST_REFRESH,
	
	/**
	 * 群公告变更
	 */
	GROUP_NOTICE_CHANGED,
	
	/**
	 * 群公告已阅
	 */
	GROUP_NOTICE_READ,
	
	/**
	 * 群创建
	 */
	GROUP_CREATED,
	
	/**
	 * 群更新
	 */
	GROUP_UPDATED,
	
	/**
	 * 群是否可以被搜索到状态更新
	 */
	GROUP_ISSEARCH_UPDATED,
	
	/**
	 * 群是否允许申请加入状态更新
	 */
	GROUP_ISAPPLY_UPDATED,
	
	/**
	 * 群头像更新
	 */
	GROUP_AVATAR_UPDATED,
	
	/**
	 * 群退出
	 */
	GROUP_QUIT,
	
	/**
	 * 群被删除
	 */
	GROUP_DELETED,
	
	/**
	 * 加入房间成功
	 */
	ROOM_RECOVERY,
	
	/**
	 * 讨论组在线人数更新
	 */
	ROOM_USER_COUNT_CHANGED,
	
	/**
	 * 被邀请成员加入讨论组成功
	 */
	ROOM_USER_RECOVERRY,
	
	/**
	 * 成员退出
	 */
	ROOM_USER_KICKED,
	
	/**
	 * 发起踢出动作
	 */
	ROOM_USER_KICK,
	
	/**
	 * 邀请人员加入讨论组
	 */
	ROOM_USER_ADDED,
	
	/**
	 * 刷新房间列表
	 */
	ROOM_USER_REFRESH,
	
	/**
	 * im状态改变
	 */
	IM_STATE_CHANGED,
	
	/**
	 * im登录过期
	 */
	IM_LOGIN_EXPIRE,
	
	/**
	 * im登录失败
	 */
	IM_LOGIN_FAILED,
	
	/**
	 * im登录成功
	 */
	IM_LOGIN_SUCCESS,
	
	/**
	 * im退出成功
	 */
	IM_LOGOUT_SUCCESS,
	
	/**
	 * 附件消息已发送
	 */
	IM_ATTACH_MESSAGE_SENT,
	
	/**
	 * 系统消息
	 */
	IM_SYSTEM_MESSAGE,
	
	/**
	 * 收到消息
	 */
	IM_RECEIVED_MESSAGE,
	
	/**
	 * 点对点消息回调
	 */
	IM_MESSAGE_CALLBACK,
	
	/**
	 * 包传输层消息回调
	 */
	IM_MESSAGE_CALLBACKBT,
	
	/**
	 * 会话变更
	 */
	IM_CONVERSATION_CHANGED,
	
	/**
	 * 讨论组改名字的系统消息
	 */
	IM_CONVERSATION_SUBJECT_CHANGED,
	
	/**
	 * 离线消息摘要
	 */
	IM_RECEIVED_OFFLINESUMMARY,
	
	/**
	 * 离线消息
	 */
	IM_RECEIVED_OFFLINEMESSAGE,
	
	/**
	 * 异地登录
	 */
	IM_ERROR_ACCOUNT_CONFLICT,
	
	/**
	 * 非法的Token导致用户被禁用
	 */
	IM_ERROR_TOKEN_FORBIDEN,
	
	/**
	 * 用户非活动状态
	 */
	IM_ERROR_ACCOUNT_UNACTIVE,
	
	/**
	 * 刷新用户在线状态
	 */
	IM_ONLINESTATE_REFRESH,
	
	/**
	 * 远程协助
	 */
	IM_REMOTE_ASSISTANCE,
	
	/**
	 * 变更界面上的消息，设置某条消息的已读，未读等
	 */
	IM_CHANGE_MESSAGE,
	
	/**
	 * 界面跳转
	 */
	UI_INTENT_TO,
	
	/**
	 * 关闭聊天界面
	 */
	UI_CLOSE_ACTIVITY,
	
	/**
	 * 界面数据更新
	 */
	UI_DATA_UPDATED,
	
	/**
	 * 消息长按
	 */
	UI_MESSAGE_LONG_CLICKED,
	
	/**
	 * 头像点击
	 */
	UI_AVATAR_CLICKED,
	
	/**
	 * 头像加载
	 */
	UI_AVATAR_LOADED,
	
	/**
	 * 消息进度
	 */
	UI_MESSAGE_PROGRESS,
	
	/**
	 * 语音消息播放
	 */
	UI_START_PLAY_VOICE_MESSAGE,
	
	/**
	 * 语音消息停止播放
	 */
	UI_STOP_PLAY_VOICE_MESSAGE,
	
	/**
	 * 发送欠费短信
	 */
	UI_SEND_SMS,
	
	/**
	 * 图标消息查看
	 */
	UI_GRAPHIC_MESSAGE_CLICKED,
	
	/**
	 * IM未读数目变化
	 */
	UI_IM_UNREAD_NUMBER_CHANGED,
	
	/**
	 * 动态未读数目变化
	 */
	UI_FEED_UNREAD_NUMBER_CHANGED,
	
	/**
	 * 好友未读数目变化
	 */
	UI_FRIEND_UNREAD_NUMBER_CHANGED,
	
	/**
	 * 工作台未读数目变化
	 */
	UI_WORKBENCH_UNREAD_NUMBER_CHANGED,
	
	/**
	 * 工作区域未读数目变化
	 */
	UI_WORKZONE_UNREAD_NUMBER_CHANGED,
	
	/**
	 * 二维码登录确认事件
	 */
	UI_QRCODE_LOGIN_CONFIME,
	
	/**
	 * 打开WebView页面
	 */
	UI_WEBVIEW,
	
	/**
	 * 自定义事件
	 */
	UI_CUSTOM,
	
	/**
	 * 更改消息提示设置
	 */
	SETTING_MESSAGE_PUSH_CHANGED,
	
	/**
	 * 消息提示铃声震动设置
	 */
	SETTING_MESSAGE_NOTIFY_CHANGED,
	
	/**
	 * 设置中改变会话页面背景
	 */
	SETTING_CHAT_BACKGROUND_CHANGED,
	
	/**
	 * 清除聊天记录
	 */
	SETTING_CLEAR_CHAT_RECORD,
	
	/**
	 * 恢复出场设置
	 */
	SETTING_RESTORE_MACHINE,
	
	/**
	 * 清除系统缓存
	 */
	SETTING_CLEAR_CACHE,

    /**
     * 人员选择
     */ 
    PERSONSELECT_RESULT,

    
    /**
     * 选择图片的返回
     */ 
    SELECT_PIC_RESULT,
    
    /**
     * 隐藏webview在xml设置的标题栏
     */ 
    HIDDEN_WEBVIEW_TITLE
}
