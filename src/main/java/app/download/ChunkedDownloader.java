/*
 * Downloads one URL into saveDir/fileName and, when the server accepts byte ranges, splits the
 * work across several threads that can resume from per-thread progress files. start() makes the
 * first request on a background thread, where it can turn parts of the URL into headers or a POST
 * body. It then either streams the whole body through saveSingleStream, or sizes the file and
 * launches one DownloadThread per chunk. All threads add to the shared downloadedBytes, which a
 * Timer turns into a percentage every 1.5 seconds for the listener. The setters must run before
 * start(), and pause(), resume() and stop() act only through flags that the running threads read.
 */
package app.download;

import app.codec.StringDecoderHelper;

import java.io.File;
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
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.signing.HttpRequestHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 多线程文件下载器 支持暂停恢复
public class ChunkedDownloader {
    /**
     * Prepended to each progress line that reportProgress prints.
     */
    private static final String logPrefix = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private OkHttpClient client;
    private Timer timer;
    /**
     * One thread per chunk, filled by startChunkThreads; it stays null when the body is saved as a
     * single stream, and stop() checks for that.
     */
    private DownloadThread[] chunks;
    private DownloadListener listener;

    /**
     * Reassigned during start(): embedded header and body parts are stripped out, then it is
     * replaced by the final URL of the first response so chunk threads request the redirect
     * target.
     */
    private String url;
    private File saveDir;
    // 下载的线程数量
    private int threadCount = 4;

    // 已经下载完成的线程数量
    private int finishedThreads = 0;
    // 文件总大小
    private long totalLength = 0;
    // 已经完成的大小
    private long downloadedBytes = 0;
    // 保存文件的文件名
    private String fileName;

    /**
     * Set either by the four-argument constructor or by the first request in start(); when it is
     * already set, start() skips its own request.
     */
    private Response response;
    private Map<String, String> headers;
    /**
     * Read by every chunk thread after each buffer it reads; pause() sets it and resume() clears
     * it.
     */
    private boolean paused = false;

    /**
     * Creates saveDir if it is missing. Builds an OkHttp client that trusts the platform's default
     * certificates, speaks only HTTP/1.1, bypasses any proxy and gives up connecting after 10
     * seconds.
     */
    public ChunkedDownloader(String url, File saveDir, String fileName) {
        this.url = url;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        this.fileName = fileName;
        this.saveDir = saveDir;
        final X509TrustManager trustManager;
        SSLContext sslContext;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates;
            // the first manager it returns is cast to X509 and passed to both the SSL context and
            // OkHttp.
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Any failure to set up TLS is rethrown unchecked, so construction fails outright.
            throw new RuntimeException(e);
        }
        // Hostname checks are delegated to HttpsURLConnection's default verifier through
        // verifyHostname.
        this.client = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .hostnameVerifier((hostName,session)-> verifyHostname(hostName,session))
                .build();
    }

    /**
     * For a request the caller has already executed: start() skips its own request and works from
     * this response, including its final URL and headers.
     */
    public ChunkedDownloader(Response response, String url, File saveDir, String fileName) {
        this(url, saveDir, fileName);
        this.response = response;
    }

    /**
     * Turns downloadedBytes/totalLength into a percentage with at most two decimals. For example,
     * 1 of 3 bytes gives 33.333…, which is formatted as "33.33" and parsed back to 33.33f, then
     * passed to the listener and printed.
     */
    private void reportProgress() {
        try {
            // Locale.US keeps the decimal point a dot, which Float.parseFloat needs; a string it
            // can't parse is printed and that tick is skipped.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((float) downloadedBytes / (float) totalLength * 100);
            float progress = Float.parseFloat(result);
            if (listener != null) {
                listener.onProgress(progress);
            }
            System.out.println(logPrefix + result + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the first request, from the top-level error handler and from each chunk thread
     * that fails, so a listener may hear failure more than once.
     */
    private void notifyFailure() {
        if (listener != null) {
            listener.onFinished(false);
        }
    }

    private static boolean verifyHostname(String hostName,SSLSession session){
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }

    /**
     * Only clears the flag, so waiting chunk threads go on with their next buffer; it does not
     * restart a stopped download.
     */
    public void resume() {
        paused = false;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Takes effect only if called before start(), and start() may still replace it with a count
     * derived from leftover files in saveDir.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Returns at once, because the request runs on a new thread; results arrive only through the
     * listener.
     */
    public void start() {
        // 判断是否之前下载过,下载过就更新线程数量并启用以前的线程
        int files = saveDir.listFiles().length;
        if(files != threadCount + 1 && files != 1 && files != 0)
            threadCount = files - 1;

        timer = new Timer();

        // Progress is reported every 1.5 seconds, starting 1.5 seconds after start(), until a
        // finish or a failure cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportProgress();
            }
        }, 1500, 1500);

        new Thread() {
            @Override
            public void run() {
                try {
                    if (response == null) {
                        // 请求资源
                        Request.Builder builder = new Request.Builder();
                        // A LinkedHashMap keeps insertion order, so the headers are later sent in
                        // the order they were added.
                        if(headers == null)
                            headers = new LinkedHashMap<String, String>();

                        // When the URL carries an embedded JSON object, the text in group 1 is cut
                        // out of the URL and every key of the object in group 2 becomes a header,
                        // replacing an earlier header of the same name. Invalid JSON throws
                        // JSONException, which ends in notifyFailure.
                        if(url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){
                            Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                            Matcher matcher = pattern.matcher(url);
                            if (matcher.find()) {
                                String key = matcher.group(1);
                                url = url.replace(key,"");

                                String value = matcher.group(2);
                                JSONObject jsonObject = new JSONObject(value);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()){
                                    String k = iterator.next();
                                    String v = jsonObject.getString(k);
                                    headers.put(k,v);
                                }
                            }
                        }

                        // URLs with this prefix are sent as POST. An embedded form-field string or
                        // an embedded raw body, typed with HttpRequestHelper.MEDIA_TYPE, becomes
                        // the request body, and each part is removed from the URL first.
                        if(url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){
                            RequestBody body = null;
                            String formBody = null;

                            if(url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){
                                Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                                Matcher matcher = pattern.matcher(url);
                                if (matcher.find()) {
                                    String key = matcher.group(1);
                                    formBody = matcher.group(2);
                                    url = url.replace(key,"");
                                }
                            }
                            if(url.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))){
                                Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                                Matcher matcher = pattern.matcher(url);
                                if (matcher.find()) {
                                    String key = matcher.group(1);
                                    url = url.replace(key,"");
                                    body = RequestBody.create(matcher.group(2), HttpRequestHelper.MEDIA_TYPE);
                                }
                            }
                            // Form fields win when both parts were present: the raw body built
                            // above is discarded.
                            if(formBody != null){
                                FormBody.Builder form = new FormBody.Builder();
                                HttpRequestHelper.addFormFields(formBody,form);
                                body = form.build();
                            }
                            // With neither part present, an empty form body is posted, because
                            // OkHttp's post() takes a non-null body.
                            if(body == null){
                                body = new FormBody.Builder().build();
                            }
                            // The first five characters are dropped before the remaining text is
                            // used as the request address.
                            url = url.substring(5);
                            builder.url(url).post(body);
                        }else{
                            builder.url(url).get();
                        }

                        applyHeaders(builder);

                        // 可能是链接重定向了,获取到重定向之后的链接
                        response = client.newCall(builder.build()).execute();
                        // A status outside 200–299 ends the download here: the response is closed,
                        // progress reporting stops and the listener hears failure.
                        if (!response.isSuccessful()) {
                            response.close();
                            timer.cancel();
                            notifyFailure();
                            return;
                        }
                    }
                    // The URL after any redirects is kept, so every chunk thread sends its GET
                    // straight to the final location.
                    url = response.request().url().toString();

                    // contentLength() is -1 when the server sends no length; that, or an
                    // Accept-Ranges value other than "bytes", forces the single-stream path.
                    long length = response.body().contentLength();
                    if (length <= 0 || !"bytes".equals(response.header("Accept-Ranges"))) {
                        // 不支持分块下载
                        totalLength = Integer.MIN_VALUE;
                        saveSingleStream(response);
                    } else {
                        // 支持分块下载
                        totalLength = length;
                        startChunkThreads(totalLength);
                    }

                } catch (IOException | JSONException e) {
                    // I/O and JSON errors from the first request, from the single-stream copy or
                    // from sizing the file stop the timer and report failure; chunk threads handle
                    // their own errors.
                    e.printStackTrace();
                    timer.cancel();
                    notifyFailure();
                }
            }
        }.start();
    }

    /**
     * Stops progress reporting and asks every chunk thread to stop. Each thread keeps its progress
     * file, so a later start() with the same saveDir resumes from it. A single-stream download is
     * not stopped by this call.
     */
    public void stop() {
        if(timer != null)
            timer.cancel();

        if (chunks != null) {
            for (DownloadThread item : chunks){
                // The array fills in index order, so a null entry means the threads after it have
                // not been created.
                if(item == null) break;
                item.cancelled = true;
                item.interrupt();
            }
        }
    }

    /**
     * Copies the whole body into saveDir/fileName in 1 MiB reads, overwriting any existing file
     * and adding each read to downloadedBytes for progress. This path has no resume.
     */
    public void saveSingleStream(Response response) throws IOException {
        File file = new File(this.saveDir + File.separator + fileName);
        InputStream s = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1 << 20];  // 1mb
        int length = 0;
        while ((length = s.read(buffer)) != -1) {
            fos.write(buffer, 0, length);
            downloadedBytes += length;
        }
        fos.flush();
        fos.close();
        s.close();
        if (listener != null) {
            listener.onFinished(true);
            timer.cancel();
        }
    }

    /**
     * Used by both the first request and each chunk request. addHeader appends rather than
     * replaces, so a header already set on the builder keeps its value alongside this one.
     */
    public void applyHeaders(Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Pre-sizes the target file to the full length, so every thread can seek to its own offset and
     * write in any order; setLength keeps the bytes that an earlier run already wrote.
     */
    public void startChunkThreads(long totalLength) throws IOException {
        //在本地创建一个与服务器大小相同的文件
        File file = new File(this.saveDir + File.separator + fileName);
        RandomAccessFile raf = new RandomAccessFile(file, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        raf.setLength(totalLength);
        raf.close();

        //分配每个线程下载的区块
        long chunkSize = totalLength / threadCount;
        // Chunks split the length evenly and the last chunk takes the remainder. Example: 10 bytes
        // over 4 threads gives chunkSize 2 and the inclusive ranges 0-1, 2-3, 4-5 and 6-9.
        chunks = new DownloadThread[threadCount];

        for (int i = 0; i < threadCount; i++) {
            // 计算每个线程下载的区间
            long startIndex = i * chunkSize;
            long endIndex = (i + 1) * chunkSize - 1;
            // 确保最后一个线程能够下载最后一个字节
            if (i == threadCount - 1) {
                endIndex = totalLength - 1;
            }
            // 创建并启动下载线程
            chunks[i] = new DownloadThread(startIndex, endIndex, i);
            // The array slot is filled before the thread starts, so stop() can reach every running
            // thread.
            chunks[i].start();
        }
    }

    /**
     * Sets the flag only: chunk threads stop writing after their current read while their
     * connections stay open. A single-stream download ignores it.
     */
    public void pause() {
        paused = true;
    }

    // 下载线程
    class DownloadThread extends Thread {
        /**
         * Inclusive byte range in the target file; start moves forward by the bytes that a
         * previous run recorded.
         */
        long start;
        long end;
        /**
         * Position of the thread, which also names its progress file in saveDir.
         */
        int index;
        /**
         * Progress file whose first four bytes hold progress as an int.
         */
        private RandomAccessFile accessFile;
        /**
         * Bytes of this range written so far, including those restored from the progress file.
         */
        private int progress;
        /**
         * Set by stop(); checked after each read, it ends the loop and skips the completion count.
         */
        public boolean cancelled = false;

        public DownloadThread(long start, long end, int index) {
            this.start = start;
            this.end = end;
            this.index = index;
        }

        /**
         * Requests the rest of this thread's range, writes it into the target file at its offset
         * and updates the progress file after every buffer. The last thread to finish deletes all
         * progress files and reports success.
         */
        @Override
        public void run() {
            try {
                File file = new File(saveDir + File.separator + index + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (file.exists()) {
                    accessFile = new RandomAccessFile(file, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    // Example: a range 2048-4095 with 512 stored bytes restarts at 2560, and 512
                    // is also added to the shared total so the percentage carries on from where it
                    // stopped.
                    int lastProgress = accessFile.readInt();
                    progress += lastProgress;
                    downloadedBytes += lastProgress;
                    start += lastProgress;
                }
                System.out.println(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + index + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + start + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + end);
                Request.Builder builder = new Request.Builder().get().url(url);
                // Built from the possibly advanced start and the inclusive end.
                builder.addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + start + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + end);

                applyHeaders(builder);

                Response response = client.newCall(builder.build()).execute();
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // The same target file that startChunkThreads sized; each thread opens its own
                    // handle to it.
                    File tempF = new File(saveDir + File.separator + fileName);
                    RandomAccessFile raf = new RandomAccessFile(tempF,
                            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    // On the first run for this range, the progress file is created here, before
                    // any bytes are written.
                    if (accessFile == null) {
                        accessFile = new RandomAccessFile(file, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    }
                    // 移动到该线程负责的起始位置写入
                    raf.seek(start);
                    while ((length = inputStream.read(buffer)) != -1) {
                        if(cancelled) break;
                        // While paused is set, the thread waits here with the buffer it has
                        // already read, and writes it once resume() clears the flag.
                        while (paused) {
                        }
                        raf.write(buffer, 0, length);
                        progress += length;
                        // Rewinding before each write keeps a single int at the start of the file,
                        // overwritten with the running total instead of appended.
                        accessFile.seek(0);
                        accessFile.writeInt(progress);
                        downloadedBytes += length;
                    }

                    accessFile.close();
                    raf.close();
                    System.out.println(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + index + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

                    // a stopped thread keeps its progress file for the next start
                    if (cancelled) return;
                    //判断是否所有线程都完成了，当所有线程完成时删除所有配置文件
                    synchronized (url) {
                        // The count is shared by all chunk threads; the thread that brings it to
                        // threadCount deletes every progress file by index, resets the count and
                        // reports success.
                        finishedThreads++;
                        if (finishedThreads == threadCount) {
                            for (int i = 0; i < threadCount; i++) {
                                File f = new File(saveDir + File.separator + i + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                                f.delete();
                            }
                            finishedThreads = 0;
                            if (listener != null) {
                                listener.onFinished(true);
                                timer.cancel();
                            }
                        }
                    }
                    return;
                } else {
                    // A reply outside 200–299 for this range reports failure from this thread
                    // only; the other threads keep running.
                    notifyFailure();
                }
            } catch (IOException e) {
                // An I/O error reports failure from this thread only; the progress file stays for
                // a later start().
                e.printStackTrace();
                notifyFailure();
            }
        }
    }
}
