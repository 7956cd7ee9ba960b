/*
 * Decodes the header of a contact sync response by hand from protobuf bytes: a contact count plus
 * a list of per-org versions. Each OrgVersion submessage is parsed inside a pushed length limit. A
 * missing count stays 0.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录同步应答的头 (protobuf: 1 contactCount int32, 2 orgVersion repeated OrgVersion);
 * 其后跟 contactCount 条 ContactRecord
 */
public class ContactsHeader {

	private int contactCount;

	private final List<OrgVersion> orgVersions = new ArrayList<OrgVersion>();

	public int getContactCount() {
		return contactCount;
	}

	public List<OrgVersion> getOrgVersionList() {
		return orgVersions;
	}

	public static ContactsHeader parseFrom(byte[] data) throws IOException {
		CodedInputStream in = CodedInputStream.newInstance(data);
		ContactsHeader head = new ContactsHeader();
		int tag;
		while ((tag = in.readTag()) != 0) {
			switch (tag >>> 3) {
			case 1:
				// The last occurrence wins if the field repeats.
				head.contactCount = in.readInt32();
				break;
			case 2:
				// Confines OrgVersion.parseFrom to this submessage's bytes. Without the limit it
				// would read on into the next header fields.
				int limit = in.pushLimit(in.readRawVarint32());
				head.orgVersions.add(OrgVersion.parseFrom(in));
				in.popLimit(limit);
				break;
			default:
				in.skipField(tag);
			}
		}
		return head;
	}
}
