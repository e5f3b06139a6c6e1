/*
 * Builds the user tab: it reads theme and icon preferences, shows counts of saved pages, history
 * records and downloaded files, and sends menu taps on to other screens or dialogs. Confirmation
 * dialogs sit in front of the destructive actions (clearing caches, or deleting data and exiting)
 * and in front of loading a rewarded ad. initView must run first, because it assigns the view
 * fields that refreshUi, onConfigurationChanged and the ad listener use. viewReady records that,
 * and setUserVisibleHint refreshes only once it is set. Static flags on the application class
 * (cacheCleared, rewardedToday, initialized) and the static adReloadRequested decide which items
 * and texts appear.
 */
package app.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.callback.JsonObjectCallback;

import app.codec.StringDecoderHelper;

import app.data.CounterDao;
import app.data.HistoryDao;
import app.data.PageDao;
import app.data.ProgressStore;
import app.data.SettingDao;

import app.encoding.StringCodec;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.image.AppConfig;

import app.signing.DisplayUtil;
import app.signing.FileUtils;
import app.signing.ScreenUtil;

import app.storage.DatabaseDirectoryContext;
import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;

import app.config.ConfigManager;

import app.strings.PlaceholderTable;
import app.strings.StringTable;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.AppInfoUtil;
import com.wang.avi.AVLoadingIndicatorView;

import compat.CompatAudioBase;
import compat.CompatEventBase;
import compat.CompatFeedBase;
import compat.CompatMediaBase;
import compat.CompatPrefsBase;
import compat.CompatProjectionBase;
import compat.CompatServiceBase;
import compat.CompatTimerBase;
import compat.CompatTrackBase;
import compat.CompatWorkerBase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.elrevio.ad.AdSdkReward;
import pro.elrevio.ad.listener.OnAdSdkRewardListener;

/**
 * The fragment is itself the click listener for every child of both menu containers; refreshUi
 * attaches it, and onClick dispatches on the tapped view's id.
 */
public class UserFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Its orientation and padding are rewritten on every configuration pass: horizontal in
     * landscape, vertical in portrait.
     */
    private LinearLayout rootLayout;
    /**
     * Its layout weight is 1 in landscape, so it shares spare width with the menu, and 0 in
     * portrait.
     */
    private LinearLayout infoParent;
    /**
     * In portrait its measured height becomes the menu's top padding; in landscape it is hidden.
     */
    private ImageView cardBottom;
    private LinearLayout menuLayout;
    /**
     * Holds a value only while an ad is loading or showing; loadRewardAd creates it, and the close
     * and error callbacks set it back to null.
     */
    private AdSdkReward rewardAd;
    /**
     * Static so other code can ask for an ad load; the next refreshUi call starts the load and
     * then resets the flag.
     */
    public static boolean adReloadRequested = false;
    /**
     * Set at the end of initView; until then setUserVisibleHint must not touch views that are
     * still null.
     */
    private boolean viewReady = false;
    /**
     * Row index into PlaceholderTable.entries; column 1 and column 2 of that row are the two theme
     * colours used for tints, buttons and the logo gradient.
     */
    private int themeIndex;
    /**
     * The go-arrow tint is applied only when this is false.
     */
    private boolean showGoIcon;
    /**
     * The menu icon tint is applied only when this is false.
     */
    private boolean showIconTint;
    /**
     * Its visibility doubles as the "load in progress" marker that loadRewardAd checks before
     * starting another load.
     */
    private AVLoadingIndicatorView donateIndicator;
    /**
     * Swapped with donateIndicator: one of the two is visible at a time, and the loading state
     * hides this one.
     */
    private ImageView donateGoIcon;

    private final static String lookupKey = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * Callbacks for the single rewarded-ad request; the ones that touch views assume initView has
     * already assigned donateGoIcon and donateIndicator.
     */
    private final OnAdSdkRewardListener rewardListener = new OnAdSdkRewardListener() {
        @Override
        public void onVideoCached() {

        }

        @Override
        public void onAdLoad() {
            // The ad is shown as soon as it finishes loading, so the confirm tap leads straight to
            // playback with no separate show step.
            rewardAd.show();
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onReward() {
            // Two outcomes, chosen by rewardedToday. If a reward was already granted, only a
            // boolean flag is stored. Otherwise today's date, formatted with the default locale,
            // is stored and the static flag is raised, so the next reward in this process takes
            // the first branch.
            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
            SharedPreferences constantsUtil = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            SharedPreferences.Editor editor = constantsUtil.edit();
            if (APPApplication.rewardedToday) {
                editor.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
                // commit writes synchronously, so the flag is saved before the toast appears.
                editor.commit();
                Toast.makeText(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else {
                editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), dateFormat.format(today));
                // Synchronous write, so the stored date is saved before the in-memory flag
                // changes.
                editor.commit();
                APPApplication.rewardedToday = true;
                Toast.makeText(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onAdClose(boolean isReward) {
            // Dropping the reference lets the next loadRewardAd build a fresh instance; hiding the
            // indicator reopens that method's guard.
            rewardAd = null;
            donateGoIcon.setVisibility(View.VISIBLE);
            donateIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onError(String s) {
            // Restores the icon and hides the spinner, so the user can try again after a failed
            // load.
            donateGoIcon.setVisibility(View.VISIBLE);
            donateIndicator.setVisibility(View.GONE);
            rewardAd = null;
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            sb.append(s);
            Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Runs through cardBottom.post so the view has been measured; before layout getHeight returns
     * 0 and the menu would sit under the card.
     */
    private void adjustMenuPadding() {
        menuLayout.setPadding(0, cardBottom.getHeight(), 0, 0);
    }

    /**
     * Starts an activity for the given URL with a fixed action. If no installed app can handle it,
     * ActivityNotFoundException is caught and a toast is shown instead. The dialog arguments are
     * unused and only match the button-listener shape.
     */
    private void openUrl(String url, DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button of the reward dialog starts the ad load; the guard inside loadRewardAd
     * ignores repeat taps.
     */
    private void onDonateConfirmed(DialogInterface dialog, int which) {
        loadRewardAd();
    }

    /**
     * Empty on purpose: the dialog dismisses itself when a button is pressed.
     */
    private static void ignoreDonateCancel(DialogInterface dialog, int which) {
    }

    /**
     * Static so any activity can call it. Order: the app documents directory is emptied except for
     * the named entries, three database stores are cleared, one preference file is wiped, then two
     * external files directories, the external cache and the internal cache are deleted.
     */
    public static void clearAllCache(Activity activity) {
        try {

            // The directory is created if missing before it is emptied.
            File file = StorageDirs.ensureAppDocumentsDir(activity);
            FileUtils.clearDirectoryExcept(file, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            new CounterDao(new DatabaseDirectoryContext(activity)).clear();
            new ProgressStore(new DatabaseDirectoryContext(activity)).clear();
            new SettingDao(new DatabaseDirectoryContext(activity)).clear();
            SharedPreferences constantsUtil = XmlSharedPreferences.open(activity, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            SharedPreferences.Editor editor = constantsUtil.edit();
            editor.clear();
            // apply writes the cleared preferences in the background; the file deletions below do
            // not wait for it.
            editor.apply();
            // getExternalFilesDir and getExternalCacheDir return null when external storage is
            // unavailable. The resulting exception lands in the catch below, and every later
            // deletion, including the internal cache, is skipped.
            FileUtils.delete(new File(activity.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getAbsolutePath()));
            FileUtils.delete(new File(activity.getExternalCacheDir().getAbsolutePath()));
            FileUtils.delete(new File(activity.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getAbsolutePath()));
            FileUtils.delete(new File(activity.getCacheDir().getAbsolutePath()));
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads versionName from the package manager; if the package lookup fails it returns an empty
     * string, which showUpdateDialog then compares against the remote version.
     */
    private String getAppVersionName() {
        PackageManager manager = requireContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(requireContext().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * requireActivity throws if the fragment is no longer attached when the button is pressed.
     */
    private void onClearCacheConfirmed(DialogInterface dialog, int which) {
        clearAllCache(requireActivity());
    }

    private static void ignoreClearCacheCancel(DialogInterface dialog, int which) {
    }

    /**
     * The neutral button does not act directly; it opens a second confirmation, and only that
     * dialog deletes data.
     */
    private void onResetConfirmed(DialogInterface dialog, int which) {
        showResetDialog();
    }

    /**
     * Deletes the public documents directory and the app download directory, then System.exit ends
     * the process at once, so nothing after this line runs and no further lifecycle callbacks are
     * awaited.
     */
    private void clearDataAndExit(DialogInterface dialog, int which) {
        FileUtils.delete(StorageDirs.getPublicDocumentsDir(requireContext()));
        FileUtils.delete(StorageDirs.getAppDownloadDir(requireContext()));
        System.exit(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    /**
     * Empty; the visible data is loaded in refreshUi, which runs on creation and whenever the tab
     * becomes visible.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Preferences must be read first, because themeIndex and the two icon flags are used by
     * applyRoundBackground, the indicator colour and refreshUi. viewReady is raised only after
     * refreshUi, and the closing onConfigurationChanged call applies the current orientation for
     * the first layout.
     */
    @Override
    @SuppressLint("")
    public void initView(View rootView) {
        SharedPreferences preferenceManager = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // Defaults apply when the keys are absent: theme row 0 and both icon flags true, so no
        // tint is applied until they are set to false.
        themeIndex = preferenceManager.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        showGoIcon = preferenceManager.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        showIconTint = preferenceManager.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        ImageLoader.getInstance()
                .init(AppConfig.createLoaderConfig(getContext()));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.fragment_user_logo);
        imageView.setImageResource(R.drawable.logo_dorralin_plus_white);
        // Reads the logo's layout height, so the view's layout params must already exist, which
        // holds after inflation.
        applyRoundBackground(imageView);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_user);

        infoParent = (LinearLayout) rootView.findViewById(R.id.fragment_user_info_parent);
        cardBottom = (ImageView) rootView.findViewById(R.id.fragment_user_card_bottom);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.fragment_user_menu_layout);

        TextView version = (TextView) rootView.findViewById(R.id.fragment_user_version);
        // A fixed prefix, followed by a fixed text when APPApplication.initialized is true or by
        // the installed version name otherwise.
        version.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + (APPApplication.initialized ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : AppInfoUtil.getVersionName(getActivity())));
        // The go-arrow is looked up inside the donate item, because every menu item reuses the
        // same child id.
        donateGoIcon = rootView.findViewById(R.id.user_donate).findViewById(R.id.fragment_user_go);
        donateIndicator = rootView.findViewById(R.id.user_donate_indicator);
        donateIndicator.setIndicatorColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        refreshUi();
        viewReady = true;
        onConfigurationChanged(requireActivity().getResources().getConfiguration());

    }

    /**
     * Returns at once while the spinner is visible, so a second tap cannot start a parallel
     * request. Otherwise it swaps the arrow for the spinner and builds a new ad object bound to
     * the shared listener; the listener later shows the ad and restores the arrow.
     */
    public void loadRewardAd() {
        if (donateIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        donateGoIcon.setVisibility(View.GONE);
        donateIndicator.setVisibility(View.VISIBLE);
        rewardAd = new AdSdkReward(requireActivity(), rewardListener);
        rewardAd.load();

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_change_theme:
                intent = new Intent(getActivity(), CompatWorkerBase.class);
                // Started through the activity with request code 2222, so the result goes to the
                // host activity's onActivityResult, not this fragment's.
                requireActivity().startActivityForResult(intent, 2222);
                return;
            case R.id.user_tool:
                intent = new Intent(getContext(), CompatServiceBase.class);
                // Cases that open a screen break out to the single startActivity call at the end;
                // cases that show dialogs or toasts return early.
                break;
            case R.id.user_clear_cache:
                showClearCacheDialog();
                return;
            case R.id.user_suggest:
                intent = new Intent(getContext(), CompatPrefsBase.class);
                break;
            case R.id.user_projection:
                intent = new Intent(getContext(), CompatProjectionBase.class);
                break;
            case R.id.user_update:
                // While cacheCleared is set, the update check and sharing are blocked with a
                // toast.
                if (APPApplication.cacheCleared) {
                    Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
                checkUpdate();
                return;
            case R.id.user_donate:
                showDonateDialog();
                return;
            case R.id.user_setting:
                intent = new Intent(getContext(), CompatTimerBase.class);
                break;
            case R.id.user_shared:
                if (APPApplication.cacheCleared) {
                    Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
                shareApp();
                return;
            case R.id.user_subscribe:
                intent = new Intent(getContext(), CompatEventBase.class);
                break;
            case R.id.user_about:
                intent = new Intent(getContext(), CompatAudioBase.class);
                break;
            case R.id.fragment_user_download:
                intent = new Intent(getContext(), CompatMediaBase.class);
                break;
            case R.id.fragment_user_enshrine:
                intent = new Intent(getContext(), CompatFeedBase.class);
                break;
            case R.id.fragment_user_history:
                intent = new Intent(getContext(), CompatTrackBase.class);
                break;
            // Ids not listed here are ignored, so a new menu item needs its own case.
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Switches between a side-by-side landscape layout and a stacked portrait layout. initView and
     * setUserVisibleHint also call it, so it must work from any prior state. Every view it touches
     * is set in initView.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches use the status bar height as top padding, so content starts below the bar.
        int statusBarHeight = (int) DisplayUtil.getStatusBarHeight(requireContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoParent.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            rootLayout.setOrientation(LinearLayout.HORIZONTAL);

            // pad is the fraction of screen width kept for content; it starts at 1, which means no
            // side padding.
            double pad = 1;
            double screenSize = ScreenUtil.getScreenDiagonalInches(getContext());
            int lowest = 6;
            // Narrow the content by 5% for every inch of screen size from 6 up to 15
            while (true) {
                if (lowest >= 15) {
                    break;
                } else if (screenSize < lowest) {
                    break;
                } else {
                    pad = pad - 0.05;
                    lowest++;
                }
            }

            double defaultWidth = ScreenUtil.getScreenWidth(requireContext());
            // With a 2000 px width and pad 0.85, total is 2000 minus 1700, which is 300, so each
            // side gets 150 px.
            double total = defaultWidth - defaultWidth * pad;
            int padding = (int) (total / 2);
            rootLayout.setPadding(padding, statusBarHeight, padding, 0);
            rootView.findViewById(R.id.fragment_user_phone_info_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_user_pad_info_view).setVisibility(View.VISIBLE);

            // A weight of 1 in the now-horizontal root lets the info block share the spare width
            // with the menu.
            layoutParams.weight = 1;
            cardBottom.setVisibility(View.GONE);
            // Clears the top padding from portrait mode, because the card bottom it made room for
            // is hidden.
            menuLayout.setPadding(0, 0, 0, 0);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
            rootView.findViewById(R.id.fragment_user_pad_info_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_user_phone_info_view).setVisibility(View.VISIBLE);

            layoutParams.weight = 0;
            cardBottom.setVisibility(View.VISIBLE);
            // Posted so the padding is computed after cardBottom has been laid out visible;
            // reading its height here could give 0 or a stale value.
            cardBottom.post(this::adjustMenuPadding);

        }
        // Setting the params again makes the weight change trigger a new layout; changing the
        // field alone does not.
        infoParent.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles any pending ad-load request, then wires listeners and visibility on both menus,
     * fills the three counters, and asks the config service whether to show the suggest item. It
     * runs on creation and each time the tab becomes visible.
     */
    @SuppressLint("NonConstantResourceId")
    public void refreshUi() {
        if (adReloadRequested) {
            loadRewardAd();
            adReloadRequested = false;
        }
        // Looked up fresh from rootView into a local; the field of the same name is not used here.
        LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.fragment_user_menu_layout);
        for (int n = 0; n < menuLayout.getChildCount(); n++) {
            // Each child must be a ViewGroup whose first child is an ImageView and which contains
            // a fragment_user_go view, because the tint steps below cast without checks.
            ViewGroup itemView = (ViewGroup) menuLayout.getChildAt(n);
            itemView.setOnClickListener(this);
            // Hiding only runs while cacheCleared is set; nothing here makes the items visible
            // again.
            if (APPApplication.cacheCleared) {
                switch (itemView.getId()) {
                    case R.id.user_setting:
                    case R.id.user_shared:
                        itemView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            if (!showIconTint) {
                ((ImageView) itemView.getChildAt(0)).setColorFilter((Integer) PlaceholderTable.entries[themeIndex][1]);
            }

            if (!showGoIcon) {
                ((ImageView) itemView.findViewById(R.id.fragment_user_go)).setColorFilter((Integer) PlaceholderTable.entries[themeIndex][1]);
            }
        }

        LinearLayout upMenuLayout = (LinearLayout) rootView.findViewById(R.id.fragment_user_top_menu_layout);
        for (int i = 0; i < upMenuLayout.getChildCount(); i++) {
            upMenuLayout.getChildAt(i).setOnClickListener(this);
            if (APPApplication.cacheCleared) {
                View itemView = upMenuLayout.getChildAt(i);
                // While cacheCleared is set, only the child at index 2 is kept, switched to
                // horizontal; every other top item is hidden.
                if (i == 2) {
                    LinearLayout vp = (LinearLayout) itemView;
                    vp.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        if (APPApplication.cacheCleared) {
            TextView adText = rootView.findViewById(R.id.ad_word);
            adText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        PageDao pageDao = new PageDao(new DatabaseDirectoryContext(getContext()));
        TextView historyCount = (TextView) rootView.findViewById(R.id.fragment_user_history_count);
        historyCount.setText(String.valueOf(pageDao.count()));

        HistoryDao enshrineDao = new HistoryDao(new DatabaseDirectoryContext(getContext()));
        TextView ensCount = (TextView) rootView.findViewById(R.id.fragment_user_enshrine_count);
        ensCount.setText(String.valueOf(enshrineDao.count()));

        // Counts entries two levels below the download directory. Example: download/a/b holds 3
        // files and download/a/c holds 2, so the count is 5. Entries that are plain files at
        // either upper level return null from listFiles and are skipped.
        int downloadCount = 0;
        try {
            File[] main = StorageDirs.getAppDownloadDir(getContext()).listFiles();
            if (main != null) {
                for (File sub : main) {
                    File[] sub2Array = sub.listFiles();
                    if (sub2Array != null) {
                        for (File sub2 : sub2Array) {
                            File[] files = sub2.listFiles();
                            if (files != null) {
                                downloadCount += files.length;
                            }
                        }
                    }
                }

                // Written only when the top directory could be listed; otherwise the text keeps
                // its earlier value.
                TextView downloadTextView = (TextView) rootView.findViewById(R.id.fragment_user_download_count);
                downloadTextView.setText(String.valueOf(downloadCount));
            }
        } catch (NullPointerException e) {
            Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        // The callback may arrive after the fragment has left the screen; onSuccess reads rootView
        // without checking.
        ConfigManager.getInstance(getContext()).subscribe(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JsonObjectCallback() {

            @Override
            public void onFailure(String e) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(e);
            }

            @Override
            public void onSuccess(JSONObject res) {
                // A missing key counts as false, which hides the suggest item.
                if (res.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false)) {
                    rootView.findViewById(R.id.user_suggest).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.user_suggest).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the remote version info through the config service and passes it to
     * showUpdateDialog; failures are dropped without any message.
     */
    public void checkUpdate() {
        ConfigManager.getInstance(getContext()).subscribe(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JsonObjectCallback() {


            @Override
            public void onFailure(String e) {

            }

            @Override
            public void onSuccess(JSONObject res) {
                showUpdateDialog(res);
            }
        });
    }

    /**
     * Compares strings exactly: any difference from the installed name, whether the remote value
     * is newer or older, shows the dialog. For example, 1.2 against 1.2.0 counts as different. If
     * any of the four keys is missing, getString throws and no dialog appears.
     */
    public void showUpdateDialog(JSONObject res) {
        try {
            String lastVersion = res.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (lastVersion.equals(getAppVersionName())) {
                Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }
            String logs = res.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String downUrl = res.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String title = res.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
            // The change log is rendered as HTML, so the server's markup appears as formatted
            // text.
            alertDialog.setMessage(Html.fromHtml(logs));
            alertDialog.setTitle(title);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> openUrl(downUrl, dialog, which));
            alertDialog.show();

            // Button colours are set after show, because AlertDialog creates its buttons only when
            // shown and getButton returns null before that.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers clear-cache as the positive button and the two-step reset as the neutral button; the
     * reset option is added only while cacheCleared is false.
     */
    public void showClearCacheDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
        alertDialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setMessage(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> onClearCacheConfirmed(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> ignoreClearCacheCancel(dialog, which));
        if (!APPApplication.cacheCleared) {
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> onResetConfirmed(dialog, which));
        }

        alertDialog.show();

        // Colours the positive button with theme column 1 and the others with column 2, matching
        // the other dialogs.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][2]);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor((Integer) PlaceholderTable.entries[themeIndex][2]);

    }

    /**
     * Asks the config service for a route, then builds a link from stored data and copies it to
     * the clipboard before opening the system share chooser.
     */
    public void shareApp() {
        ConfigManager.getInstance(getContext()).subscribeInternal(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true, new JsonObjectCallback() {

            @Override
            public void onFailure(String e) {
            }

            @Override
            public void onSuccess(JSONObject res) {
                try {
                    SharedPreferences constantsUtil = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    JSONObject browserJson;
                    // The stored value must parse as a JSON object; each of its values must itself
                    // be an object holding the nested key read below.
                    String storage = constantsUtil.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    JSONObject browser = new JSONObject(storage);
                    Iterator<String> keys = browser.keys();
                    JSONArray sources = new JSONArray();
                    while (keys.hasNext()) {
                        // If one entry lacks the nested object, a JSONException is thrown and the
                        // whole share stops before the clipboard is touched.
                        browserJson = browser.getJSONObject(keys.next());
                        sources.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + StringCodec.encode(browserJson.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).toString()));
                    }
                    // The array is turned into JSON text and URL-encoded, so its commas and quotes
                    // survive inside the link; the encoded form is then encoded again with
                    // StringCodec below.
                    String data = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + URLEncoder.encode(sources.toString(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    String route = res.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    String shareUrl = StringTable.getShareUrlPrefix() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + StringCodec.encode(route) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + StringCodec.encode(data);

                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    ClipData clip = ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), shareUrl);
                    // The link is copied before the chooser opens, so the user still has it if the
                    // chooser is dismissed.
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    intent.setType(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), shareUrl);
                    startActivity(Intent.createChooser(intent, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * The message depends on rewardedToday, so the text can change once a reward has been granted
     * in this process.
     */
    public void showDonateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
        alertDialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setMessage(APPApplication.rewardedToday ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> onDonateConfirmed(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> ignoreDonateCancel(dialog, which));
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][2]);
    }

    /**
     * The corner radius is half the layout height, by integer division. A fixed height of 96 px
     * gives 48, a full circle on a square view; 97 px also gives 48.
     */
    public void applyRoundBackground(View view) {
        // The gradient runs from theme column 2 to column 1, top-right to bottom-left.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{(Integer) PlaceholderTable.entries[themeIndex][2], (Integer) PlaceholderTable.entries[themeIndex][1]});
        gd.setCornerRadius(view.getLayoutParams().height / 2);
        view.setBackground(gd);
    }

    /**
     * The pager may call this before the view exists; viewReady stops the refresh until initView
     * has finished. Each later switch to visible recounts the data and applies the layout again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewReady && isVisibleToUser) {
            refreshUi();
            onConfigurationChanged(requireActivity().getResources().getConfiguration());
        }
    }

    /**
     * The second confirmation before clearDataAndExit; the red positive button marks the step that
     * deletes data and ends the process.
     */
    public void showResetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
        alertDialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setMessage(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> clearDataAndExit(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog, which) -> doNothing(dialog, which));
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][2]);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    /**
     * Empty on purpose: pressing the button is enough to dismiss the dialog.
     */
    private static void doNothing(DialogInterface dialog, int which) {
    }
}
