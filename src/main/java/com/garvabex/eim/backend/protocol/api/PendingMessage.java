package com.garvabex.eim.backend.protocol.api;

import com.garvabex.eim.framework.db.model.MessageVO;

/**
 * 消息的抽象类,目标是要能够兼容不同协议的消息
 * 
 */
public abstract class PendingMessage {

    public long getSendTick() {
        return sendTick;
    }

    public void setSendTick(long sendTick) {
        this.sendTick = sendTick;
    }

    protected long sendTick = 0L;// 发包时间---作为重发的计数依据
    private boolean resendDisabled = false;// 是否重发

    /**
     * 构建需要监听并重发的MessageVO对象
     * 
     * @return
     */
    public abstract MessageVO createMessage();

    /**
     * 触发发包动作
     * 
     * @param net
     * 
     */
    // 协议通道
    public abstract boolean send(AbstractConnection net);

    /**
     * @return the resendDisabled
     */
    public boolean isResendDisabled() {
        return resendDisabled;
    }

    /**
     * @param resendDisabled the resendDisabled to set
     */
    public void setResendDisabled(boolean resendDisabled) {
        this.resendDisabled = resendDisabled;
    }
}
