/*
 * Mutable holder for one catalogue entry made of thirteen string fields, set and read one at a
 * time through plain accessors. No field is parsed or checked here, so numeric-looking values stay
 * exactly as the text supplied.
 */
package com.dalmeno.pharamapp.model;

/**
 * Product entry; every getter returns an empty string instead of null.
 */
public class Product {

	/**
	 * Every field stays null until its setter runs, and no constructor fills any of them.
	 */
	private String productId;
	private String productName;
	private String company;
	private String mrp;
	private String stock;
	private String contents;
	private String casePack;
	private String boxPck;
	private String ptr;
	private String scheme;
	private String pack;
	private String quantity;
	private String oscheme;

	public String getProductName() {
		if (productName == null)
			return "";
		return productName;
	}

	/**
	 * Setters store whatever they are given, null included. After setProductName(null),
	 * getProductName() equals "", so a field that was never set cannot be told apart from one set
	 * to an empty string.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		if (productId == null)
			return "";
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCompany() {
		if (company == null)
			return "";
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMrp() {
		if (mrp == null)
			return "";
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getStock() {
		if (stock == null)
			return "";
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getContents() {
		if (contents == null)
			return "";
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCasePack() {
		if (casePack == null)
			return "";
		return casePack;
	}

	public void setCasePack(String casePack) {
		this.casePack = casePack;
	}

	public String getBoxPck() {
		if (boxPck == null)
			return "";
		return boxPck;
	}

	public void setBoxPck(String boxPck) {
		this.boxPck = boxPck;
	}

	public String getPtr() {
		if (ptr == null)
			return "";
		return ptr;
	}

	public void setPtr(String ptr) {
		this.ptr = ptr;
	}

	public String getScheme() {
		if (scheme == null)
			return "";
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getPack() {
		if (pack == null)
			return "";
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getQuantity() {
		if (quantity == null)
			return "";
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getOscheme() {
		if (oscheme == null)
			return "";
		return oscheme;
	}

	public void setOscheme(String oscheme) {
		this.oscheme = oscheme;
	}

}
