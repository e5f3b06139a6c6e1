/*
 * Response type for this package's servlets: ServletResponse plus header get and set, status with
 * or without a message, error sending and redirects.
 */
package app.servlet;

import javax.servlet.ServletResponse;

public interface HttpResponse extends ServletResponse {

    public void addHeader(String name, String value);

    public void addDateHeader(String name, long date);

    public void setStatus(int statusCode, String statusMessage);

    public void sendError(int statusCode);

    public String getHeader(String name);

    public void setHeader(String name, String value);

    public void setStatusCode(int statusCode);

    public void sendRedirect(String location);
}
