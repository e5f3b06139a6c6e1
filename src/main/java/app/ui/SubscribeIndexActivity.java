/*
 * Lists the categories of one subscription and opens each one in the editor. onCreate reads a name
 * and the JSON from the starting intent, parses the JSON into subscribe and calls loadCategories.
 * loadCategories collects every key whose value is a JSON array or object into categories and
 * binds them to the list. Tapping a row calls openCategory, which passes the editable flag, the
 * key twice under two extra names, and that key's value as JSON text to CompatLoaderBase. The
 * adapter reads both categories and subscribe, so loadCategories must run only after subscribe is
 * set.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorralin.plus.R;

import app.signing.DisplayUtil;
import codec.StringDecoder;
import compat.CompatLoaderBase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The index of one subscription, started by SubscribeActivity.openSubscribeDetail: each entry of its JSON that
// holds a list or an object is a category, and a category opens in the editor (CompatLoaderBase). The extras go
// under the names SubscribeActivity puts and the editor reads, which are hidden strings.
public class SubscribeIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys of subscribe whose values are arrays or objects, in the order the key iterator returns
     * them; each row index reads from this list.
     */
    private final ArrayList<String> categories = new ArrayList<>();
    private JSONObject subscribe;
    /**
     * True when the intent carried no subscription JSON; it is passed on to the editor as the
     * editable flag.
     */
    private boolean isEditable;

    public void openCategory(String category) {
        Intent intent = new Intent(this, CompatLoaderBase.class);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), isEditable);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), category);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), category);
        // Never null here, because only keys with array or object values reach categories;
        // toString gives that value's JSON text.
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), subscribe.opt(category).toString());
        startActivity(intent);
    }

    public void loadCategories() {
        // Cleared first so that a repeated call does not list the keys twice.
        categories.clear();
        Iterator<String> keys = subscribe.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = subscribe.opt(key);
            // Plain values such as strings or numbers are not categories and get no row.
            if (value instanceof JSONArray || value instanceof JSONObject) {
                categories.add(key);
            }
        }
        ListView listView = findViewById(R.id.subscribe_edit_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Object getItem(int i) {
                return categories.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View item = getLayoutInflater().inflate(R.layout.item_setting, viewGroup, false);
                String category = categories.get(i);
                Object value = subscribe.opt(category);
                ((TextView) item.findViewById(R.id.item_setting_title)).setText(category);
                // Shows the array length or the object's key count; for example {"a":[1,2,3]}
                // gives a row "a" with 3. The JSONObject cast holds because loadCategories kept
                // only arrays and objects.
                int count = value instanceof JSONArray ? ((JSONArray) value).length() : ((JSONObject) value).length();
                ((TextView) item.findViewById(R.id.item_setting_info)).setText(String.valueOf(count));
                item.setOnClickListener(v -> openCategory(category));
                return item;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_editor);
        Intent intent = getIntent();
        String name = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // The custom sources come without the subscription's own JSON: they are the editable ones
        String subscribeJson = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        isEditable = subscribeJson == null;
        LinearLayout actionbarContainer = findViewById(R.id.subscribe_editor_actionbar_container);
        actionbarContainer.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        ((TextView) findViewById(R.id.actionbar_refresh_title)).setText(name);
        findViewById(R.id.actionbar_refresh).setVisibility(View.GONE);
        // Editable sources read their JSON from a separate extra; otherwise the JSON already read
        // above is used.
        String json = isEditable ? intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{})) : subscribeJson;
        try {
            // A missing JSON becomes empty text, which is not a JSON object, so the constructor
            // throws and the catch closes the screen without listing anything.
            subscribe = new JSONObject(json != null ? json : "");
            loadCategories();
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
