/*
 * Holds one day's income row: order quantity, sale amount, sale quantity and date, all as unparsed
 * Strings.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class DailyIncome {
   private String qtyOrder;
	private String atmSale;
	/**
	 * Named in snake case, unlike its neighbours, so its bean property is qty_sale while the
	 * others are camel case.
	 */
	private String  qty_sale;
	/**
	 * A date String with no format enforced here.
	 */
	private String createDate;
	public String getQtyOrder() {
		return qtyOrder;
	}
	public void setQtyOrder(String qtyOrder) {
		this.qtyOrder = qtyOrder;
	}
	public String getAtmSale() {
		return atmSale;
	}
	public void setAtmSale(String atmSale) {
		this.atmSale = atmSale;
	}
	public String getQty_sale() {
		return qty_sale;
	}
	public void setQty_sale(String qty_sale) {
		this.qty_sale = qty_sale;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
}
