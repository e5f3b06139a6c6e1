/*
 * Builds a settings screen with two lists. The first holds toggles kept on the phone in shared
 * preferences. The second holds options received from a connected TV through a projection
 * listener. onCreate calls init to find the containers and open the preferences, fills the phone
 * list at once, and then, only when a projection link exists, registers the listener and asks for
 * the TV data; otherwise it closes. When the TV config arrives, the TV list is rebuilt from it.
 * Each row is an inflated item view whose id picks a branch in onClick: flip a phone preference,
 * flip a TV option in memory, or open a choice or reset dialog.
 */
package com.dorralin.plus.Projection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.codec.StringDecoderHelper;
import app.signing.DisplayUtil;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.ui.BaseActivity;

import com.dorralin.plus.R;

/**
 * Settings activity for projection
 */
public class ProjectionSettingActivity extends BaseActivity implements View.OnClickListener {

    // Programmatically generated views
    private LinearLayout phoneContainer;
    /**
     * Holds the TV rows; filled only by populateTvSettings, which reads settings directly, so it
     * stays empty until a config arrives or a reset runs.
     */
    private LinearLayout tvContainer;

    /**
     * Phone-side store opened in init and read by populatePhoneSettings and toggleSetting.
     */
    private SharedPreferences prefs;
    /**
     * One editor made in init and reused for every write on this screen, including the clear on
     * reset; each change is committed asynchronously with apply.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Row index into PlaceholderTable.entries used for the reset dialog's button colours; init
     * reads it with 0 when no value is stored.
     */
    private int styleIndex;
    /**
     * Settings Item id enums
     */
    private final static int // for phone settings
            PREF_01_ID = 0x0101, PREF_02_ID = 0x0102,
            PREF_03_ID = 0x0103, PREF_04_ID = 0x0104;
    /**
     * Row ids: the high byte groups phone (0x01) and TV (0x02) rows and the low byte numbers them,
     * e.g. 0x0203 is the third TV row. Each value is set as an item view's id in addSettingItem
     * and matched again in onClick.
     */
    private final static int // for tv settings
            TV_PREF_01_ID = 0x0201, TV_PREF_02_ID = 0x0202,
            TV_PREF_03_ID = 0x0203, TV_PREF_04_ID = 0x0204,
            TV_PREF_05_ID = 0x0205, TV_PREF_06_ID = 0x0206;

    /**
     * Null until onConfigLoaded or a reset assigns it; the save calls guard against null, while
     * populateTvSettings and the TV row branches read it directly.
     */
    private ProjectionSettings settings; // settings received from the TV

    // Projection listener
    private final ProjectionListener projectionListener = new ProjectionListener() {
        @Override
        public void onReady(ProjectionEvents.ProjectionEvent status) {
            // Only a disconnect is handled here; other readiness states are ignored.
            if (status == ProjectionEvents.ProjectionEvent.DISCONNECTED) {
                Toast.makeText(ProjectionSettingActivity.this, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        Toast.LENGTH_SHORT).show();

                finish();
            }
        }

        @Override
        public void onConfigLoaded(ProjectionConfig config) {
            // Replaces whatever settings were held, so in-memory edits made before this point are
            // dropped, then the TV rows are redrawn from the new values.
            settings = config.getSettings();
            populateTvSettings();
        }

        @Override
        public void onError(String message) {
            // Shows the listener's message as given; the screen stays open.
            Toast.makeText(ProjectionSettingActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Positive-button handler of the reset dialog. It wipes every phone preference, replaces the
     * TV settings with a freshly constructed ProjectionSettings and saves it, then redraws both
     * lists. After the clear, each phone row shows the state for its getBoolean default: rows 1
     * and 3 read false, rows 2 and 4 read true.
     */
    private void onResetConfirmed(DialogInterface dialog, int which)
    {
        prefsEditor.clear();
        prefsEditor.apply();

        // Assigning a new object here also gives populateTvSettings non-null settings even if no
        // config had arrived yet.
        settings = new ProjectionSettings();
        settings.save();
        
        // Both lists are rebuilt rather than patched, so every row's state text matches the reset
        // values.
        populateTvSettings();
        populatePhoneSettings();

        Toast.makeText(ProjectionSettingActivity.this,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Negative-button handler; it does nothing, and the dialog dismisses itself after the click.
     */
    private static void onCancelClicked(DialogInterface dialog, int which)
    {

    }

    /**
     * Handles a pick from the list dialog. which is the index the dialog reports into items, so
     * items[which] is the chosen entry. Only the third TV row acts on it: the name is stored in
     * settings, shown as the row state, and confirmed with a toast of a decoded prefix followed by
     * the name.
     */
    private void onNameSelected(int viewId, final String[] items, View item, DialogInterface dialog, int which)
    {
        if (viewId == ProjectionSettingActivity.TV_PREF_03_ID) {
            String name = items[which];
            settings.setChoice(name);

            TextView stateView = item.findViewById(R.id.item_setting_state);
            stateView.setText(name);

            Toast.makeText(getApplication(),
                    StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) + name,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds a setting item entry to a specified layout container
     */
    public void addSettingItem(ViewGroup parent, int id, String title, String description, String state) {
        // Inflate a new item layout
        View item = getLayoutInflater().inflate(R.layout.item_setting, parent, false);

        // Set click event listener
        item.setId(id);
        // Every row sends its clicks to this activity's onClick, which tells rows apart by the id
        // set just above.
        item.setOnClickListener(this);

        // Initialize child elements
        TextView titleView = item.findViewById(R.id.item_setting_title);
        TextView descView = item.findViewById(R.id.item_setting_info);
        TextView stateView = item.findViewById(R.id.item_setting_state);

        titleView.setText(title);
        descView.setText(description);
        stateView.setText(state);

        // Add item into the layout
        parent.addView(item);
    }

    /**
     * Must run after setContentView and before either populate method, since it looks up the
     * containers and opens the preferences they read.
     */
    public void init()
    {
        // The style index comes from its own preferences file, opened by a decoded name and read
        // by a decoded key.
        styleIndex = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }))
                .getInt(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), 0);

        // get actionBar container
        LinearLayout actionBar = findViewById(R.id.projection_setting_actionbar_container);
        // Top padding equal to the status bar height keeps the action bar content below it.
        actionBar.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);

        TextView actionBarTitle = ((TextView) actionBar.findViewById(R.id.actionbar_refresh_title));
        actionBarTitle.setText(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        // Containers for phone and TV settings
        phoneContainer = findViewById(R.id.activity_projection_setting_phone);
        tvContainer = findViewById(R.id.activity_projection_setting_tv);

        // Preferences for phone settings
        prefs = XmlSharedPreferences.open(this,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
        // The editor is created once here and shared by all later writes.
        prefsEditor = prefs.edit();
    }

    /**
     * Clears and rebuilds the four phone rows. Each row's state is one of two decoded texts chosen
     * by the stored boolean, using its default when the key is missing: false for rows 1 and 3,
     * true for rows 2 and 4. These defaults match those passed to toggleSetting in onClick, so the
     * shown state and the flipped value agree.
     */
    public void populatePhoneSettings() {
        // Remove all existing views first
        phoneContainer.removeAllViews();

        // Populate setting items programmatically
        addSettingItem(phoneContainer, PREF_01_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), false)) ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(phoneContainer, PREF_02_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), true)) ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(phoneContainer, PREF_03_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), false)) ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(phoneContainer, PREF_04_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                (prefs.getBoolean(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), true)) ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
    }

    /**
     * Clears and rebuilds the six TV rows from settings. Five rows show one of two decoded texts
     * picked by a boolean option, and the third shows the stored choice text as is.
     */
    public void populateTvSettings() {
        // Remove all existing views first
        tvContainer.removeAllViews();

        // Populate TV setting items programmatically
        addSettingItem(tvContainer, TV_PREF_01_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                settings.isOptionOne() ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(tvContainer, TV_PREF_02_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                settings.isOptionTwo() ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        // The choice row's state is the raw value of getChoice, the same string onNameSelected
        // stores.
        addSettingItem(tvContainer, TV_PREF_03_ID,
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                settings.getChoice());

        addSettingItem(tvContainer, TV_PREF_04_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                settings.isOptionThree() ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(tvContainer, TV_PREF_05_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                settings.isOptionFour() ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));

        addSettingItem(tvContainer, TV_PREF_06_ID,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                StringDecoderHelper.decodeString(new byte[] { },
                    new byte[] { }),
                settings.isOptionFive() ?
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) :
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
    }

    /**
     * Flips one phone preference. It reads the current value with the given default, writes its
     * negation, applies it, then sets the row's state text and shows a toast. Example: for row 2
     * with no stored key, currentValue is true by default, so false is written and both the row
     * and the toast show disabledText. The toast's ternary is inverted on currentValue, so it
     * names the new state.
     */
    public void toggleSetting(View view, String key, String title, boolean defaultValue, String enabledText, String disabledText) {
        boolean currentValue = prefs.getBoolean(key, defaultValue);
        prefsEditor.putBoolean(key, !currentValue);
        prefsEditor.apply();

        TextView stateView = view.findViewById(R.id.item_setting_state);
        stateView.setText(!currentValue ? enabledText : disabledText);

        Toast.makeText(getApplication(),
                title + StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) + (currentValue ? disabledText : enabledText),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The lint check warns that resource ids used as case labels may not be constants; the switch
     * keys on the clicked view's id, covering both layout views and generated rows.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by the back view saves the TV settings first when any were loaded.
            case R.id.back:
                // save preference to device
                if (settings != null)
                    settings.save();

                finish();
                break;
            case R.id.actionbar_refresh: this.showResetDialog(); break;
            // Each phone row passes the same key and default that populatePhoneSettings used for
            // it, so the flip starts from the value the row showed.
            case PREF_01_ID: toggleSetting(v, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), false, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { })); break;
            case PREF_02_ID: toggleSetting(v, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), true, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { })); break;
            case PREF_03_ID: toggleSetting(v, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), false, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { })); break;
            case PREF_04_ID: toggleSetting(v, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), true, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }), StringDecoderHelper.decodeString(new byte[] { }, new byte[] { })); break;
            // TV rows flip the option in memory only; it is persisted when save runs on leaving.
            case TV_PREF_01_ID:
            {
                boolean value = !settings.isOptionOne();
                settings.setOptionOne(value);
                updateItemState(v, value, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
                break;
            case TV_PREF_02_ID:
            {
                boolean value = !settings.isOptionTwo();
                settings.setOptionTwo(value);
                updateItemState(v, value, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
                break;
            case TV_PREF_03_ID:
            {
                // Entries offered in the dialog; the index picked there selects from this same
                // array in onNameSelected.
                String[] TIME = { };
                showChoiceDialog(v, TIME, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
            break;
            case TV_PREF_04_ID:
            {
                boolean value = !settings.isOptionThree();
                settings.setOptionThree(value);
                updateItemState(v, value, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
                break;
            case TV_PREF_05_ID:
            {
                boolean value = !settings.isOptionFour();
                settings.setOptionFour(value);
                updateItemState(v, value, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
                break;
            case TV_PREF_06_ID:
            {
                boolean value = !settings.isOptionFive();
                settings.setOptionFive(value);
                updateItemState(v, value, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                        StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
            }
                break;
        }
    }

    /**
     * Order matters: setContentView runs before init so the views exist, and init runs before
     * populatePhoneSettings so the container and preferences are set.
     */
    @Override
    protected void onCreate(@Nullable Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);

        // init layout
        setContentView(R.layout.activity_projection_setting);

        this.init();
        this.populatePhoneSettings();

        // Register the projection listener if connected
        if (ProjectionManager.isConnected()) {
            // The listener is registered before resume is called, so callbacks triggered by the
            // pull have a receiver.
            ProjectionManager.init(this, projectionListener);

            // pull settings data from TV
            ProjectionManager.resume();
        }
        else {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                    Toast.LENGTH_SHORT).show();
            // Without a link no TV settings can load, so the screen closes after a toast.
            finish(); // Finish if not connected
        }
    }

    /**
     * Back and escape keys behave like the back view: they save loaded TV settings, finish, and
     * return true so the default key handling does not also run. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Save the settings before finishing
            if (settings != null) {
                settings.save();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the reset confirmation, with the positive button bound to onResetConfirmed and the
     * negative one to onCancelClicked.
     */
    public void showResetDialog()
    {
        // show confirmation dialog
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setMessage(StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }));
        dlg.setButton(AlertDialog.BUTTON_POSITIVE,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                ProjectionSettingActivity.this::onResetConfirmed);

        dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
                StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }),
                ProjectionSettingActivity::onCancelClicked);

        dlg.show();

        // The buttons are looked up after show because the dialog creates them only when shown.
        // Their colours come from columns 1 and 2 of the styleIndex row of
        // PlaceholderTable.entries, each unboxed from Integer.
        Button btn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(((Integer) PlaceholderTable.entries[styleIndex][1]).intValue());

        btn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn.setTextColor(((Integer) PlaceholderTable.entries[styleIndex][2]).intValue());
    }

    /**
     * Shared by the five boolean TV rows: key1 is the text for true and key2 for false. The same
     * choice appears in the row and after the title in the toast, e.g. value true shows key1 in
     * both.
     */
    public void updateItemState(View v, boolean value, String title, String key1, String key2) {
        TextView stateView = v.findViewById(R.id.item_setting_state);
        stateView.setText(value ? key1 : key2);

        Toast.makeText(this,
                title + StringDecoderHelper.decodeString(new byte[] { }, new byte[] { }) + (value ? key1 : key2),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a list dialog titled with text. The view id is copied into a final local so the click
     * lambda can pass it to onNameSelected, which decides by that id whether to act.
     */
    public void showChoiceDialog(final View viewItem, final String[] items, String text) {
        // Save id of view to reuse in event handler
        final int viewId = viewItem.getId();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(text);
        builder.setItems(items, (dialog, which) ->
                onNameSelected(viewId, items, viewItem, dialog, which));

        androidx.appcompat.app.AlertDialog dlg = builder.create();
        dlg.show();
    }

}
