/*
 * Shows downloads that are still running, taken from the download service's task manager, and
 * finished downloads found on disk under downloadDir as group, source and episode folders, and
 * lets the user play, delete, convert and add downloads. onCreate calls init, which registers on
 * EventBus, opens the preferences and the bookmark store, and starts DownloadService with command
 * code 7903113. A TaskManager event carrying that code is stored in serviceStatus and rebuilds
 * both lists. Expanding a group lists its source folders, and showSourceVideos fills a GridLayout
 * that is kept in currentGrid. Player events carrying sessionId use that grid to pick the next
 * episode or fill the player's menu, and BookmarkDao remembers the last source and episode played
 * in each group.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.AppInfoUtil;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.codec.StringDecoderHelper;
import app.data.Bookmark;
import app.data.BookmarkDao;
import app.download2.MediaFileHandler;
import app.download2.PlaylistDownloader;
import app.model.ItemDescriptor;
import app.model.SetItemMenuEvent;
import app.signing.DensityUtil;
import app.signing.DisplayUtil;
import app.signing.FileUtils;
import app.signing.NetworkUtils;
import app.signing.ScreenUtil;
import app.storage.DatabaseDirectoryContext;
import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.web.DownloadItem;
import app.web.DownloadListener;
import app.web.LoadRequest;
import app.web.WebClientHolder;

import compat.CompatQueueBase;
import compat.CompatRequestBase;

import download.DownloadService;

import scopedstorage.ScopedStorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the back button, the user-download button and the menu labels
 * that OnSetItemMenu builds in the player. Other clicks are routed through lambdas to private
 * handlers.
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private static final String downloadPrefsKey = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
    /**
     * Item list for the long-press task menu built in showTaskMenu. The index the user picks is
     * dispatched by onTaskMenuItemSelected.
     */
    private static final String[] emptyArray = {};
    /**
     * Null until the first TaskManager event whose last command is 7903113 arrives.
     * removeDownload, refreshDownloadingList, removeCompleted and startUserDownload dereference it
     * without checking, and only onDestroy tests it for null.
     */
    private DownloadService.TaskManager serviceStatus;
    private LinearLayout finishLayout;
    private LinearLayout downloadingLayout;
    private LinearLayout errorTipsLayout;
    private WebClientHolder downloadDialogHelper;
    /**
     * Episode label last saved by saveLocalRecord. OnSetItemMenu tints the menu label with the
     * same text.
     */
    private String selectedName;
    /**
     * Last menu event for this session. Its player is used when one of the menu labels built from
     * that event is clicked.
     */
    private SetItemMenuEvent menuEvent;
    private File downloadDir;
    /**
     * Row of PlaceholderTable.entries used for colours. Column 1 is used as the accent colour and
     * column 2 as the secondary colour throughout.
     */
    private int themeIndex;
    private TextView tipsView;
    private SharedPreferences preferences;
    private SwipeRefreshLayout swipeLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView userDownloadButton;
    /**
     * Episode grid of the source shown at the moment, assigned by showSourceVideos. It is cleared
     * by refreshLocalList and when a group is collapsed, so every caller that walks its children
     * relies on a group being open.
     */
    private GridLayout currentGrid;
    /**
     * Identifies this screen to the player. It is put into the player intent in onVideoClick and
     * compared with incoming events, and it is saved and restored so events still match after the
     * activity is recreated.
     */
    private String sessionId = String.valueOf(System.currentTimeMillis());
    /**
     * Set when a next-episode request starts. It is cleared when playLocalVideo finds a file or
     * when no other episode exists, and a second request arriving in between only shows a toast.
     */
    private boolean isPlayingNext;
    /**
     * currentInfo, currentTask and currentEntry are filled by playItem and read back in
     * onActivityResult for request 1001.
     */
    private PlaylistDownloader currentInfo;
    private MediaFileHandler currentTask;
    private DownloadService.DownloadTask currentEntry;
    /**
     * Kept so that onDestroy stops the same service that init started.
     */
    private Intent serviceIntent;
    /**
     * One bookmark per group folder name. Its created field holds the source folder and its note
     * holds the episode last played.
     */
    private BookmarkDao localRecordStore;

    // 纯数字名称按数值排序，否则先按长度、再按字符串排序
    private static int compareByName(File first, File second) {
        // Example: "2" and "10" both parse, so they compare as 2 < 10. If either name fails to
        // parse, "b" sorts before "ab" because it is shorter, and "ab" sorts before "ac" by string
        // order.
        String namePart1 = first.getName();
        String namePart2 = second.getName();
        try {
            int n1 = Integer.parseInt(namePart1);
            int n2 = Integer.parseInt(namePart2);
            return Integer.compare(n1, n2);
        } catch (NumberFormatException ne) {
            return namePart1.length() != namePart2.length() ? Integer.compare(namePart1.length(), namePart2.length()) : namePart1.compareTo(namePart2);
        }
    }

    /**
     * Negative-button handler of the delete dialog. It does nothing, so the dialog closes without
     * deleting anything.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A menu label's tag is the matching TextView in currentGrid, set in OnSetItemMenu, so the
        // click tints the grid and plays through the player saved in menuEvent.
        switch (view.getId()) {
            case R.id.item_menu_label: {
                TextView confirmText = (TextView) view;
                selectLabel(confirmText.getText().toString());
                playLocalVideo((TextView) view.getTag(), menuEvent.getPlayer());
                return;
            }
            case R.id.back: {
                // When the checked activity is not running, CompatQueueBase is started before this
                // screen finishes. onKeyDown repeats the same step for the back and escape keys.
                if (!AppInfoUtil.activityIsRunning(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})))
                    startActivity(new Intent(this, CompatQueueBase.class));
                finish();
                return;
            }
            case R.id.download_user_download_button: {
                showUserDownloadDialog();
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The grid is rebuilt because its column count and cell width come from the current screen
        // width. The grid's tag is the source label it was built from.
        super.onConfigurationChanged(newConfig);// 系统配置被改变
        if (currentGrid != null) {
            showSourceVideos((TextView) currentGrid.getTag());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The application SDK is initialised before super.onCreate, ahead of any other setup.
        APPApplication.initSdk(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        if (savedInstanceState != null) {
            // Restores the id saved in onSaveInstanceState, so a player started before recreation
            // still matches this screen.
            sessionId = savedInstanceState.getString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keep-screen-on flag that refreshDownloadingList adds while tasks exist.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The service is stopped only when it is set to stop when idle and has no task list, an
        // empty list or no running task. Otherwise downloads go on after this screen closes.
        if (serviceStatus != null && serviceStatus.isStopWhenIdle() && (serviceStatus.getTasks() == null || serviceStatus.getTasks().size() == 0 || serviceStatus.getRunningCount() == 0)) {
            this.stopService(serviceIntent);
        }
        downloadDialogHelper.stop();
        // Balances the register call in init, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // --------- 系统方法 --------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape is treated like back, and returning true consumes the key so the default back
        // handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (!AppInfoUtil.activityIsRunning(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})))
                startActivity(new Intent(this, CompatQueueBase.class));
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), sessionId);
    }

    /**
     * Plays a task that is still downloading. A MediaFileHandler is built from the playlist URL
     * and a file path assembled from the task's folder, title and extension under
     * getExternalFilesDir, and it is started before the player opens.
     */
    public void playItem(DownloadService.DownloadTask entity) {
        PlaylistDownloader downloadInfo = entity.getNativeTask();
        if (downloadInfo != null) {
            // Keep-alive stays on while the player is open, and onActivityResult turns it off
            // again.
            downloadInfo.setKeepAlive(true);
            String playlistUrl = downloadInfo.getUrl();
            File folderPath = new File(this.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})), StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + entity.getFolder() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    + entity.getTitle() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + entity.getFileExt());
            // Only one handler runs at a time; the previous one is stopped before it is replaced.
            if (currentTask != null) currentTask.stop();
            currentTask = new MediaFileHandler(playlistUrl, folderPath, downloadInfo);
            try {
                currentTask.start();
                // These fields are assigned only after start succeeds, so onActivityResult sees
                // the pair that was actually launched.
                currentInfo = downloadInfo;
                currentEntry = entity;
                Intent intent = new Intent(this, CompatRequestBase.class);
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), entity.getFolder());
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), "");
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), "");
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), currentTask.getRootPath());
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), true);
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), false);
                intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                // Request code 1001 is the one onActivityResult checks to release this handler.
                startActivityForResult(intent, 1001);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
        }
    }

    public void removeDownload(boolean deleteTs, DownloadService.DownloadTask entity) {
        // The saved task list is searched for the first entry whose URL field equals the task's
        // URL, and entries that fail to parse are skipped. When no entry matches, the task is
        // neither suspended nor removed.
        JSONArray history = serviceStatus.getSavedTasks();
        int pos = -1;
        for (int i = 0; i < history.length(); i++) {
            try {
                JSONObject info = history.getJSONObject(i);
                if (info.getString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})).equals(entity.getUrl())) {
                    pos = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pos != -1) {
            // The shortened array is written back as a string, so the stored list no longer holds
            // this task.
            history.remove(pos);
            SharedPreferences.Editor editor = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})).edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), history.toString());
            editor.apply();
            entity.suspendTask();
            serviceStatus.getTasks().remove(entity);
            if (deleteTs) {
                // deleteTs true deletes the downloaded file through deleteFile, which runs on a
                // background thread. false copies the file into the save directory from the
                // preferences, which defaults to downloadDir.
                deleteFile(entity.getTargetFile());
            } else {
                File saveDir = new File(preferences.getString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), downloadDir.toString()));
                File srcFile = new File(saveDir, entity.getFolder() + File.separator + entity.getTitle() + File.separator + entity.getFileExt());
                FileUtils.copyFile(entity.getTargetFile(), srcFile);
            }
        }
    }

    /**
     * Example: "9" and "10" both parse, so "10" wins, and equal numbers return second. For
     * non-numeric names, "ab" against "b" returns first because "ab" sorts lower and "b" is
     * shorter; "a" against "b" returns second; a first name that is not lower returns first.
     */
    public View pickGreaterLabel(View first, View second) {
        TextView firstText = first.findViewById(R.id.item_label);
        TextView secondText = second.findViewById(R.id.item_label);
        String namePart1 = firstText.getText().toString();
        String namePart2 = secondText.getText().toString();
        try {
            int digits1 = Integer.parseInt(namePart1);
            int digits2 = Integer.parseInt(namePart2);
            return digits1 > digits2 ? first : second;
        } catch (NumberFormatException ne) {
            return namePart1.compareTo(namePart2) < 0 ? namePart2.length() < namePart1.length() ? first : second : first;
        }
    }

    public View createUserDownloadView(AlertDialog dialog) {
        View downloadDialogView = getLayoutInflater().inflate(R.layout.dialog_user_download, null);
        Button startDownloadButton = downloadDialogView.findViewById(R.id.dialog_user_download_start);
        // The button keeps its dialog in the tag, so startUserDownload can read it and cancel the
        // dialog after the request is queued.
        startDownloadButton.setTag(dialog);
        startDownloadButton.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        startDownloadButton.setOnClickListener(v -> startUserDownload(v));
        return downloadDialogView;
    }

    @SuppressLint("")
    public void refreshLocalList() {
        // When NetworkUtils.isReady fails, the list is left exactly as it was.
        if (!NetworkUtils.isReady(this)) return;
        finishLayout.removeAllViews();
        currentGrid = null;
        // Walks downloadDir, then each group folder, then each source folder, and counts the files
        // in each source folder. Empty sources and groups whose total is zero are passed to
        // deleteFile, and each other group gets one row.
        File[] topLevelDirs = downloadDir.listFiles();
        if (topLevelDirs != null) {
            for (File topLevelDir : topLevelDirs) {
                File[] subDirs = topLevelDir.listFiles();
                if (subDirs != null) {
                    int videoCount = 0;
                    for (File fileDir : subDirs) {
                        File[] videoFiles = fileDir.listFiles();
                        int numVideos = 0;
                        if (videoFiles != null)
                            numVideos = videoFiles.length;
                        if (numVideos == 0) {
                            // deleteFile works on a background thread and refreshes this list
                            // again after it succeeds.
                            deleteFile(fileDir);
                        } else
                            videoCount += numVideos;
                    }
                    if (videoCount <= 0)
                        deleteFile(topLevelDir);
                    else {
                        View item = getLayoutInflater().inflate(R.layout.item_download_local, finishLayout, false);
                        Bookmark LocalRecord = localRecordStore.findByKey(topLevelDir.getName());
                        // The source layout's tag names the source to open on expand: the
                        // bookmarked source if the group was played before, otherwise the first
                        // entry returned by listFiles.
                        if (LocalRecord == null)
                            item.findViewById(R.id.item_local_source_layout).setTag(subDirs[0].getName());
                        else
                            item.findViewById(R.id.item_local_source_layout).setTag(LocalRecord.getCreated());
                        TextView titleText = item.findViewById(R.id.item_local_name);
                        TextView subtitleText = item.findViewById(R.id.item_local_source_info);
                        TextView infoText = item.findViewById(R.id.item_local_item_info);
                        ImageView logoView = item.findViewById(R.id.item_local_logo);
                        TextView toggleText = item.findViewById(R.id.item_local_open);
                        // The row's tag is the group folder, which showDeleteDialog reads on long
                        // press; deleting a group also removes its bookmark in deleteFile.
                        item.setTag(new File(downloadDir, topLevelDir.getName()));
                        setLongClickDelete(item, false);
                        infoText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + videoCount);
                        // false marks the row as collapsed for toggleLocalItem.
                        toggleText.setTag(false);
                        setOpenAllButtonOnClickListener(item);
                        titleText.setText(topLevelDir.getName());
                        subtitleText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + subDirs.length);
                        logoView.setBackgroundTintList(ColorStateList.valueOf((int) PlaceholderTable.entries[themeIndex][1]));
                        finishLayout.addView(item);
                    }
                }
            }
        }
        // The finished list and its heading are hidden together when no group has any files.
        int visibility = finishLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE;
        finishLayout.setVisibility(visibility);
        findViewById(R.id.activity_download_finish_text).setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPlayNextVideo(ItemDescriptor entity) {
        // Only events carrying this screen's sessionId are handled. getValue is the label of the
        // episode now playing and getType is the player to use.
        if (entity.getName().equals(sessionId)) {
            if (isPlayingNext) {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
                return;
            }
            isPlayingNext = true;
            int count = currentGrid.getChildCount();
            View nextView = null;
            View currentView = null;
            int currentIndex = 0;
            // Every label is reset to the default colour while the index of the current episode is
            // found.
            for (int i = 0; i < count; i++) {
                View curChildItem = currentGrid.getChildAt(i); //这部分提前把所有数据设置列表颜色
                TextView curChildText = curChildItem.findViewById(R.id.item_label);
                curChildText.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})));
                if (curChildText.getText().toString().equals(entity.getValue())) {
                    currentIndex = i;
                    currentView = curChildItem;
                }
            }
            View previousView = null;
            if (currentIndex - 1 >= 0) {
                previousView = currentGrid.getChildAt(currentIndex - 1);
            }
            if (currentIndex + 1 < count) {
                nextView = currentGrid.getChildAt(currentIndex + 1);
            }
            // 在前后相邻的视频中取名称最大的一个
            if (previousView != null)
                currentView = pickGreaterLabel(previousView, currentView);
            TextView targetText = (nextView != null ? pickGreaterLabel(nextView, currentView) : currentView).findViewById(R.id.item_label);
            // If the winner is the current episode, there is nothing else to play, so the guard is
            // cleared here.
            if (targetText.getText().toString().equals(entity.getValue())) {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
                isPlayingNext = false;
                return;
            }
            targetText.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
            playLocalVideo(targetText, entity.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSetItemMenu(SetItemMenuEvent entity) {
        // Fills the player's menu grid with one label per episode in currentGrid, in grid order.
        // The label equal to selectedName gets the accent colour and all others are grey.
        if (entity.getSessionId().equals(sessionId)) {
            menuEvent = entity;
            GridLayout columnLayout = entity.getMenuLayout();
            int count = currentGrid.getChildCount();
            for (int i = 0; i < count; i++) {
                View curChildItem = currentGrid.getChildAt(i);
                TextView curChildText = curChildItem.findViewById(R.id.item_label);
                String curLabel = curChildText.getText().toString();
                View confirmView = getLayoutInflater().inflate(R.layout.item_menu_label, columnLayout, false);
                TextView confirmText = confirmView.findViewById(R.id.item_menu_label);
                confirmText.setText(curLabel);
                confirmText.setOnClickListener(this);
                confirmText.setBackgroundTintList(ColorStateList.valueOf(curLabel.equals(selectedName) ? (int) PlaceholderTable.entries[themeIndex][1] : Color.GRAY));
                // The tag links each menu label to its grid label, which is what onClick passes to
                // playLocalVideo.
                confirmText.setTag(curChildText);
                columnLayout.addView(confirmView);
            }
        }
    }

    public void convertToMp4(File m3u8File, File mp4File) {
        // The indicator replaces the download button until the conversion callback reports back.
        Toast.makeText(getApplicationContext(), StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
        loadingIndicator.setVisibility(View.VISIBLE);
        userDownloadButton.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The conversion runs off the main thread. Its result message is posted to the UI
                // thread, where the finished list is rebuilt and the indicator is hidden.
                FileUtils.convertM3u8ToMp4(m3u8File, mp4File, message -> showResult(message));
            }

            private void showResult(String result) {
                runOnUiThread(() -> {
                    refreshLocalList();
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    loadingIndicator.setVisibility(View.GONE);
                    userDownloadButton.setVisibility(View.VISIBLE);
                });
            }
        }.start();
    }

    public void playLocalVideo(TextView targetText, PlayerActivity player) {
        // Climbs five parents from the episode label to the group row, so it depends on the
        // nesting of the item layouts; changing those layouts breaks this cast.
        LinearLayout nameLayout = (LinearLayout) targetText.getParent().getParent().getParent().getParent().getParent();// LinearLayout 播放资源组的layout
        TextView groupText = nameLayout.findViewById(R.id.item_local_name);
        View periodLayout = nameLayout.findViewById(R.id.item_local_source_layout);
        String sourceLabel = groupText.getText().toString();
        String periodLabel = (String) periodLayout.getTag();
        String episodeLabel = targetText.getText().toString();
        String videoName = null;
        String descriptor = null;
        // The episode folder is downloadDir/group/source/episode. The source comes from the tag of
        // item_local_source_layout, which onSourceClick and refreshLocalList set.
        File videoFolder = new File(new File(downloadDir, sourceLabel), periodLabel + File.separator + episodeLabel);
        File[] entries = videoFolder.listFiles();
        if (entries != null)
            for (File file : entries) {
                // The first file whose name holds the marker is played. descriptor is the part of
                // its path after the last marker character.
                if (file.getName().contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                    videoName = file.getAbsolutePath();
                    descriptor = videoName.substring(videoName.lastIndexOf(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) + 1);
                    break;
                }
            }
        if (videoName != null) {
            if (!videoName.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                videoName = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + videoName;
            }
            player.playSource(episodeLabel, videoName, videoName, null, descriptor);
            // The guard is cleared only when a file was found to play.
            this.isPlayingNext = false;
            // The history is saved only after playback starts, so selectedName follows the episode
            // actually played.
            saveLocalRecord(sourceLabel, periodLabel, episodeLabel);
        } else
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
    }

    public void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        // The same command code is checked in downloadServiceBinderToThisMethod, so each start
        // makes the service's reply rebuild the lists. Swipe-to-refresh and the task menu use this
        // to refresh.
        intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), 7903113);
        // From Android O a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }

    public void clearSelectionStyle(TextView sourceName) {
        sourceName.setTextColor(getResources().getColor(R.color.textDefaultColor));
        sourceName.setBackground(null);
    }

    public void setSelectedStyle(TextView sourceText) {
        // 设置选中课程组的颜色 创建一个空心圆形(去除填充)
        GradientDrawable drawable = new GradientDrawable();
        // Example: a height of 60 px gives a radius of 30, which draws the label as a pill or
        // circle. The view needs layout params here, which it has when inflated with a parent.
        drawable.setCornerRadius(sourceText.getLayoutParams().height / 2); // 设置圆角为高度的一半，即为圆形
        drawable.setStroke(2, getResources().getColor(R.color.textDefaultColor)); // 设置圆形边框宽度为2
        sourceText.setBackground(drawable);
    }

    @SuppressLint("")
    public void refreshDownloadingList() {
        if (!NetworkUtils.isReady(this)) return;
        downloadingLayout.removeAllViews();
        // The list is rebuilt from scratch from serviceStatus each time this is called.
        ArrayList<DownloadService.DownloadTask> downloadList = serviceStatus.getTasks();
        String tips = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + downloadList.size();
        if (downloadList.size() == 0) {
            // Keeps the screen on only while there are tasks. onDestroy also clears the flag.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            downloadingLayout.setVisibility(View.GONE);
            findViewById(R.id.activity_downloading_text).setVisibility(View.GONE);
            return;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            downloadingLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_downloading_text).setVisibility(View.VISIBLE);
        }
        for (DownloadService.DownloadTask entity : downloadList) {
            View item = getLayoutInflater().inflate(R.layout.item_downloading, downloadingLayout, false);
            TextView groupText = item.findViewById(R.id.item_download_parent_name);
            groupText.setText(entity.getFolder());
            TextView sourceText = item.findViewById(R.id.item_downloading_source_info);
            sourceText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + entity.getTitle());
            TextView qualityText = item.findViewById(R.id.item_downloading_item_info);
            qualityText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + entity.getFileExt());
            View logoView = item.findViewById(R.id.item_downloading_logo);
            logoView.setBackgroundTintList(ColorStateList.valueOf((int) PlaceholderTable.entries[themeIndex][2]));
            TextView controlButton = item.findViewById(R.id.item_download_button);
            setSelectedStyle(controlButton);
            downloadingLayout.addView(item);
            // Each task listens to itself and binds the row. onTaskClicked and showTaskMenu read
            // the task back from the row's tag.
            entity.addListener(entity);
            entity.bindView(item);
            item.setOnClickListener(v -> onTaskClicked(v));
            item.setOnLongClickListener(v -> showTaskMenu(v));
        }
    }

    // 显示该组目录下的全部视频资源
    public void showSourceVideos(TextView selectedText) {
        // Climbs the same five parents as playLocalVideo, from the source label to the group row.
        LinearLayout entireLayout = (LinearLayout) selectedText.getParent().getParent().getParent().getParent().getParent();// LinearLayout 播放资源组的layout
        GridLayout videoGrid = entireLayout.findViewById(R.id.item_local_grid);
        videoGrid.removeAllViews();
        // The grid's tag is the source label, which onConfigurationChanged reuses to rebuild it.
        videoGrid.setTag(selectedText);
        currentGrid = videoGrid;
        // Example: a 1080 px wide screen with 88 dp at density 3 (264 px) gives 4 columns, and
        // each cell below gets 1080 / 4 = 270 px.
        videoGrid.setColumnCount(ScreenUtil.getScreenWidth(this) / DensityUtil.dpToPx(this, 88.0F));
        TextView groupText = entireLayout.findViewById(R.id.item_local_name);
        String sourceLabel = groupText.getText().toString();
        String episodeLabel = selectedText.getText().toString();
        File[] videoDirs = new File(downloadDir, sourceLabel + File.separator + episodeLabel).listFiles();
        // A missing or unreadable source folder leaves the grid empty, but it stays set as
        // currentGrid.
        if (videoDirs == null)
            return;
        // Sorted with compareByName, so numbered episodes run 1, 2, 10 instead of 1, 10, 2.
        Arrays.sort(videoDirs, (first, second) -> compareByName(first, second));
        Bookmark LocalRecord = localRecordStore.findByKey(sourceLabel);
        for (File videoFile : videoDirs) {
            View videoItem = getLayoutInflater().inflate(R.layout.item_video_label, videoGrid, false);
            ViewGroup.LayoutParams layoutParams = videoItem.getLayoutParams();
            int columnWidth = ScreenUtil.getScreenWidth(this) / videoGrid.getColumnCount();
            layoutParams.width = columnWidth;
            videoItem.setLayoutParams(layoutParams);
            TextView videoText = videoItem.findViewById(R.id.item_label);
            // The episode last played in this group, stored as the bookmark's note, starts
            // highlighted.
            if (LocalRecord != null && LocalRecord.getNote().equals(videoFile.getName()))
                videoText.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
            videoText.setText(videoFile.getName());
            // The label's tag is its episode folder, which the long-press delete dialog reads.
            videoText.setTag(new File(downloadDir, sourceLabel + File.separator + episodeLabel + File.separator + videoFile.getName()));
            setLongClickDelete(videoText, true);
            bindVideoClick(videoText);
            videoGrid.addView(videoItem);
        }
    }

    public void setLongClickDelete(View targetItem, boolean isButton) {
        // isButton is true only for episode labels. It enables the convert option in
        // showDeleteDialog.
        targetItem.setOnLongClickListener(v -> showDeleteDialog(isButton, v));
    }

    public void bindVideoClick(TextView videoText) {
        videoText.setOnClickListener(v -> onVideoClick(v));
    }

    public void bindSourceClick(TextView sourceText) {
        sourceText.setOnClickListener(v -> onSourceClick(v));
    }

    // 保存播放历史
    public void saveLocalRecord(String sourceLabel, String periodLabel, String episodeName) {
        // selectedName is updated even when the bookmark write happens afterwards.
        this.selectedName = episodeName;
        Bookmark LocalRecord = localRecordStore.findByKey(sourceLabel);
        if (LocalRecord == null) {
            LocalRecord = new Bookmark();
            LocalRecord.setLabel(sourceLabel);
            LocalRecord.setCreated(periodLabel);
            LocalRecord.setNote(episodeName);
            // A new bookmark gets position count + 1; for example, with 3 stored bookmarks it gets
            // 4.
            LocalRecord.setPosition(this.localRecordStore.count() + 1);
            this.localRecordStore.insert(LocalRecord);
        } else {
            LocalRecord.setCreated(periodLabel);
            LocalRecord.setNote(episodeName);
            this.localRecordStore.update(LocalRecord);
        }
    }

    // 下载服务组件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadServiceBinderToThisMethod(DownloadService.TaskManager data) {
        // Events with any other command code are ignored. Code 7903113 is the one sent by init and
        // startDownloadService.
        if (data.getLastCommand() != 7903113)
            return;// 绑定服务下载引用对象
        serviceStatus = data;
        refreshDownloadingList();
        refreshLocalList();
        // Stops the spinner that init turns on, after both lists have been rebuilt.
        swipeLayout.setRefreshing(false);
        updateEmptyState();
    }

    public void init() {
        // Registration comes before the service is started at the end of init, so the TaskManager
        // reply is not missed.
        EventBus.getDefault().register(this);
        this.localRecordStore = new BookmarkDao(new DatabaseDirectoryContext(this));
        LinearLayout layout = findViewById(R.id.download_actionbar_container);
        // Top padding equal to the status bar height keeps the action bar clear of it.
        layout.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        TextView actionTitle = findViewById(R.id.download_actionbar_name);
        actionTitle.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        preferences = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        SharedPreferences historyPreferences = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        themeIndex = preferences.getInt(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), 0);
        downloadDialogHelper = new WebClientHolder(DownloadActivity.this, this, new LinearLayout(this), themeIndex);
        // The download root comes from the preferences and defaults to the app's download
        // directory.
        downloadDir = new File(historyPreferences.getString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), StorageDirs.getAppDownloadDir(this).getAbsolutePath()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later the folder is created only when the checked permission is
            // granted. Before M it is not created here.
            if (ContextCompat.checkSelfPermission(DownloadActivity.this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) == PackageManager.PERMISSION_GRANTED) {
                if (!downloadDir.exists()) downloadDir.mkdirs();
            }
        }
        errorTipsLayout = findViewById(R.id.activity_download_error_tips);
        loadingIndicator = findViewById(R.id.user_download_indicator);
        loadingIndicator.setIndicatorColor((int) PlaceholderTable.entries[themeIndex][1]);
        userDownloadButton = findViewById(R.id.download_user_download_button);
        TextView pathView = findViewById(R.id.activity_download_tips_view);
        // Shows the save path with the decoded part removed. tipsView below is the same view, and
        // updateEmptyState hides it when both lists are empty.
        pathView.setText(preferences.getString(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), downloadDir.toString()).replace(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), ""));
        swipeLayout = findViewById(R.id.activity_download_swipe_layout);
        swipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        swipeLayout.setColorSchemeColors((int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1], (int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1]);
        // Pull-to-refresh restarts the service, whose reply rebuilds the lists and stops the
        // spinner.
        swipeLayout.setOnRefreshListener(() -> startDownloadService());
        // The spinner runs until downloadServiceBinderToThisMethod receives the service's reply.
        swipeLayout.setRefreshing(true);
        tipsView = findViewById(R.id.activity_download_tips_view);
        finishLayout = findViewById(R.id.activity_download_finish_layout);
        downloadingLayout = findViewById(R.id.activity_downloading_layout);
        serviceIntent = new Intent(this, DownloadService.class);
        serviceIntent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), 7903113);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(serviceIntent);
        } else {
            this.startService(serviceIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is only started after playItem set currentInfo, currentEntry and
        // currentTask.
        if (requestCode == 1001) {
            currentInfo.setKeepAlive(false);
            // A task that became idle while the player was open is reported finished now that
            // keep-alive is off.
            if (currentInfo.isIdle()) {
                currentEntry.onFinished(true);
            }
            currentTask.stop();
        }
    }

    public void setOpenAllButtonOnClickListener(View groupView) {
        groupView.setOnClickListener(v -> toggleLocalItem(v));
    }

    public void showUserDownloadDialog() {
        // The dialog is created before its view so the start button can keep it in its tag.
        final AlertDialog downloadDialog = new AlertDialog.Builder(this).create();
        downloadDialog.setTitle(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        View downloadDialogView = createUserDownloadView(downloadDialog);
        downloadDialog.setView(downloadDialogView);
        downloadDialog.show();
    }

    public void selectLabel(String title) {
        for (int i = 0; i < currentGrid.getChildCount(); i++) {
            View sourceItem = currentGrid.getChildAt(i);
            TextView text = sourceItem.findViewById(R.id.item_label);
            // Exactly the label equal to title gets the accent colour; every other label gets the
            // default colour.
            text.setTextColor(text.getText().toString().equals(title) ? (int) PlaceholderTable.entries[themeIndex][1] : Color.parseColor(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})));
        }
    }

    public void updateEmptyState() {
        // The error tips appear only when neither list has a row.
        if (downloadingLayout.getChildCount() == 0 && finishLayout.getChildCount() == 0) {
            errorTipsLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        } else {
            errorTipsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    public void copyUrlToClipboard(DownloadService.DownloadTask task) {
        // The decoded name selects the clipboard system service; the task URL is copied as plain
        // text.
        ClipboardManager manager = (ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        manager.setPrimaryClip(ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), task.getUrl()));
        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
    }

    public void removeAllDownloads() {
        // Iterates over a copy because removeDownload removes tasks from serviceStatus.getTasks(),
        // and changing that list while looping over it would throw
        // ConcurrentModificationException.
        ArrayList<DownloadService.DownloadTask> tasks = new ArrayList<>(serviceStatus.getTasks());
        if (!tasks.isEmpty()) {
            for (DownloadService.DownloadTask task : tasks) {
                removeDownload(true, task);
            }
        }
    }

    public void deleteFile(File file) {
        // A second delete while one is running only shows a toast and then goes ahead anyway.
        if (loadingIndicator.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        userDownloadButton.setVisibility(View.GONE);
        //如果要删除的文件是根目录内的，并且在记录中，则删除记录
        if (downloadDir.equals(file.getParentFile())) {
            Bookmark LocalRecord = localRecordStore.findByKey(file.getName());
            if (LocalRecord != null) {
                localRecordStore.delete(file.getName());
            }
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Under scoped storage the folder is deleted recursively. The result is reported
                // back on the UI thread.
                boolean state = ScopedStorageUtil.isScopedStorage() ? FileUtils.deleteRecursive(file) : FileUtils.delete(file);
                runOnUiThread(() -> {
                    Toast.makeText(DownloadActivity.this, state ? StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) : StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
                    // a folder that could not be deleted would be found empty and deleted again
                    if (state) refreshLocalList();
                    updateEmptyState();
                    loadingIndicator.setVisibility(View.GONE);
                    userDownloadButton.setVisibility(View.VISIBLE);
                });
            }
        }.start();
    }

    public void removeCompleted(boolean removeCompleted) {
        ArrayList<DownloadService.DownloadTask> tasks = new ArrayList<>();
        // removeCompleted true collects tasks whose state is 1193046; false collects all other
        // tasks. They are removed in a second loop so the task list is not changed while it is
        // being iterated.
        for (DownloadService.DownloadTask task : serviceStatus.getTasks()) {
            int state = task.getState();
            if (removeCompleted ? state != 1193046 : state == 1193046)
                continue;
            tasks.add(task);
        }
        for (DownloadService.DownloadTask task : tasks) {
            removeDownload(true, task);
        }
    }

    /**
     * Positive-button handler of the delete dialog. It deletes the folder that was in the
     * long-pressed view's tag.
     */
    private void onDeleteConfirmed(File file, DialogInterface dialog, int which) {
        deleteFile(file);
    }

    /**
     * Neutral-button handler, offered only for episode labels whose folder holds the checked
     * entry. The same File is passed to convertToMp4 as source and as target.
     */
    private void onConvertConfirmed(File file, DialogInterface dialog, int which) {
        if (APPApplication.initialized2 && !APPApplication.initialized2)
            NetworkUtils.showTipDialog(this, themeIndex, null, new NetworkUtils.TipCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    convertToMp4(file, file);
                }
            });
        else
            convertToMp4(file, file);
    }

    private void toggleLocalItem(View v) {
        TextView toggleText = v.findViewById(R.id.item_local_open);
        // The toggle's tag records whether the group is open. Closing hides the videos, empties
        // the source list and drops currentGrid.
        if ((boolean) toggleText.getTag()) { //关闭
            toggleText.setTag(false);
            toggleText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            v.findViewById(R.id.item_local_all_video_layout).setVisibility(View.GONE);
            LinearLayout confirmLayout = v.findViewById(R.id.item_local_source_layout);
            confirmLayout.removeAllViews();
            currentGrid = null;
        }
        else {
            // Before one group opens, every other group is closed, so at most one grid exists and
            // currentGrid refers to it.
            int count = finishLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View curItem = finishLayout.getChildAt(i);
                TextView curText = curItem.findViewById(R.id.item_local_open);
                if (!curText.equals(toggleText)) {
                    curText.setTag(false);
                    curText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                    curItem.findViewById(R.id.item_local_all_video_layout).setVisibility(View.GONE);
                    LinearLayout curSourceLayout = curItem.findViewById(R.id.item_local_source_layout);
                    curSourceLayout.removeAllViews();
                }
            }
            toggleText.setTag(true);
            toggleText.setText(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            v.findViewById(R.id.item_local_all_video_layout).setVisibility(View.VISIBLE);
            TextView groupText = v.findViewById(R.id.item_local_name);
            String downloadItemName = groupText.getText().toString();
            LinearLayout groupLayout = v.findViewById(R.id.item_local_source_layout);
            // initPeriod is the source chosen by refreshLocalList or onSourceClick. That source is
            // selected and its videos are shown right away.
            String initPeriod = (String) groupLayout.getTag();
            File[] entries = new File(downloadDir, downloadItemName).listFiles();
            if (entries == null)
                return;
            for (File curSource : entries) {
                View curSourceItem = getLayoutInflater().inflate(R.layout.item_source, groupLayout, false);
                TextView sourceLabel = curSourceItem.findViewById(R.id.item_source_name);
                sourceLabel.setText(curSource.getName());
                bindSourceClick(sourceLabel);
                // Each source label's tag is its folder, used by the long-press delete dialog. No
                // convert option is offered here, because isButton is false.
                sourceLabel.setTag(new File(downloadDir, downloadItemName + File.separator + curSource.getName()));
                setLongClickDelete(sourceLabel, false);
                groupLayout.addView(curSourceItem);
                if (curSource.getName().equals(initPeriod)) {
                    setSelectedStyle(sourceLabel);
                    showSourceVideos(sourceLabel);
                }
            }
        }
    }

    private void onVideoClick(View videoText) {
        TextView episodeText = (TextView) videoText;
        // Five parents up from the episode label is the group row, the same climb as in
        // playLocalVideo.
        LinearLayout parentLayout = (LinearLayout) videoText.getParent().getParent().getParent().getParent().getParent();
        TextView groupText = parentLayout.findViewById(R.id.item_local_name);
        LinearLayout groupLayout = parentLayout.findViewById(R.id.item_local_source_layout);
        String sourceLabel = groupText.getText().toString();
        // The source comes from the layout's tag, which onSourceClick updates, not from the label
        // that is drawn with the selected style.
        String periodLabel = (String) groupLayout.getTag();
        String episodeLabel = episodeText.getText().toString();
        episodeText.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        selectLabel(episodeLabel);
        // The history is saved before the folder is checked, so an episode with no playable file
        // is still recorded.
        saveLocalRecord(sourceLabel, periodLabel, episodeLabel);
        String videoPath = null;
        String videoDest = null;
        File videoFolder = new File(new File(downloadDir, sourceLabel), periodLabel + File.separator + episodeLabel);
        File[] entries = videoFolder.listFiles();
        // A missing or empty episode folder and a folder with no matching file both end with a
        // toast and no player.
        if (entries != null && entries.length != 0) {
            for (File file : entries) {
                if (file.getName().contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                    videoPath = file.getAbsolutePath();
                    videoDest = videoPath.substring(videoPath.lastIndexOf(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) + 1);
                    break;
                }
            }
            if (videoPath == null) {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!videoPath.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                videoPath = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + videoPath;
            }
            Intent intent = new Intent(this, CompatRequestBase.class);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), sourceLabel);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), episodeLabel);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), periodLabel);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), videoPath);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), false);
            // The player receives sessionId so the events it sends back match this screen.
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), sessionId);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), videoDest);
            startActivity(intent);
            return;
        }
        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
    }

    private void onSourceClick(View v) {
        // Two parents up is item_local_source_layout, whose tag stores the chosen source for
        // onVideoClick and playLocalVideo.
        LinearLayout parentLayout = (LinearLayout) v.getParent().getParent();// 播放资源组的layout
        int count = parentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View curSource = parentLayout.getChildAt(i);
            TextView label = curSource.findViewById(R.id.item_source_name);
            // Only the clicked label gets the selected style, and the others are reset, so one
            // source is shown as chosen at a time.
            if (v == label) {
                setSelectedStyle(label);
                parentLayout.setTag(label.getText().toString());
                showSourceVideos(label);
            } else clearSelectionStyle(label);
        }
    }

    // Dialog  ------------------------------------------------
    private void startUserDownload(View v) {
        AlertDialog DownloadDialog = (AlertDialog) v.getTag();
        View layout = (View) v.getParent();
        EditText downloadUrlText = layout.findViewById(R.id.dialog_user_download_url);
        EditText saveUrlText = layout.findViewById(R.id.dialog_user_download_folder_name);
        EditText groupNameText = layout.findViewById(R.id.dialog_user_download_source_name);
        EditText videoNameText = layout.findViewById(R.id.dialog_user_download_save_name);
        String downloadUrl = downloadUrlText.getText().toString();
        String folderName = saveUrlText.getText().toString();
        String sourceName = groupNameText.getText().toString();
        String episodeName = videoNameText.getText().toString();
        // An empty URL, or one matching the decoded pattern, returns without closing the dialog. A
        // URL missing the required prefix also keeps the dialog open and shows a toast.
        if (downloadUrl.equals("")
                || downloadUrl.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})))
            return;
        if (!downloadUrl.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
            return;
        }
        Date date = new Date();
        SimpleDateFormat callSdf = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Locale.getDefault());
        SimpleDateFormat titleSdf = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Locale.getDefault());
        SimpleDateFormat episodeSdf = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Locale.getDefault());
        // A blank folder, source or episode name is replaced by the current date, formatted with
        // its own pattern.
        folderName = folderName.equals("") || folderName.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) ? callSdf.format(date) : folderName;
        sourceName = sourceName.equals("") || sourceName.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) ? titleSdf.format(date) : sourceName;
        episodeName = episodeName.equals("") || episodeName.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})) ? episodeSdf.format(date) : episodeName;
        String firstName = null;
        // Each decoded substring found in the URL selects a format name. The four checks are
        // independent, so several can match.
        if (downloadUrl.contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            firstName = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        }
        String secondName = null;
        if (downloadUrl.contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            secondName = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        }
        String thirdName = null;
        if (downloadUrl.contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            thirdName = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        }
        String fourthName = null;
        if (downloadUrl.contains(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            fourthName = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        }
        // 后面的匹配优先
        String formatName = fourthName != null ? fourthName : thirdName != null ? thirdName : secondName != null ? secondName : firstName;
        // A known format is queued straight into the service. Otherwise downloadDialogHelper
        // resolves the URL first, and its listener queues the result or shows the failure.
        if (formatName != null)  //下载通道成功则开启服务执行下载任务
        {
            serviceStatus.enqueue(formatName, true, folderName, sourceName, episodeName, downloadUrl, null, null);
            startDownloadService();
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
        } else {
            downloadDialogHelper.setListener(new DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String tips) {
                    loadingIndicator.setVisibility(View.GONE);
                    userDownloadButton.setVisibility(View.VISIBLE);
                    Toast.makeText(DownloadActivity.this, tips, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(DownloadItem entity) {
                    // The resolved item gives the MIME type, names, URL and headers of the queued
                    // task. The service is then restarted so the list refreshes.
                    serviceStatus.enqueue(entity.getMimeType(), false, entity.getName(), entity.getCategory(), entity.getSource(), entity.getUrl(), entity.getHeaders(), null);
                    startDownloadService();
                    loadingIndicator.setVisibility(View.GONE);
                    userDownloadButton.setVisibility(View.VISIBLE);
                    Toast.makeText(DownloadActivity.this, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT).show();
                }
            });
            downloadDialogHelper.enqueue(new LoadRequest(false, folderName, sourceName, episodeName, downloadUrl, null, null, null, null, null, 0));
            // The indicator stays visible until the listener reports success or failure.
            loadingIndicator.setVisibility(View.VISIBLE);
            userDownloadButton.setVisibility(View.GONE);
        }
        // The dialog closes in both branches once the request has been handed on.
        DownloadDialog.cancel();
    }

    private void onTaskClicked(View view) {
        playItem((DownloadService.DownloadTask) view.getTag());
    }

    private void onTaskMenuItemSelected(DownloadService.DownloadTask entity, DialogInterface dialog, int which) {
        // 0 deletes this task and its file. 1 and 2 remove the tasks with or without state
        // 1193046, 3 removes every task, 4 removes this task but copies its file to the save
        // folder, and 5 copies its URL.
        switch (which) {
            case 0:
                removeDownload(true, entity);
                break;
            case 1:
                removeCompleted(true);
                break;
            case 2:
                removeCompleted(false);
                break;
            case 3:
                removeAllDownloads();
                break;
            case 4:
                removeDownload(false, entity);
                break;
            case 5:
                copyUrlToClipboard(entity);
                break;
        }
        // Every choice ends with a service restart, so the reply rebuilds the lists.
        startDownloadService();
    }

    private boolean showTaskMenu(View view) {
        final DownloadService.DownloadTask entity = (DownloadService.DownloadTask) view.getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        // The chosen index is passed with the task that was long-pressed.
        builder.setItems(emptyArray, (dialog, which) -> onTaskMenuItemSelected(entity, dialog, which));
        builder.create().show();
        return true;
    }

    private boolean showDeleteDialog(boolean isButton, View v) {
        File mFile = (File) v.getTag();
        // The convert option and the longer message are offered only when the long-pressed view is
        // an episode label and its folder holds the checked entry.
        File videoFolder = new File(mFile, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        boolean deleteEnabled = videoFolder.exists();
        final AlertDialog organizeDialog = new AlertDialog.Builder(this).create();
        String organize = isButton && deleteEnabled ? StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + mFile.getName() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) : StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + mFile.getName() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        organizeDialog.setMessage(organize);
        organizeDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), (dialog, which) -> onDeleteConfirmed(mFile, dialog, which));
        organizeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), (dialog, which) -> onDeleteCancelled(dialog, which));
        if (isButton && deleteEnabled)
            organizeDialog.setButton(DialogInterface.BUTTON_NEUTRAL, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), (dialog, which) -> onConvertConfirmed(mFile, dialog, which));
        // The buttons are coloured after show(), because AlertDialog creates its buttons only when
        // it is shown.
        organizeDialog.show();
        organizeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        organizeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((int) PlaceholderTable.entries[themeIndex][2]);
        organizeDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
