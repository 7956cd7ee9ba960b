/*
 * Decodes one department record from its own protobuf byte array, field by field. Strings default
 * to "" and sort defaults to 0 when a field is missing, and a repeated field overwrites the
 * earlier value.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * 一个部门 (protobuf: 1 orgId, 2 name, 3 parent, 4 parentIds 均为 string, 5 sort int32,
 * 6 delFlag string, "1" 表示删除)
 */
public class OrgPermItem {

	private String orgId = "";
	private String name = "";
	private String parent = "";
	private String parentIds = "";
	private int sort;
	private String delFlag = "";

	public String getOrgId() {
		return orgId;
	}

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

	public String getParentIds() {
		return parentIds;
	}

	public int getSort() {
		return sort;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public static OrgPermItem parseFrom(byte[] data) throws IOException {
		CodedInputStream in = CodedInputStream.newInstance(data);
		OrgPermItem org = new OrgPermItem();
		int tag;
		while ((tag = in.readTag()) != 0) {
			// Dispatches on the field number, ignoring the wire type. Unknown numbers are skipped.
			switch (tag >>> 3) {
			case 1:
				org.orgId = in.readString();
				break;
			case 2:
				org.name = in.readString();
				break;
			case 3:
				org.parent = in.readString();
				break;
			case 4:
				org.parentIds = in.readString();
				break;
			case 5:
				org.sort = in.readInt32();
				break;
			case 6:
				org.delFlag = in.readString();
				break;
			default:
				in.skipField(tag);
			}
		}
		return org;
	}
}
