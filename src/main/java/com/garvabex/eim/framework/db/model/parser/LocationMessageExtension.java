/*
 * Reads longitude, latitude, address, postcode and label from a location XML fragment into string
 * fields. parserValue builds a namespace-aware pull parser over xml, and parseXml passes each text
 * node to setElement under the name of the last start tag seen. Coordinates stay null until
 * parsed. The address keeps a default notice when its value is empty. Exceptions are printed, and
 * fields read before the failure keep their values.
 */
package com.garvabex.eim.framework.db.model.parser;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 定位消息扩展
 * 
 */
public class LocationMessageExtension  {

	public static final String NAME_SPACE = "";
	public static final String ELEMENT_NAME = "location";

	/**
	 * Assigned before parsing begins; once it is non-null, parserValue will not parse again.
	 */
	XmlPullParser parser;
	String xml;

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * Both stay null until their tags are read, and isParsered requires both.
	 */
	String longitude;
	String latitude;
	String postcode = "";
	/**
	 * Default notice that is shown when no address text arrives or the address is empty.
	 */
	String addr = "未能获取详细地址信息";
	String title = "";

	String tempAttribute;

	/**
	 * Reset to "" on every end tag so that text after an end tag matches no field.
	 */
	String tempElement;

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getAddr() {
		return addr;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getTitle() {
		return title;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;

	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setAddr(String addr) {
		// 如果地址为空则保留默认提示
		if (!"".equals(addr)) {
			this.addr = addr;
		}
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;

	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Each text event replaces the field's previous value. Names with no branch, including
	 * "location" for whitespace before the first child, are ignored.
	 */
	public void setElement(String tempElement, String text) {

		if (tempElement.equals("longitude")) {
			setLongitude(text);
		} else if (tempElement.equals("latitude")) {
			setLatitude(text);
		} else if (tempElement.equals("address")) {
			setAddr(text);
		} else if (tempElement.equals("postcode")) {
			setPostcode(text);
		} else if (tempElement.equals("label")) {
			setTitle(text);
		}

	}

	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getNamespace() {
		return NAME_SPACE;
	}

	/**
	 * Text goes to the last start tag seen until its end tag. Parsing stops at the closing location tag.
	 */
	public void parseXml(XmlPullParser parser) throws Exception {
		StringBuilder result = new StringBuilder();
		boolean done = false;
		int eventType = XmlPullParser.START_TAG;
		while (!done && eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				result.append("<");
				tempElement = parser.getName();
				result.append(tempElement);

				int attributeCount = parser.getAttributeCount();
				for (int i = 0; i < attributeCount; i++) {
					result.append(" ");
					tempAttribute = parser.getAttributeName(i);
					result.append(tempAttribute);
					result.append("=\"");
					String attributeValue = parser.getAttributeValue(i);
					result.append(attributeValue);

					result.append("\"");
					result.append(" ");
				}
				result.append(">");
			} else if (eventType == XmlPullParser.END_TAG) {
				tempElement = "";
				// The loop ends at the closing location tag, and nested end tags are only echoed
				// into result.
				if (parser.getName().equals(ELEMENT_NAME)) {
					done = true;
				} else {
					result.append("</");
					result.append(parser.getName());
					result.append(">");
				}
			} else if (eventType == XmlPullParser.TEXT) {
				String text = parser.getText();
				result.append(text);
				// Text is routed to whichever tag is open, with no item scoping as in the articles
				// parser.
				setElement(tempElement, text);
			}
			if (!done) {
				eventType = parser.next();
			}

		}
	}

	public void parserValue() {
		// Skips parsing when coordinates already exist, when a parser was already created, or when
		// there is no input.
		if (isParsered() || parser != null || null == xml || "".equals(xml))
			return;

		try {

			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(xml));
			parseXml(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isParsered() {
		// A fragment that lacks either coordinate is never reported as parsed.
		return longitude != null && latitude != null;
	}
}
