/*
 * Exercises ConfigManager and WebCodeManager against a loopback MockWebServer. setUp stores a
 * subscription JSON whose "notice" entry is the server's URL and whose "channels" entry is an
 * inline array. Each callback from objects() appends its answer to the shared answers list, and
 * await pumps the main looper until enough answers arrive. The server gets a fresh port each run,
 * so the subscription is written again in each setUp, before any manager is asked.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.callback.JsonArrayCallback;
import app.callback.JsonObjectCallback;
import app.json.WebCodeManager;
import app.storage.XmlSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigManagerTest {

    /**
     * A new server for each test instance; shutting it down mid-test makes any later network
     * request fail, which the cache test relies on.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Answers in arrival order: the literal "failure" for onFailure, otherwise the result's JSON
     * text, so assertions compare plain strings.
     */
    private final List<Object> answers = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which server.url then builds into the stored
        // subscription.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // A subscription as the subscribe screen keeps it (its store and key names are emptied)
        JSONObject subscribe = new JSONObject()
                .put("notice", server.url("/notice.json").toString())
                .put("channels", new JSONArray().put("one").put("two"));
        // commit writes synchronously, so the subscription is in place before the test body
        // starts.
        XmlSharedPreferences.open(context, "").edit()
                .putString("", new JSONObject().put("mine", subscribe).toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JsonObjectCallback objects() {
        return new JsonObjectCallback() {
            @Override
            public void onFailure(String message) {
                answers.add("failure");
            }

            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result.toString());
            }
        };
    }

    /**
     * Polls at most 250 times with 20 ms sleeps (about 5 s) and stops early once count answers
     * exist; on timeout it returns quietly, so the next answers.get fails instead of the test
     * hanging.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            // Answers are posted to the main looper from network threads; idling runs them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void subscriptionJsonLoadsAndIsThenAnsweredFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"title\":\"News\"}"));
        ConfigManager.getInstance(context).subscribe("notice", objects());
        await(1);
        assertEquals("{\"title\":\"News\"}", answers.get(0));

        // With the server down, the second answer can only come from what the first fetch cached,
        // and the request count must stay 1.
        server.shutdown();
        WebCodeManager.getInstance(context).request("notice", objects());
        await(2);
        assertEquals("{\"title\":\"News\"}", answers.get(1));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void jsonHeldInTheSubscriptionIsAnsweredAndAnUnknownKeyFails() throws Exception {
        WebCodeManager.getInstance(context).request("channels", new JsonArrayCallback() {
            @Override
            public void onFailure(String message) {
                answers.add("failure");
            }

            @Override
            public void onSuccess(JSONArray result) {
                answers.add(result.toString());
            }
        });
        // Both requests run at once, so their answers may arrive in either order, hence contains
        // rather than indexes; "update" is absent from the subscription and must fail without any
        // network request.
        ConfigManager.getInstance(context).subscribeInternal("update", true, objects());
        await(2);
        assertTrue(answers.contains("[\"one\",\"two\"]"));
        assertTrue(answers.contains("failure"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedFetchAndAnUnregisteredManagerAnswerAsTheyShould() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ConfigManager.getInstance(context).subscribe("notice", objects());
        await(1);
        assertEquals("failure", answers.get(0));

        // A second fetch is queued, but unregister right after subscribe must keep its answer from
        // arriving: after 300 ms and an idle, only the earlier "failure" is present.
        server.enqueue(new MockResponse().setBody("{}"));
        ConfigManager manager = ConfigManager.getInstance(context);
        manager.subscribe("notice", objects());
        manager.unregister();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
