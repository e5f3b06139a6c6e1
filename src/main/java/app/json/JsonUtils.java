/*
 * Compares, subtracts, merges and filters JSON documents made of named entries, each holding
 * either an array of item objects or an object of keyed sub-objects. Entry names, id attributes
 * and the flag attribute are compared with strings decoded by StringDecoderHelper, and
 * isSupportedKey decides which entries subtractJson and buildFilteredJson handle. subtractJson
 * works through excludeItems and removeKeysFrom, mergeByKeys through mergeArrays and mergeObjects,
 * and buildFilteredJson through filterEnabledItems and filterEnabledEntries. removeKeysFrom,
 * applyFilter, mergeArrays and mergeObjects change the object they are given and return it, so the
 * caller's data and the result are the same instance.
 */
package app.json;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedList;

import app.codec.StringDecoderHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Names of the entries mergeByKeys visits, in this order; a name missing from both inputs is
     * skipped, so only names listed here can appear in its result.
     */
    private static final String[] keys  = {};

    /**
     * Returns a copy of compareTo in which every supported entry that json also has
     * keeps only what json lacks: array entries lose the items found in json, object
     * entries lose the keys found in json.
     */
    public static JSONObject subtractJson(JSONObject json, JSONObject compareTo) throws JSONException {
        // Parsing the serialized text gives an independent copy, so the removeKeysFrom call below
        // edits nested objects of output and never those of compareTo.
        JSONObject output = new JSONObject(compareTo.toString());
        Iterator<String> iterator = compareTo.keys();

        // Pre-filter arrays by removing elements found in other
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Unsupported entries, and below those json lacks, stay in output exactly as copied
            // from compareTo.
            if (!isSupportedKey(key)) {
                continue;
            }
            if (!json.has(key)) {
                continue;
            }
            Object value;
            String name = null;
            String context = null;
            // This entry's items are matched on one attribute only; name stays null, so
            // excludeItems compares the first attribute alone.
            if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                JSONArray arrayOfJson = json.getJSONArray(key);
                JSONArray arrayOfCompareTo = compareTo.getJSONArray(key);
                context = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                value = excludeItems(context, name, arrayOfJson, arrayOfCompareTo);
            } else {
                // This entry and the final else branch both match items on two attributes, the
                // context attribute and the name attribute.
                if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    JSONArray arrayOfJson = json.getJSONArray(key);
                    JSONArray arrayOfCompareTo = compareTo.getJSONArray(key);
                    context = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    name = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    value = excludeItems(context, name, arrayOfJson, arrayOfCompareTo);
                } else if (!key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        // Every other supported key is treated as an object entry; its object must
                        // come from output, because removeKeysFrom deletes keys in place.
                        JSONObject objectOfJson = json.getJSONObject(key);
                        JSONObject objectOfCompareTo = output.getJSONObject(key);
                        value = removeKeysFrom(objectOfJson, objectOfCompareTo);
                    } else {
                        JSONArray arrayOfJson = json.getJSONArray(key);
                        JSONArray arrayOfCompareTo = compareTo.getJSONArray(key);
                        context = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                        name = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                        value = excludeItems(context, name, arrayOfJson, arrayOfCompareTo);
                    }
            }
            // Replaces the copied entry with the reduced one; put on an existing key overwrites
            // it.
            output.put(key, value);
        }
        return output;
    }

    /**
     * Returns the items of compareTo that have no matching item in data.
     */
    public static JSONArray excludeItems(String contextDomainAttr, String nameAttr,
                               JSONArray data, JSONArray compareTo) throws JSONException {
        // Runs in length(compareTo) times length(data) steps, since each compareTo item is checked
        // against every data item.
        JSONArray output = new JSONArray();
        String domainA = null;
        String domainB = null;
        // Items match on the first attribute and, when given, on the second one too
        for (int i = 0; i < compareTo.length(); i++) {
            JSONObject itemB =  compareTo.getJSONObject(i);
            // getString throws JSONException when an item lacks the attribute, so every item on
            // both sides must carry it, and the second attribute too when nameAttr is set.
            String nameB = itemB.getString(contextDomainAttr);
            if (nameAttr != null) {
                domainB =  itemB.getString(nameAttr);
            }

                boolean toBeDeleted = false;
                for (int j = 0; j < data.length(); j++) {

                    JSONObject itemA =  data.getJSONObject(j);
                    String nameA = itemA.getString(contextDomainAttr);
                    if (nameAttr != null) {
                        domainA =  itemA.getString(nameAttr);
                    }
                    // When nameAttr is null both domains stay null and TextUtils.equals(null,
                    // null) is true, so only the first attribute decides; for example compareTo
                    // [{c:x},{c:y}] against data [{c:y}] leaves [{c:x}].
                    if (nameA.equals(nameB) && TextUtils.equals(domainA, domainB)) {
                        toBeDeleted = true;
                    }

                }

                if (!toBeDeleted) {
                    // Kept items are the same JSONObject instances as in compareTo, not copies.
                    output.put(itemB);
                }
        }

        return output;
    }

    /**
     * Removes from data every key that keyObject has and returns data.
     */
    public static JSONObject removeKeysFrom(JSONObject keyObject, JSONObject data) {

        // Keys of keyObject that data lacks are ignored; the values in keyObject are never read.
        Iterator<String> iterator = keyObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (data.has(key)) {
                data.remove(key);
            }
        }

        return data;
    }

    public static boolean isSupportedKey(String key) {
        // Matches exactly one of six decoded names; a null key throws NullPointerException from
        // equals.
        return key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
            || key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
            || key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
            || key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
            || key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    /*
    key - name of the filter list held in array
    object - entries the filter list is applied to  */
    public static JSONObject applyFilter(Context app, String key, JSONObject array,
                                        JSONObject object) throws JSONException {
        // optJSONArray returns null when the entry is missing or not an array, so either case,
        // like an empty list, returns object unchanged.
        JSONArray filterNames = array.optJSONArray(key);
        if (filterNames == null || filterNames.length() == 0) {
            return object;
        }
        String filterName;
        JSONObject newDict = new JSONObject();
        for (int i = 0; i < filterNames.length(); i++) {
            filterName = filterNames.getString(i);
            // Filter names that object lacks are skipped without error.
            if (object.has(filterName)) {
                if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    object.remove(filterName);
                    // This branch deletes the entry and shows a Toast, so it needs a valid Context
                    // and a thread that can show toasts.
                    Toast.makeText(app, filterName + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                } else if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    JSONObject custom = object.getJSONObject(filterName);
                    // This branch and the next set the same decoded flag on the named entry, to
                    // false here and to true below; getJSONObject throws if the entry is not an
                    // object.
                    custom.putOpt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                            false);
                    object.putOpt(filterName, custom);
                } else if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    JSONObject custom = object.getJSONObject(filterName);
                    custom.putOpt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                            true);
                    object.putOpt(filterName, custom);
                } else if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    // Moves the named entry into newDict in filter-list order, so the filtered
                    // entries lead the rebuilt object.
                    newDict.putOpt(filterName, object.getJSONObject(filterName));
                    object.remove(filterName);
                }
            }
        }
        if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            // The filtered entries come first, followed by the remaining ones
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                // Reuses the key parameter as the loop variable; this is safe only because the
                // check above has already run.
                key = iterator.next();
                newDict.putOpt(key, object.getJSONObject(key));
            }
            object = newDict;
        }
        return object;
    }

    /**
     * Appends to toArray the items of fromArray whose id is not found in toArray and
     * returns toArray. Returns fromArray when toArray is empty.
     *
     * <p>Uses a pair of keys to match the arrays of JSONs
     */
    public static JSONArray mergeArrays(String primaryIdKey, String secondaryIdKey,
                                      JSONArray toArray,
                               JSONArray fromArray) throws JSONException {
        // Returns fromArray itself, not a copy, so later changes to the result also change
        // fromArray.
        if (toArray.length() == 0) {
            return fromArray;
        }
        // New combined keys
        LinkedList<String> toComb = new LinkedList<>();
        JSONObject pojo ;
        for (int i = 0; i < toArray.length(); i++) {
            pojo = toArray.getJSONObject(i);
            String toId;
            if (secondaryIdKey == null) {
                toId = pojo.getString(primaryIdKey);
            } else {
                // Ids are the two attribute values joined as text, for example "a" and "7" give
                // "a7".
                toId =  pojo.getString(primaryIdKey)
                        + pojo.getString(secondaryIdKey);
            }
            // toComb is built only from the original toArray items and is never updated, so two
            // fromArray items sharing an id that toArray lacks are both appended.
            toComb.add(toId);
        }
        // Add new items only
        for (int i = 0; i < fromArray.length() ; i++) {
            pojo =  fromArray.getJSONObject(i);
            String fromId;
            if (secondaryIdKey==null) {
                fromId = pojo.getString(primaryIdKey);
                if (!toComb.contains(fromId)) {
                    // toArray is changed in place; for example toArray [{id:1}] and fromArray
                    // [{id:1},{id:2}] leave toArray [{id:1},{id:2}].
                    toArray.put(pojo);
                }
            } else {
                fromId = pojo.getString(primaryIdKey) + pojo.getString(secondaryIdKey);
                if (!toComb.contains(fromId)) {
                    toArray.put(pojo);
                }
            }
        }
        return toArray;
    }

    /**
     * Returns a merging of both objects. Keys of fromObject already present in
     * toObject are ignored. Returns fromObject when toObject is empty.
     */
    public static JSONObject mergeObjects(JSONObject toObject, JSONObject fromObject) throws JSONException {
        Iterator<String> fromIterator;
        if (toObject.length() == 0) {
            // Returns fromObject itself when toObject is empty, so the result is shared with the
            // caller's input.
            return fromObject;
        }
        fromIterator = fromObject.keys();
        while (fromIterator.hasNext())  {
            String key = fromIterator.next();
            // On a key present in both objects, toObject's value wins and fromObject's value is
            // dropped.
            if (toObject.has(key)) {
                continue;
            }
            // Values are added by reference, so nested objects are shared between toObject and
            // fromObject.
            toObject.put(key, fromObject.get(key));
        }
        return toObject;
    }

    /**
     * Merges the entries listed in keys of both objects. Array entries are merged by
     * their id attributes, object entries by key; an entry only one side has is taken
     * as it is. Returns fromJs when toJs is empty.
     */
    public static JSONObject mergeByKeys(JSONObject toJs, JSONObject fromJs) throws JSONException {
        if (toJs.length() == 0) {
            return fromJs;
        }
        JSONObject jsMerged = new JSONObject();
        String primaryKeyAttr;
        String secondaryKeyAttr;
        for (String listKey : keys) {
            primaryKeyAttr = null;
            secondaryKeyAttr = null;
            // The following strings identify which object attributes identify duplicates
            // in JSONArrays
            if (listKey.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                primaryKeyAttr = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            } else if (listKey.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                primaryKeyAttr = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                secondaryKeyAttr = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            } else if (listKey.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                primaryKeyAttr = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                secondaryKeyAttr = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            }

            Object merged;
            if (toJs.has(listKey) && fromJs.has(listKey)) {
                // A set id attribute means the entry is an array merged by id; otherwise both
                // sides must hold objects, or getJSONObject throws.
                if (primaryKeyAttr != null) {
                    merged = mergeArrays(primaryKeyAttr, secondaryKeyAttr,
                            toJs.getJSONArray(listKey), fromJs.getJSONArray(listKey));
                } else {
                    merged = mergeObjects(toJs.getJSONObject(listKey),
                            fromJs.getJSONObject(listKey));
                }
            } else if (toJs.has(listKey)) {
                // An entry only one side has is copied by reference, not merged.
                merged = toJs.get(listKey);
            } else if (fromJs.has(listKey)) {
                merged = fromJs.get(listKey);
            } else {
                // Missing on both sides: not added to output.
                continue;
            }
            jsMerged.put(listKey, merged);
        }
        return jsMerged;
    }

    public static JSONArray filterEnabledItems(JSONArray jsonArray) throws JSONException {
        JSONObject itemJs;
        JSONArray resultJs = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            itemJs = jsonArray.getJSONObject(i);
            // optBoolean with default true keeps items that lack the flag, so only items whose
            // flag reads false are dropped.
            if (itemJs.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true)) {
                resultJs.put(itemJs);
            }
        }
        return resultJs;
    }

    public static JSONObject buildFilteredJson(JSONObject jsonObject) throws JSONException {
        String name;
        JSONObject resultJs = new JSONObject();
        Iterator<String> keyIter = jsonObject.keys();
        Object modJArray;
        while (keyIter.hasNext()) {
            name = keyIter.next();
            if (!isSupportedKey(name)) {
                continue;
            }
            // These three decoded names hold arrays of items; every other supported name must hold
            // an object, or getJSONObject throws.
            if (name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                modJArray = filterEnabledItems(jsonObject.getJSONArray(name));
            } else {
                modJArray = filterEnabledEntries(jsonObject.getJSONObject(name));
            }
            resultJs.put(name, modJArray);
        }
        return resultJs;
    }

    public static JSONObject filterEnabledEntries(JSONObject jsonObject) throws JSONException {
        JSONObject itemJs = null;
        JSONObject resultJs = new JSONObject();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // Every value must be a JSONObject, or getJSONObject throws JSONException.
            itemJs = jsonObject.getJSONObject(k);
            // Same rule as filterEnabledItems: a missing flag counts as true and the entry is kept
            // by reference.
            if (itemJs.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true)) {
                resultJs.putOpt(k, itemJs);
            }
        }
        return resultJs;
    }

    public static JSONObject pickKeys(JSONObject itemJs, JSONArray  exportOnlyJs) throws JSONException {
        // Collects the allowed names in a list; contains is a linear scan, so cost grows with both
        // key counts.
        LinkedList<String> exportItems = new LinkedList<>();
        String name;
        for (int i=0; i < exportOnlyJs.length(); i++) {
            name = exportOnlyJs.getString(i);
            exportItems.add(name);
        }
        JSONObject resultJs = new JSONObject();
        JSONArray array;
        JSONObject obj;
        Iterator<String> iter = itemJs.keys();
        while (iter.hasNext()) {
            name = iter.next();
            // Keys that exportOnlyJs lists but itemJs lacks never appear in the result.
            if (exportItems.contains(name)) {
                if (name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        name.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    array = itemJs.getJSONArray(name);
                    // The three decoded names are copied as arrays and all others as objects; the
                    // values are shared with itemJs, not copied.
                    resultJs.put(name, array);
                }else {
                    obj = itemJs.getJSONObject(name);
                    resultJs.put(name, obj);
                }

            }
        }
        return resultJs;
    }
}
