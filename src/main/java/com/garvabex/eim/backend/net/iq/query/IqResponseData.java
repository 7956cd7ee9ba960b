/*
 * Base for per-request response objects: a caller arms a timeout task, cancels it when a reply or
 * error arrives, and hands a subclass the reply's XML parser. parseChildXml walks the parser from
 * the current start tag to the end tag named by getRootElementName, calling the element, attribute
 * and text hooks and rebuilding the markup in a StringBuilder. The listener receives errors and
 * timeouts. The permanent flag asks for the object to be kept after a reply.
 */
package com.garvabex.eim.backend.net.iq.query;

import com.garvabex.eim.framework.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * 响应数据
 * 
 * 
 */
public abstract class IqResponseData {
	protected static final String TAG = IqResponseData.class.getSimpleName();
	protected ResponseListener listener;
	/**
	 * Holds the task from the latest scheduleTimeout call; while it is null, onReplySuccess does
	 * nothing.
	 */
	protected TimerTask timeoutTask;
	/** 当前标签名 */
	protected String currentElement;
	/** 属性个数 */
	protected int attributeCount;
	/** 属性名 */
	protected String currentAttribute;
	/** 结束标签名 */
	protected String currentEndElement;
	private PacketExtension extension;
	private boolean permanent;

	public ResponseListener getListener() {
		return this.listener;
	}

	public void notifyError(int errorCode, String msg) {
		if (listener != null) {
			listener.onError(errorCode, msg);
		}
	}

	public void setListener(ResponseListener or) {
		this.listener = or;
	}

	/**
	 * 解析子元素XML
	 */
	protected void parseChildXml(XmlPullParser parser) throws Exception {
		// With a null parser the method does nothing.
		if (parser != null) {
			StringBuilder sb = new StringBuilder();
			// The loop starts as START_TAG without calling next, so the parser must already sit on
			// the opening element.
			int eventType = XmlPullParser.START_TAG;
			boolean done = false;
			while (!done) {
				if (eventType == XmlPullParser.START_TAG) { // 开始标签
					sb.append("<");
					// 获取标签名
					currentElement = parser.getName();

					// onStartElement fires before the attributes are reported, so hooks see the
					// element name first.
					onStartElement(currentElement);
					sb.append(currentElement);
					attributeCount = parser.getAttributeCount();

					// Each attribute is appended as name="value" plus a space, so one jid
					// attribute gives <item jid="a" >, and its value goes to onAttribute as it is
					// read.
					for (int i = 0; i < attributeCount; i++) {
						sb.append(" ");
						currentAttribute = parser.getAttributeName(i);
						sb.append(currentAttribute);
						sb.append("=\"");
						String currentValue = parser.getAttributeValue(i);
						sb.append(currentValue);
						onAttribute(currentAttribute, currentValue);
						sb.append("\"");
						sb.append(" ");
					}
					sb.append(">");
				} else if (eventType == XmlPullParser.END_TAG) {
					// 到达末尾
					currentEndElement = parser.getName();
					// Only an end tag named like the root element stops the loop, and that closing
					// tag is not appended.
					if (currentEndElement.equals(getRootElementName())) {
						done = true;
						break;
					}

					sb.append("</");
					sb.append(currentEndElement);
					onEndElement(currentEndElement);
					sb.append(">");
				} else if (eventType == XmlPullParser.TEXT) {
					String rawText = parser.getText();
					sb.append(rawText);
					// Text is reported under the latest start tag name, even when it follows a
					// nested end tag.
					onElementText(currentElement, rawText);
				}
				eventType = parser.next();
			}
		}
	}

	protected void onStartElement(String tempElement) {
	}

	protected void onEndElement(String tempEndElement) {

	}

	protected abstract void onElementText(String tempElement, String rawText);

	protected abstract void onAttribute(String currentAttribute, String value);

	protected abstract String getRootElementName();

	public PacketExtension getExtension() {
		return extension;
	}

	public void setExtension(PacketExtension extension) {
		this.extension = extension;
	}

	/**
	 * 更新扩展包
	 */
	public void updateExtension(Packet response) {
		//判断extension是否可用
		if (extension != null) {
			// The reply is searched with the stored extension's element name and namespace; if the
			// reply has no match, the old extension is kept, and with no stored extension nothing
			// changes.
			PacketExtension temp = response.getExtension(extension.getElementName(), extension.getNamespace());
			if (temp != null) {//解析出子包
				extension = temp;
			}
		}
	}

	/**
	 * 解析响应数据
	 */
	public abstract void parseResponse(XmlPullParser parser);

	public boolean isPermanent() {
		return permanent;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}
	/**
	 * 发送IQ请求后, 判断响应后要取消超时任务
	 */
	public void onReplySuccess(String packetID) {
		if (timeoutTask != null) {
			Log.i(TAG, "IQ Reply Successed, packetID:" + packetID);
			// Cancelling a task that already ran has no effect, so a late reply is harmless here.
			timeoutTask.cancel();
		}
	}
	/*在Timer中安排超时任务*/
	public void scheduleTimeout(Timer timer, final long delay, final Map<String, IqResponseData> pending, final String packetID) {
		// Without a listener or timer no task is armed, so such a request never times out.
		if (listener != null && timer != null) {
			timeoutTask = new TimerTask() {
				@Override
				public void run() {//回调监听
					Log.i(TAG, "IQ Reply Timeout");
					// Runs on the timer thread. The request is removed from the pending map first,
					// so a later reply finds nothing.
					pending.remove(packetID);
					listener.onTimeout(delay);
				}
			};
			// Timer.schedule takes the delay in milliseconds and throws IllegalStateException on a
			// cancelled timer.
			timer.schedule(timeoutTask, delay);
		}
	}

	/**
	 * 解析子类IQ响应监听器接口
	 * 
	 * 
	 */
	public interface ResponseListener {
		/**
		 * 当出现错误时执行此方法
		 * 
		 */
		void onError(int errorCode, String errMsg);

		void onResponse(IqResponseData responseData);

		void onTimeout(long timeout);
	}
}
