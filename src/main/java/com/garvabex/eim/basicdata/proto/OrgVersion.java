/*
 * Pairs an org ID with a version number, read from a length-limited submessage inside
 * ContactsHeader.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * 部门及其通讯录版本 (protobuf: 1 orgId string, 2 version int32)
 */
public class OrgVersion {

	private String orgId = "";

	private int version;

	public String getOrgId() {
		return orgId;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Stops when readTag returns 0, so the caller must already have pushed the submessage limit.
	 */
	static OrgVersion parseFrom(CodedInputStream in) throws IOException {
		OrgVersion v = new OrgVersion();
		int tag;
		while ((tag = in.readTag()) != 0) {
			switch (tag >>> 3) {
			case 1:
				v.orgId = in.readString();
				break;
			case 2:
				v.version = in.readInt32();
				break;
			default:
				in.skipField(tag);
			}
		}
		return v;
	}
}
