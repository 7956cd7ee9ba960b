/*
 * Runs one file upload on a worker thread: the constructor builds a token URL from the encoded
 * file name and size, and run() first fetches an upload token, then posts the file as a multipart
 * body to an upload URL built from that token. Progress, success and failure go to the
 * UploadListener, and the task removes itself from the UploadUtils task map when run() ends. The
 * cancel flag can be set from another thread through setCancel; run() checks it before callbacks
 * and hands it to the multipart entity as an abort flag.
 */
package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.rest.CustomHttpClient;
import com.garvabex.eim.framework.rest.HttpRequestUtil;
import com.garvabex.eim.framework.util.Log;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传任务
 */
public class UploadTask implements Runnable {
    /** TAG */
    static final String TAG = "UploadTask";

    /** 上传文件接口 */
    public final static String UPLOAD = "/api/fs/upload/web";
    /** 获取上传token接口 */
    public final static String GET_UPLOAD_TOKEN = "/api/fs/get_upload_token";


    /** 上传语音文件 spx **/
    public static final String UPLOAD_VOICE = "tmpvoice.spx";
    /** 上传图片文件 jpg **/
    public static final String UPLOAD_PIC = "tempic.jpg";
    /** 上传视频文件 mp4 **/
    public static final String UPLOAD_VEDIO = "tmpvedio.mp4";
    /** 监听接口UploadListener对象，用于成功和失败时回调调用者函数 */
    private UploadUtils.UploadListener listener;
    /** 上传文件路径 */
    private String path;
    /** 上传文件的地址 */
    private String uploadUrl;
    /** 取token路径 */
    private String uploadTokenUrl;
    /** 是否取消 */
    private boolean cancel;
    /** 取消时标示id */
    private String packetId;
    /** 上传内容，取消时用于中止传输 */
    private CustomMultiPartEntity multipartContent;
    /** 文件大小 */
    private long totalSize;
    /** 进度 */
    private int progress = 0;

    /**
     * Leaves every field unset; this class has no setter for uploadTokenUrl, so run() depends on
     * the other constructor for the token URL.
     */
    public UploadTask() {}

    /**
     * 构造函数
     * 
     * @param packetId 任务id
     * @param path 路径
     * @param listener 回调接口
     * @param filename 文件名
     * @param filesize 文件大小
     */
    public UploadTask(String packetId, String path, UploadUtils.UploadListener listener, String filename,
            String filesize) {
        this.path = path;
        this.listener = listener;
        this.packetId = packetId;
        // URL-encoding keeps spaces or slashes in the name from breaking the path segments, e.g.
        // "my pic.jpg" becomes "my+pic.jpg".
        String strFileName = URLEncoder.encode(filename);
        // The token path is GET_UPLOAD_TOKEN, then the encoded name, then the size, each joined by
        // File.separator; e.g. a.jpg with size 2048 gives GET_UPLOAD_TOKEN/a.jpg/2048 before
        // EimCloud.getRequestUrl resolves it.
        uploadTokenUrl =
                EimCloud.getRequestUrl(GET_UPLOAD_TOKEN + File.separator + strFileName + File.separator + filesize);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        // Cancelling reports failed("cancel") at once, which is why run() checks !cancel before
        // its own success and error callbacks; setting false only clears the flag, with no
        // callback.
        if (cancel) {
            if (listener != null) {
                listener.failed("cancel");
            }
        }
        // multipartContent stays null until run() builds it. A cancel made before that point only
        // sets the flag, and run() passes it on to the entity it builds.
        if (multipartContent != null) {
            multipartContent.setAbort(cancel);
        }
    }

    public UploadUtils.UploadListener getListener() {
        return listener;
    }

    public void setListener(UploadUtils.UploadListener listener) {
        this.listener = listener;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    };

    /**
     * 线程逻辑,先获取上传token,再从客户端上传文件到服务器
     */
    @Override
    public void run() {
        // The token request runs synchronously on the pool thread; a null or empty token ends the
        // task without any upload.
        String token = JsonResultParseUtil.getUploadToken(HttpRequestUtil.request(uploadTokenUrl));
        if (token == null || "".equals(token)) {
            // A cancelled task has already had failed("cancel") from setCancel, so only a task
            // that is still live reports the missing token.
            if (!cancel) {
                listener.failed("token is null");
            }
            // Removing the packetId entry lets a later upload with the same id start a new task
            // instead of just swapping the listener on this one.
            UploadUtils.taskOut(this);
        } else {
            uploadUrl = getUrl(token);
            try {
                URL url = new URL(uploadUrl);
                HttpClient httpClient = CustomHttpClient.getHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(url.toString());
                multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        if (listener == null || cancel) {
                            return;
                        }
                        // Whole percent of bytes sent, e.g. 51200 of 204800 bytes gives 0.25 * 100
                        // = 25.
                        progress = (int)((num / (float)totalSize) * 100);
                        listener.uploading(progress);
                    }
                });
                multipartContent.setAbort(cancel);
                // 把文件转换成流对象FileBody
                FileBody fileBody = new FileBody(new File(path));
                multipartContent.addPart("file", fileBody);
                // Read after the file part is added so the length covers the whole multipart body;
                // it must be set before execute, because the progress callback divides by it.
                totalSize = multipartContent.getContentLength();
                // 设置请求参数
                httpPost.setEntity(multipartContent);

                // 发送请求并得到响应
                HttpResponse response = httpClient.execute(httpPost, httpContext);
                String serverResponse = EntityUtils.toString(response.getEntity());
                String rs = JsonResultParseUtil.getState(serverResponse);
                // State "0" from the parsed response means success, and the file id parsed from
                // the same response is what success receives.
                if ("0".equals(rs)) {
                    if (listener != null) {
                        if (!cancel) {
                            listener.uploading(100);
                            listener.success(JsonResultParseUtil.getFId(serverResponse));
                        }
                    }
                } else {
                    // Unlike the success branch, a non-zero state is reported even after a cancel,
                    // with progress set to 100 first and the state string as the failure code.
                    if (listener != null) {
                        listener.uploading(100);
                        listener.failed(rs);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception is reported as failed with the exception message, unless the task
                // was cancelled, which setCancel has already reported.
                if (listener != null && !cancel) {
                    listener.uploading(100);
                    listener.failed(e.getMessage());
                }
            }

            // Reached after success, failure and caught exceptions alike, since the catch does not
            // rethrow.
            UploadUtils.taskOut(this);

            Log.v("Upload", uploadUrl);
        }
    }


    /**
     * 获取上传的url
     * 
     * @param token token
     */
    private String getUrl(String token) {
        // The upload URL is UPLOAD with the token appended as one path segment, then resolved by
        // EimCloud.getRequestUrl.
        String url = "";
        url = EimCloud.getRequestUrl(UPLOAD + File.separator + token);
        return url;
    }
}
