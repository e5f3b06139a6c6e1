/*
 * Drives the program screen by screen. It resolves the launcher activity, builds each activity
 * with Robolectric, prints and draws what is on screen, then waits for the next started activity
 * and follows it. When nothing starts, it tries a showing dialog's positive button and then the
 * agree view, in that order, and waits again after each. The loop ends when no intent comes, when
 * a screen throws during setup, or after eight screens. A throw becomes the test's failure, but
 * only after that screen has been shown.
 */
package com.dorralin.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program: mvn -q test -Dtest=LaunchApp (surefire's *Test pattern does not match it).
 * Robolectric is the host. The Application comes from the manifest; the LAUNCHER activity is launched and each
 * activity the program starts is followed. The host plays its part only: it grants the permission the program
 * checks before it starts, presses a dialog's positive button, and "agree" on the agreement screen, as a user
 * would. Each screen's visible texts are printed and its picture written to target/screenshots/.
 * The ad wrapper's config server is the stand-in {@link AdConfigStandIn} on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // ads is closed whenever launch leaves, including when the AssertionError below is thrown.
        try (AdConfigStandIn ads = new AdConfigStandIn()) {
            // This must come before the first buildActivity, because the check runs while the
            // first screen starts.
            Host.grantCheckedPermission();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // found.get(0) throws IndexOutOfBoundsException if no launcher activity matches; if
            // several match, the first one returned is used.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // Setting the class name gives the intent a component, and the loop reads the activity
            // class from that component.
            intent.setClassName(pkg, found.get(0).activityInfo.name);
            Activity activity = null;
            RuntimeException stop = null;
            // screen counts from 1 and prefixes the output names, so the second screen of class X
            // prints and saves as "2-X". The cap of 8 ends a run that keeps starting activities.
            for (int screen = 1; intent != null && screen <= 8; screen++) {
                // Class.forName loads the started activity by name, and asSubclass throws
                // ClassCastException if the class is not an Activity. The intent is passed so the
                // activity sees its extras.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                try {
                    // setup runs create, start, postCreate, resume and visible. A throw anywhere
                    // in it is kept, so the partly set-up screen can still be printed.
                    controller.setup();
                } catch (RuntimeException e) {
                    stop = e;   // the program stopped: what it showed is still printed, then the stop
                }
                activity = controller.get();
                // This runs even after a throw, so the output holds what the screen had when it
                // stopped.
                show(activity.getWindow().getDecorView(), screen + "-" + activity.getClass().getSimpleName());
                if (stop != null) break;
                // Waits up to 5 s while idling the main looper, then takes the started intent off
                // the shadow so it is not followed twice.
                intent = Host.awaitNextStarted(activity, 5000);
                // getLatestDialog is the most recent dialog of the whole run, so only one that is
                // still showing gets pressed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (intent == null && dialog != null && dialog.isShowing()) {
                    show(dialog.getWindow().getDecorView(), screen + "-dialog");
                    press(dialog);
                    intent = Host.awaitNextStarted(activity, 5000);
                }
                // findViewById returns null on screens whose layout lacks this id, which skips
                // this step.
                View agree = activity.findViewById(R.id.activity_about_agree);
                if (intent == null && agree != null && agree.isShown()) {
                    System.out.println("host: the user agrees");
                    agree.performClick();
                    intent = Host.awaitNextStarted(activity, 5000);
                }
            }
            // stop is only set together with the break, so activity here is the screen that threw.
            if (stop != null) {
                System.out.println("== the program stops on " + activity.getClass().getName() + ": " + stop
                        + " at " + ownFrame(stop));
                throw new AssertionError("the program stopped on " + activity.getClass().getName(), stop);
            }
            System.out.println("== the program rests on " + (activity == null ? "nothing" : activity.getClass().getName()));
        }
    }

    /**
     * Returns the first frame in the program's own packages (app. or com.dorralin.), else the top
     * frame, else null for an empty trace. The printed stop then points into the program rather
     * than into a framework frame.
     */
    private static StackTraceElement ownFrame(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("app.") || frame.getClassName().startsWith("com.dorralin.")) return frame;
        }
        return e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
    }

    private static void press(Dialog dialog) {
        // Only the two AlertDialog classes are asked for a positive button. Any other dialog, or
        // one without that button, gives null, and then nothing is pressed.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (button != null) {
            System.out.println("host: the user presses the dialog's positive button");
            button.performClick();
        }
    }

    private static void show(View root, String name) throws Exception {
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root);
        // Bitmap.createBitmap throws on a zero width or height, so a view with no size gets its
        // texts printed but no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        // Under the class's qualifiers (360x640 dp at xhdpi, 2 px per dp), a full-screen decor
        // view gives a 720x1280 bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use; the path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v) {
        // A view that is not shown, or has no part inside the visible window, ends the walk for
        // its whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;   // on screen only
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Names come only from resource ids. An id whose top byte is 0, such as 0x0000002a
            // from View.generateViewId, has no entry name and is skipped. For 0x7f0a0012, >>> 24
            // gives 0x7f, so that id is looked up.
            String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
            System.out.println(v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
