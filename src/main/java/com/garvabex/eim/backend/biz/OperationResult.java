package com.garvabex.eim.backend.biz;

/**
 * EIM 云接口调用的分装类
 */
public class OperationResult {
    /**
     * 操作是否成功
     */
    public boolean isSuccess;
    
    /**
     * string对象1
     */
    public String obj1;
    
    /**
     * string对象2
     */
    public String obj2;
}
