package app.web2;

import android.content.Context;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One step of a source: {@link #fetch} sends its request, and the page that comes back for it
 * goes to {@link #onResponse} or, when it could not be had, to {@link #onFailure}.
 */
public abstract class BaseParser {

    private final RequestSender sender;
    private boolean running;

    public BaseParser(Context context) {
        this.sender = new RequestSender(this, context);
    }

    public void start() {
        running = true;
        EventBus.getDefault().register(this);
        fetch(sender);
    }

    public void finish() {
        if (running) {
            running = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        if (event.getOwner() == this) {
            onResponse(event);
            responded();
        }
    }

    @Subscribe
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        if (event.getOwner() == this) {
            onFailure(event);
            finish();
        }
    }

    /** Called after each response; a step that is over then finishes here. */
    protected void responded() {
    }

    protected abstract void fetch(RequestSender sender);

    protected abstract void onFailure(WebCodeFailureEvent event);

    protected abstract void onResponse(WebCodeSuccessEvent event);
}
