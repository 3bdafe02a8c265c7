package eu.dalmelor.lyngo.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the purchase database and creates its two tables: history (one row per order, keyed by
 * order id) and purchased (one row per product, keyed by product id).
 */
final class PurchaseDbHelper extends SQLiteOpenHelper
{
	PurchaseDbHelper(PurchaseDatabase database, Context context)
	{
		// Version 1: raising it makes onUpgrade run on existing databases, and onUpgrade changes
		// nothing.
		super(context, "purchase.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, purchaseTime INTEGER, developerPayload TEXT)");
		// quantity defaults to 0, so a product row inserted without a count starts at none.
		db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER DEFAULT 0)");
	}

	/**
	 * Only version 1 exists, so there is nothing to upgrade.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
