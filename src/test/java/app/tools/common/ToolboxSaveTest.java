/*
 * Drives the toolbox picture and download screens through their save paths and checks what lands
 * on external storage. Pictures are made in memory and then placed in a screen or handed to a save
 * task or image callback. The test then polls until a file appears in that tool's folder and the
 * media scanner has recorded it. Downloads come from a MockWebServer on the loopback address,
 * which is started before each test and shut down after it. The shared loading indicator in
 * HtmlUtils shows when a save starts and ends.
 */
package app.tools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;
import com.ralverel.tool.BizhiaActivity;
import com.ralverel.tool.BlurActivity;
import com.ralverel.tool.BqbActivity;
import com.ralverel.tool.DspActivity;
import com.ralverel.tool.HideActivity;
import com.ralverel.tool.KstjActivity;
import com.ralverel.tool.LowActivity;
import com.ralverel.tool.TpsmActivity;
import com.ralverel.tool.TpyjActivity;
import com.ralverel.tool.TpysActivity;
import com.ralverel.tool.TxxqActivity;
import com.ralverel.tool.WytpActivity;
import com.ralverel.tool.WzbzActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.storage.util.FileUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolboxSaveTest {
    /**
     * A fresh server for each test instance, started on a free port in setUp.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * Polls up to 300 times, each time idling the main looper and then sleeping 10 ms, which gives
     * background saves about 3 seconds to post their results. The final assert fails the test on a
     * timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each pixel's colour comes from its coordinates: at (3, 5) it is rgb(3, 5, 15). The picture
     * therefore has varied content rather than one flat colour.
     */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
        }
        return bitmap;
    }

    /**
     * Returns the first entry of the folder under external storage, or null when the folder is
     * missing or empty. With several entries, the listing order decides which one is returned.
     */
    static File saved(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the tests build their URLs with server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void shownPictureIsSavedAsPngAndScanned() throws Exception {
        LowActivity activity = Robolectric.buildActivity(LowActivity.class).setup().get();
        activity.imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), picture(40, 30)));
        activity.findViewById(R.id.tool_save).performClick();
        // The click shows the loading indicator at once, before the file is written in the
        // background.
        assertTrue(HtmlUtils.isLoading());
        // The wait ends once the media scanner has been given a path.
        await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File file = new File(activity.savedPath);
        // The recorded path must be the entry that the listing of the tool's folder returns first.
        assertEquals(saved("/SN加/毛玻璃图片生成/"), file);
        // A width of 40 shows that the file decodes to the picture that was shown, at its full
        // size.
        assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void eachPictureToolSavesIntoItsOwnFolder() throws Exception {
        TpsmActivity sketch = Robolectric.buildActivity(TpsmActivity.class).setup().get();
        TpyjActivity round = Robolectric.buildActivity(TpyjActivity.class).setup().get();
        BlurActivity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        for (ImageView view : new ImageView[]{sketch.imageView, round.imageView, blur.imageView}) {
            view.setImageDrawable(new BitmapDrawable(sketch.getResources(), picture(10, 10)));
        }
        HtmlUtils.showLoading(sketch);
        // All three save tasks are called with run() on the test thread, so each save has finished
        // before the next line runs.
        new TpsmBitmapSaveTask(sketch).run();
        new SaveRoundImageTask(round).run();
        new SaveBlurImageTask(blur).run();
        assertTrue(sketch.savedPath.contains("/SN加/图片转素描图/"));
        assertTrue(round.savedPath.contains("/SN加/圆角图片生成/"));
        assertTrue(blur.savedPath.contains("/SN加/毛玻璃图片生成/"));
        // One scanned path from each of the three tasks.
        assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void fetchedPicturesAreSavedByTheirScreensHandlers() throws Exception {
        TxxqActivity avatars = Robolectric.buildActivity(TxxqActivity.class).setup().get();
        HtmlUtils.showLoading(avatars);
        // The screen's image callback is called directly with a generated bitmap, and null as its
        // second argument.
        new AvatarSaveHandler(avatars).onResourceReady(picture(20, 20), null);
        await(() -> saved("/SN加/头像大全/") != null && !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        // Four more screen callbacks are fired one after another, and the single wait below covers
        // all four folders.
        new KstjImageHolder(Robolectric.buildActivity(KstjActivity.class).setup().get()).onResourceReady(picture(20, 20), null);
        new ActivityRef(Robolectric.buildActivity(WytpActivity.class).setup().get()).onResourceReady(picture(20, 20), null);
        new SaveListener(Robolectric.buildActivity(WzbzActivity.class).setup().get()).onResourceReady(picture(20, 20), null);
        new WallpaperCallback(Robolectric.buildActivity(BizhiaActivity.class).setup().get()).onResourceReady(picture(20, 20), null);
        await(() -> saved("/SN加/快手图集下载/") != null && saved("/SN加/网页图片提取/") != null
                && saved("/SN加/王者荣耀壁纸/") != null && saved("/SN加/壁纸大全/") != null);

        HideActivity hide = Robolectric.buildActivity(HideActivity.class).setup().get();
        // This screen saves through ProgressHolder.save rather than an image callback.
        new ProgressHolder(hide).save(picture(20, 20));
        await(() -> saved("/SN加/隐藏图制作/") != null);
        // One more idle runs any progress update posted after the file appeared, and the bar must
        // then read 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) hide.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void compressorWritesASmallerJpegOrAsksForAPicture() throws Exception {
        TpysActivity activity = Robolectric.buildActivity(TpysActivity.class).setup().get();
        // With no source picture set, the compress button shows a dialog and produces no output
        // file.
        activity.findViewById(R.id.tool_compress).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.outputFile);

        File source = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture(400, 300).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The fields are set directly instead of going through a picker: a 400 by 300 JPEG saved
        // at quality 100 as the source.
        activity.sourceFile = source;
        View preview = new View(activity);
        // The preview is laid out 200 wide, and 200 is the width the output is expected to have,
        // half of the source's 400.
        preview.layout(0, 0, 200, 150);
        activity.previewView = preview;
        // Half the width and a quality of 50 against a source saved at 100 together give the
        // smaller file that the assert below checks for.
        activity.qualitySeekBar.setProgress(50);
        activity.findViewById(R.id.tool_compress).performClick();

        File output = activity.outputFile;
        // The output keeps the source's file name inside the compressor's folder under the base
        // directory.
        assertEquals(new File(FileUtil.getBaseDir() + "/SN加/图片压缩/", "photo.jpg"), output);
        assertTrue(output.length() < source.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which gives the width and MIME type without
        // decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(((TextView) activity.findViewById(R.id.tool_size)).getText().toString().startsWith("Size : "));
    }

    @Test
    public void parsedVideoIsDownloadedAndReported() throws Exception {
        server.enqueue(new MockResponse().setBody("video-bytes"));
        DspActivity activity = Robolectric.buildActivity(DspActivity.class).setup().get();
        // The screen's params map supplies the download URL, which here points at the mock server.
        activity.params.put("url", server.url("/v.mp4").toString());
        activity.findViewById(R.id.tool_download).performClick();
        // A file can appear before the download finishes, so the wait also needs the loading
        // indicator to be gone.
        await(() -> saved("/SN加/短视频解析/") != null && !HtmlUtils.isLoading());
        File file = saved("/SN加/短视频解析/");
        assertTrue(file.getName().endsWith(".mp4"));
        assertEquals("video-bytes", FileUtil.readFile(file.getPath()));
        // The finished download is reported with an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void stickerIsDownloadedToItsPathAndReported() throws Exception {
        server.enqueue(new MockResponse().setBody("GIF89a"));
        BqbActivity activity = Robolectric.buildActivity(BqbActivity.class).setup().get();
        FileUtil.mkdirs(FileUtil.getBaseDir() + "/SN加/表情包搜索/");
        activity.savePath = FileUtil.getBaseDir() + "/SN加/表情包搜索/1.gif";
        // saveGif has finished by the time it returns, because the file is read on the next line
        // with no wait.
        activity.saveGif(server.url("/1.gif").toString(), activity.savePath);
        assertEquals("GIF89a", FileUtil.readFile(activity.savePath));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        // A 404 answer makes saveGif set savePath to null instead of keeping the earlier path.
        activity.saveGif(server.url("/2.gif").toString(), FileUtil.getBaseDir() + "/SN加/表情包搜索/2.gif");
        assertNull(activity.savePath);
        // savePath is put back because the save task below scans that path.
        activity.savePath = FileUtil.getBaseDir() + "/SN加/表情包搜索/1.gif";

        HtmlUtils.showLoading(activity);
        // A SaveTask built with an empty list is wrapped in DismissRunnable. Running it hides the
        // loading indicator, scans savePath and shows a dialog.
        new DismissRunnable(activity.new SaveTask(new ArrayList<>())).run();
        assertFalse(HtmlUtils.isLoading());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.savePath));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
