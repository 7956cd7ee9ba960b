/*
 * Abstract base for the handler bound to one sent IQ. It carries the listener for success, error
 * and timeout, one timeout TimerTask, and a generic pull-parser walk that subclasses hook into.
 * parseXml steps through parser events and reports each start tag, attribute and text to
 * setStartElement, setAttribute and setElement. It stops when it reaches the end tag named by
 * getParserEndTag. tempElement, tempAttribute and attrCount stay set during the walk so subclass
 * hooks can read them. A packet extension set before sending may be swapped by setPacketExtension
 * for the matching extension found in the response.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.response;

import com.garvabex.eim.framework.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ响应数据抽象基类。
 * 负责配置处理响应的监听器{@link onIQResponseListener}
 * 基类已提供常用的xml解析
 */
public abstract class BaseIQResponseData {
    protected static final String TAG = BaseIQResponseData.class.getSimpleName();

    /**
     * IQ响应实现接口
     * 
     */
    public interface onIQResponseListener {
        /**
         * 成功接受了XMPP服务器IQ响应时执行，由用户完成接口
         * 
         * @param responseData 当前的响应实体类
         */
        void OnResponse(BaseIQResponseData responseData);

        /**
         * IQ请求发生错误时执行
         * 
         * @param errorCode 错误码
         * @param msg 错误信息
         */
        void OnError(final int errorCode, final String msg);
        
        /**
         * IQ请求超时执行
         * 
         * @param delay 超时时间
         */
        void onTimeout(long delay);
    }

    // 响应处理类
    protected onIQResponseListener responseListener;
    // IQ响应超时任务
    protected TimerTask task;
    // xml解析，当前解析的xml标签
    protected String tempElement;
    // xml解析，当前解析的xml结束标签
    protected String tempEndElement;
    // xml解析，当前解析的xml标签属性
    protected String tempAttribute;
    // xml解析，当前解析的xml标签属性数
    protected int attrCount;
    // 保存手机标识
    private PacketExtension packetExtension;
    // 是否永久性请求，默认不是。
    // IQManager在收到响应后，如果不是永久性响应则会移除对应的响应处理类
    // IQManager根据响应实体的packetID来绑定到对应的响应处理类
    private boolean isPermanent;
    /**
     * 返回一个响应处理类处理完成后读取的文件结束标签名称,由继承类提供
     * 
     * @return
     */
    protected abstract String getParserEndTag();

    /**
     * Called for each TEXT event with the name of the most recent start tag, which can be a parent
     * element when the text follows a child's end tag.
     */
    protected abstract void setElement(String elementName, String elementText);

    /**
     * Called once per attribute, in document order, while attrCount already holds the current
     * tag's total attribute count.
     */
    protected abstract void setAttribute(String attrName, String attrValue);

    public onIQResponseListener getOnReceivedHandler() {
        return responseListener;
    }

    /**
     * IQ请求出错，回调监听器的出错接口
     * 
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void OnError(int errorCode, String errorMsg) {
        // With no listener the error is dropped.
        if (responseListener != null) {
            responseListener.OnError(errorCode, errorMsg);
        }
    }

    public void setOnReceivedListener(onIQResponseListener handler) {
        responseListener = handler;
    }

    /**
     * 解析xml，无需实现
     * 
     * @param parser
     * @throws Exception
     */
    protected void parseXml(XmlPullParser parser) throws Exception {

        // The parser is null when the response had no child XML.
        if (parser == null) {
            return;
        }

        StringBuilder responseContent = new StringBuilder();
        // The walk starts as START_TAG without reading the current event, so the parser is
        // expected to be on a start tag on entry.
        int parserStart = XmlPullParser.START_TAG;
        boolean flag = false;
        while (!flag) {
            switch (parserStart) {
            case XmlPullParser.START_TAG:
                responseContent.append("<");
                tempElement = parser.getName();
                setStartElement(tempElement);
                responseContent.append(tempElement);
                // attrCount is set before the loop, so subclasses can tell when a tag's last
                // attribute arrives.
                attrCount = parser.getAttributeCount();
                for (int i = 0; i < attrCount; i++) {
                    responseContent.append(" ");
                    tempAttribute = parser.getAttributeName(i);
                    responseContent.append(tempAttribute);
                    responseContent.append("=\"");
                    String value = parser.getAttributeValue(i);
                    responseContent.append(value);
                    setAttribute(tempAttribute, value);
                    responseContent.append("\"");
                    responseContent.append(" ");
                }
                responseContent.append(">");
                break;

            case XmlPullParser.END_TAG:
                tempEndElement = parser.getName();
                // The first end tag with this name ends the walk, even if it closes a nested
                // element; with "query", any inner query closes it.
                if (tempEndElement
                        .equals(this.getParserEndTag()))
                    return;
                else {
                    responseContent.append("</");
                    responseContent.append(tempEndElement);
                    setEndElement(tempEndElement);
                    responseContent.append(">");
                }
                break;

            case XmlPullParser.TEXT:
                String temp = parser.getText();
                responseContent.append(temp);
                setElement(tempElement, temp);
                break;
            }

            // Event types other than start tag, end tag and text fall through the switch and are
            // skipped.
            parserStart = parser.next();
        }

    }

    protected void setStartElement(String tempElement) {
       
    }

    protected void setEndElement(String tempElement) {
       
    }

    /**
     * IQ成功接收，回调解析xml方法
     * 
     * @param parser xml解析器
     */
    public abstract void OnSuccess(XmlPullParser parser);
    
    /**
     * 取得手机标识，在发送IQ时携带
     * @return 手机标识
     */
    public PacketExtension getPacketExtension() {
        return packetExtension;
    }

    /**
     * 设置手机标识，在发送IQ时携带
     * @param ext 手机标识
     */
    public void setResponseExtension(PacketExtension ext) {
        packetExtension = ext;
    }

    /**
     * 查询服务端响应的IQ中包含的手机标识，找到所带的手机标识的自己
     * 
     * @param response IQ响应体
     */
    public void setPacketExtension(Packet response) {
        // Only an extension set before sending is looked up; otherwise any extension in the
        // response is ignored.
        if (packetExtension != null) {
            PacketExtension temp = response.getExtension(
                    packetExtension.getElementName(),
                    packetExtension.getNamespace());
            if (temp != null) {
                // The extension is replaced only when the response has one with the same element
                // name and namespace.
                packetExtension = temp;
            }
        }
    }

    /**
     * 是否为永久性IQ
     * 
     * @return 是否为永久性IQ
     */
    public boolean isPermanent() {
        return isPermanent;
    }

    /**
     * 设置IQ是否为永久性IQ
     * 
     * @param isPermanent 是否为永久性IQ
     */
    public void setPermanent(boolean isPermanent) {
        this.isPermanent = isPermanent;
    }
    
    /**
     * IQ收到回复时取消超时通知的任务
     * 
     * @param packetID
     */
    public void cancelPacketReplyTimeout(String packetID) {
        // task is null when no timeout was scheduled.
        if(task!=null){
            Log.i(TAG,"IQ Reply Successed, packetID:"+packetID);
            task.cancel();
        }
    }
    
    /**
     * 添加超时回复的IQ通知的任务
     * 
     * @param timer 执行任务的定时器
     * @param delay 超时时间
     * @param responseMap IQManager的缓存，超时后从中移除
     * @param packetID IQ的唯一标记PacketId
     */
    public void addPacketReplyTimeout(Timer timer,final long delay,final Map<String,BaseIQResponseData> responseMap,final String packetID){
        // Without a listener or timer no task is scheduled, so the entry stays until a response or
        // error removes it.
        if(responseListener!=null && timer!=null){
        	// Only the latest task is kept in this field, and that is the one
        	// cancelPacketReplyTimeout cancels.
        	task = new TimerTask() {
                @Override
                public void run() { 
                    Log.i(TAG,"IQ Reply Timeout");
                    // This runs on the timer thread and removes the entry before onTimeout, so a
                    // late response for this id finds no handler.
                    responseMap.remove(packetID);
                    responseListener.onTimeout(delay);
                }
            };
        	// The delay is in milliseconds; Timer.schedule throws for a negative delay or a
        	// cancelled timer.
        	timer.schedule(task, delay);
        }
    }
}
