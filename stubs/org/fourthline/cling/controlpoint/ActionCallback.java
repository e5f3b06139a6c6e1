// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends one action to its service as a SOAP request; a subclass says what success and failure mean. */
public abstract class ActionCallback implements Runnable {

    private static final Pattern UPNP_ERROR = Pattern.compile("<errorCode>(.*?)</errorCode>\\s*(?:<errorDescription>(.*?)</errorDescription>)?",
            Pattern.DOTALL);

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        Service service = actionInvocation.getAction().getService();
        String name = actionInvocation.getAction().getName();
        String type = service.getServiceType().toString();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope"
                + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + name + " xmlns:u=\"" + type + "\">");
        for (Map.Entry<String, String> input : actionInvocation.getInput().entrySet()) {
            body.append('<').append(input.getKey()).append('>').append(escape(input.getValue()))
                    .append("</").append(input.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        Request request = new Request.Builder().url(service.getControlURL())
                .header("SOAPACTION", "\"" + type + "#" + name + "\"")
                .post(RequestBody.create(body.toString(), MediaType.get("text/xml; charset=utf-8")))
                .build();
        try (Response response = controlPoint.client.newCall(request).execute()) {
            String reply = response.body().string();
            if (response.isSuccessful()) {
                success(actionInvocation);
                return;
            }
            UpnpResponse status = new UpnpResponse(response.code(), response.message());
            Matcher error = UPNP_ERROR.matcher(reply);
            failure(actionInvocation, status, (error.find() ? "Error: " + error.group(2) + " (" + error.group(1) + ")" : "Error")
                    + ", HTTP response was: " + status.getResponseDetails());
        } catch (IOException e) {
            failure(actionInvocation, null, "Connection error: " + e.getMessage());
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
