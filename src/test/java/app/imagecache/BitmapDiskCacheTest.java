/*
 * Exercises SimpleBitmapDiskCache in a fresh temporary directory. One entry is saved from a byte
 * stream and one from a Bitmap, and then each key is looked up again. A lookup returns a File even
 * for a key that was never saved, so a miss shows up as a file that does not exist rather than as
 * null.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapDiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesStreamAndBitmapAndFindsThemAgain() throws Exception {
        SimpleBitmapDiskCache cache = new SimpleBitmapDiskCache(new File(folder.getRoot(), "images"));
        byte[] bytes = {1, 2, 3, 4, 5};

        // The third argument is null here, and save reports success with true.
        assertTrue(cache.save("http://host/a.jpg", new ByteArrayInputStream(bytes), null));
        assertTrue(cache.save("http://host/b.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        // The stream entry must keep exactly its five bytes. The bitmap entry is only checked to
        // be non-empty.
        assertEquals(5, Files.readAllBytes(cache.get("http://host/a.jpg").toPath()).length);
        assertTrue(cache.get("http://host/b.png").length() > 0);
        assertFalse(cache.get("http://host/c.png").exists());
    }
}
