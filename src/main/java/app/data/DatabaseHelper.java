package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program's database (placed where the Context's getDatabasePath says; the screens hand a
 * DatabaseDirectoryContext). One table per DAO; ids are given by the callers, so none is a key.
 * PageDao, SettingDao, CounterDao and BookmarkDao keep their own SQL, which is hidden in this copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "data.db";

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page (id INTEGER, name TEXT, title TEXT, extra TEXT, image_url TEXT,"
                + " site_key TEXT, label TEXT, summary TEXT, headers TEXT)");
        db.execSQL("CREATE TABLE setting (id INTEGER, key TEXT, value INTEGER)");
        db.execSQL("CREATE TABLE counter (id INTEGER, key TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE bookmark (id INTEGER, folder TEXT, grp TEXT, episode TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER, name TEXT, content TEXT, tag TEXT, image_url TEXT,"
                + " site_key TEXT, note TEXT, category TEXT, url TEXT)");
        db.execSQL("CREATE TABLE progress (id INTEGER, key TEXT, value INTEGER)");
        db.execSQL("CREATE TABLE search_history (id INTEGER, keyword TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
