/*
 * Decorator over an HttpRequest. Every HTTP accessor here forwards unchanged to the wrapped
 * request, and the ServletRequestWrapper base forwards the generic ones, so a subclass overrides
 * only the calls it wants to change. The wrapped request is looked up on each call, so replacing
 * it through setRequest affects every later call.
 */
package app.servlet;

import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.Cookie;

import java.util.Enumeration;

public class HttpRequestWrapper extends ServletRequestWrapper
    implements HttpRequest {

    public HttpRequestWrapper(HttpRequest request) {
	super(request);
    }
    /**
     * Casts the base class's stored request back. The constructor accepts only HttpRequest, but a
     * later setRequest with another ServletRequest type would make this cast throw
     * ClassCastException.
     */
    private HttpRequest delegate() {
	return (HttpRequest) super.getRequest();
    }

    @Override
    public Cookie[] getCookies() {
	return delegate().getCookies();
    }

    @Override
    public String getMethod() {
	return delegate().getMethod();
    }

    @Override
    public String getPathInfo() {
	return delegate().getPathInfo();
    }

    @Override
    public Enumeration<String> getHeaderNames() {
	return delegate().getHeaderNames();
    }

    @Override
    public String getRemoteUser() {
	return delegate().getRemoteUser();
    }

    @Override
    public String getServletPath() {
	return delegate().getServletPath();
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
	return delegate().getHeaders(name);
    }

    @Override
    public StringBuffer getRequestURL() {
	return delegate().getRequestURL();
    }

    @Override
    public HttpSession getSession(boolean create) {
	return delegate().getSession(create);
    }

    @Override
    public String getParameter(String name) {
	return delegate().getParameter(name);
    }

    @Override
    public String getQueryString() {
	return delegate().getQueryString();
    }

    @Override
    public String getRequestURI() {
	return delegate().getRequestURI();
    }

    @Override
    public String getContextPath() {
	return delegate().getContextPath();
    }
}
