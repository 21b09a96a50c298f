/*
 * Creates the history database with one table, historyTable, whose id column numbers rows in the
 * order they are inserted.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of saved calculations: one row of historyTable for each tax calculation.
 */
public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    public HistoryDatabaseHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column is TEXT, so amounts are stored as they were formatted, for example
        // +5.00 and 2.50.
        db.execSQL("CREATE TABLE historyTable (id INTEGER PRIMARY KEY AUTOINCREMENT, input TEXT, gstamt TEXT,"
                + " output TEXT, gst TEXT, cgst TEXT, sgst TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
