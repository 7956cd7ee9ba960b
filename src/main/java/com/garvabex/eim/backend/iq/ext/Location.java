/*
 * Builds a <location> message extension from five optional string fields set beforehand. toXML
 * always writes all five child elements in a fixed order, escaping each value as element text.
 */
package com.garvabex.eim.backend.iq.ext;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 位置消息扩展 &lt;location&gt;: 经度、纬度、地址、邮编、标题
 */
public class Location implements PacketExtension {

	private String longitude;
	private String latitude;
	private String address;
	private String postcode;
	private String label;

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getElementName() {
		return "location";
	}

	@Override
	public String getNamespace() {
		return "";
	}

	private static String element(String name, String value) {
		// A null value becomes an empty element, because escape returns "" for null. For example,
		// an unset postcode gives <postcode></postcode>, and an address "A&B" gives
		// <address>A&amp;B</address>.
		return "<" + name + ">" + MessagePacket.escape(value, false) + "</" + name + ">";
	}

	@Override
	public String toXML() {
		return "<location>" + element("longitude", longitude) + element("latitude", latitude)
				+ element("address", address) + element("postcode", postcode) + element("label", label)
				+ "</location>";
	}
}
