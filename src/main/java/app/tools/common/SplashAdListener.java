package app.tools.common;

import android.content.Intent;

import com.ralverel.tool.MainActivity;
import com.ralverel.tool.WelcomeActivity;

import pro.elrevio.ad.listener.OnAdSdkSplashListener;

/**
 * The welcome screen's splash ad: when it is over (shown or not), the main screen opens.
 */
public class SplashAdListener implements OnAdSdkSplashListener {
    public final WelcomeActivity activity;

    public SplashAdListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onComplete(Boolean shown, String message) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
