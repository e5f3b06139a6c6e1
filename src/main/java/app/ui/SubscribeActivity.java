/*
 * Manages a list of subscription entries kept as one JSON string in subscribePrefs, keyed by entry
 * name. Entries come from the add dialog, from intent data in onCreate, or from fetches sent
 * through RequestSender, whose results return as EventBus events that add, replace or drop
 * entries. Each handler reads the string, edits a JSONObject, writes it back with apply(), and
 * usually calls refreshList to rebuild the rows. showLoading and hideLoading count outstanding
 * fetches; when the count returns to zero, a ConfigManager sync result filters the stored map.
 * onCreate must run first, as it opens the preference files, registers with EventBus and creates
 * the sender.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import app.encoding.StringCodec;

import app.codec.StringDecoderHelper;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.strings.PlaceholderTable;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import app.json.JsonUtils;
import app.json.WebCodeManager;

import app.config.ConfigManager;

import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;

import app.signing.DisplayUtil;
import app.signing.LocaleUtil;

import compat.CompatCacheBase;
import compat.CompatNetworkBase;

import app.callback.JsonObjectCallback;
import app.network.ResourceDecoder;

import app.qrcode.QrCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the long-click and checked-change listener for the rows refreshList inflates,
 * and the long-click listener of the custom entry; onClick and onLongClick dispatch by view id.
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Names that addSubscribe checks against the fetched JSON; each one present is recorded in the
     * new entry's key list, so with this array empty that list is stored empty.
     */
    private static final String[] SYNC_KEYS = {};
    /**
     * Number of fetches opened by showLoading and not yet closed by hideLoading; the spinner shows
     * while it is above zero, and its return to zero triggers requestRemoteConfig.
     */
    private int pendingCount;
    /**
     * Row index into PlaceholderTable.entries, read once in onCreate; column 1 is cast to Integer
     * for button, logo and indicator colours, column 2 for the row switch and row logo tints.
     */
    private int themeIndex;
    /**
     * Container that refreshList empties and refills with one inflated row per entry whose counter
     * matches the app's.
     */
    private LinearLayout subscribeContainer;
    /**
     * Entry name taken from the long-pressed row; onParentMenuClick, reorderSubscribes and the QR
     * save action all act on this name, so it must be set before the row menu opens.
     */
    private String selectedParentName;
    /**
     * General preference file, used here only to read the theme index.
     */
    private SharedPreferences prefs;
    /**
     * Visible while pendingCount is positive; showLoading and hideLoading swap it with
     * downloadButton.
     */
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Add button; it is hidden whenever loadingIndicator is shown and shown again when the count
     * reaches zero.
     */
    private ImageView downloadButton;
    /**
     * Sends fetches tagged with request codes: 0 for an import, 1 for its retry, 2 for refreshing
     * a stale entry, 3 for that retry; results come back through onGetWebCodeSuccess and
     * onGetWebCodeFailure.
     */
    private RequestSender webCodeLoader;
    /**
     * Radio button id last chosen in the add dialog, defaulting to the plain subscription type in
     * the constructor; submitSubscribe switches on it.
     */
    private int checkedRadioId;
    /**
     * Preference file holding the entry map, the sync etag and the other subscription strings this
     * activity writes.
     */
    private SharedPreferences subscribePrefs;
    /**
     * Labels for the custom entry's menu; onCustomMenuClick acts on positions 0 to 3.
     */
    private static final String[] CUSTOM_MENU_ITEMS = {};
    /**
     * Labels for a row's menu; onParentMenuClick acts on positions 0 to 6.
     */
    private static final String[] PARENT_MENU_ITEMS = {};

    public SubscribeActivity() {
        this.pendingCount = 0;
        this.checkedRadioId = R.id.radioButton_subscribe;
    }

    // Compares the runtime class behind the package manager's internal field with the expected one.
    public static boolean isPatched(Context context) {
        // The expected class name and the field name both come from StringDecoderHelper. The
        // method returns true when the runtime class name differs; a missing field, refused access
        // or a null field value ends in the catch and returns false.
        String name = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
        try {
            PackageManager pm = context.getPackageManager();
            // getDeclaredField searches only the concrete class of pm, not its superclasses, so a
            // field declared higher up is not found and leads to false.
            Field field = pm.getClass().getDeclaredField(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            field.setAccessible(true);
            Object object = field.get(pm);
            String type = object.getClass().getName();
            return !name.equals(type);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the public download directory, named str
     * plus a decoded suffix, overwriting an existing file. The Toast length doubles as the
     * outcome: 1 (LENGTH_LONG) with the file path on success, 0 (LENGTH_SHORT) with a failure
     * message on IOException.
     */
    private void saveBitmap(Bitmap bitmap, String str) {
        File file = new File(StorageDirs.getPublicDownloadDir(this), str + StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        int length;
        String message;
        try {
            if (!file.exists()) {
                // Parent directories are created first because createNewFile throws IOException
                // when its directory is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            length = 1;
            message = StringDecoderHelper.decodeString(new byte[0], new byte[0]) + file.toString();
        } catch (IOException exception) {
            length = 0;
            message = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
        }
        Toast toast = Toast.makeText(this, message, length);
        toast.show();
    }

    /**
     * Radio group listener target; it only records the id, so the chosen type takes effect when
     * submitSubscribe runs.
     */
    private void setCheckedType(RadioGroup radioGroup, int id) {
        this.checkedRadioId = id;
    }

    /**
     * Reads the dialog's text field and stores it according to checkedRadioId. Validation failures
     * show a Toast and return before the final cancel, leaving the dialog open for correction.
     * Successful paths, and JSON errors that are only printed, fall through and close the dialog
     * held in the button's tag.
     */
    private void submitSubscribe(View view, View button) {
        TextView editText = view.findViewById(R.id.dialog_add_subscribe_url);
        String url = editText.getText().toString();
        // Empty input, or input matching a decoded pattern, is rejected before any parsing.
        if (url.equals("") || url.matches(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_LONG).show();
            return;
        }
        switch (checkedRadioId) {
            case R.id.radioButton_tv2fv:
                // Each match yields group 1 as the key and group 2 as the value. The LinkedHashMap
                // keeps first-seen order; a repeated group 1 keeps its first position but takes
                // the last value.
                Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                Matcher matcher = pattern.matcher(url);
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                while (matcher.find()) {
                    String name = matcher.group(2);
                    // The value is cut at the first occurrence of one decoded marker, then at a
                    // second; the second cut runs on the already shortened text, so the order of
                    // the two checks matters.
                    if (name.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                        name = name.substring(0, name.indexOf(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    }
                    if (name.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                        name = name.substring(0, name.indexOf(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    }
                    linkedHashMap.put(matcher.group(1), name);
                }
                // No match means nothing to store, and the dialog stays open.
                if (linkedHashMap.isEmpty()) {
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // The stored JSON is read with a decoded default, and an array under a decoded
                    // key is extended in place. getJSONArray throws if that key is missing or not
                    // an array; the exception is only printed, so nothing is saved but the dialog
                    // still closes.
                    JSONObject jSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    JSONArray jSONArray = jSONObject.getJSONArray(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                        JSONObject jSONObject2 = new JSONObject();
                        String value = entry.getValue();
                        // bl is true when the value contains either of two decoded markers.
                        boolean bl = value.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0])) || value.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                        // The third field picks one of three decoded constants by testing two
                        // markers in order, so a value holding both takes the first constant and a
                        // value holding neither takes the last.
                        jSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), entry.getKey())
                                .put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), bl)
                                .put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), value.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0])) ? StringDecoderHelper.decodeString(new byte[0], new byte[0]) : (value.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0])) ? StringDecoderHelper.decodeString(new byte[0], new byte[0]) : StringDecoderHelper.decodeString(new byte[0], new byte[0])))
                                .put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), value);
                        jSONArray.put(jSONObject2);
                    }
                    // Putting the extended array back under its key and saving the whole object
                    // keeps the stored map as one string.
                    jSONObject.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), jSONArray);
                    SharedPreferences.Editor editor = subscribePrefs.edit();
                    editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), jSONObject.toString());
                    editor.apply();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.radioButton_tv2tv:
                // Matches are grouped by group 1. For example, matches (A,u1), (B,u2), (A,u3) give
                // A→[u1,u3] and B→[u2], in match order, after the same two marker cuts as above.
                Pattern tv2tvPattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                Matcher tv2tvMatcher = tv2tvPattern.matcher(url);
                LinkedHashMap<String, ArrayList<String>> parantEpisodeMap = new LinkedHashMap<>();
                while (tv2tvMatcher.find()) {
                    String parentName = tv2tvMatcher.group(1);
                    String episodeUrl = tv2tvMatcher.group(2);
                    if (episodeUrl.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                        episodeUrl = episodeUrl.substring(0, episodeUrl.indexOf(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    }
                    if (episodeUrl.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                        episodeUrl = episodeUrl.substring(0, episodeUrl.indexOf(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    }
                    ArrayList<String> episodeList;
                    // Re-putting an existing name does not move it, because LinkedHashMap keeps
                    // the position of the first insertion.
                    if (parantEpisodeMap.containsKey(parentName)) {
                        episodeList = parantEpisodeMap.get(parentName);
                    } else {
                        episodeList = new ArrayList<>();
                    }
                    episodeList.add(episodeUrl);
                    parantEpisodeMap.put(parentName, episodeList);
                }
                if (parantEpisodeMap.isEmpty()) {
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    JSONArray subscribesJSONArray = jSONObject.getJSONArray(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    for (Map.Entry<String, ArrayList<String>> entry : parantEpisodeMap.entrySet()) {
                        ArrayList<String> episodes = entry.getValue();
                        JSONArray episodesJSONArray = new JSONArray();
                        for (int i = 0; i < episodes.size(); i++) {
                            JSONObject episodesJSONObject = new JSONObject();
                            // The episode name joins a decoded prefix, i, and the literal "1" as
                            // text: i = 0 gives prefix+"01", i = 1 gives prefix+"11", i = 10 gives
                            // prefix+"101". The trailing field starts as false.
                            episodesJSONObject.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0]) + i + "1").put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), episodes.get(i)).put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), false);
                            episodesJSONArray.put(episodesJSONObject);
                        }
                        JSONObject subscribeJSONObject = new JSONObject();
                        // Each group becomes one object holding a decoded constant, the group name
                        // and its episode array, and is appended to the stored array.
                        subscribeJSONObject.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])).put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), entry.getKey()).put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), episodesJSONArray);
                        subscribesJSONArray.put(subscribeJSONObject);
                    }
                    jSONObject.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribesJSONArray);
                    SharedPreferences.Editor editor = subscribePrefs.edit();
                    editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), jSONObject.toString());
                    editor.apply();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.radioButton_subscribe:
                // Text beginning with a decoded prefix is an encoded link passed to
                // importSubscribeUrl. That starts a fetch, and the dialog closes straight away
                // while the fetch continues.
                if (url.startsWith(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                    importSubscribeUrl(url);
                } else if (url.contains(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                    try {
                        JSONObject localJSONObject = new JSONObject(url);
                        JSONObject remoteJSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                        // A missing counter counts as 1. A map whose counter differs from
                        // APPApplication.counter is refused: for example, 3 in the text against an
                        // app value of 2 shows a Toast and keeps the dialog open.
                        int counter = localJSONObject.optInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 1);
                        if (APPApplication.counter != counter) {
                            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // JsonUtils.mergeByKeys combines the stored map with the pasted one, and
                        // the counter plus three string fields are then copied from the pasted
                        // text. getString throws on a missing field, which leads to the catch's
                        // Toast with nothing saved.
                        JSONObject subscribeJSONObject = JsonUtils.mergeByKeys(remoteJSONObject, localJSONObject);
                        subscribeJSONObject.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), counter);
                        subscribeJSONObject.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), localJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                        subscribeJSONObject.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), localJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                        subscribeJSONObject.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), localJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                        SharedPreferences.Editor editor = subscribePrefs.edit();
                        editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeJSONObject.toString());
                        editor.apply();
                        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Any other text is rejected with a Toast.
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
        }
        // showAddDialog stores the dialog as the button's tag, so this cast retrieves the dialog
        // that owns the button.
        AlertDialog alertDialog = (AlertDialog) button.getTag();
        alertDialog.cancel();
    }

    /**
     * Empty handler for the backup notice's button; the positive button dismisses the dialog
     * without extra code.
     */
    private static void noOp(DialogInterface dialog, int which) {
    }

    /**
     * Handles the custom entry's menu by position: 0 opens CompatCacheBase, 1 exports the stored
     * map, 2 resets it, 3 opens the add dialog. Other positions do nothing.
     */
    private void onCustomMenuClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0: {
                Intent intent = new Intent(this, CompatCacheBase.class);
                startActivity(intent);
                break;
            }
            case 1: {
                // When nothing is stored yet, a localized default from LocaleUtil stands in, so
                // the export still has text to format.
                String subscribeString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                try {
                    // Parsing with org.json first turns malformed text into a JSONException. The
                    // text is then re-read into a LinkedHashMap with the fastjson JSON class, so
                    // the pretty-printed output keeps the key order it arrives in.
                    JSONObject subscribeJSONObject = new JSONObject(subscribeString);
                    LinkedHashMap<String, Object> subscribeMap = JSON.parseObject(subscribeJSONObject.toString(), new TypeReference<LinkedHashMap<String, Object>>() {
                    });
                    subscribeString = JSON.toJSONString(subscribeMap, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
                    // The formatted text is copied to the clipboard and then offered to a share
                    // chooser. If no share target exists, the ActivityNotFoundException is only
                    // printed, after the copy has already happened.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    ClipData clipData = ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeString);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    shareIntent.setType(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    shareIntent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeString);
                    startActivity(Intent.createChooser(shareIntent, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                } catch (JSONException | ActivityNotFoundException exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 2: {
                SharedPreferences.Editor editor = subscribePrefs.edit();
                // Overwrites the stored map with the localized default without calling
                // refreshList, so the old rows stay visible until the next rebuild.
                editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                editor.apply();
                Toast toast = Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT);
                toast.show();
                break;
            }
            case 3: {
                showAddDialog();
                break;
            }
        }
    }

    /**
     * selectedParentName is read when the save button is pressed, not when the QR dialog was
     * built, so it names the file after the latest long-pressed row.
     */
    private void onQrSaveClick(Bitmap bitmap, DialogInterface dialog, int which) {
        saveBitmap(bitmap, selectedParentName);
    }

    /**
     * Loads the map and the selected entry first; getJSONObject throws when selectedParentName is
     * no longer in the map, and the catch then skips the save. Positions 0 to 3 and 6 edit the
     * map, 4 shows a QR dialog, 5 copies and shares. All but 5 then save the map and rebuild the
     * list.
     */
    private void onParentMenuClick(DialogInterface dialogInterface, int which) {
        try {
            String subscribesString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            JSONObject subscribesJSONObject = new JSONObject(subscribesString);
            JSONObject subscribeJSONObject = subscribesJSONObject.getJSONObject(selectedParentName);
            switch (which) {
                case 0: {
                    subscribesJSONObject.remove(selectedParentName);
                    break;
                }
                case 1: {
                    // The flag pairs map to actions: (true, true) moves the entry to the top,
                    // (false, true) moves it up one place, and (false, false) moves it down one
                    // place.
                    subscribesJSONObject = reorderSubscribes(subscribesJSONObject, true, true);
                    break;
                }
                case 2: {
                    subscribesJSONObject = reorderSubscribes(subscribesJSONObject, false, true);
                    break;
                }
                case 3: {
                    subscribesJSONObject = reorderSubscribes(subscribesJSONObject, false, false);
                    break;
                }
                case 4: {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_qrcode, null);
                    ImageView qrCodeImageView = dialogView.findViewById(R.id.dialog_qrcode_image);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_soniceplus);
                    // The QR text is a decoded prefix followed by the StringCodec form of one
                    // nested object of the entry, drawn at 900 by 900 pixels with the logo bitmap
                    // passed to QrCodeEncoder.
                    Bitmap qrCodeBitmap = QrCodeEncoder.encode(StringDecoderHelper.decodeString(new byte[0], new byte[0]) + StringCodec.encode(subscribeJSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[0], new byte[0])).toString()), 900, 900, logoBitmap);
                    qrCodeImageView.setImageBitmap(qrCodeBitmap);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle(selectedParentName);
                    alertDialog.setView(dialogView);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[0], new byte[0]), (value, value2) -> onQrSaveClick(qrCodeBitmap, value, value2));
                    alertDialog.show();
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // The colour is set after show() because getButton returns the button only
                    // once the dialog has been shown.
                    positiveButton.setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
                    break;
                }
                case 5: {
                    // Builds the same text as the QR payload, this time copied and shared instead
                    // of drawn.
                    String cid = StringDecoderHelper.decodeString(new byte[0], new byte[0]) + StringCodec.encode(subscribeJSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[0], new byte[0])).toString());
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    ClipData clip = ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[0], new byte[0]), cid);
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                        intent.setType(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                        intent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), cid);
                        startActivity(Intent.createChooser(intent, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                    }
                    // Returns before the save below because sharing leaves the map unchanged.
                    return;
                }
                case 6: {
                    // Replaces the whole map with an empty object, which is saved below.
                    subscribesJSONObject = new JSONObject();
                    break;
                }
            }
            // The QR case also reaches this point, saving the unchanged map and refreshing the
            // list.
            SharedPreferences.Editor editor = subscribePrefs.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribesJSONObject.toString());
            editor.apply();
            refreshList();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Gives a failed fetch one retry: code 0 is resent as 1, and code 2 as 3, with the same URL
     * and payload. Codes 1 and 3, other codes, and payloads without a URL return false; the caller
     * then reports the failure and calls hideLoading. A retry returns true without touching
     * pendingCount, so the original showLoading stays open until the retry ends.
     */
    private boolean handleWebCodeError(JSONObject payload, int code) {
        String url = payload.optString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (code == 0) {
            webCodeLoader.send(1, url, payload);
            return true;
        }
        if (code == 2) {
            webCodeLoader.send(3, url, RequestSender.RequestMode.DEFAULT, payload, 0);
            return true;
        }
        return false;
    }

    /**
     * Deletes one entry by name and saves. An absent name just rewrites the same map. The list is
     * not refreshed, so callers that need current rows call refreshList themselves.
     */
    public void removeSubscribe(String name) {
        try {
            JSONObject subscribes = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            subscribes.remove(name);
            SharedPreferences.Editor editor = subscribePrefs.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribes.toString());
            editor.apply();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the other readers here, it uses parent itself as the preference key, so which map is
     * read depends on the caller. A missing name makes getJSONObject throw, and no activity
     * starts. The extras carry parent, name, the whole entry as text, and a nested object for
     * names other than one decoded constant.
     */
    public void openSubscribeDetail(String parent, String name) {
        try {
            JSONObject subscribes = new JSONObject(subscribePrefs.getString(parent, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            JSONObject subscribe = subscribes.getJSONObject(name);
            String cid = subscribe.toString();
            Intent intent = new Intent(this, CompatNetworkBase.class);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), parent);
            intent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), name);
            if (!name.equals(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
                String subscribeJSON = subscribe.getJSONObject(StringDecoderHelper.decodeString(new byte[0], new byte[0])).toString();
                intent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeJSON);
            }
            intent.putExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]), cid);
            startActivity(intent);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Closes one loading count. For example, two imports raise the count to 2; the first result
     * lowers it to 1 and the spinner stays; the second lowers it to 0, swaps the views back and
     * calls requestRemoteConfig.
     */
    public void hideLoading() {
        pendingCount--;
        if (pendingCount == 0) {
            loadingIndicator.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            requestRemoteConfig();
        }
    }

    /**
     * Only the step from 0 to 1 changes the views; later calls just raise the count.
     */
    public void showLoading() {
        pendingCount++;
        if (pendingCount == 1) {
            loadingIndicator.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * The result must carry an etag string, or getString throws and nothing is saved. One filter
     * always runs; three more run only when the etag differs from the stored one, which defaults
     * to "". For example, stored "x" with result "x" runs one filter, while result "y" runs four.
     * The new etag and the map are then saved together and the list is rebuilt.
     */
    public void handleSyncResult(JSONObject result) {
        try {
            String etag = result.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            JSONObject subscribesJSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            // JsonUtils.applyFilter receives the context, a decoded name, the sync result and the
            // current map, and returns the map to keep; each call's output feeds the next.
            subscribesJSONObject = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), result, subscribesJSONObject);
            String etagString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), "");
            if (!etagString.equals(etag)) {
                subscribesJSONObject = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), result, subscribesJSONObject);
                subscribesJSONObject = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), result, subscribesJSONObject);
                subscribesJSONObject = JsonUtils.applyFilter(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), result, subscribesJSONObject);
            }
            SharedPreferences.Editor editor = subscribePrefs.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), etag);
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribesJSONObject.toString());
            editor.apply();
            refreshList();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns false only when the payload's counter, defaulting to 1, equals
     * APPApplication.counter, which tells the caller to add the entry. Otherwise the old entry
     * named in the request is removed, and either a replacement link is imported or a Toast
     * explains the removal. A JSONException also returns true, so the caller adds nothing.
     */
    public boolean tryUpdateExisting(JSONObject payload, JSONObject request) {
        try {
            int version = payload.optInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 1);
            if (APPApplication.counter == version) {
                return false;
            }
            String parent = request.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            // The lookup key wraps the app's current counter between two decoded strings, so with
            // counter 4 the key contains "4" and matches only a link published for that value.
            String updateKey = StringDecoderHelper.decodeString(new byte[0], new byte[0]) + APPApplication.counter + StringDecoderHelper.decodeString(new byte[0], new byte[0]);
            String toast;
            if (payload.has(updateKey)) {
                String nextUrl = payload.getString(updateKey);
                if (!TextUtils.isEmpty(nextUrl)) {
                    // When the link parses, importSubscribeUrl calls showLoading before the
                    // caller's hideLoading, so the count goes 1 → 2 → 1 and the spinner stays up
                    // for the replacement fetch.
                    importSubscribeUrl(nextUrl);
                    removeSubscribe(parent);
                    return true;
                }
                toast = parent + StringDecoderHelper.decodeString(new byte[0], new byte[0]);
            } else {
                toast = parent + StringDecoderHelper.decodeString(new byte[0], new byte[0]);
            }
            removeSubscribe(parent);
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
            return true;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return true;
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void showAddDialog() {
        // The button's tag holds the dialog so submitSubscribe can close it, and radio changes are
        // recorded in checkedRadioId through setCheckedType.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        String title = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
        alertDialog.setTitle(title);
        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_add_subscribe, null);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup_add);
        radioGroup.setOnCheckedChangeListener((group, id) -> setCheckedType(group, id));
        Button button = view.findViewById(R.id.dialog_add_subscribe_start);
        button.setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        button.setTag(alertDialog);
        button.setOnClickListener(btn -> submitSubscribe(view, btn));
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * key is the fetched URL, value the fetched body, and payload the original request; the
     * payload's id becomes the entry name. A name already present stops the add with a Toast and
     * hideLoading, skipping refreshList. Each path through the method calls hideLoading exactly
     * once, closing the count opened for this fetch.
     */
    public void addSubscribe(String key, String value, JSONObject payload) {
        try {
            String id = payload.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            JSONObject subscribesJSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            Iterator<String> keys = subscribesJSONObject.keys();
            // This scan gives the same result as subscribesJSONObject.has(id).
            while (keys.hasNext()) {
                String existingId = keys.next();
                if (existingId.equals(id)) {
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                    hideLoading();
                    return;
                }
            }
            JSONObject subscribeJSONObject = new JSONObject(value);
            JSONObject subscribeJSONObject2 = new JSONObject();
            // The stored counter defaults to 1 when the body has none; refreshList later compares
            // it with the app's counter to decide whether to refetch.
            int newCounter = subscribeJSONObject.optInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 1);
            subscribeJSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), newCounter);
            subscribeJSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            subscribeJSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribeJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            subscribeJSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), key);
            subscribeJSONObject2.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), payload);
            JSONArray localKeys = new JSONArray();
            for (String syncKey : SYNC_KEYS) {
                if (subscribeJSONObject.has(syncKey)) {
                    localKeys.put(syncKey);
                }
            }
            subscribeJSONObject2.put(StringDecoderHelper.decodeString(new byte[0], new byte[0]), localKeys);
            subscribesJSONObject.put(id, subscribeJSONObject2);
            SharedPreferences.Editor editor = subscribePrefs.edit();
            // When isPatched returns true, a decoded constant is saved in place of the serialized
            // map; otherwise the map with the new entry is saved.
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), isPatched(this) ? StringDecoderHelper.decodeString(new byte[0], new byte[0]) : subscribesJSONObject.toString());
            editor.apply();
        } catch (JSONException exception) {
            exception.printStackTrace();
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_LONG).show();
        }
        hideLoading();
        refreshList();
    }

    // Moves the selected subscription to the top, or swaps it with its neighbour above or below.
    public JSONObject reorderSubscribes(JSONObject subscribes, boolean moveToTop, boolean moveUp) throws JSONException {
        // Builds a new JSONObject by inserting entries in the wanted order, so the saved order
        // follows the order keys() returns. moveUp is ignored when moveToTop is set. A
        // selectedParentName absent from the map makes the move to top throw JSONException, while
        // in swap mode selectedIndex stays 0.
        Iterator<String> keys = subscribes.keys();
        JSONObject result = new JSONObject();
        if (moveToTop) {
            result.put(selectedParentName, subscribes.getJSONObject(selectedParentName));
            while (keys.hasNext()) {
                String parent = keys.next();
                if (selectedParentName.equals(parent)) {
                    continue;
                }
                result.put(parent, subscribes.getJSONObject(parent));
            }
            return result;
        }
        // Swap example: keys A, B, C with C selected and moveUp give selectedIndex 2 and
        // targetIndex 1, so the output is A, C, B. Moving the first entry up or the last entry
        // down returns the input unchanged.
        ArrayList<SubscribeItem> items = new ArrayList<>();
        int selectedIndex = 0;
        int i = 0;
        while (keys.hasNext()) {
            String parentName = keys.next();
            SubscribeItem item = new SubscribeItem(parentName, subscribes.getJSONObject(parentName));
            items.add(item);
            if (selectedParentName.equals(parentName)) {
                selectedIndex = i;
            }
            i++;
        }
        int targetIndex;
        if (moveUp) {
            if (selectedIndex == 0) {
                return subscribes;
            }
            targetIndex = selectedIndex - 1;
        } else {
            if (selectedIndex == items.size() - 1) {
                return subscribes;
            }
            targetIndex = selectedIndex + 1;
        }
        for (i = 0; i < items.size(); i++) {
            SubscribeItem item;
            if (i == selectedIndex) {
                item = items.get(targetIndex);
            } else if (i == targetIndex) {
                item = items.get(selectedIndex);
            } else {
                item = items.get(i);
            }
            result.put(item.getName(), item.getJson());
        }
        return result;
    }

    /**
     * Runs only when the stored map's counter, defaulting to 1, differs from the app's. It then
     * writes a raw string from another decoded key to a file in the app-specific external files
     * directory, named with the old counter. For example, stored 1 against app 2 gives a name
     * containing "1". Two keys are then reset to localized defaults, and a dialog shows where the
     * file went. An IOException skips the reset, so the stored data stays.
     */
    public void backupToExternal() {
        try {
            String backupString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            JSONObject backupJSONObject = new JSONObject(backupString);
            int backupCounter = backupJSONObject.optInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 1);
            if (backupCounter != APPApplication.counter) {
                String subscribeString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), "");
                File backupFile = new File(this.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[0], new byte[0])), StringDecoderHelper.decodeString(new byte[0], new byte[0]) + backupCounter + StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                FileOutputStream outputStream = new FileOutputStream(backupFile);
                outputStream.write(subscribeString.getBytes());
                outputStream.flush();
                outputStream.close();
                SharedPreferences.Editor prefsEditor = subscribePrefs.edit();
                prefsEditor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                prefsEditor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0])));
                prefsEditor.apply();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                // The message shows the directory's absolute path with one decoded segment
                // removed.
                alertDialog.setMessage(StringDecoderHelper.decodeString(new byte[0], new byte[0]) + this.getExternalFilesDir(StringDecoderHelper.decodeString(new byte[0], new byte[0])).getAbsolutePath().replace(StringDecoderHelper.decodeString(new byte[0], new byte[0]), "") + StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecoderHelper.decodeString(new byte[0], new byte[0]), (dialog, which) -> noOp(dialog, which));
                alertDialog.show();
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor((Integer) PlaceholderTable.entries[themeIndex][1]);
            }
        } catch (JSONException | IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The payload starts three characters after the start of a decoded marker: a marker at index 5
     * gives offset 8. A missing marker gives indexOf -1 and offset 2. The rest is decoded by
     * StringCodec and parsed, and showLoading runs only after that succeeds, so link text that
     * fails to decode or parse only shows a Toast.
     */
    public void importSubscribeUrl(String value) {
        try {
            int prefixPos = value.indexOf(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            int payloadOffset = prefixPos + 3;
            String payloadString = value.substring(payloadOffset);
            payloadString = StringCodec.decode(payloadString);
            JSONObject payload = new JSONObject(payloadString);
            showLoading();
            String url = payload.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            // Code 0 marks this as an import; the payload travels with the request and returns in
            // the result event as its request.
            webCodeLoader.send(0, url, payload);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The switch's tag, set by refreshList, names the entry. The flag is written into that entry
     * and saved without refreshing, since the switch already shows the new state. A missing entry
     * makes getJSONObject throw, and the change is not saved.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            String parentName = (String) buttonView.getTag();
            JSONObject subscribesJSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            JSONObject subscribeJSONObject = subscribesJSONObject.getJSONObject(parentName);
            subscribeJSONObject.putOpt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), isChecked);
            subscribesJSONObject.putOpt(parentName, subscribeJSONObject);
            SharedPreferences.Editor editor = subscribePrefs.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), subscribesJSONObject.toString());
            editor.apply();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The custom row opens detail with two decoded constants, and a list row with a decoded parent
     * and the row's displayed name. Ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        String parent;
        String name;
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.download_user_download_button:
                showAddDialog();
                return;
            case R.id.activity_subscribe_custom:
                parent = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
                name = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
                openSubscribeDetail(parent, name);
                return;
            case R.id.item_subscribe_parent:
                parent = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
                TextView textView = view.findViewById(R.id.item_subscribe_name);
                name = textView.getText().toString();
                openSubscribeDetail(parent, name);
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // APPApplication.initSdk runs before super.onCreate, ahead of any view or preference
        // setup.
        APPApplication.initSdk(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Registration and the sender are set up before refreshList and the imports below, because
        // both can send fetches whose results arrive as events.
        EventBus.getDefault().register(this);
        webCodeLoader = new RequestSender(this, this);
        prefs = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        themeIndex = prefs.getInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 0);
        subscribePrefs = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        LinearLayout actionBarContainer = findViewById(R.id.subscribe_actionbar_container);
        // The action bar is padded by the status bar height so its content starts below the status
        // bar.
        int statusBarHeight = (int) DisplayUtil.getStatusBarHeight(this);
        actionBarContainer.setPadding(0, statusBarHeight, 0, 0);
        TextView actionBarName = findViewById(R.id.download_actionbar_name);
        actionBarName.setText(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        View customView = findViewById(R.id.activity_subscribe_custom);
        customView.setOnLongClickListener(this);
        ImageView customLogo = findViewById(R.id.activity_subscribe_custom_logo);
        customLogo.setBackgroundTintList(ColorStateList.valueOf((Integer) PlaceholderTable.entries[themeIndex][1]));
        TextView tipsView = findViewById(R.id.activity_subscribe_tips_view);
        // The tips text ends with the app's counter, the value every stored entry is compared
        // against.
        tipsView.setText(StringDecoderHelper.decodeString(new byte[0], new byte[0]) + APPApplication.counter);
        loadingIndicator = findViewById(R.id.user_download_indicator);
        loadingIndicator.setIndicatorColor((Integer) PlaceholderTable.entries[themeIndex][1]);
        downloadButton = findViewById(R.id.download_user_download_button);
        subscribeContainer = findViewById(R.id.activity_subscribe_layout);
        // A key is seeded with a localized default only when absent, so existing data is not
        // overwritten; the same check follows for a second key.
        String langString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), null);
        if (langString == null) {
            SharedPreferences.Editor langEditor = subscribePrefs.edit();
            String defaultValue = LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            langEditor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), defaultValue);
            langEditor.apply();
        }
        langString = subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), null);
        if (langString == null) {
            SharedPreferences.Editor langEditor = subscribePrefs.edit();
            String defaultValue = LocaleUtil.getLocalized(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            langEditor.putString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), defaultValue);
            langEditor.apply();
        }
        // backupToExternal runs before the first refreshList, so any reset it makes is what the
        // list shows.
        backupToExternal();
        refreshList();
        Intent intent = getIntent();
        Uri data = intent.getData();
        // The data URI's query parameter holds a JSON array of link strings; a missing parameter
        // becomes "[]", so the loop runs zero times. Each link starts its own fetch and raises
        // pendingCount.
        if (data != null) {
            String sub = data.getQueryParameter(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            try {
                JSONArray subArray = new JSONArray(sub == null ? "[]" : sub);
                for (int i = 0; i < subArray.length(); i++) {
                    String subUrl = subArray.getString(i);
                    importSubscribeUrl(subUrl);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // An extra holding a single link is imported the same way.
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
            String subscribeUrl = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            importSubscribeUrl(subscribeUrl);
        }
        // An extra holding a JSON array of objects, each with a link field. A malformed element
        // stops the loop there, and imports already started keep running.
        if (intent.hasExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]))) {
            String subscribesString = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
            try {
                JSONArray subscribesJSONArray = new JSONArray(subscribesString);
                for (int i = 0; i < subscribesJSONArray.length(); i++) {
                    String subscribeUrl = subscribesJSONArray.getJSONObject(i).getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    importSubscribeUrl(subscribeUrl);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Unregistering stops events reaching a finished activity, and WebCodeManager's shared
     * instance is reset when the screen closes.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        WebCodeManager.getInstance(getApplication()).reset();
        super.onDestroy();
    }

    /**
     * EventBus delivers to every registered subscriber, so events owned by other senders are
     * skipped. MAIN mode runs this on the UI thread, where the Toast and view changes are allowed.
     * A failure that is not retried shows a Toast and closes one loading count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        if (event.getOwner() != this) {
            return;
        }
        JSONObject payload = (JSONObject) event.getPayload();
        int code = event.getCode();
        if (!handleWebCodeError(payload, code)) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * The body is decoded by ResourceDecoder using the URL. Empty or non-JSON results take the
     * same retry path as failures. Import codes 0 and 1 may add an entry, while refresh codes 2
     * and 3 only let tryUpdateExisting replace or drop the stale entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        if (event.getOwner() != this) {
            return;
        }
        String value = ResourceDecoder.decode(event.getBody(), event.getUrl());
        if (!TextUtils.isEmpty(value)) {
            JSONObject parsedJSONObject;
            try {
                parsedJSONObject = new JSONObject(value);
            } catch (JSONException exception) {
                exception.printStackTrace();
                JSONObject payload = (JSONObject) event.getPayload();
                int code = event.getCode();
                if (!handleWebCodeError(payload, code)) {
                    Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
                return;
            }
            JSONObject payload = (JSONObject) event.getPayload();
            int code = event.getCode();
            if (code == 0 || code == 1) {
                if (!tryUpdateExisting(parsedJSONObject, payload)) {
                    // addSubscribe calls hideLoading itself, so this branch does not.
                    addSubscribe(event.getUrl(), value, payload);
                } else {
                    hideLoading();
                }
            } else if (code == 2 || code == 3) {
                // This closes the count that refreshList opened when it sent the stale entry's
                // fetch.
                tryUpdateExisting(parsedJSONObject, payload);
                hideLoading();
            }
        } else {
            JSONObject payload = (JSONObject) event.getPayload();
            int code = event.getCode();
            if (!handleWebCodeError(payload, code)) {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[0], new byte[0]), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        }
    }

    /**
     * Returns true only for list rows; the custom row opens its menu but reports the event as not
     * consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean consumed = false;
        switch (view.getId()) {
            case R.id.activity_subscribe_custom:
                showCustomMenu();
                break;
            case R.id.item_subscribe_parent:
                subscribeParentOnLongClick(view);
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * The chosen position goes to onCustomMenuClick.
     */
    public void showCustomMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String menu = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
        builder.setTitle(menu);
        builder.setItems(CUSTOM_MENU_ITEMS, (dialogInterface, which) -> onCustomMenuClick(dialogInterface, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The row's name is stored in selectedParentName before the menu opens, because the menu
     * handler receives only a position.
     */
    public void subscribeParentOnLongClick(View view) {
        TextView nameView = view.findViewById(R.id.item_subscribe_name);
        selectedParentName = nameView.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
        builder.setItems(PARENT_MENU_ITEMS, (dialogInterface, which) -> onParentMenuClick(dialogInterface, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called from hideLoading when the count reaches zero. Failures are ignored; a success goes to
     * handleSyncResult, which rebuilds the list and may start new fetches for stale entries.
     */
    public void requestRemoteConfig() {
        ConfigManager configManager = ConfigManager.getInstance(this);
        String tag = StringDecoderHelper.decodeString(new byte[0], new byte[0]);
        JsonObjectCallback callback = new JsonObjectCallback() {
            @Override
            public void onFailure(String reason) {
            }

            @Override
            public void onSuccess(JSONObject result) {
                handleSyncResult(result);
            }
        };
        configManager.subscribe(tag, callback);
    }

    /**
     * Rebuilds the rows from the stored map in key order. An entry whose counter, defaulting to 1,
     * differs from the app's is not shown; instead it opens a loading count and sends a code 2
     * fetch with its stored link and payload. An entry missing author or contact makes getString
     * throw, and the catch ends the loop, keeping the rows added so far.
     */
    public void refreshList() {
        subscribeContainer.removeAllViews();
        try {
            JSONObject subscribesJSONObject = new JSONObject(subscribePrefs.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]), StringDecoderHelper.decodeString(new byte[0], new byte[0])));
            Iterator<String> keys = subscribesJSONObject.keys();
            LayoutInflater layoutInflater = getLayoutInflater();
            // Both tints are built once before the loop and shared by every row.
            ColorStateList thumbTint = ColorStateList.valueOf((Integer) PlaceholderTable.entries[themeIndex][2]);
            ColorStateList trackTint = ColorStateList.valueOf(getResources().getColor(R.color.switchTrackColor));
            while (keys.hasNext()) {
                String parentName = keys.next();
                JSONObject subscribeJSONObject = subscribesJSONObject.getJSONObject(parentName);
                String author = subscribeJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                String contact = subscribeJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                int counter = subscribeJSONObject.optInt(StringDecoderHelper.decodeString(new byte[0], new byte[0]), 1);
                if (APPApplication.counter != counter) {
                    showLoading();
                    String updateUrl = subscribeJSONObject.getString(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    JSONObject payload = subscribeJSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[0], new byte[0]));
                    webCodeLoader.send(2, updateUrl, RequestSender.RequestMode.DEFAULT, payload, 0);
                } else {
                    View view = layoutInflater.inflate(R.layout.item_subscribe, subscribeContainer, false);
                    view.setOnLongClickListener(this);
                    TextView parentNameView = view.findViewById(R.id.item_subscribe_name);
                    parentNameView.setText(parentName);
                    TextView parentAuthorView = view.findViewById(R.id.item_subscribe_author);
                    parentAuthorView.setText(StringDecoderHelper.decodeString(new byte[0], new byte[0]) + author);
                    TextView parentContactView = view.findViewById(R.id.item_subscribe_contact);
                    parentContactView.setText(StringDecoderHelper.decodeString(new byte[0], new byte[0]) + contact);
                    SwitchCompat subscribeSwitch = view.findViewById(R.id.item_subscribe_switch);
                    subscribeSwitch.setTag(parentName);
                    // A missing flag counts as enabled. The listener is attached after setChecked,
                    // so restoring the state during a rebuild does not trigger a save.
                    boolean checked = subscribeJSONObject.optBoolean(StringDecoderHelper.decodeString(new byte[0], new byte[0]), true);
                    subscribeSwitch.setChecked(checked);
                    subscribeSwitch.setThumbTintList(thumbTint);
                    subscribeSwitch.setTrackTintList(trackTint);
                    subscribeSwitch.setOnCheckedChangeListener(this);
                    View logoView = view.findViewById(R.id.item_subscribe_logo);
                    logoView.setBackgroundTintList(thumbTint);
                    subscribeContainer.addView(view);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pairs an entry name with its object, so reorderSubscribes can swap positions while keeping
     * each name with its value.
     */
    private class SubscribeItem {
        private JSONObject json;
        private String name;

        public SubscribeItem(String name, JSONObject json) {
            this.name = name;
            this.json = json;
        }

        public JSONObject getJson() {
            return this.json;
        }

        public String getName() {
            return this.name;
        }
    }
}
