package com.dalmeno.pharamapp.model;

/**
 * Holds the two parts of a scheme such as 5+1: the quantity the scheme
 * applies on and the free quantity.
 */
public class Scheme {

	/**
	 * Both parts start at 0 until set, and nothing here rejects zero or negative values.
	 */
	private int on;// required quantity, e.g. 5
	private int free;// free quantity

	public int getOn() {
		return on;
	}

	public void setOn(int on) {
		this.on = on;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

}
