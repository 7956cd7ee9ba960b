/*
 * Holds one uploaded image reference: data and upload ids, an integer position and the image
 * address, each with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class TempBean {
private String data_id;
private String upload_id;
private int index_id;
private String img_url;
public String getData_id() {
	return data_id;
}
public void setData_id(String data_id) {
	this.data_id = data_id;
}
public String getUpload_id() {
	return upload_id;
}
public void setUpload_id(String upload_id) {
	this.upload_id = upload_id;
}
public int getIndex_id() {
	return index_id;
}
public void setIndex_id(int index_id) {
	this.index_id = index_id;
}
public String getImg_url() {
	return img_url;
}
public void setImg_url(String img_url) {
	this.img_url = img_url;
}

@Override
public String toString() {
	// Strings are quoted, so a null shows as 'null'; index_id shows 0 until set.
	return "TempBean{" +
			"data_id='" + data_id + '\'' +
			", upload_id='" + upload_id + '\'' +
			", index_id=" + index_id +
			", img_url='" + img_url + '\'' +
			'}';
}
}
