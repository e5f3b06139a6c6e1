/*
 * A started Android service that keeps a queue of media downloads, saves a JSON description of
 * each pending one to preferences, and rebuilds them as queued tasks when it is created. Requests
 * go through TaskManager.enqueue, which drops URLs already in the list, may first resolve the real
 * media address with MediaSniffer, saves the task and then calls createTask to wrap a
 * PlaylistDownloader or ChunkedDownloader in a DownloadTask. Each DownloadTask receives its
 * downloader's callbacks, updates a bound list item, and on success copies the result into the
 * download directory, removes its saved entry and starts the next waiting task. runningCount is
 * shared by all tasks and is changed only by the start, resume, pause, suspend and finish methods,
 * so those calls must stay balanced.
 */
package download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;

import compat.CompatMediaBase;

import app.codec.StringDecoderHelper;
import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;
import app.download.ChunkedDownloader;
import app.download.DownloadListener;
import app.download2.PlaylistDownloader;
import app.download2.ResourceEntry;
import app.sniffer.MediaSniffer;
import app.sniffer.SniffListener;
import app.sniffer.SniffResult;
import app.signing.FileUtils;
import app.signing.HashUtils;
import app.signing.NetworkUtils;
import app.signing.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    private static final String logTag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * The single TaskManager, posted on EventBus as the event object so subscribers can read
     * lastCommand and the queue through it.
     */
    private final TaskManager manager = new TaskManager();
    /**
     * In-memory task list, created in onCreate, so enqueue and createTask cannot run before that.
     * Its order decides which waiting task onFinished and startQueued start next.
     */
    private ArrayList<DownloadTask> tasks;
    /**
     * Default of 2, replaced from preferences in onCreate; createTask, startQueued and onClick
     * compare runningCount against it before starting a task.
     */
    private int maxConcurrent = 2;
    /**
     * Default of 12 download threads, replaced from preferences in onCreate and handed to every
     * downloader at creation and on restart.
     */
    private int threadCount = 12;
    /**
     * Read from preferences; in onFinished, together with APPApplication.initialized2, it chooses
     * between converting the finished download and copying it as is.
     */
    private boolean wifiOnly;
    /**
     * Count of tasks holding a running slot: startTask and resumeTask raise it, while pauseTask,
     * onFinished and suspendTask (only for a running task) lower it.
     */
    private int runningCount = 0;
    /**
     * Cleared while a sniff is in flight, so that an empty list does not stop the service before
     * the resolved task has been enqueued.
     */
    private boolean stopWhenIdle = true;
    /**
     * enqueue ignores every request while this is false.
     */
    private boolean ready = true;
    private NetworkReceiver networkReceiver;
    private File downloadDir;
    /**
     * Mirror of the saved task list in preferences, one JSON object per unfinished task; writers
     * lock on it and then save the whole array again.
     */
    private JSONArray savedTasks;
    private DownloadService instance;

    /**
     * Opens the preference store that holds the saved task list; enqueue adds entries through it
     * and onFinished removes them.
     */
    private SharedPreferences getPrefs() {
        return XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    /**
     * Builds one task and adds it to the list without saving it; enqueue saves the JSON first, and
     * onCreate rebuilds saved tasks through here with startImmediately false.
     */
    private void createTask(String mediaType, boolean startImmediately, String location, String title, String extension, String url, Map<String, String> headers, Response response) {


        // The target path under the app's external files directory is made from location, title
        // and extension joined by fixed separators, so the same three values always give the same
        // directory.
        File targetFile = new File(this.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + location + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + title + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + extension);
        // The target is created as a directory; the downloaders receive it as their destination,
        // and allFilesExist looks for segment files inside it.
        if (!targetFile.exists()) targetFile.mkdirs();
        // The cache entry is keyed by a short hash of the URL. When it exists it is copied over
        // the target before any downloader is built.
        File cachedFile = new File(getExternalCacheDir(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + File.separator + HashUtils.shortHash(url));
        if (cachedFile.exists()) {
            FileUtils.copyPath(cachedFile, targetFile);
        }
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(targetFile.getAbsolutePath());
        // Every new downloader gets the current threadCount; changing the setting affects only
        // tasks created or restarted afterwards.
        int threads = threadCount;
        DownloadTask task;


        // One mediaType value selects the playlist downloader (nativeMode in DownloadTask); every
        // other type uses ChunkedDownloader, whose last argument joins a fixed prefix with the
        // mediaType.
        if (mediaType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            PlaylistDownloader nativeDownloader;
            // A non-null response is one already opened by the sniffer. It is handed to the
            // downloader in place of the URL so the address is not requested again.
            if (response == null)
                nativeDownloader = new PlaylistDownloader(url, targetFile);
            else
                nativeDownloader = new PlaylistDownloader(response, targetFile);
            if (headers != null) nativeDownloader.setHeaders(headers);
            nativeDownloader.setThreadCount(threads);
            // Only the playlist downloader gets idle wait; restartTask sets the same options and
            // must be kept in step with this block.
            nativeDownloader.setIdleWait(true);
            task = new DownloadTask(nativeDownloader, title, location, extension, url, mediaType, targetFile);
        } else {
            ChunkedDownloader downloader;
            if (response == null)
                downloader = new ChunkedDownloader(url, targetFile, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + mediaType);
            else
                downloader = new ChunkedDownloader(response, url, targetFile, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + mediaType);
            if (headers != null) downloader.setHeaders(headers);
            downloader.setThreadCount(threads);
            task = new DownloadTask(downloader, title, location, extension, url, mediaType, targetFile);
        }


        tasks.add(task);
        // A task that is not started stays in the queued state it was built with, until
        // startQueued, onFinished or a click on its item starts it.
        if (startImmediately && runningCount < maxConcurrent) task.startTask();
    }


    /**
     * EventBus subscriber on the main thread for DownloadTask events. The task is added to the
     * list and started only when the list size then equals maxConcurrent; otherwise it waits in
     * the queue.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void addDownloadTask(DownloadTask task) {
        tasks.add(task);
        if (tasks.size() == maxConcurrent) {
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            task.startTask();
        }
    }


    /**
     * Returning null means the service cannot be bound; it is driven only through start intents
     * and EventBus.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        if (instance != null) return;
        super.onCreate();
        instance = this;
        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        // Registering lets addDownloadTask receive events; onDestroy unregisters, and both steps
        // must stay paired.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Tapping the notification opens CompatMediaBase with SINGLE_TOP, so an instance already
        // at the top is reused. FLAG_IMMUTABLE is required for PendingIntents on newer Android
        // releases.
        Intent notificationIntent = new Intent(this, CompatMediaBase.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification;

        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        String subtextString = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String textString = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String title = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

        // From API 26 a channel must exist before the notification is built, and startForeground
        // with id 123 makes the service a foreground service. Older releases only post an ongoing
        // notification under the app_name id, which onDestroy cancels with that same id.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            String channelName = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_soniceplus)
                    .setContentText(textString)
                    .setSubText(subtextString)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.logo_soniceplus))
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(123, notification);
        } else {
            NotificationManager manager2 = (NotificationManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            //noinspection deprecation
            Notification legacyNotification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.logo_soniceplus)
                    .setContentText(textString)
                    .setSubText(subtextString)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.logo_soniceplus))
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .build();
            legacyNotification.flags = Notification.FLAG_ONGOING_EVENT;
            manager2.notify(R.string.app_name, legacyNotification);
        }

        SharedPreferences prefs = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
        );
        // Stored settings replace the field defaults; the current field value is the fallback when
        // a key is absent.
        threadCount = prefs.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), threadCount);
        maxConcurrent = prefs.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), maxConcurrent);
        wifiOnly = prefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        // NetworkReceiver is registered only while this boolean setting is false; otherwise
        // networkReceiver stays null, which onDestroy checks before unregistering.
        if (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false) == false) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, filter);
        }

        if (!ready) {
            ready = NetworkUtils.isNetworkAvailable(this);
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        // Finished files end up here. The stored path wins, with StorageDirs' app download
        // directory as the default, and the directory is created when it is missing.
        downloadDir = new File(
                prefs.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StorageDirs.getAppDownloadDir(this).getAbsolutePath())
        );
        if (!downloadDir.exists())
            downloadDir.mkdirs();
        // A missing value gives an empty list. A string that fails to parse is logged and also
        // gives an empty list, so the restore loop below is skipped.
        String tasks = getPrefs().getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), null);

        if (tasks != null)
            try {
                savedTasks = new JSONArray(tasks);
            } catch (JSONException e) {
                e.printStackTrace();
                savedTasks = new JSONArray();
            }
        else
            savedTasks = new JSONArray();
        // The list must exist before the restore loop, because createTask adds each rebuilt task
        // to it.
        this.tasks = new ArrayList<>();
        if (savedTasks.length() > 0) {
            // Each saved entry is rebuilt as a queued task, with startImmediately false. Location,
            // title and extension are trimmed as in enqueue, but the URL is kept exactly as saved
            // so onFinished can still match the entry by URL.
            for (int i = 0; i < savedTasks.length(); i++) {
                try {
                    JSONObject object = savedTasks.getJSONObject(i);

                    String headersJson = null;
                    Map<String, String> headers = null;
                    // Headers are optional. They are read back as a JSON string and turned into a
                    // map; if the JSON itself fails to parse, headers stays null and the task is
                    // still restored.
                    if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                        headersJson = object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    if (headersJson != null) {
                        try {
                            JSONObject headersObj = new JSONObject(headersJson);
                            Iterator<String> iterator = headersObj.keys();
                            headers = new HashMap<>();
                            // A failure partway through this loop leaves the headers read so far
                            // in the map, and that partial map is used.
                            while (iterator.hasNext()) {
                                String headersKey = iterator.next();
                                headers.put(headersKey, headersObj.getString(headersKey));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    createTask(
                            object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                            false,
                            object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                    .trim(),
                            object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                    .trim(),
                            object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                    .trim(),
                            object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                            ,
                            headers, null
                    );
                } catch (JSONException e) {
                    // A missing required field skips only this entry. It stays in savedTasks and
                    // in preferences.
                    e.printStackTrace();
                }
            }
        }

        // Remove download folders that no longer contain any files
        File cacheFiles = getExternalFilesDir(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // listFiles returns null when the directory is absent or unreadable; in that case the
        // cleanup is skipped, and since it is the last step of onCreate nothing else is lost.
        File[] folders = cacheFiles.listFiles();

        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Only entries two levels down are counted. A plain file directly inside a folder has
            // no listing, adds nothing to fileCount, and is deleted along with the folder.
            File[] file = folder.listFiles();
            if (file == null) continue;
            int fileCount = 0;
            for (File path : file) {
                File[] fileList = path.listFiles();
                if (fileList == null) continue;
                fileCount += fileList.length;
            }

            if (fileCount <= 0) {
                FileUtils.delete(folder);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregister only when onCreate registered the receiver, and clear the field so a second
        // call does nothing.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Only the pre-26 branch of onCreate posted a notification under the app_name id; on newer
        // releases the foreground notification goes with the service.
        if (Build.VERSION.SDK_INT < 26)
            ((NotificationManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))).cancel(R.string.app_name);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The command extra is stored on the manager and the manager is posted, so every EventBus
        // subscriber sees the command with the current queue. For the value 7903113 the service
        // also stops itself when no task is left and no sniff is in flight.
        if (intent != null && intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            int command = intent.getIntExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
            manager.setLastCommand(command);
            org.greenrobot.eventbus.EventBus.getDefault().post(manager);

            if (command == 7903113 && tasks.size() == 0 && stopWhenIdle) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inner class giving EventBus subscribers access to the service's queue and settings; it holds
     * only the last command value of its own.
     */
    public class TaskManager {
        private int lastCommand = 0;

        /**
         * Entry point for new downloads. It returns without effect when the service is not ready
         * or the URL is already queued; otherwise it sniffs or saves the request and hands it to
         * createTask.
         */
        public void enqueue(String mediaType, boolean startImmediately, String location, String title, String extension, String url, Map<String, String> headers, Response response) {

            if (!ready) {
                return;
            }
            if (url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // replaceAll treats its first argument as a regular expression, so the rewritten
                // URL is what the duplicate check and the saved entry see.
                url = url.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
            // Duplicates are matched by exact URL after the rewrite; a second request for the same
            // address is dropped silently.
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    return;
                }
            }
            boolean shouldSniff = false;
            // Sniffing is considered only when no open response was supplied, and then only for
            // one media type or for two type-and-URL patterns.
            if (response == null) {
                shouldSniff = mediaType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (mediaType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    shouldSniff = true;
                if (mediaType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    shouldSniff = true;
            }
            if (shouldSniff) {
                // Resolve the real media address first, then enqueue the result
                stopWhenIdle = false;
                MediaSniffer sniffer = new MediaSniffer(url, headers,
                        new SniffListener() {
                            @Override
                            public void onError(String errorMsg) {
                                // The callback may come from a worker thread, so the Toast is
                                // posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_SHORT).show());
                                stopWhenIdle = true;
                            }

                            @Override
                            public void onResult(SniffResult result) {
                                // Re-entering enqueue runs the ready, rewrite, duplicate and sniff
                                // checks again on the resolved URL and type, and stopWhenIdle is
                                // set back only after that call returns.
                                if (result.getResponse() == null)
                                    enqueue(result.getMediaType(), startImmediately, location, title, extension, result.getUrl(), headers, null);
                                else
                                    enqueue(result.getMediaType(), startImmediately, location, title, extension, result.getUrl(), headers, result.getResponse());

                                stopWhenIdle = true;
                            }
                        }
                );
                sniffer.start();
                return;
            }
            // The request is saved before the task is built, so a crash after this point still
            // leaves it to be restored in onCreate. Headers are stored as a nested JSON object.
            JSONObject task = new JSONObject();
            try {
                task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), mediaType);
                task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), title);
                task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), location);
                task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), extension);
                task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url);
                if (headers != null)
                    task.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JSONObject(headers));
                // The lock keeps the append from overlapping the removal in onFinished; apply then
                // writes the whole array in the background.
                synchronized (savedTasks) {
                    savedTasks.put(task);
                }
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), savedTasks.toString());
                editor.apply();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Location, title and extension are trimmed here as on restore, and the URL is passed
            // untrimmed as saved.
            createTask(mediaType, startImmediately, location.trim(), title.trim(), extension.trim(), url, headers, response);
        }


        public boolean isStopWhenIdle() {
            return stopWhenIdle;
        }

        public int getRunningCount() {
            return runningCount;
        }

        /**
         * Returns the service's own list rather than a copy; callers that change it change the
         * queue that onFinished and startQueued walk.
         */
        public ArrayList<DownloadTask> getTasks() {
            return tasks;
        }

        public JSONArray getSavedTasks() {
            return savedTasks;
        }

        public int getLastCommand() {
            return lastCommand;
        }

        public void setLastCommand(int value) {
            this.lastCommand = value;
        }

        /**
         * Walks the list in order and starts queued tasks until runningCount reaches
         * maxConcurrent. For example, with a maximum of 2 and one task running, the first queued
         * task is started and the loop stops before the second.
         */
        public void startQueued() {
            for (DownloadTask task : tasks) {
                if (runningCount >= maxConcurrent)
                    break;
                if (task.getState() == 4548489)
                    task.startTask();
            }
        }
    }

    /**
     * Wraps exactly one downloader, with nativeMode telling which of fgTask and bgTask is set. It
     * is the downloader's listener and the click listener of the bound item's button.
     */
    public class DownloadTask implements DownloadListener, View.OnClickListener {
        private final String folder;
        private final String title;
        private final String url;
        private final String fileExt;
        private final boolean nativeMode;
        private final File targetFile;
        /**
         * createTask passes the mediaType here, and restartTask uses it to rebuild the
         * ChunkedDownloader's last argument.
         */
        private final String key;
        private PlaylistDownloader fgTask;
        private ChunkedDownloader bgTask;
        /**
         * Last reported progress, kept so bindView and onClick can show it on the button again.
         */
        private float progress = 0;
        // 4548489 queued, 1193046 running, 1193865 paused, 4546851 stopped
        private int state = 4548489;
        /**
         * The bound list item; it may be null, and every UI update checks for that first.
         */
        private View itemView;


        public DownloadTask(ChunkedDownloader task, String title, String folder, String fileExt, String url, String key, File file) {
            this.bgTask = task;
            this.folder = folder;
            this.fileExt = fileExt;
            this.title = title;
            this.url = url;
            this.key = key;
            this.targetFile = file;
            this.nativeMode = false;
            // Registering here makes the task receive progress and finish callbacks from the
            // moment it is built.
            task.setListener(this);
        }

        public DownloadTask(PlaylistDownloader task, String title, String folder, String fileExt, String url, String key, File file) {
            this.fgTask = task;
            this.folder = folder;
            this.fileExt = fileExt;
            this.title = title;
            this.url = url;
            this.key = key;
            this.targetFile = file;
            this.nativeMode = true;
            task.setListener(this);
        }

        /**
         * Posting to the button runs setText on the view's thread, so downloader callbacks on
         * worker threads can call this. A null button is ignored.
         */
        public void setButtonText(final Button button, final String text) {

            if (button == null) return;
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.setText(text);
                }
            });
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public synchronized void onFinished(boolean success) {
            // The running slot is given back before any branch, so each path below starts with the
            // task counted as stopped.
            runningCount--;
            state = 4546851;


            // Success also requires network access at this moment; otherwise the task takes the
            // failure path and is rebuilt as queued.
            if (success && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // For playlists every segment file must be in the target directory. If one is
                // missing, restartTask requeues the task without starting it, and its saved entry
                // stays.
                if (nativeMode && !allFilesExist()) {
                    restartTask();
                    if (itemView != null) {
                        Button downloadButton = ((Button) itemView.findViewById(R.id.item_download_button));
                        setButtonText(downloadButton, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    }
                    return;
                }

                if (itemView != null) {
                    Button downloadButton = ((Button) itemView.findViewById(R.id.item_download_button));
                    setButtonText(downloadButton, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                }

                // The output path in downloadDir joins folder, title and extension in the same way
                // createTask builds the target path.
                File file = new File(downloadDir, folder + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + title + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + fileExt);

                // The copy or conversion runs on its own thread so the callback returns at once.
                // Afterwards the manager is posted with the value 7903113, but only when something
                // subscribes to that event type.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (wifiOnly && APPApplication.initialized2)
                            FileUtils.convertM3u8ToMp4(targetFile, file, null);
                        else
                            FileUtils.copyFile(targetFile, file);
                        if (org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(manager.getClass())) {
                            manager.setLastCommand(7903113);
                            org.greenrobot.eventbus.EventBus.getDefault().post(manager);
                        }
                    }
                }.start();

                // The state is already stopped here, so suspendTask stops the downloader without
                // lowering runningCount a second time.
                suspendTask();
                int position = -1;
                // The saved entry is found by URL. A JSON error ends the search with position -1,
                // so that entry stays saved.
                for (int i = 0; i < savedTasks.length(); i++) {
                    try {
                        if (savedTasks.getJSONObject(i).getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).equals(url)) {
                            position = i;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if (position != -1) {
                    synchronized (savedTasks) {
                        savedTasks.remove(position);
                    }
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), savedTasks.toString());
                    editor.apply();
                }
                // After removal, at most one other task is started: the first queued one,
                // otherwise the first paused one. The service stops only when the list is empty
                // and no sniff is pending.
                tasks.remove(this);
                for (DownloadTask task : tasks) {
                    if (task.getState() == 4548489) {
                        task.startTask();
                        return;
                    }
                }
                for (DownloadTask task : tasks) {
                    if (task.getState() == 1193865) {
                        task.resumeTask();
                        return;
                    }
                }
                if (tasks.size() == 0 && stopWhenIdle) {
                    stopSelf();
                }

            } else {
                // On failure the downloader is replaced and the task waits as queued; nothing else
                // is started here.
                restartTask();
                if (itemView != null) {
                    Button downloadButton = ((Button) itemView.findViewById(R.id.item_download_button));
                    setButtonText(downloadButton, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    return;
                }


            }


        }

        @Override
        public void onProgress(float progress) {
            // Progress is ignored while no view is bound or the task is not running, so a late
            // callback after a pause does not overwrite the paused button.
            if (itemView == null) return;
            if (state != 1193046) return;
            this.progress = progress;

            // The progress bar takes the value cast to int, while the button shows the float as
            // is: 42.7 shows as 42 on the bar and "42.7" on the button.
            setProgressAsync(itemView.findViewById(R.id.item_download_progressbar), (int) progress);
            setButtonText((Button) itemView.findViewById(R.id.item_download_button), String.valueOf(progress));
        }


        /**
         * Attaches a list item to this task, stores the task as its tag and redraws it from the
         * current state. A stopped task leaves the button text unchanged.
         */
        public void bindView(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
            Button downloadButton = (Button) itemView.findViewById(R.id.item_download_button);
            downloadButton.setOnClickListener(this);
            switch (state) {
                case 1193046: {
                    setProgressAsync(itemView.findViewById(R.id.item_download_progressbar), (int) progress);
                    setButtonText(downloadButton, String.valueOf(progress));
                    break;
                }
                case 1193865: {
                    setButtonText(downloadButton, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    break;
                }
                case 4548489: {
                    setButtonText(downloadButton, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    break;
                }
            }

        }

        /**
         * Replaces the listener on whichever downloader is current; restartTask sets it back to
         * this task when the downloader is rebuilt.
         */
        public void addListener(DownloadTask task) {
            if (nativeMode)
                fgTask.setListener(task);
            else
                bgTask.setListener(task);
        }

        public void setProgressAsync(final ProgressBar progressBar, final int progress) {
            if (progressBar == null) return;
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                }
            });
        }

        /**
         * Used only in nativeMode, because it reads the segments of fgTask. Each segment title is
         * checked as a file name inside targetFile, and an empty segment list returns true.
         */
        public boolean allFilesExist() {
            if (itemView != null) {
                setButtonText((Button) itemView.findViewById(R.id.item_download_button), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
            ArrayList<ResourceEntry> entryList = fgTask.getSegments();
            for (int i = 0; i < entryList.size(); i++) {
                if (!new File(targetFile, entryList.get(i).getTitle()).exists())
                    return false;
            }
            return true;
        }

        public int getState() {
            return state;
        }

        public File getTargetFile() {
            return targetFile;
        }

        public String getFileExt() {
            return fileExt;
        }

        public PlaylistDownloader getNativeTask() {
            return fgTask;
        }


        public String getFolder() {
            return folder;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public void onClick(View v) {
            // A paused or queued task starts or resumes only while runningCount is not at
            // maxConcurrent, a running task is paused, and a stopped task ignores the click.
            Button button = (Button) v;
            switch (state) {
                case 1193865: {
                    if (runningCount == maxConcurrent) {
                        Toast.makeText(getApplication(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    } else {
                        resumeTask();
                        setButtonText(button, String.valueOf(progress));
                    }
                    break;
                }
                case 4548489: {
                    if (runningCount == maxConcurrent) {
                        Toast.makeText(getApplication(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    } else {
                        startTask();
                        setButtonText(button, String.valueOf(progress));
                    }
                    break;
                }
                case 1193046: {
                    pauseTask();
                    setButtonText(button, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    break;
                }
            }
        }

        public String getUrl() {
            return url;
        }


        /**
         * The slot is given back without checking the state; the click handler and NetworkReceiver
         * call this only for running tasks.
         */
        public void pauseTask() {
            state = 1193865;
            runningCount--;
            if (nativeMode)
                fgTask.pause();
            else
                bgTask.pause();
        }

        // Replaces the current downloader with a fresh one and puts the task back in the queue
        public void restartTask() {
            // Headers are carried over from the old downloader, or stay null when none existed.
            // The new downloader is built from the URL, so a response handed over by the sniffer
            // is not reused.
            Map<String, String> headers = null;
            if (nativeMode) {
                if (null != fgTask) {
                    fgTask.stopAll();
                    headers = fgTask.getHeaders();
                }
                fgTask = new PlaylistDownloader(getUrl(), getTargetFile());
                fgTask.setHeaders(headers);
                fgTask.setThreadCount(threadCount);
                fgTask.setIdleWait(true);
                fgTask.setListener(this);
            } else {
                if (null != bgTask) {
                    bgTask.stop();
                    headers = bgTask.getHeaders();
                }
                bgTask = new ChunkedDownloader(getUrl(), getTargetFile(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + key);
                bgTask.setHeaders(headers);
                bgTask.setThreadCount(threadCount);
                bgTask.setListener(this);
            }
            // The task goes back to queued without touching runningCount, because onFinished has
            // already given its slot back.
            state = 4548489;
        }

        /**
         * No check against maxConcurrent is made here; onClick and onFinished make that decision
         * before calling.
         */
        public void resumeTask() {
            state = 1193046;
            runningCount++;
            if (nativeMode)
                fgTask.resumeDownload();
            else
                bgTask.resume();
        }

        public void startTask() {
            state = 1193046;
            runningCount++;
            if (nativeMode)
                fgTask.start();
            else
                bgTask.start();
        }

        public void suspendTask() {
            // only a running task holds a place among the running ones (onFinished has given its place back)
            if (state == 1193046)
                runningCount--;
            state = 4546851;
            if (nativeMode)
                fgTask.stopAll();
            else
                bgTask.stop();
        }
    }

    /**
     * Registered in onCreate unless a setting turns it off. On each broadcast it pauses every
     * running task while Wi-Fi is not connected; paused tasks are not resumed by it later.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens while the list is empty, and the Toast is shown only when tasks
            // exist and Wi-Fi is down.
            if (tasks.size() != 0 && !NetworkUtils.isWifiConnected(DownloadService.this)) {
                for (DownloadTask task : tasks) {
                    if (task.getState() == 1193046)
                        task.pauseTask();
                }
                Toast.makeText(DownloadService.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
