/*
 * Keeps a local SQLite store of one purchase-order header (table PO) and its product lines (table
 * PO_PRODUCTS), reached through one shared helper returned by getInstance. The constructor opens
 * the database and creates both tables, so every other method can run as soon as an instance
 * exists. The header is written from, and read back into, the static fields of POConfig. Product
 * lines travel as Product objects whose getters and setters map one-to-one onto the PO_PRODUCTS
 * columns. Every column is TEXT, so values such as mrp or quantity are stored and returned as
 * strings.
 */
package com.dalmeno.pharamapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;

import java.io.IOException;
import java.util.ArrayList;

public class DatabaseController extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pharma.db";
	private static final String TAG = "DataHelper";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Compiled again at the start of each insert method and closed in its finally block, so no
	 * live statement is kept between calls.
	 */
	private SQLiteStatement stmtInsert;
	/**
	 * Opened in the constructor and replaced by the writable handle in the delete methods;
	 * releaseInstance closes whichever handle it holds at that moment.
	 */
	SQLiteDatabase sqliteDataBase;
	public Context context;
	private String query = null;
	/**
	 * Shared instance handed out by getInstance; it is null until the first call and again after
	 * releaseInstance.
	 */
	static DatabaseController dbController;

	/**
	 * Opens the database and then runs the CREATE TABLE IF NOT EXISTS statements, so both tables
	 * exist before any query, whether the file is new or already there.
	 */
	public DatabaseController(Context c) throws IOException {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
		context = c;
		sqliteDataBase = this.getReadableDatabase();
		createTableInDB();
	}

	/**
	 * Builds the shared instance on the first call; later calls return that object and ignore the
	 * Context passed. If construction throws IOException, the trace is printed, null is returned,
	 * and the next call tries again.
	 */
	public static DatabaseController getInstance(Context c) {
		if (dbController == null)
			try {
				dbController = new DatabaseController(c);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return dbController;
	}

	/**
	 * Closes the held database and drops the shared reference, so the next getInstance builds a
	 * new helper and reopens the file; code still holding the old instance keeps a closed handle.
	 */
	public void releaseInstance() {
		if (sqliteDataBase != null)
			sqliteDataBase.close();
		dbController = null;
	}

	/**
	 * The schema is built in createTableInDB on every construction, not through these helper
	 * callbacks.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless. An existing table is left as it is, so a
	 * changed column list here does not reach a database created earlier.
	 */
	public void createTableInDB() {

		sqliteDataBase
				.execSQL("CREATE TABLE IF NOT EXISTS PO(retailerId TEXT, salesmanId TEXT, firmId TEXT, SalesManCode TEXT, Remarks TEXT, firm_name TEXT, remark TEXT, retailerName TEXT)");
		sqliteDataBase
				.execSQL("CREATE TABLE IF NOT EXISTS PO_PRODUCTS(productId TEXT, productName TEXT, ocheme TEXT, scheme TEXT, company TEXT, mrp TEXT, pack TEXT, stock TEXT, contents TEXT,  casePack TEXT, boxPck TEXT, ptr TEXT, quantity TEXT)");
	}

	/**
	 * Column values come from the static fields of POConfig, and the po argument is not read. Each
	 * call appends a row; nothing here removes an earlier one, which deletePo does.
	 */
	public void addPoInDB(POConfig po) {

		stmtInsert = sqliteDataBase
				.compileStatement("insert into PO(retailerId, salesmanId, firmId, SalesManCode, Remarks, firm_name, remark,retailerName) values (?,?,?,?,?,?,?,?)");
		try {
			// Android's bindString rejects a null value with IllegalArgumentException. The catch
			// below logs it, and the row is not inserted because executeInsert is never reached.
			stmtInsert.bindString(1, POConfig.RetailerId);
			stmtInsert.bindString(2, POConfig.SalesManId);
			stmtInsert.bindString(3, POConfig.firmId);
			stmtInsert.bindString(4, POConfig.SalesManCode);
			stmtInsert.bindString(5, POConfig.Remarks);
			stmtInsert.bindString(6, POConfig.firm_name);
			stmtInsert.bindString(7, POConfig.remark);
			stmtInsert.bindString(8, POConfig.RetailerName);
			Log.d("Remark", "" + POConfig.remark);
			Log.d("Salesman Code", "" + POConfig.SalesManCode);
			Log.d("Remarks", "" + POConfig.Remarks);
			Log.d("Firm Name", "" + POConfig.firm_name);
			Log.d("salesman Id", "" + POConfig.SalesManId);
			Log.d("firm Id", "" + POConfig.firmId);
			Log.d("Retailer Id", "" + POConfig.RetailerId);
			Log.d("Retailer Name", "" + POConfig.RetailerName);

			stmtInsert.executeInsert();
			Log.i(TAG, "Po  inserted======");
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION ON insertPo....." + ex);
		} finally {
			stmtInsert.close();
		}
	}

	/**
	 * Appends one PO_PRODUCTS row from the Product's getters, bound in the insert's column order.
	 * A null getter value aborts the insert, just as in addPoInDB.
	 */
	public void addPo_ProductsInDB(Product p) {
		stmtInsert = sqliteDataBase
				.compileStatement("insert into PO_PRODUCTS(productId , productName , ocheme , scheme , company , mrp , pack , stock , contents ,  casePack , boxPck , ptr , quantity ) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {
			stmtInsert.bindString(1, p.getProductId());
			stmtInsert.bindString(2, p.getProductName());
			stmtInsert.bindString(3, p.getOscheme());
			stmtInsert.bindString(4, p.getScheme());
			stmtInsert.bindString(5, p.getCompany());
			stmtInsert.bindString(6, p.getMrp());
			stmtInsert.bindString(7, p.getPack());
			stmtInsert.bindString(8, p.getStock());
			stmtInsert.bindString(9, p.getContents());
			stmtInsert.bindString(10, p.getCasePack());
			stmtInsert.bindString(11, p.getBoxPck());
			stmtInsert.bindString(12, p.getPtr());
			stmtInsert.bindString(13, p.getQuantity());
			Log.d("Product Id", "" + p.getProductId());
			Log.d("Quatity", "" + p.getQuantity());
			Log.d("Product Name", "" + p.getProductName());
			Log.d("Oscheme", "" + p.getOscheme());
			Log.d("Scheme", "" + p.getScheme());
			Log.d("Company", "" + p.getCompany());
			Log.d("Mrp", "" + p.getMrp());
			Log.d("Pack", "" + p.getPack());
			Log.d("Stack", "" + p.getStock());
			Log.d("Contents", "" + p.getContents());
			Log.d("CasePack", "" + p.getCasePack());
			Log.d("BoxPack", "" + p.getBoxPck());
			Log.d("Ptr", "" + p.getPtr());

			stmtInsert.executeInsert();
			Log.i(TAG, "Po Products inserted==========================");
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION ON insertPo....." + ex);
		} finally {
			stmtInsert.close();
		}
	}

	/**
	 * Reads every PO_PRODUCTS row into a Product by column name. It returns null, not an empty
	 * list, when the table has no rows or the query throws, so callers must check for null.
	 */
	public ArrayList<Product> getProducts() {

		ArrayList<Product> arrayList = null;
		Cursor cur = null;
		query = "SELECT * FROM PO_PRODUCTS";
		Log.i("Query : ", query);

		try {
			cur = sqliteDataBase.rawQuery(query, null);
			if (cur != null && cur.moveToFirst()) {

				// The list is created only once a first row exists, which is why the empty case
				// returns null.
				arrayList = new ArrayList<Product>();
				do {
					Product objProduct = new Product();

					objProduct.setProductId((cur.getString(cur
							.getColumnIndex("productId"))));
					objProduct.setProductName(cur.getString(cur
							.getColumnIndex("productName")));
					objProduct.setOscheme(cur.getString(cur
							.getColumnIndex("ocheme")));
					objProduct.setScheme((cur.getString(cur
							.getColumnIndex("scheme"))));
					objProduct.setCompany(cur.getString(cur
							.getColumnIndex("company")));
					objProduct.setMrp(cur.getString(cur.getColumnIndex("mrp")));
					objProduct
							.setPack((cur.getString(cur.getColumnIndex("pack"))));
					objProduct.setStock(cur.getString(cur
							.getColumnIndex("stock")));
					objProduct.setContents(cur.getString(cur
							.getColumnIndex("contents")));
					objProduct.setCasePack((cur.getString(cur
							.getColumnIndex("casePack"))));
					objProduct.setBoxPck(cur.getString(cur
							.getColumnIndex("boxPck")));
					objProduct.setPtr(cur.getString(cur.getColumnIndex("ptr")));
					objProduct.setQuantity(cur.getString(cur
							.getColumnIndex("quantity")));
					arrayList.add(objProduct);
				} while (cur.moveToNext());
				cur.close();

			} else {
				Log.w("data", "data does not available");

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cur != null)
				cur.close();
		}
		return arrayList;
	}

	/**
	 * Sets quantity and scheme on the matching rows. The id is matched with LIKE, so % or _ inside
	 * it act as wildcards and several rows can change; when nothing matches, nothing changes.
	 */
	public void updateProduct(String quant, String scheme, String id) {

		query = "update PO_PRODUCTS set quantity= ?,  scheme= ? where productId like ?";
		System.out.println(query);
		sqliteDataBase.execSQL(query, new Object[] { quant, scheme, id });

	}

	/**
	 * Removes only rows whose productId equals the id exactly, unlike the LIKE match in
	 * updateProduct.
	 */
	public void DeleteProduct(String id) {

		sqliteDataBase = this.getWritableDatabase();

		query = "DELETE FROM PO_PRODUCTS WHERE productId=?";
		sqliteDataBase.execSQL(query, new Object[] { id });
		System.out.println(query);

	}

	/**
	 * Copies each PO row in turn into POConfig's static fields, so when there are several rows the
	 * last one read wins. The returned POConfig is a new object whose values live in those static
	 * fields; it is null when the table is empty or the query fails.
	 */
	public POConfig getPoConfig() {

		POConfig poConfig = null;
		Cursor cur = null;
		query = "SELECT * FROM PO";

		try {
			cur = sqliteDataBase.rawQuery(query, null);
			if (cur != null && cur.moveToFirst()) {
				poConfig = new POConfig();
				do {

					POConfig.RetailerId = cur.getString(cur
							.getColumnIndex("retailerId"));
					POConfig.SalesManId = cur.getString(cur
							.getColumnIndex("salesmanId"));
					POConfig.firmId = cur.getString(cur
							.getColumnIndex("firmId"));
					POConfig.SalesManCode = cur.getString(cur
							.getColumnIndex("SalesManCode"));
					POConfig.Remarks = cur.getString(cur
							.getColumnIndex("Remarks"));
					POConfig.firm_name = cur.getString(cur
							.getColumnIndex("firm_name"));
					POConfig.remark = cur.getString(cur
							.getColumnIndex("remark"));
					POConfig.RetailerName = cur.getString(cur
							.getColumnIndex("retailerName"));
					POConfig.print();

				} while (cur.moveToNext());

				cur.close();

			} else {
				Log.w("data", "data does not available");

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cur != null)
				cur.close();
		}
		return poConfig;
	}

	/**
	 * Empties PO only; the product lines stay until deleteALLPoProduct runs.
	 */
	public void deletePo() {

		sqliteDataBase = this.getWritableDatabase();

		query = "DELETE FROM PO";
		sqliteDataBase.execSQL(query);
		System.out.println(query);

	}

	/**
	 * Clears every product line; together with deletePo this resets the whole stored order.
	 */
	public void deleteALLPoProduct() {

		sqliteDataBase = this.getWritableDatabase();

		query = "DELETE FROM PO_PRODUCTS";
		sqliteDataBase.execSQL(query);
		System.out.println(query);

	}
}
