/*
 * Request type for this package's servlets: ServletRequest plus HTTP accessors for method, paths,
 * URL, query, headers, cookies, remote user and parameters. Its getSession returns this package's
 * own HttpSession.
 */
package app.servlet;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;

import java.util.Enumeration;

public interface HttpRequest extends ServletRequest {

    public Cookie[] getCookies();
    
    public String getMethod();
    
    public String getPathInfo();
    
    public Enumeration<String> getHeaderNames();
    
    public String getRemoteUser();
    
    public String getServletPath();
    
    public Enumeration<String> getHeaders(String name);
    
    public StringBuffer getRequestURL();
    
    public HttpSession getSession(boolean create);
    
    public String getParameter(String name);
    
    public String getQueryString();
    
    public String getRequestURI();
    
    public String getContextPath();

}
