/*
 * Stores and looks up Setting rows in SQLite. Each method obtains a writable database from its own
 * DatabaseHelper into db, runs one statement and, for queries, reads at most the first result row
 * before closing the cursor. A missing row yields null from both lookups.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codec.StringDecoderHelper;

public class SettingDao {

    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public SettingDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void insert(Setting setting) {
        db = dbHelper.getWritableDatabase();
        // Bound as rank, value, score; score may be null.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{setting.getRank(), setting.getValue(), setting.getScore()}
        );
    }

    public void clear() {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
        );
    }

    public Integer findIdByKey(String key) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{key}
            );
        // Column 0 of the first row, or null when the key matches nothing.
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public Integer findValueByKey(String key) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{key}
            );
        int columnIndex;
        if (cursor.moveToNext()) {
            // Looked up by column name; null both when no row matches and when the column is
            // absent (index -1).
            columnIndex = cursor.getColumnIndex(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
            );
            if (columnIndex != -1) {
                value = cursor.getInt(columnIndex);
            }
        }
        cursor.close();
        return value;
    }

    public void update(Setting setting) {
        db = dbHelper.getWritableDatabase();
        // Value and score come first and rank last, unlike insert; the statement's placeholders
        // must match this order.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{setting.getValue(), setting.getScore(), setting.getRank()}
        );
    }

}
