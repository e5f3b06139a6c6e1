/*
 * Reacts to the result of a permission request on the welcome screen. A permanent denial dismisses
 * the pending dialog and shows a splash ad in the frameLayout view, and a due rationale shows the
 * rationale dialog. A denial that is not permanent does nothing here.
 */
package app.tools.common;

import android.widget.FrameLayout;

import com.ralverel.tool.WelcomeActivity;
import com.dorralin.plus.R;

import java.util.List;

import app.permission.core.PermissionCallback;
import app.permission.core.PermissionDialog;
import android.content.DialogInterface;
import pro.elrevio.ad.AdSdkSplash;

public class SplashPermissionCallback implements PermissionCallback {
    public final DialogInterface dialog;
    public final WelcomeActivity activity;

    public SplashPermissionCallback(WelcomeActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean never) {
        if (never) {
            dialog.dismiss();
            int i = WelcomeActivity.flag;
            FrameLayout frameLayout = activity.findViewById(R.id.frameLayout);
            new AdSdkSplash(activity, frameLayout, new SplashAdListener(activity)).show();
        }
    }

    @Override
    public void onPermissionRationale(List<String> permissions, boolean rationale) {
        // When the flag is false, no dialog is shown and the request is left as it is.
        if (rationale) {
            PermissionDialog.showRationale(this.activity, permissions);
        }
    }
}
