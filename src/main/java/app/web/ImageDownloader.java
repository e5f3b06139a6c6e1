/*
 * Runs a pool of worker threads that take DownloadRequest objects from a shared blocking queue and
 * work out what kind of content each URL points to. A worker first matches the URL's file
 * extension against the MimeMapping list. Only when that does not settle the type does it issue a
 * synchronous GET through the shared OkHttp client and match the response's Content-Type. On a
 * match it clears the shared queue and posts a DownloadItem to the default EventBus, carrying the
 * open response when one was fetched; otherwise the request ends with no event. Queued requests
 * are only handled after start() or startWorkers() has run.
 */
package app.web;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import app.codec.StringDecoderHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * HTTP content downloader that resolves MIME types and emits download events.
 */
public class ImageDownloader {
    private final String tag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * Passed unchanged into every DownloadItem this downloader posts.
     */
    private final Object owner;
    private final OkHttpClient httpClient;
    /**
     * Every worker takes from this same queue and clears it after a match; nothing in this class
     * adds to it.
     */
    private final LinkedBlockingQueue<DownloadRequest> requestQueue;
    /**
     * Replaced with a fresh list on each startWorkers call, so stopWorkers only reaches the
     * threads of the latest start.
     */
    private ArrayList<Thread> threads = new ArrayList<>();
    /**
     * Order matters: both lookups in the worker stop at the first mapping that matches.
     */
    private final ArrayList<MimeMapping> mimeMappings = new ArrayList<>();

    public ImageDownloader(Object owner, LinkedBlockingQueue<DownloadRequest> requestQueue) {
        this.owner = owner;
        this.requestQueue = requestQueue;

        // Use the platform's default trust manager so server certificates are validated
        final X509TrustManager trustManager;
        final SSLContext sslContext;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager and casts it; a manager of another type would throw
            // ClassCastException here.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Setup failures are rethrown unchecked, so construction fails instead of leaving the
            // final client fields unassigned.
            throw new RuntimeException(e);
        }

        // HTTP/1.1 only, retry on connection failure, direct connections with no proxy, and the
        // SSL factory built above; only the connect timeout is set, so read and write timeouts
        // keep OkHttp's defaults.
        httpClient = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10, TimeUnit.SECONDS) // connect timeout
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();
        // Each mapping needs at least one MIME type, because an extension match reports
        // getMimeTypes()[0].
        mimeMappings.add(new MimeMapping(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{}));
        mimeMappings.add(new MimeMapping(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{}));
        mimeMappings.add(new MimeMapping(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{}));
        mimeMappings.add(new MimeMapping(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{}));
    }

    /**
     * Starts four workers.
     */
    public void start() {
        startWorkers(4);
    }

    /**
     * Interrupts any earlier workers first, then creates and starts the given number of new
     * threads, all sharing requestQueue; a count of zero or less only stops the old ones.
     */
    public void startWorkers(int workers) {
        stopWorkers();

        threads = new ArrayList<>();
        for (int index = 0; index < workers; index++) {
            DownloadWorker worker = new DownloadWorker(requestQueue);
            final ArrayList<Thread> threadsCopy = threads;
            threadsCopy.add(worker);
        }

        for (Thread thread : threads) {
            try {
                thread.start();
            } catch (IllegalThreadStateException ex) {
                new StringBuilder()
                        .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        .append(thread.getId());
            }
        }
    }

    /**
     * Only sets the interrupt flag on each thread and does not join them, so workers may still be
     * running when this returns.
     */
    public void stopWorkers() {
        for (Thread thread : threads) {
            try {
                thread.interrupt();
            } catch (Exception ex) {
                StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{});

            }
        }
    }

    /**
     * Loops take-then-handle on the shared queue until interrupted.
     */
    private class DownloadWorker extends Thread {
        private LinkedBlockingQueue<DownloadRequest> queue;

        DownloadWorker(LinkedBlockingQueue<DownloadRequest> queue) {
            this.queue = queue;
        }

        /**
         * Classifies one request in two stages, URL extension first and then a network probe; each
         * stage ends either by posting a DownloadItem or by returning with no event.
         */
        private void handleRequest(DownloadRequest request) {
            String url = request.getUrl();
            Map<String, String> headers = request.getHeaders();
            // Returns an empty string when the URL has no recognizable extension, which the test
            // below treats like null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            new StringBuilder()
                    .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    .append(extension)
                    .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    .append(url);
            // An empty extension, or one that does not appear literally in the URL, falls through
            // to the network probe.
            if (extension == null || extension.equals("") || !url.contains(extension)) {
                // The extension was not detected or we don't have one, so we'll fetch the url
                // for the response headers.
            } else {
                // compare the extension to our type map
                extension = extension.toLowerCase();
                // The first mapping with an equal extension decides: if the URL lacks a fixed
                // substring the result is posted at once; otherwise the loop stops and the check
                // after it applies.
                for (MimeMapping mapAliases : mimeMappings) {
                    if (extension.equals(mapAliases.getExtension())) {
                        if (!url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            StringDecoderHelper.decodeString(new byte[]{},
                                    new byte[]{});
                            StringDecoderHelper.decodeString(new byte[]{},
                                    new byte[]{});
                            // Drops every request still waiting in the shared queue, including
                            // ones no other worker has taken yet.
                            queue.clear();
                            // Reports the mapping's first MIME type; no response is attached
                            // because nothing was fetched.
                            DownloadItem result = new DownloadItem(owner, mapAliases.getMimeTypes()[0], mapAliases.getExtension(), url, headers);
                            EventBus.getDefault().post(result);
                            return;
                        }
                        break;
                    }
                }
                // In this branch the extension is never empty, so only one fixed extension goes on
                // to the network probe and every other one ends here with no event.
                if (!TextUtils.isEmpty(extension) && !extension.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    // Not a url we can handle yet
                    return;
                }
            }

            // Let's make a request and try and get the response headers to identify the content type
            try {
                // Request.Builder.url throws IllegalArgumentException for a malformed URL, which
                // the catch below handles.
                Request.Builder requestBuilder = new Request
                        .Builder()
                        .get()
                        .url(url);

                // A null map sends the GET with no extra headers.
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                Request req = requestBuilder.build(); // Default .get()
                Call call = httpClient.newCall(req);
                // Blocks this worker until the response headers arrive; the body is not read here.
                Response downloadResponse = call.execute();
                // Responses outside 200 to 299, or with no content type, skip matching and are
                // closed below.
                if (downloadResponse.isSuccessful()) {
                    MediaType mediaType = downloadResponse.body().contentType();
                    if (mediaType != null) {
                        // The whole media type string, parameters included, such as text/html;
                        // charset=utf-8, which is why the second test below uses contains.
                        String mimeType = mediaType.toString().toLowerCase();
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                        new StringBuilder()
                                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                .append(mimeType)
                                .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                .append(url);
                        // Checks every MIME type of every mapping in order; the first exact match
                        // wins, or the first contained type when the media type also holds a fixed
                        // substring.
                        for (MimeMapping mapAliases : mimeMappings) {
                            for (String sourceMime : mapAliases.getMimeTypes()) {
                                if (mimeType.equals(sourceMime)) {
                                    StringDecoderHelper.decodeString(new byte[]{-112, 108, -86, 100, -91, 103, -79, 86, -84, 109, -81},
                                            new byte[]{});
                                    StringDecoderHelper.decodeString(new byte[]{},
                                            new byte[]{});
                                    // As in the extension stage, pending requests are discarded
                                    // before posting.
                                    queue.clear();
                                    DownloadItem mimeResult = new DownloadItem(owner, sourceMime, mapAliases.getExtension(), url, headers);
                                    // The response stays open and travels with the event, so
                                    // closing it is left to whoever handles the DownloadItem.
                                    mimeResult.setResponse(downloadResponse);
                                    EventBus.getDefault().post(mimeResult);
                                    return;
                                } else if (mimeType.contains(sourceMime) && mimeType.contains(StringDecoderHelper.decodeString(new byte[]{},
                                        new byte[]{}))) {
                                    StringDecoderHelper.decodeString(new byte[]{-112, 108, -86, 100, -91, 103, -79, 86, -84, 109, -81},
                                            new byte[]{});
                                    StringDecoderHelper.decodeString(new byte[]{},
                                            new byte[]{});
                                    queue.clear();
                                    DownloadItem mimeResult = new DownloadItem(owner, sourceMime, mapAliases.getExtension(), url, headers);
                                    mimeResult.setResponse(downloadResponse);
                                    EventBus.getDefault().post(mimeResult);
                                    return;
                                }
                            }
                        }
                    }
                }
                // a response that no item took is not needed any more
                downloadResponse.close();
            } catch (IOException | IllegalArgumentException e) {
                // Network and URL errors are swallowed: no event is posted and the request is
                // dropped.
                StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{});
                new StringBuilder()
                        .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        .append(e.getMessage());
            }
        }

        @Override
        public void run() {
            // Thread.run does nothing here because the thread was created without a Runnable.
            super.run();
            // The interrupt flag ends the loop between requests; an interrupt while blocked in
            // take() ends it through the catch instead.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // take() blocks until a request arrives; while one worker waits on a slow
                    // request, the others keep draining the queue.
                    handleRequest(queue.take());
                } catch (InterruptedException e) {
                    StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{});
                    StringDecoderHelper.decodeString(new byte[]{},
                            new byte[]{});
                    break;
                }
            }
        }
    }
}
