package com.garvabex.eimcloud.qrcode;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 二维码登陆时，提示正在加载信息条
 */
public class LoadingEvent extends BaseEvent {
    private static final long serialVersionUID = 8163358228013514825L;

    private String tips;

    /**
     * @return the tips
     */
    public String getTips() {
        return tips;
    }

    /**
     * @param tips the tips to set
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * 构造函数
     * @param tips tips
     */
    public LoadingEvent(String tips) {

        this.tips = tips;
        this.setType(EventType.UI_CUSTOM);
    }
}
