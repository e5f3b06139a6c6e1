/*
 * Holds one preference entry as a type tag plus either a text value or a string set, and fills in
 * missing values in the constructor. XmlPreferencesEditor creates these on each put and
 * XmlSharedPreferences creates them while parsing the file. Both then read the fields through the
 * getters.
 */
package app.storage;

import app.codec.StringDecoderHelper;

import java.util.HashSet;
import java.util.Set;

public class PrefValue {
    private final String type;
    private final String value;
    private final Set<String> stringSet;

    public PrefValue(String type, String value, Set<String> stringSet) {
        this.type = type;
        // Default value per known type when none is given
        if (value==null){
            if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                value="";
            } else if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                value=StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            } else if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                value=StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            } else if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                value=StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            }
        }
            // Reached with value still null when the tag matched none of the branches above.
            this.value = value;
        // Only one tag gets an empty HashSet in place of a missing set. Other tags keep a null
        // set, and a given set is stored as passed, not copied.
        if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))&&stringSet==null){
            stringSet=new HashSet<>();
        }
        this.stringSet = stringSet;
    }

    public  Set<String> getStringSet(){
        return stringSet;
    }

    public  String getValue(){
        return value;
    }
    public  String  getType(){
        return  type;
    }

}
