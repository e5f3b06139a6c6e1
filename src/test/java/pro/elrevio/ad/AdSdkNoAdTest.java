/*
 * Runs a splash, a banner and a reward ad in turn and checks that each one reaches only its
 * failure callback. The config comes from the preferences cache with the config server
 * unreachable, so init succeeds from the cache alone. One activity, with a FrameLayout as its
 * content, hosts all three ads. Each ad is started only after the previous one has reported, by
 * idling the main looper until the event count grows, so events records the callbacks in the order
 * they came.
 */
package pro.elrevio.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.elrevio.ad.listener.OnAdSdkBannerListener;
import pro.elrevio.ad.listener.OnAdSdkRewardListener;
import pro.elrevio.ad.listener.OnAdSdkSplashListener;

/** Every ad SDK stand-in answers "no ad": each ad kind tries all three platforms, then tells its caller. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkNoAdTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        AdSdkTestConfig.reset();
        // config server down: the ads run on the cached config, every slot filled on all three platforms
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // AdSdk gets a real address; closing the server right after leaves nothing listening
        // there, so init's request fails.
        AdSdk.Companion.setBaseUrl(server.url("/").toString());
        server.shutdown();
        // Every slot group lists the platform ids g, c and k in its numbered keys and sets "1" in
        // its gdt, csj and ks keys, and the appid keys give each platform an id, so no platform is
        // left out for lack of a value.
        RuntimeEnvironment.getApplication().getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit()
                .putString("KEY_config", AdSdkTestConfig.json("gdtAppid", "g", "csjAppid", "c", "ksAppid", "k",
                        "kaiping1", "g", "kaiping2", "c", "kaiping3", "k",
                        "gdtKaipingid", "1", "csjKaiping", "1", "ksKaiping", "1",
                        "kaipingYuansheng1", "g", "kaipingYuansheng2", "c", "kaipingYuansheng3", "k",
                        "gdtKaipingYuansheng", "1", "csjKaipingYuansheng", "1", "ksKaipingYuansheng", "1",
                        "banner1", "g", "banner2", "c", "banner3", "k", "gdtBanner", "1", "csjBanner", "1", "ksBanner", "1",
                        "jili1", "g", "jili2", "c", "jili3", "k", "gdtJili", "1", "csjJili", "1", "ksJili", "1"))
                .commit();
        // No listener is passed. As with any cached config, the config is already applied when
        // init returns.
        AdSdk.init(RuntimeEnvironment.getApplication(), "user1", null);
        // setup() takes the activity through create, start and resume, so the ads get a resumed
        // activity to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void splashBannerAndRewardReachTheirFailureCallbacks() throws Exception {
        new AdSdkSplash(activity, container, new OnAdSdkSplashListener() {
            @Override
            public void onAdShow() {
                events.add("splash shown");
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdLoaded() {
                events.add("splash loaded");
            }

            @Override
            public void onComplete(Boolean isSuccess, String msg) {
                events.add("splash complete " + isSuccess);
            }
        }).load();
        // Each wait ends at the first new event, so a stray second splash callback would be
        // counted toward the banner's wait and break the final list.
        AdSdkTestConfig.idleUntil(() -> events.size() == 1);

        new AdSdkBanner(activity, new OnAdSdkBannerListener() {
            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
                events.add("banner shown");
            }

            @Override
            public void onError(String msg) {
                events.add("banner error");
            }

            @Override
            public void onLoaded(View view) {
                events.add("banner loaded");
            }
        }).showIn(container);
        // Waiting here keeps the banner's outcome ahead of the reward's in events.
        AdSdkTestConfig.idleUntil(() -> events.size() == 2);

        new AdSdkReward(activity, new OnAdSdkRewardListener() {
            @Override
            public void onError(String msg) {
                events.add("reward error");
            }

            @Override
            public void onAdLoad() {
                events.add("reward loaded");
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onReward() {
                events.add("rewarded");
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClose(boolean isReward) {
            }
        }).load();
        AdSdkTestConfig.idleUntil(() -> events.size() == 3);

        // Only failures appear: no ad reports loaded or shown, the splash completes with isSuccess
        // false, and onReward never fires.
        assertEquals(List.of("splash complete false", "banner error", "reward error"), events);
    }
}
