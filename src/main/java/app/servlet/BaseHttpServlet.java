/*
 * Generic servlet that narrows each incoming request and response to this package's HttpRequest
 * and HttpResponse and passes them to the abstract service overload that subclasses implement. If
 * either object lacks those types, a ServletException is thrown before subclass code runs.
 */
package app.servlet;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import java.util.ResourceBundle;

public abstract class BaseHttpServlet extends GenericServlet {

    private static ResourceBundle strings = ResourceBundle.getBundle("javax.servlet.http.LocalStrings");

    @Override
    public void service(ServletRequest req,
	    ServletResponse res)
	throws ServletException {
	HttpRequest request;
	HttpResponse response;
	try {
	    request = (HttpRequest) req;
	    response = (HttpResponse) res;
	} catch (ClassCastException e) {
	    throw new ServletException("non-HTTP request or response");
	}
	service(request,response);
    }
    protected abstract void service(HttpRequest req,HttpResponse res);
}
