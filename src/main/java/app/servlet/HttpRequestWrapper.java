package app.servlet;

import app.servletcore.RequestWrapper;

import java.util.Enumeration;

public class HttpRequestWrapper extends RequestWrapper
    implements HttpRequest {

    public HttpRequestWrapper(HttpRequest request) {
	super(request);
    }
    private HttpRequest delegate() {
	return (HttpRequest) super.getRequest();
    }

    @Override
    public FlowRepository[] getCookies() {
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
