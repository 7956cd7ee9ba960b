/*
 * Downloads one file to a local path on a worker thread and reports progress, success or failure
 * through a DownloadListener. run first settles the final URL: view and internal addresses are
 * used as given, otherwise the address is requested to obtain a download token that is turned into
 * a download URL. It then streams the body into the file and stops early when cancel is set from
 * another thread. The token-failure path and the normal end both remove the task from
 * DownloadUtils' map, so the same packetId can be queued again.
 */
package com.garvabex.eim.framework.http;

import android.util.Log;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.http.DownloadUtils.DownloadListener;
import com.garvabex.eim.framework.rest.CustomHttpClient;
import com.garvabex.eim.framework.rest.HttpRequestUtil;
import com.garvabex.eim.framework.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 下载任务 封装实体
 * 
 */
public class DownloadTask implements Runnable {

	int progress = 0;
	public static final String GET_DOWNLOAD_TOKEN = "/api/fs/get_download_token";
	public static final String DOWNLOAD_VIEW = "/api/fs/view";
	public static final String DOWNLOAD_INTERNAL = "/api/fs/download/internal";
	public static final String DOWNLOAD = "/api/fs/download";
    static final String TAG = "DownloadTask";
    private static final int IMAGE_HTTP_READ_BUFFER = 8 * 1024;
    DownloadListener listener;
    String packetId;
    String path;
    private String downloadUrl;
    private String downloadTokenUrl;
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;
    /**
     * Declared volatile so a cancel set from another thread is seen by the read loop.
     */
    private volatile boolean cancel;	
    
    /**
     * 获取是否取消
     * @return boolean 是否取消
     */
	public boolean isCancel() {
		return cancel;
	}

	 /**
     * 设置是否取消
     * @param cancel 是否取消
     */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * 获取下载地址
	 * @return 下载地址
	 */
	public String getUrl() {
		return downloadUrl;
	}

	/**
	 * 设置下载地址
	 * @param 下载地址
	 */
	public void setUrl(String url) {
		this.downloadUrl = url;
	}

	/**
	 * 获取下载监听
	 * @return 下载监听
	 */
	public DownloadListener getListener() {
		return listener;
	}
	/**
	 * 设置下载监听
	 * @param 下载监听
	 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取下载路径
	 * @return 下载路径
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置下载路径
	 * @param  path 下载地址
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 获取packetId
	 * @return packetId
	 */
	public String getPacketId() {
		return packetId;
	}

	/**
	 * 设置packetId
	 * @param packetId packetId
	 */
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	/** 
	 * @param addr 下载地址
	 * @param path 下载路径
	 * @param listener 下载监听
	 */
	public DownloadTask(String packetId, String addr, String path,
			DownloadListener listener) {
		this.path = path;
		this.listener = listener;
		this.packetId = packetId;
		this.downloadTokenUrl = addr;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void run() {
		// DownloadUtils passes internal addresses for non-remote downloads, so those skip the
		// token round-trip.
		if (downloadTokenUrl.contains(DOWNLOAD_VIEW)) {
			this.downloadUrl = downloadTokenUrl;
		} else if(downloadTokenUrl.contains(DOWNLOAD_INTERNAL)){
			this.downloadUrl = downloadTokenUrl;	
		} else {
			String res = HttpRequestUtil.request(downloadTokenUrl);
			String token = JsonResultParseUtil.getDownloadToken(res);

			if (token == null || "".equals(token)) {
				listener.failed("token is null");
				// Removing the task before returning lets a later download with the same packetId
				// be queued again.
				DownloadUtils.taskOut(this);
				return;
			}
			this.downloadUrl = getUrl(token);
		} 

		InputStream in = null;
		BufferedInputStream bis = null;
		FileOutputStream fout = null;
		try {
			HttpClient client = CustomHttpClient.getHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			client.getParams()
					.setParameter(CoreConnectionPNames.SO_TIMEOUT, READ_TIMEOUT);
			HttpGet uri = new HttpGet(downloadUrl);
			HttpResponse response = client.execute(uri);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				byte[] buff = new byte[IMAGE_HTTP_READ_BUFFER];
				File file = new File(path);
				fout = new FileOutputStream(file);
				in = response.getEntity().getContent();
				// A length of -1 means unknown, and it turns off the progress reports below.
				int totalLen = (int) response.getEntity().getContentLength();
				bis = new BufferedInputStream(in,
						IMAGE_HTTP_READ_BUFFER);
				int len = 0, count = 0;
				while ((len = bis.read(buff)) > 0) {
					fout.write(buff, 0, len);
					count += len;

					if (totalLen > 0) {
						// Example: count 4096 of totalLen 8192 gives 50; dividing as double keeps
						// the result from truncating to 0.
						int percent = (int) (count / (double) totalLen * 100);
						this.progress = percent;
						listener.downloading(percent);
					}
					// Checked after each chunk, so a cancel takes effect after at most one more
					// buffer write.
					if(cancel){
						break;
					}
				}
				fout.flush();
				if(cancel){
					// A cancelled download deletes the partial file and reports failure rather
					// than success.
					FileUtils.delete(path);
					listener.failed("download canceled");
				} else {
					listener.success(this.packetId);
				}
			} else {
				if (response.getEntity() != null) {
					// Draining the body releases the connection for reuse by the shared client.
					response.getEntity().consumeContent();
				}
				listener.failed("http status "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including timeouts from the 10 s connect and 60 s read limits,
			// removes the partial file.
			FileUtils.delete(path);
			listener.failed(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
			}
		}
		DownloadUtils.taskOut(this);
		Log.v("Download", downloadUrl);
	}

	private String getUrl(String token) {
		// The token is appended as a path segment after the download endpoint, with File.separator
		// as the joining character.
		return EimCloud.getRequestUrl(DOWNLOAD + File.separator + token);
	}

}
