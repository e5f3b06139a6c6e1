/*
 * Checks the subscribe screens with local MockWebServers on 127.0.0.1. submit opens the add
 * dialog, types an address and presses start. Refused inputs are shown by the server getting no
 * request. A share code built as "sub" plus a StringCodec-encoded JSON payload makes the screen
 * fetch the address inside it. The other tests check that the loading indicator ends when a
 * fetched subscription is not added or an address arrives without its list. The last test opens
 * the index screen from a subscription JSON, then the editor from the row clicked.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;

import app.encoding.StringCodec;
import compat.CompatEventBase;
import compat.CompatLoaderBase;
import compat.CompatNetworkBase;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * Returns the dialog so the caller can check whether it stayed open.
     */
    private static AlertDialog submit(SubscribeActivity activity, String address) {
        activity.findViewById(R.id.download_user_download_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_add_subscribe_url)).setText(address);
        dialog.findViewById(R.id.dialog_add_subscribe_start).performClick();
        return dialog;
    }

    // An empty, plain or JSON address is refused; a share code names the subscription that is fetched
    @Test
    public void addressesAreRefusedUnlessAShareCodeWhoseSubscriptionIsFetched() throws Exception {
        // One reply is queued; if anything reached the server before the share code, that request
        // would be counted below.
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"sites\":[{\"key\":\"one\"}]}"));
        SubscribeActivity activity = Robolectric.buildActivity(CompatEventBase.class).setup().get();

        // An empty address leaves the dialog showing.
        assertTrue(submit(activity, "").isShowing());
        String address = server.url("/sub.json").toString();
        submit(activity, address);
        submit(activity, "{\"sites\":[]}");
        // After a plain URL and a JSON text, the server has received no request, so neither was
        // fetched.
        assertEquals(0, server.getRequestCount());

        // a share code: a three-character prefix, then the subscription's payload in StringCodec
        submit(activity, "sub" + StringCodec.encode(new JSONObject().put("", address).toString()));
        // The payload holds the server address, so the fetch arrives with path /sub.json;
        // takeRequest waits up to 5 seconds.
        assertEquals("/sub.json", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        server.shutdown();
    }

    // A subscription fetched in another version is not added, and the wait for it ends all the same
    @Test
    public void aSubscriptionOfAnotherVersionEndsItsWait() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"\":2}"));
        SubscribeActivity activity = Robolectric.buildActivity(CompatEventBase.class).setup().get();
        submit(activity, "sub" + StringCodec.encode(new JSONObject().put("", server.url("/sub.json").toString()).toString()));
        View loading = activity.findViewById(R.id.user_download_indicator);
        // The indicator is visible right after submitting; idleUntil then allows up to 5000 ms for
        // it to hide.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(Host.idleUntil(() -> loading.getVisibility() == View.GONE, 5000));
        server.shutdown();
    }

    // An address opened without its list of subscriptions imports nothing, and the screen opens all the same
    @Test
    public void anAddressWithoutItsListImportsNothing() {
        // The intent carries only a data URI and no list, and after setup the indicator is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatEventBase.class).setData(Uri.parse("https://example.com/sub"));
        SubscribeActivity activity = Robolectric.buildActivity(CompatEventBase.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.user_download_indicator).getVisibility());
    }

    @Test
    public void aSubscriptionsIndexOpensItsCategoriesInTheEditor() throws Exception {
        // Three keys go in: a two-entry sites array, a lives object and a plain notice string.
        JSONObject subscribe = new JSONObject()
                .put("sites", new JSONArray().put(new JSONObject().put("key", "a")).put(new JSONObject().put("key", "b")))
                .put("lives", new JSONObject().put("tv", new JSONObject()))
                .put("notice", "hello");
        // SubscribeActivity.openSubscribeDetail names its extras by emptied strings: they arrive as one, the last
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatNetworkBase.class).putExtra("", subscribe.toString());
        SubscribeIndexActivity index = Robolectric.buildActivity(CompatNetworkBase.class, intent).setup().get();
        ListView list = index.findViewById(R.id.subscribe_edit_list);
        // The index lists two rows; the first is sites, with the array length 2 as its info.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("sites", ((TextView) row.findViewById(R.id.item_setting_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.item_setting_info)).getText().toString());

        // Clicking the row starts the editor with the sites array as a string extra; the editor
        // built from that intent shows the string as its title.
        row.performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(CompatLoaderBase.class.getName(), next.getComponent().getClassName());
        assertEquals(subscribe.getJSONArray("sites").toString(), next.getStringExtra(""));
        SubscribeEditActivity editor = Robolectric.buildActivity(CompatLoaderBase.class, next).setup().get();
        assertEquals(next.getStringExtra(""), ((TextView) editor.findViewById(R.id.actionbar_refresh_title)).getText().toString());
    }
}
