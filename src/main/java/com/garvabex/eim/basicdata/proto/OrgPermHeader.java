/*
 * Decodes the header of a department sync response from protobuf bytes. It reads a version and an
 * org count, and appends every occurrence of the repeated fields 3 and 4 to two lists. Deleted
 * user IDs are read by index, and org IDs come back as the live list.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门同步应答的头 (protobuf: 1 version int32, 2 orgCount int32, 3 delUserId repeated string,
 * 4 orgId repeated string); 其后跟 orgCount 条 OrgPermItem
 */
public class OrgPermHeader {

	private int version;

	private int orgCount;

	private final List<String> delUserIds = new ArrayList<String>();

	private final List<String> orgIds = new ArrayList<String>();

	public int getVersion() {
		return version;
	}

	public int getOrgCount() {
		return orgCount;
	}

	public int getDelUserCount() {
		return delUserIds.size();
	}

	public String getDelUserId(int index) {
		// The index must be in 0 to getDelUserCount()-1; otherwise the list throws
		// IndexOutOfBoundsException.
		return delUserIds.get(index);
	}

	/** 有权限的部门ID */
	public List<String> getOrgIdList() {
		return orgIds;
	}

	public static OrgPermHeader parseFrom(byte[] data) throws IOException {
		CodedInputStream in = CodedInputStream.newInstance(data);
		OrgPermHeader head = new OrgPermHeader();
		int tag;
		while ((tag = in.readTag()) != 0) {
			switch (tag >>> 3) {
			case 1:
				head.version = in.readInt32();
				break;
			case 2:
				head.orgCount = in.readInt32();
				break;
			case 3:
				// Repeated string fields arrive one element per tag, so each occurrence adds one
				// entry in wire order.
				head.delUserIds.add(in.readString());
				break;
			case 4:
				head.orgIds.add(in.readString());
				break;
			default:
				in.skipField(tag);
			}
		}
		return head;
	}
}
