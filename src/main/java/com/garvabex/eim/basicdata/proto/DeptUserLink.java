/*
 * Holds one department membership of a contact, decoded by ContactRecord from a length-limited
 * submessage. String fields default to "" and sort defaults to 0.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * 人员所在部门 (protobuf: 1 orgId string, 2 post string, 3 sort int32)
 */
public class DeptUserLink {

	private String orgId = "";

	private String post = "";

	private int sort;

	public String getOrgId() {
		return orgId;
	}

	public String getPost() {
		return post;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * Reads until readTag returns 0, which happens at the end of input or at a limit pushed by the
	 * caller. The caller must therefore push the submessage length first.
	 */
	static DeptUserLink parseFrom(CodedInputStream in) throws IOException {
		DeptUserLink link = new DeptUserLink();
		int tag;
		while ((tag = in.readTag()) != 0) {
			switch (tag >>> 3) {
			case 1:
				link.orgId = in.readString();
				break;
			case 2:
				link.post = in.readString();
				break;
			case 3:
				link.sort = in.readInt32();
				break;
			default:
				in.skipField(tag);
			}
		}
		return link;
	}
}
