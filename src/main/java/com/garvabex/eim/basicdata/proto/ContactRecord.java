/*
 * Decodes one contact from protobuf bytes by hand with CodedInputStream. String fields 1 to 19 go
 * into an array indexed by field number, and each field-20 submessage becomes a DeptUserLink.
 * Getters read fixed slots, and a field missing from the input keeps its default.
 */
package com.garvabex.eim.basicdata.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个通讯录人员 (protobuf, 1-19 为 string: userId, account, name, gender, photo, phone, email,
 * shortNum, workTel, addr, postcode, remark, ext, initial, pinyin, pinyinSim, nick, bg, delFlag
 * ("1" 表示删除); 20 deptUser repeated DeptUserLink)
 */
public class ContactRecord {

	/**
	 * Twenty slots so field numbers index the array directly. Slot 0 is never filled by parsing.
	 */
	private final String[] values = new String[20];

	private final List<DeptUserLink> deptUsers = new ArrayList<DeptUserLink>();

	private ContactRecord() {
		// Absent fields read as "" instead of null. Gender is the exception and defaults to "0".
		java.util.Arrays.fill(values, "");
		values[4] = "0";
	}

	public String getUserId() {
		return values[1];
	}

	public String getAccount() {
		return values[2];
	}

	public String getName() {
		return values[3];
	}

	/** 性别, 数字串 */
	public String getGender() {
		return values[4];
	}

	public String getPhoto() {
		return values[5];
	}

	public String getPhone() {
		return values[6];
	}

	public String getEmail() {
		return values[7];
	}

	public String getShortNum() {
		return values[8];
	}

	public String getWorkTel() {
		return values[9];
	}

	public String getAddr() {
		return values[10];
	}

	public String getPostcode() {
		return values[11];
	}

	public String getRemark() {
		return values[12];
	}

	public String getExt() {
		return values[13];
	}

	public String getInitial() {
		return values[14];
	}

	public String getPinyin() {
		return values[15];
	}

	public String getPinyinSim() {
		return values[16];
	}

	public String getNick() {
		return values[17];
	}

	public String getBg() {
		return values[18];
	}

	public String getDelFlag() {
		return values[19];
	}

	public List<DeptUserLink> getDeptUserList() {
		return deptUsers;
	}

	public static ContactRecord parseFrom(byte[] data) throws IOException {
		CodedInputStream in = CodedInputStream.newInstance(data);
		ContactRecord record = new ContactRecord();
		int tag;
		while ((tag = in.readTag()) != 0) {
			// The low three bits of the tag are the wire type, so shifting them off leaves the
			// field number.
			int field = tag >>> 3;
			if (field >= 1 && field <= 19) {
				// For example, field 5 stores into values[5], which getPhoto returns. A repeated
				// occurrence of the same field overwrites the earlier value.
				record.values[field] = in.readString();
			} else if (field == 20) {
				// Field 20 is length-delimited. Pushing a limit of that length makes the nested
				// parser's readTag return 0 at the end of the submessage, and popLimit then
				// restores the outer bound.
				int limit = in.pushLimit(in.readRawVarint32());
				record.deptUsers.add(DeptUserLink.parseFrom(in));
				in.popLimit(limit);
			} else {
				// Unknown field numbers, including 0, are skipped according to their wire type.
				in.skipField(tag);
			}
		}
		return record;
	}
}
