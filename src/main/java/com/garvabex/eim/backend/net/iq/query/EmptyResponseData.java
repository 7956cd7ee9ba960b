/*
 * Response data for replies whose content is not needed: the element and attribute hooks do
 * nothing, and parse ignores the parser and only passes itself to the handler when one is set.
 */
package com.garvabex.eim.backend.net.iq.query;

import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;

import org.xmlpull.v1.XmlPullParser;

/**
 * IQ响应监听空实现
 * 
 */
public class EmptyResponseData extends IqResponseData {

	@Override
	public void onElementText(String tempElement, String rawText) {

	}

	@Override
	public void onAttribute(String currentAttribute, String value) {

	}

	@Override
	public String getRootElementName() {
		return "query";
	}

	@Override
	public void parse(XmlPullParser parser) {
		if (handler != null) {
			handler.onResponse(this);//通知响应数据
		}
	}

}
