/*
 * Implements the SharedPreferences editor on top of a map it shares with XmlSharedPreferences.
 * Each put replaces the entry for its key with a new PrefValue tagged by type, while remove and
 * clear delete entries. Because the map is shared, readers of the same preference name see edits
 * at once. The XML file is only rewritten, from the whole map, when commit or apply runs.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import androidx.annotation.Nullable;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XmlPreferencesEditor implements Editor {
    private Context context;
    private final String fileName;
    /**
     * This is the same map object the owning XmlSharedPreferences reads from; mutating it is what
     * makes an edit visible.
     */
    private final Map<String, PrefValue> values;

    public XmlPreferencesEditor(Context context,String fileName,Map<String, PrefValue> values){
        this.context=context;
        this.fileName = fileName;
        this.values = values;
    }
    /**
     * Rebuilds the full document from the current map on each call, so a successful save writes
     * every key, not just the ones changed since the last save.
     */
    protected boolean saveToFile(){

        Document document =DocumentHelper.createDocument();
        document.addElement(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        Branch root=document.getRootElement();

        for (Map.Entry<String,PrefValue> entry:values.entrySet()){

        String key =entry.getKey();
        PrefValue holder=entry.getValue();
        String  type=holder.getType();
        // Each entry becomes a child element named by its type tag, with the key in an attribute.
        // The value is then stored as child elements, as text, or as an attribute depending on the
        // tag, and XmlSharedPreferences.open reads back those same shapes.
        Element elemnt= root.addElement(type).addAttribute(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),key);

        if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){

            Set<String> strings=holder.getStringSet();
            for (String str:strings){
                elemnt.addElement(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).addText(str);
            }
        } else  if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){
            elemnt.setText(holder.getValue());
        } else{
            elemnt.addAttribute(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),holder.getValue());
        }

        }


        // The file name is built from the preference name plus a suffix, in the same way open
        // builds the path it reads.
        File file = new File(StorageDirs.ensureAppDocumentsDir(context), fileName + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

        FileWriter fileWriter= null;
        try {
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            format.setNewLineAfterDeclaration(false);

            fileWriter = new FileWriter(file);
            XMLWriter xmlWriter = new XMLWriter(fileWriter,format);
            xmlWriter.write(document);
            xmlWriter.flush();
            // Returns true only when writing and flushing succeeded. An IOException is printed and
            // reported as false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void apply() {

        // Runs the same synchronous save as commit and discards its result.
        saveToFile();
    }

    @Override
    public  Editor clear (){
        // Empties the shared map immediately, so readers see no keys even before the next commit.
        values.clear();
        return this;
    }

    @Override
    public boolean commit() {
          return  saveToFile();
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        values.put(key, new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), String.valueOf(value),null));
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        values.put(key, new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), String.valueOf(value),null));
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        values.put(key, new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), String.valueOf(value),null));
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        values.put(key, new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), String.valueOf(value),null));
        return this;
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        // A null string is stored as an empty string rather than removing the key.
        values.put(key, (value==null) ? new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String(),null) : new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), value,null));
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        // A null set is passed on as is; PrefValue turns it into an empty set only for one tag.
        this.values.put(key, new PrefValue(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), null, values));
        return this;
    }

    @Override
    public Editor remove(String key) {
        this.values.remove(key);
        return this;
    }
}
