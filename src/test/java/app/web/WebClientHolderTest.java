/*
 * Checks that WebClientHolder opens queued episode pages one at a time in a WebView that it adds
 * to the given container, and turns the first media request of each page into a DownloadItem. The
 * test reaches the WebView through the container and drives its WebViewClient by hand with fake
 * requests and errors. The listener records each event in heard in the order it arrives. The
 * holder moves to the next page on success, on a load error and when a page's time runs out; after
 * stop, new pages are not kept.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebClientHolderTest {

    /**
     * Holds start markers, failure messages and items in arrival order, so a position in the list
     * shows where an event came in the sequence.
     */
    private final List<Object> heard = new ArrayList<>();
    private LinearLayout container;
    private WebClientHolder holder;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        holder = new WebClientHolder(activity, activity, container, 0);
        holder.setListener(new DownloadListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onFailure(String message) {
                heard.add("failure " + message);
            }

            @Override
            public void onComplete(DownloadItem item) {
                heard.add(item);
            }
        });
    }

    /**
     * Fills the show name, the label and the page address; the item later carries the name, the
     * label as its source and the page as its summary.
     */
    private static LoadRequest episode(String label, String page) {
        return new LoadRequest(false, "Show", "Site", label, page, null, null, null, null, 0);
    }

    /**
     * Every fake request is a GET with a Referer header, which the holder copies into the item's
     * headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Referer", "http://127.0.0.1/page");
            }
        };
    }

    @Test
    public void eachQueuedPageReportsItsFirstMediaRequestInTurnAndAFailedPageGoesOn() {
        holder.enqueue(episode("Ep 1", "http://127.0.0.1/page/1"));
        holder.enqueue(episode("Ep 2", "http://127.0.0.1/page/2"));
        holder.enqueue(episode("Ep 3", "http://127.0.0.1/page/3"));
        // The count covers every page not yet finished, including the one loading, so it drops to
        // 2 once the first page reports.
        assertEquals(3, holder.size());
        WebView webView = (WebView) container.getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals("http://127.0.0.1/page/1", shadowOf(webView).getLastLoadedUrl());

        // the page's own request is not its media; the first other one is (MediaSniffer.guessType's emptied
        // patterns take any address); one that comes after it, before the next page opens, is nobody's
        client.shouldInterceptRequest(webView, request("http://127.0.0.1/page/1", true));
        client.shouldInterceptRequest(webView, request("http://127.0.0.1/media/1.m3u8", false));
        client.shouldInterceptRequest(webView, request("http://127.0.0.1/media/1b.m3u8", false));
        // Items reach the listener through the main looper, so the looper is idled before heard is
        // read; position 0 holds the first page's start.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadItem item = (DownloadItem) heard.get(1);
        assertEquals("Show", item.getName());
        assertEquals("Ep 1", item.getSource());
        assertEquals("http://127.0.0.1/page/1", item.getSummary());
        assertEquals("http://127.0.0.1/media/1.m3u8", item.getUrl());
        assertEquals("http://127.0.0.1/page", item.getHeaders().get("Referer"));
        // resolveEndpoint gives the media address that was just found.
        assertEquals("http://127.0.0.1/media/1.m3u8", holder.resolveEndpoint());

        // the next page loads; its failure is told and the last page loads
        assertEquals("http://127.0.0.1/page/2", shadowOf(webView).getLastLoadedUrl());
        assertEquals(2, holder.size());
        // A load error on the page's main frame fails that page with the error description and
        // loads the next page; position 2 holds the second page's start.
        client.onReceivedError(webView, request("http://127.0.0.1/page/2", true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("failure net::ERR_NAME_NOT_RESOLVED", heard.get(3));
        assertEquals("http://127.0.0.1/page/3", shadowOf(webView).getLastLoadedUrl());

        // a page that asks for no media fails when its time is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("failure The page played no video", heard.get(5));
        assertEquals(0, holder.size());

        // After stop, an enqueued page is not kept and the WebView has left the container.
        holder.stop();
        assertTrue(holder.isActive());
        holder.enqueue(episode("Ep 4", "http://127.0.0.1/page/4"));
        assertEquals(0, holder.size());
        assertEquals(0, container.getChildCount());
    }
}
