/*
 * Decorator over an HttpResponse that forwards every HTTP method unchanged, while
 * ServletResponseWrapper forwards the generic ones. Subclasses override only what they need to
 * alter.
 */
package app.servlet;

import javax.servlet.ServletResponseWrapper;

public class HttpResponseWrapper extends ServletResponseWrapper implements HttpResponse {

    public HttpResponseWrapper(HttpResponse response) {
	super(response);
    }
    /**
     * Re-reads the wrapped response on each call, so setResponse takes effect at once; the cast
     * throws if that replacement is not an HttpResponse.
     */
    private HttpResponse delegate() {
	return (HttpResponse) super.getResponse();
    }


    @Override
    public void addHeader(String name, String value) {
	 delegate().addHeader(name, value);
    }

    @Override
    public void addDateHeader(String name, long date) {
	delegate().addDateHeader(name, date);
    }

    @Override
    public void setStatus(int statusCode, String statusMessage) {
	delegate().setStatus(statusCode, statusMessage);
    }

    @Override
    public void sendError(int statusCode) {
	delegate().sendError(statusCode);
    }

    @Override
    public String getHeader(String name) {
	return delegate().getHeader(name);
    }

    @Override
    public void setHeader(String name, String value) {
	delegate().setHeader(name, value);
    }

    @Override
    public void setStatusCode(int statusCode) {
	delegate().setStatusCode(statusCode);
    }

    @Override
    public void sendRedirect(String location) {
	delegate().sendRedirect(location);
    }
}
