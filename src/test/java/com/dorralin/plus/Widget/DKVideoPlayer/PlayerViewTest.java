package com.dorralin.plus.Widget.DKVideoPlayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.primary.FirstPlayerFactory;
import app.secondary.SecondPlayerFactory;
import okhttp3.mockwebserver.MockWebServer;
import xyz.doikki.videoplayer.player.VideoView;

// The player view of the player screen, as PlayerActivity drives it: a direct address on the first core, and the
// same address again on the second core after the first could not open it. (The controller's part can't run: see
// the README's known limits, SkipSettingsController's emptied colours and scale labels.)
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void directAddressPlaysAndTheOtherCoreTakesOverAfterAnError() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/video.mp4").toString();
        // the host's media decoder: 60 s of video, which the first core to open it fails to decode
        AtomicInteger opened = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
            if (opened.getAndIncrement() == 0) info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_player);
        DKVideoView videoView = activity.findViewById(R.id.player);

        videoView.setPlayerFactory(FirstPlayerFactory.create());
        videoView.setUrl(url);
        videoView.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VideoView.STATE_ERROR, videoView.getCurrentPlayState());

        videoView.release();
        videoView.setPlayerFactory(SecondPlayerFactory.create());
        videoView.setUrl(url);
        videoView.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(View.VISIBLE, videoView.getRenderView().getView().getVisibility());
        assertEquals(2, opened.get());
    }
}
