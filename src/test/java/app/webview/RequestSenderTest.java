/*
 * Checks that RequestSender fetches a URL and announces the outcome on the default EventBus as a
 * success or failure event tagged with the owner given to it. Owner subscribes in setUp and
 * unsubscribes in tearDown. It keeps the first event meant for it and releases a latch, so each
 * test waits up to five seconds for the answer. One success, one connection failure and one error
 * status are covered.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestSenderTest {

    public static class Owner {
        /**
         * Counts down once, so the wait ends at the first event for this owner.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        WebCodeSuccessEvent success;
        WebCodeFailureEvent failure;

        @Subscribe
        public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
            // The bus delivers to every registered subscriber, so events sent for another owner
            // are dropped by identity.
            if (event.getOwner() != this) return;
            success = event;
            latch.countDown();
        }

        @Subscribe
        public void onGetWebCodeFailure(WebCodeFailureEvent event) {
            if (event.getOwner() != this) return;
            failure = event;
            latch.countDown();
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Owner owner = new Owner();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        EventBus.getDefault().register(owner);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered after each test so owners from earlier tests do not linger on the shared
        // default bus.
        EventBus.getDefault().unregister(owner);
        server.shutdown();
    }

    @Test
    public void aFetchedPageArrivesAsASuccessEventForItsOwner() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>page</html>"));
        Object payload = new Object();
        // The event carries back the code 7, the same payload instance and the requested URL,
        // along with the page body.
        new RequestSender(owner, RuntimeEnvironment.getApplication())
                .send(7, server.url("/page").toString(), RequestSender.RequestMode.REFRESH, payload, 0);
        assertTrue(owner.latch.await(5, TimeUnit.SECONDS));
        assertEquals("<html>page</html>", owner.success.getBody());
        assertEquals(7, owner.success.getCode());
        assertSame(payload, owner.success.getPayload());
        assertEquals(server.url("/page").toString(), owner.success.getUrl());
    }

    @Test
    public void anUnreachablePageArrivesAsAFailureEvent() throws Exception {
        String url = server.url("/gone").toString();
        // The server is stopped after its address is taken, so the connection fails and the
        // failure carries an IOException with the given code.
        server.shutdown();
        new RequestSender(owner, RuntimeEnvironment.getApplication()).send(3, url);
        assertTrue(owner.latch.await(5, TimeUnit.SECONDS));
        assertEquals(3, owner.failure.getCode());
        assertTrue(owner.failure.getError() instanceof java.io.IOException);
    }

    @Test
    public void anErrorStatusIsAFailureToo() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 answer counts as a failure even though the server is reachable, and its message
        // names the status.
        new RequestSender(owner, RuntimeEnvironment.getApplication()).send(server.url("/missing").toString());
        assertTrue(owner.latch.await(5, TimeUnit.SECONDS));
        assertEquals("HTTP 404", owner.failure.getMessage());
    }
}
