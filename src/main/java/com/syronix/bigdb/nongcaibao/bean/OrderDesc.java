/*
 * Carries one order's data as a serializable JavaBean, with a plain getter and setter for each
 * field and a toString that renders every field as one line. Values such as qty_order, unitPrice,
 * atm_payable and the dates are held as Strings, so no parsing, rounding or range check happens
 * here, and any text, including null, is accepted. The only non-String field is the int
 * order_flag_id, which defaults to 0.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes that value, and streams written before the change
 * then fail to deserialize with InvalidClassException.
 */
public class OrderDesc implements Serializable {
	/**
	 * 订单信息
	 */
	private String order_head_id, atm_shipping, receipt_user_name,
			receipt_tel, qty_order, unitPrice, atm_payable, atm_fact,
			receipt_addr, orderCreateDate, pay_date, payment_id,
			shippCreateDate, N, P, K, chatAccount,
			CHAT_USERID, reserve2, mode;
	/**
	 * As a primitive int this cannot be null; an unset instance reads 0, the same as an explicitly
	 * stored 0.
	 */
	private int order_flag_id;

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}

	public String getCHAT_USERID() {
		return CHAT_USERID;
	}

	public void setCHAT_USERID(String cHAT_USERID) {
		CHAT_USERID = cHAT_USERID;
	}

	public String getOrder_head_id() {
		return order_head_id;
	}

	public void setOrder_head_id(String order_head_id) {
		this.order_head_id = order_head_id;
	}

	public int getOrder_flag_id() {
		return order_flag_id;
	}

	public void setOrder_flag_id(int order_flag_id) {
		this.order_flag_id = order_flag_id;
	}

	public String getAtm_shipping() {
		return atm_shipping;
	}

	public void setAtm_shipping(String atm_shipping) {
		this.atm_shipping = atm_shipping;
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

	public String getQty_order() {
		return qty_order;
	}

	public void setQty_order(String qty_order) {
		this.qty_order = qty_order;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getAtm_payable() {
		return atm_payable;
	}

	public void setAtm_payable(String atm_payable) {
		this.atm_payable = atm_payable;
	}

	public String getAtm_fact() {
		return atm_fact;
	}

	public void setAtm_fact(String atm_fact) {
		this.atm_fact = atm_fact;
	}

	public String getReceipt_addr() {
		return receipt_addr;
	}

	public void setReceipt_addr(String receipt_addr) {
		this.receipt_addr = receipt_addr;
	}

	public String getOrderCreateDate() {
		return orderCreateDate;
	}

	public void setOrderCreateDate(String orderCreateDate) {
		this.orderCreateDate = orderCreateDate;
	}

	public String getPay_date() {
		return pay_date;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getShippCreateDate() {
		return shippCreateDate;
	}

	public void setShippCreateDate(String shippCreateDate) {
		this.shippCreateDate = shippCreateDate;
	}

	/**
	 * Under java.beans.Introspector the one-letter accessors getN, getP and getK give the property
	 * names n, p and k, because a one-letter name is decapitalised, while the fields themselves
	 * keep their capitals.
	 */
	public String getN() {
		return N;
	}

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

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return "OrderDesc [order_head_id=" + order_head_id + ", order_flag_id="
				+ order_flag_id + ", atm_shipping=" + atm_shipping
				+ ", receipt_user_name=" + receipt_user_name + ", receipt_tel="
				+ receipt_tel + ", qty_order=" + qty_order + ", unitPrice="
				+ unitPrice + ", atm_payable=" + atm_payable + ", atm_fact="
				+ atm_fact + ", receipt_addr=" + receipt_addr
				+ ", orderCreateDate=" + orderCreateDate + ", pay_date="
				+ pay_date + ", payment_id=" + payment_id
				+ ", shippCreateDate=" + shippCreateDate + ", N=" + N
				+ ", P=" + P + ", K=" + K
				+ ", chatAccount=" + chatAccount + ", CHAT_USERID=" + CHAT_USERID
				+ ", reserve2=" + reserve2 + ", mode=" + mode + "]";
	}

}
