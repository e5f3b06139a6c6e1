/*
 * Provides a SharedPreferences whose data lives in an XML file in the app documents directory and
 * is loaded once per preference name, then kept in memory. open returns the platform preferences
 * when the permission check fails. Otherwise it builds an instance around a cached map, parsing
 * the file into PrefValue entries on first use. Every instance for a name shares that map with its
 * XmlPreferencesEditor, so getters read the latest edits directly.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlSharedPreferences implements SharedPreferences {
    private static final String rootTag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * Maps each preference name to its entries for the life of the process. Once a name is
     * present, its file is not read again, even if it changes on disk.
     */
    private static final HashMap<String, HashMap<String, PrefValue>> fileCache = new HashMap<>();
    private final Map<String, PrefValue> values;
    private final Editor editor;

    private XmlSharedPreferences(Context ctx, String name, Map<String, PrefValue> storage) {
        this.values = storage;
        this.editor = new XmlPreferencesEditor(ctx, name, values);
    }

    public static SharedPreferences open(Context context, String preferenceName) {

        // Without the permission on API 23 or newer, the ordinary private SharedPreferences is
        // returned, and the XML file is neither read nor cached.
        if (Build.VERSION.SDK_INT>=23&&ContextCompat.checkSelfPermission(context, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))!=PackageManager.PERMISSION_GRANTED){
            return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        }

        HashMap<String, PrefValue> json;

        if (fileCache.containsKey(preferenceName)) {

            json = fileCache.get(preferenceName);
        } else {

            json = new HashMap<>();
            // The map is cached before parsing, so a missing or unreadable file leaves an empty
            // map cached for this name. A later commit then writes a file holding only the entries
            // added since.
            fileCache.put(preferenceName, json);

            File jsonFile = new File(StorageDirs.ensureAppDocumentsDir(context), preferenceName + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            if (jsonFile.exists()) {

                SAXReader reader = new SAXReader();
                // The file lives in shared storage, so external entities are not resolved
                try {
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // If a feature cannot be set, the error is printed and parsing still goes
                    // ahead.
                    e.printStackTrace();
                }

                try {
                    Document doc = reader.read(jsonFile);
                    Element root = doc.getRootElement();

                    for (Iterator<Element> it = root.elementIterator(); it.hasNext(); ) {
                        Element element = it.next();
                        String type = element.getName();
                        // A later element with the same key replaces the earlier one in the map.
                        String key = element.attributeValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                        PrefValue vp = null;

                        if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            Set<String> set = new HashSet<>();
                            // Each child element's text becomes one set member, and duplicate
                            // texts collapse into one.
                            for (Iterator<Element> it2 = element.elementIterator(); it2.hasNext(); ) {
                                Element node = it2.next();
                                String str = node.getText();
                                set.add(str);
                            }
                            vp = new PrefValue(type, null, set);
                        } else {

                            String value = element.getText();
                            // Text content wins; when it is empty, the value comes from an
                            // attribute instead. For example, an element with no text and that
                            // attribute set to 5 yields "5". If both are missing, the null goes to
                            // PrefValue, which may fill a default.
                            if (TextUtils.isEmpty(value)) {
                                value = element.attributeValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                                vp = new PrefValue(type, value, null);
                            } else {
                                vp = new PrefValue(type, value, null);
                            }
                        }

                        json.put(key, vp);

                    }

                } catch (DocumentException e) {
                    // The parse error is printed and the cached map for this name stays empty.
                    e.printStackTrace();

                }
            }
        }
        return new XmlSharedPreferences(context, preferenceName, json);
    }


    @Override
    public Map<String, PrefValue> getAll() {
        // Returns the live shared map, not a copy.
        return values;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return holder.getValue();
            } else {
                // A key stored under a different type tag throws rather than returning defValue.
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValue;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // Returns the stored set itself, so changing it alters the cached value without
                // going through the editor.
                return holder.getStringSet();
            } else {
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValues;
    }

    @Override
    public int getInt(String key, int defValue) {

        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // The stored text is parsed on every call. For example, "42" gives 42, while text
                // that is not a valid int makes parseInt throw NumberFormatException.
                return Integer.parseInt(holder.getValue());
            } else {
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return Long.parseLong(holder.getValue());
            } else {
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return Float.parseFloat(holder.getValue());
            } else {
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (values.containsKey(key)) {
            PrefValue holder = values.get(key);
            if (holder.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // parseBoolean gives true only for "true" in any letter case. Any other stored
                // text reads as false rather than throwing.
                return Boolean.parseBoolean(holder.getValue());
            } else {
                throw new IllegalStateException(holder.getType() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        return defValue;
    }

    @Override
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        // Each call returns the one editor created in the constructor.
        return editor;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }
}
