/*
 * Checks how video list pages become list entries, fed either from a local MockWebServer or by
 * calling VideoPageCallback.onResult directly. setUp removes the active network so the screens'
 * own requests are not sent, which leaves the test's HttpRequest calls as the only traffic. Work
 * that finishes on the main looper is waited for with await, which idles the looper between short
 * sleeps. The last test checks the offline test that setUp relies on, then turns the network on.
 */
package app.ui.main.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.main.DialogHolder.HtmlUtils;
import com.ralverel.tool.MhysActivity;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import app.net.http.HttpRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolboxListsTest {
    /**
     * Bound to a loopback port in setUp and shut down after each test; each enqueued response
     * answers the next request in order.
     */
    private final MockWebServer server = new MockWebServer();

    /** A list page of the video site's template with the given entries. */
    static String page(String... names) {
        // Each name gives one li with a /v/ link, a title, a cover address on an unused local port
        // and the episode label in the span, all inside the list and pager blocks the template
        // uses.
        StringBuilder html = new StringBuilder("<html><ul class=\"stui-vodlist clearfix\">");
        for (String name : names) {
            html.append("<li class=\"col-md-6 col-sm-4 col-xs-3\"><a href=\"/v/").append(name).append(".html\" title=\"").append(name)
                    .append("\" data-original=\"http://127.0.0.1:1/").append(name).append(".jpg\"><span class=\"pic-text text-right\">第1集</span></a>")
                    .append("<p class=\"text text-overflow text-muted hidden-xs\">演员</p></li>");
        }
        return html.append("</ul><ul class=\"stui-page text-center clearfix\">1</ul></html>").toString();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each round, so it gives up
     * after about 3 seconds; the final assertion fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // offline: the screens' own requests to the sites are not sent
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void videoListPageFillsTheListAndANextPageExtendsIt() throws Exception {
        MhysActivity activity = Robolectric.buildActivity(MhysActivity.class).setup().get();
        VideoListFragment list = null;
        // Keeps the last VideoListFragment the activity's fragment manager holds; the steps below
        // expect one to exist.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) list = (VideoListFragment) f;
        }
        final VideoListFragment fragment = list;
        // The first page has two entries and the second has one, so item counts of 2 and then 3
        // show that the second page was appended.
        server.enqueue(new MockResponse().setBody(page("一", "二")));
        server.enqueue(new MockResponse().setBody(page("三")));

        HttpRequest first = HttpRequest.create(activity, server.url("/dongzuo/index.html").toString());
        first.callback = new VideoPageCallback(fragment);
        first.execute();
        // Waits until the adapter exists and holds the two entries of the first page.
        await(() -> fragment.recyclerView.getAdapter() != null && fragment.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("二", fragment.videoItems.get(1).get("name"));
        // The link is the entry's /v/ path joined to the site's fixed address rather than the mock
        // server's, and the episode comes from the span text.
        assertEquals("http://www.97kpz.com/v/一.html", fragment.videoItems.get(0).get("url"));
        assertEquals("第1集", fragment.videoItems.get(0).get("episode"));
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        HttpRequest next = HttpRequest.create(activity, server.url("/dongzuo/index2.html").toString());
        // The callback is built with true here, and the count going from 2 to 3 shows that it
        // appends to videoItems instead of replacing them.
        next.callback = new VideoPageCallback(fragment, true);
        next.execute();
        await(() -> fragment.recyclerView.getAdapter().getItemCount() == 3);
        assertEquals("三", fragment.videoItems.get(2).get("name"));

        // an error status is a failure, whatever its body holds
        server.enqueue(new MockResponse().setResponseCode(500).setBody(page("四")));
        HttpRequest failed = HttpRequest.create(activity, server.url("/dongzuo/index3.html").toString());
        failed.callback = new VideoPageCallback(fragment, true);
        failed.execute();
        // The failure shows as a toast, and the list keeps its three entries.
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, fragment.videoItems.size());
    }

    @Test
    public void secondSitePageFillsItsList() {
        com.ralverel.tool.Mhys1Activity activity = Robolectric.buildActivity(com.ralverel.tool.Mhys1Activity.class).setup().get();
        // Loading is shown first so that its end, after onResult, can be observed.
        HtmlUtils.showLoading(activity);
        new VideoPageCallback(activity).onResult(page("四"), null);
        assertFalse(HtmlUtils.isLoading());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        // The second site's callback prefixes the path with its own fixed address.
        assertEquals("https://www.chok8.com/v/四.html", activity.items.get(0).get("url"));
    }

    @Test
    public void aPageWithoutTheListLeavesTheListAsItWas() throws Exception {
        MhysActivity activity = Robolectric.buildActivity(MhysActivity.class).setup().get();
        // Added by tag through commitNow, so it is attached before onResult and the chip click.
        VideoListFragment2 fragment = new VideoListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "two").commitNow();
        // One placeholder entry makes it visible whether a result cleared the list or added to it.
        fragment.items.add(new java.util.HashMap<>());
        // Neither a page lacking the list nor a failed request with a null body may change the
        // entries.
        new VideoPageCallback(fragment).onResult("<html>busy</html>", null);
        new VideoPageCallback(fragment).onResult(null, new java.io.IOException("down"));
        assertEquals(1, fragment.items.size());
        // offline, a category chip sends nothing and puts the list back instead of a spinner
        fragment.getView().findViewById(com.dorralin.plus.R.id.chip3).performClick();
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
    }

    @Test
    public void theSitesAreOnlyAskedWhileOnline() {
        Context context = RuntimeEnvironment.getApplication();
        // True here because setUp left no active network.
        assertTrue(HtmlUtils.isOffline(context));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the same check report online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertFalse(HtmlUtils.isOffline(context));
    }
}
