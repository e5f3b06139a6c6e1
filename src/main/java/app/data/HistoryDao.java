/*
 * Reads and writes the history table through its own DatabaseHelper, running one bound SQL
 * statement per method. The table has no key, so ids and names can repeat, and single-row lookups
 * return whichever matching row SQLite yields first. HistoryItem fields map to columns by
 * position: createdAt is stored in name, format in image_url and updatedAt in site_key, while the
 * others go to columns of their own names.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The "history" table, shaped as PageDao's: one row per item name (createdAt). */
public class HistoryDao {

    /**
     * read takes values by index in this order, and insert binds its values in the same order.
     */
    private static final String COLUMNS = "id, name, content, tag, image_url, site_key, note, category, url";

    /**
     * Set from the helper at the start of every method before it is used.
     */
    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public HistoryDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Stores the item's id as it is; nothing checks for an existing row with that id or name.
     */
    public void insert(HistoryItem item) {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            "INSERT INTO history (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            new Object[]{
                item.getId(),
                item.getCreatedAt(),
                item.getContent(),
                item.getTag(),
                item.getFormat(),
                item.getUpdatedAt(),
                item.getNote(),
                item.getCategory(),
                item.getUrl()
            });
    }

    public void deleteAll() {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM history");
    }

    public long count() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM history", null);
        // COUNT(*) always returns one row, so moveToFirst succeeds and an empty table gives 0.
        cursor.moveToFirst();
        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }

    /**
     * Matches the name column, which holds the item's createdAt; gives null when no row matches.
     */
    public HistoryItem findById(String name) {
        HistoryItem item = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM history WHERE name = ?", new String[]{name});
        if (cursor.moveToNext()) {
            item = read(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Boxed so that "no row" is null, which keeps it apart from an id of 0.
     */
    public Integer findIdOf(String name) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM history WHERE name = ?", new String[]{name});
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public int getMaxId() {
        db = dbHelper.getWritableDatabase();
        // IFNULL turns the NULL of an empty table into 0.
        Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(id), 0) FROM history", null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /** Up to count items from the start-th on, newest first. */
    public ArrayList<HistoryItem> queryRange(int start, int count) {
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        db = dbHelper.getWritableDatabase();
        // Newest means the highest id; start 20 with count 10 gives the 21st to 30th rows in that
        // order.
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM history ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(start)});
        while (cursor.moveToNext()) {
            items.add(read(cursor));
        }
        cursor.close();
        return items;
    }

    public void deleteByIds(Integer[] ids) {
        // Without this guard, deleteCharAt on an empty builder would throw.
        if (ids.length > 0) {
            // one "?" placeholder per id, comma separated
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                sb.append('?');
                sb.append(',');
            }
            // Drops the trailing comma: three ids give "?,?," plus "?," and end as "?,?,?".
            sb.deleteCharAt(sb.length() - 1);
            db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM history WHERE id IN (" + sb + ")", ids);
        }
    }

    /**
     * Removes every row with that name, duplicates included.
     */
    public void deleteByKey(String name) {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM history WHERE name = ?", new Object[]{name});
    }

    /**
     * Rows are chosen by the id argument; the item's own id is neither used nor written.
     */
    public void update(HistoryItem item, int id) {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            "UPDATE history SET name = ?, content = ?, tag = ?, image_url = ?, site_key = ?, note = ?,"
                + " category = ?, url = ? WHERE id = ?",
            new Object[]{
                item.getCreatedAt(),
                item.getContent(),
                item.getTag(),
                item.getFormat(),
                item.getUpdatedAt(),
                item.getNote(),
                item.getCategory(),
                item.getUrl(),
                id
            });
    }

    /**
     * The reverse of insert's mapping, so a row round-trips into the same fields.
     */
    private HistoryItem read(Cursor cursor) {
        HistoryItem item = new HistoryItem();
        item.setId(cursor.getInt(0));
        item.setCreatedAt(cursor.getString(1));
        item.setContent(cursor.getString(2));
        item.setTag(cursor.getString(3));
        item.setFormat(cursor.getString(4));
        item.setUpdatedAt(cursor.getString(5));
        item.setNote(cursor.getString(6));
        item.setCategory(cursor.getString(7));
        item.setUrl(cursor.getString(8));
        return item;
    }

}
