package app.servlet;

import app.servletcore.BaseServlet;
import app.servletcore.Request;
import app.servletcore.Response;
import app.servletcore.ServletFailureException;

import java.util.ResourceBundle;

public abstract class BaseHttpServlet extends BaseServlet {

    private static ResourceBundle strings = ResourceBundle.getBundle("javax.servlet.http.LocalStrings");

    @Override
    public void service(Request req,
	    Response res)
	throws ServletFailureException {
	HttpRequest request;
	HttpResponse response;
	try {
	    request = (HttpRequest) req;
	    response = (HttpResponse) res;
	} catch (ClassCastException e) {
	    throw new ServletFailureException("non-HTTP request or response");
	}
	service(request,response);
    }
    protected abstract void service(HttpRequest req,HttpResponse res);
}
