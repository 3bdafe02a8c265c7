package eu.dalmelor.lyngo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helps to manage database.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Creates new database in given context.
     *
     * @param context UI context
     * @param dbName Database file name
     */
    public DatabaseHelper(final Context context, final String dbName) {
        // Raising this version number triggers onUpgrade, which discards all saved favourites.
        super(context, dbName, null, 4);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourites( _id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, datetime INTEGER NOT NULL, lang TEXT NOT NULL, isleft INTEGER NOT NULL);");
    }

    /** {@inheritDoc} */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Upgrades do not migrate data: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS favourites");

        onCreate(db);
    }
}
