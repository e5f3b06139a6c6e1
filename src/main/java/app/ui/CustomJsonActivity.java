/*
 * Edits a JSON document stored in a preference file. init reads an optional targetKey from the
 * intent and loads the saved document, falling back to a localized default. With no key it edits
 * the whole document; with a key it edits only that member, and closes if the member is missing or
 * the document does not parse. saveJson strips a pattern from the input, requires it to parse as
 * an object or an array, and rejects unchanged input. It then stores either the whole text or the
 * saved document with the member replaced. The reset dialog reloads the text that was first
 * loaded.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.serializer.SerializerFeature;

import com.dorralin.plus.R;

import app.storage.XmlSharedPreferences;

import app.signing.DisplayUtil;

import app.signing.LocaleUtil;

import codec.StringDecoder;

import app.strings.PlaceholderTable;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonActivity extends BaseActivity implements View.OnClickListener {

    private EditText jsonEditor;
    private Button saveButton;

    private SharedPreferences defaultPrefs;
    private SharedPreferences jsonPrefs;
    private SharedPreferences.Editor jsonPrefsEditor;

    private int themeIndex;
    /**
     * The full document as read in init. Nothing here updates it after a save, so later
     * comparisons and merges use the copy from init time.
     */
    private String savedJson;
    /**
     * The text first shown in the editor; confirming the reset dialog restores it.
     */
    private String pendingJson;
    /**
     * Null means the whole document is edited; otherwise it names the top-level member being
     * edited.
     */
    private String targetKey;
    private JSONObject parsedJson;

    // Validate and save JSON from the editor
    private void saveJson(View view) {
        String inputJson = jsonEditor.getText().toString();
        // Every match of the decoded pattern is removed before parsing, and the stripped text, not
        // the raw input, is what gets stored.
        String strippedJson = Pattern.compile(StringDecoder.decodeString(new byte[]{}, new byte[]{}))
                .matcher(inputJson).replaceAll("");
        JSONObject jsonObj = null;
        JSONArray jsonArr = null;
        String message;

        // Try parsing as JSONObject
        try { jsonObj = new JSONObject(strippedJson); }
        catch (JSONException e) { e.printStackTrace(); }

        // Try parsing as JSONArray
        try { jsonArr = new JSONArray(strippedJson); }
        catch (JSONException e) { e.printStackTrace(); }

        // If the text is neither an object nor an array, only an error toast is shown and nothing
        // is written.
        if (jsonObj == null && jsonArr == null) {
            message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        } else if (strippedJson.equals("") || strippedJson.equals(savedJson)) {
            message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        } else {
            if (targetKey != null) {
                try {
                    // Re-parses the saved document and replaces the member under targetKey with
                    // the edited value. putOpt ignores nulls, so only the value that parsed is
                    // stored.
                    JSONObject rootObj = new JSONObject(savedJson);
                    if (jsonArr != null) {
                        rootObj.putOpt(targetKey, jsonArr);
                    }
                    if (jsonObj != null) {
                        rootObj.putOpt(targetKey, jsonObj);
                    }
                    // The whole merged document is written back, not just the edited member.
                    jsonPrefsEditor.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                            rootObj.toString());
                    jsonPrefsEditor.apply();
                    message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Returns without a toast if the saved document itself does not parse.
                    return;
                }
            } else {
                jsonPrefsEditor.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                        strippedJson);
                jsonPrefsEditor.apply();
                message = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            }
        }
        showToast(message);
    }

    private void onResetConfirmed(DialogInterface dialog, int id) {
        // This only reformats the original text into the editor, discarding unsaved edits; the
        // preferences are not touched.
        setEditorText(pendingJson);
        String msg = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        showToast(msg);
    }

    /**
     * Nothing is needed here, because an AlertDialog button dismisses the dialog on its own.
     */
    private static void onResetCancelled(DialogInterface dialog, int id) {
        // No-op: cancelled
    }

    // Format JSON text and set it into the editor
    public void setEditorText(String json) {
        String formatted;

        // The decoded regex decides between the array and object paths. fastjson throws an
        // unchecked exception on invalid input, and nothing here catches it.
        if (json.matches(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            com.alibaba.fastjson.JSONArray node = JSON.parseArray(json);
            formatted = JSON.toJSONString(node,
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat);
        } else {
            // A LinkedHashMap keeps keys in their original order. WriteMapNullValue keeps keys
            // whose value is null in the pretty-printed output.
            LinkedHashMap map = JSON.parseObject(json,
                    new TypeReference<LinkedHashMap<String, Object>>() {});
            formatted = JSON.toJSONString(map,
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat);
        }
        jsonEditor.setText(formatted);
    }

    // Initialize: read intent, load saved JSON, set up editor
    public void init() {
        Intent intent = getIntent();
        // The extra is read only when present, so targetKey stays null otherwise.
        if (intent.hasExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            targetKey = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        }

        LinearLayout actionbarContainer = findViewById(R.id.custom_json_actionbar_container);
        actionbarContainer.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        TextView actionbarTitle = findViewById(R.id.actionbar_refresh_title);

        String refreshLabel = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        actionbarTitle.setText(refreshLabel);

        defaultPrefs = XmlSharedPreferences.open(this,
                StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        String themeKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        // The theme index comes from a different preference file than the JSON document.
        themeIndex = defaultPrefs.getInt(themeKey, 0);

        String prefsFileName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        jsonPrefs = XmlSharedPreferences.open(this, prefsFileName);
        jsonPrefsEditor = jsonPrefs.edit();

        String jsonKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String rawJson = LocaleUtil.getLocalized(this,
                StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // The localized value is used only when jsonKey is absent from jsonPrefs.
        savedJson = jsonPrefs.getString(jsonKey, rawJson);

        jsonEditor = findViewById(R.id.custom_json_edit);

        if (targetKey == null) {
            pendingJson = savedJson;
            setEditorText(pendingJson);
        } else {
            try {
                parsedJson = new JSONObject(savedJson);
                if (parsedJson.has(targetKey)) {
                    // org.json's getString returns the JSON text of a nested object or array,
                    // which setEditorText then reformats.
                    pendingJson = parsedJson.getString(targetKey);
                    setEditorText(pendingJson);
                } else {
                    showToast(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    // finish() only schedules closing, so the rest of init still runs, including
                    // the save-button setup.
                    finish();
                }
            } catch (JSONException e) {
                showToast(e.getMessage());
                finish();
            }
        }

        saveButton = findViewById(R.id.custom_json_save);
        saveButton.setBackgroundTintList(ColorStateList.valueOf((int) PlaceholderTable.entries[themeIndex][1]));
        // The save button uses this lambda; onClick handles only the refresh and back ids.
        saveButton.setOnClickListener(v -> saveJson(v));
    }

    public void showResetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        String msg = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        dialog.setMessage(msg);
        String confirmLabel = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmLabel,
                (d, id) -> onResetConfirmed(d, id));
        String cancelLabel = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelLabel,
                (d, id) -> onResetCancelled(d, id));
        dialog.show();
        // getButton returns the buttons only after show() has created them. Column 1 colours the
        // confirm button and column 2 the cancel button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                (int) PlaceholderTable.entries[themeIndex][1]);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                (int) PlaceholderTable.entries[themeIndex][2]);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_refresh:
                showResetDialog();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_json);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Escape is handled here; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) { // Escape key closes the page
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
