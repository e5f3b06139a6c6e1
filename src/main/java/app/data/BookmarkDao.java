/*
 * Persists Bookmark objects in SQLite through a DatabaseHelper built from the given Context. Each
 * method asks the helper for a writable database, stores it in db, then runs one statement with
 * execSQL or rawQuery, passing any values as bind arguments. Readers close their cursor before
 * returning. No call order is needed, because every method reassigns db before using it.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codec.StringDecoderHelper;

public class BookmarkDao {

    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public BookmarkDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void insert(Bookmark bookmark) {
        db = dbHelper.getWritableDatabase();
        // Bind arguments fill placeholders by position, so this order (position, label, created,
        // note) must match the statement text.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{bookmark.getPosition(), bookmark.getLabel(), bookmark.getCreated(), bookmark.getNote()}
        );
    }

    public Bookmark findByKey(String key) {
        Bookmark bookmark = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{key}
            );
        // Only the first matching row is read; if none matches, bookmark stays null.
        if (cursor.moveToNext()) {
            int positionIndex, labelIndex, createdIndex, noteIndex;
            positionIndex = cursor.getColumnIndex(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            labelIndex = cursor.getColumnIndex(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            createdIndex = cursor.getColumnIndex(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            noteIndex = cursor.getColumnIndex(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            // getColumnIndex returns -1 for a column the result lacks, so a bookmark is built only
            // when all four are present; otherwise null is returned.
            if (positionIndex != -1 && labelIndex != -1 && createdIndex != -1 && noteIndex != -1) {
                bookmark = new Bookmark();
                bookmark.setPosition(cursor.getInt(positionIndex));
                bookmark.setLabel(cursor.getString(labelIndex));
                bookmark.setCreated(cursor.getString(createdIndex));
                bookmark.setNote(cursor.getString(noteIndex));
            }
        }
        cursor.close();
        return bookmark;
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
            // Column 0 of the first row is taken as the count; with no row the result stays 0.
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public void delete(String key) {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{key}
        );
    }

    public void update(Bookmark bookmark) {
        db = dbHelper.getWritableDatabase();
        // Here position is bound last, after label, created and note, unlike insert; the
        // statement's placeholders must follow this order.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{
                bookmark.getLabel(),
                bookmark.getCreated(),
                bookmark.getNote(),
                bookmark.getPosition()
            }
        );
    }

}
