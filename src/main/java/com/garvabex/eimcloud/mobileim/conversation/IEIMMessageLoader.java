package com.garvabex.eimcloud.mobileim.conversation;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

/**
 * EIMMessage加载器
 */
public interface IEIMMessageLoader {

    /**
     * 加载最近指定数量的消息
     * 
     * @param count 加载的消息数量
     */
    public void loadMessage(int count, final IEIMCallback callback);

    /**
     * 加载更多历史聊天信息
     */
    public void loadMoreMessage(final IEIMCallback callback);
}
