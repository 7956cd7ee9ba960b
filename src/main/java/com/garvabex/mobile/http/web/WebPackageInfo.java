package com.garvabex.mobile.http.web;

import java.io.Serializable;

/**
 * 网页包信息
 * 
 */
public class WebPackageInfo implements Serializable {

    /**
     * 升级模式
     * 
     */
    public static enum UpdateMode {
        /** 自动更新 */
        AUTO(0),
        /** 由用户决定更新 */
        USER(2),
        /** 强制更新 */
        FORCED(1);
        /** 值 */
        private final int value;

        /**
         * 构造方法
         * 
         * @param value 值
         */
        private UpdateMode(int value) {
            this.value = value;
        }

        /**
         * 
         * 获取值
         * 
         * @return int 值
         */
        public int getValue() {
            return value;
        }
    }

    /** 序列号 */
    private static final long serialVersionUID = 1L;

    /** 版本号 */
    public int versionCode;

    /** 下载地址 */
    public String downloadUrl;

    /** 缓存路径 */
    public String cachePath;

    /** 文件名称 */
    public String fileName;

    /** 升级模式 */
    public UpdateMode updateMode = UpdateMode.AUTO;

    /**
     * 
     * 解析json（空实现）
     * 
     * @param jsonString json
     */
    public void parse(String jsonString) {

    }

}
