/*
 * Carries an outgoing article message as its raw xml: parseOriginalXml hands that xml to the
 * inherited parserValue only when xml is set, and toXML sends the raw text unchanged, using the
 * parent's own rendering only when there is no xml.
 */
package com.garvabex.eim.backend.iq.ext;

import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension;

/**
 * 发送的图文消息扩展 &lt;articles&gt;, 内容为原始的图文xml
 */
public class ArticlesPacket extends GraphicMessageExtension {

	/**
	 * 把原始xml解析为图文条目; 没有xml时不解析
	 */
	public void parseOriginalXml() {
		if (getXml() != null) {
			parserValue();
		}
	}

	@Override
	public String toXML() {
		return getXml() != null ? getXml() : super.toXML();
	}
}
