/*
 * Downloads a text playlist and every resource it lists into a local directory, using a pool of
 * worker threads. The run method first calls initialize. That loads the playlist from a local
 * path, a prefetched Response or the network, and may follow one nested playlist reference. It
 * then fetches a key resource when one is matched, turns each remaining content line into a
 * ResourceEntry with a generated local name, and saves the rewritten playlist. enqueueFromTime or
 * enqueueFromSegment fills pendingQueue and marks the first targetCount entries ready.
 * DownloadWorker threads drain that queue, resume partial files from an offset kept in a side
 * file, and report through the listener. The queue, counters and flags are shared between this
 * thread, the workers, the progress timer and callers of the restart methods.
 */
package app.download2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.download.DownloadListener;

import app.codec.StringDecoderHelper;

import app.signing.HttpRequestHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as its own thread: run does the blocking setup, starts the DownloadWorker threads and then
 * returns, leaving the workers to do the downloads.
 */
public class PlaylistDownloader extends Thread {

    /**
     * Prefix of the percentage line that reportProgress logs.
     */
    private static final String logPrefix = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

    /**
     * Time handed to enqueueFromTime by initialize and compared with each entry's getSize value;
     * restartFromTime updates it.
     */
    private long seekTime;

    /**
     * Prefix of the playlist url up to and including the last occurrence of the decoded separator;
     * resolveUrl joins relative entry paths to it. Set by fetchPlaylist or loadPlaylist.
     */
    private String baseUrl;

    /**
     * Created in run with threadCount elements and null before that; containsSegment and stopAll
     * iterate over it.
     */
    private DownloadWorker[] workers;

    /**
     * Single client for the playlist, key and segment requests: HTTP/1.1 only, no proxy, retries
     * on connection failure and a 10 second connect timeout.
     */
    private final OkHttpClient client;

    private DownloadListener listener;

    /**
     * Entries in playlist order, built by parseSegments; the restart methods refill the queue from
     * it and reportProgress uses its size as the total.
     */
    private ArrayList<ResourceEntry> segments;

    /**
     * Deletes each entry directly inside the download directory, then the directory itself;
     * File.delete does not remove a directory that still has content.
     */
    public void clearDirectory(String title) {
        File f = new File(directory);
        if (f.isDirectory()) {
            File[] entries = f.listFiles();
            for (File t : entries) {
                t.delete();
            }
            f.delete();
        }
    }

    /**
     * Mapping of HTTP Headers to send with requests.
     */
    private Map<String, String> headers;

    /**
     * Whether or not queue has finished.
     */
    private boolean idle;

    /**
     * Checked by each worker only at the top of its loop, so a body already being copied continues
     * while paused.
     */
    private boolean paused = false;

    /**
     * Number of workers that found the queue empty.
     */
    private int idleCount = 0;

    /**
     * Number of threads to execute simultaneously.
     */
    private int threadCount = 4;

    /**
     * Number of completed priority segments.
     */
    private int completedCount = 0;

    /**
     * Directory the playlist and segments are written to.
     */
    private final String directory;

    /**
     * Periodically reports the download progress.
     */
    private Timer progressTimer;

    /**
     * Whether the local playlist path still has to be reported to the listener.
     */
    private boolean reportPending = true;

    /**
     * Whether workers keep running once the queue is empty.
     */
    private boolean keepAlive = false;

    /**
     * Already fetched playlist response, if any.
     */
    private Response response = null;

    /**
     * Segments waiting to be downloaded.
     */
    private LinkedBlockingQueue<ResourceEntry> pendingQueue;

    /**
     * Number of segments to download before the playlist is reported.
     */
    private int targetCount = 1;

    /**
     * Set once a worker has waited several rounds for new segments.
     */
    private boolean stalled = false;

    /**
     * Playlist url or local file path.
     */
    private String url;

    /**
     * Whether workers wait for new segments instead of going idle.
     */
    private boolean idleWait = false;

    public String getUrl() {
        return url;
    }

    /**
     * Fetches the given playlist and recomputes baseUrl from the url of the final request, which
     * differs from the argument after redirects; an empty url raises NullPointerException, which
     * initialize catches.
     */
    public String fetchPlaylist(String url) throws IOException, JSONException {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
        }
        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                + url);
        // fetch returns null for a failed or oversized response, and indexing null here throws
        // NullPointerException, which initialize catches and logs.
        String[] response_pair = fetch(url);
        String base_host = response_pair[1];
        this.baseUrl = base_host.substring(0, base_host
        .lastIndexOf(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))
        + 1);
        return response_pair[0];
    }

    /**
     * Playlist contents.
     */
    private String playlistData;

    /**
     * Fetches a url and returns its body and final url, or null on failure.
     */
    private String[] fetch(String url) throws IOException, JSONException {
        Request.Builder requestBuilder = new Request.Builder();
        // The map is created on demand so that header values embedded in a url can be stored; they
        // stay in the map and go with every later playlist, key and segment request.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        // On a match, group 1 is the embedded text that is cut out of the url and group 2 is a
        // JSON object whose keys and values are merged into headers, overwriting entries with the
        // same name.
        if (url.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            Pattern pattern = Pattern.compile(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                final String s = matcher.group(1);
                url = url.replace(s, "");

                final JSONObject js = new JSONObject(matcher.group(2));
                Iterator<String> it = js.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = js.getString(key);
                    headers.put(key, value);
                }
            }
        }

        // A url with this prefix is sent as POST; substring(5) further down drops its first five
        // characters before the request is built.
        boolean postRequest = url.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));

        if (postRequest) {
            // The form and JSON bodies are extracted the same way: group 1 is removed from the url
            // and group 2 becomes the body text.
            String form = null;
            if (url.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))
                .matcher(url);
                if (matcher.find()) {
                    final String s = matcher.group(1);
                    form = matcher.group(2);
                    url = url.replace(s, "");
                }
            }

            String json = null;
            if (url.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                Matcher matcher = Pattern.compile(StringDecoderHelper
                .decodeString(new byte[] {}, new byte[] {})).matcher(url);
                if (matcher.find()) {
                    url = url.replace(matcher.group(1), "");
                    json = matcher.group(2);
                }
            }

            RequestBody body = null;
            if (json != null) {
                body = RequestBody.create(json,HttpRequestHelper.MEDIA_TYPE);
            }

            // A form body replaces a JSON body when both are present, and an empty form body is
            // used when neither is, because OkHttp's post requires a non-null body.
            if (form != null) {
                FormBody.Builder formBody = new FormBody.Builder();
                HttpRequestHelper.addFormFields(form, formBody);
                body = formBody.build();
            }
            if (body == null) {
                body = new FormBody.Builder().build();
            }
            url = url.substring(5);
            requestBuilder.url(url).post(body);
        }
        else {
            requestBuilder.url(url).get();
        }
        // Sends every header gathered so far, including any just parsed from this url.
        addHeaders(requestBuilder);

        Response response = this.client.newCall(requestBuilder.build()).execute();

        // A declared length above 3145728 bytes (3 MiB) gives null; an unknown length is reported
        // as -1, so that body passes and is read in full.
        if (response.isSuccessful()) {
            long length = response.body().contentLength();
            if (length > 3145728L) {
                return null;
            }
            // Element 0 is the body text and element 1 the final request url after any redirects.
            return new String[] {
                    response.body().string(), response.request().url().toString() };
        }
        return null;
    }

    /**
     * Uses addHeader rather than header, so a name already set on the builder, such as the one a
     * worker adds before calling this, gets a second value instead of being replaced.
     */
    public void addHeaders(Request.Builder request) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * Creates the cache directory if it is missing and stores its absolute path. The TLS context
     * uses the first trust manager of the default factory, and the cast fails with
     * ClassCastException if that manager is not an X509TrustManager.
     */
    public PlaylistDownloader(final String url, File cacheLocation) {
        this.url = url;
        if (!cacheLocation.exists())
            cacheLocation.mkdirs();
        this.directory = cacheLocation.getAbsolutePath();

        final X509TrustManager tm;
        SSLContext sslContext = null;
        try {
            // Certificates are checked by the platform's default trust store
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            tm = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
            sslContext.init(null, new TrustManager[] { tm }, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Rethrown unchecked, so construction fails instead of leaving the final client
            // unassigned.
            throw new RuntimeException(e);
        }
        client = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true).proxy(Proxy.NO_PROXY)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), tm)
                .build();
    }

    /**
     * Keeps an already received response: its request url becomes url, and loadPlaylist reads this
     * response's body instead of fetching again. An OkHttp body can be read only once.
     */
    public PlaylistDownloader(Response response, File cacheLocation) {
        this(response.request().url().toString(), cacheLocation);
        this.response = response;
    }

    /**
     * Reports an unsuccessful finish; downloadKey calls it when the key request gets an error
     * status.
     */
    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished(false);
        }
    }

    /**
     * loadPlaylist either stores playlistData and returns the playlist url, or returns a nested
     * url and leaves playlistData null, which is then fetched one level deep. The key step runs
     * before parseSegments, so the rewritten key reference is in the text that parseSegments
     * saves.
     */
    private boolean initialize() {
        boolean ok = false;
        try {
            String initialPlaylist = loadPlaylist(url);
            if (playlistData == null) {
                playlistData = fetchPlaylist(initialPlaylist);
            }
            downloadKey();
            segments = parseSegments();
            enqueueFromTime(seekTime, segments);
            ok = true;
        } catch(NullPointerException | IOException | JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Walks the playlist line by line. Lines matching the first pattern add their number to the
     * running total dur. Other non-empty lines that lack the decoded prefix and miss the last
     * pattern become entries, each carrying the total of all numbers seen above it.
     */
    private ArrayList<ResourceEntry> parseSegments() throws IOException {
        if (TextUtils.isEmpty(playlistData)) {
            throw new NullPointerException(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
        }
        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));

        long dur = 0L;
        ArrayList<ResourceEntry> o = new ArrayList<>();
        String[] content = playlistData
        .split("\n");
        int size = 0;
        for (String str : content) {
            if (str.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                Pattern ptn = Pattern.compile(StringDecoderHelper
                .decodeString(new byte[] {}, new byte[] {}),
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = ptn.matcher(str);
                if (matcher.find()) {
                    float floatDuration = Float.parseFloat(matcher.group(1));
                    // The float is formatted with the decoded DecimalFormat pattern, and the
                    // decoded text is removed before it is parsed as a long, so that pattern
                    // decides the whole number that gets added.
                    DecimalFormat dfFormat = new DecimalFormat(StringDecoderHelper
                    .decodeString(new byte[] {}, new byte[] {}));
                    dur += Long.parseLong(dfFormat.format(floatDuration)
                            .replace(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                                    ""));
                }
            }
            else if (!str.startsWith(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {})) && !str.equals("")
                    && !str.matches(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                // Local names are numbered from zero in order of appearance; for example, the
                // third entry line uses index 2.
                String name = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                        + size
                        + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
                o.add(new ResourceEntry(str, name, dur));
                size++;
                // replace changes every occurrence of this line's text anywhere in the playlist,
                // pointing it at the local name.
                playlistData = playlistData.replace(str, name);
            }
        }
        // Saved after the loop, so the file holds every local name.
        savePlaylist(playlistData);
        return o;
    }

    /**
     * Writes the text to a fixed file name in the directory, replacing any earlier content, after
     * removing all matches of two decoded patterns; getBytes uses the platform default charset.
     */
    private void savePlaylist(String text)throws IOException {
        File out = new File(directory, StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {}));
        out.createNewFile();
        FileOutputStream fos = new FileOutputStream(out);
        fos.write(
                text.replaceAll(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), "")
                        .replaceAll(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), "").getBytes());
        fos.flush();
        fos.close();
    }

    /**
     * A path that starts with the first decoded prefix is used unchanged; every other path is
     * appended to base, or to a shortened base in the branches below.
     */
    private String resolveUrl(String base, String path) {
        String modPath;
        if (path.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            modPath = path;
        } else { // try to resolve relative paths
            if (path.indexOf(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}))
                    != -1) {
                // The text starting two characters after the marker's position is appended to
                // base, so a two-character marker and everything before it are dropped.
                modPath = base + path.substring(path.indexOf(StringDecoderHelper
                .decodeString(new byte[] {}, new byte[] {})) + 2);
            }
            else if (path.startsWith(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}))) {
                // Base is cut at the first occurrence of one decoded string found from two
                // characters past the other; for example, with the other string at index 4 and the
                // first string found at index 12, base keeps characters 0 to 11.
                base = base.substring(0, base.indexOf(StringDecoderHelper
                        .decodeString(new byte[] {}, new byte[] {}), base
                        .indexOf(StringDecoderHelper
                .decodeString(new byte[] {}, new byte[] {})) + 2));
                modPath = base + path;
            }
            else {
                modPath = base + path;
            }
        }
        return modPath;
    }

    /**
     * Counts as complete every entry no longer queued, including ones a worker holds but has not
     * finished. Example: 10 entries with 3 still queued give 7/10*100 = 70. US formatting with at
     * most two fraction digits produces text that Float.parseFloat reads back.
     */
    private void reportProgress() {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        int complete = segments.size() - pendingQueue.size();
        String val = format.format(((float) complete / (float) segments.size()) * 100);
        float percentage = Float.parseFloat(val);
        if (listener != null) {
            listener.onProgress(percentage);
        }
        System.out.println(logPrefix + val
        + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
    }

    /**
     * Rebuilds the queue with each entry whose getSize value is at least time, in playlist order,
     * and marks the first targetCount added as ready. Example: with targetCount 1, values 0, 10
     * and 20 and time 10, two entries are queued and only the one at 10 is marked ready.
     */
    private void enqueueFromTime(long time, ArrayList<ResourceEntry> segments) {

        if (segments == null) {
            throw new NullPointerException(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
        }
        idle = false;
        // The same queue object is kept across restarts, because workers poll it and the restart
        // methods lock on it.
        if (pendingQueue == null) {
            pendingQueue = new LinkedBlockingQueue<>();
        } else {
            pendingQueue.clear();
        }

        for (int i = 0; i < segments.size(); i++) {

            if (segments.get(i).getSize() >= time) {
                boolean isReady = pendingQueue.size() < targetCount;
                if (isReady) {
                    segments.get(i).setReady(true);
                }
                pendingQueue.add(segments.get(i));
            }
        }
    }

    /**
     * Queues the first entry whose title contains the given text and every entry after it; nothing
     * is queued when no title matches. Example: a match at index 2 of five entries queues 2, 3 and
     * 4, and marks 2 ready when targetCount is 1.
     */
    private void enqueueFromSegment(String title, ArrayList<ResourceEntry> segments) {
        if (segments == null) {
            return;
        }
        System.out.println(
                StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + title);
        idle = false;
        if (pendingQueue == null) {
            pendingQueue = new LinkedBlockingQueue<>();
        } else {
            pendingQueue.clear();
        }
        boolean status = false;
        final int size = segments.size();
        for (int i = 0; i < size; i++) {
            if (segments.get(i).getTitle().contains(title)) {
                status = true;
            }
            if (status) {
                boolean isReady = pendingQueue.size() < targetCount;
                if (isReady) {
                    segments.get(i).setReady(true);
                }
                pendingQueue.add(segments.get(i));
            }
        }
    }

    /**
     * Group 1 of the first match is the key reference. It is resolved against baseUrl and saved
     * under a fixed name, and skipped when that file already exists. After a successful download,
     * the reference in playlistData is replaced and the playlist saved; an error status sends
     * onFinished(false).
     */
    public void downloadKey() throws IOException {
        if (TextUtils.isEmpty(playlistData)) {
            throw new NullPointerException(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
        }
        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
        Pattern ptn = Pattern.compile(StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {}),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = ptn.matcher(playlistData);
        final boolean found = matcher.find();
        if (found) {
            System.out.println(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {})
                    + matcher.group(1));
            String key = matcher.group(1);
            File out = new File(directory, StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
            if (out.exists()) {
                return;
            }
            Request.Builder request = new Request.Builder().get()
                    .url(resolveUrl(baseUrl, key));
            addHeaders(request);
            Response response = client.newCall(request.build()).execute();
            if (response.isSuccessful()) {
                InputStream in = response.body().byteStream();
                FileOutputStream out2 = new FileOutputStream(out);
                // Copies the body in 1 MiB chunks.
                byte[] b = new byte[1024 * 1024];
                int l = 0;
                while ((l = in.read(b)) != -1) {
                    out2.write(b, 0, l);
                }
                out2.flush();
                out2.close();
                playlistData = playlistData.replace(key,
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                savePlaylist(playlistData);
            }
            else {
                notifyFinished();
            }
        }
    }

    /**
     * Reads the text from one of three sources, tried in order. A local file is used when
     * this.url, not the parameter, starts with the decoded prefix, which is removed to form the
     * path; after that come the prefetched response and a network fetch that records the final
     * url. A nested reference chosen below is returned resolved against base; otherwise the text
     * becomes playlistData and the url is returned.
     */
    public String loadPlaylist(String url) throws IOException, JSONException {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
        }
        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + url);
        String rs = null;
        if (this.url.startsWith(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
            FileInputStream in = new FileInputStream(this.url.replace(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}), ""));
            // The buffer is sized by available(), one read fills it, and the text is decoded with
            // the default charset.
            byte[] b = new byte[in.available()];
            in.read(b);
            rs = new String(b);
        }
        else if (response != null) {
            rs = response.body().string();
        }
        else {
            String[] pair = fetch(url);
            rs = pair[0];
            url = pair[1];
            this.url = url;
        }

        // Base is taken from the url after any redirect and is used only to resolve a nested
        // reference.
        String base = url.substring(0, url.lastIndexOf(StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {})) + 1);
        String line = null;
        int quality = 0;
        Pattern pattern = Pattern.compile(StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {}),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(rs);
        while (matcher.find()) {
            System.out.println(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}));
            int j = Integer.parseInt(matcher.group(1));
            // Keeps group 3 of the match with the largest group 1; equal values do not skip, so
            // the later one wins. Example: 200, 800, 500 keeps the line paired with 800. A match
            // of the second pattern below overrides this choice.
            if (j < quality) {
                continue;
            }
            line = matcher.group(3);
            quality = j;
        }

        pattern = Pattern.compile(StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {}));
        matcher = pattern.matcher(rs);
        if (matcher.find()) {
            line = resolveUrl(base, matcher.group(1));
        }
        if (line != null) {
            return resolveUrl(base, line);
        }

        this.playlistData = rs;
        this.baseUrl = url.substring(0, url.lastIndexOf(StringDecoderHelper
        .decodeString(new byte[] {}, new byte[] {})) + 1);
        return url;
    }

    public ArrayList<ResourceEntry> getSegments() {
        return segments;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * True once exactly targetCount ready entries have finished since completedCount was last
     * reset.
     */
    public boolean isComplete() {
        return (completedCount == targetCount);
    }

    /**
     * When set, a worker that finds the queue empty refills it from the start instead of going
     * idle, until four such refills set stalled.
     */
    public void setIdleWait(boolean idleWait) {
        this.idleWait = idleWait;
    }

    public void pause() {
        this.paused = true;
    }

    public void resumeDownload() {
        this.paused = false;
    }

    /**
     * Does nothing until initialize has created the queue. Counters are reset under the downloader
     * lock that workers use to increment them. reportProgress decides whether onMessage fires
     * again once the new ready entries finish.
     */
    public void restartFromTime(long time, boolean reportProgress) {
        if (pendingQueue == null) {
            return;
        }
        seekTime = time;
        reportPending = reportProgress;
        synchronized (this) {
            completedCount = 0;
            idleCount = 0;
        }
        synchronized (pendingQueue) {
            enqueueFromTime(time, segments);
            System.out.println(StringDecoderHelper
            .decodeString(new byte[] {}, new byte[] {}) + time);
        }
    }

    /**
     * Like restartFromTime but starts at the first entry whose title contains segment; seekTime is
     * left unchanged.
     */
    public void restartFromSegment(String segment, boolean reportProgress) {
        if (pendingQueue == null) {
            return;
        }
        reportPending = reportProgress;
        synchronized (this) {
            completedCount = 0;
            idleCount = 0;
        }
        synchronized (pendingQueue) {
            enqueueFromSegment(segment, segments);
            System.out.println(
                    StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + segment);
        }
    }

    /**
     * Stores the caller's map itself, so headers that fetch parses from a url are added to that
     * same map.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * With keepAlive, idle workers keep looping instead of exiting, run starts no progress timer,
     * and onFinished(true) is never sent.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Read when run creates the workers and when workers compare idleCount, so it needs to be set
     * before start.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Workers see cancelled at the top of their loop or between body chunks, so each can finish
     * its current read first.
     */
    public void stopAll() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (workers != null) {
            for (DownloadWorker worker : workers) {
                worker.cancelled = true;
            }
        }
    }

    /**
     * Compares against the name of the entry each worker took last; that name stays set after the
     * entry finishes.
     */
    public boolean containsSegment(String name) {
        for (DownloadWorker worker : workers) {
            if (worker.segmentName.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up on this thread, starts threadCount workers and, unless keepAlive is set, a timer
     * that reports progress every 1.5 seconds after a 1.5 second delay, then returns.
     */
    @Override
    public void run() {
        boolean ok = initialize();
        int i = 0;
        if (ok) {
            // Reset before any worker starts, so the first completions count from zero.
            reportPending = true;
            completedCount = 0;
            idleCount = 0;
            workers = new DownloadWorker[threadCount];
            while (i < workers.length) {
                workers[i] = new DownloadWorker();
                workers[i].setName(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + i);
                workers[i].start();
                i++;
            }
            if (!keepAlive) {
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        reportProgress();
                    }
                };
                progressTimer = new Timer();
                progressTimer.schedule(task, 1500L, 1500L);
            }
        }
        else {
            idle = false;
            // A failed setup is reported as onFinished(false), and no workers are started.
            if (listener != null) {
                listener.onFinished(false);
            }
        }
    }

    /**
     * Worker that repeatedly polls pendingQueue and writes each entry to a file named after it. It
     * keeps the number of bytes written so far in a side file, so an interrupted download can
     * continue at that offset. It reads and updates the outer downloader's queue, counters and
     * flags.
     */
    private class DownloadWorker extends Thread {

        public boolean cancelled = false;

        /**
         * Whether this worker has added itself to idleCount, so it counts once per empty spell and
         * removes itself when work returns.
         */
        private boolean idle = false;

        /**
         * Counts refills made while idleWait is on; the fourth one sets stalled.
         */
        private int idleRounds = 0;

        /**
         * Whether this thread was raised to priority 10 for a ready entry and has to drop back to
         * 5 when that entry is done.
         */
        private boolean highPriority = false;

        public String segmentUrl;

        public long startTime;

        public String segmentName;

        /**
         * Restores normal priority, counts ready entries, and, while reportPending is set and the
         * count reaches targetCount, sends the saved playlist's absolute path through onMessage. A
         * null entry, which comes from a poll timeout, is only logged.
         */
        public void onSegmentDone(ResourceEntry segment) {
            if (segment == null) {
                System.err.println(StringDecoderHelper
                .decodeString(new byte[] {}, new byte[] {}));
            } else {
                if (highPriority) {
                    setPriority(5);
                    highPriority = false;
                }

                if (segment.isReady()) {
                    synchronized (PlaylistDownloader.this) {
                        completedCount++;
                    }
                }
                // completedCount is read here without the lock; clearing reportPending stops
                // further messages until a restart sets it again.
                if (reportPending && completedCount == targetCount && listener != null) {
                    String absPath = new File(directory, StringDecoderHelper
                    .decodeString(new byte[] {}, new byte[] {}))
                            .getAbsolutePath();
                    listener.onMessage(absPath);
                    System.out.println(StringDecoderHelper
                    .decodeString(new byte[] {}, new byte[] {}) + absPath);
                    reportPending = false;
                }
                System.out.println(
                        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                                + completedCount);
            }
        }

        @Override
        public void run() {
            while (!cancelled) {

                if (paused) {
                    continue;
                }

                // Without a queue there is nothing to poll, so the worker exits.
                if (pendingQueue == null) {
                    return;
                }

                // With the queue empty, a worker already counted idle exits, or keeps looping
                // under keepAlive. A worker not yet idle counts itself idle unless idleWait is on
                // and stalled is false; in that case it refills the queue instead.
                if (pendingQueue.isEmpty()) {
                    if (idle) {
                        if (keepAlive) {
                            continue;
                        }
                        return;
                    }
                    else if (!idleWait || stalled) {
                        System.out.println(StringDecoderHelper
                        .decodeString(new byte[] {}, new byte[] {}) + getName()
                        + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                        // force idle
                        synchronized (PlaylistDownloader.this) {
                            idleCount++;
                        }
                        // Lets isIdle report that the queue ran dry; only the enqueue methods set
                        // it back to false.
                        PlaylistDownloader.this.idle = true;
                        idleRounds = 0;
                        idle = true;
                        // If a listener is present and all threads have exhausted the current queue...
                        if (!keepAlive && idleCount >= threadCount) {
                            if (listener != null) {
                                // Sent by the worker whose increment brings idleCount up to
                                // threadCount; the timer is cancelled only when a listener exists.
                                listener.onFinished(true);
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                }
                            }
                        }
                        continue;
                    }
                    else {
                        System.out.println(StringDecoderHelper
                        .decodeString(new byte[] {}, new byte[] {}) + getName()
                        + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                        // Example: this worker's fourth refill sets stalled, so the next time the
                        // queue is empty it goes idle instead.
                        if (++idleRounds == 4) {
                            stalled = true;
                        }
                        // Requeues every entry from time zero without resending the playlist path;
                        // finished entries are skipped below because their file exists without a
                        // partial file.
                        restartFromTime(0, false);
                    }
                }
                else if (idle) {
                    idle = false;
                    synchronized (PlaylistDownloader.this) {
                        idleCount--;
                    }
                    stalled = false;
                }

                ResourceEntry segment = null;
                try {
                    // another worker may have taken the last segment since the check above
                    segment = pendingQueue.poll(1, TimeUnit.SECONDS);
                    if (segment == null) {
                        continue;
                    }

                    // Ready entries are fetched at priority 10, so the first targetCount entries
                    // tend to finish sooner; onSegmentDone lowers the priority again.
                    if (segment.isReady()) {
                        setPriority(10);
                        highPriority = true;
                    }

                    // These public fields expose the current entry, and containsSegment reads
                    // segmentName.
                    startTime = segment.getSize();
                    segmentName = segment.getTitle();
                    segmentUrl = segment.getPath();
                    System.out.println(
                            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + getName()
                                    + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + segmentName
                                    + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + segmentUrl);
                    // The partial file holds the count of bytes already written to the segment
                    // file; a segment file without a partial file counts as complete.
                    File partialFile = new File(directory, segmentName
                    + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                    File segmentFile = new File(directory, segmentName);
                    int size = 0;

                    RandomAccessFile seekFile = null;

                    // When both files exist, the offset comes from the partial file's first four
                    // bytes. A partial file without a segment file starts again from zero.
                    if (segmentFile.exists()) {
                        if (partialFile.exists()) {
                            seekFile = new RandomAccessFile(partialFile, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                            size = seekFile.readInt();
                        }
                        else {
                            // segment is already complete
                            continue;
                        }
                    }

                    Request.Builder request = new Request.Builder().get()
                            .url(resolveUrl(baseUrl, segmentUrl));

                    // The header value is built from decoded text around the offset; for example,
                    // resuming after 1048576 bytes puts 1048576 between the two parts.
                    String format = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})
                    + size
                    + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    request.addHeader(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}),
                            format);

                    addHeaders(request);

                    Response response = client.newCall(request.build()).execute();
                    if (response.isSuccessful()) {

                        if (seekFile == null) {
                            seekFile = new RandomAccessFile(partialFile, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                        }

                        InputStream in = response.body().byteStream();
                        RandomAccessFile out = new RandomAccessFile(segmentFile, StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                        // Writing starts at the stored offset and keeps the bytes already on disk,
                        // which lines up only if the body starts at that offset.
                        out.seek(size);
                        byte[] b = new byte[1024 * 1024];
                        int l = 0;
                        while ((l = in.read(b)) >= 0 && !cancelled) {


                            // After each read, the running total is stored at the start of the
                            // partial file before the chunk is written. Example: reads of 1048576
                            // and 500 bytes from offset 0 store 1048576 and then 1049076.
                            size = size + l;
                            seekFile.seek(0);
                            seekFile.writeInt(size);

                            out.write(b, 0, l);
                        }
                        seekFile.close();
                        out.close();
                        in.close();
                        // A cancelled copy keeps its partial file, so the next attempt resumes
                        // from the stored offset.
                        if (!cancelled) {
                            partialFile.delete();
                        }

                        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + getName() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + segmentName);
                    }
                    else {
                        System.err.println(StringDecoderHelper
                        .decodeString(new byte[] {}, new byte[] {}) + getName()
                        + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                        // mark the segment as done by creating an empty file
                        File tempFile = new File(directory, segmentName);
                        // With no partial file beside it, later passes skip this entry as
                        // complete.
                        tempFile.createNewFile();
                    }

                } catch (InterruptedException | IOException ex) {
                    System.err.println(StringDecoderHelper
                    .decodeString(new byte[] {}, new byte[] {}) + getName() + ex);
                } finally {
                    // Runs on every pass that entered the try, including each continue, so
                    // onSegmentDone also sees a null from a poll timeout and entries skipped as
                    // complete.
                    onSegmentDone(segment);
                }
            }
            // After cancellation, a line is logged only when every worker is counted idle; the
            // listener is not called here.
            if (cancelled) {
                if (listener != null) {
                    if (idleCount == threadCount) {
                        System.out.println(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + getName() + StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                    }
                }
            }
        }
    }
}
