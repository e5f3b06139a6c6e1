/*
 * Runs the casting screen through one whole session against the renderer tv on 127.0.0.1. The
 * session covers settings before linking, finding and picking the device, a cast from 75 s in,
 * pause and stop, and then the renderer going away. Each result that arrives from another thread
 * is waited for with await, which keeps idling the main looper so posted answers are handled.
 * setUp and tearDown give every test a running renderer and clear the shared EntryRegistry
 * instance first.
 */
package com.dorralin.plus.Projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.session2.EntryRegistry;

import com.dorralin.plus.R;

import compat.CompatOverlayBase;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import renderer.MediaRendererStandIn;

/** The casting screen and ProjectionManager against the stand-in TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionActivityTest {

    private final MediaRendererStandIn tv = new MediaRendererStandIn("Kitchen");

    @Before
    public void setUp() throws Exception {
        EntryRegistry.getInstance().clear();
        tv.start();
        // Set in setUp so the property is already in place when the test builds the screen.
        System.setProperty(ControlPoint.SEARCH_ADDRESS, tv.getSearchAddress());
    }

    @After
    public void tearDown() throws Exception {
        tv.stop();
    }

    @Test
    public void linksToThePickedTvCastsToItAndSeesItGo() throws Exception {
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        ListView devices = activity.findViewById(R.id.cast_devices);
        TextView status = activity.findViewById(R.id.cast_status);
        // nothing here knows the length of what the TV plays, so there is no bar to seek with
        assertEquals(View.GONE, activity.findViewById(R.id.cast_seek).getVisibility());
        activity.findViewById(R.id.cast_settings).performClick();
        assertEquals(activity.getString(R.string.cast_not_linked), status.getText().toString());
        await(() -> position(devices, "Kitchen") >= 0);
        shadowOf(devices).performItemClick(position(devices, "Kitchen"));
        // Checked straight after the click with no waiting, so the link must exist by the time
        // performItemClick returns.
        assertTrue(ProjectionManager.isConnected());
        assertEquals(activity.getString(R.string.cast_linked), status.getText().toString());
        // The test goes on only once the renderer has counted two subscriptions.
        await(() -> tv.getSubscriptionCount() == 2);
        activity.findViewById(R.id.cast_settings).performClick();
        // getNextStartedActivity also takes the intent off the shadow.
        assertEquals(CompatOverlayBase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the player's cast, from where it had got to
        ProjectionData data = new ProjectionData();
        data.setSubtitle("http://127.0.0.1/episode.m3u8");
        // 75_000 ms is 75 s, which the renderer reports as the position 0:01:15.
        data.setTimestamp(75_000);
        ProjectionManager.castInApp(data);
        await(() -> tv.getPosition().equals("0:01:15"));
        // The address given to setSubtitle is the URI the renderer receives.
        assertEquals("http://127.0.0.1/episode.m3u8", tv.getUri());
        assertEquals("PLAYING", tv.getTransportState());
        activity.findViewById(R.id.cast_pause).performClick();
        await(() -> tv.getTransportState().equals("PAUSED_PLAYBACK"));
        activity.findViewById(R.id.cast_stop).performClick();
        await(() -> tv.getTransportState().equals("STOPPED"));

        // the TV is switched off: the next search finds it gone
        tv.stop();
        // Status, link state and list are checked only after this second init, not after tv.stop
        // alone.
        ProjectionManager.init(activity, activity);
        await(() -> status.getText().toString().equals(activity.getString(R.string.cast_gone)));
        assertFalse(ProjectionManager.isConnected());
        assertEquals(-1, position(devices, "Kitchen"));
        // With no link left, a cast only sets the status back to not linked.
        ProjectionManager.castToDevice(data);
        assertEquals(activity.getString(R.string.cast_not_linked), status.getText().toString());
    }

    /**
     * Items match through name.equals, so only items equal to the String count. Returns the first
     * match, or -1 when there is none.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs at most 500 rounds of idle plus a 20 ms sleep, about 10 s. A condition that is already
     * true skips the loop, and the last assertTrue turns a timeout into a failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
