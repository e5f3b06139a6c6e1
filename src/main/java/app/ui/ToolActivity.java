/*
 * An Android screen of text tools: the user types into an input field, taps one of the flow
 * buttons, and the result is written to a second, output field. Each button's label is sent to
 * runOperation, which picks a string, URL, Unicode, regex, JSON or rule transform and mostly falls
 * back to the output text when the input is empty. The URL operations run asynchronously:
 * handleUrl starts a page fetch and the page body comes back through EventBus events that only
 * this instance accepts. Buttons and their gradient backgrounds are built once in onCreate from
 * flowNames, colorPairs and theme settings read from preferences.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.codec.StringDecoderHelper;
import app.encoding.StringCodec;
import app.resource.ResourceDecoder;
import app.strings.PlaceholderTable;
import app.signing.DisplayUtil;
import app.signing.Pinyin;
import app.signing.UnicodeEscaper;
import app.storage.XmlSharedPreferences;
import app.web2.ScrapeRule;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;
import app.webview.WebPageLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.flexbox.FlexboxLayout;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.JniUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ToolActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container that addFlowButtons fills with one inflated item_flow view per entry of flowNames.
     */
    private FlexboxLayout buttonLayout;
    /**
     * Sender used by handleUrl when the direct (non-WebPageLoader) route is chosen; its reply
     * arrives through the EventBus handlers.
     */
    private RequestSender shareHelper;
    /**
     * Button labels in display order; each label is passed unchanged to runOperation, so it only
     * triggers an operation if it equals one of the names that method compares against.
     */
    private static final String[] flowNames = new String[]{};
    /**
     * Result field; almost every operation writes here, and several read it as the text to work on
     * when the input field is empty.
     */
    private EditText outputEditText;
    private EditText inputEditText;
    /**
     * Opened in onCreate and read only there, for the theme index and the color mode.
     */
    private SharedPreferences preferences;
    /**
     * Pairs of color strings read by Color.parseColor in setItemBackground; index 1 becomes the
     * gradient's start color and index 0 its end color.
     */
    private String[][] colorPairs = new String[][]{};
    /**
     * Random position in colorPairs where the button coloring starts, chosen once in onCreate.
     */
    private int startIndex;
    /**
     * When false, buttons use the two theme colors from PlaceholderTable instead of colorPairs.
     */
    private boolean useParsedColors;
    /**
     * Row of PlaceholderTable.entries that supplies the theme colors for buttons and the dialog
     * button text.
     */
    private int themeIndex;
    /**
     * Next colorPairs position for setItemBackground; it advances by one per button and wraps to
     * 0.
     */
    private int itemColorIndex;

    /**
     * Positive-button action of the regex dialog: puts the shown text on the clipboard as a
     * plain-text clip and confirms with a short toast (duration 0 is LENGTH_SHORT).
     */
    private void copyToClipboard(StringBuilder sb, DialogInterface dialogInterface, int i) {
        ((ClipboardManager) getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))).setPrimaryClip(ClipData.newPlainText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), sb.toString()));
        Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
    }

    /**
     * Gives the input field a rounded pill background; it needs the laid-out height, so onCreate
     * calls it through post.
     */
    private void roundInputBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Corner radius of half the height makes the ends fully round; an EditText 96 px high gets
        // radius 48.
        gradientDrawable.setCornerRadius((float) (this.inputEditText.getHeight() / 2));
        gradientDrawable.setColor(getResources().getColor(R.color.backgroundCircleColor));
        this.inputEditText.setBackground(gradientDrawable);
    }

    /**
     * Same pill background as roundInputBackground, applied to the clear-input image once it has a
     * size.
     */
    private void roundViewBackground(ImageView imageView) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) (imageView.getHeight() / 2));
        gradientDrawable.setColor(getResources().getColor(R.color.backgroundCircleColor));
        imageView.setBackground(gradientDrawable);
    }

    /**
     * Runs pattern str over text str2 and shows every match in a dialog whose button copies the
     * result; empty text or an empty pattern each produce a toast instead.
     */
    public void showRegexResult(String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
            return;
        }
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Flag 8 is Pattern.MULTILINE, so ^ and $ match at each line break of the text.
            Matcher matcher = Pattern.compile(str, 8).matcher(str2);
            while (matcher.find()) {
                int i = 1;
                int groupCount = matcher.groupCount();
                // Without capture groups the whole match is written, followed by a blank line.
                if (groupCount == 0) {
                    sb.append(matcher.group());
                    sb.append("\n\n");
                } else {
                    // With groups, each group 1..n goes on its own line and a blank line closes
                    // the match; a group that did not take part appends the text "null".
                    while (i <= groupCount) {
                        sb.append(matcher.group(i));
                        sb.append("\n");
                        // For pattern "(a)(b)" on "abab" the builder holds "a\nb\n\na\nb\n\n"
                        // after the loop, and the trailing delete leaves "a\nb\n\na\nb".
                        if (i == groupCount) {
                            sb.append("\n");
                        }
                        i++;
                    }
                }
            }
            // No match at all gives a toast and no dialog.
            if (sb.length() == 0) {
                Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
                return;
            }
            // Drop the trailing blank line.
            sb.delete(sb.length() - 2, sb.length());
        } catch (PatternSyntaxException e) {
            // An invalid pattern is not reported by toast: its description becomes the dialog
            // message.
            sb.append(e.toString());
        }
        // The dialog is built for both outcomes, so the copy button also copies an error text.
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setMessage(sb.toString());
        // -1 is DialogInterface.BUTTON_POSITIVE; the lambda captures the same builder that was
        // displayed.
        create.setButton(-1, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, i) -> copyToClipboard(sb, dialogInterface, i));
        create.show();
        // The button is fetched only after show(), since AlertDialog creates its buttons when
        // shown; its text takes the theme color in column 1.
        create.getButton(-1).setTextColor(((Integer) PlaceholderTable.entries[this.themeIndex][1]).intValue());
    }

    /**
     * Writes StringCodec.decode(str) to the output field and reports whether that worked, so the
     * caller can try a second source.
     */
    public boolean tryApplyText(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Output is changed only when decode returns; a RuntimeException leaves it untouched
            // and yields false.
            this.outputEditText.setText(StringCodec.decode(str));
            return true;
        } catch (RuntimeException unused) {
            return false;
        }
    }

    /**
     * Performs the operation whose name is str on the two fields and puts the result or an error
     * text into the output field.
     */
    @SuppressLint({""})
    public void runOperation(String str) {
        // Input text; the output text read next doubles as a second source for most operations.
        String obj = this.inputEditText.getText().toString();
        String obj2 = this.outputEditText.getText().toString();
        // Only when both fields are empty is nothing attempted.
        if (TextUtils.isEmpty(obj) && TextUtils.isEmpty(obj2)) {
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
            return;
        }
        try {
            // 65535 is the no-match value: it falls through to the default branch, which does
            // nothing.
            char c = 65535;
            // A string switch: the hash picks a candidate and equals confirms it, so a hash
            // collision alone cannot select an operation.
            switch (str.hashCode()) {
                case -2122509775:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = '\f';
                        break;
                    }
                    break;
                case -2122071218:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 11;
                        break;
                    }
                    break;
                case -1657125163:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 6;
                        break;
                    }
                    break;
                case -1656686606:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 5;
                        break;
                    }
                    break;
                case -969011605:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 0;
                        break;
                    }
                    break;
                case -968088084:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 1;
                        break;
                    }
                    break;
                case 380354843:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = '\t';
                        break;
                    }
                    break;
                case 1059959971:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 4;
                        break;
                    }
                    break;
                case 1060398528:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 3;
                        break;
                    }
                    break;
                case 1102495497:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = '\n';
                        break;
                    }
                    break;
                case 1154809677:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 13;
                        break;
                    }
                    break;
                case 1170541903:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 2;
                        break;
                    }
                    break;
                case 1187644930:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = '\b';
                        break;
                    }
                    break;
                case 1188083487:
                    if (str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 7;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    // Cases 0 and 1 read only the input field, with no fallback to the output; the
                    // boolean picks the page-loader route.
                    handleUrl(false, obj);
                    return;
                case 1:
                    handleUrl(true, obj);
                    return;
                case 2:
                    // The input holds the pattern and the current output holds the text to search.
                    showRegexResult(obj, obj2);
                    return;
                case 3:
                    EditText editText = this.outputEditText;
                    // The same fallback recurs below: an empty input means the current output is
                    // transformed in place.
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    editText.setText(UnicodeEscaper.unescapeUnicode(obj));
                    return;
                case 4:
                    EditText editText2 = this.outputEditText;
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    editText2.setText(UnicodeEscaper.escapeUnicode(obj));
                    return;
                case 5:
                    // Tries the input first, then the output; a toast appears only when both fail,
                    // and on success the output already holds the decoded text.
                    if (!tryApplyText(obj)) {
                        if (!tryApplyText(obj2)) {
                            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
                            return;
                        }
                        return;
                    }
                    return;
                case 6:
                    EditText editText3 = this.outputEditText;
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    editText3.setText(StringCodec.encode(obj));
                    return;
                case 7:
                    try {
                        EditText editText4 = this.outputEditText;
                        if (TextUtils.isEmpty(obj)) {
                            obj = obj2;
                        }
                        // The charset name is decoded at call time; an unknown name ends in the
                        // error text instead of a result.
                        editText4.setText(URLDecoder.decode(obj, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                        return;
                    } catch (UnsupportedEncodingException e) {
                        this.outputEditText.setText(e.toString());
                        return;
                    }
                case '\b':
                    try {
                        EditText editText5 = this.outputEditText;
                        if (TextUtils.isEmpty(obj)) {
                            obj = obj2;
                        }
                        editText5.setText(URLEncoder.encode(obj, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                        return;
                    } catch (UnsupportedEncodingException e2) {
                        this.outputEditText.setText(e2.toString());
                        return;
                    }
                case '\t':
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    // Pretty-printing only; the conversion in the next case also ends in
                    // formatJson.
                    formatJson(obj);
                    return;
                case '\n':
                    // Special form: both fields filled and the input begins with a particular
                    // prefix, so the input carries a parameter and the output is the data.
                    if (!TextUtils.isEmpty(obj) && !TextUtils.isEmpty(obj2) && obj.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        // The remainder starts one character after the first occurrence of the
                        // searched token, so a one-character token is skipped exactly.
                        String substring = obj.substring(obj.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 1);
                        try {
                            // Output is written only when the remainder contains the required
                            // marker; otherwise the output stays as it was.
                            if (substring.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                                this.outputEditText.setText(JniUtil.encode(substring, obj2));
                            }
                        } catch (Exception e3) {
                            this.outputEditText.setText(e3.getMessage());
                        }
                        return;
                    }
                    // General path: convert JSON from the input, or from the output when the input
                    // is empty.
                    boolean isEmpty = TextUtils.isEmpty(obj);
                    try {
                        if (isEmpty) {
                            obj = obj2;
                        }
                        String json;
                        // The first pattern routes to object handling; a text matching neither
                        // pattern gets a fixed message and no parse.
                        if (obj.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            JSONObject jSONObject = new JSONObject();
                            JSONObject jSONObject2 = new JSONObject(obj);
                            Iterator<String> keys = jSONObject2.keys();
                            // Set once any key is converted without falling back to the raw value.
                            boolean converted = false;
                            while (keys.hasNext()) {
                                String next = keys.next();
                                int keyType;
                                // Hash then equals maps five known key names to types 0-4; any
                                // other key, or a collision, is -1.
                                switch (next.hashCode()) {
                                    case -342493430:
                                        keyType = next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? 1 : -1;
                                        break;
                                    case -109411376:
                                        keyType = next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? 0 : -1;
                                        break;
                                    case 774869406:
                                        keyType = next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? 4 : -1;
                                        break;
                                    case 1298756285:
                                        keyType = next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? 2 : -1;
                                        break;
                                    case 1900085504:
                                        keyType = next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? 3 : -1;
                                        break;
                                    default:
                                        keyType = -1;
                                        break;
                                }
                                // Types 0-2 must hold arrays and are rebuilt by convertJsonArray;
                                // a value of another kind throws JSONException, which reports the
                                // error for the whole input.
                                if (keyType == 0 || keyType == 1 || keyType == 2) {
                                    jSONObject.put(next, convertJsonArray(jSONObject2.getJSONArray(next)));
                                } else if (keyType == 3 || keyType == 4) {
                                    jSONObject.put(next, convertNestedObject(jSONObject2.getJSONObject(next)));
                                } else {
                                    // An unknown key is kept as an object, encoded first when it
                                    // holds a special key.
                                    try {
                                        JSONObject jSONObject3 = jSONObject2.getJSONObject(next);
                                        if (hasSpecialKeys(jSONObject3)) {
                                            jSONObject3 = encodeJsonValues(jSONObject3);
                                        }
                                        jSONObject.put(next, jSONObject3);
                                    } catch (JSONException unused) {
                                        // A non-object value is copied unchanged, and continue
                                        // skips the flag below, so an object made only of plain
                                        // values reaches the whole-object fallback.
                                        jSONObject.put(next, jSONObject2.get(next));
                                        continue;
                                    }
                                }
                                converted = true;
                            }
                            if (converted) {
                                json = jSONObject.toString();
                            } else {
                                // With no converted key the entire original object is encoded in
                                // one step.
                                json = encodeJsonValues(jSONObject2).toString();
                            }
                        } else {
                            if (!obj.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                                this.outputEditText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                                return;
                            }
                            // Array input is converted element by element; each element must
                            // itself be an object.
                            json = convertJsonArray(new JSONArray(obj)).toString();
                        }
                        // Both branches hand formatJson a compact string for pretty-printing,
                        // which then replaces the output.
                        formatJson(json);
                        return;
                    } catch (JSONException e4) {
                        this.outputEditText.setText(e4.toString());
                        return;
                    }
                case 11:
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    // Cases 11 and 12 are a decode/encode pair on ResourceDecoder, with the usual
                    // input-then-output choice.
                    this.outputEditText.setText(ResourceDecoder.decode(obj));
                    return;
                case '\f':
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    this.outputEditText.setText(ResourceDecoder.encode(obj));
                    return;
                case '\r':
                    if (TextUtils.isEmpty(obj)) {
                        obj = obj2;
                    }
                    // Rule case: the text must match one of three accepted forms, otherwise a
                    // fixed message is written.
                    if (obj.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || obj.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || obj.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        EditText editText6 = this.outputEditText;
                        // Groups: 1 selects the operation, 2 holds its arguments, 3 the text to
                        // work on.
                        Matcher matcher2 = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(obj);
                        if (matcher2.find()) {
                            String group = matcher2.group(1);
                            String group2 = matcher2.group(2);
                            String group3 = matcher2.group(3);
                            // Optional groups come back as null; empty strings keep the calls
                            // below from failing.
                            if (group2 == null) {
                                group2 = "";
                            }
                            if (group3 == null) {
                                group3 = "";
                            }
                            // The argument string may split into two parts; code below reads part
                            // 1 only when the length is 2.
                            String[] splitIfMatches = WebCodeLoader.splitIfMatches(group2, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                            // First operation: cut group3 from the position ScrapeRule.findIndex
                            // reports for part 0 up to the one for part 1.
                            if (TextUtils.equals(group, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                                int e6 = ScrapeRule.findIndex(splitIfMatches[0], group3);
                                // A start that is not found (-1) means the beginning; an end that
                                // is not found means the text's end.
                                if (e6 == -1) {
                                    e6 = 0;
                                }
                                if (splitIfMatches.length == 2) {
                                    int end = ScrapeRule.findIndex(splitIfMatches[1], group3);
                                    // If the end index comes before the start, substring throws
                                    // and the outer catch writes the message.
                                    group3 = group3.substring(e6, end == -1 ? group3.length() : end);
                                } else {
                                    group3 = group3.substring(e6);
                                }
                            } else if (TextUtils.equals(group, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                                String target;
                                String replacement;
                                // With one part the target is removed; with two parts it is
                                // replaced by part 1.
                                if (splitIfMatches.length == 2) {
                                    target = splitIfMatches[0];
                                    replacement = splitIfMatches[1];
                                } else {
                                    target = splitIfMatches[0];
                                    replacement = "";
                                }
                                // replaceAll treats the target as a regular expression and the
                                // replacement as a pattern that may refer to groups.
                                group3 = group3.replaceAll(target, replacement);
                            } else if (TextUtils.equals(group, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                                String target;
                                String replacement;
                                if (splitIfMatches.length == 2) {
                                    target = splitIfMatches[0];
                                    replacement = splitIfMatches[1];
                                } else {
                                    target = splitIfMatches[0];
                                    replacement = "";
                                }
                                // Here replace works literally: no regex, every occurrence
                                // swapped.
                                group3 = group3.replace(target, replacement);
                            }
                            // An operation name that matches none of the three leaves group3
                            // unchanged, and it is still written out.
                            editText6.setText(group3);
                            return;
                        }
                        // An accepted form on which the extraction pattern finds nothing leaves
                        // the output untouched.
                        return;
                    }
                    this.outputEditText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    return;
                default:
                    return;
            }
        } catch (Exception e7) {
            // Last-resort handler for every operation; the output shows the exception's message.
            this.outputEditText.setText(e7.getMessage());
        }
    }

    /**
     * Pretty-prints a JSON object or array into the output field, with a fixed message for text of
     * neither shape and the exception text on a parse error.
     */
    public void formatJson(String str) {
        try {
            if (str.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // Parsing into a LinkedHashMap keeps the keys in their source order, which a plain
                // map would not promise.
                this.outputEditText.setText(JSON.toJSONString(JSON.parseObject(str, new TypeReference<LinkedHashMap<String, Object>>() {
                }), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat));
            } else if (str.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // The same output options for arrays: indented, null members kept, dates written
                // with the date format.
                this.outputEditText.setText(JSON.toJSONString(JSON.parseArray(str), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat));
            } else {
                this.outputEditText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            this.outputEditText.setText(e.toString());
        }
    }

    /**
     * Starts fetching the page at str when it begins with one of two accepted prefixes; the
     * response later replaces the output in the EventBus handlers.
     */
    public void handleUrl(boolean z, String str) {
        if (str.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || str.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            // The output first gets a fixed text, visible until a success or failure event
            // overwrites it.
            this.outputEditText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (z) {
                // z chooses WebPageLoader; the object is only constructed here, not stored.
                new WebPageLoader(this, this, 0, buildShareUrl(str), null, 0);
            } else {
                // Both routes fetch buildShareUrl(str), so placeholders are filled before either
                // request starts.
                this.shareHelper.send(buildShareUrl(str));
            }
        } else {
            // Any other input gives only a toast and no request.
            Toast.makeText(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
        }
    }

    /**
     * True as soon as the object holds any one of six particular keys; encodeJsonValues and case
     * 10 use this to tell data that gets encoded from data that gets wrapped.
     */
    public boolean hasSpecialKeys(JSONObject jSONObject) {
        return jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id, so all clickable views share this listener.
        int id = view.getId();
        if (id == R.id.actionbar_refresh) {
            // Refresh clears both the output and the input.
            this.outputEditText.setText("");
            this.inputEditText.setText("");
        } else if (id == R.id.activity_tool_clean_input) {
            this.inputEditText.setText("");
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.item_flow_name) {
            // A flow button's own text is the operation name, which ties each label in flowNames
            // to runOperation.
            runOperation(((TextView) view).getText().toString());
        }
    }

    /**
     * Builds the screen, registers for EventBus events, reads theme settings and adds the buttons;
     * the settings must be read before addFlowButtons, which colors each button from them.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The action-bar container gets top padding equal to the status-bar height so its content
        // sits below it.
        setContentView(R.layout.activity_tool);
        ((LinearLayout) findViewById(R.id.theme_actionbar_container)).setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        ((TextView) findViewById(R.id.actionbar_refresh_title)).setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // Registration is paired with unregister in onDestroy; without it the activity would stay
        // subscribed after it is gone.
        EventBus.getDefault().register(this);
        this.shareHelper = new RequestSender(this, this);
        this.buttonLayout = (FlexboxLayout) findViewById(R.id.activity_tool_button_layout);
        this.outputEditText = (EditText) findViewById(R.id.activity_tool_edit_text);
        this.inputEditText = (EditText) findViewById(R.id.activity_tool_input);
        // post delays rounding until after layout; before that getHeight is 0 and the corners
        // would be square.
        this.inputEditText.post(() -> roundInputBackground());
        final ImageView imageView = (ImageView) findViewById(R.id.activity_tool_clean_input);
        imageView.post(() -> roundViewBackground(imageView));
        this.preferences = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        this.themeIndex = this.preferences.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        this.useParsedColors = this.preferences.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        // Random start in [0, colorPairs.length), so the first button's color pair differs between
        // launches.
        this.startIndex = (int) (Math.random() * ((double) this.colorPairs.length));
        this.itemColorIndex = this.startIndex;
        addFlowButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends event delivery to this instance; pairs with register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread delivery is needed because the handler writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent webCodeFailureEvent) {
        // Events are broadcast to every subscriber; the owner check keeps results requested by
        // another screen out of this one.
        if (webCodeFailureEvent.getOwner() == this) {
            this.outputEditText.setText(bodyHtml(webCodeFailureEvent.getError().toString()));
        }
    }

    /**
     * Success counterpart: the fetched body is cleaned by bodyHtml before display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent webCodeSuccessEvent) {
        if (webCodeSuccessEvent.getOwner() == this) {
            this.outputEditText.setText(bodyHtml(webCodeSuccessEvent.getBody()));
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 111 is KeyEvent.KEYCODE_ESCAPE; escape closes the screen, and every other key keeps its
        // default handling.
        if (i != 111) {
            return super.onKeyDown(i, keyEvent);
        }
        finish();
        return true;
    }

    /**
     * Builds a new array from an array of objects: an element holding a particular key has that
     * key's array converted recursively in place, and any other element is replaced by its
     * encodeJsonValues result.
     */
    public JSONArray convertJsonArray(JSONArray jSONArray) throws JSONException {
        JSONArray jSONArray2 = new JSONArray();
        for (int i = 0; i < jSONArray.length(); i++) {
            // getJSONObject throws for any element that is not an object, which aborts the whole
            // conversion.
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if (jSONObject.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // putOpt writes back into the source element, so that element object is changed
                // and not copied.
                jSONObject.putOpt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), convertJsonArray(jSONObject.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            } else {
                jSONObject = encodeJsonValues(jSONObject);
            }
            jSONArray2.put(jSONObject);
        }
        return jSONArray2;
    }

    /**
     * Replaces several markers in str, three of them with URL-encoded values and one with
     * Pinyin.toPinyin output, then lets WebCodeLoader.fillPlaceholders complete the URL.
     */
    public String buildShareUrl(String str) {
        try {
            // Each replaceAll uses its first argument as a regular expression, and the steps run
            // in this order on the output of the previous one.
            return WebCodeLoader.fillPlaceholders(this, str.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), URLEncoder.encode(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))).replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), URLEncoder.encode(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))).replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), URLEncoder.encode(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))).replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Pinyin.toPinyin(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
        } catch (UnsupportedEncodingException e) {
            // If an encoding name is rejected the original text comes back with none of the
            // markers replaced.
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Paints a button with a diagonal two-color gradient drawn from top right to bottom left, then
     * moves itemColorIndex on so the next button gets the next pair.
     */
    public void setItemBackground(View view) {
        GradientDrawable ret;
        int[] iArr;
        int i = this.itemColorIndex;
        String[][] strArr = this.colorPairs;
        // Cycle through the color pairs.
        if (i >= strArr.length) {
            // Wrapping happens before the read: with 3 pairs and a start of 2, buttons use pairs
            // 2, 0, 1, 2 and so on.
            this.itemColorIndex = 0;
        }
        if (!this.useParsedColors) {
            // Theme mode ignores colorPairs: the colors are columns 2 and 1 of the theme row,
            // fully opaque.
            iArr = new int[]{((Integer) PlaceholderTable.entries[this.themeIndex][2]).intValue(), ((Integer) PlaceholderTable.entries[this.themeIndex][1]).intValue()};
            ret = new GradientDrawable(GradientDrawable.Orientation.TR_BL, iArr);
            ret.setCornerRadius(15.0f);
            ret.setAlpha(255);
        } else {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read.
            iArr = new int[]{Color.parseColor(strArr[this.itemColorIndex][1]), Color.parseColor(this.colorPairs[this.itemColorIndex][0])};
            ret = new GradientDrawable(GradientDrawable.Orientation.TR_BL, iArr);
            ret.setCornerRadius(15.0f);
            // Alpha 200 of 255 lets the background show slightly through parsed colors.
            ret.setAlpha(200);
        }
        view.setBackground(ret);
        // The index moves on in both modes, so switching modes keeps no separate position.
        this.itemColorIndex++;
    }

    /**
     * Adds one colored button per flowNames entry in array order; each setItemBackground call
     * advances the color position, so the call order sets the colors.
     */
    public void addFlowButtons() {
        int i = 0;
        while (true) {
            String[] strArr = flowNames;
            if (i < strArr.length) {
                // Inflating with the parent but without attaching gives the item the FlexboxLayout
                // layout params; addView attaches it afterwards.
                View inflate = getLayoutInflater().inflate(R.layout.item_flow, this.buttonLayout, false);
                TextView textView = (TextView) inflate.findViewById(R.id.item_flow_name);
                textView.setText(strArr[i]);
                setItemBackground(textView);
                this.buttonLayout.addView(inflate);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Returns a new object: without special keys the original is wrapped unchanged under a single
     * key; with them, certain string values go through JniUtil.encode and a boolean true flag is
     * added.
     */
    public JSONObject encodeJsonValues(JSONObject jSONObject) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        // This wrapping is also what convertJsonArray and convertNestedObject get for objects
        // lacking those keys.
        if (!hasSpecialKeys(jSONObject)) {
            jSONObject2.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), jSONObject);
            return jSONObject2;
        }
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            Object obj = jSONObject.get(next);
            // Encoded keys are those ending with either of two suffixes plus one exact name; all
            // other values are copied as they are.
            if (next.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || next.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || next.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // The cast needs a string; a number or nested value under such a key throws
                // ClassCastException, which runOperation's last handler reports.
                obj = JniUtil.encode(null, (String) obj);
            }
            jSONObject2.put(next, obj);
        }
        // The flag key is set last, so a flag already in the source is overwritten with true.
        jSONObject2.putOpt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        return jSONObject2;
    }

    /**
     * Every value of the given object must be an object; each is replaced by its encodeJsonValues
     * result under the same key.
     */
    public JSONObject convertNestedObject(JSONObject jSONObject) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            jSONObject2.put(next, encodeJsonValues(jSONObject.getJSONObject(next)));
        }
        return jSONObject2;
    }

    /**
     * Parses the text as an HTML body fragment with Jsoup and returns the body's inner HTML; for a
     * failure event this is the error's string form.
     */
    public static String bodyHtml(String str) {
        try {
            // Jsoup wraps the fragment in a body, so "<b>x" comes back as "<b>x</b>"; if parsing
            // throws, the original text is returned.
            return Jsoup.parseBodyFragment(str).body().html();
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
