/*
 * Uploads one image file as a multipart POST to either the user or the group avatar endpoint,
 * chosen by avatarType, with packetId as the user or group id. run reports progress, success or
 * failure to the UploadListener and sends the session as a JSESSIONID cookie. It always ends by
 * calling UploadUtils.taskOut. Cancellation can come from another thread through setCancel, which
 * notifies the listener and aborts the multipart entity if it already exists.
 */
package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.rest.CustomHttpClient;
import com.garvabex.eim.framework.session.SessionManager;

import java.io.File;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AvatarUploadTask extends UploadTask {
	
	public final static int UPLOAD_AVATAR = 0;
	
	public final static int UPLOAD_ROOMAVATAR = 1;
	
	static final String TAG = "AvatarUploadTask";
	
	private UploadUtils.UploadListener listener;
	
	private boolean cancel;
	
	private String path;
	
	private String packetId;
	
	private String uploadUrl;
	
	/**
	 * Defaults to the user avatar. It must be set before run, because getUrl reads it there.
	 */
	private int avatarType = UPLOAD_AVATAR;
	
	public final static String UPLOAD = "/api/avatar/upload/user";// 用户头像上传路径
	
	public final static String UPLOAD_ROOM = "/api/avatar/upload/group";// 群头像上传路径
	
	CustomMultiPartEntity multipartContent;
	
	private long totalSize;
	
	public int getAvatarType() {
		return avatarType;
	}
	
	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}
	
	public boolean isCancel() {
		return cancel;
	}
	
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
		
		//取消时通知监听者上传失败
		if (cancel) {
			if (listener != null) {
				listener.failed("cancel");
			}
		}
		
		// Before run has built the entity, this does nothing; if run has not started yet, its
		// check at the start stops the upload.
		if (multipartContent != null) {
			multipartContent.setAbort(cancel);
		}
	}
	
	public UploadUtils.UploadListener getListener() {
		return listener;
	}
	
	public void setListener(UploadUtils.UploadListener task) {
		this.listener = task;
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
	
	public AvatarUploadTask(String packetId, String path, UploadUtils.UploadListener list, String title) {
		this.path = path;
		this.listener = list;
		this.packetId = packetId;
	}
	
	@Override
    public void run() {
        // A task cancelled before it starts still calls taskOut, as every other exit path of run
        // does.
        if (cancel) {
            UploadUtils.taskOut(this);
            return;
        }
        uploadUrl = getUrl(packetId);
        try {
            URL url = new URL(uploadUrl);
            HttpClient httpClient = CustomHttpClient.getHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url.toString());
            
            multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    if (listener != null) {
                        // Percent of bytes sent; for example, 512 of 2048 bytes gives 25.
                        // totalSize is read as bytes are written, after it is assigned below.
                        listener.uploading((int) ((num / (float) totalSize) * 100));
                    }
                }
            });
            
            multipartContent.addPart("file", new FileBody(new File(path)));
            
            // Must be set after the file part is added, so the length includes it, and before
            // execute, so progress has a divisor.
            totalSize = multipartContent.getContentLength();
            httpPost.setEntity(multipartContent);
            
            SessionManager sessionManager = new SessionManager();
            String session = sessionManager.getSession().getSessionStr();
            session = "JSESSIONID=" + session;
            httpPost.addHeader("Cookie", session);
            
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            
            HttpResponse response = httpClient.execute(httpPost, localContext);
            String serverResponse = EntityUtils.toString(response.getEntity());
            String state = JsonResultParseUtil.getState(serverResponse);
            
            // The server signals success with state "0"; any other state is passed to failed as
            // is, and both branches report 100 first.
            if ("0".equals(state)) {
                if (listener != null) {
                    listener.uploading(100);
                    listener.success(JsonResultParseUtil.getDataString(serverResponse));
                }
            } else {
                if (listener != null) {
                    listener.uploading(100);
                    listener.failed(state);
                }
                
            }
            
        } catch (Exception e) {
            if (listener != null && !cancel) {
                listener.uploading(100);
                listener.failed(e.getMessage());
            }
            
            e.printStackTrace();
        }
        UploadUtils.taskOut(this);
    }
	
	private String getUrl(String packetId) {
		String url = "";
		switch (avatarType) {
			case UPLOAD_AVATAR:
				url = EimCloud.getRequestUrl(UPLOAD + "?userId=" + packetId);
				break;
			case UPLOAD_ROOMAVATAR:
				url = EimCloud.getRequestUrl(UPLOAD_ROOM + "?groupId=" + packetId);
				break;
			// An unknown avatarType leaves the URL empty, so new URL in run throws and the catch
			// reports the failure.
			default:
				break;
		}
		return url;
	}
	
}
