/*
 * Runs a local NanoHTTPD server on port 5555 that relays each request path to the origin of one
 * configured URL and streams the upstream reply back. The constructor splits that URL into a base
 * prefix and a host name. serve passes every request URI to fetchUrl, which resolves it against
 * the base, connects directly or through an HTTP proxy, and follows 301/302 replies by calling
 * itself. A foreign origin or an I/O failure ends in errorResult. The server only listens once the
 * inherited start method has been called.
 */
package app.download;

import app.codec.StringDecoderHelper;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class RedirectingFetcher extends NanoHTTPD {
    private static final String tag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    /**
     * Prefix of the configured URL, used both as the root for resolving request paths and as the
     * origin every fetched URL must match.
     */
    private String baseUrl;
    /**
     * Tail of baseUrl after its last marker; getRelativeUrl strips it out of the configured URL.
     */
    private String hostName;
    /**
     * A null or empty value means connections are opened without a proxy.
     */
    private String proxyHost;
    private int proxyPort;
    private String url;

    public RedirectingFetcher(String url, String host, int port) {
        super(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 5555);
        this.url = url;
        this.proxyHost = host;
        this.proxyPort = port;
        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(url).append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(host).append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(port);
        // If the marker is absent, indexOf gives -1, so the search below starts at index 2 instead
        // of three characters past a match.
        int start = url.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 3;
        // If the second marker is not found from start, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException, so construction fails.
        this.baseUrl = url.substring(0, url.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), start));
        // If the marker does not occur, lastIndexOf gives -1 and the +1 yields 0, so hostName
        // becomes the whole baseUrl.
        this.hostName = this.baseUrl.substring(this.baseUrl.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 1);
        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(this.baseUrl).append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(this.hostName);
    }

    /**
     * Returns a streamed 200 response for a URL on the base origin, or the error response for
     * anything else; redirects recurse with no depth limit.
     */
    public Response fetchUrl(String url) {
        try {
            // Relative resolution: a path such as "/a/b" replaces the base's path, while an
            // absolute URL replaces the base entirely and is then caught by the origin check.
            URL urlConnection = new URL(new URL(this.baseUrl), url);
            URL base = new URL(this.baseUrl);
            // Protocol and authority (host, port and any user info) must both equal the base's, so
            // requests cannot reach other servers through this relay.
            if (!base.getProtocol().equals(urlConnection.getProtocol())
                    || !base.getAuthority().equals(urlConnection.getAuthority())) {
                return errorResult(this.url);
            }
            URLConnection connection;
            if (this.proxyHost == null || this.proxyHost.equals("")) {
                connection = urlConnection.openConnection();
            } else {
                // Every connection, including each redirect hop, goes through the same HTTP proxy.
                connection = urlConnection.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.proxyHost, this.proxyPort)));
            }
            HttpURLConnection con = (HttpURLConnection) connection;
            if (con == null) {
                return null;
            }
            // Follow redirects through the response header
            if (con.getResponseCode() == 301 || con.getResponseCode() == 302) {
                // The header value re-enters fetchUrl, so a redirect to another origin fails the
                // origin check and yields the error response.
                return fetchUrl(con.getHeaderField(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            }
            // The upstream input stream is handed to NanoHTTPD unread, so the body is copied to
            // the client as it is served.
            return newFixedLengthResponse(Status.OK, con.getContentType(), con.getInputStream(), con.getContentLength());
        } catch (MalformedURLException m) {
            m.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after either caught exception; the error names the configured URL, not the
        // requested one.
        return errorResult(this.url);
    }

    /**
     * Builds a 500 response whose body wraps str between fixed text pieces.
     */
    public Response errorResult(String str) {
        return newFixedLengthResponse(Status.INTERNAL_ERROR, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + str + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }

    @Override
    public Response serve(IHTTPSession req) {
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(req.getUri());
        // Only the URI is forwarded; method, headers and body of the incoming request are not
        // passed upstream.
        return fetchUrl(req.getUri());
    }

    public String getRelativeUrl() {
        // String.replace removes every literal occurrence of hostName, not only the first.
        String ret = this.url.replace(this.hostName, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(ret);
        return ret;
    }
}
