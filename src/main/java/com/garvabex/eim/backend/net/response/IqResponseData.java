/*
 * Parses the child XML of one IQ reply and reports the outcome to a ResponseHandler.
 * parseChildElement walks pull-parser events and calls onStartElement, onAttribute, onText and
 * onEndElement. It leaves the current element name and attribute count in fields that subclass
 * callbacks read. Each subclass's parse decides whether to run this walk. IqManager calls
 * scheduleTimeout when the request is registered, then onReplySuccess to cancel that timer when a
 * reply or failure arrives, and then parse or notifyError.
 */
package com.garvabex.eim.backend.net.response;

import com.garvabex.eim.framework.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ回复数据的模型类，负责解析IQ包收到的数据，通过{@link ResponseHandler}回调通知结果，每个iq请求都有一个它的对应子类NOTE：
 * isPermanent:如果是true，则表明收到回复之后仍然保留在iqProviderList里，继续返回loaddata，如果为false,在第一个回复处理完后就会被移除出iqProviderList
 */
public abstract class IqResponseData {

    protected static final String TAG = IqResponseData.class.getSimpleName();
    /**
     * 元素的标签
     */
    protected String elementName;
    /**
     * 来自xml包的元素属性名称
     */
    protected String attributeName;
    /**
     * 来自xml包的结束元素标签
     */
    protected String endElementName;
    /**
     * 元素的属性个数
     */
    protected int attributeCount;
    /**
     * 与这个开启的iqProvider关联的客户端回复事件的handler
     */
    protected ResponseHandler handler;
    /**
     * 超时定时器任务
     */
    protected TimerTask timeoutTask;
    // 这个extension全局变量是为IQ根元素<iq />的extension
    private PacketExtension extension;
    /**
     * 为true时收到回复之后仍然保留在等待回复的集合里
     */
    private boolean permanent;

    /**
     * ResponseHandler
     */
    public interface ResponseHandler {
        /**
         * 请求响应到来时执行
         *
         * @param responseData
         */
        void onResponse(IqResponseData responseData);

        /**
         * 发送的请求出现问题时调用（可能是链接断开、xmpp请求错误）
         *
         * @param errorCode    错误码
         * @param errorMessage 错误信息
         */
        void onError(int errorCode, String errorMessage);

        /**
         * 供给handler处理超时回调
         *
         * @param delay
         */
        void onTimeout(long delay);
    }

    public ResponseHandler getHandler() {
        return handler;
    }

    /**
     * With no handler set, the error is dropped; otherwise onError runs on the calling thread.
     */
    public void notifyError(final int errorCode, final String errorMessage) {
        if (handler != null) {
            handler.onError(errorCode, errorMessage);
        }
    }

    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    /**
     * ** For PULL Parser ** <br/>
     * 解析到根元素的结束标签时停止
     *
     * @param parser
     */
    protected void parseChildElement(XmlPullParser parser) throws Exception {
        // A null parser, which IqManager passes when the reply has no child XML, leaves every
        // callback uncalled.
        if (parser == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean done = false;
        // The first pass treats the parser's current position as a start tag, before any next();
        // each later pass handles the event that next() returned.
        int eventType = XmlPullParser.START_TAG;
        while (!done) {
            if (eventType == XmlPullParser.START_TAG) {
                sb.append("<");
                // elementName stays set after its element closes, so onText for text after an end
                // tag reports the last opened element, not the enclosing one.
                elementName = parser.getName();
                onStartElement(elementName);
                sb.append(elementName);
                // The count is kept in a field so onAttribute implementations can tell when they
                // have reached an element's last attribute.
                attributeCount = parser.getAttributeCount();
                // 解析出这个元素下挂的所有属性值
                for (int i = 0; i < attributeCount; i++) {
                    sb.append(" ");
                    attributeName = parser.getAttributeName(i);
                    sb.append(attributeName);
                    sb.append("=\"");
                    String attributeValue = parser.getAttributeValue(i);
                    sb.append(attributeValue);
                    onAttribute(attributeName, attributeValue);
                    sb.append("\"");
                    sb.append(" ");
                }
                sb.append(">");
            } else if (eventType == XmlPullParser.END_TAG) {
                endElementName = parser.getName();
                // Parsing stops at the first end tag whose name equals getRootElementName, without
                // calling onEndElement for it. An inner element of the same name would also stop
                // it.
                if (endElementName.equals(getRootElementName())) {
                    return;
                }
                sb.append("</");
                sb.append(endElementName);
                onEndElement(endElementName);
                sb.append(">");
            } else if (eventType == XmlPullParser.TEXT) {
                String text = parser.getText();
                sb.append(text);
                onText(elementName, text);
            }

            // Advancing happens at the end of each pass, so the loop relies on reaching the root
            // end tag to stop.
            eventType = parser.next();// 重要 迭代下一个元素

        }
    }

    protected void onStartElement(String tempElement) {
    }

    protected void onEndElement(String tempEndElement) {
    }

    protected abstract void onText(String tempElement, String text);

    protected abstract void onAttribute(String tempAttribute, String attributeValue);

    /**
     * 获取根元素的标签,解析到它的结束标签时停止
     *
     * @return root element name,e.g.query
     */
    protected abstract String getRootElementName();

    /**
     * 收到的IQ回复会交给它来解析,解析后回调handler
     */
    public abstract void parse(XmlPullParser parser);

    /**
     * 获得添加到元素<iq />上的extension
     */
    public PacketExtension getExtension() {
        return extension;
    }

    /**
     * 添加extension到iq元素上
     *
     * @param packet
     */
    public void setExtension(PacketExtension packet) {
        this.extension = packet;
    }

    /**
     * 更新extension引用对象
     *
     * @param response IQ包的回复
     */
    public void updateExtension(Packet response) {
        // Only an extension set before sending is refreshed. The reply's extension with the same
        // element name and namespace replaces it, and a reply without one keeps the old object.
        if (extension != null) {
            PacketExtension temp = response.getExtension(extension.getElementName(), extension.getNamespace());
            if (temp != null) {
                this.extension = temp;
            }
        }
    }

    /**
     * 为true时收到回复之后不会被移除
     */
    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean isPermanent) {
        this.permanent = isPermanent;
    }

    /**
     * 取消超时任务
     *
     * @param packetID
     */
    public void onReplySuccess(String packetID) {
        // Cancelling keeps onTimeout from firing later. If the task has already run, cancel has no
        // effect and the handler has already seen the timeout.
        if (timeoutTask != null) {
            Log.i(TAG, "IQ Reply Successed, packetID:" + packetID);
            timeoutTask.cancel();
        }
    }

    public void scheduleTimeout(Timer timer, final long delay, final Map<String, IqResponseData> pending, final String packetID) {
        // Without a handler or a timer, no task is created. No timeout is then reported, and the
        // entry stays pending until a reply or failure removes it.
        if (handler == null || timer == null) {
            return;
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "IQ Reply Timeout");
                pending.remove(packetID);
                handler.onTimeout(delay);
            }
        };
        // Delay is in milliseconds. onTimeout runs on the timer thread after the request is
        // removed from IqManager's pending map, so a later reply finds nothing.
        timer.schedule(timeoutTask, delay);
    }
}
