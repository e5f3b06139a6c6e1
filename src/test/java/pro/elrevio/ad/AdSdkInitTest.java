/*
 * Checks AdSdk.init against a local MockWebServer acting as the config server. An AES-encrypted
 * reply is decrypted, applied to AdSdk.Companion's config and cached under KEY_config in the adsdk
 * preferences. An unreachable server ends in onFailed. A cached config lets init report success at
 * once, while the fresh reply only replaces the cache. Each test resets AdSdk's static state
 * first, and the listener's callbacks are collected in results.
 */
package pro.elrevio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.elrevio.ad.util.AdSdkAesUtil;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final AdSdk.OnAdSdkInitListener listener = new AdSdk.OnAdSdkInitListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdSdkTestConfig.reset();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AdSdk.Companion.setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads what AdSdk last cached as its config, with the given default when nothing is stored.
     */
    private String cachedConfig() {
        return app.getSharedPreferences("adsdk", Context.MODE_PRIVATE).getString("KEY_config", "");
    }

    @Test
    public void configFromServerIsDecryptedAppliedAndCached() throws Exception {
        String json = AdSdkTestConfig.json("gdtAppid", "g1");
        server.enqueue(new MockResponse().setBody(AdSdkAesUtil.encrypt(json)));

        AdSdk.init(app, "user1", listener);
        // The callback only arrives once the main looper runs, so the test idles until the first
        // result is in.
        AdSdkTestConfig.idleUntil(() -> !results.isEmpty());

        RecordedRequest request = server.takeRequest();
        // The user name given to init travels as the userName query parameter of the config
        // request.
        assertEquals("/getConfigNew2?userName=user1", request.getPath());
        assertEquals(List.of("success"), results);
        assertEquals("g1", AdSdk.Companion.getSConfig().getGdtAppid());
        // The cache holds the decrypted JSON, not the encrypted body the server sent.
        assertEquals(json, cachedConfig());
    }

    @Test
    public void initFailsWhenConfigServerCannotBeReached() throws Exception {
        // Shutting the server before init makes the config request fail to connect.
        server.shutdown();

        AdSdk.init(app, "user1", listener);
        AdSdkTestConfig.idleUntil(() -> !results.isEmpty());

        assertEquals(List.of("failed"), results);
        // A failed init leaves no config behind.
        assertNull(AdSdk.Companion.getSConfig());
    }

    @Test
    public void cachedConfigStartsAtOnceAndNewAppIdsWaitForTheNextLaunch() throws Exception {
        app.getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit()
                .putString("KEY_config", AdSdkTestConfig.json("gdtAppid", "cached")).commit();
        String changed = AdSdkTestConfig.json("gdtAppid", "changed");
        server.enqueue(new MockResponse().setBody(AdSdkAesUtil.encrypt(changed)));

        AdSdk.init(app, "user1", listener);
        // With a cached config, success is reported synchronously, before the server has answered
        // anything.
        assertEquals(List.of("success"), results);
        assertEquals("cached", AdSdk.Companion.getSConfig().getGdtAppid());

        // A request is still sent in the background, and takeRequest waits up to five seconds for
        // it.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        AdSdkTestConfig.idleUntil(() -> cachedConfig().equals(changed));
        // The new reply replaced the cache, but the live config keeps the cached app id and no
        // second callback fired.
        assertEquals("cached", AdSdk.Companion.getSConfig().getGdtAppid());
        assertEquals(List.of("success"), results);
    }
}
