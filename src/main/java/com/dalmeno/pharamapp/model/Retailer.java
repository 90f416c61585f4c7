/*
 * Simple holder for a retailer's id, grade and code; each setter stores its string as is, and the
 * matching getter returns it, with no parsing or checks.
 */
package com.dalmeno.pharamapp.model;

/**
 * One retailer from GetRetailerData, parsed from "name;id;grade;code".
 */
public class Retailer {

	private String retailerId;
	private String grade;
	private String retailerCode;

	public String getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getRetailerCode() {
		return retailerCode;
	}

	public void setRetailerCode(String retailerCode) {
		this.retailerCode = retailerCode;
	}

}
