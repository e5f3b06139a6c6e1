/*
 * Acts as the entry screen that gates the app on one runtime permission. On Android M and later,
 * if the permission is missing, a non-cancelable dialog offers to request it, and refusing closes
 * the page. Once the permission is granted, or on older versions, startAdFlow initialises the app
 * SDK and the ad SDK. On failure it goes to CompatQueueBase; on success a stored flag chooses
 * between CompatAudioBase and showSplashAd. Every exit passes through the overridden finish, which
 * ends the process if the permission is still missing. Otherwise it records the WebView user agent
 * in APPApplication.baseUrl before closing.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;

import app.more.UserFragment;

import compat.CompatQueueBase;

import compat.CompatAudioBase;

import app.storage.XmlSharedPreferences;

import codec.StringDecoder;

import app.strings.PlaceholderTable;

import pro.elrevio.ad.AdSdk;
import pro.elrevio.ad.AdSdkSplash;
import pro.elrevio.ad.listener.OnAdSdkSplashListener;

/** Splash page: asks for a permission, then starts the ad SDK. **/
public class SplashActivity extends AppCompatActivity {

    /**
     * Assigned only in showSplashAd just before load(), so onAdLoaded can rely on it being set.
     */
    private AdSdkSplash splashAd;

    private final OnAdSdkSplashListener splashListener = new OnAdSdkSplashListener() {
        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdLoaded() {
            splashAd.show();
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onComplete(Boolean complete, String msg) {
            if (!complete) {

                StringDecoder.decodeString(new byte[]{}, new byte[]{});
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decodeString(new byte[]{}, new byte[]{})).append(msg);
            }

            // Whether the ad completed or not, the screen moves on to CompatQueueBase and closes.
            startActivity(new Intent(SplashActivity.this, CompatQueueBase.class));
            finish();
        }
    };

    // Positive dialog button: request the permission

    private void onPermissionGranted(DialogInterface dialog, int id) {
        // Request code 1 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{}, 1);
    }


    private void onPermissionRefused(DialogInterface dialog, int id) {
        // finish() ends the process here, because the permission has not been granted.
        finish();
    }

    @Override
    public void finish() {
        // Below M, permissions are granted at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Quit at once if the permission is still missing
            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                    StringDecoder.decodeString(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                // Exits before the WebView is built, so baseUrl is not set on this path.
                System.exit(1);
            }
        }

        // The WebView is attached to a LinearLayout that is never shown. It exists only so its
        // default user agent can be read.
        AgentWeb agentWeb = AgentWeb.with(this).setAgentWebParent(new LinearLayout(this),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator((int) PlaceholderTable.entries[0][1])
                .setWebViewClient(new WebViewClient())
                .setWebChromeClient(new WebChromeClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .get();

        String userAgent = agentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        APPApplication.baseUrl = userAgent;
        // Destroys the throwaway WebView as soon as the string has been copied.
        agentWeb.destroy();

        super.finish();
    }

    public void startAdFlow() {
        // The app SDK is initialised before the ad SDK, on every call.
        APPApplication.initSdk(getApplication());
        AdSdk.init(getApplication(), StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                new AdSdk.OnAdSdkInitListener() {
            @Override
            public void onFailed() {
                startActivity(new Intent(SplashActivity.this, CompatQueueBase.class));
                finish();
            }

            @Override
            public void onSuccess() {
                String fileName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                SharedPreferences prefs = XmlSharedPreferences.open(SplashActivity.this, fileName);

                // When the key is absent the flag defaults to true, which routes to
                // CompatAudioBase without an ad.
                boolean flag = prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
                if (flag) {
                    startActivity(new Intent(SplashActivity.this, CompatAudioBase.class));
                    finish();
                } else {
                    showSplashAd();
                }
            }
        });
    }

    public void showSplashAd() {
        boolean initialized = APPApplication.initialized2;
        if (initialized && !initialized) {
            String fileName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            SharedPreferences prefs = XmlSharedPreferences.open(SplashActivity.this, fileName);
            boolean initialized2 = prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    true);

            if (initialized2) {
                setContentView(R.layout.activity_first);
                FrameLayout frameLayout = findViewById(R.id.fl_splash);
                splashAd = new AdSdkSplash(this, frameLayout, splashListener);
                splashAd.load();
                return;
            }
        }
        startActivity(new Intent(SplashActivity.this, CompatQueueBase.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ask for the permission before going on
            String permission = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                    permission) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                String title = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                alertDialog.setTitle(title);
                // The dialog cannot be dismissed by Back or by tapping outside, so the user must
                // pick one of the buttons.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                String message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                alertDialog.setMessage(message);

                String confirm = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
                alertDialog.setButton(-1, confirm, (dialog, id) ->
                        onPermissionGranted(dialog, id));

                String cancel = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                alertDialog.setButton(-2, cancel, (dialog, id) ->
                        onPermissionRefused(dialog, id));

                alertDialog.show();

                // The buttons exist only after show(); their colours come from row 0 of the table.
                Button positiveBtn = alertDialog.getButton(-1);
                positiveBtn.setTextColor((int) PlaceholderTable.entries[0][1]);
                Button negativeBtn = alertDialog.getButton(-2);
                negativeBtn.setTextColor((int) PlaceholderTable.entries[0][2]);
            } else {
                startAdFlow();
            }
        } else {
            startAdFlow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape goes through the overridden finish, so it too ends the process while the
        // permission is missing.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {// Escape key closes the page
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Callback to whether the permission was granted or not
        if (requestCode == 1) {
            // An empty result array, as from an interrupted request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startAdFlow();
                // The cache is cleared after startAdFlow returns, while the SDK callbacks may
                // still be pending.
                UserFragment.clearAllCache(SplashActivity.this);

            } else {
                // User refused, close and quit
                String message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
