/*
 * Reads an extension element from the pull parser and rebuilds it as xml text, tag by tag, until
 * its matching end tag. The result is a BaseXmlExtension holding the element name, the namespace
 * given to the constructor, and that text. The parser must be positioned on the element's start
 * tag when parseExtension is called, and the method leaves it on the matching end tag.
 */
package com.garvabex.eim.backend.protocol.core.provider;

import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把一个扩展元素原样读成xml文本, 得到 BaseXmlExtension; 命名空间为注册时给出的值, 未给出时为空串
 */
public class EimExtensionProvider implements PacketExtensionProvider {

	/**
	 * Namespace reported on every extension this provider produces. It comes from the constructor,
	 * not from the parsed element.
	 */
	private String namespace = "";

	public EimExtensionProvider() {
	}

	public EimExtensionProvider(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		// The name and depth are captured at the start tag, and the loop begins by handling that
		// current event.
		String name = parser.getName();
		int depth = parser.getDepth();
		StringBuilder xml = new StringBuilder();
		int event = parser.getEventType();
		while (true) {
			if (event == XmlPullParser.START_TAG) {
				xml.append('<').append(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					// Attribute values have &, < and " escaped so they can sit inside double
					// quotes again.
					xml.append(' ').append(parser.getAttributeName(i)).append("=\"")
							.append(parser.getAttributeValue(i).replace("&", "&amp;").replace("<", "&lt;")
									.replace("\"", "&quot;"))
							.append('"');
				}
				xml.append('>');
			} else if (event == XmlPullParser.TEXT) {
				xml.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				xml.append("</").append(parser.getName()).append('>');
				// Only the end tag at the starting depth stops the loop. A nested child with the
				// same name, ending one level deeper, does not stop it.
				if (parser.getDepth() == depth) {
					break;
				}
			}
			event = parser.next();
		}
		return new BaseXmlExtension(name, namespace, xml.toString());
	}
}
