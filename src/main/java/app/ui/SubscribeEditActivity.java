/*
 * Lets the user view and change one named section of a JSON document kept as a string in
 * SharedPreferences, showing the section's entries as a list with an on/off switch on each row.
 * onCreate reads the section name, the mode flag and a source JSON string from the launching
 * intent, then loadData parses the stored document and fills the list through parseItems and
 * refreshAdapter. Each successful add, edit, toggle, delete, clear or save rewrites that section
 * inside d2_sources_instance and writes the whole document back under one preference key with
 * apply. A section is either an array of objects told apart by a key field (getArrayKey) or an
 * object mapping names to entry objects (getJsonObject).
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import codec.StringDecoder;
import app.json.JsonUtils;
import app.storage.XmlSharedPreferences;
import theme.ThemeColors;
import app.signing.DisplayUtil;
import app.signing.LocaleUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click and long-click listener for its own rows, action bar buttons and dialog
 * buttons, dispatching on the view id in onClick and onLongClick.
 */
public class SubscribeEditActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * themePoli only supplies the theme index read in onCreate; setInstance is the store every
     * save path writes d2_sources_instance back into.
     */
    private SharedPreferences themePoli, setInstance;

    private ListView listView;

    /**
     * Whole stored document, parsed once in loadData; all edits mutate this object in place and
     * then serialise all of it, so it must be non-null before any edit path runs.
     */
    private JSONObject d2_sources_instance;

    /**
     * Row index into ThemeColors.colors; column 1 colours confirm buttons and column 2 colours
     * cancel buttons, switch thumbs and row logos.
     */
    private int theme;

    /**
     * When true the stored section itself is the list being edited; when false the list comes from
     * edit_instance_name and the stored section only changes which entries are shown and how
     * toggles are saved.
     */
    private boolean isEditable;

    /**
     * Created lazily by the first refreshAdapter call and reused afterwards.
     */
    private BaseAdapter adapter;

    /**
     * Read live by the adapter, so replacing this list and then calling refreshAdapter is enough
     * to redraw the rows.
     */
    private List<d2_subscribe_item> subscribe_items;

    /**
     * All three come from intent extras in onCreate; edit_name selects both the section key in
     * d2_sources_instance and its array or object layout.
     */
    private String edit_title, edit_name, edit_instance_name;

    /**
     * Labels for the long-press menu; onItemMenuSelected maps positions 0 to 3 to delete, copy
     * name, copy JSON and clear all.
     */
    private static final String[] contextMenu = {};

    /**
     * Row entry last long-pressed; deleteSelected and copyJsonToClipboard act on it, so
     * customItemViewOnLongClick must set it first.
     */
    private d2_subscribe_item selectedItem;

    private static final String TAG = StringDecoder.decodeString(new byte[]{}, new byte[]{});

    /**
     * Empties the current section, keeping its layout: an empty array when the name has an array
     * key, otherwise an empty object, so any name outside the array set is stored as an object.
     */
    public void clearItems() {
        try {
            if (getArrayKey() != null) {
                d2_sources_instance.putOpt(edit_name, new JSONArray());
            } else {
                d2_sources_instance.putOpt(edit_name, new JSONObject());
            }
            // Serialises the entire document, not just this section, so every other section is
            // written back unchanged.
            SharedPreferences.Editor putObject = setInstance.edit();
            putObject.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), d2_sources_instance.toString());
            putObject.apply();
            // Rebuilt after the write so the list shows the empty section.
            reloadItems();
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the selected entry through fastjson into a LinkedHashMap so key order survives,
     * then pretty-prints it with null values kept before placing it on the clipboard.
     */
    public void copyJsonToClipboard() {
        final String str = JSON.toJSONString(JSON.parseObject(selectedItem.getItem().toString(), new TypeReference<LinkedHashMap<String, Object>>() {
        }), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        ((ClipboardManager) getSystemService(StringDecoder.decodeString(new byte[]{}, new byte[]{}))).setPrimaryClip(ClipData.newPlainText(StringDecoder.decodeString(new byte[]{}, new byte[]{}), str));
        Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the finish button of the edit dialog built in showEditDialog; the button must sit
     * two levels below the inflated root, because that root carries the entry as its tag.
     */
    public void customEditFinishEvent(final View view) {
        final ViewGroup extra = (ViewGroup) view.getParent().getParent();
        final d2_subscribe_item tag = (d2_subscribe_item) extra.getTag();
        final TextView textView = (TextView) extra.findViewById(R.id.dialog_subscribe_editor_text);
        final String charSequence = textView.getText().toString();
        // The text view's tag holds the pretty-printed JSON the dialog opened with, so an
        // unchanged text is detected without parsing.
        String tag2 = (String) textView.getTag();
        final AlertDialog tag3 = (AlertDialog) view.getTag();
        // Nothing was edited: the dialog closes with a notice and nothing is written.
        if (charSequence.equals(tag2)) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            tag3.cancel();
            return;
        }
        try {
            // The JSONObject constructor throws before setItem on invalid text, so a parse failure
            // leaves the entry untouched and the dialog open.
            tag.setItem(new JSONObject(charSequence));
            // Passing false makes saveItem replace the matching entry in editable mode; in the
            // other mode it removes matching array entries and appends this one.
            saveItem(tag, false);
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            tag3.cancel();
            reloadItems();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the long-pressed row's entry as selectedItem and opens the action menu; the row view
     * is passed on so the copy-name action can read its label.
     */
    public void customItemViewOnLongClick(final View view) {
        selectedItem = (d2_subscribe_item) view.getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        builder.setItems(contextMenu, (i, i2) -> onItemMenuSelected(view, i, i2));
        builder.create().show();
    }

    /**
     * Position 1 copies the row's displayed name, 2 copies the entry JSON, 3 clears the section
     * and 0 deletes the selected entry; any other position does nothing.
     */
    private void onItemMenuSelected(View toCopy, DialogInterface dialogInterface, int i2) {
        if (i2 == 1) {
            final String charSequence = ((TextView) toCopy.findViewById(R.id.item_subscribe_edit_name)).getText().toString();
            ((ClipboardManager) getSystemService(StringDecoder.decodeString(new byte[]{}, new byte[]{}))).setPrimaryClip(ClipData.newPlainText(StringDecoder.decodeString(new byte[]{}, new byte[]{}), charSequence));
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        } else if (i2 != 2) {
            if (i2 == 3) {
                clearItems();
            } else if (i2 == 0) {
                deleteSelected();
            }
        } else {
            copyJsonToClipboard();
        }
    }

    /**
     * Removes the selected entry from whichever layout the section uses, persists the document and
     * reloads the list.
     */
    public void deleteSelected() {
        try {
            JSONObject string = getJsonObject();
            JSONArray jsonArray = getJsonArray();
            String arrayKey = getArrayKey();
            if (jsonArray != null) {
                JSONArray jsonArray2 = new JSONArray();
                // Every array entry whose key field equals the selected name is dropped, so
                // duplicates with that name all go; an entry lacking the key field throws, and the
                // catch then skips the write.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    if (!jSONObject.getString(arrayKey).equals(selectedItem.getName())) {
                        jsonArray2.put(jSONObject);
                    }
                }
                d2_sources_instance.putOpt(edit_name, jsonArray2);
            }
            // For the object layout the name is the map key, so removal is a single key delete; a
            // missing key leaves the object unchanged.
            if (string != null) {
                String name = selectedItem.getName();
                if (string.has(name)) {
                    string.remove(name);
                }
                d2_sources_instance.putOpt(edit_name, string);
            }
            SharedPreferences.Editor putObject = setInstance.edit();
            putObject.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), d2_sources_instance.toString());
            putObject.apply();
            reloadItems();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits after the catch, so the notice appears even when a JSON error stopped the delete.
        Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the field name that identifies entries in an array-layout section, or null when
     * edit_name is not one of the three array section names; the hash is compared first and equals
     * confirms the match.
     */
    public String getArrayKey() {
        String str = this.edit_name;
        char c2 = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -342493430) {
            if (hashCode != -109411376) {
                if (hashCode == 1298756285 && str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 2;
                }
            } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                c2 = 1;
            }
        } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            c2 = 0;
        }
        if (c2 == 0) {
            return StringDecoder.decodeString(new byte[]{}, new byte[]{});
        }
        if (c2 == 1) {
            return StringDecoder.decodeString(new byte[]{}, new byte[]{});
        }
        if (c2 != 2) {
            return null;
        }
        return StringDecoder.decodeString(new byte[]{}, new byte[]{});
    }

    /**
     * Returns the stored array for the three array section names (a new empty array when the
     * section is absent) and null for any other name; uses the same three hashes as getArrayKey,
     * so a non-null result always has a non-null key.
     */
    public JSONArray getJsonArray() throws JSONException {
        String str = this.edit_name;
        char c2 = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -342493430) {
            if (hashCode != -109411376) {
                if (hashCode == 1298756285 && str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 2;
                }
            } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                c2 = 1;
            }
        } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            c2 = 0;
        }
        if (c2 != 0 && c2 != 1 && c2 != 2) {
            return null;
        }
        if (d2_sources_instance.has(this.edit_name)) {
            // Returns the live stored array, so changes made to it change d2_sources_instance
            // directly.
            return d2_sources_instance.getJSONArray(this.edit_name);
        }
        return new JSONArray();
    }

    /**
     * Counterpart of getJsonArray for the three object-layout names; their hashes differ from the
     * array set, so for a given name at most one of getJsonArray and getJsonObject is non-null.
     */
    public JSONObject getJsonObject() throws JSONException {
        String str = this.edit_name;
        char c2 = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -2143218459) {
            if (hashCode != 774869406) {
                if (hashCode == 1900085504 && str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 0;
                }
            } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                c2 = 1;
            }
        } else if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            c2 = 2;
        }
        if (c2 != 0 && c2 != 1 && c2 != 2) {
            return null;
        }
        if (d2_sources_instance.has(this.edit_name)) {
            return d2_sources_instance.getJSONObject(this.edit_name);
        }
        return new JSONObject();
    }

    /**
     * Parses str2 as the section named str and turns each entry into a row item: array sections
     * yield one item per element, object sections one item per key. Returns whatever was built
     * before any JSON error, so a bad string gives a partial or empty list rather than an
     * exception.
     */
    public List<d2_subscribe_item> parseItems(String str, String str2) {
        JSONArray optJSONArray;
        String str3;
        JSONObject jSONObject;
        List<d2_subscribe_item> arrayList = new ArrayList<>();
        try {
            char c2 = 65535;
            // Maps the section name to a case 0 to 5; 0 to 2 are the array sections and 3 to 5 the
            // object sections, matching the hash sets in getJsonArray and getJsonObject.
            switch (str.hashCode()) {
                case -2143218459:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 5;
                        break;
                    }
                    break;
                case -342493430:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 0;
                        break;
                    }
                    break;
                case -109411376:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 1;
                        break;
                    }
                    break;
                case 774869406:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 4;
                        break;
                    }
                    break;
                case 1298756285:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 2;
                        break;
                    }
                    break;
                case 1900085504:
                    if (str.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        c2 = 3;
                        break;
                    }
                    break;
            }
            jSONObject = null;
            String str4 = null;
            // Cases 1 and 2 also set a second key name, passed on to JsonUtils.excludeItems; case
            // 0 leaves it null.
            if (c2 == 0) {
                optJSONArray = new JSONArray(str2);
                str3 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            } else if (c2 == 1) {
                optJSONArray = new JSONArray(str2);
                str3 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                str4 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            } else if (c2 == 2) {
                optJSONArray = new JSONArray(str2);
                str3 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                str4 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            } else if (c2 == 3 || c2 == 4 || c2 == 5) {
                jSONObject = new JSONObject(str2);
                str3 = null;
                optJSONArray = null;
            } else {
                str3 = null;
                optJSONArray = null;
            }
            if (optJSONArray != null) {
                // In the non-editable mode the source array is replaced by the result of
                // JsonUtils.excludeItems given the stored section; in editable mode the array is
                // used as parsed.
                if (!this.isEditable && this.d2_sources_instance.has(str)) {
                    optJSONArray = JsonUtils.excludeItems(str3, str4, this.d2_sources_instance.getJSONArray(str), optJSONArray);
                }
                // Declared outside the loop, so an element without the key field reuses the
                // previous element's name, or the empty string for the first element.
                String str5 = "";
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    if (jSONObject2.has(str3)) {
                        str5 = jSONObject2.getString(str3);
                    }
                    // The flag is read with a default of true, so an entry missing it starts with
                    // its switch on.
                    arrayList.add(new d2_subscribe_item(str5, jSONObject2.optBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true), jSONObject2));
                }
            }
            if (jSONObject != null) {
                if (!this.isEditable && this.d2_sources_instance.has(str)) {
                    // Object-layout counterpart of the filtering above, using
                    // JsonUtils.removeKeysFrom with the stored section.
                    jSONObject = JsonUtils.removeKeysFrom(this.d2_sources_instance.getJSONObject(str), jSONObject);
                }
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    // Each value must itself be a JSON object; a non-object value throws and ends
                    // parsing with the items gathered so far.
                    JSONObject jSONObject3 = jSONObject.getJSONObject(next);
                    arrayList.add(new d2_subscribe_item(next, jSONObject3.optBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true), jSONObject3));
                }
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Editable mode lists the stored section text; the other mode reparses the source string from
     * the intent. If the stored section is missing, getString throws and the current list stays as
     * it was.
     */
    public void reloadItems() {
        List<d2_subscribe_item> arrayList;
        try {
            if (this.isEditable) {
                arrayList = parseItems(this.edit_name, this.d2_sources_instance.getString(this.edit_name));
            } else {
                arrayList = parseItems(this.edit_name, this.edit_instance_name);
            }
            this.subscribe_items = arrayList;
            refreshAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one entry back into the stored section; z is the new switch state. For arrays,
     * matching entries are replaced in editable mode or dropped otherwise, and in the non-editable
     * mode the entry is appended again only when z is false. For objects, the non-editable mode
     * with z true removes the name and every other case puts the entry under its name. Example:
     * switching off "a" in the non-editable mode leaves "a" stored once; switching it back on
     * removes it.
     */
    public void saveItem(d2_subscribe_item subscribe_item, boolean z) throws JSONException {
        JSONObject jsonObject = getJsonObject();
        JSONArray jsonArray = getJsonArray();
        String arrayKey = getArrayKey();
        if (jsonArray != null) {
            JSONArray jsonArray2 = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jSONObject = jsonArray.getJSONObject(i);
                if (jSONObject.getString(arrayKey).equals(subscribe_item.getName())) {
                    if (!this.isEditable) {
                        continue;
                    }
                    jSONObject = subscribe_item.getItem();
                }
                jsonArray2.put(jSONObject);
            }
            // Runs after the loop, so any matching copies were already dropped and the entry ends
            // up stored exactly once.
            if (!this.isEditable && !z) {
                jsonArray2.put(subscribe_item.getItem());
            }
            this.d2_sources_instance.putOpt(this.edit_name, jsonArray2);
        }
        if (jsonObject != null) {
            if (!this.isEditable && z) {
                jsonObject.remove(subscribe_item.getName());
            } else {
                jsonObject.putOpt(subscribe_item.getName(), subscribe_item.getItem());
            }
            d2_sources_instance.putOpt(edit_name, jsonObject);
        }
        // Does not reload the list; callers that need a redraw call reloadItems themselves.
        SharedPreferences.Editor putObject = setInstance.edit();
        putObject.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), d2_sources_instance.toString());
        putObject.apply();
    }

    /**
     * Rebuilds the stored section of the non-editable mode from the source string: an array
     * section is replaced by JsonUtils.excludeItems over the source array and the stored array, an
     * object section by JsonUtils.removeKeysFrom over the source object and the stored object.
     * Persists the document and reloads the list.
     */
    public void saveToPreferences() throws JSONException {
        JSONObject jSONObject2 = getJsonObject();
        JSONArray jSONArray2 = getJsonArray();
        String str = getArrayKey();
        String str2 = this.edit_name;
        char c2 = 65535;
        switch (str2.hashCode()) {
            case -2143218459:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 5;
                }
                break;
            case -342493430:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 0;
                }
                break;
            case -109411376:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 1;
                }
                break;
            case 774869406:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 4;
                }
                break;
            case 1298756285:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 2;
                }
                break;
            case 1900085504:
                if (str2.equals(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    c2 = 3;
                }
                break;
        }
        JSONObject jSONObject = null;
        String str3;
        JSONArray jSONArray;
        // Same six-way split as parseItems, except here case 0 leaves the second key null and
        // cases 1 and 2 set it.
        if (c2 != 0) {
            if (c2 != 1) {
                if (c2 != 2) {
                    if (c2 != 3 && c2 != 4 && c2 != 5) {
                        str3 = null;
                        jSONArray = null;
                    } else {
                        jSONObject = new JSONObject(this.edit_instance_name);
                        jSONArray = null;
                        str3 = null;
                    }
                } else {
                    str3 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    jSONArray = new JSONArray(this.edit_instance_name);
                }
            } else {
                str3 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                jSONArray = new JSONArray(this.edit_instance_name);
            }
        } else {
            jSONArray = new JSONArray(this.edit_instance_name);
            str3 = null;
        }
        // The array key alone picks the branch, so the array path is used exactly for the three
        // array section names.
        if (str != null) {
            d2_sources_instance.putOpt(this.edit_name, JsonUtils.excludeItems(str, str3, jSONArray, jSONArray2));
        } else {
            d2_sources_instance.putOpt(this.edit_name, JsonUtils.removeKeysFrom(jSONObject, jSONObject2));
        }
        SharedPreferences.Editor putObject = this.setInstance.edit();
        putObject.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), this.d2_sources_instance.toString());
        putObject.apply();
        reloadItems();
    }

    /**
     * Opens the add dialog prefilled with a localized template built from edit_name; the finish
     * button routes back through onClick to addItemViewFinishEvent, which finds this dialog
     * through the button's tag.
     */
    public void showAddSubscriptionDialog() {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setTitle(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        create.setCanceledOnTouchOutside(false);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_subscribe_editor_add, null);
        String a2 = LocaleUtil.getLocalized(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}) + this.edit_name + StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        TextView textView = (TextView) inflate.findViewById(R.id.dialog_subscribe_editor_add_text);
        textView.setTag(a2);
        textView.setText(a2);
        Button button = (Button) inflate.findViewById(R.id.dialog_subscribe_editor_add_finish);
        button.setTextColor((Integer) ThemeColors.colors[this.theme][1]);
        // The dialog is stored on each button so the click handlers can close it without holding a
        // field.
        button.setTag(create);
        button.setOnClickListener(this);
        Button button2 = (Button) inflate.findViewById(R.id.dialog_subscribe_editor_add_censer);
        button2.setTextColor((Integer) ThemeColors.colors[this.theme][2]);
        button2.setTag(create);
        button2.setOnClickListener(view -> cancelTaggedDialog(view));
        create.setView(inflate);
        create.show();
    }

    /**
     * Asks before overwriting the stored section: the button with id -1 runs onConfirmSave and the
     * one with id -2 does nothing but close.
     */
    public void showConfirmDialog() {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        create.setButton(-1, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (i, i2) -> onConfirmSave(i, i2));
        create.setButton(-2, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (i, i2) -> onNoop(i, i2));
        create.show();
        // Buttons only exist once the dialog is shown, so colouring must follow show.
        create.getButton(-1).setTextColor((Integer) ThemeColors.colors[this.theme][1]);
        create.getButton(-2).setTextColor((Integer) ThemeColors.colors[this.theme][2]);
    }

    /**
     * Validates and adds a new entry from the add dialog. The text still equal to the localized
     * template means nothing was entered; otherwise a pattern match is stripped and the rest
     * parsed as a JSON object.
     */
    public void addItemViewFinishEvent(View view) {
        final AlertDialog tag = (AlertDialog) view.getTag();
        final ViewGroup extra = (ViewGroup) view.getParent().getParent();
        final TextView textView = (TextView) extra.findViewById(R.id.dialog_subscribe_editor_add_text);
        String charSequence = textView.getText().toString();
        if (charSequence.equals(LocaleUtil.getLocalized(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}) + this.edit_name + StringDecoder.decodeString(new byte[]{}, new byte[]{})))) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        } else {
            final String replaceAll = Pattern.compile(StringDecoder.decodeString(new byte[]{}, new byte[]{})).matcher(charSequence).replaceAll("");
            try {
                final JSONObject jSONObject2 = new JSONObject(replaceAll);
                final JSONObject jsonObject = getJsonObject();
                final JSONArray jsonArray = getJsonArray();
                final String arrayKey = getArrayKey();
                String charSequence2 = ((TextView) extra.findViewById(R.id.dialog_subscribe_editor_add_name)).getText().toString();
                // Rejects only when the typed name is empty or matches the pattern and the JSON
                // also gives no usable key value; so for an array section a non-empty key field in
                // the JSON makes the typed name optional, while an object section always needs a
                // valid typed name.
                if (!(!TextUtils.isEmpty(charSequence2) && !charSequence2.matches(StringDecoder.decodeString(new byte[]{}, new byte[]{})))
                        && (arrayKey == null || TextUtils.isEmpty(jSONObject2.optString(arrayKey, "")))) {
                    Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (arrayKey != null) {
                    // A key value already in the JSON wins; the typed name is used only when the
                    // field is missing. The entry is appended without checking for an existing
                    // entry with the same name.
                    jSONObject2.putOpt(arrayKey, jSONObject2.optString(arrayKey, charSequence2));
                    jsonArray.put(jSONObject2);
                } else {
                    // Putting under an existing name replaces that entry.
                    jsonObject.putOpt(charSequence2, jSONObject2);
                }
                // Stores the container back under the section, covering the case where
                // getJsonArray or getJsonObject returned a new empty one because the section did
                // not exist yet.
                d2_sources_instance.putOpt(edit_name, arrayKey != null ? jsonArray : jsonObject);
                SharedPreferences.Editor putObject = setInstance.edit();
                putObject.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), d2_sources_instance.toString());
                putObject.apply();
                reloadItems();
                Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                tag.cancel();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the dialog stored in the cancel button's tag by showAddSubscriptionDialog.
     */
    private static void cancelTaggedDialog(View view) {
        ((AlertDialog) view.getTag()).cancel();
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls only notify it,
     * since the adapter reads subscribe_items on every request.
     */
    public void refreshAdapter() {
        if (this.adapter == null) {
            BaseAdapter newAdapter = new BaseAdapter() {
                @Override // android.widget.Adapter
                public int getCount() {
                    return subscribe_items.size();
                }

                @Override // android.widget.Adapter
                public Object getItem(int i) {
                    return subscribe_items.get(i);
                }

                @Override // android.widget.Adapter
                public long getItemId(int i) {
                    return (long) i;
                }

                @Override // android.widget.Adapter
                public View getView(int i, View view, ViewGroup viewGroup) {
                    final d2_subscribe_item item = subscribe_items.get(i);
                    // Inflates a new row on every call and never reuses the view it is given.
                    View inflate = getLayoutInflater().inflate(R.layout.item_subscribe_edit, viewGroup, false);
                    // The row carries its entry so showEditDialog and customItemViewOnLongClick
                    // can recover it from the clicked view.
                    inflate.setTag(item);
                    ((TextView) inflate.findViewById(R.id.item_subscribe_edit_name)).setText(item.getName());
                    SwitchCompat switchCompat = (SwitchCompat) inflate.findViewById(R.id.item_subscribe_edit_switch);
                    // Set before the listener is attached, so drawing the row does not trigger
                    // toggleItem.
                    switchCompat.setChecked(item.getEnabled());
                    // The position tag is how onToggle finds the entry; it stays valid only while
                    // subscribe_items is not replaced without a redraw.
                    switchCompat.setTag(Integer.valueOf(i));
                    switchCompat.setOnCheckedChangeListener((button, checked) -> onToggle(button, checked));
                    ColorStateList valueOf = ColorStateList.valueOf((Integer) ThemeColors.colors[theme][2]);
                    switchCompat.setThumbTintList(valueOf);
                    switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.switchTrackColor)));
                    inflate.findViewById(R.id.item_subscribe_edit_logo).setBackgroundTintList(valueOf);
                    inflate.setOnClickListener(SubscribeEditActivity.this);
                    // Long-press actions are offered only in editable mode.
                    if (isEditable) {
                        inflate.setOnLongClickListener(SubscribeEditActivity.this);
                    }
                    return inflate;
                }

                // Converts the switch's position tag back to an index and forwards the new state
                // to toggleItem.
                private void onToggle(final CompoundButton compoundButton, final boolean z) {
                    toggleItem(((Integer) compoundButton.getTag()).intValue(), z);
                }

            };
            this.adapter = newAdapter;
            this.listView.setAdapter(newAdapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Opens an editor showing the row entry as pretty-printed JSON; the original text is kept in
     * the text view's tag so customEditFinishEvent can tell whether anything changed.
     */
    public void showEditDialog(View view) {
        final AlertDialog create = new AlertDialog.Builder(this).create();
        create.setTitle(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        create.setCanceledOnTouchOutside(false);
        d2_subscribe_item tag = (d2_subscribe_item) view.getTag();
        View inflate = getLayoutInflater().inflate(R.layout.dialog_subscribe_editor, null);
        // The root carries the entry because customEditFinishEvent reads it from the finish
        // button's grandparent.
        inflate.setTag(tag);
        String str = JSON.toJSONString(JSON.parseObject(tag.getItem().toString(), new TypeReference<LinkedHashMap<String, Object>>() {
        }), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        TextView textView = (TextView) inflate.findViewById(R.id.dialog_subscribe_editor_text);
        textView.setTag(str);
        textView.setText(str);
        Button button = (Button) inflate.findViewById(R.id.dialog_subscribe_editor_finish);
        button.setTextColor((Integer) ThemeColors.colors[this.theme][1]);
        button.setTag(create);
        button.setOnClickListener(this);
        Button button2 = (Button) inflate.findViewById(R.id.dialog_subscribe_editor_censer);
        button2.setTextColor((Integer) ThemeColors.colors[this.theme][2]);
        button2.setTag(create);
        button2.setOnClickListener(view2 -> cancelEditDialog(view2));
        create.setView(inflate);
        create.show();
    }

    /**
     * Parses the stored document, using a default string when the preference is unset, then lists
     * entries from the source string in either mode. A parse error only shows a notice and leaves
     * d2_sources_instance null.
     */
    public void loadData() {
        try {
            this.d2_sources_instance = new JSONObject(this.setInstance.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
            this.listView = (ListView) findViewById(R.id.subscribe_edit_list);
            this.subscribe_items = parseItems(this.edit_name, this.edit_instance_name);
            refreshAdapter();
        } catch (JSONException e) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Flips the entry's in-memory flag, writes the new state z into the entry's JSON under the
     * flag key and saves it with saveItem; the list is not rebuilt, since the switch already shows
     * the new state.
     */
    public void toggleItem(int i, boolean z) {
        d2_subscribe_item subscribe_item = subscribe_items.get(i);
        subscribe_item.enabled = !subscribe_item.enabled;
        try {
            subscribe_item.getItem().putOpt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), z);
            saveItem(subscribe_item, z);
            // Switching an entry off in the non-editable mode gets an extra notice.
            if (!z && !this.isEditable) {
                Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The action bar button adds an entry in editable mode and asks to save the section
        // otherwise; unknown ids are ignored.
        switch (view.getId()) {
            case R.id.actionbar_refresh:
                if (this.isEditable) {
                    showAddSubscriptionDialog();
                    return;
                } else {
                    showConfirmDialog();
                    return;
                }
            case R.id.back:
                finish();
                return;
            case R.id.dialog_subscribe_editor_add_finish:
                addItemViewFinishEvent(view);
                return;
            case R.id.dialog_subscribe_editor_finish:
                customEditFinishEvent(view);
                return;
            case R.id.item_subscribe_parent:
                showEditDialog(view);
                return;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Both intent extras and preferences are read before loadData, which needs isEditable,
        // edit_name, edit_instance_name and setInstance.
        super.onCreate(bundle);
        setContentView(R.layout.activity_subscribe_editor);
        Intent intent = getIntent();
        this.isEditable = intent.getBooleanExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false);
        this.edit_title = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        this.edit_name = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        this.edit_instance_name = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        SharedPreferences open = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        this.themePoli = open;
        // Theme index defaults to 0 when the preference is unset.
        this.theme = open.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);
        this.setInstance = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.subscribe_editor_actionbar_container);
        // Pads the action bar by the status bar height so its content starts below the status bar.
        linearLayout.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        ((TextView) linearLayout.findViewById(R.id.actionbar_refresh_title)).setText(this.edit_title);
        // In editable mode the action bar button shows an add icon, matching the add dialog that
        // onClick opens for it.
        if (this.isEditable) {
            ((ImageView) linearLayout.findViewById(R.id.actionbar_refresh)).setImageResource(R.drawable.ic_svg_add);
        }
        loadData();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only key code 111 closes the activity here; every other key keeps the default handling.
        if (i != 111) {
            return super.onKeyDown(i, keyEvent);
        }
        finish();
        return true;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // Only rows open the long-press menu; returning false leaves other views to their default
        // handling.
        if (view.getId() != R.id.item_subscribe_parent) {
            return false;
        }
        customItemViewOnLongClick(view);
        return true;
    }

    /**
     * Closes the dialog stored in the edit dialog's cancel button tag.
     */
    private static void cancelEditDialog(View view) {
        ((AlertDialog) view.getTag()).cancel();
    }

    /**
     * Positive action of the confirm dialog; the notice is shown even when saving failed with a
     * JSON error.
     */
    private void onConfirmSave(DialogInterface dialogInterface, int i) {
        try {
            saveToPreferences();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    private static void onNoop(DialogInterface dialogInterface, int i) {
        // Negative button only dismisses the dialog.
    }

    /**
     * One list row: the name shown, the switch state and the backing JSON entry. name is fixed at
     * construction; the enclosing activity flips enabled directly in toggleItem, and setItem swaps
     * the entry after an edit.
     */
    public static class d2_subscribe_item {
        private final String name;
        private boolean enabled;
        private JSONObject item;

        public d2_subscribe_item(String name, boolean enabled, JSONObject item) {
            this.name = name;
            this.enabled = enabled;
            this.item = item;
        }

        public JSONObject getItem() {
            return item;
        }

        public String getName() {
            return name;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setItem(JSONObject item) {
            this.item = item;
        }
    }

}
