/*
 * Collects the umid attribute of each item element in a reply into a list, then passes the
 * response to the handler if one is set. Other attributes and all text are ignored. A parse error
 * is only printed and keeps the umids gathered so far.
 */
package com.garvabex.eim.backend.net.iq.query;

import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * IQ响应监听包装类（UMID集合）
 * 
 */
public class UmidListResponse extends IqResponseData {
	// UMID集合
	private ArrayList<String> umids = new ArrayList<String>();

	public ArrayList<String> getUmids() {
		return umids;
	}

	public void setUmids(ArrayList<String> umids) {
		this.umids = umids;
	}

	@Override
	protected String getRootElementName() {
		return "query";
	}

	@Override
	protected void onElementText(String tempElement, String rawText) {

	}

	@Override
	protected void onAttribute(String currentAttribute, String value) {
		if (elementName.equals("item")) {
			if (currentAttribute.equals("umid")) {
				umids.add(value);
			}
		}
	}

	@Override
	public void parse(XmlPullParser parser) {
		try {
			parseChildElement(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			handler.onResponse(this);
		}
	}

	@Override
	public void setHandler(ResponseHandler handler) {
		this.handler = handler;
	}

}
