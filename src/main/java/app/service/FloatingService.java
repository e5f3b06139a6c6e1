package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.ui.PlayerActivity;

/**
 * The service the player binds while its video plays in the small overlay window; the binding ends when the video
 * goes back to the player or the window closes. The binder hands the service the player it serves.
 */
public class FloatingService extends Service {

    private final LocalBinder binder = new LocalBinder();
    private PlayerActivity player;

    public class LocalBinder extends Binder {

        public void attach(PlayerActivity player) {
            FloatingService.this.player = player;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        player = null;
        return false;
    }
}
