package app.webview;

/** A page fetched for its owner, posted on the EventBus. */
public class WebCodeSuccessEvent {

    private final Object owner;
    private final int code;
    private final String url;
    private final String body;
    private final Object payload;
    private final String title;

    public WebCodeSuccessEvent(Object owner, int code, String url, String body, Object payload, String title) {
        this.owner = owner;
        this.code = code;
        this.url = url;
        this.body = body;
        this.payload = payload;
        this.title = title;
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

    /** What the page was fetched for: the keyword of a search, else null. */
    public String getTitle() {
        return title;
    }
}
