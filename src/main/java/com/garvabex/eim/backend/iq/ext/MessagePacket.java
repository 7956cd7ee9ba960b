package com.garvabex.eim.backend.iq.ext;

import com.garvabex.eim.framework.util.Base64;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 消息的简单扩展元素: &lt;mid&gt;、&lt;retry&gt;、&lt;receipt&gt;、&lt;extype&gt;、&lt;appdata&gt; 为一段文本,
 * &lt;attach&gt; 为附件描述。子类可借 setStartElement/setElement/setAttribute/setEndElement 解析元素内容。
 */
public class MessagePacket implements PacketExtension {

	private String elementName;

	private String nameSpace = "";

	private String text = "";

	private AttachPacket attachPacket;

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return nameSpace;
	}

	private void setText(String name, String value) {
		this.elementName = name;
		this.text = value;
	}

	public void setMid(String mid) {
		setText("mid", mid);
	}

	public void setRetry(String retry) {
		setText("retry", retry);
	}

	public void setReceipt(String receipt) {
		setText("receipt", receipt);
	}

	public void setExtype(String extype) {
		setText("extype", extype);
	}

	public void setAppdata(String appdata) {
		setText("appdata", appdata);
	}

	/**
	 * 附件描述, 第一次取时建立
	 */
	public AttachPacket getAttachPacket() {
		if (attachPacket == null) {
			attachPacket = new AttachPacket();
		}
		return attachPacket;
	}

	/** 解析时遇到开始标签 */
	public void setStartElement(String startElement) {
	}

	/** 解析时遇到结束标签 */
	public void setEndElement(String endElement) {
	}

	/** 解析时遇到标签内的文本 */
	public void setElement(String element, String text) {
	}

	/** 解析时遇到标签的属性 */
	public void setAttribute(String element, String attribute, String value) {
	}

	@Override
	public String toXML() {
		if (attachPacket != null) {
			return attachPacket.toXML(getElementName(), getNamespace());
		}
		return open(getElementName(), getNamespace()) + escape(text, false) + "</" + getElementName() + ">";
	}

	static String open(String name, String ns) {
		return "<" + name + (ns == null || ns.length() == 0 ? "" : " xmlns=\"" + ns + "\"");
	}

	static String escape(String value, boolean attribute) {
		if (value == null) {
			return "";
		}
		value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return attribute ? value.replace("\"", "&quot;") : value;
	}

	/**
	 * 附件: &lt;attach md5 size duration mime-type&gt;&lt;file addr blocknum storemode&gt;数据块&lt;/file&gt;&lt;/attach&gt;
	 */
	public static class AttachPacket {
		int blockNum;
		byte[] data;
		int duration;
		long fileSize;
		String md5;
		String mimeType;
		String storeMode;
		String url;

		public void setBlockNum(int blockNum) {
			this.blockNum = blockNum;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		public void setStoreMode(String storeMode) {
			this.storeMode = storeMode;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		String toXML(String name, String ns) {
			StringBuilder sb = new StringBuilder(open(name, ns));
			sb.append(" md5=\"").append(escape(md5, true)).append("\"");
			sb.append(" size=\"").append(fileSize).append("\"");
			sb.append(" duration=\"").append(duration).append("\"");
			sb.append(" mime-type=\"").append(escape(mimeType, true)).append("\">");
			sb.append("<file addr=\"").append(escape(url, true)).append("\"");
			if (storeMode != null) {
				sb.append(" storemode=\"").append(escape(storeMode, true)).append("\"");
			}
			if (data != null && blockNum > 0) {
				sb.append(" blocknum=\"1\"><data>").append(Base64.encodeBytes(data)).append("</data>");
			} else {
				sb.append(" blocknum=\"0\">");
			}
			sb.append("</file></").append(name).append(">");
			return sb.toString();
		}
	}
}
