/*
 * Serves as both the Smack IQ provider and the IQ packet for custom queries whose payload is kept
 * as raw XML text. parseIQ walks pull-parser events and rebuilds start tags (with namespace and
 * attributes), escaped text and end tags into one string, stopping at the closing query tag. It
 * stores that string in xmlContent and returns a clone made by the subclass. getChildElementXML
 * writes the same string back out when the packet is serialized.
 */
package com.garvabex.eim.backend.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 原生XML自定义的IQ：将query节点内的XML保存至xmlContent属性中，并返回当前对象的克隆。
 */
public abstract class RawXmlIQ extends IQ implements Cloneable, IQProvider {

    /**
     * query节点
     */
    public static final String QUERY_ELEMENT        = "query";

    /**
     * 解析得到的xml节点内容
     */
    protected String           xmlContent;

    /**
     * 复写解析xml方法
     * 
     * @param parser
     *            分析IQ的xml分析器
     * @return 当前对象的克隆
     * @throws Exception
     *             解析XML节点失败
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        StringBuilder sb = new StringBuilder();
        boolean done = false;
        // This starts as XmlPullParser.START_TAG because Smack calls parseIQ with the parser on
        // the child element's opening tag, so that element is written first without advancing the
        // parser.
        int eventType = 2;
        while (!done) {

            // 如果是节点开始
            if (eventType == XmlPullParser.START_TAG) {
                sb.append("<");

                String tempElement = parser.getName();
                sb.append(tempElement);

                // Every rebuilt start tag gets an explicit xmlns with the namespace the parser
                // reports for it, so nested elements repeat the namespace even when it matches
                // their parent's.
                sb.append(" xmlns=\"");
                sb.append(parser.getNamespace());
                sb.append("\"");

                // 添加属性
                int attrCount = parser.getAttributeCount();
                for (int i = 0; i < attrCount; i++) {
                    sb.append(" ");
                    String tempAttribute = parser.getAttributeName(i);
                    sb.append(tempAttribute);
                    sb.append("=\"");
                    String attributeValue = parser.getAttributeValue(i);
                    // Attribute values are escaped so quotes, angle brackets and ampersands cannot
                    // break the rebuilt markup. Attribute names are copied as they are.
                    sb.append(StringUtils.escapeForXML(attributeValue));
                    sb.append("\"");
                    sb.append(" ");
                }

                sb.append(">");
            }
            // 如果是节点结束
            else if (eventType == XmlPullParser.END_TAG) {
                sb.append("</");
                sb.append(parser.getName());
                sb.append(">");

                // The loop stops at the first end tag named query, at whatever depth, and that
                // closing tag has already been appended.
                if (QUERY_ELEMENT.equals(parser.getName())) {
                    break;
                }

            }
            else if (eventType == XmlPullParser.TEXT) {
                String text = parser.getText();
                // Text is escaped again because the parser hands back unescaped character data.
                // Without this, a literal "<" in the text would produce broken XML.
                text = StringUtils.escapeForXML(text);
                sb.append(text);

            }

            eventType = parser.next();
        }

        // The lock ties the write of xmlContent to the clone that copies it. Two threads parsing
        // through the same provider instance therefore each clone their own content.
        synchronized (this) {
            this.xmlContent = sb.toString();

            // 返回该对象的克隆
            return (IQ) this.clone();
        }
    }

    /**
     * 返回节点部分的XML
     * 
     * @return query节点的完整XML
     */
    @Override
    public String getChildElementXML() {
        // Returns the text stored by the last parse, or null if no parse has run on this instance.
        return this.xmlContent;
    }

    /**
     * 返回具体实现的命名空间
     * 
     * 
     * @return 命名空间
     */
    public abstract String getNamespace();
}
