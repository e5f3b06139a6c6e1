/*
 * Checks that WebCodeLoader searches every source stored in the subscription and reads items and
 * episode labels with the regular expressions of a rules source. A MockWebServer dispatcher
 * answers by path: a search page with two shows, a detail page with two episode links, and a small
 * JSON body for anything else. Sources are positional JSON arrays built by source and stored in
 * XmlSharedPreferences before the loader is made. Search results come back through FinishListener
 * and a loaded show through ResultCallback; the test waits for both by polling the main looper.
 */
package app.web2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.match.BaseParams;
import app.parser.SearchEntry;
import app.storage.XmlSharedPreferences;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebCodeLoaderTest {

    private final MockWebServer server = new MockWebServer();
    private final List<BaseParams> found = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private int finished;

    /**
     * Collects found entries and counts finish calls, so a search that reported its finish twice
     * would fail the count check.
     */
    private final FinishListener listener = new FinishListener() {
        @Override
        public void onItemFound(BaseParams params) {
            found.add(params);
        }

        @Override
        public void onFinish() {
            finished++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/search")) {
                    return new MockResponse().setBody("<ul><li><b>Show A</b><a href=\"/show/a\">a</a></li>\n"
                            + "<li><b>Show B</b><a href=\"/show/b\">b</a></li></ul>");
                }
                if (path.equals("/show/a")) {
                    return new MockResponse().setBody("<a class=\"ep\" href=\"/play/1\">Ep 1</a><a class=\"ep\" href=\"/play/2\">Ep 2</a>");
                }
                // what the API and list sources answer: their key names are emptied
                return new MockResponse().setBody("{\"\":200}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds twelve positional values: kind, "Site " plus kind, "video", "id" plus kind, "site"
     * plus kind, the server's base address, the search address, four empty strings and 1. Then
     * extras nulls pad the array: for the rules source 12 + 21 gives 33 slots, indices 0 to 32, so
     * the put calls at 12 to 27 replace nulls.
     */
    private JSONArray source(int kind, String searchPath, int extras) {
        JSONArray values = new JSONArray().put(kind).put("Site " + kind).put("video").put("id" + kind)
                .put("site" + kind).put(server.url("/").toString()).put(server.url(searchPath).toString())
                .put("").put("").put("").put("").put(1);
        for (int i = 0; i < extras; i++) {
            values.put(JSONObject.NULL);
        }
        return values;
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds, without failing itself; the
     * assertions that follow decide the outcome.
     */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSearchRunsEverySourceAndItsRulesReadItemsAndLabels() throws Exception {
        JSONArray rules = source(WebCodeLoader.KIND_RULES, "/search?q=", 21);
        // The name pattern takes the bold text of each li, and the href pattern gives a link that
        // ends up resolved against the server's address; the two episode patterns pull each label
        // and link from the detail page.
        rules.put(12, "<b>(.*?)</b>").put(14, "<li>(.*?)</li>").put(17, "href=\"(.*?)\"")
                .put(25, "<a class=\"ep\" href=\"[^\"]*\">([^<]*)</a>")
                .put(26, "<a class=\"ep\" href=\"([^\"]*)\">").put(27, "http");
        JSONObject sources = new JSONObject()
                .put("rules", rules)
                .put("api", source(WebCodeLoader.KIND_API, "/api?q=", 2))
                .put("list", source(WebCodeLoader.KIND_LIST, "/list?q=", 1))
                .put("signed", source(WebCodeLoader.KIND_SIGNED, "/", 4));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sources sit in the subscription under the (emptied) key the engine asks for
        XmlSharedPreferences.open(activity, "").edit()
                .putString("", new JSONObject().put("", sources).toString()).commit();

        // setHost starts the search with "show" as the query appended to each search address, as
        // the recorded paths /api?q=show and /list?q=show confirm.
        WebCodeLoader loader = new WebCodeLoader(activity, false, listener);
        loader.setHost("show");
        await(() -> finished > 0);

        // Four sources still give one finish, and the two shows come from the rules source; the
        // other sources add none.
        assertEquals(1, finished);
        assertEquals(2, found.size());
        SearchEntry first = (SearchEntry) found.get(0);
        assertEquals("Show A", first.getName());
        assertEquals(server.url("/show/a").toString(), first.getLink());
        assertEquals("rules", first.getConfigKey());
        Set<String> paths = new HashSet<>();
        // The request count is read first, so takeRequest, which blocks on an empty queue, is
        // called only for requests already received.
        for (int i = server.getRequestCount(); i > 0; i--) {
            paths.add(server.takeRequest().getPath());
        }
        assertTrue(paths.contains("/api?q=show"));
        assertTrue(paths.contains("/list?q=show"));

        // Loads the first show's page from its link and pairs each episode label with its href.
        loader.startLoader(first, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                results.add(e);
            }

            @Override
            public void onSuccess(BaseResult result) {
                results.add(result);
            }

            @Override
            public void onCancel() {
                results.add("nothing");
            }
        });
        await(() -> !results.isEmpty());
        BaseResult result = (BaseResult) results.get(0);
        assertEquals("rules", result.getId());
        // Episode links stay as written on the page, without the server address.
        assertEquals("/play/1", result.getLabels().get("Ep 1"));
        assertEquals("/play/2", result.getLabels().get("Ep 2"));
        assertEquals("Site 4", loader.getDetail(result.getId()).getTitle());
        loader.destroy();
    }

    @Test
    public void aSearchWithoutSourcesFinishesAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty sources object, the search must still finish exactly once and find
        // nothing.
        XmlSharedPreferences.open(activity, "").edit()
                .putString("", new JSONObject().put("", new JSONObject()).toString()).commit();
        WebCodeLoader loader = new WebCodeLoader(activity, false, listener);
        loader.setHost("show");
        await(() -> finished > 0);
        assertEquals(1, finished);
        assertTrue(found.isEmpty());
        loader.destroy();
    }
}
