/*
 * Checks several helpers against real data: file copy and delete, the share-code codec with a QR
 * round trip, subscription body decoding, text conversions, form field parsing and the local file
 * server. The QR check reads the generated bitmap back with ZXing's own reader, so it proves the
 * code can be decoded and not just that a bitmap was made. Running under the plain Application
 * class keeps the app's own application startup out of these tests.
 */
package app.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.download.FileUriLoader;
import app.encoding.StringCodec;
import app.qrcode.QrCodeEncoder;
import app.resource.ResourceDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilityRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A finished download is copied out and its cache deleted: the emptied shell commands fail, Java does the work. */
    @Test
    public void fileCopyAndDeleteFallBackToJava() throws Exception {
        File src = folder.newFolder("cache");
        Files.write(new File(src, "1.ts").toPath(), "segment".getBytes());
        File dst = new File(folder.getRoot(), "Download/film");

        // runCommands with no commands reports exit code -1 instead of throwing.
        assertEquals(-1, CommandRunner.runCommands(new String[]{}).exitCode);
        assertTrue(FileUtils.copyPath(src, dst));
        assertEquals("segment", new String(Files.readAllBytes(new File(dst, "1.ts").toPath())));
        assertTrue(FileUtils.delete(src));
        assertFalse(src.exists());
    }

    /** Share codes and QR codes carry a subscription there and back; a bad code is refused. */
    @Test
    public void shareCodeAndQrCodeGiveTheTextBack() throws Exception {
        String json = "{\"name\":\"片源 one\",\"url\":\"http://127.0.0.1/a?b=1&c=2\"}";
        String code = StringCodec.encode(json);
        // The code must hold no slash, plus sign or newline, which means a URL-safe encoding
        // without line wrapping. The JSON holds non-ASCII text and query characters to cover that.
        assertFalse(code.contains("/") || code.contains("+") || code.contains("\n"));
        assertEquals(json, StringCodec.decode(code));
        try {
            // An asterisk is outside any base64 alphabet, so decode must throw
            // IllegalArgumentException. The AssertionError catches the case where it does not.
            StringCodec.decode("not*base64");
            throw new AssertionError("accepted a bad code");
        } catch (IllegalArgumentException expected) {
        }

        // The 40 by 40 bitmap goes in as the fourth argument next to the 300 by 300 size. The
        // reader below reads the full 300 by 300 grid of pixels.
        Bitmap qr = QrCodeEncoder.encode(code, 300, 300, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // HybridBinarizer turns the ARGB pixels into black and white before the QR reader decodes
        // them.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals(code, read);
    }

    /** A fetched subscription is JSON as it came, or a toolbox-packed text; anything else reads as nothing. */
    @Test
    public void subscriptionBodyIsJsonOrPacked() {
        String json = "{\"a\":[1,2]}";
        // Surrounding whitespace is stripped before the body is recognised as JSON.
        assertEquals(json, app.network.ResourceDecoder.decode(" " + json + "\n", "http://127.0.0.1/s"));
        // The packed form is made by app.resource's ResourceDecoder.encode, and app.network's
        // decoder must unpack it to the same JSON.
        assertEquals(json, app.network.ResourceDecoder.decode(ResourceDecoder.encode(json), "http://127.0.0.1/s"));
        // A body that is neither JSON nor packed yields an empty result, not null and not an
        // exception.
        assertEquals("", app.network.ResourceDecoder.decode("<html>", "http://127.0.0.1/s"));
    }

    /** The toolbox's text operations. */
    @Test
    public void textRules() {
        String text = "a\u7247\u00e9";
        // Each non-ASCII character becomes a backslash-u escape with four lowercase hex digits,
        // and ASCII stays as it is. When unescaping, the trailing escape with only two digits is
        // left untouched.
        assertEquals("a\\u7247\\u00e9", UnicodeEscaper.escapeUnicode(text));
        assertEquals(text + "\\u12", UnicodeEscaper.unescapeUnicode("a\\u7247\\u00e9\\u12"));
        assertEquals("Tom & Jerry's", TextDecoder.decode("Tom &amp; Jerry&#39;s"));
        // Numeral words become digits, and the two-character compound at the end is read as the
        // value 12 rather than digit by digit.
        assertEquals("第3季12", NumberWords.normalizeNumber("第三季十二"));
        // ABBA and BABA have the same letter counts, so their cosine is 1 even though the order
        // differs. An empty side gives 0, not NaN, which would fail this assert.
        assertEquals(1.0, new CosineSimilarity("ABBA", "BABA").similarity(), 1e-9);
        assertEquals(0.0, new CosineSimilarity("AB", "").similarity(), 1e-9);

        FormBody.Builder form = new FormBody.Builder();
        // Fields split on the ampersand and then only at the first equals sign. So b keeps x=y as
        // its value, and c, which has no sign, gets an empty value, giving three fields.
        HttpRequestHelper.addFormFields("a=1&b=x=y&c", form);
        FormBody body = form.build();
        assertEquals(3, body.size());
        assertEquals("x=y", body.value(1));
        assertEquals("", body.value(2));
    }

    /** The player's local file server answers a file of its folder by its path, and 404 for a missing one. */
    @Test
    public void localFileServerServesFiles() throws Exception {
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), "video".getBytes());
        // No port is passed here, yet requests go to 2321, so the server picks that fixed port
        // itself. The request path is the file's absolute path.
        FileUriLoader server = new FileUriLoader(folder.getRoot());
        server.start();
        try {
            OkHttpClient client = new OkHttpClient();
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:2321" + file.getAbsolutePath()).build()).execute()) {
                assertEquals(200, response.code());
                assertEquals("video", response.body().string());
            }
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:2321" + file.getAbsolutePath() + "x").build()).execute()) {
                assertEquals(404, response.code());
            }
        } finally {
            // The server is stopped in finally, so a failed assert does not leave the fixed port
            // held for later tests.
            server.stop();
        }
    }
}
