/*
 * Holds one project task row: task id, code, name, class, state, freeze flag, planned and actual
 * start and end, and the owning project's id, code and name. Every value, dates and flags
 * included, is an unparsed String with a getter and setter. No method reads another field, so
 * there is no call order to follow.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class CropProjectTaskBean {
	/**
	 * State is an opaque String, and no values are checked or limited here.
	 */
	private String TSKSTATE;
	private String TSKACTUALEND;
	/**
	 * The freeze flag is a String, not a boolean, so callers compare its text.
	 */
	private String ISFREEZE;
	/**
	 * Actual start; planned start and end are held separately in TSKPLANSTAR and TSKPLANEND.
	 */
	private String TSKACTUALSTAR;
	private String TSKCLASSNAME;
	private String TSKID;
	private String TSKPLANSTAR;
	private String TSKNAME;
	private String PJNAME;
	private String PJCODE;
	private String TSKCLASSID;
	private String PJID;
	private String TSKCODE;
	private String TSKPLANEND;
	public String getISFREEZE() {
		return ISFREEZE;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare assignment writes the
	 * field; a parameter named exactly ISFREEZE would hide the field and assign to itself. The
	 * other setters here follow the same pattern.
	 */
	public void setISFREEZE(String iSFREEZE) {
		ISFREEZE = iSFREEZE;
	}
	public String getPJCODE() {
		return PJCODE;
	}
	public void setPJCODE(String pJCODE) {
		PJCODE = pJCODE;
	}
	public String getPJID() {
		return PJID;
	}
	public void setPJID(String pJID) {
		PJID = pJID;
	}
	public String getPJNAME() {
		return PJNAME;
	}
	public void setPJNAME(String pJNAME) {
		PJNAME = pJNAME;
	}
	public String getTSKACTUALEND() {
		return TSKACTUALEND;
	}
	public void setTSKACTUALEND(String tSKACTUALEND) {
		TSKACTUALEND = tSKACTUALEND;
	}
	public String getTSKACTUALSTAR() {
		return TSKACTUALSTAR;
	}
	public void setTSKACTUALSTAR(String tSKACTUALSTAR) {
		TSKACTUALSTAR = tSKACTUALSTAR;
	}
	public String getTSKCLASSID() {
		return TSKCLASSID;
	}
	public void setTSKCLASSID(String tSKCLASSID) {
		TSKCLASSID = tSKCLASSID;
	}
	public String getTSKCLASSNAME() {
		return TSKCLASSNAME;
	}
	public void setTSKCLASSNAME(String tSKCLASSNAME) {
		TSKCLASSNAME = tSKCLASSNAME;
	}
	public String getTSKCODE() {
		return TSKCODE;
	}
	public void setTSKCODE(String tSKCODE) {
		TSKCODE = tSKCODE;
	}
	public String getTSKID() {
		return TSKID;
	}
	public void setTSKID(String tSKID) {
		TSKID = tSKID;
	}
	public String getTSKNAME() {
		return TSKNAME;
	}
	public void setTSKNAME(String tSKNAME) {
		TSKNAME = tSKNAME;
	}
	public String getTSKPLANEND() {
		return TSKPLANEND;
	}
	public void setTSKPLANEND(String tSKPLANEND) {
		TSKPLANEND = tSKPLANEND;
	}
	public String getTSKPLANSTAR() {
		return TSKPLANSTAR;
	}
	public void setTSKPLANSTAR(String tSKPLANSTAR) {
		TSKPLANSTAR = tSKPLANSTAR;
	}
	public String getTSKSTATE() {
		return TSKSTATE;
	}
	public void setTSKSTATE(String tSKSTATE) {
		TSKSTATE = tSKSTATE;
	}
	
}
