/*
 * Serves local files over HTTP on port 2321 through NanoHTTPD, using the request URI directly as a
 * filesystem path. serve() picks a MIME type from the path's ending and checks that the canonical
 * path lies inside root. It then returns the file, and a missing, outside or unreadable file gets
 * the 404 from fallbackResponse. buildLocalUri and toLocalUri turn a path, or a URL carrying a
 * seven-character prefix, into an address on a given or a fixed host.
 */
package app.download;

import app.codec.StringDecoderHelper;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUriLoader extends NanoHTTPD {
    private static final String contentType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    // the folder whose files are served; nothing outside it is
    private final File root;

    public FileUriLoader(File root) {
        // Only the port is fixed here; the server listens once NanoHTTPD's start() is called.
        super(2321);
        this.root = root;
    }

    /**
     * URLs with the first prefix come back untouched. Otherwise a leading seven-character prefix,
     * when present, is cut off and the rest is appended after the host.
     */
    public String buildLocalUri(String url, String host) {
        if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            return url;
        }
        String path = url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? url.substring(7) : url;
        return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + host + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + path;
    }

    /**
     * Builds a 404 whose text body wraps the requested URI.
     */
    public Response fallbackResponse(IHTTPSession request) {
        String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + request.getUri() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        return newFixedLengthResponse(Response.Status.NOT_FOUND, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getUri();
        String mimeType;
        // The last branch is reached only when the URI ends with one of the two suffixes tested in
        // the third condition.
        if (url.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            mimeType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else if (url.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            mimeType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else if (!url.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) && !url.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            mimeType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else {
            mimeType = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        // The URI is taken as an absolute path as it stands, so /data/x/a.png maps to that file.
        File file = new File(url);
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                // Canonical paths resolve ".." and links before the prefix test. The trailing
                // separator stops a sibling such as /data/x2/a from passing for root /data/x, and
                // it refuses root itself as well.
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    return fallbackResponse(session);
                }
                inputStream = new FileInputStream(file);
                // The response length comes from available(), and NanoHTTPD reads the stream while
                // sending.
                return newFixedLengthResponse(Response.Status.OK, mimeType, inputStream, inputStream.available());
            } catch (IOException e) {
                // A read failure falls through to the 404 below.
                e.printStackTrace();
            }
        }
        return fallbackResponse(session);
    }

    public String toLocalUri(String url) {
        return buildLocalUri(url, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
    }
}
