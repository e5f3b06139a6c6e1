/*
 * Runs the home screen: a ViewPager of tab fragments with a hand-built bottom bar, plus a chain of
 * startup dialogs driven by remote data. onCreate calls init to pick and order the tabs from
 * stored settings, then, unless APPApplication.cacheCleared is set, subscribes through
 * ConfigManager and WebCodeManager. The update result flows showUpdateDialog → loadNotice →
 * showNoticeDialog → showPromoIfNeeded, with each dialog handler passing control to the next step;
 * a second subscription feeds syncRemoteConfig, and a JSON array feeds showStartupMessages. The
 * scan button asks for camera permission, launches the QR scanner, and routes the scanned text
 * through handleUrl. finish() sets a flag so that onDestroy ends the whole process.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.Projection.ProjectionConfig;
import com.dorralin.plus.Projection.ProjectionDeviceInfo;
import com.dorralin.plus.Projection.ProjectionEvents;
import com.dorralin.plus.Projection.ProjectionListener;
import com.dorralin.plus.Projection.ProjectionManager;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.AppInfoUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import app.parser.WebPage;

import app.search.source.FragmentListAdapter;

import app.more.LazyLoadFragment;
import app.more.MainPagesFragment;
import app.more.ShortVideoFragment;
import app.more.TvChannelFragment;
import app.more.UserFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import compat.CompatEventBase;
import compat.CompatFeedBase;
import compat.CompatMediaBase;
import compat.CompatStorageBase;
import compat.CompatTrackBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.signing.ScreenUtil;

import web.WebBrowser;

import app.json.JsonUtils;
import app.json.WebCodeManager;

import app.config.ConfigManager;

import app.storage.XmlSharedPreferences;

import app.codec.StringDecoderHelper;

import app.encoding.StringCodec;

import app.callback.JsonArrayCallback;
import app.callback.JsonObjectCallback;

import app.web2.WebCodeLoader;

import static app.strings.PlaceholderTable.entries;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String defaultTag = StringDecoderHelper.decodeString(new byte[]{},
            new byte[]{});

    private ViewPager viewPager;//滚标
    /**
     * tabItems and fragments are parallel lists built together in init: index i in one matches
     * index i in the other and the i-th child of bottomBar, and updateTabSelection depends on that
     * match.
     */
    private ArrayList<TabItem> tabItems;
    private ArrayList<Fragment> fragments;
    private LinearLayout bottomBar;//底部栏
    private ConfigManager apiClient;
    private WebCodeManager configLoader;
    /**
     * Set only by the finish override and read in onDestroy, so every path that calls finish()
     * also ends the process there.
     */
    private boolean exitOnDestroy;
    /**
     * Armed by the first back press and cleared by a Timer 2000 ms later; a second press while it
     * is true calls finish.
     */
    private boolean backPressed;
    /**
     * Opened in init and opened again on each back press in onKeyDown before its flags are read.
     */
    private SharedPreferences settings;
    /**
     * Holds the cached remote configuration JSON and its version marker; only syncRemoteConfig
     * reads and writes them.
     */
    private SharedPreferences configPrefs;
    /**
     * Row index into the shared entries table; column 1 gives the accent colour for selected tabs
     * and positive buttons, column 2 the colour for negative buttons. Read from prefs in init with
     * default 0.
     */
    private int themeIndex;

    /**
     * Immutable tab description: a title plus two drawable resource ids, used unselected (off) and
     * selected (on) by init and updateTabSelection.
     */
    static class TabItem {
        private final int iconOff, iconOn;
        private final String title;

        public TabItem(String title, int iconOff, int iconOn) {
            this.title = title;
            this.iconOff = iconOff;
            this.iconOn = iconOn;
        }

        public int getIconOff() {
            return iconOff;
        }

        public int getIconOn() {
            return iconOn;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Negative button of the cancellable update dialog: declines the update for now and moves the
     * chain on to the notice request.
     */
    private void onCheckNoticeAgain(DialogInterface dialogInterface, int i) {
        loadNotice();
    }

    /**
     * Neutral button of the update dialog: stores false under a key of the form prefix plus
     * version str, the same form showUpdateDialog checks, so that version's dialog is skipped next
     * time; then continues to the notice.
     */
    private void suppressNoticeAndLoad(String str, DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).edit();
        edit.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + str, false);
        // apply() writes asynchronously; the in-memory value changes at once, so a later read in
        // this process already sees false.
        edit.apply();
        loadNotice();
    }

    /**
     * Cancelling the update dialog (back key or outside touch) continues the chain just as
     * declining does.
     */
    private void onNoticeCanceled(DialogInterface dialogInterface) {
        loadNotice();
    }

    /**
     * Negative button of the non-cancellable update dialog; finish() sets exitOnDestroy, so the
     * process exits in onDestroy.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * UserFragment is always the last fragment. If it is not showing, the pager switches to it; if
     * it already is, switching would not change the page, so the reward ad is loaded directly.
     * Both paths first set the static adReloadRequested flag.
     */
    private void onPromoPositive(DialogInterface dialogInterface, int i) {
        UserFragment.adReloadRequested = true;
        if (viewPager.getCurrentItem() != fragments.size() - 1) {
            viewPager.setCurrentItem(fragments.size() - 1);
        } else {
            ((UserFragment) fragments.get(fragments.size() - 1)).loadRewardAd();
        }
    }

    /**
     * Empty handler: AlertDialog buttons dismiss the dialog after the click, so this button only
     * closes the dialog.
     */
    private static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
    }

    /**
     * Positive button of the daily promo dialog: sets the reload flag and always jumps to the last
     * tab (the user tab), without loading the ad directly.
     */
    private void onPromoNegative(DialogInterface dialogInterface, int i) {
        UserFragment.adReloadRequested = true;
        viewPager.setCurrentItem(fragments.size() - 1);
    }

    /**
     * Empty handler for the disclosure dialog's negative button; the dialog closes and the
     * activity stays open.
     */
    private static void ignoreDialogClickAlt(DialogInterface dialogInterface, int i) {
    }

    /**
     * Cancelling the disclosure dialog shown on back press finishes the activity, which also ends
     * the process through exitOnDestroy.
     */
    private void onPromoCanceled(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Copies str to the clipboard as plain text under a fixed label, then shows a short toast. The
     * system service name comes from StringDecoderHelper and the result is cast to
     * ClipboardManager.
     */
    private void copyToClipboard(String str, DialogInterface dialogInterface, int i) {
        ((ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{})))
                .setPrimaryClip(ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), str));
        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    /**
     * Positive button of the notice dialog: moves the chain on to the promo check.
     */
    private void onReloadClick(DialogInterface dialogInterface, int i) {
        showPromoIfNeeded();
    }

    /**
     * Negative button of the notice dialog: stores false under a key of the form prefix plus
     * notice id str, which showNoticeDialog checks to skip that notice, then continues to the
     * promo check.
     */
    private void suppressDialogAndCheckPromo(String str, DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).edit();
        edit.putBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + str, false);
        edit.apply();
        showPromoIfNeeded();
    }

    /**
     * Cancel listener of the notice dialog when there is no countdown; continues the chain like
     * the buttons do.
     */
    private void onDismissCheckPromo(DialogInterface dialogInterface) {
        showPromoIfNeeded();
    }

    /**
     * Positive button of the update dialog: opens the download address with an implicit intent
     * whose action comes from StringDecoderHelper. If no app can handle it, a toast is shown
     * instead. Either way the activity finishes, and the process then exits in onDestroy.
     */
    private void openUrlFromDialog(String str, DialogInterface dialogInterface, int i) {
        try {
            Intent intent2 = new Intent();
            intent2.setAction(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            intent2.setData(Uri.parse(str));
            startActivity(intent2);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Requests the notice channel. On success the JSON goes to showNoticeDialog; on failure
     * nothing is called, so the dialog chain stops here. It needs apiClient, which onCreate sets
     * only when cacheCleared is false.
     */
    public void loadNotice() {
        apiClient.subscribe(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), new JsonObjectCallback() {
            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                showNoticeDialog(result);
            }
        });
    }


    /**
     * Single click handler for bottom-bar tabs, the action bar buttons and the shortcut buttons in
     * the non-cancellable update dialog. Cases that return handle everything themselves; cases
     * that break leave an intent to start at the end.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.item_buttombar_layout:
                // The tag is the tab index that init set on each bottom-bar layout; it is unboxed
                // from Integer.
                int i = (Integer) view.getTag();
                new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{})).append(i);
                // Icons are updated before the page changes. onPageSelected will call
                // updateTabSelection again only if the page actually changes.
                updateTabSelection(i);
                viewPager.setCurrentItem(i);
                return;
            case R.id.actionbar_search_bar:
                startActivity(new Intent(this, CompatStorageBase.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case R.id.action_bar_scan:
                // Request code 1313 is matched in onRequestPermissionsResult, which starts the
                // scanner once permission is granted.
                if (hasCameraPermission()) {
                    startScanner();
                    return;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{}, 1313);
                    return;
                }
            // The dialog_goto_* ids belong to the dialog_update_irrevocable layout, whose buttons
            // showUpdateDialog wires to this listener; these two pass a boolean extra set to
            // false.
            case R.id.dialog_goto_enshrine:
                intent = new Intent(this, CompatFeedBase.class);
                intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), false);
                break;
            case R.id.dialog_goto_history:
                intent = new Intent(this, CompatTrackBase.class);
                intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), false);
                break;
            case R.id.main_history:
                intent = new Intent(this, CompatTrackBase.class);
                break;
            case R.id.dialog_goto_subscribe:
                intent = new Intent(this, CompatEventBase.class);
                break;
            case R.id.dialog_goto_download:
            case R.id.main_download:
                intent = new Intent(this, CompatMediaBase.class);
                break;
            default:
                break;
        }
        // Reached only by the cases that break; an id with no case leaves intent null and nothing
        // starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Request code 1122 is matched in onActivityResult, which passes the scanned text to
     * handleUrl.
     */
    public void startScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 1122);
    }

    /**
     * Walks the startup-message array in order, choosing what to do by each item's type field.
     * Items of the first type whose decoded title contains a marker open a WebBrowser and go to
     * the next item. Items whose type matches neither value are skipped. A JSONException from one
     * item is logged and the loop continues with the next.
     */
    public void showStartupMessages(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                String type = item.getString(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}));
                if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    String title = WebCodeLoader.getDecodedString(item,
                            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    if (title.contains(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}))) {
                        // Constructs a WebBrowser with this activity and skips the rest of the
                        // processing for this item.
                        new WebBrowser(this);
                        continue;
                    }
                } else if (!type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                // An item without the required field ends the whole method with return, not just
                // this item, so later items in the array are not processed.
                if (!item.has(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}))) {
                    return;
                }
                String text = WebCodeLoader.getDecodedString(item,
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(text);
                if (text != null) {
                    // optInt returns 0 when the field is absent or not numeric.
                    int randomValue = item.optInt(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}));
                    WebPage page;
                    // The clear-cache flag is true only when the item's field equals the given
                    // value exactly; getString throws if the field is missing, and the catch below
                    // logs it.
                    boolean clearWebCache = item.getString(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})).equals(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}));
                    // The page receives the flag, a string field, the text after
                    // WebCodeLoader.fillPlaceholders has filled its placeholders, and the integer
                    // read above.
                    page = new WebPage(clearWebCache, this,
                            item.getString(StringDecoderHelper.decodeString(new byte[]{},
                                    new byte[]{})), WebCodeLoader.fillPlaceholders(this, text), randomValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新选取选择栏
     *
     * @param index 下标
     */
    public void updateTabSelection(int index) {
        // Assumes bottomBar has one child per entry in tabItems, in the same order init added
        // them.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            View item = bottomBar.getChildAt(i);
            ImageView image = (ImageView) item.findViewById(R.id.item_buttombar_image);
            final TabItem tabItem = tabItems.get(i);
            ColorStateList color = null;
            if (i == index) {
                image.setBackgroundResource(tabItem.getIconOn());
                // Only the selected tab gets a tint; color stays null for the others.
                color = ColorStateList.valueOf((Integer) entries[themeIndex][1]);
            } else {
                image.setBackgroundResource(tabItem.getIconOff());

            }
            // A null tint list removes any earlier tint, so a tab that was selected before goes
            // back to its untinted off icon.
            image.setBackgroundTintList(color);
        }
    }

    /**
     * 获取并处理通知服务
     */
    public void showNoticeDialog(final JSONObject settings) {
        // Handles the notice JSON: reads the notice id, and if that id was suppressed earlier
        // through suppressDialogAndCheckPromo, goes straight on to the promo check. A missing
        // required field throws JSONException, which is logged and ends the chain.
        try {
            String data = settings.getString(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            SharedPreferences preferences = XmlSharedPreferences.open(this,
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (!preferences.getBoolean(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}) + data, true)) {
                showPromoIfNeeded();
                return;
            }
            String message = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String title = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            settings.optBoolean(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            // The countdown is in milliseconds; optInt gives 0 when it is absent.
            int countdown = settings.optInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (0 == 0) {
                showPromoIfNeeded();
                return;
            }
            final AlertDialog noticeDialog = new AlertDialog.Builder(this).create();
            noticeDialog.setMessage(Html.fromHtml(message));
            noticeDialog.setTitle(title);
            noticeDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog, which) -> onReloadClick(dialog, which));
            noticeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog, which) -> suppressDialogAndCheckPromo(data, dialog, which));
            noticeDialog.show();
            // getButton returns null until the dialog is shown, so buttons are looked up and
            // coloured only after show().
            Button positiveButton = noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor((Integer) entries[themeIndex][1]);
            Button negativeButton = noticeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor((Integer) entries[themeIndex][2]);
            // While the countdown runs, the dialog cannot be closed at all: the negative button is
            // hidden, the positive button is disabled, and back and outside touches are ignored.
            // onFinish undoes each of these.
            if (countdown != 0) {
                // 倒计时结束前不可关闭
                negativeButton.setVisibility(View.GONE);
                positiveButton.setEnabled(false);
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.setCancelable(false);
                // Ticks once per 1000 ms; the label shows whole seconds left. For a countdown of
                // 5000 the first tick shows 5, then the count goes down until onFinish restores
                // the final text.
                new CountDownTimer(countdown, 1000L) {
                    @Override
                    @SuppressLint("")
                    public void onTick(long millisUntilFinished) {
                        positiveButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
                                + millisUntilFinished / 1000L
                                + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onFinish() {
                        noticeDialog.setCancelable(true);
                        noticeDialog.setCanceledOnTouchOutside(true);
                        positiveButton.setEnabled(true);
                        positiveButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                        negativeButton.setVisibility(View.VISIBLE);
                    }
                }.start();
            } else {
                // The cancel listener is attached only in the no-countdown branch.
                noticeDialog.setOnCancelListener(dialog -> onDismissCheckPromo(dialog));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Handles the update JSON: reads the published version and returns early if that version was
     * suppressed with the neutral button. In that case loadNotice is not called from here. A
     * published version equal to the installed version name skips the update and moves on to the
     * notice.
     */
    public void showUpdateDialog(final JSONObject settings) {
        try {
            String edition = settings.getString(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            SharedPreferences preferences = XmlSharedPreferences.open(this,
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            //已经显示过的对话框不再显示
            if (!preferences.getBoolean(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}) + edition, true)) {
                return;
            }
            //网络和应用版本相同 不显示更新对话框
            String app = AppInfoUtil.getVersionName(this);
            if (edition.equals(app)) {
                loadNotice();
                return;
            }
            String message = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String downloadUrl = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String title = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // optBoolean gives false when the field is missing, which selects the non-cancellable
            // layout below.
            boolean hideBladed = settings.optBoolean(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            settings.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (0 == 0) {
                loadNotice();
                return;
            }
            // The positive button of either form opens downloadUrl and then finishes the activity.
            final AlertDialog updateDialog = new AlertDialog.Builder(this).create();
            updateDialog.setTitle(title);
            updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog, which) -> openUrlFromDialog(downloadUrl, dialog, which));
            //hideBladed为false时显示不可取消的对话框
            if (hideBladed) {
                updateDialog.setMessage(Html.fromHtml(message));
                updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), (dialog, which) -> onCheckNoticeAgain(dialog, which));
                updateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), (dialog, which) -> suppressNoticeAndLoad(edition, dialog, which));
                updateDialog.setOnCancelListener(dialog -> onNoticeCanceled(dialog));
                updateDialog.show();
                Button neutralButton = updateDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                neutralButton.setTextColor((Integer) entries[themeIndex][1]);
            } else {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_update_irrevocable, null);
                TextView textView = (TextView) dialogView.findViewById(R.id.dialog_irrevocable_message);
                textView.setText(Html.fromHtml(message));

                // These shortcut buttons reach onClick, which opens history, favourites, downloads
                // or subscriptions while the dialog stays up.
                dialogView.findViewById(R.id.dialog_goto_history).setOnClickListener(this);
                dialogView.findViewById(R.id.dialog_goto_enshrine).setOnClickListener(this);
                dialogView.findViewById(R.id.dialog_goto_download).setOnClickListener(this);
                dialogView.findViewById(R.id.dialog_goto_subscribe).setOnClickListener(this);

                updateDialog.setView(dialogView);

                // Both off together: back and outside touches cannot close this dialog; only its
                // buttons can.
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setCancelable(false);

                updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), (dialog, which) -> onExitConfirmed(dialog, which));
                updateDialog.show();
            }
            // Runs after show() on both branches, since getButton returns null before the dialog
            // is shown.
            updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) entries[themeIndex][1]);
            updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) entries[themeIndex][2]);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 显示提示对话框，非退出时每天只显示一次
     */
    @SuppressLint("ApplySharedPref")
    public void showPromoDialog(boolean disclosure) {
        // With disclosure false, the dialog appears at most once per formatted date: today's date
        // is formatted with the pattern and compared to the stored one. A second call with the
        // same formatted string returns early. A new value is stored before the dialog is shown.
        if (!disclosure) {
            Date date = new Date();
            String today = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), Locale.getDefault()).format(date);
            SharedPreferences settings = XmlSharedPreferences.open(this,
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String lastDate = settings.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
            if (lastDate.equals(today)) {
                return;
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), today);
            // commit() writes synchronously, which the ApplySharedPref suppression allows, so the
            // date is on disk before the dialog appears.
            editor.commit();
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final String okLabel;
        DialogInterface.OnClickListener okListener;
        // The disclosure variant comes from the back key: cancelling it finishes the app, and an
        // outside touch does not cancel it, so only the back key reaches onPromoCanceled.
        if (disclosure) {
            dialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            dialog.setMessage(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog1, which) -> ignoreDialogClickAlt(dialog1, which));
            dialog.setOnCancelListener(dialog2 -> onPromoCanceled(dialog2));
            dialog.setCanceledOnTouchOutside(false);
            okLabel = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            okListener = (dialog3, which) -> onPromoPositive(dialog3, which);
        } else {
            dialog.setTitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            dialog.setMessage(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog1, which) -> ignoreDialogClick(dialog1, which));
            okLabel = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            okListener = (dialog3, which) -> onPromoNegative(dialog3, which);
        }
        // The positive label and listener are chosen per variant above and set once here.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okLabel, okListener);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) entries[themeIndex][1]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) entries[themeIndex][2]);
    }

    /**
     * 远程配置同步
     */
    public void syncRemoteConfig(final JSONObject response) {
        // Syncs the cached remote config. If the response marker equals the stored one, nothing
        // changes. Otherwise the cached JSON is parsed, with a default from StringDecoderHelper
        // used when nothing is stored, and the diff items are merged into it.
        try {
            final String data = response.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String date = configPrefs.getString(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), "");
            if (date.equals(data)) {
                return;
            }
            JSONObject cache = new JSONObject(configPrefs.getString(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            //计算差异
            JSONArray diffArray = response.optJSONArray(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            // Diff items whose type is missing from the cache are collected in array. Items
            // already cached are decoded and compared with the cached sub-object, which is
            // replaced when its text differs.
            if (diffArray != null && diffArray.length() > 0) {
                boolean changed = false;
                JSONArray array = new JSONArray();
                for (int i = 0; i < diffArray.length(); i++) {
                    JSONObject item = diffArray.getJSONObject(i);
                    String type = item.getString(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}));
                    if (!cache.has(type)) {
                        array.put(item);
                        continue;
                    }
                    String encoded = item.getString(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}));
                    // The payload starts 3 characters after the first occurrence of the marker; if
                    // the marker is found at index 10, decoding starts at index 13. If it is
                    // absent, indexOf gives -1 and the substring starts at index 2.
                    encoded = encoded.substring(encoded.indexOf(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})) + 3);
                    // StringCodec.decode turns the stripped text into JSON; a parse failure throws
                    // JSONException and abandons the whole sync.
                    JSONObject fragment = new JSONObject(encoded = StringCodec.decode(encoded));
                    //已缓存
                    JSONObject entry = cache.getJSONObject(type);
                    String son = entry.getJSONObject(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})).toString();
                    // Compares by serialized text, so a replacement is written only when the
                    // decoded fragment's string form differs from the cached one.
                    if (!son.equals(fragment.toString())) {
                        entry.putOpt(StringDecoderHelper.decodeString(new byte[]{},
                                new byte[]{}), fragment);
                        entry.putOpt(StringDecoderHelper.decodeString(new byte[]{},
                                new byte[]{}), fragment.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                        cache.putOpt(type, entry);
                        changed = true;
                    }
                }
                //将更改后的cache提交到cfg
                if (changed) {
                    SharedPreferences.Editor editor = configPrefs.edit();
                    editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), cache.toString());
                    editor.apply();
                }
                // If any diff item was new, they are handed to CompatEventBase as a JSON array
                // string and the method returns before the filters run and before the marker is
                // saved. The next sync with the same marker therefore runs again.
                if (array.length() != 0) {
                    Intent intent = new Intent(HomeActivity.this, CompatEventBase.class);
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}), array.toString());
                    startActivity(intent);
                    return;
                }
            }
            // Four JsonUtils.applyFilter passes run in order, each taking the previous result as
            // its input cache.
            cache = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), response, cache);
            cache = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), response, cache);
            cache = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), response, cache);
            cache = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), response, cache);
            SharedPreferences.Editor editor = configPrefs.edit();
            // Marker and cache are written in one apply, so a later call with the same marker
            // returns at the early check.
            editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), data);
            editor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), cache.toString());
            editor.apply();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Final step of the startup dialog chain; the notice handlers all end here. It calls
     * showPromoDialog(false) only when its condition holds and APPApplication.initialized2 is
     * false.
     */
    public void showPromoIfNeeded() {
        settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        if (0 != 0 && !APPApplication.initialized2) {
            showPromoDialog(false);
        }
    }


    /**
     * Every finish path (double back, exit button, download, cancelled disclosure dialog) sets the
     * flag that makes onDestroy call System.exit.
     */
    @Override
    public void finish() {
        exitOnDestroy = true;
        super.finish();
    }

    /**
     * Builds the tabs and the bottom bar from stored settings and selects the default page;
     * onCreate calls it after setContentView so the views exist.
     */
    public void init() {
        // 夜间模式
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            entries[1] = new Object[]{};
        } else {
            entries[1] = new Object[]{};
        }
        SharedPreferences prefs = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        settings = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        configPrefs = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // Missing value gives themeIndex 0, the first row of entries.
        themeIndex = prefs.getInt(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), 0);
        viewPager = findViewById(R.id.home_viewpager);
        // Clears any child views before the adapter below supplies fresh pages.
        viewPager.removeAllViews();
        // Swipes reach onPageSelected, which keeps the bottom-bar icons in step with the visible
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        tabItems = new ArrayList<>();
        fragments = new ArrayList<>();
        LazyLoadFragment home, vf;
        TvChannelFragment cf;
        TabItem homeItem, vfItem, cfItem;
        boolean hideShortVideo = settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), false);
        boolean hideTvChannel = settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), false);
        boolean hideBottomBar = settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), false);
        home = new ShortVideoFragment();
        vf = new MainPagesFragment();
        cf = new TvChannelFragment();
        homeItem = new TabItem(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), R.drawable.ic_svg_fv_off, R.drawable.ic_svg_fv_on);
        vfItem = new TabItem(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), R.drawable.ic_svg_home_off, R.drawable.ic_svg_home_on);
        cfItem = new TabItem(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), R.drawable.ic_svg_tv_off, R.drawable.ic_svg_tv_on);
        // MainPagesFragment is the default page whenever it is present. With the preference flag
        // set and both pages present, the order is MainPages then ShortVideo with index 0.
        // Otherwise the swap gives ShortVideo then MainPages with index 1. If either page is
        // dropped, one remains first and the index is 0.
        int defaultIndex = 1;
        if (APPApplication.cacheCleared) {
            vf = null;
            vfItem = null;
            defaultIndex = 0;
        }
        if (hideShortVideo) {
            home = null;
            homeItem = null;
            defaultIndex = 0;
        }
        if (hideTvChannel) {
            cf = null;
            cfItem = null;
        }
        // The swap runs in every case except that one, including when one or both pages are null.
        // For example, cacheCleared alone leaves only ShortVideo at index 0.
        if (settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                false) && home != null && vf != null) {
            defaultIndex = 0;
        } else {
            LazyLoadFragment temp = vf;
            vf = home;
            home = temp;
            TabItem tempItem = vfItem;
            vfItem = homeItem;
            homeItem = tempItem;
        }
        if (vf != null) {
            fragments.add(vf);
            tabItems.add(vfItem);
        }
        if (home != null) {
            fragments.add(home);
            tabItems.add(homeItem);
        }
        if (cf != null) {
            fragments.add(cf);
            tabItems.add(cfItem);
        }

        // UserFragment is always added last and always present, so tabItems is never empty and
        // fragments.size() - 1 always points to it, as onPromoPositive expects.
        Fragment uf = new UserFragment();
        fragments.add(uf);
        tabItems.add(new TabItem(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), R.drawable.ic_svg_user_off, R.drawable.ic_svg_user_on));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentListAdapter adapter = new FragmentListAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        bottomBar = findViewById(R.id.home_bottombar_parent);
        // When the bar is hidden it is not cleared or refilled, and tabs can only be changed by
        // swiping.
        if (hideBottomBar) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.removeAllViews();
            for (int i = 0; i < tabItems.size(); i++) {
                View bv = getLayoutInflater().inflate(R.layout.item_bottombar, bottomBar, false);
                // -1 is MATCH_PARENT; only the width is replaced just below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                int screenWidth = ScreenUtil.getScreenWidth(this);
                int screenHeight = ScreenUtil.getScreenHeight(this);
                // The width uses the shorter screen side divided by the tab count, so it stays the
                // same across rotation. At 1080 by 2340 with 4 tabs each tab is 270 px, and it is
                // still 270 in landscape.
                if (screenWidth > screenHeight) {
                    layoutParams.width = screenHeight / tabItems.size();
                } else {
                    layoutParams.width = screenWidth / tabItems.size();
                }
                bv.setLayoutParams(layoutParams);
                LinearLayout layout = bv.findViewById(R.id.item_buttombar_layout);
                // The index stored here is what onClick reads back to select the tab.
                layout.setTag(i);
                layout.setOnClickListener(this);
                ImageView img = bv.findViewById(R.id.item_buttombar_image);
                TextView txt = bv.findViewById(R.id.item_buttombar_text);
                txt.setText(tabItems.get(i).getTitle());
                final TabItem item = tabItems.get(i);
                // The initial highlight is drawn here directly. setCurrentItem(0) on a fresh pager
                // does not change the page and would not trigger onPageSelected.
                if (defaultIndex == i) {
                    img.setBackgroundResource(item.getIconOn());
                    img.setBackgroundTintList(ColorStateList.valueOf((Integer) entries[themeIndex][1]));
                } else {
                    img.setBackgroundResource(item.getIconOff());
                }
                bottomBar.addView(bv);
            }
        }
        viewPager.setCurrentItem(defaultIndex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 2222 recreates the activity, so onCreate and init
        // run again.
        if (requestCode == 2222) {
            if (resultCode == RESULT_OK) {
                HomeActivity.this.recreate();
                return;
            }
        }
        if (requestCode == 1122) {
            if (resultCode == RESULT_OK) {
                // A successful scan with no result intent is ignored.
                if (data == null) {
                    return;
                }
                // The scanned text is read from an extra; handleUrl must receive a non-null
                // string, since it calls startsWith at once.
                String url = data.getStringExtra(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}));
                handleUrl(url);
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int uiMode = newConfig.uiMode;
        if (uiMode == Configuration.UI_MODE_NIGHT_YES || uiMode == Configuration.UI_MODE_NIGHT_NO) {
            //ui mode chgd
        } else {
            // One LayoutParams instance is shared by every bottom-bar child, since they all get
            // the same width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            if (screenWidth > screenHeight) {
                layoutParams.width = screenHeight / tabItems.size();
            } else {
                layoutParams.width = screenWidth / tabItems.size();
            }
            for (int i = 0; i < bottomBar.getChildCount(); i++) {
                bottomBar.getChildAt(i).setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // init runs before the cacheCleared check, so the tabs exist even when no remote requests
        // are made. In that case apiClient and configLoader stay null, which onDestroy checks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        if (APPApplication.cacheCleared) {
            return;
        }
        apiClient = ConfigManager.getInstance(this);
        // Update channel: success starts the dialog chain at showUpdateDialog. Failure skips the
        // update and starts at loadNotice.
        apiClient.subscribe(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), new JsonObjectCallback() {
            @Override
            public void onFailure(String result) {
                loadNotice();
            }

            @Override
            public void onSuccess(JSONObject result) {
                showUpdateDialog(result);
            }
        });
        // Config channel: success feeds syncRemoteConfig; failure is ignored.
        apiClient.subscribe(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), new JsonObjectCallback() {
            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                syncRemoteConfig(result);
            }
        });
        configLoader = WebCodeManager.getInstance(getApplication());
        // Startup-message request: the JSON array goes to showStartupMessages; failure is ignored.
        configLoader.request(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}),
                new JsonArrayCallback() {
                    @Override
                    public void onFailure(String result) {

                    }

                    @Override
                    public void onSuccess(JSONArray result) {
                        showStartupMessages(result);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Subscriptions are released on every destroy, including recreation, but System.exit runs
        // only when finish() set exitOnDestroy. A destroy caused by recreate() keeps the process.
        super.onDestroy();
        if (apiClient != null) {
            apiClient.unregister();
        }
        if (configLoader != null) {
            configLoader.release();
        }
        if (exitOnDestroy) {
            System.exit(0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape share this handler. Within 2000 ms of the first press a second press
        // finishes the app. The first press may instead show the disclosure dialog when the first
        // flag is true (its default) and the second is false; in that case the press is consumed
        // and the timer is not armed.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (backPressed) {
                finish();
            } else {
                settings = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true) &&
                        !settings.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false)) {
                    showPromoDialog(true);
                    return true;
                }
                Timer timer = new Timer();
                // The TimerTask runs on the Timer's own thread 2000 ms later and clears the flag,
                // so a second press after that needs another confirmation.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
                backPressed = true;
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the permissions instead of reading grantResults; success starts the scanner,
        // and anything else shows a toast.
        if (requestCode == 1313) {
            if (hasCameraPermission()) {
                startScanner();
            } else {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a projection session is already connected, the listener is re-attached each time
        // the activity resumes.
        if (ProjectionManager.isConnected()) {
            ProjectionManager.init(this, projectionListener);
        }
    }

    /**
     * Reports projection errors and connect or disconnect events as toasts; other events and
     * loaded configs are ignored.
     */
    private final ProjectionListener projectionListener = new ProjectionListener() {
        @Override
        public void onError(String message) {
            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReady(ProjectionEvents.ProjectionEvent status) {
            String message;
            switch (status) {
                case DISCONNECTED:
                    message = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    break;
                case CONNECTED:
                    message = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    break;
                default:
                    return;
            }
            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onConfigLoaded(ProjectionConfig config) {
        }
    };

    /**
     * Routes scanned text by checks tried in order: a prefix opens CompatEventBase; a device
     * pattern pairs a projection device by id; either of two prefixes opens an external viewer; a
     * JSON-shaped string may describe a device. Anything else goes to a copy dialog.
     */
    public void handleUrl(String url) {
        if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            Intent intent = new Intent(this, CompatEventBase.class);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url);
            startActivity(intent);
        } else if (url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            // The id runs from 2 characters after the first marker to just before the last
            // occurrence of the second marker. With the first marker at index 4, the id starts at
            // index 6.
            String id = url.substring(url.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 2, url.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{})));
            try {
                SharedPreferences preferences = XmlSharedPreferences.open(this,
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                JSONObject mapping = new JSONObject(preferences.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                ProjectionDeviceInfo matchedInfo = null;
                // Looks for a stored device whose id matches; if there is none, a new
                // ProjectionDeviceInfo is built from the id and 2183.
                Iterator<String> keys = mapping.keys();
                while (keys.hasNext()) {
                    String k2 = keys.next();
                    ProjectionDeviceInfo deviceInfo = new ProjectionDeviceInfo(mapping.getJSONObject(k2));
                    if (deviceInfo.getId().equals(id)) {
                        matchedInfo = deviceInfo;
                        break;
                    }
                }
                if (matchedInfo == null) {
                    matchedInfo = new ProjectionDeviceInfo(id, id, 2183);
                }
                // The device is written back under its key, replacing any earlier entry, and saved
                // again as a separate value before the projection service starts.
                mapping.putOpt(matchedInfo.getKey(), matchedInfo.toJson());
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), mapping.toString());
                edit.putString(StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{}), matchedInfo.toString());
                edit.apply();
                ProjectionManager.init(this, projectionListener);
                ProjectionManager.startBackgroundService(matchedInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            try {
                Intent intent2 = new Intent();
                intent2.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
            }

        } else {
            // JSON-shaped text whose flag is true is treated as a device: the service starts, the
            // device is saved under its key in the stored mapping and again separately, and the
            // method returns. A false flag or a JSONException falls through to the copy dialog.
            if (url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                try {
                    JSONObject obj = new JSONObject(url);
                    if (obj.optBoolean(StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{}))) {
                        ProjectionManager.init(this, projectionListener);
                        ProjectionManager.startBackgroundService(new ProjectionDeviceInfo(obj));
                        SharedPreferences preferences = XmlSharedPreferences.open(this,
                                StringDecoderHelper.decodeString(new byte[]{},
                                        new byte[]{}));
                        JSONObject mapping = new JSONObject(preferences.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                        mapping.putOpt(obj.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), obj);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), mapping.toString());
                        edit.putString(StringDecoderHelper.decodeString(new byte[]{},
                                new byte[]{}), obj.toString());
                        edit.apply();
                        return;
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            // 无法识别的内容，显示并允许复制
            final AlertDialog urlDialog = new AlertDialog.Builder(this).create();
            urlDialog.setTitle(StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}));
            urlDialog.setMessage(url);
            urlDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}), (dialog, which) -> copyToClipboard(url, dialog, which));
            urlDialog.show();
            urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) entries[themeIndex][1]);
        }
    }

    /**
     * Before API level 23 permissions are granted at install time, so true is returned at once.
     * From 23 on, both permissions checked must be granted.
     */
    public boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
