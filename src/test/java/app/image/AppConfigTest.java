/*
 * Checks that the loader configuration from AppConfig lets the shared ImageLoader start and draw a
 * local PNG into an ImageView. The test writes a small image into a temporary folder, initialises
 * the loader and asks it to display the file URI with the default options. It then polls the main
 * looper until a drawable appears. tearDown destroys the loader so each test starts from an
 * uninitialised one.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // ImageLoader.getInstance returns one instance for the whole process, so without destroy a
        // later test would meet a loader that was already initialised.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void loaderConfigInitialisesLoaderThatShowsLocalImage() throws Exception {
        File png = folder.newFile("cover.png");
        // A 12 by 8 picture, so the width check at the end can tell that the decoded bitmap came
        // from this file.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);

        ImageLoader loader = ImageLoader.getInstance();
        loader.init(AppConfig.createLoaderConfig(RuntimeEnvironment.getApplication()));
        assertTrue(loader.isInited());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage("file://" + png.getAbsolutePath(), view, AppConfig.defaultImageOptions());
        // The drawable is set by work that reaches the main looper, so each round sleeps 10 ms and
        // then runs the posted tasks. The 500 rounds cap the wait at about 5 seconds.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertEquals(12, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
