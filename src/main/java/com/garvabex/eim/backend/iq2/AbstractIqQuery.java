/*
 * Acts both as an XMPP IQ packet and as the Smack IQ provider that parses it. When Smack hands
 * over the parser, parseIQ rebuilds the incoming query element as XML text and stores it in
 * xmlContent. It then returns a clone carrying that text, and getChildElementXML writes the same
 * text back when the IQ is serialized. Subclasses supply the namespace and clone. The registered
 * provider instance is shared across parses, so each parse overwrites its xmlContent before
 * copying it out.
 */
package com.garvabex.eim.backend.iq2;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 以 query 元素为内容的IQ，同时作为自身的解析器
 */
public abstract class AbstractIqQuery extends IQ implements Cloneable, IQProvider {
    
    /**
     * XML text of the child element, rebuilt by parseIQ; it is null until a parse runs, so
     * getChildElementXML returns null before then.
     */
    protected String xmlContent;
    
    public static final String QUERY_ELEMENT = "query";
    
    /**
     * 取得特定的IQ的Namespace
     * 
     * @return String Namespace
     */
    public abstract String getIqNamespace();
    
    @Override
    public String getChildElementXML() {
        return xmlContent;
    }
    
    /**
     * 将解析到的 query 元素重新拼成XML文本，保存后返回本对象的副本
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // Starts as START_TAG without calling next(), because the parser arrives positioned on the
        // opening query tag, and the first pass must write that tag.
        int eventType = XmlPullParser.START_TAG;
        StringBuilder sb = new StringBuilder();
        boolean done = false;
        while (!done) {
            if (eventType == XmlPullParser.START_TAG) {
                sb.append("<");
                String tempElement = parser.getName();
                sb.append(tempElement);
                // Every start tag gets an explicit xmlns from parser.getNamespace(), so nested
                // elements that inherit a namespace have it written out again on themselves.
                sb.append(" xmlns=\"");
                sb.append(parser.getNamespace());
                sb.append("\"");
                int attrCount = parser.getAttributeCount();
                for (int i = 0; i < attrCount; i++) {
                    sb.append(" ");
                    String tempAttribute = parser.getAttributeName(i);
                    sb.append(tempAttribute);
                    sb.append("=\"");
                    // Attribute values come back unescaped from the parser and are escaped again
                    // here; for example a&b is written as a&amp;b.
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
                
                // The loop ends on the first end tag named query at any depth, leaving the parser
                // on that tag; a nested element also named query would end the text early.
                if (QUERY_ELEMENT.equals(parser.getName())) {
                    break;
                }
            } else if (eventType == XmlPullParser.TEXT) {
                // Text is escaped like attribute values. Event types other than start tag, end tag
                // and text are skipped and add nothing to the output.
                String text = parser.getText();
                text = StringUtils.escapeForXML(text);
                sb.append(text);
            }
            
            eventType = parser.next();
        }
        
        // Writing xmlContent and cloning happen under one lock, so two parses on the same shared
        // provider cannot swap their text between the set and the copy.
        synchronized (this) {
            this.xmlContent = sb.toString();
            return (IQ) clone();
        }
    }
    
}
