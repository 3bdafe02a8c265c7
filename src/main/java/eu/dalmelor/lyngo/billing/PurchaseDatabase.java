/*
 * Keeps a purchase history in SQLite: recordPurchase upserts one row per order id into a history
 * table, then recomputes that product's count into a purchased table. The constructor opens a
 * writable database, so callers open, record and then close.
 */
package eu.dalmelor.lyngo.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PurchaseDatabase
{
	/**
	 * Order matters: recordPurchase reads the state by column index 2.
	 */
	private static final String[] HISTORY_COLUMNS = { "_id", "productId",
			"state", "purchaseTime", "developerPayload" };
	private static final String[] PURCHASED_COLUMNS = { "_id", "quantity" };
	private PurchaseDbHelper helper;
	private SQLiteDatabase database;

	public PurchaseDatabase(Context context)
	{
		this.helper = new PurchaseDbHelper(this, context);
		this.database = this.helper.getWritableDatabase();
	}

	public synchronized int recordPurchase(String orderId, String productId,
			PurchaseState purchaseState, long purchaseTime,
			String developerPayload)
	{
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		// Stored as the enum ordinal and decoded with fromOrdinal, so reordering PurchaseState
		// constants changes what saved rows mean.
		values.put("state", Integer.valueOf(purchaseState.ordinal()));
		values.put("purchaseTime", Long.valueOf(purchaseTime));
		values.put("developerPayload", developerPayload);
		// Replace on the order-id key makes a repeated report for the same order overwrite its row
		// instead of counting twice.
		this.database.replace("history", null, values);

		int quantity = 0;
		Cursor cursor = this.database.query("history", HISTORY_COLUMNS,
				"productId=?", new String[] { productId }, null, null, null,
				null);
		if (cursor == null)
		{
			return quantity;
		}
		try
		{
			while (cursor.moveToNext())
			{
				PurchaseState state = PurchaseState.fromOrdinal(cursor
						.getInt(2));
				// Example: history rows for one product in PURCHASED, REFUNDED and any other state
				// give a quantity of 2.
				if ((state == PurchaseState.PURCHASED)
						|| (state == PurchaseState.REFUNDED))
				{
					quantity++;
				}
			}
			// A count of zero deletes the product's row instead of storing 0.
			if (quantity == 0)
			{
				this.database.delete("purchased", "_id=?",
						new String[] { productId });
			}
			else
			{
				ContentValues values2 = new ContentValues();
				values2.put("_id", productId);
				values2.put("quantity", Integer.valueOf(quantity));
				this.database.replace("purchased", null, values2);
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return quantity;
	}

	public void close()
	{
		this.helper.close();
	}
}
