/*
 * Reads and writes the progress table through its own DatabaseHelper: one number per key, with ids
 * chosen by the caller. Lookups return the first matching row, or null.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The "progress" table, shaped as SettingDao's: a number (milliseconds) per title. */
public class ProgressStore {

    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public ProgressStore(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void insert(ProgressItem item) {
        db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO progress (id, key, value) VALUES (?, ?, ?)",
            new Object[]{item.getId(), item.getKey(), item.getValue()});
    }

    public void clear() {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM progress");
    }

    /**
     * Gives null when the key is absent, so a caller can tell whether update or insert fits.
     */
    public Integer findIdOf(String key) {
        return findInt("SELECT id FROM progress WHERE key = ?", key);
    }

    public Integer findValueOf(String key) {
        return findInt("SELECT value FROM progress WHERE key = ?", key);
    }

    /**
     * Matches on the item's id, so this can also change the row's key.
     */
    public void update(ProgressItem item) {
        db = dbHelper.getWritableDatabase();
        db.execSQL("UPDATE progress SET key = ?, value = ? WHERE id = ?",
            new Object[]{item.getKey(), item.getValue(), item.getId()});
    }

    private Integer findInt(String sql, String key) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{key});
        // A missing row and a NULL value both give null; getInt alone would turn NULL into 0.
        if (cursor.moveToNext() && !cursor.isNull(0)) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

}
