/*
 * Serves as both a Smack IQ provider and the IQ it returns. parseIQ replays pull-parser events as
 * XML text, starting at the child element, and stores the result in xml. It then returns a clone,
 * which each subclass builds as a fresh instance carrying that xml, so getChildElementXML hands
 * back the captured element. Subclasses supply the namespace and the clone.
 */
package com.garvabex.eim.backend.protocal.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 厂商最基础的IQProvider,将一个任意的XML包装到XML标签中
 * 
 */
public abstract class BaseIQProvider extends IQ implements IQProvider, Cloneable {

    /**
     * 结束解析的元素名
     */
    public static final String ELEMENT_NAME = "query";
    /**
     * Holds the XML from the latest parse on the registered instance; clones copy it.
     */
    protected String xml;

    /**
     * 解析IQ包里面的XML
     * 
     * @param parser Xml Parser
     * @return IQ
     * @throws Exception 异常对象
     */
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        StringBuilder sb = new StringBuilder();
        boolean done = false;
        // Parsing starts at the start tag the parser is positioned on. Every element written out
        // gets an explicit xmlns from the parser, and attribute and text values are re-escaped.
        int eventType = XmlPullParser.START_TAG;
        while (!done) {
            if (eventType == XmlPullParser.START_TAG) {
                sb.append("<");
                // 先把元素名缓存到局部变量中再使用
                String tempElement = parser.getName();
                sb.append(tempElement);

                sb.append(" xmlns=\"");
                sb.append(parser.getNamespace());
                sb.append("\"");

                int attrCount = parser.getAttributeCount();
                for (int i = 0; i < attrCount; i++) {
                    sb.append(" ");
                    String tempAttribute = parser.getAttributeName(i);
                    sb.append(tempAttribute);
                    sb.append("=\"");
                    String attributeValue = StringUtils.escapeForXML(parser.getAttributeValue(i));
                    sb.append(attributeValue);
                    sb.append("\"");
                    sb.append(" ");
                }
                sb.append(">");
            } else if (eventType == XmlPullParser.END_TAG) {
                sb.append("</");
                sb.append(parser.getName());
                sb.append(">");
                // 标签遍历完成后结束
                if (ELEMENT_NAME.equals(parser.getName())) {
                    break;
                }
            } else if (eventType == XmlPullParser.TEXT) {
                String text = parser.getText();
                text = StringUtils.escapeForXML(text);
                sb.append(text);
            }

            eventType = parser.next();
        }

        // 保存解析结果
        synchronized (this) {
            xml = sb.toString();

            return (IQ) clone();
        }
    }

    /**
     * 将解析的XML返回
     * 
     * @return String 返回解析后的XML
     */
    @Override
    public String getChildElementXML() {
        return xml;
    }

    /**
     * 子类去返回具体的namespace
     * 
     * @return String
     */
    public abstract String getNamespace();

}
