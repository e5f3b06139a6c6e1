/*
 * Reads and writes Page rows in SQLite through a DatabaseHelper created from the Context. Every
 * method first obtains a writable database into db, then runs one statement: writers use execSQL
 * with bind arguments, and readers use rawQuery and copy each cursor row into a new Page field by
 * field before closing the cursor. insert, findById and findRange handle the same nine fields in
 * the same order, while update takes the page number separately. findById and findIdByKey return
 * null when nothing matches, findLastPageNo returns 0 and findRange returns an empty list.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.codec.StringDecoderHelper;

public class PageDao {

    /**
     * Reassigned at the start of every method, so no method depends on what an earlier call left
     * here.
     */
    private SQLiteDatabase db;
    /**
     * Each PageDao creates its own helper from the Context it is given.
     */
    private final DatabaseHelper dbHelper;

    public PageDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void insert(Page page) {
        db = dbHelper.getWritableDatabase();
        // Nine bind arguments in the order pageNo, content, title, tag, url, author, note,
        // summary, bookId; the statement's placeholders must list the columns in exactly this
        // order.
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{
                page.getPageNo(),
                page.getContent(),
                page.getTitle(),
                page.getTag(),
                page.getUrl(),
                page.getAuthor(),
                page.getNote(),
                page.getSummary(),
                page.getBookId()
            });
    }

    public void clear() {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
        );
    }

    public long count() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                null
            );
        // The value is read without checking what moveToFirst returns, so this path requires the
        // query to return at least one row.
        cursor.moveToFirst();
        long value = cursor.getLong(0);
        cursor.close();

        return value;
    }

    /**
     * Suppresses Android lint's Range check on the getColumnIndex results that are passed straight
     * to the getters below.
     */
    @SuppressLint("Range")
    public Page findById(String id) {
        Page page = null;
        db = dbHelper.getWritableDatabase();
        // String.valueOf on a String returns it unchanged, or the text "null" for a null id, and
        // that text is what gets bound.
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{String.valueOf(id)}
            );
        // Only the first matching row is copied; with no row the method returns null.
        if (cursor.moveToNext()) {
            page = new Page();
            // Each field is located by column name, so only the names of the result's columns
            // matter, not their order.
            page.setPageNo(
                cursor.getInt(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setContent(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setTitle(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setTag(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setUrl(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setAuthor(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setNote(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setSummary(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setBookId(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
        }
        cursor.close();

        return page;
    }

    public Integer findIdByKey(String key) {
        Integer value = null;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{key}
            );
        if (cursor.moveToNext()) {
            // Column 0 of the first matching row, or null when the key matches nothing.
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    public int findLastPageNo() {
        int value = 0;
        db = dbHelper.getWritableDatabase();
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                null
            );
        // Iterates to the end so that value ends as column 0 of the last row; for example, rows 3,
        // 7, 9 give 9, and no rows leave 0.
        while (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    @SuppressLint("Range")
    public ArrayList<Page> findRange(int start, int end) {
        ArrayList<Page> pages = new ArrayList<Page>();
        db = dbHelper.getWritableDatabase();
        // rawQuery takes only string arguments, so start and end are passed as text; for example,
        // 10 and 20 become "10" and "20", bound to the first and second placeholder.
        Cursor cursor =
            db.rawQuery(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                new String[]{String.valueOf(start), String.valueOf(end)}
            );
        Page page;
        // One new Page per row, appended in cursor order; no rows gives an empty list, never null.
        while (cursor.moveToNext()) {
            page = new Page();
            page.setPageNo(
                cursor.getInt(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setContent(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setTitle(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setTag(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setUrl(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setAuthor(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setNote(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setSummary(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            page.setBookId(
                cursor.getString(
                    cursor.getColumnIndex(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    )
                )
            );
            pages.add(page);
        }
        cursor.close();

        return pages;
    }

    public void deleteByIds(Integer[] ids) {
        // Empty input is skipped, because with no ids sb would stay empty and deleteCharAt(-1)
        // would throw; a null array throws NullPointerException here.
        if (ids.length > 0) {
            // one "?" placeholder per id, comma separated
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                sb.append('?');
                sb.append(',');
            }
            // Drops the trailing comma; for example, three ids build "?,?,?," and leave "?,?,?".
            sb.deleteCharAt(sb.length() - 1);
            db = dbHelper.getWritableDatabase();
            // The placeholder list is spliced between two StringDecoderHelper.decodeString
            // results, and ids, an Integer[] accepted as Object[], supplies one bind argument per
            // placeholder in array order.
            db.execSQL(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    + sb + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), ids
            );
        }
    }

    /**
     * Binds the eight non-number fields from page and then the separate pageNo argument last;
     * page.getPageNo() is not read, so the page's own number has no effect on this call.
     */
    public void update(Page page, int pageNo) {
        db = dbHelper.getWritableDatabase();
        db.execSQL(
            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
            new Object[]{
                page.getContent(),
                page.getTitle(),
                page.getTag(),
                page.getUrl(),
                page.getAuthor(),
                page.getNote(),
                page.getSummary(),
                page.getBookId(),
                pageNo
            });
    }

}
