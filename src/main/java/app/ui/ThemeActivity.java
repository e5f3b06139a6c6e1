/*
 * Lets the user pick a colour theme from PlaceholderTable.entries, toggle two on/off display
 * options and switch a UI-mode label, writing each change to a preferences file at once. init
 * opens the preferences and calls loadSettings, which reads them into fields and rebuilds the
 * labels and the theme list; the values read then are kept as a snapshot. updateChangedFlag
 * compares the current theme and options with that snapshot, and finish reports RESULT_OK only
 * when they differ. Each table row supplies a name (column 0), two colours (columns 1 and 2) and
 * an info text (column 3).
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorralin.plus.R;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import compat.CompatQueueBase;

import app.storage.XmlSharedPreferences;

import app.signing.DisplayUtil;

import app.strings.PlaceholderTable;

import app.codec.StringDecoderHelper;

public class ThemeActivity extends BaseActivity {
    /**
     * AppCompat night-mode constants used when a fixed day or night mode is chosen.
     */
    final private int UI_MODE_DAY = AppCompatDelegate.MODE_NIGHT_NO;
    final private int UI_MODE_NIGHT = AppCompatDelegate.MODE_NIGHT_YES;
    private SharedPreferences prefs;
    /**
     * One editor kept for the activity's lifetime; each change is applied right after it is made.
     */
    private SharedPreferences.Editor prefsEditor;
    private int themeIndex;
    /**
     * True when theme index or either option differs from the snapshot; the UI-mode label is not
     * part of this comparison.
     */
    private boolean changed;
    private boolean colorful;
    private boolean colorfulUserIc;
    /**
     * Snapshot taken once in init after the first loadSettings; reloads and resets later do not
     * update it.
     */
    private int savedThemeIndex;
    private boolean savedColorful;
    private boolean savedColorfulUserIc;
    /**
     * Holds one row per table entry, added in table order, so child i belongs to entry i.
     */
    private LinearLayout themeContainer;
    private String uiMode;


    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_refresh:
                // show() returns at once and the buttons act later, so this loadSettings reloads
                // the current values without waiting for the user's choice.
                showResetDialog();
                loadSettings();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.item_theme_linearlayout_onclick:
                // The tag was set to the row's index in refreshThemeList, so it is also the table
                // index.
                themeIndex = (int) v.getTag();
                prefsEditor.putInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), themeIndex);
                prefsEditor.apply();
                updateChangedFlag();
                LinearLayout container = themeContainer;
                // Rather than rebuilding the list, only the selection markers are updated, relying
                // on child i being row i; the chosen marker is tinted with the new theme's
                // column-1 colour.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    final int index = themeIndex;
                    View selected = child.findViewById(R.id.item_theme_selected);
                    if (i == index) {
                        ((ImageView) selected).setVisibility(View.VISIBLE);
                        ((ImageView) selected).setBackgroundTintList(ColorStateList.valueOf((Integer) PlaceholderTable.entries[themeIndex][1]));
                    } else {
                        // Unselected markers become INVISIBLE here and keep their space, while
                        // refreshThemeList uses GONE.
                        selected.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.item_colorful_textview:
                // Each option row passes its own key; toggleOption accepts only the two keys it
                // checks.
                toggleOption((TextView) v, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                break;
            case R.id.item_colorful_user_ic:
                toggleOption((TextView) v, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                break;
            case R.id.item_theme_ui_mode:
                switchUiMode((TextView) v);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape goes through the overridden finish(), so the result is set as for any other
        // close.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Without a change no result is set, so the caller receives the default RESULT_CANCELED.
        if (changed) {
            setResult(RESULT_OK, new Intent(this, CompatQueueBase.class));
        }
        super.finish();
    }

    public void toggleOption(TextView textView, String preferenceKey) {
        // The default true matches loadSettings, so a missing key reads as on and its first toggle
        // stores false.
        boolean current = prefs.getBoolean(preferenceKey, true);
        final boolean newValue = !current;
        prefsEditor.putBoolean(preferenceKey, newValue);
        prefsEditor.apply();
        String labelOn, labelOff;
        // The key selects the labels and the field to update; e.g. an absent key reads true,
        // newValue is false, the field becomes false, the off label is shown and changed turns
        // true if the snapshot held true.
        if (preferenceKey.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            labelOn = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            labelOff = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            colorful = newValue;
        } else if (preferenceKey.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            labelOn = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            labelOff = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            colorfulUserIc = newValue;
        } else {
            throw new IllegalStateException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + preferenceKey);
        }
        updateChangedFlag();
        if (newValue) {
            textView.setText(labelOn);
        } else {
            textView.setText(labelOff);
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void init() {
        LinearLayout actionBarContainer = findViewById(R.id.theme_actionbar_container);
        final int statusBarHeight = (int) DisplayUtil.getStatusBarHeight(this);
        actionBarContainer.setPadding(0, statusBarHeight, 0, 0);
        themeContainer = (LinearLayout) this.findViewById(R.id.activity_theme_layout);
        TextView title = findViewById(R.id.actionbar_refresh_title);
        title.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        prefs = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The editor is applied after each change rather than committed here, which the lint
        // suppression above covers.
        prefsEditor = prefs.edit();
        loadSettings();
        // The snapshot must follow loadSettings; taken earlier it would hold the fields' initial
        // values instead of the stored ones.
        savedThemeIndex = themeIndex;
        savedColorful = colorful;
        savedColorfulUserIc = colorfulUserIc;
        SwipeRefreshLayout swipe = findViewById(R.id.activity_theme_swipe);
        swipe.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        // Swipe colours alternate columns 2 and 1 of the theme active at startup; picking a theme
        // later does not recolour them.
        swipe.setColorSchemeColors((Integer) PlaceholderTable.entries[themeIndex][2], (Integer) PlaceholderTable.entries[themeIndex][1], (Integer) PlaceholderTable.entries[themeIndex][2], (Integer) PlaceholderTable.entries[themeIndex][1]);
        swipe.setOnRefreshListener(() -> reloadOnRefresh(swipe));
    }

    public void showResetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog1, which) -> onResetConfirmed(dialog1, which));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialog12, which) -> onCancelClicked(dialog12, which));
        dialog.show();
        // Buttons exist only after show(), so their colours are set afterwards, positive from
        // column 1 and negative from column 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor((Integer) PlaceholderTable.entries[themeIndex][2]);
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        // clear() removes every key in this preferences file, so loadSettings falls back to theme
        // 0, both options on and the default mode label; changed is then recomputed against the
        // snapshot.
        prefsEditor.clear();
        prefsEditor.apply();
        loadSettings();
        updateChangedFlag();
        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing to do; the dialog dismisses itself when a button is pressed.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    public void loadSettings() {
        // Defaults here match those used by toggleOption and the click handler: theme 0, options
        // on.
        themeIndex = prefs.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        colorful = prefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        colorfulUserIc = prefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        uiMode = prefs.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (colorful) {
            TextView colorfulTextView = findViewById(R.id.item_colorful_textview);
            colorfulTextView.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } else {
            TextView colorfulTextView = findViewById(R.id.item_colorful_textview);
            colorfulTextView.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        if (colorfulUserIc) {
            TextView colorful = findViewById(R.id.item_colorful_user_ic);
            colorful.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } else {
            TextView colorful = findViewById(R.id.item_colorful_user_ic);
            colorful.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        TextView uiModeTextView = findViewById(R.id.item_theme_ui_mode);
        uiModeTextView.setText(uiMode);
        // Rebuilt so the selection marker follows the reloaded theme index.
        refreshThemeList();
    }

    public void refreshThemeList() {
        LinearLayout container = themeContainer;
        // Existing rows are removed first so repeated calls do not add duplicates.
        container.removeAllViews();
        for (int i = 0; i < PlaceholderTable.entries.length; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_theme, null);
            TextView colorName = itemView.findViewById(R.id.item_theme_color_name);
            TextView colorInfo = itemView.findViewById(R.id.item_theme_color_info);
            ImageView colorImg = itemView.findViewById(R.id.item_theme_show_color);
            LinearLayout itemBg = itemView.findViewById(R.id.item_theme_linearlayout_onclick);
            ImageView selected = itemView.findViewById(R.id.item_theme_selected);
            colorName.setText((String) PlaceholderTable.entries[i][0]);
            colorInfo.setText((String) PlaceholderTable.entries[i][3]);
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{(int) PlaceholderTable.entries[i][1], (int) PlaceholderTable.entries[i][2]});
            // Half the view's layout height rounds the ends fully; e.g. a height of 48 gives a
            // radius of 24.
            gradient.setCornerRadius(colorImg.getLayoutParams().height / 2);
            colorImg.setBackground(gradient);
            itemBg.setTag(i);
            // Every marker is tinted with the current theme's column-1 colour; only the row
            // matching themeIndex shows it.
            selected.setBackgroundTintList(ColorStateList.valueOf((int) PlaceholderTable.entries[themeIndex][1]));
            if (i == themeIndex) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
            themeContainer.addView(itemView);
        }
    }


    public void updateChangedFlag() {
        // E.g. with a saved theme of 2, picking 3 sets changed, and picking 2 again clears it
        // while the options still match.
        changed = (themeIndex != savedThemeIndex) || (savedColorful != colorful) || (savedColorfulUserIc != colorfulUserIc);
    }


    private void reloadOnRefresh(SwipeRefreshLayout swipe) {
        // Pull-to-refresh re-reads the preferences and then stops the spinner.
        loadSettings();
        swipe.setRefreshing(false);
    }

    /**
     * Replaces the UI mode shown in the view by the following one, stores it and applies the matching night mode.
     */
    public void switchUiMode(TextView textView) {
        // The next mode is chosen from the label currently shown; if it matches none of the three,
        // newMode keeps its initial value, which is still stored and shown.
        String currentMode = textView.getText().toString();
        String newMode = "";
        if (currentMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            newMode = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else if (currentMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            newMode = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else if (currentMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            newMode = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        prefsEditor.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), newMode);
        prefsEditor.apply();
        textView.setText(newMode);
        // The stored label is mapped to an AppCompat default night mode: follow the system, fixed
        // night or fixed day.
        if (newMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (newMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            AppCompatDelegate.setDefaultNightMode(UI_MODE_NIGHT);
        } else if (newMode.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            AppCompatDelegate.setDefaultNightMode(UI_MODE_DAY);
        }
    }
}
