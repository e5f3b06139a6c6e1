/*
 * Builds a settings screen as rows in five section containers, where each row's numeric view id
 * also selects how a click on it is handled. onCreate runs init to bind the views and open the
 * preference store, then buildSettingItems to add every row with a state text read from the stored
 * values. onClick switches on the row id and starts one of several flows: a number dialog, a
 * choice list, a path dialog behind a runtime permission check, a boolean toggle or a log share.
 * When input is accepted, each flow writes through the shared prefsEditor, calls apply and
 * rewrites the text of the row that was tapped. The reset dialog clears the store and rebuilds
 * every row, and themeIndex picks the button colours for the dialogs from ThemeColors.entries.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import codec.StringDecoder;
import app.signing.DensityUtil;
import app.signing.DisplayUtil;
import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;
import app.strings.StringTable;
import theme.ThemeColors;

/**
 * Every row built by addSettingItem registers this activity as its click listener, so one onClick
 * method serves all rows.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in init from its own store, with 0 as the default. It is the first index into
     * ThemeColors.entries, where column 1 colours positive buttons and column 2 colours negative
     * ones.
     */
    private int themeIndex;
    /**
     * Holds the action bar views; init pads its top by the status bar height.
     */
    private LinearLayout actionBarContainer;

    /**
     * Section containers for the rows. resetSettings empties exactly these five before rebuilding,
     * so a new section must also be cleared there or its rows would appear twice after a reset.
     */
    private LinearLayout playerLayout,
            cacherLayout,
            otherLayout,
            matchLayout,
            adLayout;


    /**
     * Opened once in init, and every read of a setting value in this activity goes through it.
     */
    private SharedPreferences prefs;
    /**
     * One editor is created in init and reused by every write. Each write path calls apply, which
     * commits the staged change asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Holds the row that was clicked for the path setting (id 517). It is stored before the
     * permission check so that applyPathSetting can still update that row when the dialog opens
     * later from the permission callback. It stays null until that row is clicked.
     */
    private View pendingView;


    /**
     * Must run after setContentView, because it looks up views by id. It must also run before
     * buildSettingItems, which reads prefs and adds rows to the layouts bound here.
     */
    public void init(){
        // 初始化配置
        themeIndex = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
                .getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);

        // 状态栏
        actionBarContainer = findViewById(R.id.setting_actionbar_container);
        // The top padding equals the status bar height, so the action bar content starts below the
        // status bar. The height is cast to int before it is used as padding.
        actionBarContainer.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);

        TextView actionBarRefreshTitle = actionBarContainer.findViewById(R.id.actionbar_refresh_title);
        // Sets the action bar title text.
        actionBarRefreshTitle.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        playerLayout = findViewById(R.id.activity_setting_player_layout);
        cacherLayout = findViewById(R.id.activity_setting_cacher_layout);
        otherLayout = findViewById(R.id.activity_setting_other_layout);
        matchLayout = findViewById(R.id.activity_setting_match_layout);
        adLayout = findViewById(R.id.activity_setting_ad_layout);

        // Opens the store that holds every setting value shown and edited on this screen.
        prefs = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Creates the single editor described at the field declaration.
        prefsEditor = prefs.edit();
    }

    /**
     * Inflates one row with attachToRoot set to false, so it gets the parent's layout params, and
     * then appends it with addView. The id set here is the value that onClick, showNumberDialog,
     * applyNumberSetting and applyChoiceSetting switch on, so each id must be unique across all
     * sections and must match those cases.
     */
    public void addSettingItem(ViewGroup layout, int viewId, String title, String info, String state) {
        // 添加一个设置项
        View view = getLayoutInflater().inflate(R.layout.item_setting, layout, false);
        // Replaces the inflated root's id with the numeric row id, which is the only thing the
        // click handlers use to tell rows apart.
        view.setId(viewId);
        // Without this listener a tap on the row would reach no handler in this activity.
        view.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.item_setting_title)).setText(title);
        ((TextView) view.findViewById(R.id.item_setting_info)).setText(info);
        ((TextView) view.findViewById(R.id.item_setting_state)).setText(state);
        // Rows are added in call order, so the order of the calls below is the order on screen.
        layout.addView(view);
    }

    /**
     * Reads each value at build time with a default. Each default must match the one used when
     * that setting is edited: for example, row 265 uses true both here and in onClick. For a
     * boolean row with no stored value and a default of true, the first of its two texts is shown.
     * The ids fall into ranges by section: 258–274, 513–517, 769–776, 1024–1026 and 1537–1542.
     */
    public void buildSettingItems() {
        // 播放器设置
        addSettingItem(playerLayout, 258, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                String.valueOf(prefs.getFloat(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 1.0f)));
        // The float default 3.0f is turned into the text "3.0" by String.valueOf, the same
        // formatting applyChoiceSetting uses after a choice.
        addSettingItem(playerLayout, 272, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                String.valueOf(prefs.getFloat(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 3.0f)));

        // A string setting: its stored text is shown as it is, with a decoded default when nothing
        // is stored.
        addSettingItem(playerLayout, 259, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoder.decodeString(new byte[]{}, new byte[]{})));

        // The ternary picks the same pair of texts that toggleBoolean later writes for this id, so
        // the label stays the same after a tap.
        addSettingItem(playerLayout, 261, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // A boolean row with a default of false, handled by onClick case 263 with the same
        // default.
        addSettingItem(playerLayout, 263, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // A string setting; onClick case 264 offers choices whose text is stored and shown as it
        // is.
        addSettingItem(playerLayout, 264, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoder.decodeString(new byte[]{}, new byte[]{})));

        // A string setting; onClick case 273 offers choices whose text is stored and shown as it
        // is.
        addSettingItem(playerLayout, 273, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoder.decodeString(new byte[]{}, new byte[]{})));

        // The default here is true, the same as defaultStatus in onClick case 265. If the two
        // differed, the first tap could save the value already shown.
        addSettingItem(playerLayout, 265, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // The default of true matches onClick case 274.
        addSettingItem(playerLayout, 274, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // 缓存设置
        addSettingItem(cacherLayout, 513, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                String.valueOf(prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 4)));
        // The default is 12. applyNumberSetting rejects a new value whose product with another
        // stored int (default 2) is above 36.
        addSettingItem(cacherLayout, 514, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                String.valueOf(prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 12)));
        // The default is 2. It is edited under the same product limit of 36 as row 514.
        addSettingItem(cacherLayout, 515, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                String.valueOf(prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 2)));
        // A boolean row with a default of false, handled by onClick case 516.
        addSettingItem(cacherLayout, 516, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // The path row puts the current path in the info slot and leaves the state empty. The
        // default is the absolute path of StorageDirs.getAppDownloadDir, the same default
        // showPathDialog pre-fills. applyPathSetting updates this info text, not the state text.
        addSettingItem(cacherLayout, 517, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        StorageDirs.getAppDownloadDir(this).getAbsolutePath()), "");


        // 其他杂项设置
        addSettingItem(otherLayout, 770, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringTable.strings[APPApplication.maxConnections][0]);
        // The row just above (770) shows column 0 of the StringTable.strings entry selected by the
        // static APPApplication.maxConnections, not by a value in prefs. A later choice stores an
        // index in prefs and rewrites that row's text directly.
        addSettingItem(otherLayout, 776, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Rows 769, 1024, 1025 and 1026 are added only while APPApplication.isCacheCleared is
        // false. Otherwise no view carries these ids, and their onClick cases are never reached
        // from this screen.
        if (!APPApplication.isCacheCleared)
            addSettingItem(otherLayout, 769, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                            ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                            : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // A boolean row with a default of false, matching onClick case 771.
        addSettingItem(otherLayout, 771, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // A boolean row with a default of false, matching onClick case 775.
        addSettingItem(otherLayout, 775, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // A boolean row with a default of false, matching onClick case 772.
        addSettingItem(otherLayout, 772, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // A boolean row with a default of false, matching onClick case 773.
        addSettingItem(otherLayout, 773, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // An action row with no state text; a click runs shareLogFile instead of changing a
        // setting.
        addSettingItem(otherLayout, 774, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}), "");


        // 匹配设置
        if (!APPApplication.isCacheCleared)
            addSettingItem(matchLayout, 1024, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false)
                            ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                            : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Default true, matching defaultStatus in onClick case 1025.
        if (!APPApplication.isCacheCleared)
            addSettingItem(matchLayout, 1025, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                            ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                            : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Default true, matching defaultStatus in onClick case 1026.
        if (!APPApplication.isCacheCleared)
            addSettingItem(matchLayout, 1026, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                            ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                            : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        // 广告过滤
        addSettingItem(adLayout, 1541, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Every row in this section defaults to true, and each onClick case for it passes
        // defaultStatus true.
        addSettingItem(adLayout, 1537, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Default true, matching onClick case 1538.
        addSettingItem(adLayout, 1538, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Default true, matching onClick case 1540.
        addSettingItem(adLayout, 1540, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // Default true, matching onClick case 1542.
        addSettingItem(adLayout, 1542, StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                prefs.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)
                        ? StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        : StringDecoder.decodeString(new byte[]{}, new byte[]{}));

    }

    /**
     * Lists a named folder in the app's external files directory and takes only the first entry
     * returned; File.listFiles does not guarantee any order. The whole file is read into memory,
     * copied to the clipboard and then offered to other apps through a share chooser.
     */
    public void shareLogFile() {
        // 读取目录下的文件
        File[] logFiles = new File(getExternalFilesDir(StringDecoder.decodeString(new byte[]{}, new byte[]{})).getPath()).listFiles();
        // An empty folder shows a short toast and returns before anything is read or copied.
        if (logFiles.length == 0) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }

        // The clipboard copy and the chooser are in the same try block, so an exception from
        // either one skips whatever follows it.
        try {
            // 把第一个文件的内容复制到剪切板
            FileInputStream fis = new FileInputStream(logFiles[0]);
            // The buffer size comes from fis.available(), and a single read call fills it.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            // The system service is looked up by a decoded name and cast to ClipboardManager.
            ClipboardManager cm = (ClipboardManager) getSystemService(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            // Bytes are decoded with the platform default charset.
            String content = new String(buffer);

            // The clip is plain text with a decoded label.
            ClipData clipData = ClipData.newPlainText(StringDecoder.decodeString(new byte[]{}, new byte[]{}), content);

            // The clipboard is set before the toast and the chooser, so it keeps the text even if
            // starting the chooser fails.
            cm.setPrimaryClip(clipData);
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            // 通过选择器发送文件内容
            Intent intent = new Intent();
            // Action, MIME type and extra key are decoded strings. The file text goes in as a
            // string extra, not as an attached file.
            intent.setAction(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            intent.setType(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), content);
            // Wrapping the intent in createChooser lets the user pick the target app each time.
            startActivity(Intent.createChooser(intent, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        } catch (IOException | ActivityNotFoundException e) {
            // A read failure (IOException) or a missing target (ActivityNotFoundException) is only
            // printed, with no message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks on both the action bar controls and the setting rows.
     */
    @Override
    public void onClick(View view) {
        view.getId();

        // 处理点击事件
        String configKey;
        // These locals are filled per case and passed to toggleBoolean or a dialog method. Each
        // case sets every value it uses.
        String configName;
        boolean defaultStatus;
        String defaultStatusText;
        String reversedStatusText;
        String[] choices;
        String dialogTitle;

        int viewId = view.getId();
        // The action bar ids are checked before the switch, which only lists the numeric row ids.
        if (viewId == R.id.actionbar_refresh) {
            showResetDialog();
            return;
        }
        if (viewId == R.id.back) {
            finish();
            return;
        }

        // Each case maps one row id to its flow. Ids with no case do nothing.
        switch (viewId) {
            // ========数值切换========
            case 513:
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showNumberDialog(view, dialogTitle);
                break;
            case 514:
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showNumberDialog(view, dialogTitle);
                break;
            case 515:
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showNumberDialog(view, dialogTitle);
                break;

            // ========路径修改========
            case 517:
                // Must be set before the permission check, because the dialog may open later from
                // onRequestPermissionsResult rather than here.
                pendingView = view;
                // 检查权限并请求
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission name is decoded. When it is already granted, the dialog opens
                    // immediately below.
                    if (ContextCompat.checkSelfPermission(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is the code onRequestPermissionsResult matches. The
                        // return leaves opening the dialog to that callback.
                        ActivityCompat.requestPermissions(this, new String[]{}, 1);
                        return;
                    }
                }
                showPathDialog();
                break;

            // ========选项切换========
            case 258:
                // For ids 258 and 272, applyChoiceSetting parses the chosen entry with
                // Float.parseFloat, so every entry offered for those two ids must be numeric text.
                choices = new String[]{};
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;
            case 272:
                choices = new String[]{};
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;
            case 259:
                choices = new String[]{};
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;
            case 273:
                choices = new String[]{};
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;
            case 264:
                choices = new String[]{};
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;
            case 770:
                // Choices are column 0 of each StringTable.strings row, so a list position equals
                // the row index. Picking the third item stores 2, and the row shows strings[2][0].
                choices = new String[StringTable.strings.length];
                for (int i = 0; i < StringTable.strings.length; i++) {
                    choices[i] = StringTable.strings[i][0];
                }
                dialogTitle = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                showChoiceDialog(view, choices, dialogTitle);
                break;

            // ========开启/关闭信息========
            case 257:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            // The toggle cases all follow one pattern: key, display name, the default that
            // buildSettingItems uses for the same id, then the texts for the on and off states.
            case 1024:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            // The default here is true, as it is where row 1026 is built.
            case 1026:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 1025:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;

            case 771:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;

            case 775:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 772:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 773:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 263:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 261:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 516:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            // The assignments are in a different order, but the call receives the same five kinds
            // of values as the other toggle cases.
            case 776:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;

            case 769:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = false;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 774:
                // The only case here that changes no preference.
                shareLogFile();
                break;


            // ========过滤广告========
            case 1541:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 1537:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 1538:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 1540:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            case 1542:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;

            // Default true, matching the build call for row 274.
            case 274:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
            // Default true, matching the build call for row 265.
            case 265:
                configKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                configName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                defaultStatus = true;
                defaultStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                reversedStatusText = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                toggleBoolean(view, configKey, configName, defaultStatus, defaultStatusText, reversedStatusText);
                break;
        }
    }

    /**
     * The order is required: the layout must be inflated before init looks up views, and init must
     * open prefs before buildSettingItems reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        init();
        buildSettingItems();
    }

    // Esc 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape closes the screen; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Continues the path flow that onClick case 517 started with request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here.
        if (requestCode == 1) {
            // The length check also covers an empty result array, which the platform delivers when
            // the request is cancelled. In that case the toast below is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，显示路径选择对话框
                showPathDialog();
            } else {
                // 权限被拒绝
                Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the platform android.app.AlertDialog, unlike the other dialogs in this activity, which
     * use the androidx version. Confirming runs resetSettings; the negative button calls
     * ignoreClick, and the dialog closes itself after either button.
     */
    public void showResetDialog() {
        AlertDialog resetDialog = new AlertDialog.Builder(SettingsActivity.this).create();
        resetDialog.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        resetDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                StringDecoder.decodeString(new byte[]{}, new byte[]{}), this::resetSettings);

        resetDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE, StringDecoder.decodeString(new byte[]{}, new byte[]{}), SettingsActivity::ignoreClick);

        // Must run before the getButton calls below.
        resetDialog.show();

        // 设置按钮颜色，对话框显示后按钮才会被创建
        resetDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor((Integer) ThemeColors.entries[themeIndex][1]);

        // The negative button uses column 2 of the same theme row whose column 1 colours the
        // positive button.
        resetDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor((Integer) ThemeColors.entries[themeIndex][2]);
    }

    /**
     * Clears every key in prefs and applies the change. It then empties all five sections and
     * calls buildSettingItems, so every row shows its default again; without removeAllViews each
     * row would appear twice. The rebuild also reads APPApplication.isCacheCleared again, so the
     * set of conditional rows can change.
     */
    private void resetSettings(DialogInterface dialog, int which) {
        // 恢复默认设置
        prefsEditor.clear();
        prefsEditor.apply();

        // 移除现有设置项
        playerLayout.removeAllViews();
        cacherLayout.removeAllViews();
        otherLayout.removeAllViews();
        matchLayout.removeAllViews();
        adLayout.removeAllViews();

        // 重新加载所有设置项
        buildSettingItems();
        Toast.makeText(this,
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference.
     */
    private static void ignoreClick(DialogInterface dialog, int which) {
        // 不做任何处理
    }

    /**
     * Pre-fills the field with the current value, using the same defaults as buildSettingItems (4,
     * 12 and 2). Any other id throws IllegalStateException with the id appended to a decoded
     * message.
     */
    public void showNumberDialog(View view, String dialogTitle) {
        EditText numberEditText = new EditText(this);
        int viewId = view.getId();

        // Every path that does not throw assigns this value in the switch.
        int defaultValue = 0;

        switch (viewId) {
            case 513:
                defaultValue = prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 4);
                break;
            case 514:
                defaultValue = prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 12);
                break;
            case 515:
                defaultValue = prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 2);
                break;
            default:
                // Reached only if a number row id is added to onClick without a case here.
                throw new IllegalStateException(StringDecoder.decodeString(new byte[]{}, new byte[]{}) + view.getId());
        }

        numberEditText.setText(String.valueOf(defaultValue));
        numberEditText.setLines(1);
        numberEditText.setTextSize(14.0F);
        numberEditText.setBackgroundResource(R.drawable.bg_ellipse);
        // Asks for a digits-only keyboard, without sign or decimal flags.
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setView(numberEditText);

        // The lambda captures the field, the id and the row, so applyNumberSetting can read the
        // typed text and update the same row.
        builder.setPositiveButton(StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog_positive, which) ->
                applyNumberSetting(numberEditText, viewId, view, dialog_positive, which));

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        // The button is read only after show.
        alertDialog.show();

        // 设置按钮文字颜色
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor((Integer) ThemeColors.entries[themeIndex][1]);

        // 设置对话框布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A 25 dp margin is converted to pixels by DensityUtil.dpToPx and applied after the dialog
        // is shown.
        int margin = DensityUtil.dpToPx(this, 25.0F);
        layoutParams.setMargins(margin, margin, margin, margin);
        numberEditText.setLayoutParams(layoutParams);
        // 10 dp of inner padding, converted to pixels the same way.
        int padding = DensityUtil.dpToPx(this, 10.0F);
        numberEditText.setPadding(padding, padding, padding, padding);
    }

    /**
     * Validates and saves a number typed into the dialog. Empty text shows a toast and saves
     * nothing. Each rejected value returns before putInt, so nothing is staged in the editor.
     */
    private void applyNumberSetting(EditText numberEditText, int viewId, View view, DialogInterface dialog, int which) {
        String newValueStr = numberEditText.getText().toString();
        if (newValueStr.equals("")) {
            Toast.makeText(getApplication(),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the same text as newValueStr; this copy is the one parsed and later shown on the
        // row.
        String editTextContent = numberEditText.getText().toString();
        int number = Integer.parseInt(editTextContent);
        switch (viewId) {
            case 513:

                // Row 513 is capped at 12, so 12 is saved and 13 is rejected. No lower bound is
                // checked here.
                if (number > 12) {
                    Toast.makeText(getApplication(),
                            StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                prefsEditor.putInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), number);
                break;

            case 514:
                // The limit is on a product: a stored int (default 2) times the new number must
                // not exceed 36. With the stored value at 2, an input of 18 gives 36 and is saved,
                // while 19 gives 38 and is rejected.
                if (prefs.getInt(
                        StringDecoder.decodeString(new byte[]{}, new byte[]{}), 2) * number > 36) {
                    Toast.makeText(getApplication(),
                            StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                prefsEditor.putInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), number);
                break;

            case 515:
                // Row 515 is checked against the same product limit of 36 as row 514.
                if (prefs.getInt(
                        StringDecoder.decodeString(new byte[]{}, new byte[]{}), 2) * number > 36) {
                    Toast.makeText(getApplication(),
                            StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                prefsEditor.putInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), number);
                break;

            default:
                throw new IllegalStateException(StringDecoder.decodeString(new byte[]{}, new byte[]{}) + viewId);
        }
        // A single apply after the switch commits whichever putInt ran. The row then shows the raw
        // typed text, so an input of "007" is stored as 7 but shown as "007".
        prefsEditor.apply();
        ((TextView) view.findViewById(R.id.item_setting_state)).setText(editTextContent);
    }

    /**
     * Pre-fills the field with the stored path, or with the same download directory default that
     * row 517 shows. Accepting the dialog runs applyPathSetting.
     */
    public void showPathDialog() {
        EditText textEditText = new EditText(this);
        textEditText.setLines(1);
        textEditText.setTextSize(14.0F);
        textEditText.setBackgroundResource(R.drawable.bg_ellipse);
        textEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        textEditText.setText(prefs.getString(
                StringDecoder.decodeString(new byte[]{}, new byte[]{}), StorageDirs.getAppDownloadDir(this).getAbsolutePath()));

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        builder.setView(textEditText);
        // The lambda captures the field so the typed path can be read when the button is pressed.
        builder.setPositiveButton(StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog_positive, which) ->
                applyPathSetting(textEditText, dialog_positive, which));

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        // The button is read only after show.
        alertDialog.show();

        // 按钮文字颜色
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor((Integer) ThemeColors.entries[themeIndex][1]);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Same 25 dp margin and 10 dp padding as the number dialog, converted to pixels by
        // DensityUtil.dpToPx.
        int margin = DensityUtil.dpToPx(this, 25.0F);
        layoutParams.setMargins(margin, margin, margin, margin);
        textEditText.setLayoutParams(layoutParams);
        int padding = DensityUtil.dpToPx(this, 10.0F);
        textEditText.setPadding(padding, padding, padding, padding);
    }

    /**
     * Empty text shows a toast and saves nothing. Any other text is saved and written to
     * pendingView's info text before the prefix check runs, so the prefix only changes which
     * message appears, not whether the path is stored.
     */
    private void applyPathSetting(EditText textEditText, DialogInterface dialog, int which) {
        String newValue = textEditText.getText().toString();
        if (newValue.equals("")) {
            Toast.makeText(getApplication(),
                    StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        prefsEditor.putString(
                StringDecoder.decodeString(new byte[]{}, new byte[]{}), newValue);
        prefsEditor.apply();
        ((TextView) pendingView.findViewById(R.id.item_setting_info)).setText(newValue);
        // A path starting with either decoded prefix never gets the final short toast. It gets a
        // long toast only if it names an existing directory that has at least one entry.
        if (newValue.startsWith(StringDecoder.decodeString(new byte[]{}, new byte[]{}))
                || newValue.startsWith(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            File file = new File(newValue);
            // 目录无法读取时 listFiles 返回 null
            File[] children = file.listFiles();
            // listFiles also returns null for a plain file, so a file path or an empty directory
            // produces no toast.
            if (file.exists() && children != null && children.length > 0) {
                Toast.makeText(getApplication(),
                        StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        Toast.LENGTH_LONG).show();
            }
            // This return skips the short toast below for every prefixed path, whether or not the
            // warning was shown.
            return;
        }
        Toast.makeText(getApplication(),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * setItems builds a plain list. Tapping an item closes the dialog and passes the item's
     * position as which to applyChoiceSetting.
     */
    public void showChoiceDialog(View view, String[] choices, String dialogTitle) {
        int viewId = view.getId();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setItems(choices, (dialog_positive, which) ->
                applyChoiceSetting(viewId, choices, view, dialog_positive, which));

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Ids 258 and 272 parse the choice as a float and show String.valueOf of the result, so "1.50"
     * is stored as 1.5 and shown as "1.5". Ids 259, 273 and 264 store the text as it is. Id 770
     * stores the position instead of the text. Any other id throws.
     */
    private void applyChoiceSetting(int viewId, String[] choices, View view, DialogInterface dialog, int which) {
        String newValue = ""; // 新选择的值
        switch (viewId) {
            case 258:
                float newSpeed = Float.parseFloat(choices[which]);
                prefsEditor.putFloat(StringDecoder.decodeString(new byte[]{}, new byte[]{}), newSpeed);
                newValue = String.valueOf(newSpeed);
                break;
            case 272:
                float newLongPressSpeed = Float.parseFloat(choices[which]);
                prefsEditor.putFloat(StringDecoder.decodeString(new byte[]{}, new byte[]{}), newLongPressSpeed);
                newValue = String.valueOf(newLongPressSpeed);
                break;
            case 259:
                newValue = choices[which];
                prefsEditor.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), newValue);
                break;
            case 273:
                newValue = choices[which];
                prefsEditor.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), newValue);
                break;
            case 264:
                newValue = choices[which];
                prefsEditor.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), newValue);
                break;
            case 770:
                prefsEditor.putInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), which);
                newValue = choices[which];
                break;
            default:
                throw new IllegalStateException(StringDecoder.decodeString(new byte[]{}, new byte[]{}) + viewId);
        }
        // A single apply commits whichever put ran. The row's state text and a toast then show the
        // new value after a decoded prefix.
        prefsEditor.apply();

        ((TextView) view.findViewById(R.id.item_setting_state)).setText(newValue);
        Toast.makeText(getApplication(),
                StringDecoder.decodeString(new byte[]{}, new byte[]{}) + newValue,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the current value with the given default, saves its inverse and updates the row. With
     * no stored value and a default of false, the current value is false, true is saved, and both
     * the row and the toast show enabledText.
     */
    public void toggleBoolean(
            View view,
            String configKey,
            String configName,
            boolean defaultValue,
            String enabledText,
            String disabledText) {

        // The default must be the one buildSettingItems used for this row, or the first tap can
        // save the value already shown.
        boolean currentState = prefs.getBoolean(configKey, defaultValue);

        // 切换状态并保存
        boolean newState = !currentState;
        // Saved before the UI changes.
        prefsEditor.putBoolean(configKey, newState);
        // Committed at once with apply, so the next read through prefs sees the new value.
        prefsEditor.apply();

        // 更新UI显示
        ((TextView) view.findViewById(R.id.item_setting_state)).setText(newState ? enabledText : disabledText);


        // 显示提示
        Toast.makeText(getApplication(),
                configName + StringDecoder.decodeString(new byte[]{}, new byte[]{}) +
                        (currentState ? disabledText : enabledText),
                Toast.LENGTH_SHORT).show();
    }
}
