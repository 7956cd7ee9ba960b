package com.garvabex.eim.framework.event;

/**
 * EIM版本检查更新事件信息
 * 
 */
public class EimVersionCheckEvent extends BaseEvent {
    
    /**
     * 强制更新
     */
    public static final int VERSION_UPDATE_FORCR = 1;
    
    private static final long serialVersionUID = -323270807486953955L;
    
    /** 是否进行后台更新检查，默认为否. */
    private boolean isAuto;
    
    /** 版本号. */
    private String versionCode = "";
    
    /** 版本名称. */
    private String versionName = "";
    
    /** 版本描述. */
    private String versionDesc = "";
    
    /** 新版本更新地址. */
    private String newVersionUrl = "";
    
    /** 是否强制更新. */
    private int isForceUpdate;
    
    private String msg = "";
    
    /**
     * 是否进行后台更新检查，默认为否
     * 
     * @return true表示后台检查更新
     */
    public boolean isAuto() {
        return isAuto;
    }
    
    /**
     * 设置是否进行后台更新检查
     * 
     * @param isAuto
     *            true表示后台检查更新
     */
    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }
    
    public EimVersionCheckEvent() {
        type = EventType.EIM_VERSION_CHECK;
    }
    
    /**
     * 获取versionCode.
     * 
     * @return the versionCode
     */
    public String getVersionCode() {
        return versionCode;
    }
    
    /**
     * 设置versionCode.
     * 
     * @param versionCode
     *            the versionCode to set
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    
    /**
     * 获取versionName.
     * 
     * @return the versionName
     */
    public String getVersionName() {
        return versionName;
    }
    
    /**
     * 设置versionName.
     * 
     * @param versionName
     *            the versionName to set
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    
    /**
     * 获取versionDesc.
     * 
     * @return the versionDesc
     */
    public String getVersionDesc() {
        return versionDesc;
    }
    
    /**
     * 设置versionDesc.
     * 
     * @param versionDesc
     *            the versionDesc to set
     */
    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
    
    /**
     * 获取newVersionUrl.
     * 
     * @return the newVersionUrl
     */
    public String getNewVersionUrl() {
        return newVersionUrl;
    }
    
    /**
     * 设置newVersionUrl.
     * 
     * @param newVersionUrl
     *            the newVersionUrl to set
     */
    public void setNewVersionUrl(String newVersionUrl) {
        this.newVersionUrl = newVersionUrl;
    }
    
    /**
     * 获取forceUpdate.
     * 
     * @return the forceUpdate
     */
    public int getIsForceUpdate() {
        return isForceUpdate;
    }
    
    /**
     * 设置是否强制更新
     * 
     * @param isForceUpdate
     *            是否强制更新
     */
    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }
    
    /**
     * 获取消息内容
     * 
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }
    
    /**
     * 设置消息内容
     * 
     * @param msg
     *            the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
}
