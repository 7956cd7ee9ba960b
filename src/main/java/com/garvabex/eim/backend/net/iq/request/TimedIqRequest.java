/*
 * An IQ that carries its own response data object and a reply timeout. The constructor asks the
 * subclass for the response object and falls back to a generic query response when it gets null.
 * getTimeout falls back to Smack's configured packet reply timeout when none was set.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.IQ;

/** 带超时时间的IQ包
 * 
 */
public abstract class TimedIqRequest extends IQ {
	/** 超时时间 */
	private int timeout;
	/**  服务器响应IQ*/
	protected IqResponseData responseData;

	public TimedIqRequest() {
		// This runs inside the constructor, so subclass fields are not yet initialized when
		// createResponseData is called.
		responseData = createResponseData();//创建服务器返回的数据包
		if (responseData == null) {
			responseData = new QueryResponseData();//将服务器响应返回的数据包装到这里
		}
	}

	public IqResponseData getResponseData() {
		return responseData;
	}

	public void setListener(IqResponseData.ResponseHandler l) {
		responseData.setHandler(l);
	}

	/**
	 * 创建服务器响应的包
	 */
	public abstract IqResponseData createResponseData();

	public int getTimeout() {
		// Zero means unset, so setTimeout(0) also restores the default; the default is read on the
		// first call and kept after that.
		if (timeout == 0) {
			timeout = SmackConfiguration.getPacketReplyTimeout();
		}

		return timeout;
	}

	/**
	 * 设置超时时间
	 */
	public void setTimeout(int packetReplyTimeout) {
		this.timeout = packetReplyTimeout;
	}
}
