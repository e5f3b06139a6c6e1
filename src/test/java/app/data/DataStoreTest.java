/*
 * Tests the app's SQLite stores through DatabaseDirectoryContext, which wraps the application
 * context and decides where the database file lives. Each test builds its store on that context
 * and checks insert, update, lookup and delete round trips for favourites, search keywords and
 * per-title progress values.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.storage.DatabaseDirectoryContext;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStoreTest {

    private Context context;

    @Before
    public void setUp() {
        // Every store in these tests receives this wrapper, so they all share the file it
        // resolves.
        context = new DatabaseDirectoryContext(RuntimeEnvironment.getApplication());
    }

    @Test(timeout = 20000)
    public void databaseLiesInTheAppDocumentsFolder() {
        // The path is expected to exist before any store is opened; its length only grows past
        // zero once a store query (count) creates the schema.
        File path = context.getDatabasePath("data.db");
        assertTrue(path.exists());
        assertEquals(app.storage.StorageDirs.getAppDocumentsDir(context), path.getParentFile());
        new SearchHistoryStore(context).count();
        assertTrue(path.length() > 0);
    }

    @Test
    public void favouriteSavedFoundAndRemoved() {
        HistoryDao dao = new HistoryDao(context);
        HistoryItem item = new HistoryItem();
        // Ids are chosen by the caller as the current maximum plus one.
        item.setId(dao.getMaxId() + 1);
        // The title "Film" is stored through setCreatedAt, and findIdOf, findById and deleteByKey
        // all look the row up by that same string.
        item.setCreatedAt("Film");
        item.setUpdatedAt("site");
        item.setNote("Episode 2");
        dao.insert(item);
        item.setCategory("http://127.0.0.1/2.m3u8");
        // update targets the row by the id found for "Film", replacing the category set after
        // insert.
        dao.update(item, dao.findIdOf("Film"));

        HistoryItem found = dao.findById("Film");
        assertEquals("Episode 2", found.getNote());
        assertEquals("http://127.0.0.1/2.m3u8", found.getCategory());
        assertEquals(1, dao.count());
        // A range from 0 to the maximum id covers every row, so it must match count.
        assertEquals(1, dao.queryRange(0, dao.getMaxId()).size());

        dao.deleteByKey("Film");
        assertNull(dao.findById("Film"));
        assertEquals(0, dao.count());
    }

    @Test
    public void searchedKeywordsListedNewestFirstOnce() {
        SearchHistoryStore store = new SearchHistoryStore(context);
        // Mimics recording a search: any earlier row for the keyword is deleted before a row with
        // a new maximum id is added. Trace: a gets 1, b gets 2, a's row 1 is deleted and a gets 3,
        // so the newest-first query gives a, b.
        for (String keyword : new String[]{"a", "b", "a"}) {
            Integer old = store.findIdByKeyword(keyword);
            if (old != null) store.deleteByIds(new Integer[]{old});
            SearchHistoryItem item = new SearchHistoryItem();
            item.setId(store.getMaxId() + 1);
            item.setKeyword(keyword);
            store.insert(item);
        }
        ArrayList<SearchHistoryItem> items = store.query(0, store.count());
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getKeyword());
        assertEquals("b", items.get(1).getKeyword());
    }

    @Test
    public void skipOffsetStoredPerTitle() {
        ProgressStore store = new ProgressStore(context);
        ProgressItem item = new ProgressItem();
        item.setId(1);
        item.setKey("Film");
        item.setValue(90000);
        store.insert(item);
        // update overwrites the stored 90000 with 30000 for the same id; an unknown key gives
        // null.
        item.setValue(30000);
        store.update(item);
        assertEquals(Integer.valueOf(30000), store.findValueOf("Film"));
        assertNull(store.findValueOf("Other"));
        store.clear();
        assertNull(store.findIdOf("Film"));
    }
}
