/*
 * Simple holder for a firm's id and display name; each setter stores the value as is, and each
 * getter returns it.
 */
package com.dalmeno.pharamapp.model;

/**
 * One firm from GetAllFirms, parsed from "firmId~firmName".
 */
public class Firms {

	private String firmId;
	private String firmName;

	public String getFirmId() {
		return firmId;
	}

	public void setFirmId(String firmId) {
		this.firmId = firmId;
	}

	public String getFirmName() {
		return firmName;
	}

	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}

}
