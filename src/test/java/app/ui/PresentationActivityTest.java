package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedEntry;
import app.match.BaseParams;
import app.session2.EntryRegistry;
import app.storage.XmlSharedPreferences;
import app.web2.FinishListener;
import app.web2.WebCodeLoader;

import com.dorralin.plus.Projection.ProjectionActivity;
import com.dorralin.plus.R;

import compat.CompatRequestBase;
import compat.CompatSyncBase;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renderer.MediaRendererStandIn;

/** The presentation screen of a title, on two feed sources of a subscription served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    /**
     * One server per test instance; tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * When true, /one replies after 300 ms and other feed paths after 1000 ms; /bad returns before
     * any delay is set.
     */
    private boolean slow;

    @Before
    public void setUp() throws Exception {
        // The registry is a singleton, so entries found by an earlier test would otherwise still
        // be there.
        EntryRegistry.getInstance().clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/bad")) return new MockResponse().setBody("{}");
                String episodes = "Ep 1$" + server.url("/v/1.mp4") + "#Ep 2$" + server.url("/v/2.mp4");
                JSONArray list = new JSONArray();
                try {
                    list.put(show("Show A", episodes));
                    // Only /one adds Show B, so Site One yields two items and Site Two one, three
                    // items in all.
                    if (request.getPath().startsWith("/one")) list.put(show("Show B", episodes));
                    return new MockResponse().setBody(new JSONObject().put("list", list).toString())
                            .setBodyDelay(slow ? (request.getPath().startsWith("/one") ? 300 : 1000) : 0, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // A JSON failure is answered with status 500, so the screen sees a failed
                    // source rather than the dispatcher throwing.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // Port 0 lets the system choose a free port; server.url() then builds addresses with that
        // port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The sources sit in the subscription under the (emptied) key the engine asks for
        subscribe(new JSONObject().put("one", feed("/one?wd=", "Site One")).put("two", feed("/two?wd=", "Site Two")));
    }

    /**
     * Replaces the whole stored subscription, and commit writes it synchronously so a screen
     * opened right after reads the new sources.
     */
    private static void subscribe(JSONObject sources) throws Exception {
        XmlSharedPreferences.open(RuntimeEnvironment.getApplication(), "").edit()
                .putString("", new JSONObject().put("", sources).toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each key is one of the field names the feed config lists, so the loader can read name,
     * title, picture, id, rate and episode list from the item.
     */
    private static JSONObject show(String name, String episodes) throws Exception {
        return new JSONObject().put("name", name).put("title", name).put("pic", "none").put("rate", "9.1")
                .put("id", "play").put("uid", "u1").put("urls", episodes);
    }

    // A feed source: its item, title, picture, episode list and separators are named by the config
    private JSONArray feed(String searchPath, String siteName) {
        // The config is positional, counted from 0: the list key sits at 12, the item field names
        // at 13 to 20 and the separators at 21 to 24, and index 22 is the slot the keyword test
        // overwrites.
        return new JSONArray().put(WebCodeLoader.KIND_FEED).put("Feed").put("video").put("feed").put(siteName)
                .put(server.url("/").toString()).put(server.url(searchPath).toString()).put("").put("").put("").put("").put(1)
                .put("list").put("uid").put("uid").put("name").put("title").put("pic").put("id").put("rate").put("urls")
                .put("\\$\\$\\$").put("").put("#").put("\\$");
    }

    // Every extra StoreActivity/StoreActivity2 give the screen goes under the one emptied key: it holds the title
    private CompatSyncBase open() {
        // The dispatcher ignores the query, so the title "Show A" only decides which of the
        // returned items the screen treats as matches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatSyncBase.class).putExtra("", "Show A");
        // setup() runs the whole lifecycle, so the source searches start before the test begins
        // waiting.
        return Robolectric.buildActivity(CompatSyncBase.class, intent).setup().get();
    }

    /**
     * Selects a source, waits for its two episode labels, clicks the one whose text matches, then
     * idles so the click's posted work runs.
     */
    private void openEpisode(CompatSyncBase activity, String site, String episode) throws InterruptedException {
        pickSource(activity, site);
        GridLayout episodes = activity.findViewById(R.id.fragment_source_page_grid);
        // Two, because every show the server returns carries two episodes.
        await(() -> episodes.getChildCount() == 2);
        for (int i = 0; i < episodes.getChildCount(); i++) {
            TextView label = episodes.getChildAt(i).findViewById(R.id.item_label);
            if (episode.equals(label.getText().toString())) label.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickSource(CompatSyncBase activity, String site) throws InterruptedException {
        RecyclerView sources = activity.findViewById(R.id.item_source_page_wrapRecyclerView);
        // Both configured sources must be listed before a row is chosen.
        await(() -> sources.getAdapter().getItemCount() == 2);
        // An unmeasured RecyclerView has no child views, so it is measured and laid out at 1000 by
        // 2000 pixels to create rows that can be clicked.
        sources.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sources.layout(0, 0, 1000, 2000);
        for (int i = 0; i < sources.getChildCount(); i++) {
            View row = sources.getChildAt(i);
            if (site.equals(((TextView) row.findViewById(R.id.item_search_source_name)).getText().toString())) row.performClick();
        }
    }

    @Test
    public void listsTheTitlesSourcesAndEpisodesAndHandsOneToThePlayer() throws Exception {
        CompatSyncBase activity = open();
        // With no renderer linked, choosing an episode starts the player screen,
        // CompatRequestBase.
        openEpisode(activity, "Site One", "Ep 2");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompatRequestBase.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBrokenSourceIsCountedOnceSoTheListEndsWithTheSlowOnes() throws Exception {
        // The delay is set before the screen opens; the bad source answers at once with no list,
        // while One and Two answer after 300 and 1000 ms.
        slow = true;
        subscribe(new JSONObject().put("bad", feed("/bad?wd=", "Site Bad"))
                .put("one", feed("/one?wd=", "Site One")).put("two", feed("/two?wd=", "Site Two")));
        CompatSyncBase activity = open();
        View loading = activity.findViewById(R.id.fragment_source_page_indicator);
        // After the indicator hides, two rows are expected: the two delayed sources are listed and
        // the bad one adds none.
        await(() -> loading.getVisibility() == View.GONE);
        RecyclerView sources = activity.findViewById(R.id.item_source_page_wrapRecyclerView);
        assertEquals(2, sources.getAdapter().getItemCount());
    }

    // An item whose names match none of its source's keyword names has no episodes: the wait for them ends all the same
    @Test
    public void anItemOfNoKeywordNameEndsTheWaitForItsEpisodes() throws Exception {
        // put(22, ...) replaces the config entry at index 22 in both sources, so per the comment
        // above no item yields episodes.
        subscribe(new JSONObject().put("one", feed("/one?wd=", "Site One").put(22, "pla"))
                .put("two", feed("/two?wd=", "Site Two").put(22, "pla")));
        CompatSyncBase activity = open();
        pickSource(activity, "Site One");
        View loading = activity.findViewById(R.id.fragment_source_page_indicator);
        await(() -> loading.getVisibility() == View.GONE);
        // The indicator hid, yet the grid holds no episode labels.
        assertEquals(0, ((GridLayout) activity.findViewById(R.id.fragment_source_page_grid)).getChildCount());
    }

    @Test
    public void aFeedSourcesItemsCarryTheTitleSearchedFor() throws Exception {
        ArrayList<BaseParams> found = new ArrayList<>();
        // The loader is driven directly, with the screen as its context, and collects every item
        // it reports; setHost starts the search for the title.
        new WebCodeLoader(open(), false, new FinishListener() {
            @Override
            public void onItemFound(BaseParams params) {
                found.add(params);
            }

            @Override
            public void onFinish() {
            }
        }).setHost("Show A");
        // Three items come back: Show A from Site Two, and Show A and Show B from Site One. Each
        // carries the searched title "Show A", even the item whose own title is "Show B".
        await(() -> found.size() == 3);
        for (BaseParams item : found) {
            assertEquals("Show A", ((FeedEntry) item).getTitle());
        }
    }

    @Test
    public void withATvLinkedTheEpisodeGoesToTheTvOnceTheParseRulesHaveLoaded() throws Exception {
        // A local media renderer is started, and ControlPoint.SEARCH_ADDRESS points device
        // discovery at its address.
        MediaRendererStandIn tv = new MediaRendererStandIn("Lounge");
        tv.start();
        try {
            System.setProperty(ControlPoint.SEARCH_ADDRESS, tv.getSearchAddress());
            // The projection screen lists the renderers it finds; waiting for one and clicking it
            // links that renderer.
            ProjectionActivity cast = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
            ListView devices = cast.findViewById(R.id.cast_devices);
            await(() -> devices.getCount() == 1);
            shadowOf(devices).performItemClick(0);

            CompatSyncBase activity = open();
            openEpisode(activity, "Site Two", "Ep 1");
            // The renderer's URI must become Ep 1's URL, and no activity may be started, so the
            // episode went to the renderer instead of the player.
            await(() -> server.url("/v/1.mp4").toString().equals(tv.getUri()));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            // Stopped in finally so a failed assertion does not leave the renderer running for
            // later tests.
            tv.stop();
        }
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each time, so about 10
     * seconds at most. Idling lets callbacks posted from network threads run. The closing
     * assertTrue fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
