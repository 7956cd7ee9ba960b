/*
 * Base for an outgoing message that can be sent again. It keeps a send tick and a flag that turns
 * resending off, while subclasses supply the message and perform the resend through a protocol
 * adapter.
 */
package com.garvabex.eim.backend.protocal.im;

import com.garvabex.eim.framework.db.model.MessageVO;

public abstract class ImResendable {
    /**
     * Zero until setSendTick is called, since this class never updates it.
     */
    protected long sendTick = 0;

    /**
     * Starts false, so resending is allowed until it is switched off.
     */
    private boolean disableResend = false;

    /**
     * 
     * 获取sendTick
     * 
     * @return
     */
    public long getSendTick() {
        return sendTick;
    }

    /**
     * 
     * 设置sendTick
     * 
     * @param sendTick
     */
    public void setSendTick(long sendTick) {
        this.sendTick = sendTick;
    }

    /**
     * 
     * 是否禁止重发
     * 
     * @return
     */
    public boolean isDisableResend() {
        return disableResend;
    }

    /**
     * 
     * 设置是否禁止重发
     * 
     * @param disableResend
     */
    public void setDisableResend(boolean disableResend) {
        this.disableResend = disableResend;
    }

    /**
     * 
     * 获取消息
     * 
     * @return
     */
    public abstract MessageVO getMsg();

    /**
     * 
     * 重新发送
     * 
     * @param protocalAdapter
     */
    public abstract boolean resend(ImProtocalAdapter protocalAdapter);
}
