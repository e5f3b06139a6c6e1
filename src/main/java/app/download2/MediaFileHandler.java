/*
 * Serves media files from a root directory over a local NanoHTTPD server on port 5555, fetching
 * missing ones through a PlaylistDownloader before answering. serve checks that the requested URI
 * names a path under rootDir. It then either streams an existing file with a MIME type chosen by
 * its suffix, or hands the missing path to fetchMissing. fetchMissing either rebuilds a playlist
 * text from the downloader, or restarts the download at a segment and spins until the file lands
 * on disk. Every rejected or failed request ends in errorResponse, a 500 reply that names the URI.
 */
package app.download2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.codec.StringDecoderHelper;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import org.json.JSONException;

public class MediaFileHandler extends NanoHTTPD {
	/**
	 * Passed to client.loadPlaylist when a missing playlist is requested.
	 */
	private String fileId;
	private PlaylistDownloader client;
	private File rootDir;
	private static final String TAG = StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
	public MediaFileHandler(String fileId, File rootDir, PlaylistDownloader client) {
		super(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),5555);
		this.fileId = fileId;
		this.rootDir = rootDir;
		this.client = client;
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
	}
	
	/**
	 * Streams the file with a length taken from the stream's available() count; any IOException,
	 * including a missing file, yields errorResponse instead.
	 */
	private Response serveFile(IHTTPSession request,File result, String mimetype) {
		try {
			InputStream inputstream = new FileInputStream(result);
			return newFixedLengthResponse(Status.OK, mimetype, inputstream, inputstream.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errorResponse(request);
	} 
	
/**
 * Compares canonical paths, so '..' segments and symbolic links are resolved before the check. The
 * separator-terminated prefix stops a sibling directory from passing: with root /data/media,
 * /data/media2/x fails while /data/media/x passes. A path that cannot be canonicalised counts as
 * outside.
 */
private boolean isInsideRoot(File file) {
	try {
		String base = rootDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	} catch (IOException e) {
		return false;
	}
}

public String getRootPath() {
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
	return StringDecoderHelper.decodeString(new byte[]{},new byte[]{})+rootDir.getAbsolutePath() + StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
}
/**
 * Only two suffixes are handled; any other missing path, or a JSONException in the playlist
 * branch, falls through to errorResponse.
 */
public Response fetchMissing(IHTTPSession request, File result) {
	if (result.getAbsolutePath().endsWith(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		
		try {
			// Loads the playlist reference for fileId, fetches its text and downloads the key
			// before the text is edited; a null or I/O failure anywhere here returns
			// errorResponse.
			String result_playlist = client.loadPlaylist(fileId);
			
			String playlist = client.fetchPlaylist(result_playlist );
			
			
			client.downloadKey();
			// replaceAll treats its first argument as a regular expression, so both removals are
			// pattern matches rather than literal ones.
			String fixedPlaylist = playlist.replaceAll(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
			fixedPlaylist = fixedPlaylist.replaceAll(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
			return newFixedLengthResponse(Status.OK, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), fixedPlaylist);
		} catch (NullPointerException | IOException e) {
			e.printStackTrace();
			return errorResponse(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	if (result.getAbsolutePath().endsWith(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		// The segment id is everything after the last occurrence of the separator string; if that
		// string is absent, lastIndexOf returns -1 and the whole path becomes the id.
		String id = result.getAbsolutePath().substring(result.getAbsolutePath().lastIndexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))+1);
		
		// A segment the client already holds as pending is waited on rather than restarted, then
		// served only if the wait left the file on disk.
		if (client.containsSegment(id)) {
			StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
			// busy-wait until the segment is no longer pending
			while(client.containsSegment(id));
			if (result.exists()) {
				return serveFile(request, result, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
			}
			
			return errorResponse(request);
		}
		
		new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).append(id);
		// Otherwise the download restarts at this segment and the request thread spins until the
		// client reports completion, so this reply waits for the whole download.
		client.restartFromSegment(id,false);
		
		// busy-wait until the download reports completion
		while(!client.isComplete());
		
		if (result.exists()) {
			new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).append(id).append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
			return serveFile(request, result, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
		}
	}
	
	return errorResponse(request);
}
/**
 * Builds a 500 reply whose body wraps the requested URI between fixed decoded texts.
 */
public Response errorResponse(IHTTPSession request) {
	String response = StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		String requested = StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) + request.getUri() + StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		String postfix = StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		
		return newFixedLengthResponse(Status.INTERNAL_ERROR, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), response + requested + postfix);
}
@Override
public Response serve(IHTTPSession request) {
	String uri = request.getUri();
	// The URI only has to contain the absolute root path, and the File is built from the raw URI,
	// so isInsideRoot is what keeps the canonical target within rootDir.
	if (uri.contains(rootDir.getAbsolutePath())) {
		new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).append(uri);
		File result = new File(uri);
		if (!isInsideRoot(result)) {
			return errorResponse(request);
		}
		if (!result.exists()) {
			StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
			return fetchMissing(request, result);
		}else {
			StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
			if (uri.endsWith(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
				// For this suffix, the request spins while a companion file named by the path plus
				// another suffix exists, and serves only once that file is gone.
				File file = new File(result.getAbsolutePath() + StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
				// busy-wait while the companion file exists
				if (file.exists()) {
					while (file.exists());
				}
				
				return serveFile(request, result, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
			}
			else if (uri.endsWith(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
				return serveFile(request, result, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
			}
			else if (uri.endsWith(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
				return serveFile(request, result, StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
			}
			
		}
		
	}
	
	// Existing files whose suffix matches none of the three branches also end here.
	return errorResponse(request);
}
}
