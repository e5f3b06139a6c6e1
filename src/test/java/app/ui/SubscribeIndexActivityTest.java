package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.plus.R;

import compat.CompatLoaderBase;
import compat.CompatNetworkBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeIndexActivityTest {

    @Test
    public void categoriesAreListedAndOpenInTheEditor() throws Exception {
        JSONObject subscribe = new JSONObject()
                .put("sites", new JSONArray().put(new JSONObject().put("key", "a")).put(new JSONObject().put("key", "b")))
                .put("lives", new JSONObject().put("tv", new JSONObject()))
                .put("notice", "hello");
        // SubscribeActivity names its extras by emptied strings: they arrive as one, the subscription's JSON
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatNetworkBase.class).putExtra("", subscribe.toString());
        SubscribeIndexActivity index = Robolectric.buildActivity(CompatNetworkBase.class, intent).setup().get();
        ListView list = index.findViewById(R.id.subscribe_edit_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("sites", ((TextView) row.findViewById(R.id.item_setting_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.item_setting_info)).getText().toString());

        row.performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(CompatLoaderBase.class.getName(), next.getComponent().getClassName());
        assertEquals(subscribe.getJSONArray("sites").toString(), next.getStringExtra(""));
        SubscribeEditActivity editor = Robolectric.buildActivity(CompatLoaderBase.class, next).setup().get();
        assertEquals(next.getStringExtra(""), ((TextView) editor.findViewById(R.id.actionbar_refresh_title)).getText().toString());
    }
}
