/*
 * Tracks outstanding IQ requests by packet ID and routes each server reply, error or timeout to
 * that request's response data. sendRequest creates the shared map, a daemon Timer and a
 * namespace-aware pull parser on first use, stores the response data and arms its timeout.
 * handlePacket later finds the entry by ID, cancels its timeout, parses the child XML and drops
 * the entry unless it is permanent. failRequest and failAll report errors through the same
 * entries, and cancelTimer discards the timer so the next send builds a new one.
 */
package com.garvabex.eim.backend.net.iq;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.framework.util.Log;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IqResponseManager {
	// 标签
	private String tag = IqResponseManager.class.getSimpleName();
	// XML解析器
	private XmlPullParser parser;
	// 响应数据
	private Map<String, IqResponseData> pendingRequests;
	// 定时管理器,负责超时回调
	private Timer timer;

	public void sendRequest(BaseEimIq iq) {
		// A null map marks first use, so the map, timer and parser are built together once; a
		// parser setup failure is only printed.
		if (pendingRequests == null) {
			timer = new Timer(true);
			pendingRequests = new HashMap<String, IqResponseData>();
			try {
				parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		// Covers the case where cancelTimer cleared the timer after the map already existed.
		if (timer == null) {
			timer = new Timer(true);
		}
		//获得服务器响应的数据包
		IqResponseData data = iq.getResponseData();
		// A second request with the same packet ID replaces the earlier entry.
		pendingRequests.put(iq.getPacketID(), data);
		//启动超时监听
		data.scheduleTimeout(timer, iq.getReplyTimeout(), pendingRequests, iq.getPacketID());
	}

	public void removeRequest(String iqPacketId) {
		if (pendingRequests != null) {
			pendingRequests.remove(iqPacketId);
		}
	}

	public void failAll(int errorCode, String errorMsg) {
		if (pendingRequests == null) {
			return;
		}
		synchronized (pendingRequests) {
			Iterator<String> it = pendingRequests.keySet().iterator();
			while (it.hasNext()) {
				Log.i(tag, errorMsg);
				String id = it.next();
				
				// The timeout is cancelled before the entry is removed and notified, so the timer
				// cannot also report a timeout for this ID.
				pendingRequests.get(id).onReplySuccess(id);
				IqResponseData removed = pendingRequests.get(id);
				// 通过迭代器移除，避免遍历时修改集合
				it.remove();
				removed.notifyError(errorCode, errorMsg);
			}
			if (timer != null) {
				// purge drops the cancelled tasks from the timer's queue.
				timer.purge();
			}
		}

	}
	/**iq 请求发送前,pendingRequests将存放，专门存放ID后，一接收到服务器给出响应，就移除
	 * 查询所有的IQ响应处理器，判断是否有符合packetID的IQ处理器
	 */
	public void failRequest(int errorCode, String errorMsg, String packetID) {
		if (pendingRequests == null) {
			Log.w(tag, "iqProviderList is null");
		} else if (pendingRequests.containsKey(packetID)) {
			// The order is cancel the timeout, report the error, then remove; an ID that is not
			// pending is ignored.
			pendingRequests.get(packetID).onReplySuccess(packetID);
			
			pendingRequests.get(packetID).notifyError(errorCode, errorMsg);
			
			pendingRequests.remove(packetID);
		}
	}

	public void handlePacket(Packet packet) {
		// Non-IQ packets, and IQ types other than ERROR and RESULT, are ignored.
		if (packet instanceof IQ) {
			String id = packet.getPacketID();
			IQ result = (IQ) packet;

			if (result.getType() == IQ.Type.ERROR) {
				XMPPError err = result.getError();
				failRequest(err.getCode(), err.getMessage(), id);

			} else if (result.getType() == IQ.Type.RESULT) {
				// Replies whose ID is no longer pending, because it timed out, failed or was never
				// sent, are dropped.
				if (pendingRequests != null && pendingRequests.containsKey(id)) {

					pendingRequests.get(id).onReplySuccess(id);
					// remove the response data from pendingRequests or update it
					try {
						IqResponseData eimResponseData = pendingRequests.get(id);
						// The extension is updated before parsing, so the parse sees the reply's
						// extension when one with the same element name and namespace was found.
						eimResponseData.updateExtension(result);

						String xml = result.getChildElementXML();
						if (xml != null) {
							// The shared parser is pointed at only the child element XML; a reply
							// with no child XML gets parse(null).
							parser.setInput(new StringReader(xml));
							eimResponseData.parse(parser);
							
						} else {
							eimResponseData.parse(null);
						}

						// Permanent entries stay in the map so later replies with the same ID
						// still reach them, although their timeout is already cancelled.
						if (!eimResponseData.isPermanent()) {
							pendingRequests.remove(id);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						// A malformed reply is reported as error code 1 through failRequest, which
						// also removes the entry.
						failRequest(1, e.getMessage(), id);
					}
				}

			}
		}
	}

	public void cancelTimer() {
		if (timer != null) {

			// A cancelled Timer drops its queued timeouts and cannot schedule tasks again, so the
			// next send creates a new one.
			timer.cancel();
			timer = null;
		}
	}
}
