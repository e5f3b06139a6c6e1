/*
 * Checks the casting settings screen in two states. With no linked renderer, the screen finishes
 * at once. Once ProjectionManager has connected to tv, it stays open and keeps the TV options
 * through ProjectionSettings and a phone option through XmlSharedPreferences.
 */
package com.dorralin.plus.Projection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.codec.StringDecoderHelper;
import app.session2.EntryRegistry;
import app.storage.XmlSharedPreferences;

import com.dorralin.plus.R;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import renderer.MediaRendererStandIn;

/** The casting settings screen keeps the phone's and the linked TV's settings. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionSettingActivityTest {

    private final MediaRendererStandIn tv = new MediaRendererStandIn("Study");

    @Before
    public void setUp() throws Exception {
        EntryRegistry.getInstance().clear();
        tv.start();
        System.setProperty(ControlPoint.SEARCH_ADDRESS, tv.getSearchAddress());
    }

    @After
    public void tearDown() throws Exception {
        tv.stop();
    }

    @Test
    public void keepsItsSettingsWhileATvIsLinked() throws Exception {
        // Built before any link exists, the screen is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(ProjectionSettingActivity.class).setup().get().isFinishing());

        // init gets the application and null for its second argument, because no activity is
        // involved here.
        ProjectionManager.init(RuntimeEnvironment.getApplication(), null);
        // UPnP UDNs have the form uuid:<id>, so substring(5) drops that five-character prefix and
        // passes only the id.
        ProjectionManager.startBackgroundService(new ProjectionDeviceInfo(tv.getUdn().substring(5), "Study", 0));
        await(ProjectionManager::isConnected);

        // This second instance is built only after the connection, so it stays open.
        ProjectionSettingActivity activity = Robolectric.buildActivity(ProjectionSettingActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(0x0201).performClick();
        activity.findViewById(0x0206).performClick();
        activity.findViewById(R.id.back).performClick();
        // back finishes the screen, and the checks then read what was kept through
        // ProjectionSettings.load.
        assertTrue(activity.isFinishing());
        ProjectionSettings kept = ProjectionSettings.load();
        // After the two clicks above, load returns options one and five set and option two unset.
        assertTrue(kept.isOptionOne());
        assertTrue(kept.isOptionFive());
        assertFalse(kept.isOptionTwo());

        // a phone setting (its preference file and key are hidden: the same empty name as the screen's style index)
        ProjectionSettingActivity again = Robolectric.buildActivity(ProjectionSettingActivity.class).setup().get();
        again.findViewById(0x0101).performClick();
        // The file name and the key come from the same decodeString call with the same arguments.
        SharedPreferences phone = XmlSharedPreferences.open(again, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        assertTrue(phone.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false));
    }

    /**
     * Same wait as the other casting tests: up to 500 rounds of idle and a 20 ms sleep, then one
     * final assertTrue.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
