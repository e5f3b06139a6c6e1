/*
 * Catches exceptions that no thread handles, reports them and keeps a crash log, then passes the
 * crash to the handler that was installed before. init records the previous default handler and
 * puts this singleton in its place, so it must run before any crash. On a crash, a helper thread
 * with its own Looper shows a Toast and tries to start an activity for the URI from StringTable.
 * Meanwhile the crashing thread fills the shared deviceInfo map with app version and Build fields
 * and writes it, with the stack traces, to a file. After a three-second wait the previous handler
 * gets the same thread and throwable.
 */
package app.signing;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import app.codec.StringDecoderHelper;
import app.strings.StringTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * Created once when the class loads; the Context it later holds is the one passed to init,
     * kept as long as the class is loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler INSTANCE = new CrashHandler();

    private Context context;

    /**
     * Null until init runs; uncaughtException calls it at its very end without a check.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by collectDeviceInfo and read by saveCrashLog; it is never cleared, so a later crash
     * overwrites the same keys and keeps the rest.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the current default before replacing it; a second call would record this handler as
     * its own predecessor.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Show a message and open the configured page from a thread with its own looper
        new Thread() {
            @Override
            public void run() {
                // Toast.show needs a Looper on the calling thread; prepare sets one up here and
                // loop() at the end runs it, so the toast can appear while the crashing thread
                // goes on.
                Looper.prepare();
                Toast.makeText(context, StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                try {
                    Intent service = new Intent();
                    service.setAction(StringDecoderHelper.decodeString(
                            new byte[]{}, new byte[]{}));
                    service.setData(Uri.parse(StringTable.getFirstString()));
                    // Only ActivityNotFoundException is caught, raised when nothing handles the
                    // action and data; any other exception ends this thread before loop() runs.
                    context.startActivity(service);
                } catch (ActivityNotFoundException ignore) {
                }
                Looper.loop();
            }
        }.start();

        collectDeviceInfo(context);
        saveCrashLog(throwable);
        // Give the message thread time before handing over to the previous handler
        try {
            // An interrupt only cuts the 3000 ms wait short; the previous handler still runs
            // afterwards.
            Thread.sleep(3000L);
        } catch (InterruptedException error) {
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }

        defaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * Stores the version name, with a fixed fallback when it is null, and the version code under
     * two keys, then one entry per declared field of Build read by reflection. A missing package
     * only skips the version entries.
     */
    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}) : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put(StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}), versionName);
                deviceInfo.put(StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}), versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
        }
        // field.get(null) reads static fields; a field whose value is null makes toString throw,
        // and the catch skips just that field so the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                new StringBuilder().append(field.getName()).append(
                        StringDecoderHelper.decodeString(
                                new byte[]{}, new byte[]{})).
                        append(field.get(
                                null));
            } catch (Exception e) {
                StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{});
            }
        }
    }

    /**
     * Writes one line per map entry, as key, separator and value, in HashMap order, which is not
     * fixed; then a blank line and the stack traces.
     */
    private void saveCrashLog(Throwable ex) {
        ex.toString();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append(
                    StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})).
                    append(value).append("\n");
        }

        sb.append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // Prints the throwable, then each cause returned by getCause in turn, until getCause gives
        // null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        try {
            String time = dateFormat.format(new Date());
            String fileName = time + StringDecoderHelper.decodeString(
                    new byte[]{}, new byte[]{});
            // getExternalFilesDir returns null when shared storage is not available; the
            // NullPointerException that follows is caught below and no log is written.
            String path = context.getExternalFilesDir(
                    StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).getPath();
            File dir = new File(path);
            // Only the latest crash log is kept
            if (dir.exists()) {
                // Removes the directory with all earlier logs before mkdirs makes it again, empty.
                FileUtils.delete(dir);
            }
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(
                    new File(path, fileName));
            fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            fos.close();

        } catch (Exception ignored) {
            StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
        }
    }
}
