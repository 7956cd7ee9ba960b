/*
 * Wraps an extension given as a fixed element name, namespace and ready-made xml string. toXML
 * returns that string untouched, so the caller must supply well-formed xml that is already
 * escaped.
 */
package com.garvabex.eim.backend.iq.ext;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 以原样xml文本保存的报文扩展: 元素名、命名空间和整段xml
 */
public class BaseXmlExtension implements PacketExtension {

	private String elementName;

	private String namespace;

	private String xml;

	public BaseXmlExtension(String elementName, String xml) {
		// The two-argument form uses an empty namespace.
		this(elementName, "", xml);
	}

	public BaseXmlExtension(String elementName, String namespace, String xml) {
		this.elementName = elementName;
		this.namespace = namespace;
		this.xml = xml;
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toXML() {
		return xml;
	}
}
