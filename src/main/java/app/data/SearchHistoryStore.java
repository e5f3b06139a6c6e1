/*
 * Keeps searched keywords in the search_history table, with ids given by the caller. Paging in
 * query and the per-keyword lookup both rely on those ids. Nothing stops a keyword or an id from
 * being stored twice.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The searched keywords ("search_history" table). */
public class SearchHistoryStore {

    private SQLiteDatabase db;
    private final DatabaseHelper dbHelper;

    public SearchHistoryStore(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Inserts the item as it is; findIdByKeyword can check for an existing keyword beforehand.
     */
    public void insert(SearchHistoryItem item) {
        db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO search_history (id, keyword) VALUES (?, ?)",
            new Object[]{item.getId(), item.getKeyword()});
    }

    public void clear() {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM search_history");
    }

    public int count() {
        db = dbHelper.getWritableDatabase();
        // COUNT(*) always returns one row, so an empty table gives 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM search_history", null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    public int getMaxId() {
        db = dbHelper.getWritableDatabase();
        // An empty table gives 0 here, not NULL.
        Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(id), 0) FROM search_history", null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /**
     * Gives null when the keyword was never stored; an exact, case-sensitive match under SQLite's
     * default = comparison.
     */
    public Integer findIdByKeyword(String keyword) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM search_history WHERE keyword = ?", new String[]{keyword});
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    /** Up to count keywords from the start-th on, newest first. */
    public ArrayList<SearchHistoryItem> query(int start, int count) {
        ArrayList<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();
        db = dbHelper.getWritableDatabase();
        // Highest ids come first; start 0 with count 5 gives the five highest.
        Cursor cursor = db.rawQuery("SELECT id, keyword FROM search_history ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(start)});
        while (cursor.moveToNext()) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setId(cursor.getInt(0));
            item.setKeyword(cursor.getString(1));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public void deleteByIds(Integer[] ids) {
        // Skips an empty array, where deleteCharAt on the empty builder would throw.
        if (ids.length > 0) {
            // one "?" placeholder per id, comma separated
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                sb.append('?');
                sb.append(',');
            }
            // Removes the trailing comma, so two ids give "?,?".
            sb.deleteCharAt(sb.length() - 1);
            db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM search_history WHERE id IN (" + sb + ")", ids);
        }
    }

}
