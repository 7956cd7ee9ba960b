package com.garvabex.eim.framework.db.model;

/**
 * 
 * 会话类型定义
 *
 */
public enum ConversationType {
    /** 单聊 */
    CHAT, /** 自定义群 */
    /**
     * ConversationVO keeps these as ordinals in converType (CHAT is 0, MUC_CHAT is 1). Reordering
     * or inserting constants changes what existing int values mean.
     */
    MUC_CHAT, /** 固定群 */
    GROUP_CHAT, /** 公众服务类型 **/
    PUBLIC_SERVICE,
    GROUP_SYSTEM_MESSAGE, /** 应用消息 **/
    APP_SYSTEM_MESSAGE, /** 好友系统消息 **/
    FRIEND_SYSTEM_MESSAGE, /* 服务号 */
    PLUGIN,
}
