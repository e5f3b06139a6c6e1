/*
 * Plays media on one screen from an Intent that carries either a single address or a playlist
 * JSON. The address is played directly, resolved by an embedded web page client, or first looked
 * up in a remote source list. A failed start walks a fallback chain: a local file proxy, the next
 * playlist entry, the other player core, and finally a reload through the web page. The cast
 * switch sends streams through a local caching proxy, and the floating mode moves the render view
 * into a WindowManager overlay. Most methods share the fields videoUrl, pageUrl, currentUrlKind,
 * headers, isPlaylist and isOffline, so initViews must fill them before reloadSource starts
 * playback.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duma.ld.mylibrary.SwitchView;
import com.google.android.flexbox.FlexboxLayout;
import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.dorralin.plus.Projection.ProjectionConfig;
import com.dorralin.plus.Projection.ProjectionData;
import com.dorralin.plus.Projection.ProjectionEvents;
import com.dorralin.plus.Projection.ProjectionListener;
import com.dorralin.plus.Projection.ProjectionManager;
import com.dorralin.plus.Utils.JniUtil;
import com.dorralin.plus.Widget.DKVideoPlayer.DKVideoView;
import com.dorralin.plus.Widget.DKVideoPlayer.SkipSettingsController;
import com.dorralin.plus.Widget.Dlna.ui.UpnPActivity;
import com.dorralin.plus.Widget.SwipeView.SwipeForExitLayout;

import app.codec.StringDecoderHelper;
import app.config.ConfigManager;
import app.data.Counter;
import app.data.CounterDao;
import app.data.HistoryDao;
import app.data.HistoryItem;
import app.data.Page;
import app.data.PageDao;
import app.data.ProgressItem;
import app.data.ProgressStore;
import app.data.Setting;
import app.data.SettingDao;
import app.download2.MediaFileHandler;
import app.download2.PlaylistDownloader;
import compat.CompatRequestBase;
import app.json.WebCodeManager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.model.ItemDescriptor;
import app.model.SetItemMenuEvent;
import app.model.SiteSettings;
import app.callback.JsonObjectCallback;
import app.primary.FirstPlayerFactory;
import app.download.RedirectingFetcher;
import app.download.FileUriLoader;
import app.secondary.SecondPlayerFactory;
import download.DownloadService;
import app.service.FloatingService;
import app.image.AppConfig;
import app.sniffer.MediaSniffer;
import app.sniffer.SniffListener;
import app.sniffer.SniffResult;
import theme.ThemeHelper;
import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;
import app.theme.AppLinks;
import theme.ThemeColors;
import app.url.UrlHelper;
import app.signing.FileUtils;
import app.signing.NetworkUtils;
import app.signing.NetworkUtils;
import app.signing.ScreenUtil;
import app.web.DownloadItem;
import app.web.DownloadListener;
import app.web.LoadRequest;
import app.web.WebClientHolder;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UnknownFormatFlagsException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.elrevio.ad.AdSdkDialog;
import pro.elrevio.ad.AdSdkFeed;
import pro.elrevio.ad.listener.OnAdSdkDialogListener;
import pro.elrevio.ad.listener.OnAdSdkFeedListener;

import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.ProgressManager;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class PlayerActivity extends BaseActivity implements VideoView.OnStateChangeListener, View.OnClickListener, View.OnLongClickListener, SwitchView.OnClickCheckedListener
{
    private static final String placeholderText = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private FileUriLoader proxyServer;
    public DKVideoView videoView;
    private SwitchView castSwitch;
    /**
     * True only while playback is fed by the caching proxy after a sniff result. refreshPlayback
     * clears it when it plays directly. onPlayStateChanged reads it to decide whether playing and
     * pausing should also resume or pause mediaDownloader.
     */
    private boolean isCasting;
    /**
     * Read from an Intent extra. When set, setupMenuListeners is skipped. On completion no
     * next-item event is posted; the controller's lock view is deselected instead.
     */
    private boolean isLockedScreen;
    /**
     * Position saved before a cast-switch replay. PlayProgressManager returns it ahead of the
     * stored resume point, and also uses it when a zero or negative progress is saved. playSource
     * and initVideoController reset it to 0.
     */
    public long savedPosition;
    private WindowManager.LayoutParams windowParams;
    private RequestSender requestSender;
    private WindowManager windowManager;
    private SkipSettingsController videoController;
    private View floatingView;
    /**
     * Name of the player core in use. It is compared against two decoded names to pick
     * FirstPlayerFactory or SecondPlayerFactory, and onPlayFailed flips it to the other core.
     */
    private String playerType;
    private boolean isFloating;
    /**
     * Set on STATE_PLAYING and cleared whenever a new address is chosen. onPlayFailed uses it to
     * tell a stream that played and then broke from one that never started.
     */
    private boolean isStarted;
    /**
     * Parent the render view is taken from by enterFloatingWindow. The view is re-inserted there
     * when the overlay is closed.
     */
    private ViewGroup originalParent;
    /**
     * Resume-position table keyed by title plus episodeTitle. Its row count also supplies new ids
     * for the skip-start and skip-end stores.
     */
    private CounterDao progressDao;
    /**
     * Raw screen coordinates for the floating window. The down point decides whether a release
     * counts as a tap, and the last point gives the per-move drag delta.
     */
    private float lastRawY, lastRawX, touchDownY, touchDownX;
    /**
     * Finger spacing at the previous two-finger move. Zero means no baseline yet, so the first
     * pinch event only records one.
     */
    private double pinchDistance;
    /**
     * Upper bound for the floating window width: the smaller screen side. The lower bound is this
     * divided by 2.5.
     */
    private int maxWindowWidth;
    private boolean isPinching;
    private WebClientHolder webClient;
    /**
     * tapTimer groups taps that arrive within 500 ms. dragTimer arms the 300 ms long-press speed
     * boost. Each is nulled when it fires or is cancelled, and that null is how the code tells
     * whether one is pending.
     */
    private Timer tapTimer, dragTimer;
    private LinearLayout webContainer;
    /**
     * True while a long press or a held Shift key plays at boostSpeed. It stops drags and repeated
     * boosts, and tells the release handlers to restore savedSpeed.
     */
    private boolean isSpeedBoosting;
    /**
     * Request details taken from the Intent. rebuildWebPlayer passes them into the default
     * LoadRequest.
     */
    private String origin, userAgent, referer, cookie, extraParam;
    /**
     * Taps counted inside the current 500 ms window. The tap timer reads it and resets it to 0.
     */
    private int tapCount;
    /**
     * Set once onPlayFailed has swapped the player core. A later failure that is not a retriable
     * direct address then only resets the size label and stops.
     */
    private boolean isSwitchingPlayer;
    /**
     * Number of automatic playlist failovers so far. onPlayStateChanged stops failing over once it
     * reaches the entry count minus one.
     */
    private int failoverCount;
    /**
     * parseFlag goes into every LoadRequest. isPaused is true between onPause and onResume, so a
     * stream that starts in the background is paused at once.
     */
    private boolean parseFlag, isPaused;
    public String title;
    /**
     * Skip-start offset in player milliseconds. It is loaded per title in initVideoController, is
     * the fallback resume point, and is passed to projection data.
     */
    private int skipStartMs;
    public String videoUrl;
    /**
     * Skip-end offset in milliseconds. Playback is forced to complete once the remaining time
     * drops below it; 0 turns the check off.
     */
    private int skipEndMs;
    /**
     * Media kind of the current address. Many branches compare it with decoded kind names, and the
     * Intent may leave it null before anything sets it.
     */
    public String currentUrlKind;
    private FlexboxLayout apiLabelsLayout;
    public String episodeTitle;
    private WebCodeManager webCodeManager;
    public String seriesTitle;
    /**
     * Playlist entries keyed by display name. LinkedHashMap keeps JSON order, so counting keys
     * during iteration gives the same position as episodeIndex.
     */
    private LinkedHashMap<String, SiteSettings> episodeMap;
    public String playlistJson;
    private String currentEpisodeKey;
    public String pageUrl;
    private int episodeIndex;
    public Map<String, String> headers;
    /**
     * savedSpeed holds the speed to return to after a boost. boostSpeed is read from preferences
     * with a default of 3.0.
     */
    private float savedSpeed, boostSpeed;
    public int sourceIndex;
    /**
     * Set when onPlayFailed replays the same address after swapping cores. The next failure of a
     * direct address then reloads the source through its page.
     */
    private boolean isRetried;
    /**
     * Fetcher for playlist entries that carry a title. It is stopped before switching episodes and
     * in onDestroy.
     */
    private RedirectingFetcher hlsLoader;
    private SwipeForExitLayout swipeLayout;
    /**
     * Download service binder kept from the EventBus handler. onDestroy uses it to decide whether
     * the service may be stopped.
     */
    private DownloadService.TaskManager downloadBinder;
    private LinearLayout loadingView;
    private Intent downloadIntent;
    private LinearLayout titleBar;
    private MediaSniffer mediaSniffer;
    private LinearLayout netWarningLayout;
    public String sourceId;
    private LinearLayout epgContainer;
    private boolean isLandscape;
    private FrameLayout playerFrame;
    private boolean autoRotate;
    private View exitView;
    private LinearLayout rootLayout;
    /**
     * Guards exitWithAnimation so repeated back presses or swipes start the exit animation only
     * once.
     */
    private boolean isExiting;
    private View landscapeGap;
    public TextView videoSizeView;
    private LinearLayout adContainer;
    private TextView sourceTextView;
    /**
     * isPlaylist means entries come from playlistJson. isOffline comes from the Intent. Both turn
     * off the cast proxy, resume-position saving, downloads and sharing paths.
     */
    private boolean isPlaylist, isOffline;
    private AdSdkDialog adDialog;
    private SharedPreferences settings;
    private int themeIndex;
    /**
     * Caching proxy pair for cast-switch playback. mediaDownloader fetches the stream into a cache
     * file, and mediaCache serves that file back to the player from getRootPath().
     */
    private PlaylistDownloader mediaDownloader;
    private NetworkChangeReceiver networkReceiver;
    private MediaFileHandler mediaCache;
    /**
     * Supplies and stores resume positions for single, online items. playUrl attaches it only when
     * neither isPlaylist nor isOffline is set.
     */
    private final PlayProgressManager progressManager = new PlayProgressManager();
    /**
     * canPlay gates downloads, floating mode and skip settings, with messages when false.
     * adAllowed is false while an ad or reward dialog is pending and during exit. adHasVoice comes
     * from remote config.
     */
    private boolean canPlay = true, adAllowed = true, adHasVoice = true;
    /**
     * A loaded dialog ad is shown straight away and blocks further loads. Closing or failing
     * releases the block and drops the dialog reference so loadDialogAd can build a new one.
     */
    private final OnAdSdkDialogListener adDialogListener = new OnAdSdkDialogListener()
    {
        @Override
        public void onAdClick()
        {
        }

        @Override
        public void onAdClose()
        {
            adAllowed = true;
            adDialog = null;
        }

        @Override
        public void onAdShow()
        {
        }

        @Override
        public void onError(String message)
        {
            adAllowed = true;
            adDialog = null;
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(message);
        }

        @Override
        public void onLoaded()
        {
            adAllowed = false;
            if (null != adDialog) adDialog.show();
        }
    };

    /**
     * Called as playback position changes, so the skip-end check runs on every progress update.
     */
    private final SkipSettingsController.OnProgressChangeListener progressListener = (int duration, int newPos) -> checkSkipEnd(duration, newPos);

    private final SkipSettingsController.OnSkipEndListener skipEndListener = value -> applyEndOffset(value);

    private final SkipSettingsController.OnSkipStartListener skipStartListener = value -> applyStartOffset(value);

    /**
     * Receives results from WebClientHolder when a page has to be loaded to find the real media
     * address. It is set on each client created in switchEpisode and rebuildWebPlayer.
     */
    private final DownloadListener webPlayListener = new DownloadListener()
    {
        @Override
        public void onStart()
        {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message)
        {
            // A playlist entry that fails in the web loader moves on to the next entry instead of
            // showing the error.
            if (isPlaylist) {
                switchToNextSource();
            } else {
                Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(DownloadItem result)
        {
            // The result may arrive after the screen has been closed; touching views or the player
            // then would act on a destroyed activity.
            if (isDestroyed()) return;
            videoUrl = result.getUrl();
            if (videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                videoUrl = videoUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
            // The web client is stopped as soon as it yields an address, so it does no more
            // loading once playback takes over.
            webClient.stop();
            headers = result.getHeaders();
            currentUrlKind = result.getMimeType();
            // The cast switch is armed only for single online items of the two proxy-capable kinds
            // whose address lacks a decoded prefix. Other single online items hide the switch.
            if (!isOffline && !isPlaylist && (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                videoController.setSwitchListener(true, PlayerActivity.this);
            } else if (!isOffline && !isPlaylist) {
                castSwitch.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Writing the resolved address into the entry and clearing its enabled flag means
            // switchEpisode will later play that entry directly instead of loading its page again.
            if (isPlaylist) {
                SiteSettings siteSettings = (SiteSettings) result.getTag();
                siteSettings.setBaseUrl(videoUrl);
                siteSettings.setEnabled(false);
                playEpisode(siteSettings);
            } else {
                // Single items are played, and the resolved address and headers are written into
                // the favourite and history rows for this title.
                playSourceUrl(videoUrl);
                saveFavoriteRecord(videoUrl);
                saveHistoryRecord(videoUrl);
            }
        }
    };

    private final SkipSettingsController.DefinitionListener episodeSelectListener = episodeKey -> switchEpisode(episodeKey);

    /**
     * Listener on PlaylistDownloader. Each callback is posted through videoView so the player and
     * toasts are touched on the UI thread.
     */
    private final app.download.DownloadListener cacheListener = new app.download.DownloadListener()
    {
        @Override
        public void onMessage(String message)
        {
            // The cache reports ready with a message, and the player then starts on the local
            // address served by mediaCache.
            videoView.post(() -> playFromCache());
        }

        @Override
        public void onFinished(boolean isCompleted)
        {
            videoView.post(() -> showDownloadError(isCompleted));
        }

        @Override
        public void onProgress(float progress)
        {
        }

        private void showDownloadError(boolean isCompleted)
        {
            // Only an incomplete finish is reported; a completed download needs no message.
            if (!isCompleted) {
                if (isDestroyed()) return;
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }

        private void playFromCache()
        {
            playUrl(mediaCache.getRootPath());
        }
    };

    /**
     * Entering floating mode waits for this bind callback. requestOverlayPermission only binds the
     * service, and the window is built here once the binder is attached.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            ((FloatingService.LocalBinder) binder).attach(PlayerActivity.this);
            enterFloatingWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    };

    /**
     * Set just before the code unchecks the cast switch itself. onClick() sees it, clears it and
     * returns, so a programmatic uncheck does not trigger refreshPlayback.
     */
    private boolean castCancelled = false;
    public SniffListener sniffListenerHolder = new SniffListener()
    {
        @Override
        public void onError(String message)
        {
            runOnUiThread(() -> showCastFallback());
        }

        private void showCastFallback()
        {
            castCancelled = true;
            castSwitch.setChecked(false);
            Toast.makeText(getApplication(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SniffResult result)
        {
            // The sniffed kind, address and headers replace the current ones before the destroyed
            // check, so they hold even if no playback follows.
            currentUrlKind = result.getMediaType();
            videoUrl = result.getUrl();
            headers = result.getHeaders();
            if (isDestroyed()) return;
            runOnUiThread(() -> startSniffPlayback(result));
        }

        private void startSniffPlayback(SniffResult result)
        {
            // Only the two proxy-capable kinds go through the caching proxy, passing the sniffed
            // Response so the stream is not requested twice. Any other kind turns the switch off
            // with a message.
            if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                isCasting = true;
                startProxyPlayback(videoUrl, headers, result.getResponse());
                videoController.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else {
                castCancelled = true;
                castSwitch.setChecked(false);
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Registered in onResume through ProjectionManager.init. It only reports projection state as
     * toasts.
     */
    private final ProjectionListener projectionCallback = new ProjectionListener()
    {
        @Override
        public void onReady(ProjectionEvents.ProjectionEvent event)
        {
            if (event == ProjectionEvents.ProjectionEvent.STOPPED) {
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConfigLoaded(ProjectionConfig config)
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String message)
        {
            Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    private void applyStartOffset(int newOffset)
    {
        // The toast does not stop the update; the offset is still stored and applied.
        if (!canPlay)
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        skipStartMs = newOffset;
        ProgressItem opEntry = new ProgressItem();
        opEntry.setKey(title);
        opEntry.setValue(newOffset);
        // The offset is stored per title: an existing row is updated in place. Otherwise a row is
        // inserted with id set to the resume-position table count plus one.
        ProgressStore settingDb = new ProgressStore(new DatabaseDirectoryContext(PlayerActivity.this));
        Integer settingId = settingDb.findIdOf(title);
        if (null != settingId) {
            opEntry.setId(settingId);
            settingDb.update(opEntry);
        } else {
            opEntry.setId(Integer.valueOf(progressDao.count()) + 1);
            settingDb.insert(opEntry);
        }
        // Seeking right away lets the new start offset take effect on the current playback.
        videoView.seekTo(newOffset);
    }

    private void switchEpisode(String episodeKey)
    {
        // The loop counts keys in insertion order until it meets the chosen one. For keys A, B, C
        // and a choice of B, episodeIndex becomes 1; an unknown key leaves episodeIndex as it was.
        currentEpisodeKey = episodeKey;
        int index = 0;
        for (String key : episodeMap.keySet()) {
            if (key.equals(currentEpisodeKey)) {
                episodeIndex = index;
                break;
            }
            index++;
        }
        // Any running fetcher for the previous entry is stopped before the new entry starts, so
        // two entries never feed the player at once.
        if (null != hlsLoader) hlsLoader.stop();
        SiteSettings siteSettings = episodeMap.get(episodeKey);
        // pageUrl and videoUrl both become the entry address. isDirectUrl is therefore false for
        // this entry until a resolved address replaces videoUrl.
        pageUrl = videoUrl = siteSettings.getBaseUrl();
        isStarted = false;
        // Enabled entries still need their page loaded. A fresh WebClientHolder resolves the
        // address and webPlayListener.onComplete plays it, while the video view stays hidden in
        // the meantime.
        if (siteSettings.isEnabled()) {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            LoadRequest loadRequest = new LoadRequest(parseFlag, title, seriesTitle, episodeTitle, videoUrl, siteSettings.getTitle(), siteSettings.getItemPattern(), siteSettings.getPagePattern(), siteSettings.getNextPattern(), siteSettings, sourceIndex);
            webContainer = findViewById(R.id.webPlayer_agent_web);
            webClient = new WebClientHolder(this, PlayerActivity.this, webContainer, themeIndex);
            webClient.setListener(webPlayListener);
            webClient.enqueue(loadRequest);
            currentUrlKind = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            videoView.setVisibility(View.GONE);
        } else {
            // Entries already resolved skip the web client and play at once through playEpisode.
            currentUrlKind = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            playEpisode(siteSettings);
        }
    }

    private void restoreSpeed()
    {
        isSpeedBoosting = false;
        // Puts back the speed saved when the boost started. It is posted from ACTION_UP so it runs
        // on the UI thread.
        videoView.setSpeed(savedSpeed);
    }

    // Floating window: drag with one finger, pinch to resize, long press to speed up, tap count picks an action
    private boolean onFloatingTouch(View v, MotionEvent event)
    {
        // Every event is consumed, since the method always returns true, so the overlay view
        // itself receives no clicks.
        final int pointerCount = event.getPointerCount();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                touchDownX = event.getRawX();
                lastRawY = touchDownY;
                lastRawX = touchDownX;
                // Playlist and offline items get drag and tap handling but no long-press speed
                // boost.
                if (isOffline || isPlaylist) break;
                dragTimer = new Timer();
                TimerTask timerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // TimerTask runs on the Timer thread, so the speed change is posted to the
                        // view. A press still held after 300 ms therefore switches to boostSpeed.
                        floatingView.post(() -> boost());
                        dragTimer = null;
                    }

                    private void boost()
                    {
                        isSpeedBoosting = true;
                        savedSpeed = videoView.getSpeed();
                        videoView.setSpeed(boostSpeed);
                    }
                };
                dragTimer.schedule(timerTask, 300L);
                break;
            case MotionEvent.ACTION_MOVE:
                // While boosted, moves are ignored so holding the press does not also drag the
                // window.
                if (isSpeedBoosting) break;
                if (pointerCount == 1)
                {
                    if (isPinching) break;
                    float currentY = event.getRawY();
                    float currentX = event.getRawX();
                    float deltaY = currentY - lastRawY;
                    float deltaX = currentX - lastRawX;
                    // A move cancels the pending boost only when both axes changed. A step that is
                    // purely horizontal or purely vertical leaves the boost armed.
                    if (deltaX != 0 && deltaY != 0) {
                        if (null != dragTimer) {
                            dragTimer.cancel();
                            dragTimer = null;
                        }
                    }
                    // The window follows the finger by the change since the last event, not since
                    // the down point, so the deltas add up smoothly.
                    windowParams.y += deltaY;
                    windowParams.x += deltaX;
                    windowManager.updateViewLayout(floatingView, windowParams);
                    lastRawY = currentY;
                    lastRawX = currentX;
                }
                else if (pointerCount == 2)
                {
                    // A second finger switches to resize. isPinching stays set until ACTION_UP, so
                    // leftover one-finger moves do not jump the window.
                    isPinching = true;
                    if (null != dragTimer) {
                        dragTimer.cancel();
                        dragTimer = null;
                    }
                    float y1 = event.getY();
                    float x1 = event.getX();
                    float y2 = event.getY(1);
                    float x2 = event.getX(1);
                    float xDiff = x1 - x2;
                    float yDiff = y1 - y2;
                    double spacing = Math.sqrt(Math.abs(xDiff * xDiff + yDiff * yDiff));    //两点距离

                    // The first two-finger move only records the spacing. Resizing uses the change
                    // between consecutive moves.
                    if (pinchDistance == 0)
                    {
                        pinchDistance = spacing;
                        break;
                    }
                    // Width grows by the change in finger spacing. With width 600, old spacing 200
                    // and new spacing 230, resize is 630; for maxWindowWidth 1080 the bounds are
                    // 432 to 1080, so 630 is applied.
                    int resize = (int) Math.round(windowParams.width + (spacing - pinchDistance));  //缩放值
                    // Out-of-range sizes are clamped but not pushed to the window here. The
                    // clamped width takes effect at the updateViewLayout in ACTION_UP.
                    if (resize < maxWindowWidth / 2.5)
                    {
                        windowParams.width = (int) (maxWindowWidth / 2.5);
                    }
                    else if (resize <= maxWindowWidth) {
                        windowParams.width = resize;
                        windowManager.updateViewLayout(floatingView, windowParams);
                    } else
                        windowParams.width = maxWindowWidth;
                    pinchDistance = spacing;
                }

                break;
            case MotionEvent.ACTION_UP:
                isPinching = false;
                pinchDistance = 0;
                // Pushes the final position and any clamped width to the overlay window.
                windowManager.updateViewLayout(floatingView, windowParams);
                if (null != dragTimer) {
                    dragTimer.cancel();
                    dragTimer = null;
                }
                // Ending a boost restores the speed and never counts as a tap.
                if (isSpeedBoosting) {
                    floatingView.post(() -> restoreSpeed());
                    break;
                }
                // A tap counts only if the finger lifts exactly where it went down; any drag
                // cancels it.
                if (touchDownY != event.getRawY() || touchDownX != event.getRawX()) break;
                tapCount += 1;
                // Only the first tap starts the 500 ms window. Later taps just raise tapCount and
                // are read when the timer fires.
                if (null != tapTimer) break;
                tapTimer = new Timer();
                TimerTask timerTask2 = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        tapTimer = null;
                        // One tap returns to the full player, two toggle play and pause, and three
                        // or more close the overlay and pause. The actions run via runOnUiThread
                        // because the timer thread cannot touch views.
                        if (tapCount == 1)
                        {
                            runOnUiThread(() -> onSingleTap());
                        } else if (tapCount == 2)
                        {
                            runOnUiThread(() -> onDoubleTap());
                        }
                        else
                        {
                            runOnUiThread(() -> onTripleTap());
                        }
                        tapCount = 0;
                    }

                    private void onSingleTap()
                    {
                        returnToPlayer();
                    }

                    private void onDoubleTap()
                    {
                        if (videoView.isPlaying()) videoView.pause();
                        else videoView.start();
                    }

                    private void onTripleTap()
                    {
                        hideFloatingWindow();
                    }
                };
                tapTimer.schedule(timerTask2, 500L);
                break;
        }
        return true;
    }

    /**
     * Wired to the controller's next action. It posts the same ItemDescriptor event that playback
     * completion posts, so both take one path to the next item.
     */
    private void requestDownload()
    {
        if (canPlay)
        {
            // Clears the controller's size text before asking for the next item, which gets a new
            // size once it plays.
            videoController.setVideoSize(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            EventBus.getDefault().post(new ItemDescriptor(sourceId, episodeTitle, PlayerActivity.this));
        }
        else
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    private void openItemMenu(GridLayout itemGridContainer)
    {
        if (canPlay)
        {
            // The grid is handed over in the event so its subscriber can fill the item menu for
            // this source.
            EventBus.getDefault().post(new SetItemMenuEvent(sourceId, itemGridContainer, PlayerActivity.this));
        }
        else
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    private void onExclusiveChanged(CompoundButton button, boolean isChecked)
    {
        // The two checkboxes hold each other in their tags and stay opposite. Setting the partner
        // fires its listener, which sets this box to the value it already has, and CompoundButton
        // does not fire for an unchanged state, so the exchange stops after one round.
        CheckBox dlnaBox = (CheckBox) button.getTag();
        dlnaBox.setChecked(!isChecked);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the inverse of this box, which equals the new state of the DLNA box.
        editor.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), !isChecked);
        editor.apply();
    }

    private void onDlnaChanged(CompoundButton button, boolean isChecked)
    {
        CheckBox exclusiveBox = (CheckBox) button.getTag();
        exclusiveBox.setChecked(!isChecked);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the DLNA box state directly, so both listeners write the same meaning.
        editor.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), isChecked);
        editor.apply();
    }

    private void onProjectionConfirm(boolean fromDialog, DialogInterface dialogInterface, int res)
    {
        showCastOrMenu(fromDialog);
    }

    /**
     * The negative button still goes on to cast, but first records false under a decoded
     * preference flag.
     */
    private void onProjectionCancel(boolean fromDialog, DialogInterface dialogInterface, int res)
    {
        SharedPreferences prefs = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        prefsEditor.apply();
        showCastOrMenu(fromDialog);
    }

    private void onStopConfirm(DialogInterface dialogInterface, int res)
    {
        startCachePlayback();
    }

    /**
     * As with the projection dialog, declining still starts the proxy, after storing false under a
     * decoded flag.
     */
    private void onStopCancel(DialogInterface dialogInterface, int res)
    {
        SharedPreferences prefs = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        prefsEditor.apply();
        startCachePlayback();
    }

    /**
     * Dismissing the dialog without a button turns the switch back off. castCancelled keeps that
     * uncheck from replaying the stream.
     */
    private void onStopDismissed(DialogInterface dialogInterface)
    {
        castCancelled = true;
        castSwitch.setChecked(false);
    }

    private void showFeedAd()
    {
        AdSdkFeed.showOne(this, (ViewGroup) findViewById(R.id.ll_information), new OnAdSdkFeedListener()
        {
            @Override
            public void onAdClick()
            {
            }

            @Override
            public void onAdClose()
            {
            }

            @Override
            public void onAdShow()
            {
            }

            @Override
            public void onError(String message)
            {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(message);
            }

            @Override
            public void onRender()
            {
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void hideFloatingWindow()
    {
        // Undoes enterFloatingWindow: it unbinds the service, takes the view out of the overlay
        // and puts it back into its original parent with full-size centred params.
        unbindService(serviceConnection);
        windowManager.removeViewImmediate(floatingView);
        floatingView.setLayoutParams(createFloatingParams());
        floatingView.setOnTouchListener(null);
        // Index 0 puts the render view first in its parent's drawing order, behind views added
        // later.
        originalParent.addView(floatingView, 0);
        originalParent.setLayoutParams(createFloatingParams());
        // Closing the overlay pauses playback, unlike returnToPlayer, which keeps it running.
        videoView.pause();
        isFloating = false;
    }

    @SuppressLint("MissingPermission")
    private void returnToPlayer()
    {
        // Same teardown as hideFloatingWindow, but it then brings this task to the front and
        // starts CompatRequestBase in a new task excluded from recents. A failure there is shown
        // as a toast while the view stays reattached.
        unbindService(serviceConnection);
        windowManager.removeViewImmediate(floatingView);
        floatingView.setLayoutParams(createFloatingParams());
        floatingView.setOnTouchListener(null);
        originalParent.addView(floatingView, 0);
        originalParent.setLayoutParams(createFloatingParams());
        try
        {
            ActivityManager switchTaskProcess = (ActivityManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            switchTaskProcess.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            Intent enterIntentBack = new Intent(PlayerActivity.this, CompatRequestBase.class);
            enterIntentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(enterIntentBack);
        }
        catch (Exception exceptionTrace)
        {
            exceptionTrace.printStackTrace();
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
        isFloating = false;
    }

    private void startProxyPlayback(String proxyUrl, Map<String, String> proxyHeaders, Response proxyResponse)
    {
        // Only single online items of the two proxy-capable kinds go through the cache. Every
        // other case falls through to playing the address directly.
        if (!isOffline && !isPlaylist) {
            String urlKind = currentUrlKind;
            if (null != urlKind
                    && (urlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))))
            {
                // A Response already obtained by the sniffer is reused; otherwise the downloader
                // opens the address itself. Both write to the same per-address cache file.
                if (null == proxyResponse)
                    mediaDownloader = new PlaylistDownloader(proxyUrl, FileUtils.getCacheFileFor(PlayerActivity.this, proxyUrl));
                else
                    mediaDownloader = new PlaylistDownloader(proxyResponse, FileUtils.getCacheFileFor(PlayerActivity.this, proxyUrl));
                if (null != proxyHeaders && proxyHeaders.size() != 0)
                    mediaDownloader.setHeaders(proxyHeaders);
                // Thread count comes from preferences with a default of 4.
                mediaDownloader.setThreadCount(settings.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 4));
                mediaDownloader.setKeepAlive(true);
                mediaDownloader.setListener(cacheListener);
                //开始下载
                mediaDownloader.start();
                // MediaFileHandler serves the growing cache file to the player. Playback itself
                // starts later, when cacheListener.onMessage calls playUrl with its root path.
                mediaCache = new MediaFileHandler(proxyUrl, FileUtils.getCacheFileFor(PlayerActivity.this, proxyUrl), mediaDownloader);
                try
                {
                    mediaCache.start();
                    // Returning skips the direct playUrl below. A failed start of the local server
                    // shows a message and plays nothing.
                    return;
                }
                catch (IOException exceptionTrace)
                {
                    exceptionTrace.printStackTrace();
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        playUrl(proxyUrl);
    }

    private void loadDialogAd()
    {
        // Nothing loads while an earlier ad dialog is still pending, a reward dialog is up, or the
        // screen is exiting.
        if (!adAllowed) return;
        boolean unlocked = APPApplication.initialized2;
        if (unlocked && !unlocked && settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true))
        {
            AdSdkDialog dialog = adDialog = new AdSdkDialog(this, adDialogListener);
            if (!adHasVoice) dialog.setHasVoice(false);
            adDialog.load();
        }
    }

    @SuppressLint("")
    private void playUrl(String url)
    {
        // A player that is not idle is released first, so the new address starts from a clean
        // state.
        if (videoView.getCurrentPlayState() != VideoView.STATE_IDLE) videoView.release();
        videoController.setTitle(title + " " + episodeTitle);
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(episodeTitle)
                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(url);
        Map<String, String> playHeaders = null;
        // Addresses matching a decoded pattern carry their own headers. Group 1 is cut out of the
        // address, and group 2 is parsed as a JSON object of header names to values, which also
        // replaces the headers field.
        if (url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(url);
            if (matcher.find())
            {
                url = url.replace(matcher.group(1), "");
                try
                {
                    JSONObject headersObj = new JSONObject(matcher.group(2));
                    playHeaders = new HashMap<>();
                    Iterator<String> keys = headersObj.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        playHeaders.put(key, headersObj.getString(key));
                    }
                    headers = new HashMap<>(playHeaders);
                }
                catch (JSONException jsonException)
                {
                    jsonException.printStackTrace();
                }
            }
        }
        else if (null != headers)
        {
            // Otherwise the current headers are copied, so adding the default header below never
            // changes the shared map.
            playHeaders = new HashMap<>(headers);
        }
        // For addresses starting with a decoded marker, a fixed five-character prefix is dropped,
        // then up to two more pattern-matched segments are removed.
        if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            url = url.substring(5);
            if (url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(url);
                if (matcher.find()) url = url.replace(matcher.group(1), "");
            }
            if (url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(url);
                if (matcher.find()) url = url.replace(matcher.group(1), "");
            }
        }
        // videoUrl takes the cleaned address, so retries, saves, sharing and casting all use it
        // rather than the raw input.
        videoUrl = url;
        // UrlHelper may supply a default value for one decoded header name. It is added only when
        // the headers do not already set that name, so explicit headers win.
        String headerValue = UrlHelper.defaultHeaderFor(url);
        if (null != headerValue && null == playHeaders) playHeaders = new HashMap<>();
        if (null != playHeaders)
        {
            if (null != headerValue && !playHeaders.containsKey(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                playHeaders.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), headerValue);
            videoView.setUrl(videoUrl, playHeaders);
        }
        else videoView.setUrl(videoUrl);
        videoView.setOnStateChangeListener(this);
        // Resume handling is attached only for single online items; playlists and offline items
        // always start from the beginning.
        if (!isOffline && !isPlaylist) videoView.setProgressManager(progressManager);
        videoView.start();
        loadingView.setVisibility(View.GONE);
    }

    public void saveHistoryRecord(String url)
    {
        HistoryDao favoriteDb = new HistoryDao(new DatabaseDirectoryContext(PlayerActivity.this));
        // Only an existing history row for this title is updated, with the address and headers as
        // JSON or an empty string. Nothing is inserted when no row exists.
        HistoryItem favorite = favoriteDb.findById(title);
        if (null != favorite)
        {
            favorite.setCategory(url);
            favorite.setUrl(null != headers ? new JSONObject(headers).toString() : "");
            favoriteDb.update(favorite, favorite.getId());
        }
    }

    public void saveFavoriteRecord(String url)
    {
        PageDao favoriteDb = new PageDao(new DatabaseDirectoryContext(PlayerActivity.this));
        // Same rule for the page table: the row found by title takes the address and headers JSON;
        // a missing row is left missing.
        Page favorite = favoriteDb.findById(title);
        if (null != favorite)
        {
            favorite.setSummary(url);
            favorite.setBookId(null != headers ? new JSONObject(headers).toString() : "");
            favoriteDb.update(favorite, favorite.getPageNo());
        }
    }

    private boolean isDirectUrl()
    {
        // True when the played address is not part of the page address and has neither decoded
        // marker. For example, a fresh launch sets pageUrl equal to videoUrl, so this is false
        // until a resolved address replaces videoUrl.
        return !pageUrl.contains(videoUrl) && !videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                && !videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    private void openInExternalApp(DialogInterface dialogInterface, int res)
    {
        try
        {
            String playUrl;
            // The page address is opened when it is also the played address and the kind is not
            // the decoded web kind. Otherwise the web client's endpoint is used, or videoUrl when
            // there is no client.
            if (pageUrl.equals(videoUrl) && !currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                playUrl = pageUrl;
            }
            else
            {
                if (null == webClient)
                {
                    playUrl = videoUrl;
                }
                else
                {
                    playUrl = webClient.resolveEndpoint();
                }
            }
            // A five-character marker prefix is dropped, then the address is cut before two
            // decoded markers, ending one and five characters before each marker respectively.
            if (playUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                playUrl = playUrl.substring(5);
            }
            if (playUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                playUrl = playUrl.substring(0, playUrl.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) - 1);
            }
            String targetUrl = playUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    ? playUrl.substring(0, playUrl.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) - 5) : playUrl;
            Intent intent = new Intent();
            intent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(targetUrl));
            startActivity(intent);
        }
        catch (ActivityNotFoundException exceptionTrace)
        {
            exceptionTrace.printStackTrace();
        }
    }

    private static void ignoreDialog(DialogInterface dialogInterface, int res)
    {
    }

    private void onExitLayoutClose()
    {
        exitWithAnimation();
    }

    //请求权限
    private void requestOverlayPermission()
    {
        // Floating mode needs canPlay. Otherwise a message is shown and nothing is bound.
        if (!canPlay) {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        // With overlay permission the service is bound, and serviceConnection enters floating mode
        // once connected. Without it, or below Android M where the check is not made, the user is
        // sent to a settings screen for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            bindService(new Intent(PlayerActivity.this, FloatingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            String action = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            startActivity(new Intent(action, Uri.parse(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + getPackageName())));
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleOrientation()
    {
        // Sensor rotation is turned off first so the controller does not undo the manual choice.
        // Any landscape request becomes user portrait and any portrait request user landscape;
        // other requested values are left alone.
        videoController.setEnableOrientation(false);
        switch (getRequestedOrientation())
        {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    private void onVideoSizeChanged(int width, int height)
    {
        // The size text joins width and height with a decoded separator. The tag keeps it so the
        // reward callback can restore the label after it was replaced.
        String vFormat = width + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + height;
        videoSizeView.setTag(vFormat);
        boolean unlocked = APPApplication.initialized2;
        if (1 != 0)
        {
            videoSizeView.setText(vFormat);
            videoController.setVideoSize(vFormat);
        }
        else
        {
            videoSizeView.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            videoController.setVideoSize("");
        }
    }

    private void checkSkipEnd(int duration, int newPos)
    {
        // Completes playback once the remaining time is under the skip-end offset. With duration
        // 1,500,000, position 1,420,000 and offset 90,000, 80,000 remains and completion fires. A
        // zero offset or duration turns the check off.
        if (skipEndMs != 0 && duration != 0 && duration - newPos < skipEndMs)
        {
            videoView.onCompletion();
        }
    }

    private void applyEndOffset(int value)
    {
        if (!canPlay)
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        // The end offset is stored per title with the title as value and the offset as score. An
        // existing row keeps its id; a new row gets the resume-position table count plus one.
        skipEndMs = value;
        Setting opSetting = new Setting();
        opSetting.setValue(title);
        opSetting.setScore(value);
        SettingDao settingDb = new SettingDao(new DatabaseDirectoryContext(PlayerActivity.this));
        Integer settingId = settingDb.findIdByKey(title);
        if (null != settingId) {
            opSetting.setRank(settingId);
            settingDb.update(opSetting);
        } else {
            opSetting.setRank(Integer.valueOf(progressDao.count()) + 1);
            settingDb.insert(opSetting);
        }
        // Applied at once: if playback is already inside the new skip-end window, it completes
        // now.
        if (videoView.getDuration() - videoView.getCurrentPosition() < value) {
            videoView.onCompletion();
        }
    }

    public boolean needsPlayerFactory(String type)
    {
        // Returns false when the global player factory already matches the requested core, so
        // initVideoController sets a factory only when it would change something.
        PlayerFactory factory = VideoViewManager.getConfig().mPlayerFactory;
        if (factory instanceof FirstPlayerFactory && type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            return false;
        else return !(factory instanceof SecondPlayerFactory) || !type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    @SuppressLint("")
    public void playSource(String spiderTitle, String spiderId, String url, Map<String, String> httpHeaders, String mediaType)
    {
        // Switches to another source: the player is released, the resume override is cleared and
        // isStarted is reset before the new address and kind are taken.
        videoView.release();
        savedPosition = 0L;
        episodeTitle = spiderTitle;
        pageUrl = spiderId;
        currentUrlKind = mediaType;
        isStarted = false;
        // proxyServer exists only after a local-marked address failed once, and matching addresses
        // are then rewritten to its local form.
        if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && null != proxyServer) {
            url = proxyServer.toLocalUri(url);
        }
        videoUrl = url;
        if (videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            videoUrl = videoUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        sourceTextView.setText(new StringBuilder()
                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .append(TextUtils.isEmpty(seriesTitle) ? "" : seriesTitle + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .append(title)
                .append(!TextUtils.isEmpty(episodeTitle) ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + episodeTitle : "")
                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .toString());
        // The cast switch is hidden when the kind is neither proxy-capable kind, or when the
        // address has the decoded prefix; otherwise it is armed. The && binds tighter than ||, so
        // the prefix test alone hides it.
        if (!currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                && !currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            castSwitch.setVisibility(View.GONE);
        }
        else videoController.setSwitchListener(true, PlayerActivity.this);
        headers = httpHeaders;
        // refreshPlayback chooses between direct play and the cast proxy by the switch state.
        refreshPlayback();
        GridLayout itemMenuGrid = findViewById(R.id.item_menu_grid);
        // The item menu entry whose label equals the new source title gets the theme colour and
        // every other entry turns gray, so only the playing source is highlighted.
        for (int n = 0; n < itemMenuGrid.getChildCount(); n++)
        {
            TextView menuLabel = itemMenuGrid.getChildAt(n).findViewById(R.id.item_menu_label);
            menuLabel.setBackgroundTintList(ColorStateList.valueOf(menuLabel.getText().toString().equals(spiderTitle) ?
                    (int) ThemeColors.colors[themeIndex][1]
                    : Color.GRAY));
        }
        videoController.hideItemMenu();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void enterFloatingWindow()
    {
        // Needs a started player, since only then does getRenderView return a view that can be
        // moved into the overlay.
        if (videoView.getCurrentPlayState() == VideoView.STATE_IDLE)
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        floatingView = videoView.getRenderView().getView();
        originalParent = ((ViewGroup) floatingView.getParent());
        originalParent.removeView(floatingView);
        maxWindowWidth = ScreenUtil.getScreenWidth(PlayerActivity.this);
        int screenH = ScreenUtil.getScreenHeight(PlayerActivity.this);
        // Width starts from the smaller screen side, so rotation does not change the size limit.
        if (screenH < maxWindowWidth) maxWindowWidth = screenH;
        double windowFactor = 1.0;
        double smallerDimension = ScreenUtil.getScreenDiagonalInches(PlayerActivity.this);
        // The factor drops 0.05 for each whole inch of diagonal from 6 to 14. A 6.5-inch screen
        // gets 0.95 (1080 becomes 1026), a 10.2-inch screen 0.75, and 15 inches or more 0.55.
        for (int b = 6; b < 15; b++)
        {
            if (smallerDimension < b) break;
            windowFactor -= 0.05;
        }
        int floatingWidth = (int) (maxWindowWidth * windowFactor);
        windowManager = (WindowManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        windowParams = new WindowManager.LayoutParams();
        int apiVersion = Build.VERSION.SDK_INT;
        // The overlay window type depends on API level: application overlay from O, system alert
        // from M, and toast below.
        if (apiVersion >= Build.VERSION_CODES.O) windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        else if (apiVersion >= Build.VERSION_CODES.M)
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        else windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = floatingWidth;
        // Not focusable, so keys and input outside the small window go to whatever is beneath it;
        // the screen stays on while it floats.
        windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatingView.setOnTouchListener((v, event) -> onFloatingTouch(v, event));
        windowManager.addView(floatingView, windowParams);
        // After the overlay is added, an Intent built from a decoded action and category is
        // started, and only then is isFloating set.
        Intent enterIntent = new Intent();
        enterIntent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        enterIntent.addCategory(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        startActivity(enterIntent);
        isFloating = true;
    }

    public void setupMenuListeners()
    {
        // Next goes to requestDownload and the item menu button to openItemMenu; both are gated by
        // canPlay.
        videoController.setOnNextListener(() -> requestDownload());
        videoController.setOnOpenItemMenuListener(layout -> openItemMenu(layout));
    }

    public void showCastOrMenu(boolean fromDialog)
    {
        // A stored flag chooses casting through the DLNA screen; otherwise the projection menu
        // opens in one of two modes chosen by fromDialog.
        if (settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false))
        {
            castToDlna();
        }
        else
        {
            showProjectionMenu(fromDialog ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
                    : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
    }

    public void playSourceUrl(String url)
    {
        if (!isOffline && !isPlaylist)
        {
            String urlKind = currentUrlKind;
            // For proxy-capable kinds with a stored flag set, the cast switch is checked instead
            // of playing, and the method returns without calling playUrl.
            if (null != urlKind
                    && (urlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false))
            {
                castSwitch.setChecked(true);
                return;
            }
        }
        playUrl(url);
    }

    public void showCastDialog(boolean fromDialog)
    {
        // The setup dialog is skipped when a projection is already connected or a stored flag is
        // false, going straight to showCastOrMenu.
        if (ProjectionManager.isConnected() || !XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true))
        {
            showCastOrMenu(fromDialog);
            return;
        }
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_projection_model, null);
        TextView downloadLink = dialogLayout.findViewById(R.id.dialog_projection_download_and_instructions);
        String linkText = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String linkToClick = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        // The clickable span covers the first occurrence of the link text inside the message. The
        // span colour comes from the theme's third colour with an underline.
        int linkStart = linkText.indexOf(linkToClick);
        SpannableString styledLinkText = new SpannableString(linkText);
        styledLinkText.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                try
                {
                    Intent intent = new Intent();
                    intent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(AppLinks.projectionDownloadUrl()));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setColor((int) ThemeColors.colors[themeIndex][2]);
                ds.setUnderlineText(true);
            }
        }, linkStart, linkStart + linkToClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        downloadLink.setText(styledLinkText);
        downloadLink.setMovementMethod(LinkMovementMethod.getInstance());

        CheckBox exclusiveBox = dialogLayout.findViewById(R.id.dialog_projection_exclusive_box);
        CheckBox dlnaBox = dialogLayout.findViewById(R.id.dialog_projection_dlna_box);
        dlnaBox.setChecked(settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false));
        // The two boxes start as opposites based on the stored DLNA flag, and their tags point at
        // each other for the listeners.
        exclusiveBox.setChecked(!dlnaBox.isChecked());
        exclusiveBox.setTag(dlnaBox);
        dlnaBox.setTag(exclusiveBox);
        exclusiveBox.setButtonTintList(ColorStateList.valueOf((int) ThemeColors.colors[themeIndex][1]));
        dlnaBox.setButtonTintList(ColorStateList.valueOf((int) ThemeColors.colors[themeIndex][1]));
        exclusiveBox.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> onExclusiveChanged(button, isChecked));
        dlnaBox.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> onDlnaChanged(button, isChecked));

        AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).create();
        dialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        dialog.setView(dialogLayout);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (innerDialog, result) -> onProjectionConfirm(fromDialog, innerDialog, result));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (innerDialog, res) -> onProjectionCancel(fromDialog, innerDialog, res));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((int) ThemeColors.colors[themeIndex][1]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((int) ThemeColors.colors[themeIndex][2]);
    }

    public void refreshPlayback()
    {
        // A checked switch asks before starting the caching proxy. Otherwise the stream is played
        // directly and any proxy download is cleared and stopped.
        if (castSwitch.isChecked())
        {
            showProxyConfirmDialog();
        }
        else
        {
            videoController.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            isCasting = false;
            playUrl(videoUrl);
            if (null != mediaDownloader) {
                // The downloaded files for this address are removed and the cache server stopped,
                // so switching back to direct play leaves no proxy running.
                mediaDownloader.clearDirectory(videoUrl);
                mediaDownloader.stopAll();
            }
            if (null != mediaCache) mediaCache.stop();
        }
    }

    public void showApiLabels(JSONObject node, String episodeTitle) throws JSONException
    {
        apiLabelsLayout.removeAllViews();
        apiLabelsLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = getLayoutInflater();
        // Builds one label per API whose episode list contains the given title. Each API is added
        // at most once thanks to the break.
        String lastSelected = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), null);
        Iterator<String> apiIterator = node.keys();
        View selectedLabel = null;
        while (apiIterator.hasNext())
        {
            String apiName = apiIterator.next();
            JSONObject apiObject = node.getJSONObject(apiName);
            JSONArray episodesArray = apiObject.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            for (int e = 0; e < episodesArray.length(); e++)
            {
                if (episodesArray.getString(e).equals(episodeTitle))
                {
                    View labelView = inflater.inflate(R.layout.item_api_label, apiLabelsLayout, false);
                    TextView labelText = labelView.findViewById(R.id.item_api_label);
                    labelText.setText(apiName);
                    labelText.setTextColor(getResources().getColor(R.color.textShallowColor));
                    // The first matching API is selected unless a later one matches the stored
                    // last choice. For APIs X, Y, Z with last choice Y, Y ends up highlighted;
                    // with no stored choice, X.
                    if (null == selectedLabel || apiName.equals(lastSelected))
                    {
                        selectedLabel = labelView;
                    }
                    labelView.setTag(apiObject);
                    labelView.setOnClickListener(this);
                    apiLabelsLayout.addView(labelView);
                    break;
                }
            }
        }
        if (null != selectedLabel)
        {
            TextView selectedText = selectedLabel.findViewById(R.id.item_api_label);
            selectedText.setTextColor((int) ThemeColors.colors[themeIndex][1]);
        }
        // After the labels are built, the web player is rebuilt with the default request.
        rebuildWebPlayer(null);
    }

    public void adjustLayoutForOrientation()
    {
        int vSize = ScreenUtil.getScreenHeight(PlayerActivity.this);
        int hSize = ScreenUtil.getScreenWidth(PlayerActivity.this);
        ViewGroup.LayoutParams videoParams = exitView.getLayoutParams();
        ViewGroup.LayoutParams viewParams = playerFrame.getLayoutParams();
        // Landscape puts the player and details side by side, each half the screen width. Portrait
        // stacks them, and the exit view takes a quarter of the screen height.
        if (isLandscape)
        {
            titleBar.setBackgroundResource(R.drawable.bg_card_center);
            landscapeGap.setVisibility(View.VISIBLE);
            ThemeHelper.applyNormal(PlayerActivity.this);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            swipeLayout.setDirection(SwipeForExitLayout.Direction.LEFT_RIGHT);
            // In landscape, sensor rotation is turned off unless the player is full screen;
            // portrait goes back to the stored autoRotate setting.
            if (null != videoController && null != videoView && !videoView.isFullScreen()) videoController.setEnableOrientation(false);
            hSize /= 2;
            videoParams.width = hSize;
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewParams.width = hSize;
        }
        else
        {
            titleBar.setBackgroundResource(R.drawable.bg_top);
            landscapeGap.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false))
            {
                ThemeHelper.applyImmersive(PlayerActivity.this);
            }
            else
            {
                ThemeHelper.applyNormal(PlayerActivity.this);
            }
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            swipeLayout.setDirection(SwipeForExitLayout.Direction.TOP_BOTTOM);
            if (null != videoController) videoController.setEnableOrientation(autoRotate);
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.height = (int) (vSize * 0.25);
            viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Player height keeps a 16:9 shape for the chosen width. A 2400-wide landscape screen
        // gives 1200 by 675; a 1080-wide portrait screen gives 607.
        viewParams.height = (int) (hSize / 1.7777777);
        exitView.setLayoutParams(videoParams);
        playerFrame.setLayoutParams(viewParams);
    }

    public void apiLabelClickEvent(View view)
    {
        // Every label is reset to the plain colour before the clicked one is highlighted, so only
        // one stays selected. Its name is stored as the new last choice.
        for (int i = 0; i < apiLabelsLayout.getChildCount(); i++)
        {
            TextView label = apiLabelsLayout.getChildAt(i).findViewById(R.id.item_api_label);
            label.setTextColor(getResources().getColor(R.color.textShallowColor));
        }
        TextView clickedLabel = view.findViewById(R.id.item_api_label);
        clickedLabel.setTextColor((int) ThemeColors.colors[themeIndex][1]);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), clickedLabel.getText().toString());
        editor.apply();
        rebuildWebPlayer(null);
    }

    public void shareCurrentUrl()
    {
        // Sharing is refused for playlists and for the decoded web kind. Otherwise the address is
        // copied to the clipboard and also offered through a send chooser.
        if (isPlaylist)
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager copyService = (ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        copyService.setPrimaryClip(ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), videoUrl));
        Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        Intent shareIntent = new Intent();
        shareIntent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        shareIntent.setType(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        shareIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + title + " " + episodeTitle + "\n" + videoUrl);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.app_name)));
    }

    public void showProxyConfirmDialog()
    {
        SharedPreferences prefs = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // A stored flag, defaulting to true, decides whether to ask before starting the cache
        // proxy. Either way a positive outcome ends in startCachePlayback.
        if (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true))
        {
            AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).create();
            dialog.setMessage(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, result) -> onStopConfirm(dialogInterface, result));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, result) ->
            onStopCancel(dialogInterface, result));
            dialog.setOnCancelListener(dialogInterface -> onStopDismissed(dialogInterface));
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((int) ThemeColors.colors[themeIndex][1]);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((int) ThemeColors.colors[themeIndex][2]);
        }
        else
        {
            startCachePlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadServiceBinderToThisMethod(DownloadService.TaskManager binder)
    {
        // The binder arrives by EventBus after downloadPlaylistPage starts the service with this
        // same command number. Any other last command is ignored.
        if (binder.getLastCommand() != 4547670) return;
        // Enqueues the current item with its kind, titles, address and headers. The binder is kept
        // so onDestroy can stop an idle service.
        binder.enqueue(currentUrlKind, true, title, seriesTitle, episodeTitle, videoUrl, headers, null);
        this.downloadBinder = binder;
        Toast.makeText(getApplication(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    public void reloadSource()
    {
        // Playlists hand their keys and the current index to the controller, whose selection calls
        // back into switchEpisode.
        if (isPlaylist)
        {
            videoController.populateDefinitions(episodeMap.keySet(), episodeSelectListener, episodeIndex);
        }
        else
        {
            String path = null;
            // A downloaded copy is searched for by titles unless the address has a decoded prefix.
            // When one is found it is played instead, with its kind taken from the path's last
            // decoded separator onward.
            if (!videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                path = FileUtils.findLocalPath(PlayerActivity.this, title, seriesTitle, episodeTitle);
            if (null != path)
            {
                videoUrl = path;
                currentUrlKind = path.substring(path.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            }
            // The decoded web kind goes through page loading; any other kind plays now and updates
            // the favourite and history rows.
            if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) loadWebSource();
            else
            {
                playSourceUrl(videoUrl);
                saveFavoriteRecord(videoUrl);
                saveHistoryRecord(videoUrl);
            }
        }
    }

    public void createShortcut()
    {
        Intent intent = new Intent(getApplicationContext(), CompatRequestBase.class);
        // The shortcut Intent carries either the playlist JSON or the single item's titles,
        // address and kind, so CompatRequestBase can relaunch this content.
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentUrlKind);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), isPlaylist);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), isOffline);
        if (isPlaylist)
        {
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), playlistJson);
        }
        else
        {
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), title);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), episodeTitle);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), videoUrl);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), seriesTitle);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentUrlKind);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        }
        // From O the launcher's pin API is used, with title and episode as both id and label.
        // Older systems get a broadcast with the name, icon resource and launch Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ShortcutManager shortcutManager = (ShortcutManager) getApplicationContext().getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (shortcutManager.isRequestPinShortcutSupported())
            {
                Intent shortCutIntent = new Intent(getApplicationContext(), CompatRequestBase.class);
                shortCutIntent.putExtras(intent);
                shortCutIntent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(getApplicationContext(), title + " " + episodeTitle).setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.logo_soniceplus))
                        .setShortLabel(title + " " + episodeTitle)
                        .setIntent(shortCutIntent)
                        .build();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), CompatRequestBase.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, pendingIntent.getIntentSender());
            }
        }
        else
        {
            Intent shortCutIntent = new Intent(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            shortCutIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), title + " " + episodeTitle);
            shortCutIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(PlayerActivity.this, R.drawable.logo_soniceplus);
            shortCutIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), iconResource);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortCutIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), intent);
            sendBroadcast(shortCutIntent);
        }
    }

    public void rebuildWebPlayer(LoadRequest request)
    {
        // A null request means building one from the current page address and the Intent's request
        // details.
        if (null == request)
            request = new LoadRequest(parseFlag, title, seriesTitle, episodeTitle, pageUrl, userAgent, referer, origin, cookie, extraParam, sourceIndex);
        // The player is released and hidden while the page loads. Any previous client is stopped
        // first, so only one web client reports to webPlayListener.
        videoView.release();
        videoView.setVisibility(View.GONE);
        webContainer = findViewById(R.id.webPlayer_agent_web);
        webContainer.removeAllViews();
        webContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        if (null != webClient)
        {
            webClient.stop();
            webClient = null;
        }
        webClient = new WebClientHolder(this, PlayerActivity.this, webContainer, themeIndex);
        webClient.setListener(webPlayListener);
        webClient.enqueue(request);
    }

    public void loadWebSource()
    {
        // When pageUrl does not match one decoded pattern but another pattern finds a group, that
        // group is looked up in the remote source list. Any other address goes straight to the web
        // player.
        if (!pageUrl.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(pageUrl);
            if (matcher.find())
            {
                loadRemoteSources(matcher.group(1));
                return;
            }
        }
        rebuildWebPlayer(null);
    }

    public void startCachePlayback()
    {
        String message;
        // Three outcomes: without canPlay, or for an address with a decoded prefix, the switch is
        // turned off with a message. Otherwise the proxy starts, after sniffing when the kind or
        // address needs it.
        if (!canPlay) {
            castCancelled = true;
            castSwitch.setChecked(false);
            message = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else {
            if (!videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // Any earlier sniff is interrupted so only the newest result reaches
                // sniffListenerHolder.
                if (null != mediaSniffer) mediaSniffer.interrupt();
                if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        || (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                        || (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                    mediaSniffer = new MediaSniffer(videoUrl, headers, sniffListenerHolder);
                    mediaSniffer.start();
                } else {
                    startProxyPlayback(videoUrl, headers, null);
                }
                return;
            }
            castCancelled = true;
            castSwitch.setChecked(false);
            message = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    public void switchToNextSource()
    {
        if (!episodeMap.isEmpty() && !TextUtils.isEmpty(currentEpisodeKey)) {
            // The loop raises episodeIndex once, when it reaches the current key, and wraps at the
            // end. With three entries and index 2, it becomes 3 and then 0.
            for (String key : episodeMap.keySet()) {
                if (key.equals(currentEpisodeKey) && ++episodeIndex == episodeMap.size()) episodeIndex = 0;
            }
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            // Repopulating with the new index selects that entry through episodeSelectListener.
            // Each call counts toward the failover limit checked in onPlayStateChanged.
            videoController.populateDefinitions(episodeMap.keySet(), episodeSelectListener, episodeIndex);
            failoverCount += 1;
        }
    }

    public void castToDlna()
    {
        if (isPlaylist || isOffline)
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        long currentPos = videoView.getCurrentPosition();
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(currentPos);
        // Casting through the DLNA screen needs a player that is playing past position 0. The
        // screen receives the title text, the current position and the address.
        if (currentPos > 0 && videoView.isPlaying())
        {
            Intent intent = new Intent(PlayerActivity.this, UpnPActivity.class);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), title + (null == seriesTitle ? "" : " " + seriesTitle)
                    + (null != episodeTitle ? " " + episodeTitle : ""));
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentPos);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), videoUrl);
            startActivity(intent);
            return;
        }
        Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    public void onPlayFailed()
    {
        // A second failure after a core-swap retry on a direct address drops back to loading the
        // page, and the retry flag is cleared.
        if (isRetried && isDirectUrl())
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            currentUrlKind = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            reloadSource();
            isRetried = false;
            return;
        }
        // Once the core has been swapped, further failures only reset the size text, so the swap
        // happens once per screen.
        if (isSwitchingPlayer)
        {
            videoSizeView.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            videoSizeView.setTag(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            videoController.setVideoSize(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            return;
        }
        // Retry once with the other player core
        if (playerType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            videoView.setPlayerFactory(SecondPlayerFactory.create());
            playerType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        else if (playerType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            videoView.setPlayerFactory(FirstPlayerFactory.create());
            playerType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        isSwitchingPlayer = true;
        // A direct address that had started before failing is reloaded from its page. One that
        // never started is replayed once on the new core, with isRetried marking it.
        if (isStarted && isDirectUrl())
        {
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            isStarted = false;
            currentUrlKind = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            reloadSource();
        }
        else
        {
            isRetried = true;
            playSourceUrl(videoUrl);
        }
    }

    public void downloadPlaylistPage()
    {
        String errorMessage;
        // Downloading is refused for addresses with a decoded prefix outside the app cache
        // directory, or containing a decoded marker, as well as for playlists, offline items and
        // the decoded web kind.
        if (videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                && !videoUrl.contains(getCacheDir().getAbsolutePath())
                || videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            errorMessage = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        else if (isPlaylist || isOffline)
        {
            errorMessage = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        else if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            errorMessage = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        else
        {
            // Missing titles are filled with formatted current times, so the download task always
            // has names to file under.
            if (null == title || title.equals(""))
                title = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault())
                        .format(new Date());
            if (null == seriesTitle || seriesTitle.equals(""))
                seriesTitle = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault())
                        .format(new Date());
            if (null == episodeTitle || episodeTitle.equals(""))
                episodeTitle = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault())
                        .format(new Date());
            downloadIntent = new Intent(PlayerActivity.this, DownloadService.class);
            // The number here is the command the EventBus binder handler checks, tying that
            // handler's enqueue to this request.
            downloadIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 4547670);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(downloadIntent);
            else startService(downloadIntent);
            return;
        }
        Toast.makeText(PlayerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void showEpgList(WebCodeSuccessEvent event)
    {
        epgContainer.setVisibility(View.VISIBLE);
        String jsonBody = event.getBody();
        try
        {
            // Current time in whole seconds: the first ten digits of the millisecond clock, which
            // holds while that clock has thirteen digits.
            long currentTimeMillis = Long.parseLong(String.valueOf(new Date().getTime()).substring(0, 10));
            epgContainer.removeAllViews();
            JSONArray epgsArray = new JSONObject(jsonBody).getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            for (int e = 0; e < epgsArray.length(); e++)
            {
                JSONObject epgEntry = epgsArray.getJSONObject(e);
                // Only entries whose start field is later than now are listed, with a time from
                // the start field plus a decoded suffix. The first listed entry gets a bold time.
                if (Long.parseLong(epgEntry.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) > currentTimeMillis)
                {
                    View itemView = getLayoutInflater().inflate(R.layout.item_tv_epg, epgContainer, false);
                    TextView timeText = itemView.findViewById(R.id.item_epg_time);
                    TextView nameText = itemView.findViewById(R.id.item_epg_name);

                    long startMillis = Long.parseLong(epgEntry.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                            + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    Date date = new Date(startMillis);
                    timeText.setText(new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault()).format(date));

                    nameText.setText(epgEntry.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    epgContainer.addView(itemView);
                    //当前播放节目
                    if (epgContainer.getChildCount() == 1)
                    {
                        timeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            }
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
        }
    }

    public void showProjectionMenu(String projType)
    {
        boolean unlocked = APPApplication.initialized2;
        if (unlocked && !unlocked)
        {
            adAllowed = false;
            NetworkUtils.showRewardDialog(PlayerActivity.this, themeIndex, adContainer, new NetworkUtils.Callback()
            {
                @Override
                public void onDismiss()
                {
                    adAllowed = true;
                }

                @Override
                public void onRewarded()
                {
                    adAllowed = true;
                    videoSizeView.setText(String.valueOf(videoSizeView.getTag()));
                }
            });
            return;
        }
        // Projection data carries the titles, kind, skip offsets, headers and whether the item is
        // a playlist or offline one.
        ProjectionData data = new ProjectionData();
        data.setCategory(title + (null == seriesTitle ? "" : " " + seriesTitle) + (null != episodeTitle ? " " + episodeTitle : ""));
        data.setImageUrl(currentUrlKind);
        data.setEnabled(isOffline || isPlaylist);
        data.setTimestamp(skipStartMs);
        data.setDuration(skipEndMs);
        data.setParams(headers);
        // For the decoded web kind the page loader's state is sent instead of a media address.
        // Nothing is cast while that loader is still active.
        if (currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            LoadRequest loadRequest = webClient.getState();
            if (loadRequest.isActive())
            {
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }
            data.setSubtitle(webClient.resolveEndpoint());
            data.setDescription(loadRequest.getSource());
            data.setUrl(loadRequest.getPath());
            data.setTitle(loadRequest.getDescription());
            data.setName(loadRequest.getNote());
            data.setVisible(loadRequest.isPersistent());
        }
        else
        {
            data.setSubtitle(videoUrl);
        }
        // The mode passed from showCastOrMenu picks in-app casting or sending to a device.
        if (projType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) ProjectionManager.castInApp(data);
        else ProjectionManager.castToDevice(data);
    }

    public void playEpisode(SiteSettings siteSettings)
    {
        // Entries with a title are played through a started RedirectingFetcher's relative address.
        // If starting it fails, a message is shown and nothing plays.
        if (null != siteSettings.getTitle())
        {
            hlsLoader = new RedirectingFetcher(siteSettings.getBaseUrl(), siteSettings.getTitle(), siteSettings.getPageCount());
            try
            {
                hlsLoader.start();
                playUrl(hlsLoader.getRelativeUrl());
            }
            catch (IOException exceptionTrace)
            {
                exceptionTrace.printStackTrace();
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            playUrl(siteSettings.getBaseUrl());
        }
    }

    public void exitWithAnimation()
    {
        // isExiting is never cleared, so the screen finishes at most once. The exit animation
        // follows the layout's direction, and ads are blocked before finish.
        if (isExiting) return;
        isExiting = true;
        Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, isLandscape ? R.anim.exit_left_right : R.anim.exit_top_bottom);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                adAllowed = false;
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
        swipeLayout.startAnimation(animation);
    }

    public ViewGroup.LayoutParams createFloatingParams()
    {
        // Full-size centred frame params, used both for the render view and for its parent when
        // the overlay is closed.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void showOpenInBrowserDialog()
    {
        // The browser prompt is offered only when pageUrl has neither a decoded prefix nor a
        // decoded marker; otherwise a message is shown.
        if (!pageUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                && !pageUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
        {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PlayerActivity.this);
            builder.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            builder.setMessage(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            builder.setPositiveButton(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, res) -> openInExternalApp(dialogInterface, res));
            builder.setNegativeButton(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, res) -> ignoreDialog(dialogInterface, res));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((int) ThemeColors.colors[themeIndex][2]);
            return;
        }
        Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("")
    public void initViews(Bundle bundle)
    {
        // The enter transition matches the starting orientation.
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            overridePendingTransition(R.anim.entry_right_left, R.anim.exit_left_right);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            overridePendingTransition(R.anim.entry_bottom_top, R.anim.exit_top_bottom);
        }
        setContentView(R.layout.activity_player);
        ImageLoaderConfiguration loaderConfig = AppConfig.createLoaderConfig(PlayerActivity.this);
        ImageLoader.getInstance().init(loaderConfig);
        // Registered before any request can post events back; onDestroy unregisters.
        EventBus.getDefault().register(this);
        requestSender = new RequestSender(this, PlayerActivity.this);
        titleBar = findViewById(R.id.player_title);
        loadingView = findViewById(R.id.player_loading);
        netWarningLayout = findViewById(R.id.player_net_warning);
        epgContainer = findViewById(R.id.activity_epg_container);
        apiLabelsLayout = findViewById(R.id.activity_player_flex_for_api);
        sourceTextView = findViewById(R.id.activity_player_url_skip_to_browser);
        findViewById(R.id.player_push_to_tv).setOnLongClickListener(this);
        playerFrame = findViewById(R.id.player_view_frame);
        exitView = findViewById(R.id.player_exit_view);
        exitView.setOnClickListener(this);
        rootLayout = findViewById(R.id.activity_player_parent);
        landscapeGap = findViewById(R.id.activity_player_landscape_gap);
        SharedPreferences themePrefs = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        settings = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        themeIndex = themePrefs.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        autoRotate = settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        boostSpeed = XmlSharedPreferences.open(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .getFloat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 3.0F);
        // A connectivity receiver is registered unless a stored flag turns it off, and onDestroy
        // unregisters it.
        if (!settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false))
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            registerReceiver(networkReceiver = new NetworkChangeReceiver(), filter);
        }
        boolean unlocked = APPApplication.initialized2;
        if (unlocked && !unlocked)
        {
            canPlay = NetworkUtils.isAllowed(PlayerActivity.this);
            if (settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true))
            {
                adContainer = findViewById(R.id.ll_information);
                adContainer.post(() -> showFeedAd());
            }
            ConfigManager.getInstance(PlayerActivity.this).subscribe(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JsonObjectCallback()
            {
                @Override
                public void onFailure(String message)
                {
                }

                @Override
                public void onSuccess(JSONObject node)
                {
                    adHasVoice = node.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
                }
            });
        }
        webCodeManager = WebCodeManager.getInstance(getApplication());
        progressDao = new CounterDao(new DatabaseDirectoryContext(PlayerActivity.this));
        Intent intent = getIntent();
        // Each extra is read only when present, so missing extras keep the field defaults.
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            sourceIndex = intent.getIntExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            isPlaylist = intent.getBooleanExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            isOffline = intent.getBooleanExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            userAgent = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            referer = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            origin = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            cookie = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            parseFlag = intent.getBooleanExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            isLockedScreen = intent.getBooleanExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            sourceId = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The kind is read without a presence check and may be null. Later comparisons call equals
        // on it.
        currentUrlKind = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (isPlaylist)
        {
            playlistJson = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            parsePlaylist();
        }
        else
        {
            title = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            episodeTitle = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            seriesTitle = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // A restored Bundle takes precedence over the Intent for address, page, kind and
            // headers. The headers come back from the JSON string written in onSaveInstanceState.
            if (null != bundle)
            {
                videoUrl = bundle.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                pageUrl = bundle.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                currentUrlKind = bundle.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                String headersJson = bundle.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (null != headersJson)
                {
                    try
                    {
                        JSONObject headersObj = new JSONObject(headersJson);
                        headers = new HashMap<>();
                        Iterator<String> keys = headersObj.keys();
                        while (keys.hasNext())
                        {
                            String key = keys.next();
                            headers.put(key, headersObj.getString(key));
                        }
                    }
                    catch (JSONException jsonException)
                    {
                        jsonException.printStackTrace();
                    }
                }
            }
            else
            {
                videoUrl = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                {
                    videoUrl = videoUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                }
                // On a fresh launch the page and video address start equal, which makes
                // isDirectUrl false until a resolved address replaces videoUrl.
                pageUrl = videoUrl;
            }
        }
        // The controller is built only after the kind, address and title are known, because it
        // reads them to arm the cast switch and load skip offsets.
        initVideoController();
        videoSizeView = findViewById(R.id.current_video_size);
        videoSizeView.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        videoSizeView.setTag(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        videoController.setVideoSize(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        videoSizeView.setSelected(true);
        videoSizeView.setOnClickListener(this);
        sourceTextView.setText(new StringBuilder()
                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .append(TextUtils.isEmpty(seriesTitle) ? "" : seriesTitle + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .append(title)
                .append(!TextUtils.isEmpty(episodeTitle) ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + episodeTitle : "")
                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .toString());
        swipeLayout = findViewById(R.id.swipableLayout);
        swipeLayout.setOnLayoutCloseListener(() -> onExitLayoutClose());
        // Called by hand so the first layout follows the current orientation; later rotations come
        // through the framework.
        onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed()
    {
        if (!videoView.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void onClick()
    {
        // Cast-switch callback. A change the code made itself is swallowed via castCancelled; a
        // user change keeps the current position and replays through refreshPlayback.
        if (castCancelled)
        {
            castCancelled = false;
            return;
        }
        if (null != videoView) savedPosition = videoView.getCurrentPosition();
        refreshPlayback();
    }

    @Override
    @SuppressLint({"NewApi", "NonConstantResourceId"})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_player_url_skip_to_browser:
                showOpenInBrowserDialog();
                break;
            case R.id.current_video_size:
            {
                boolean unlocked = APPApplication.initialized2;
                if (unlocked && !unlocked)
                {
                    adAllowed = false;
                    NetworkUtils.showRewardDialog(PlayerActivity.this, themeIndex, adContainer, new NetworkUtils.Callback()
                    {
                        @Override
                        public void onDismiss()
                        {
                            adAllowed = true;
                        }

                        @Override
                        public void onRewarded()
                        {
                            adAllowed = true;
                            videoSizeView.setText(String.valueOf(videoSizeView.getTag()));
                        }
                    });
                }
                break;
            }
            case R.id.item_api_label:
                apiLabelClickEvent(view);
                break;
            case R.id.player_add_download_task:
                downloadPlaylistPage();
                break;
            case R.id.player_add_shortcut:
                createShortcut();
                Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                break;
            case R.id.player_continue:
                netWarningLayout.setVisibility(View.GONE);
                reloadSource();
                break;
            case R.id.player_exit_view:
                exitWithAnimation();
                break;
            case R.id.player_push_to_tv:
                showCastDialog(false);
                break;
            case R.id.player_share:
                shareCurrentUrl();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // A configuration that is neither landscape nor portrait leaves isLandscape unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) isLandscape = true;
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) isLandscape = false;
        adjustLayoutForOrientation();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        // The application object is initialised before the base onCreate runs.
        APPApplication.init(getApplication());
        super.onCreate(bundle);
        initViews(bundle);
        // On a non-Wi-Fi connection, unless a stored flag allows it, only addresses with a decoded
        // prefix or marker play at once. Others wait behind the network warning until its continue
        // button calls reloadSource.
        if (!NetworkUtils.isWifiConnected(PlayerActivity.this) && !settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false))
        {
            String url = videoUrl;
            if (null != url && (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || videoUrl.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))))
            {
                reloadSource();
                return;
            }
            netWarningLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            reloadSource();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != networkReceiver)
        {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // The download service is stopped only if it stops when idle and has no tasks, so running
        // downloads survive closing the player.
        if (null != downloadBinder && downloadBinder.isStopWhenIdle() && (null == downloadBinder.getTasks() || downloadBinder.getTasks().size() == 0))
        {
            stopService(downloadIntent);
        }
        // The resume point is saved before release; after release the player position could no
        // longer be read.
        if (!isPlaylist && !isOffline) progressManager.saveProgress(videoUrl, videoView.getCurrentPosition());
        videoView.release();
        if (null != hlsLoader) hlsLoader.stop();
        if (null != mediaCache) mediaCache.stop();
        if (null != mediaDownloader)
        {
            mediaDownloader.stopAll();
            mediaDownloader.interrupt();
        }
        if (null != proxyServer) proxyServer.stop();
        if (null != webClient) webClient.stop();
        if (null != mediaSniffer) mediaSniffer.interrupt();
        // A decoded folder in the external cache is deleted as the last step of teardown.
        FileUtils.delete(new File(getExternalCacheDir(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event)
    {
        // Events from other owners are ignored, so only requests made by this screen update its
        // programme list.
        if (event.getOwner() != this) return;
        Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event)
    {
        if (event.getOwner() != this) return;
        showEpgList(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SPACE:
                if (videoView.isPlaying()) videoView.pause();
                else videoView.resume();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (videoView.isFullScreen()) videoView.stopFullScreen();
                else videoView.startFullScreen();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right seek by 30 seconds and clamp to the ends. At 20,000 ms, left goes
                // to 0; with duration 600,000 at 580,000, right goes to 600,000.
                videoView.seekTo(videoView.getCurrentPosition() <= 30000L ? 0L : videoView.getCurrentPosition() - 30000L);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                videoView.seekTo(videoView.getDuration() - videoView.getCurrentPosition() <= 30000L ? videoView.getDuration()
                        : videoView.getCurrentPosition() + 30000L);
                return true;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
            {
                // Key repeat while Shift is held is passed on, so the saved speed is not
                // overwritten by the boost speed.
                if (isSpeedBoosting) return super.onKeyDown(keyCode, event);
                isSpeedBoosting = true;
                savedSpeed = videoView.getSpeed();
                videoView.setSpeed(boostSpeed);
                TextView speedTips = videoController.findViewById(R.id.long_touch_speed_tips);
                speedTips.setText(String.valueOf(boostSpeed));
                speedTips.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, android.R.anim.fade_in));
                speedTips.setVisibility(View.VISIBLE);
                return true;
            }
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Locked controls swallow back. Otherwise an open item menu or skip panel closes
                // first, then full screen ends, and only then does the screen exit.
                if (videoController.isLocked())
                {
                    Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (videoController.hideItemMenu()) return true;
                if (videoController.applySkipSettings()) return true;
                if (videoView.isFullScreen()) videoView.stopFullScreen();
                else exitWithAnimation();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Releasing Shift restores the speed saved when it was pressed and hides the speed tip.
        if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) && isSpeedBoosting)
        {
            isSpeedBoosting = false;
            videoView.setSpeed(savedSpeed);
            TextView speedTips = videoController.findViewById(R.id.long_touch_speed_tips);
            speedTips.setText(String.valueOf(savedSpeed));
            speedTips.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, android.R.anim.fade_out));
            speedTips.setVisibility(View.GONE);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (view.getId() == R.id.player_push_to_tv)
        {
            showCastDialog(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isPaused = true;
        // Single online items save their position on every pause. Floating playback keeps running
        // because the window stays visible.
        if (!isPlaylist && !isOffline) progressManager.saveProgress(videoUrl, videoView.getCurrentPosition());
        if (!isFloating) videoView.pause();
    }

    @Override
    public void onPlayStateChanged(int playState)
    {
        if (playState == VideoView.STATE_ERROR)
        {
            // Errors while offline are ignored unless the address has a decoded local prefix.
            if (!NetworkUtils.isNetworkAvailable(PlayerActivity.this) && !videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                return;
            // The first error on a local-marked address starts a file server rooted at the stored
            // download folder, or the app download directory by default, and plays through it.
            // proxyServer being set stops a second attempt.
            if (videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && null == proxyServer)
            {
                proxyServer = new FileUriLoader(new File(XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), app.storage.StorageDirs.getAppDownloadDir(this).getAbsolutePath())));
                String localUrl = proxyServer.toLocalUri(videoUrl);
                try
                {
                    proxyServer.start();
                    playUrl(localUrl);
                    return;
                }
                catch (IOException exceptionTrace)
                {
                    exceptionTrace.printStackTrace();
                }
            }
            // Playlists move to the next entry until failovers reach the entry count minus one.
            // With 4 entries at most 3 switches happen before onPlayFailed takes over.
            if (isPlaylist && failoverCount < episodeMap.size() - 1)
            {
                switchToNextSource();
                return;
            }
            onPlayFailed();
        }
        else if (playState == VideoView.STATE_PLAYING)
        {
            isStarted = true;
            // A stream that begins after onPause is paused at once unless floating, so it does not
            // play in the background.
            if (isPaused && !isFloating) videoView.pause();
            videoView.setScreenScaleType(videoController.getScale());
            // Scale and speed come from the controller on each start; speed is skipped for one
            // decoded kind.
            if (!currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                videoView.setSpeed(videoController.getSpeed());
            if (null != mediaDownloader && isCasting) mediaDownloader.resumeDownload();
        }
        else if (playState == VideoView.STATE_PAUSED)
        {
            // The proxy download follows the player: paused here and resumed on playing.
            if (null != mediaDownloader && isCasting) mediaDownloader.pause();
            new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(adAllowed);
            loadDialogAd();
        }
        else if (playState == VideoView.STATE_PLAYBACK_COMPLETED)
        {
            // Completion closes the overlay first, then posts the next-item event when online or
            // local and canPlay allows.
            if (isFloating) returnToPlayer();
            if (!isLockedScreen)
            {
                if (!NetworkUtils.isNetworkAvailable(PlayerActivity.this) && !videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    return;
                if (canPlay)
                {
                    EventBus.getDefault().post(new ItemDescriptor(sourceId, episodeTitle, PlayerActivity.this));
                }
                else
                {
                    Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                View lockView = videoController.findViewById(R.id.lock);
                if (lockView.isSelected()) lockView.setSelected(false);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState)
    {
        if (playerState == VideoView.PLAYER_NORMAL)
        {
            titleBar.setVisibility(View.VISIBLE);
            // Leaving full screen hands orientation back to the user's rotation setting and shows
            // the title bar.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        else if (playerState == VideoView.PLAYER_FULL_SCREEN)
        {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Projection callbacks are re-registered on every resume. A floating player returns to
        // full view; a paused one resumes.
        ProjectionManager.init(PlayerActivity.this, projectionCallback);
        isPaused = false;
        if (isFloating) returnToPlayer();
        else if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) videoView.resume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // These keys are the ones initViews reads back from the Bundle; headers are stored as a
        // JSON string.
        bundle.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), pageUrl);
        bundle.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), videoUrl);
        bundle.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentUrlKind);
        if (null != headers)
        {
            bundle.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JSONObject(headers).toString());
        }
    }

    public void loadRemoteSources(String sourceUrl)
    {
        // A lookup failure or malformed response falls back to the plain web player, so a page
        // always gets loaded.
        webCodeManager.request(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JsonObjectCallback()
        {
            @Override
            public void onFailure(String message)
            {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                rebuildWebPlayer(null);
            }

            @Override
            public void onSuccess(JSONObject node)
            {
                try
                {
                    showApiLabels(node, sourceUrl);
                }
                catch (JSONException jsonException)
                {
                    jsonException.printStackTrace();
                    rebuildWebPlayer(null);
                }
            }
        });
    }

    @SuppressLint({"", "SwitchIntDef", "SourceLockedOrientationActivity"})
    public void initVideoController()
    {
        savedPosition = 0L;
        videoController = new SkipSettingsController(PlayerActivity.this);
        // Single online items get the full controls, stored speed and cast switch. Playlists and
        // offline items get the reduced controls with tips.
        if (!isPlaylist && !isOffline)
        {
            videoController.initControls(false);
            if (!isLockedScreen) setupMenuListeners();
            float speed = settings.getFloat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 1.0F);
            videoController.setSpeed(speed);
            videoController.updateSpeedButtons(speed);
            castSwitch = videoController.getSwitchView();
            if ((currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || currentUrlKind.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !videoUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                videoController.setSwitchListener(true, PlayerActivity.this);
        }
        else videoController.initControlsWithTips(true, isPlaylist);
        String ratio = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The stored ratio name is matched against the scale labels; a name matching none leaves
        // the default scale.
        for (int i = 0; i < SkipSettingsController.scaleLabels.length; i++)
        {
            if (ratio.equals(SkipSettingsController.scaleLabels[i])) {
                videoController.setScale(i);
                videoController.updateScaleButtons(i);
            }
        }
        videoController.setOnTinyListener(() -> requestOverlayPermission());
        videoController.setOnRotateScreenListener(() -> toggleOrientation());
        Integer startOffset = new ProgressStore(new DatabaseDirectoryContext(PlayerActivity.this)).findValueOf(title);
        // A stored start offset replaces the default only when canPlay is set; the same holds for
        // the end offset below.
        if (null != startOffset && canPlay)
        {
            skipStartMs = startOffset;
        }
        SimpleDateFormat hourDisplay = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
        SimpleDateFormat minuteDisplay = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
        // The offsets are formatted as times through two decoded patterns, and the formatted
        // values are parsed into the hour and minute fields shown by the controller.
        int startHour = Integer.parseInt(hourDisplay.format(Integer.valueOf(skipStartMs)));
        int startMinute = Integer.parseInt(minuteDisplay.format(Integer.valueOf(skipStartMs)));
        videoController.setSkipStart(startHour, startMinute, skipStartListener);
        Integer endOffset = new SettingDao(new DatabaseDirectoryContext(PlayerActivity.this)).findValueByKey(title);
        if (null != endOffset && canPlay)
        {
            skipEndMs = endOffset;
        }
        int endHour = Integer.parseInt(hourDisplay.format(Integer.valueOf(skipEndMs)));
        int endMinute = Integer.parseInt(minuteDisplay.format(Integer.valueOf(skipEndMs)));
        videoController.setSkipEnd(endHour, endMinute, skipEndListener);
        videoController.setOnProgressChangeListener(progressListener);
        videoView = findViewById(R.id.player);
        videoView.setVideoController(videoController);
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));
        // Each mode reads its own stored player type with its own decoded default.
        if (!isPlaylist && !isOffline)
            playerType = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        else
            playerType = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The factory is set only when it differs from the global one, and an unrecognised stored
        // type throws UnknownFormatFlagsException.
        if (needsPlayerFactory(playerType))
        {
            if (playerType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                videoView.setPlayerFactory(FirstPlayerFactory.create());
            else if (playerType.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                videoView.setPlayerFactory(SecondPlayerFactory.create());
            else
                throw new UnknownFormatFlagsException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
    }

    public void parsePlaylist()
    {
        try
        {
            JSONObject rootObject = new JSONObject(playlistJson);
            // episodeTitle starts empty for playlists; display and progress keys then use the
            // playlist title alone.
            title = rootObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            episodeTitle = "";
            if (rootObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
            {
                String menuTitle = rootObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                String dateStr = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault()).format(new Date());
                String receipt = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + menuTitle + dateStr;
                requestSender.send(receipt);
            }
            episodeMap = new LinkedHashMap<>();
            JSONArray episodesArray = new JSONArray(rootObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            for (int e = 0; e < episodesArray.length(); e++)
            {
                JSONObject episodeObject = episodesArray.getJSONObject(e);
                // An entry address goes through JniUtil.decode when its flag is true and is used
                // as given otherwise.
                String episodeUrl = episodeObject.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false) ? JniUtil.decode(null, episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                        : episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                SiteSettings siteSettings = new SiteSettings(episodeUrl, episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        && episodeObject.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    siteSettings.setTitleAndCount(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), episodeObject.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) siteSettings.setItemPattern(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) siteSettings.setBaseUrl(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) siteSettings.setPagePattern(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) siteSettings.setLinkPattern(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (episodeObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) siteSettings.setCountPattern(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                // Entries are keyed by a name field. A repeated name replaces the earlier entry's
                // value but keeps its original position in the map.
                episodeMap.put(episodeObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), siteSettings);
            }
        }
        catch (JSONException exceptionTrace)
        {
            // A JSON error is only logged. If it happens before the map is created, episodeMap
            // stays null; later, it keeps the entries read so far.
            exceptionTrace.printStackTrace();
        }
    }

    /**
     * Stores resume points under title plus episodeTitle and ignores the address the player passes
     * in.
     */
    class PlayProgressManager extends ProgressManager
    {
        @Override
        public long getSavedProgress(String url)
        {
            // A position saved before a cast-switch replay wins. Next comes the stored row, and
            // finally the skip-start offset.
            if (savedPosition != 0L) return savedPosition;
            Integer progress = progressDao.findHitsByName(title + episodeTitle);
            return null != progress ? progress : skipStartMs;
        }

        @Override
        public void saveProgress(String url, long progress)
        {
            if (isDestroyed()) return;
            Counter historyItem = new Counter();
            historyItem.setName(title + episodeTitle);
            // A zero or negative progress is replaced by savedPosition, so a release at position 0
            // does not wipe a known resume point.
            historyItem.setMax((int) (progress <= 0L ? savedPosition : progress));
            Integer historyId = progressDao.findIdByName(title + episodeTitle);
            if (null != historyId) {
                historyItem.setHits(historyId);
                progressDao.update(historyItem);
            } else {
                historyItem.setHits(Integer.valueOf(progressDao.count()) + 1);
                progressDao.insert(historyItem);
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Shows the mobile-data warning once per non-Wi-Fi spell. The flag on APPApplication
            // is set after the toast and cleared on Wi-Fi, so repeated broadcasts stay silent.
            if (NetworkUtils.isWifiConnected(PlayerActivity.this))
            {
                APPApplication.crashReportingEnabled = false;
                return;
            }
            if (APPApplication.crashReportingEnabled) return;
            Toast.makeText(PlayerActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            APPApplication.crashReportingEnabled = true;
        }
    }
}
