/*
 * Runs the startup sequence: an agreement dialog unless the "isAgree" flag in "share_date" is
 * already true, then proceed(). proceed either shows the splash ad at once or first asks for read
 * and write storage, and it sets the static state to 1. The permission result is judged by
 * checking the grants again, not from the result arrays. Success dismisses the ask dialog and
 * shows the splash; failure is reported to SplashPermissionCallback.
 */
package com.ralverel.tool;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.List;

import app.tools.common.AgreementDialog;
import app.tools.common.SplashAdListener;
import app.tools.common.SplashPermissionCallback;
import pro.elrevio.ad.AdSdkSplash;

/**
 * The toolbox's first screen: the agreement (once), the storage permission, then the splash ad, after which
 * the main screen opens.
 */
public class WelcomeActivity extends AppCompatActivity {
    public static int state;
    public static int flag;
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public SplashPermissionCallback permissionCallback;

    /** The agreement dialog's answer (AgreementDialog agrees or rejects through it). */
    public static class AgreeCallback implements AgreementDialog.AgreementCallback {
        public final WelcomeActivity activity;
        public final Dialog dialog;

        public AgreeCallback(WelcomeActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_welcome);
        if (getSharedPreferences("share_date", MODE_PRIVATE).getBoolean("isAgree", false)) {
            proceed();
        } else {
            AgreementDialog dialog = new AgreementDialog(this);
            // The callback holds both this activity and the dialog, so the agreement answer can
            // reach either one.
            dialog.listener = new AgreeCallback(this, dialog);
            dialog.show();
        }
    }

    /** After the agreement: asks for storage first if it is missing, else shows the splash ad. */
    public void proceed() {
        state = 1;
        if (missing().isEmpty()) {
            showSplash();
            return;
        }
        // Not cancelable, so the user cannot leave this step with back or an outside tap.
        AlertDialog ask = new AlertDialog.Builder(this).setTitle("需要存储权限").setMessage("保存图片、音乐和视频需要存储权限")
                .setCancelable(false).setPositiveButton("授权", null).show();
        // Created before the button can be tapped, because onRequestPermissionsResult reads its
        // dialog.
        permissionCallback = new SplashPermissionCallback(this, ask);
        // Replacing the button's listener after show() keeps the dialog open when it is tapped;
        // getButton returns null before the dialog is shown.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> ActivityCompat.requestPermissions(this, PERMISSIONS, 1));
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = missing();
        if (denied.isEmpty()) {
            permissionCallback.dialog.dismiss();
            showSplash();
            return;
        }
        boolean never = true;
        // never stays true only if no denied permission wants a rationale. For example, one denied
        // permission that still expects a rationale makes never false, so the callback gets
        // denied(list, false) and then rationale(list, true).
        for (String permission : denied) never &= !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        permissionCallback.onPermissionDenied(denied, never);
        permissionCallback.onPermissionRationale(denied, !never);
    }

    private void showSplash() {
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        new AdSdkSplash(this, frameLayout, new SplashAdListener(this)).show();
    }
}
