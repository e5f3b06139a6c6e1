package app.webview;

/** A page fetched for its owner, posted on the EventBus. */
public class WebCodeSuccessEvent {

    private final Object owner;
    private final int code;
    private final String url;
    private final String body;
    private final Object payload;

    public WebCodeSuccessEvent(Object owner, int code, String url, String body, Object payload) {
        this.owner = owner;
        this.code = code;
        this.url = url;
        this.body = body;
        this.payload = payload;
    }

    public Object getOwner() {
        return owner;
    }

    public int getCode() {
        return code;
    }

    /** The address the page came from, after redirects. */
    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Object getPayload() {
        return payload;
    }
}
