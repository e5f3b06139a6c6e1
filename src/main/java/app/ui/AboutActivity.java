/*
 * Shows the terms page and records the user's choice. onCreate reads a theme index from the app
 * preferences, loads an HTML asset through loadAboutHtml, and colours the title bar and buttons
 * from the PlaceholderTable row for that index. loadAboutHtml puts that row's colour into the
 * text, and makes two more replacements in night mode. Agreeing stores false under a key in the
 * separate agreement preferences, then moves on to CompatQueueBase. Disagreeing relaunches the app
 * through restartApp and ends this process. themeIndex must be set before loadAboutHtml runs,
 * because both read the same table row.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorralin.plus.R;

import java.io.IOException;
import java.io.InputStream;

import compat.CompatQueueBase;

import app.storage.XmlSharedPreferences;

import app.signing.DisplayUtil;

import codec.StringDecoder;

import app.strings.PlaceholderTable;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout actionbarContainer;

    /**
     * Holds theme settings only; the agreement flag is written to agreementPrefs, a different
     * preference file.
     */
    private SharedPreferences prefs;
    private SharedPreferences agreementPrefs;

    /**
     * Selects the row of PlaceholderTable.entries whose column 1 holds the colour int used for
     * text and buttons; it defaults to 0 when the preference is absent.
     */
    private int themeIndex;

    /**
     * Fires an intent built only from a decoded action and category, then ends the current
     * process, so no code after a call to this method runs.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        intent.addCategory(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // NEW_TASK is required because the caller passes a plain Context, which may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    // Reads the about text from the assets and fills in the theme colour
    public String loadAboutHtml() {
        // Stays null if opening or reading the asset throws, and that null is what the method
        // returns.
        String aboutData = null;

        boolean isNight = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        try {
            String assetName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            InputStream is = getAssets().open(assetName);
            // The buffer is sized by available(), and a single read call fills it. The text is
            // then decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            aboutData = new String(buffer);

            // Fill in the theme colour
            String colorRegex = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            // colorRegex is applied as a regular expression to every match. The replacement is the
            // signed decimal form of the colour int, so 0xFF2196F3 becomes "-14575885".
            aboutData = aboutData.replaceAll(colorRegex,
                    String.valueOf(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue()));

            // Further replacements in night mode
            if (isNight) {
                String nightRegex = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                String nightReplacement = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                String secondNightRegex = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                String secondNightReplacement = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                // The second pair runs on the output of the first, so text produced by the first
                // replacement can be matched again.
                aboutData = aboutData
                        .replaceAll(nightRegex, nightReplacement)
                        .replaceAll(secondNightRegex, secondNightReplacement);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return aboutData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_about_agree: {
                // apply() writes asynchronously, so the next activity may start before the value
                // reaches disk.
                SharedPreferences.Editor editor = agreementPrefs.edit();
                String agreementKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                editor.putBoolean(agreementKey, false);
                editor.apply();
                Intent intent = new Intent(AboutActivity.this, CompatQueueBase.class);
                startActivity(intent);
                // Finishing removes this page from the back stack, so Back does not return to the
                // agreement.
                finish();
                break;
            }
            case R.id.activity_about_disagree:
                AboutActivity.restartApp(AboutActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // BaseActivity applies the theme here, before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Agreement preferences
        String agreementFileName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        agreementPrefs = XmlSharedPreferences.open(this, agreementFileName);

        // App preferences
        String appFileName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        prefs = XmlSharedPreferences.open(this, appFileName);

        String themeIndexKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        // The index must be read before loadAboutHtml and the button tinting, which both use it.
        themeIndex = prefs.getInt(themeIndexKey, 0);

        // Setup action bar
        actionbarContainer = findViewById(R.id.fragment_suggest_actionbar_container);
        // The top padding equals the status bar height, which keeps the bar's contents below the
        // status bar.
        actionbarContainer.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        TextView actionbarTitle = actionbarContainer.findViewById(R.id.normal_actionbar_name);

        // Load about HTML content
        TextView aboutTextView = findViewById(R.id.about_textview);
        String aboutHtml = loadAboutHtml();
        aboutTextView.setText(Html.fromHtml(aboutHtml));

        // Set action bar title
        String title = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        actionbarTitle.setText(title);

        // Style buttons: disagree is gray, agree uses theme color
        Button disagreeButton = findViewById(R.id.activity_about_disagree);
        Button agreeButton = findViewById(R.id.activity_about_agree);
        disagreeButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        agreeButton.setBackgroundTintList(ColorStateList.valueOf((int) PlaceholderTable.entries[themeIndex][1]));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Escape is handled here; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) { // Escape key closes the page
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
