/*
 * Drives AdSdkPlatformUtil, which picks a platform (g, c or k) for an ad slot and reports the
 * choice through one callback per platform, here a recorder that logs each pick. One test checks
 * weighted rotation over a day's shows, and checks that shifting the stored timestamps back a day
 * starts the rotation over. The other checks that each platform marked failed is passed over until
 * onFailed is all that is left.
 */
package pro.elrevio.ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.elrevio.ad.bean.AdSdkConfigBean;
import pro.elrevio.ad.util.AdSdkPlatformUtil;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPlatformUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> picks = new ArrayList<>();
    private final AdSdkPlatformUtil.OnShowWhichPlatformLis recorder = new AdSdkPlatformUtil.OnShowWhichPlatformLis() {
        @Override
        public void onFailed(String message) {
            picks.add("failed");
        }

        @Override
        public void onCsj() {
            picks.add("c");
        }

        @Override
        public void onGdt() {
            picks.add("g");
        }

        @Override
        public void onKs() {
            picks.add("k");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdSdkTestConfig.reset();
        // The app and config are set on AdSdk directly, without init or a server; the config gives
        // all three platforms an app id.
        AdSdk.Companion.setApp(app);
        String json = AdSdkTestConfig.json("gdtAppid", "g", "csjAppid", "c", "ksAppid", "k");
        AdSdk.Companion.setSConfig(new Gson().fromJson(json, AdSdkConfigBean.class).getData());
    }

    /** One banner pick with weights g 2, c 1, k 1; the pick counts as shown. */
    private String showOne() {
        picks.clear();
        AdSdkPlatformUtil util = new AdSdkPlatformUtil("AdType_banner", "g", "c", "k", 2, 1, 1, recorder);
        util.start();
        // Reporting success for the pick records one show, which the later picks are weighted
        // against.
        util.success(picks.get(0));
        return picks.get(0);
    }

    @Test
    public void todaysShowsRotateByWeightAndStartAgainNextDay() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) shown.add(showOne());
        // Weights g 2, c 1, k 1 give a round of four: g, g, c, k; the fifth show begins the next
        // round with g.
        assertEquals(List.of("g", "g", "c", "k", "g"), shown);

        // the counts were written yesterday: today starts from none
        SharedPreferences prefs = app.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Each preference whose key ends in time is read as a millisecond timestamp and moved
            // back 86,400,000 ms, one day; the cast would throw if such a key held something other
            // than a Long.
            if (entry.getKey().endsWith("time")) editor.putLong(entry.getKey(), (Long) entry.getValue() - 86_400_000L);
        }
        editor.commit();
        shown.clear();
        for (int i = 0; i < 4; i++) shown.add(showOne());
        // The same four as the first round show that the shift emptied the counts.
        assertEquals(List.of("g", "g", "c", "k"), shown);
    }

    @Test
    public void aFailedPlatformIsSkippedUntilNoneIsLeft() {
        AdSdkPlatformUtil util = new AdSdkPlatformUtil("AdType_reward", "g", "c", "k", 1, 1, 1, recorder);
        util.start();
        // Each failedPlatform call rules out one platform and the next pick comes at once; with
        // equal weights the order is g, c, k, and once all three have failed, onFailed fires
        // instead of a pick.
        util.failedPlatform("g");
        util.failedPlatform("c");
        util.failedPlatform("k");
        assertEquals(List.of("g", "c", "k", "failed"), picks);
    }
}
