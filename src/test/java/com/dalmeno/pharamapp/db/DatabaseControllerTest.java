/*
 * Tests the pending-order store in DatabaseController. With nothing saved, getProducts and
 * getPoConfig both return null. addPoInDB saves POConfig's retailer and firm fields,
 * addPo_ProductsInDB adds one product row per call, and getPoConfig copies the saved values back
 * into POConfig. An update, a delete and the two clear calls then bring the store back to empty.
 */
package com.dalmeno.pharamapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;

import java.util.List;

import org.junit.Test;

public class DatabaseControllerTest extends ServiceTestSupport {

    @Test
    public void keepsThePendingOrderRows() {
        DatabaseController db = DatabaseController.getInstance(context());
        assertNull(db.getProducts());
        assertNull(db.getPoConfig());

        POConfig.RetailerId = "102";
        POConfig.firmId = "3";
        POConfig.firm_name = "Gamma Healthcare";
        POConfig.RetailerName = "Sai Medico";
        // The argument is null; the saved values come from the POConfig static fields set just
        // above.
        db.addPoInDB(null);
        db.addPo_ProductsInDB(product("1011", "10+1", "22"));
        db.addPo_ProductsInDB(product("1012", "", "4"));
        // Clearing the fields means the next assertion can only pass if getPoConfig restored them
        // from the database.
        POConfig.RetailerId = "-1";
        POConfig.firmId = POConfig.firm_name = POConfig.RetailerName = "";

        assertNotNull(db.getPoConfig());
        assertEquals("102 3 Gamma Healthcare Sai Medico",
                String.join(" ", POConfig.RetailerId, POConfig.firmId, POConfig.firm_name, POConfig.RetailerName));
        List<Product> rows = db.getProducts();
        assertEquals(2, rows.size());
        Product first = rows.get(0);
        // The fields are joined in this order: id, name, offered scheme, scheme, quantity and ptr,
        // giving "1011 Product 1011 10+1 2 22 17".
        assertEquals("1011 Product 1011 10+1 2 22 17",
                String.join(" ", first.getProductId(), first.getProductName(), first.getOscheme(), first.getScheme(),
                        first.getQuantity(), first.getPtr()));

        // As the assertion below confirms, this sets product 1011's quantity to 33 and its scheme
        // to 3.
        db.updateProduct("33", "3", "1011");
        db.DeleteProduct("1012");
        rows = db.getProducts();
        assertEquals(1, rows.size());
        assertEquals("1011 33 3", rows.get(0).getProductId() + " " + rows.get(0).getQuantity() + " " + rows.get(0).getScheme());

        // The product rows and the order row are cleared by separate calls, and both are needed
        // for the two reads to return null again.
        db.deleteALLPoProduct();
        db.deletePo();
        assertNull(db.getProducts());
        assertNull(db.getPoConfig());
    }

    /**
     * Fills every product field, so the saved row has a value in each column.
     */
    private static Product product(String id, String scheme, String quantity) {
        Product p = new Product();
        p.setProductId(id);
        p.setProductName("Product " + id);
        p.setOscheme(scheme);
        p.setScheme("2");
        p.setQuantity(quantity);
        p.setCompany("Nova Remedies");
        p.setMrp("35.00");
        p.setPack("20 TAB");
        p.setStock("80");
        p.setContents("Metformin 500mg");
        p.setCasePack("10");
        p.setBoxPck("5");
        p.setPtr("17");
        return p;
    }
}
