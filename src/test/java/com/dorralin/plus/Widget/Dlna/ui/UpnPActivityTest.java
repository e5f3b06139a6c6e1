/*
 * Opens the DLNA screen with a title, a duration and a URL, picks the renderer tv from the device
 * list, and drives play, pause, seek and stop. Each step is checked against the renderer's own
 * state. Results come from other threads, so every check goes through await, which idles the main
 * looper until the condition holds or about 10 s have passed.
 */
package com.dorralin.plus.Widget.Dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import app.session2.EntryRegistry;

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

/** The DLNA screen the player casts from, against the stand-in TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpnPActivityTest {

    private final MediaRendererStandIn tv = new MediaRendererStandIn("Bedroom");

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
    public void sendsTheAddressToThePickedTvAndControlsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpnPActivity.class)
                .putExtra("title", "Film").putExtra("duration", 5_400_000L).putExtra("url", "http://127.0.0.1/film.mp4");
        UpnPActivity activity = Robolectric.buildActivity(UpnPActivity.class, intent).setup().get();
        ListView devices = activity.findViewById(R.id.cast_devices);
        // The renderer is expected as the last list entry, so the test waits for it in that
        // position and clicks there.
        await(() -> devices.getCount() > 0 && "Bedroom".equals(devices.getItemAtPosition(devices.getCount() - 1)));
        shadowOf(devices).performItemClick(devices.getCount() - 1);
        await(() -> tv.getTransportState().equals("PLAYING"));
        assertEquals("http://127.0.0.1/film.mp4", tv.getUri());

        activity.findViewById(R.id.cast_pause).performClick();
        await(() -> tv.getTransportState().equals("PAUSED_PLAYBACK"));
        SeekBar bar = activity.findViewById(R.id.cast_seek);
        // The bar's maximum equals the duration extra, so its progress is in milliseconds.
        assertEquals(5_400_000, bar.getMax());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 2,700,000 ms is 2,700 s, half of the 90 minutes, which the renderer reports as 0:45:00.
        bar.setProgress(2_700_000);
        // setProgress from code does not call onStopTrackingTouch, so the test calls it directly,
        // as the end of a user's drag would.
        activity.onStopTrackingTouch(bar);
        await(() -> tv.getPosition().equals("0:45:00"));
        activity.findViewById(R.id.cast_play).performClick();
        await(() -> tv.getTransportState().equals("PLAYING"));
        activity.findViewById(R.id.cast_stop).performClick();
        await(() -> tv.getTransportState().equals("STOPPED"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
