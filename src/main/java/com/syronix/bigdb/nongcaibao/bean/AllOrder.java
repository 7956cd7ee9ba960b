/*
 * Serializable record of one order: string ids, descriptions, amounts and receipt contact details,
 * an int order flag and a float quantity. Each is exposed through a plain getter and setter with
 * no validation. Unset strings stay null and the numeric fields stay 0. toString prints every
 * field on one bracketed line, which suits logging.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class AllOrder implements Serializable{
	/**
	 * Fixed at 1. Java serialization rejects stored forms whose serialVersionUID differs from the
	 * class's, so changing it stops earlier serialized orders from being read.
	 */
	private static final long serialVersionUID = 1L;
private String order_head_id;
private int order_flag_id;
private String order_desc;
private String atm_fact;
private String atm_payable;
/**
 * Held as a float while the amount fields are strings, so any arithmetic on amounts needs parsing
 * first.
 */
private float qty_order;
private String pat_flag_id;
private String reserve1;
private String reserve2;
private String N;
private String K;
private String P;
private String user_service_id;
private String user_service_name;
private String receipt_addr;
private String receipt_user_name;
private String receipt_tel;
public String getReserve2() {
	return reserve2;
}
public void setReserve2(String reserve2) {
	this.reserve2 = reserve2;
}
public String getReceipt_addr() {
	return receipt_addr;
}
public void setReceipt_addr(String receipt_addr) {
	this.receipt_addr = receipt_addr;
}
public String getReceipt_user_name() {
	return receipt_user_name;
}
public void setReceipt_user_name(String receipt_user_name) {
	this.receipt_user_name = receipt_user_name;
}
public String getReceipt_tel() {
	return receipt_tel;
}
public void setReceipt_tel(String receipt_tel) {
	this.receipt_tel = receipt_tel;
}
public String getUser_service_id() {
	return user_service_id;
}
public void setUser_service_id(String user_service_id) {
	this.user_service_id = user_service_id;
}
public String getAtm_payable() {
	return atm_payable;
}
public void setAtm_payable(String atm_payable) {
	this.atm_payable = atm_payable;
}
public String getReserve1() {
	return reserve1;
}
public void setReserve1(String reserve1) {
	this.reserve1 = reserve1;
}
public String getN() {
	return N;
}
public void setN(String n) {
	N = n;
}
public String getK() {
	return K;
}
public void setK(String k) {
	K = k;
}
public String getP() {
	return P;
}
public void setP(String p) {
	P = p;
}
public String getUser_service_name() {
	return user_service_name;
}
public void setUser_service_name(String user_service_name) {
	this.user_service_name = user_service_name;
}
/**
 * Reads 0 when never set, since int fields default to 0.
 */
public int getOrder_flag_id() {
	return order_flag_id;
}
public void setOrder_flag_id(int order_flag_id) {
	this.order_flag_id = order_flag_id;
}
public String getOrder_desc() {
	return order_desc;
}
public void setOrder_desc(String order_desc) {
	this.order_desc = order_desc;
}
public String getAtm_fact() {
	return atm_fact;
}
public void setAtm_fact(String atm_fact) {
	this.atm_fact = atm_fact;
}
/**
 * Reads 0 when never set, since float fields default to 0.
 */
public float getQty_order() {
	return qty_order;
}
public void setQty_order(float qty_order) {
	this.qty_order = qty_order;
}
public String getOrder_head_id() {
	return order_head_id;
}
public void setOrder_head_id(String order_head_id) {
	this.order_head_id = order_head_id;
}
public String getPat_flag_id() {
	return pat_flag_id;
}
public void setPat_flag_id(String pat_flag_id) {
	this.pat_flag_id = pat_flag_id;
}
/**
 * Prints all seventeen data fields but not serialVersionUID, in an order that differs from the
 * declarations and starts with user_service_name; fields that were never set print as "null".
 */
@Override
public String toString() {
	return "AllOrder [user_service_name=" + user_service_name
			+ ", order_flag_id=" + order_flag_id + ", order_desc="
			+ order_desc + ", atm_fact=" + atm_fact + ", atm_payable="
			+ atm_payable + ", qty_order=" + qty_order + ", order_head_id="
			+ order_head_id + ", pat_flag_id=" + pat_flag_id + ", reserve1="
			+ reserve1 + ", N=" + N + ", K=" + K + ", P=" + P
			+ ", user_service_id=" + user_service_id + ", receipt_addr="
			+ receipt_addr + ", receipt_user_name=" + receipt_user_name
			+ ", receipt_tel=" + receipt_tel + ", reserve2=" + reserve2
			+ "]";
}
}
