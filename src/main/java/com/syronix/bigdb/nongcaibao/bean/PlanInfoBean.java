/*
 * Groups one plan or task record as a mutable JavaBean with a getter and setter per field and no
 * other logic. It holds related text fields, three int codes, three String flags and three lists
 * of attached items. The int fields taskStatus, actionType and status default to 0, while the
 * Strings and lists default to null, so a caller reading a list must handle null before iterating.
 * Setters store the given references, so each list returned by a getter is the same object the
 * caller passed in.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.util.List;

// 田间
public class PlanInfoBean {

	/**********************************Task***************************************/
	private String productId,  id, content, plantId, custCode, landName, userName,
			RESERVE3, RESERVE2, push, listingTime, matieralDesc, storeCustomerDesc,
			storeCustomerId,predictTime,planningAddress,observationTime,createTime,customerDesc,plantName,implTime,actionUserName;

			/**
			 * This class does not fix the meaning of the int codes. Any int is accepted, and 0 is
			 * both the default and a storable value, so an unset code cannot be told apart from an
			 * explicit 0.
			 */
			private int  taskStatus,actionType,status;

	/**
	 * These three flag fields have the same names and String type as in NewTaskBean, so a copy
	 * that matches properties by name carries them from one bean to the other.
	 */
	private String customerFlag;// 客户
	private String materielFlag;// 原料
	private String retailstoresFlag;// 店面

	public String getPlanningAddress() {
		return planningAddress;
	}

	public void setPlanningAddress(String planningAddress) {
		this.planningAddress = planningAddress;
	}

	public String getObservationTime() {
		return observationTime;
	}

	public void setObservationTime(String observationTime) {
		this.observationTime = observationTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCustomerDesc() {
		return customerDesc;
	}

	public void setCustomerDesc(String customerDesc) {
		this.customerDesc = customerDesc;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public String getImplTime() {
		return implTime;
	}

	public void setImplTime(String implTime) {
		this.implTime = implTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
	}

	public String getStoreCustomerDesc() {
		return storeCustomerDesc;
	}

	public void setStoreCustomerDesc(String storeCustomerDesc) {
		this.storeCustomerDesc = storeCustomerDesc;
	}

	public String getMatieralDesc() {
		return matieralDesc;
	}

	public void setMatieralDesc(String matieralDesc) {
		this.matieralDesc = matieralDesc;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getListingTime() {
		return listingTime;
	}

	public void setListingTime(String listingTime) {
		this.listingTime = listingTime;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getActionUserId() {
		return actionUserId;
	}

	public void setActionUserId(String actionUserId) {
		this.actionUserId = actionUserId;
	}

	/**
	 * Java allows a field to be declared after the methods that use it, so actionUserId behaves
	 * like the fields declared at the top. The getActionUserId and setActionUserId pair above
	 * reads and writes it.
	 */
	private String actionUserId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getPlantId() {
		return plantId;
	}

	public void setPlantId(String plantId) {
		this.plantId = plantId;
	}

	public String getCustCode() {
		return custCode;
	}

	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}

	public String getLandName() {
		return landName;
	}

	public void setLandName(String landName) {
		this.landName = landName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRESERVE3() {
		return RESERVE3;
	}

	public void setRESERVE3(String rESERVE3) {
		RESERVE3 = rESERVE3;
	}

	public String getRESERVE2() {
		return RESERVE2;
	}

	public void setRESERVE2(String rESERVE2) {
		RESERVE2 = rESERVE2;
	}
	/**
	 * With the wildcard type List<?>, the setters accept a list of any element type, but callers
	 * can only read elements as Object and cannot add anything except null through a getter's
	 * result. The lists field, by contrast, is typed to AccessoryBean from this package.
	 */
	private List<?> resultProductFiles, resultPlantFiles;
	private List<AccessoryBean> lists;

	public List<?> getResultProductFiles() {
		return resultProductFiles;
	}

	/**
	 * The list is stored by reference, not copied, so changes the caller later makes to it show
	 * through getResultProductFiles, and the reverse also holds.
	 */
	public void setResultProductFiles(List<?> resultProductFiles) {
		this.resultProductFiles = resultProductFiles;
	}

	public List<?> getResultPlantFiles() {
		return resultPlantFiles;
	}

	public void setResultPlantFiles(List<?> resultPlantFiles) {
		this.resultPlantFiles = resultPlantFiles;
	}

	public List<AccessoryBean> getLists() {
		return lists;
	}

	public void setLists(List<AccessoryBean> lists) {
		this.lists = lists;
	}

	public String getStoreCustomerId() {
		return storeCustomerId;
	}

	public void setStoreCustomerId(String storeCustomerId) {
		this.storeCustomerId = storeCustomerId;
	}

	public String getPredictTime() {
		return predictTime;
	}

	public void setPredictTime(String predictTime) {
		this.predictTime = predictTime;
	}

	public String getCustomerFlag() {
		return customerFlag;
	}

	public void setCustomerFlag(String customerFlag) {
		this.customerFlag = customerFlag;
	}

	public String getMaterielFlag() {
		return materielFlag;
	}

	public void setMaterielFlag(String materielFlag) {
		this.materielFlag = materielFlag;
	}

	public String getRetailstoresFlag() {
		return retailstoresFlag;
	}

	public void setRetailstoresFlag(String retailstoresFlag) {
		this.retailstoresFlag = retailstoresFlag;
	}
}
