/*
 * Holds a QR code record as four text fields, its id, creation time, qrJpg value and trace name,
 * each with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * Unlike most beans here, it doesn't implement Serializable, so Java serialization of an instance
 * throws NotSerializableException.
 */
public class EWMBean {
    private String createTime;
    private String qrId;
    private String qrJpg;
    private String traceName;

    public String getQrId() {
        return qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTraceName() {
        return traceName;
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    public String getQrJpg() {
        return qrJpg;
    }

    public void setQrJpg(String qrJpg) {
        this.qrJpg = qrJpg;
    }
}
