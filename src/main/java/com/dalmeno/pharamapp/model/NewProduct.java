/*
 * Mutable holder for one new product's text fields: name, MRP, package size, content and company.
 * NewProductActivity's parsing loop builds each one, and NewProductAdapter reads the fields back
 * to fill a list row.
 */
package com.dalmeno.pharamapp.model;

public class NewProduct {
	private String product;
	private String mrp;

	/**
	 * Argument order differs from the incoming text order product~content~mrp~package~company, so
	 * callers must reorder the parts; NewProductActivity passes indexes 0, 2, 3, 1, 4.
	 */
	public NewProduct(String product, String mrp, String packagesize,
			String content, String productCompany) {
		super();
		this.product = product;
		this.mrp = mrp;
		this.packagesize = packagesize;
		this.content = content;
		this.productCompany = productCompany;
	}

	private String packagesize;
	private String content;
	private String productCompany;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProductCompany() {
		return productCompany;
	}

	public void setProductCompany(String productCompany) {
		this.productCompany = productCompany;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getPackagesize() {
		return packagesize;
	}

	public void setPackagesize(String packagesize) {
		this.packagesize = packagesize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
