package com.garvabex.mobile.http.rop;

import java.util.Map;

/**
 * <p>
 * 客户端路由请求接口 <br>
 */
public interface ClientRequest {
    
    /**
     * 添加需要签名验证参数方便参数进行URLEncoder编码
     * 
     * @param paramName 需要添加的参数名称
     * @param paramValue 需要添加的参数值
     * @return 返回当前的{@link ClientRequest}实例
     */
    ClientRequest addParam(String paramName, String paramValue);
    
    /**
     * 添加参数，可指定是否参与签名验证
     * 
     * @param paramName 需要添加的参数名称
     * @param paramValue 需要添加的参数值
     * @param signAble 是否参与签名
     * @return 返回当前的{@link ClientRequest}实例
     */
    ClientRequest addParam(String paramName, String paramValue, boolean signAble);
    
    /**
     * 清除当前实例所有参数
     * 
     * @return 返回当前的{@link ClientRequest}实例
     */
    ClientRequest clearParam();
    
    /**
     * 执行GET请求信息操作
     * 
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String get(String method, String version);
    
    /**
     * 执行GET请求信息操作
     * 
     * @param signParams 调用的参与签名的参数信息
     * @param unSignParams 调用的不参与签名的参数信息
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String get(Map<String, String> signParams, Map<String, String> unSignParams, String method, String version);
    
    /**
     * 执行POST请求信息操作已使用POST方式调用
     * 
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String post(String method, String version);
    
    /**
     * 执行POST请求信息操作已使用POST方式调用
     * 
     * @param signParams 调用的参与签名的参数信息
     * @param unSignParams 调用的不参与签名的参数信息
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String post(Map<String, String> signParams, Map<String, String> unSignParams, String method, String version);
    
    /**
     * 执行文件上传操作已使用POST方式调用
     * 
     * @param uploadFile 需要上传的附件信息已经转换为{@link UploadFile}类型
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String upload(UploadFile uploadFile, String method, String version);
    
    /**
     * 执行文件上传操作已使用POST方式调用
     * 
     * @param uploadFile 需要上传的附件信息已经转换为{@link UploadFile}类型
     * @param signParams 调用的参与签名的参数信息
     * @param unSignParams 调用的不参与签名的参数信息
     * @param method 调用的具体操作方法名称
     * @param version 方法的版本号
     * @return 将返回JSON或XML格式的字符串信息
     */
    String upload(UploadFile uploadFile, Map<String, String> signParams, Map<String, String> unSignParams,
            String method, String version);
    
}
