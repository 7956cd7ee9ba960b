/*
 * Creates one shared HttpClient lazily on the first call and returns that same instance on every
 * later call.
 */
package com.garvabex.eim.framework.rest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 进程内共用的、可多线程使用的 HttpClient
 */
public class CustomHttpClient {

	private static HttpClient httpClient;

	/**
	 * synchronized stops two threads on the first call from each building a client; the pooling
	 * connection manager lets the single client serve concurrent requests.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}
}
