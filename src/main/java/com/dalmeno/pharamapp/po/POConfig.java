/*
 * Static fields hold the purchase order being built and are shared by every screen that reads
 * them; RetailerId "-1" means no retailer is chosen.
 */
package com.dalmeno.pharamapp.po;

import android.util.Log;

import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.model.Product;

import java.util.ArrayList;

public class POConfig {
	public static ArrayList<Product> products = new ArrayList<>();
	public static String RetailerId = "-1", SalesManId = "",
			RetailerName = "", firm_name = "",
			remark = "", SalesManCode = "",firmId = "",Remarks = "";

	public static void print() {
		Log.w("RetailerId", "" + RetailerId);
		Log.w("SalesManId", "" + SalesManId);
		Log.w("Remarks", "" + Remarks);
		Log.w("firm_name", "" + firm_name);
		Log.w("SalesManCode", "" + SalesManCode);
		// Products are joined as id~scheme~quantity and separated by ";": two products give
		// "5~0~2;9~1~10", with no trailing separator.
		String pIds = "";
		for (int i = 0; i < products.size(); i++) {
			Product p = products.get(i);
			pIds += p.getProductId() + "~" + p.getScheme() + "~"
					+ p.getQuantity();
			if (i < products.size() - 1) {
				pIds += ";";
			}
		}
		Log.w("products", pIds);
	}

	public static void clear() {
		// Only user type "2" loses the retailer, so other users keep it across orders; the
		// SalesMan fields and Remarks are not reset here.
		if (LoginThread.userType.equals("2")) {
			RetailerId = "-1";
		}
		firm_name = "";
		remark = "";
		products.clear();
	}
	
	public static void clearproducts() {
		products.clear();
	}
}
