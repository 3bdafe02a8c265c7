package eu.dalmelor.lyngo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.Utterance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The database field is set only by open(), so insertFavourite and deleteFavourite need open() to
 * have been called first; getFavourites calls it itself.
 */
public final class FavouritesDao {

    /**
     * Database helper.
     */
    private DatabaseHelper helper;

    /**
     * Database connection.
     */
    private SQLiteDatabase database;

    /**
     * UI context.
     */
    private Context context;

    /**
     * Creates new instance of DAO.
     *
     * @param context UI context
     */
    public FavouritesDao(final Context context) {
        this.context = context;
    }

    /**
     * Inserts new favourite entry
     *
     * @param utt Utterance
     * @return Row id of the inserted entry
     */
    public long insertFavourite(final Utterance utt) {
        final ContentValues values = new ContentValues();

        values.put("text", utt.getText());
        values.put("datetime", new Date().getTime());
        values.put("lang", utt.getLanguage().getCode());
        // The side of the utterance is stored in the isleft column and read back as the
        // third constructor argument in getFavourites.
        values.put("isleft", utt.isLeft() ? 1 : 0);

        return database.insert("favourites", null, values);
    }

    /**
     * Opens connection with database.
     *
     * @return this
     */
    public FavouritesDao open() {
        if (helper != null) {
            helper.close();
        }
        helper = new DatabaseHelper(context, "lyngo.db");

        try {
            database = helper.getWritableDatabase();
        } catch (SQLException e) {
            // If the writable database cannot be opened, a read-only connection is used and later
            // inserts or deletes on it will fail.
            database = helper.getReadableDatabase();
        }
        return this;
    }

    /**
     * Deletes utterance from favourites.
     *
     * @param id Identifier
     * @return True if delete was successful.
     */
    public boolean deleteFavourite(final long id) {
        // The id is a long, so concatenating it yields only digits and needs no where-clause
        // arguments.
        final String where = "_id=" + String.valueOf(id);

        return database.delete("favourites", where, null) > 0;
    }


    /**
     * Closes connection to database.
     */
    public void close() {
        helper.close();
    }

    /**
     * Gets all saved favourites.
     *
     * @return List of favourites.
     */
    public List<Utterance> getFavourites() {
        // Each call creates a new helper through open(), which closes the one a previous open()
        // stored.
        open();

        final List<Utterance> result = new ArrayList<Utterance>();
        final String[] cols = new String[] {"_id", "text", "datetime", "lang", "isleft"};
        final Cursor cursor = database.query("favourites", cols, null, null, null, null, null);

        Long id = 0L;
        Long datetime = 0L;
        String text = null;
        String lang = null;
        Integer isleft = 0;

        // An empty table or a null cursor gives an empty list rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column indices follow the order of the cols array above, so both must change
                // together.
                id = cursor.getLong(0);
                text = cursor.getString(1);
                datetime = cursor.getLong(2);
                lang = cursor.getString(3);
                isleft = cursor.getInt(4);

                Utterance utt = new Utterance(text, new Language(lang), isleft != 0);
                // The row id, not the stored datetime, is passed as the timestamp, so the
                // utterance keeps the key deleteFavourite expects.
                utt.setTimestamp(id);

                result.add(utt);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }
}
