/*
 * Runs the two network steps of a QR code login on background threads and reports every outcome as
 * events on the event bus instead of return values. requestLoginInfo fetches the scanned URL and
 * emits a QrMessageEvent carrying the server's message and a "data="-prefixed post content.
 * submitLogin posts that content to the login action endpoint. Each step first emits a
 * LoadingEvent and then one or more ResultEvents.
 */
package com.garvabex.eimcloud.qrcode;

import android.util.Log;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.rest.RestRequest;

import org.json.JSONObject;

/**
 * 二维码登陆客户端
 * 
 */
public class QrLoginClient {

    /**
     * Set only by the one-argument constructor; requestLoginInfo issues a GET to it.
     */
    private String url;

    public static final String QR_MESSAGE_KEY = "qrmessage";

    public static final String QR_POST_CONTENT_KEY = "qrpostcontent";

    /**
     * 构造方法
     */
    public QrLoginClient() {
    }

    /**
     * 构造方法
     * 
     * @param url url
     */
    public QrLoginClient(String url) {
        this.url = url;
    }

    /**
     * 请求登陆信息
     */
    public void requestLoginInfo() {

        new Thread() {

            @Override
            public void run() {
                try {
                    EimCloud.getEventCenter().send2EventBus(new LoadingEvent("正在加载"));
                    String result = RestRequest.get(url);
                    // A null-tips result is sent as soon as the GET returns and before the reply
                    // is parsed, so listeners receive it on success and on a server error alike.
                    EimCloud.getEventCenter().send2EventBus(new ResultEvent(null));
                    JSONObject retObject = new JSONObject(result);
                    // state 0 means success; a missing state or any other value takes the error
                    // branch, where a missing message throws and ends in the generic failure tip.
                    if (retObject.has("state") && retObject.getInt("state") == 0) {
                        String message = retObject.getString("message");
                        JSONObject obj = (JSONObject) retObject.get("data");
                        // Example: data {"k":1} becomes content "data={"k":1}", which submitLogin
                        // strips back to the bare JSON.
                        String postContent = "data=" + obj.toString();
                        EimCloud.getEventCenter().send2EventBus(new QrMessageEvent(message, postContent));
                    }
                    else {
                        String message = retObject.getString("message");
                        EimCloud.getEventCenter().send2EventBus(new ResultEvent(message));
                    }
                } catch (Exception e) {
                    // Network, JSON and cast failures all end here with the same fixed failure
                    // tip.
                    EimCloud.getEventCenter().send2EventBus(new ResultEvent("加载失败"));

                }
            }
        }.start();

    }

    /**
     * 提交登陆
     * 
     * @param postContent 提交的信息
     */
    public void submitLogin(final String postContent) {

        new Thread() {

            @Override
            public void run() {
                try {
                    // Waits one second before showing the submitting tip.
                    Thread.sleep(1000);
                    EimCloud.getEventCenter().send2EventBus(new LoadingEvent("正在提交"));
                    // Accepts content with or without the "data=" prefix and posts only the part
                    // after it.
                    String result = RestRequest.post(EimCloud.getRequestUrl("/api/qrcode/action"),
                            postContent.startsWith("data=") ? postContent.substring("data=".length()) : postContent);
                    Log.d("QRCode Login", postContent);
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.has("state") && retObject.getInt("state") == 0) {
                        EimCloud.getEventCenter().send2EventBus(new ResultEvent("提交成功"));
                    }
                    else {
                        // Without a message the result tip is an empty string, while the request
                        // step would fall into the failure tip instead.
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        EimCloud.getEventCenter().send2EventBus(new ResultEvent(message));
                    }
                } catch (Exception e) {
                    EimCloud.getEventCenter().send2EventBus(new ResultEvent("加载失败"));

                }
            }
        }.start();

    }

}
