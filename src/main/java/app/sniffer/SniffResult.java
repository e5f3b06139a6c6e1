/*
 * Holds a MediaSniffer match: the media URL, the matching rule's extension, and the headers used.
 * It also holds the HTTP response when a network check decided the match, or null when the URL
 * extension did.
 */
package app.sniffer;

import java.util.Map;

import okhttp3.Response;

public class SniffResult {
	private final String url;
	private final String mediaType;
	
	private final Response response;	
	private Map<String, String> headers;
	
	public SniffResult( final String url, final String type, final Map<String, String> headers, final Response response ) {
		this.url = url;
		this.mediaType = type;
		this.headers = headers;
		this.response = response;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public Response getResponse() {
		return response;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public String getMediaType() {
		return this.mediaType;
	}
}
