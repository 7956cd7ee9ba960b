/*
 * Carries one product line through cart and order handling: product strings, a selection flag for
 * the cart, a total price, order and payment details, quantity and shipping price. Every setter
 * stores its argument as given with no checks, and toString prints all seventeen fields, which
 * makes the bean handy for logging. It implements Serializable so it can be passed or stored in
 * serialized form.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes such as adding a field; changing this number makes them fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -334385082137032200L;

	private String K;
	private String N;
	private String P;
	private String desc;
	private String reserve1;//备注
	/**
	 * The getter is isSelected() and the setter setSelected(), so bean tools see this as a
	 * property named selected, not isSelected.
	 */
	private boolean isSelected;//购物车-是否选中
	/**
	 * Kept as a double while amt_pay is a String, so callers moving a value between the two must
	 * parse and format it themselves.
	 */
	private double totalPri;//产品的总价格
	private int tag;
	private String reserve2;
	private String user_service_id;	//服务商id
	private String user_service_name;	//服务商
	private String order_head_id;//订单号
	private String amt_pay;//实付金额
	private String pay_flag_id;//付款方式
	private String user_tel;//客户电话

	public String getUser_service_name() {
		return user_service_name;
	}

	public void setUser_service_name(String user_service_name) {
		this.user_service_name = user_service_name;
	}

	/**
	 * Declared below the first accessor pair; Java allows fields anywhere in the class body, so
	 * this placement has no effect.
	 */
	private float qty_order;
	/**
	 * 物流单价
	 */
	private float atm_shipping;
	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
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
	public String getReserve1() {
		return reserve1;
	}
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public double getTotalPri() {
		return totalPri;
	}
	public void setTotalPri(double totalPri) {
		this.totalPri = totalPri;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getUser_service_id() {
		return user_service_id;
	}

	public void setUser_service_id(String user_service_id) {
		this.user_service_id = user_service_id;
	}

	public String getOrder_head_id() {
		return order_head_id;
	}

	public void setOrder_head_id(String order_head_id) {
		this.order_head_id = order_head_id;
	}

	public String getAmt_pay() {
		return amt_pay;
	}

	public void setAmt_pay(String amt_pay) {
		this.amt_pay = amt_pay;
	}

	public String getPay_flag_id() {
		return pay_flag_id;
	}

	public void setPay_flag_id(String pay_flag_id) {
		this.pay_flag_id = pay_flag_id;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public float getQty_order() {
		return qty_order;
	}

	public void setQty_order(float qty_order) {
		this.qty_order = qty_order;
	}

	public float getAtm_shipping() {
		return atm_shipping;
	}

	public void setAtm_shipping(float atm_shipping) {
		this.atm_shipping = atm_shipping;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	@Override
	public String toString() {
		return "ShopBean [desc=" + desc + ", N=" + N
				+ ", P=" + P + ", K=" + K + ", reserve1="
				+ reserve1 + ", isSelected=" + isSelected + ", totalPri="
				+ totalPri + ", tag=" + tag +  ", reserve2=" + reserve2 +
				", user_service_id=" + user_service_id + ", user_service_name=" + user_service_name +
				", order_head_id=" + order_head_id + ", amt_pay=" + amt_pay + ", pay_flag_id=" +
				pay_flag_id + ", user_tel=" + user_tel + ", qty_order=" + qty_order +
				", atm_shipping=" + atm_shipping + "]";
	}
}
