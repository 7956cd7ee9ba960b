/*
 * Holds one unpaid order as listed to the user: order head id and flag id, ordered quantity,
 * payable and actual amounts, service provider id and name, receiver name, phone and address,
 * creator description, two reserve values and three more single-letter values. It is Serializable
 * so it can be passed as a whole object. Each accessor only reads or writes its own field.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 待付款订单-实体类
 */
public class DaiFu implements Serializable{
	private String K;
	private String P;
	private String N;
	/**
	 * Money amounts are Strings, not numbers, so no arithmetic or rounding happens in this class.
	 */
	private String atm_fact;
	private String creator_desc;
	/**
	 * An int that reads 0 until set.
	 */
	private int order_flag_id;
	private String order_head_id;
	/**
	 * A float quantity, so 1.5 units is kept as is.
	 */
	private float qty_order;
	/**
	 * The reserve values are opaque Strings that this class stores and returns unchanged.
	 */
	private String reserve1;
	private String atm_payable;
	private String user_service_name;
	private String user_service_id;
	/**
	 * The receiver's phone, name and address are held as separate Strings.
	 */
	private String receipt_tel;
	private String receipt_user_name;
	private String receipt_addr;
	private String reserve2;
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

	public String getUser_service_name() {
		return user_service_name;
	}

	public void setUser_service_name(String user_service_name) {
		this.user_service_name = user_service_name;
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

	/**
	 * The parameter name differs from the field only in case, so this assignment writes the field.
	 */
	public void setN(String n) {
		N = n;
	}

	public String getP() {
		return P;
	}

	public void setP(String p) {
		P = p;
	}

	public String getK() {
		return K;
	}

	public void setK(String k) {
		K = k;
	}

	public int getOrder_flag_id() {
		return order_flag_id;
	}

	public void setOrder_flag_id(int order_flag_id) {
		this.order_flag_id = order_flag_id;
	}

	public String getOrder_head_id() {
		return order_head_id;
	}

	public void setOrder_head_id(String order_head_id) {
		this.order_head_id = order_head_id;
	}

	public String getCreator_desc() {
		return creator_desc;
	}

	public void setCreator_desc(String creator_desc) {
		this.creator_desc = creator_desc;
	}

	public float getQty_order() {
		return qty_order;
	}

	public void setQty_order(float qty_order) {
		this.qty_order = qty_order;
	}

	public String getAtm_fact() {
		return atm_fact;
	}

	public void setAtm_fact(String atm_fact) {
		this.atm_fact = atm_fact;
	}
}
