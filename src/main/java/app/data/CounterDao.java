/*
 * Stores and looks up Counter rows in SQLite. Every method fetches a writable database from its
 * own DatabaseHelper into db, runs one statement and, for queries, reads at most the first row
 * before closing the cursor. Lookups by name return a nullable Integer so that a missing row gives
 * null rather than 0, while count falls back to 0.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codec.StringDecoderHelper;

public class CounterDao {

    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public CounterDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void insert(Counter counter) {
        db = dbHelper.getWritableDatabase();
        // Bound in the order hits, name, max; max may be null since it is an Integer.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{counter.getHits(), counter.getName(), counter.getMax()}
        );
    }

    public void clear() {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
        );
    }

    public Integer findIdByName(String name) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{name}
            );
        // First column of the first matching row; null when the name matches nothing.
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public int count() {
        int value = 0;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                null
            );
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public Integer findHitsByName(String name) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{name}
            );
        int columnIndex;
        if (cursor.moveToNext()) {
            // The value is found by column name rather than by position, so null results both from
            // no row and from an index of -1.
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

    public void update(Counter counter) {
        db = dbHelper.getWritableDatabase();
        // Name and max come first and hits last, the reverse of insert's leading hits; the
        // statement's placeholders must follow this order.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{counter.getName(), counter.getMax(), counter.getHits()}
        );
    }

}
