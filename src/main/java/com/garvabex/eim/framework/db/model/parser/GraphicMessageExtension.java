/*
 * Turns an articles XML payload into a list of Item objects, each holding a title, cover,
 * description and link. parserValue runs a namespace-aware pull parser over xml. parseXml passes
 * each event to setStartElement, setAttribute, setElement and setEndElement, which share mItem and
 * tempElement to build one item at a time and add it to itemList when its item tag closes. If pull
 * parsing throws, patternParser re-reads the same string with regular expressions and rebuilds
 * itemList from scratch. setXml must be called before parserValue.
 */
package com.garvabex.eim.framework.db.model.parser;

import android.graphics.Bitmap;

import com.garvabex.eim.backend.iq.ext.MessagePacket;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.MD5;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 图文消息扩展
 *
 */
public class GraphicMessageExtension extends MessagePacket {

	public static final String NAME_SPACE = "";
	/**
	 * Besides naming the element, its closing tag is what makes parseXml stop.
	 */
	public static final String ELEMENT_NAME = "articles";

	/**
	 * Set in parserValue before parsing starts; its being non-null also stops any later
	 * parserValue call from parsing again.
	 */
	private XmlPullParser parser;
	private String xml;

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	// 支持多条图文消息
	private Item mItem;
	/**
	 * Items are appended in document order; a non-empty list is what isParsered treats as parsed.
	 */
	private List<Item> itemList = new ArrayList<Item>();
	/**
	 * Taken only from the articles count attribute; items are collected without reference to it.
	 */
	private int count;
	/**
	 * Rebuilt on every patternParser call. "time" is matched but ignored, because setElement has
	 * no branch for it.
	 */
	private List<String> tagList;

	public List<Item> getItemList() {
		return itemList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private String tempAttribute;

	/**
	 * Name of the currently open start tag in parseXml, or null after an end tag so that text
	 * between tags is credited to nothing.
	 */
	private String tempElement;

	/**
	 * One article. It is an inner class, so each Item is tied to the extension that created it.
	 */
	public class Item {
		String title;
		String conver;
		String link;
		String summary;

		Bitmap bitmap;
		DownloadUtils.DownloadListener listener;

		String md5;

		/**
		 * Must be set before setLink, because setLink reads it at call time. Both parse paths set
		 * it before they pass the link text.
		 */
		boolean isInternal = false;

		public String getTitle() {
			return title;
		}

		public String getConver() {
			return conver;
		}

		public String getSummary() {
			return summary;
		}

		public String getLink() {
			return link;
		}

		public void setTitle(String title) {
			this.title = title;

		}

		/**
		 * md5 is recomputed from the cover string each time, so getMd5 always matches the current
		 * cover.
		 */
		public void setConver(String conver) {
			this.conver = conver;
			md5 = MD5.toMd5(conver);

		}

		public void setSummary(String summary) {
			this.summary = summary;

		}

		/**
		 * An internal link is stored as the URL returned by EimCloud.getRequestUrl; any other link
		 * is stored as given.
		 */
		public void setLink(String link) {
			if (isInternal()) {
				this.link = EimCloud.getRequestUrl(link);
			} else {
				this.link = link;
			}

		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public DownloadUtils.DownloadListener getListener() {
			return listener;
		}

		public void setListener(DownloadUtils.DownloadListener download) {
			this.listener = download;
		}

		public String getMd5() {
			return md5;
		}

		public boolean isInternal() {
			return isInternal;
		}

		public void setInternal(boolean isInternal) {
			this.isInternal = isInternal;
		}

	}

	/**
	 * Fallback parse. Each tag is found by regex inside each "</item>"-delimited chunk. If a tag
	 * is missing, its setter receives an empty string.
	 */
	private void patternParser(String body) {
		String[] items = body.split("</item>");

		// Clears items left by a failed pull pass, so they are not duplicated.
		if (itemList != null) {
			itemList.clear();
		} else {
			itemList = new ArrayList<GraphicMessageExtension.Item>();

		}

		Pattern p1;
		Matcher m1;

		tagList = new ArrayList<String>();
		tagList.add("title");
		tagList.add("time");
		tagList.add("cover");
		tagList.add("description");
		tagList.add("link");

		// The last chunk is whatever follows the final </item> and is skipped. Example:
		// "<articles><item>A</item><item>B</item></articles>" splits into 3 chunks and yields 2
		// items.
		for (int i = 0; i < items.length - 1; i++) {

			mItem = new Item();

			for (String tempElement : tagList) {

				String tmpRet = "";
				// Group 1 holds the attributes and group 2 the text. Without DOTALL, a value that
				// spans lines is not matched, and when a tag repeats, the last match wins.
				p1 = Pattern.compile("<" + tempElement + "(\\s[^>]*)?>(.*)</" + tempElement + ">");
				m1 = p1.matcher(items[i]);
				while (m1.find()) {
					tmpRet = m1.group(2);
					// An attribute value of 'internal' or "internal" on link marks the item before
					// setElement stores the link, so setLink can rewrite it.
					if (tempElement.equals("link") && m1.group(1) != null
							&& m1.group(1).matches("(?s).*=\\s*[\"']internal[\"'].*")) {
						mItem.setInternal(true);
					}
				}
				// Entity references in values are decoded before they are stored.
				setElement(tempElement, unescapeXml(tmpRet));

			}

			itemList.add(mItem);
			mItem = null;
		}

	}

	/**
	 * &amp; is replaced last so that double-escaped text decodes only once. Example: "&amp;lt;"
	 * becomes "&lt;", not "<".
	 */
	private static String unescapeXml(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	@Override
	public void setStartElement(String tempStartElement) {
		if (tempStartElement == null) {// body中的文本内容
			return;
		}
		// Starting a new item discards any item that was opened but never closed.
		if (tempStartElement.equals("item")) {
			mItem = new Item();
		}
	}

	@Override
	public void setEndElement(String tempEndElement) {
		if (tempEndElement.equals("item")) {
			if (mItem != null) {
				itemList.add(mItem);
				mItem = null;
			}
		}

	}

	/**
	 * Text arriving while no item is open, or for an unlisted tag, is dropped.
	 */
	@Override
	public void setElement(String tempElement, String text) {

		if (mItem != null) {
			if (tempElement.equals("title")) {
				mItem.setTitle(text);
			} else if (tempElement.equals("cover")) {
				mItem.setConver(text);
			} else if (tempElement.equals("description")) {
				mItem.setSummary(text);
			} else if (tempElement.equals("link")) {
				mItem.setLink(text);
			}
		}

	}

	/**
	 * A non-numeric count makes parseInt throw. The exception leaves parseXml and sends
	 * parserValue to the regex fallback.
	 */
	@Override
	public void setAttribute(String tempElement, String tempAttribute, String attributeValue) {

		if (tempElement.equals("articles")) {
			if (tempAttribute.equals("count")) {
				setCount(Integer.parseInt(attributeValue));
			}

		} else if (tempElement.equals("link")) {
			if (attributeValue.equals("internal")) {
				mItem.setInternal(true);
			}
		}
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAME_SPACE;
	}

	public void parserValue() {
		if (isParsered() || parser != null)
			return;

		try {

			parser = XmlPullParserFactory.newInstance().newPullParser();
			// With namespaces processed, getName returns local names, so the comparisons with
			// "item", "link" and "articles" work on prefixed tags too.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(xml));
			parseXml(parser);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure falls back to the regex parser over the same xml.
			patternParser(xml);
		}

	}

	/**
	 * The first pass treats the initial event as a start tag without calling next(). At document
	 * start getName() is null, which setStartElement tolerates. The loop stops at the closing
	 * articles tag or at the end of the document.
	 */
	public void parseXml(XmlPullParser parser) throws Exception {
		StringBuilder result = new StringBuilder();
		boolean done = false;
		int eventType = XmlPullParser.START_TAG;
		while (!done && eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				result.append("<");
				tempElement = parser.getName();
				setStartElement(tempElement);
				result.append(tempElement);

				// Attributes are handled after setStartElement, so a link's internal flag is
				// applied to the item already created.
				int attributeCount = parser.getAttributeCount();
				for (int i = 0; i < attributeCount; i++) {
					result.append(" ");
					tempAttribute = parser.getAttributeName(i);
					result.append(tempAttribute);
					result.append("=\"");
					String attributeValue = parser.getAttributeValue(i);
					result.append(attributeValue);
					setAttribute(tempElement, tempAttribute, attributeValue);
					result.append("\"");
					result.append(" ");
				}
				result.append(">");
			} else if (eventType == XmlPullParser.END_TAG) {

				String tempEndElement = parser.getName();
				if (parser.getName().equals(ELEMENT_NAME)) {
					done = true;
				} else {

					result.append("</");
					result.append(tempEndElement);
					setEndElement(tempEndElement);
					result.append(">");
					// Clearing the name keeps whitespace after an end tag from being passed to
					// setElement.
					tempElement = null;
				}
			} else if (eventType == XmlPullParser.TEXT) {
				String text = parser.getText();
				result.append(text);
				// Text is credited to the most recent start tag while that tag is still open.
				if (tempElement != null) {
					setElement(tempElement, text);
				}
			}
			// After the closing articles tag, next() is not called, so the parser stays on that
			// tag.
			if (!done) {
				eventType = parser.next();
			}
		}
	}

	/**
	 * A payload with no items never counts as parsed, although the parser field still blocks a
	 * second parse.
	 */
	public boolean isParsered() {
		return itemList.size() != 0;
	}
}
