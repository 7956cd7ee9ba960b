package com.garvabex.eimcloud.qrcode;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 二维码登陆提交后的结果
 */
public class ResultEvent extends BaseEvent {

    private static final long serialVersionUID = 4355671704331250355L;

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
    public ResultEvent(String tips) {

        this.tips = tips;
        this.setType(EventType.UI_CUSTOM);
    }
}
