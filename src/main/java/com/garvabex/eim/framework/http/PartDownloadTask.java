/*
 * Downloads one file into a local path with resume support, reporting progress to an optional
 * DownloadListener and finishing through PartDownloadUtils. The request carries the stored session
 * as a JSESSIONID cookie and, if the file already exists, a Range header starting at start. The
 * body is written from that offset through a RandomAccessFile, and each new byte total is passed
 * to PartDownloadUtils.updateTemp. cancel stops the loop after the current chunk, and destroy
 * deletes the file and its .tmp companion once the loop has ended.
 */
package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.http.DownloadUtils.DownloadListener;
import com.garvabex.eim.framework.rest.CustomHttpClient;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class PartDownloadTask implements Runnable{
	int percent = 0;
    static final String TAG = PartDownloadTask.class.getSimpleName();
	long start;
	long size;
    private static final int IMAGE_HTTP_READ_BUFFER = 8 * 1024;
    DownloadListener listener;
    String packetId;
    String path;
    String downloadUrl;
    boolean destroy;
    
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;
    volatile boolean cancel;	
    
    /**
     * 是否没有完成(销毁时)
     * @return
     */
	public boolean isDestroy() {
		return destroy;
	}

	/**
	 * 	设置是否没有完成(销毁时)
	 * @param destroy
	 */
	public void setDestroy(boolean destroy) {
		this.destroy = destroy;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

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

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	/** 
	 * @param addr 下载地址
	 * @param path 下载路径
	 * @param listener 下载监听
	 */
	public PartDownloadTask(String packetId, String addr, String path,long start, long size,
			DownloadListener listener) {
		this.path = path;
		this.listener = listener;
		this.packetId = packetId;
		this.downloadUrl = addr;
		
		this.start = start;
		this.size = size;
	}


	static String getCookie(){
		SessionManager sm = new SessionManager();
		String sessionId = sm.getSession().getSessionStr();
		return "JSESSIONID=" + sessionId;
	}
	
	public void run() {
		InputStream in = null;
		BufferedInputStream bis = null;
		RandomAccessFile raf = null;
		
		try {
			File file = new File(path) ;
			
			HttpClient client = CustomHttpClient.getHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			client.getParams()
					.setParameter(CoreConnectionPNames.SO_TIMEOUT,
							READ_TIMEOUT);
			HttpGet uri = new HttpGet(downloadUrl);
			uri.setHeader("Cookie", getCookie());
			
			if(file.exists()){
				// Asks the server for everything from start to the end: a start of 1048576 sends
				// "bytes=1048576-".
				uri.setHeader("Range", "bytes=" +start +"-");
			} 
			
			Log.d("down file url:" ,downloadUrl );
			HttpResponse response = client.execute(uri);
			// 206 means the range was honoured; 200 means the server sent the whole file.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()
					|| HttpStatus.SC_PARTIAL_CONTENT == response.getStatusLine().getStatusCode()) {
				in = response.getEntity().getContent();
				bis = new BufferedInputStream(in,
						IMAGE_HTTP_READ_BUFFER);
				
				byte[] buff = new byte[IMAGE_HTTP_READ_BUFFER];
				// A 200 answer carries the whole body, so writing starts again from the beginning.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					start = 0;
				}
				// In "rws" mode each write updates content and metadata on the device
				// synchronously, so a chunk reaches storage before its count is recorded.
				raf = new RandomAccessFile(file, "rws");
				if(file.exists()){
					raf.seek(start);
				} else {
					raf.setLength(size);
				}
				
				
				int len = 0;
				// count starts at start, so progress includes bytes from earlier runs: resuming at
				// 500 of size 1000 and reading 250 more gives 75.
				long count = start;
				while ((len = bis.read(buff)) > 0) {
					raf.write(buff, 0, len);
					count += len;
					
					// Receives the absolute offset reached, not the chunk length.
					PartDownloadUtils.updateTemp(path, count);
					
					// A size of 0 or below skips progress reports; listener may be null, so each
					// callback is guarded.
					if (size > 0) {
						int percent = (int) (count / (double) size * 100);
						this.percent = percent;
						if (listener != null) {
							listener.downloading(percent);
						}
					}
					if(cancel){
						break;
					}
				}
				raf.close();
				
				// Unlike DownloadTask, a cancel keeps the partial file on disk unless destroy is
				// set.
				if(cancel){
					if (listener != null) {
						listener.failed("download canceled");
					}
				} else {
					if (listener != null) {
						listener.success(this.packetId);
					}
				}
				
				// destroy removes both the data file and its .tmp file, whether the loop ended by
				// cancel or by completion.
				if(destroy){
					FileUtils.delete(path);
					FileUtils.delete(path +".tmp");
				}
			} else {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				if (listener != null) {
					// Other statuses, such as 416 for a range past the end, drain the body and
					// report the code.
					listener.failed("download failed: " + response.getStatusLine().getStatusCode());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				// Unlike the destroy path, an exception leaves the partial file in place.
				listener.failed(e.getMessage());
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		// Reached after each outcome handled inside the try, including failures and cancels.
		PartDownloadUtils.taskOut( this);
	}

}
