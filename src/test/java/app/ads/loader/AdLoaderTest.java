package app.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.session2.Binding;
import app.session2.EntryRegistry;
import app.session2.Holder;
import app.session2.ItemEntry;
import app.session2.SessionHolder;
import callback.AdCallback;
import devicelistener.DeviceCallback;
import devicelistener.DeviceRegistryListener;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import renderer.MediaRendererStandIn;

/** The casting control point (AdLoader, AdInitializer) against the stand-in TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final MediaRendererStandIn tv = new MediaRendererStandIn("Living room");
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onSuccess(Binding binding) {
            results.add("success");
        }

        @Override
        public void onFailure(Binding binding) {
            results.add("failure");
        }
    };
    private ItemEntry entry;

    @Before
    public void findTheTv() throws Exception {
        tv.start();
        System.setProperty(ControlPoint.SEARCH_ADDRESS, tv.getSearchAddress());
        BlockingQueue<Holder> added = new LinkedBlockingQueue<>();
        DeviceRegistryListener listener = new DeviceRegistryListener();
        listener.setListener(new DeviceCallback() {
            @Override
            public void onRemoved(Holder entry) {
            }

            @Override
            public void onAdded(Holder entry) {
                added.add(entry);
            }
        });
        UpnpServiceImpl upnp = new UpnpServiceImpl(listener);
        SessionHolder.getInstance().setValue(upnp.getControlPoint());
        upnp.getControlPoint().search();
        entry = (ItemEntry) added.poll(10, TimeUnit.SECONDS);
        entry.setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        tv.stop();
        EntryRegistry.getInstance().clear();
        SessionHolder.getInstance().setValue(null);
    }

    @Test
    public void castsAnAddressAndControlsItsPlayback() throws Exception {
        AdLoader loader = new AdLoader();
        loader.loadWithRetry("http://127.0.0.1/film.mp4", callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/film.mp4", tv.getUri());
        assertEquals("PLAYING", tv.getTransportState());

        loader.loadBanner(callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
        loader.loadById(5_430_000, callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("1:30:30", tv.getPosition());
        long sent = System.currentTimeMillis();
        loader.loadThrottled(35, callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals(35, tv.getVolume());
        // a call within 500 ms of the last sent one is dropped, and does not hold back the next
        Thread.sleep(Math.max(0, sent + 250 - System.currentTimeMillis()));
        loader.loadThrottled(40, callback);
        Thread.sleep(300);
        loader.loadThrottled(45, callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals(45, tv.getVolume());
        loader.loadAutoRefresh(true, callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertTrue(tv.isMute());
        loader.loadFullscreen(callback);
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("STOPPED", tv.getTransportState());

        // the TV refuses to pause what it is not playing
        loader.loadBanner(callback);
        assertEquals("failure", results.poll(10, TimeUnit.SECONDS));
        assertEquals("STOPPED", tv.getTransportState());
    }

    @Test
    public void subscribesToTheTvsEventsUntilReleased() throws Exception {
        AdInitializer initializer = new AdInitializer();
        initializer.initBanner(entry, RuntimeEnvironment.getApplication());
        initializer.initInterstitial(entry, RuntimeEnvironment.getApplication());
        await(() -> tv.getSubscriptionCount() == 2);
        initializer.release();
        await(() -> tv.getSubscriptionCount() == 0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
