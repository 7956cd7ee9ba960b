/*
 * Result holder for client operations: a success flag, a text message and an int code.
 */
package com.garvabex.eim.backend.protocol.api;

/**
 * 操作返回信息
 * 
 */
public class OperationResult {
    /**
     * Unset fields read as false, null and 0, so a freshly created result reports failure.
     */
    private boolean success;
    private String message;// 成功/失败的时候的文字说明
    private int resultCode;// 结果数据

    /**
     * 操作是否成功
     * 
     * @return
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
