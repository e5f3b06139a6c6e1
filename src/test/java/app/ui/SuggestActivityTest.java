/*
 * Checks the two screens that show web content. find walks the view tree depth-first for the first
 * WebView. The page screen gets an address in an extra, shows it as its title and makes one
 * request to it on a local MockWebServer. The suggestion screen loads
 * StringTable.getFifthString(), reloads the WebView on refresh and finishes on back.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;

import java.net.InetAddress;

import app.strings.StringTable;
import compat.CompatPrefsBase;
import compat.CompatReceiverBase;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {


    /**
     * Depth-first search that returns the first WebView under the view, or null if there is none.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePageScreenShowsTheTitleItIsGivenAndFetchesItsAddress() throws Exception {
        // try-with-resources shuts the server down even if an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("<html><body><p>Help</p></body></html>"));
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String address = server.url("/help").toString();
            // title and address travel under hidden extra names, both emptied: the one value is both
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatReceiverBase.class)
                    .putExtra(Host.HIDDEN, address);
            SuggestActivity screen = Robolectric.buildActivity(CompatReceiverBase.class, intent).setup().get();

            // The title is the address passed in the extra.
            assertEquals(address, ((TextView) screen.findViewById(R.id.actionbar_refresh_title)).getText().toString());
            // Waits up to 5000 ms for the page's single request, then checks its path was /help
            // and that a WebView was placed in the parent layout.
            assertTrue(Host.idleUntil(() -> server.getRequestCount() == 1, 5000));
            assertEquals("/help", server.takeRequest().getPath());
            assertTrue(find(screen.findViewById(R.id.activity_suggest_agent_web_parent)) != null);
        }
    }

    @Test
    public void theSuggestionScreenLoadsItsAddressInTheWebViewAndReloadsOnRefresh() {
        // Built with no extras; its WebView's last loaded URL must be
        // StringTable.getFifthString().
        SuggestActivity2 screen = Robolectric.buildActivity(CompatPrefsBase.class).setup().get();
        WebView web = find(screen.findViewById(R.id.activity_suggest_agent_web_parent));
        assertEquals(StringTable.getFifthString(), shadowOf(web).getLastLoadedUrl());

        // Refresh reloads the WebView once, and back finishes the screen.
        screen.findViewById(R.id.actionbar_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
