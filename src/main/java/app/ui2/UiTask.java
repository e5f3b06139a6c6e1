/*
 * Sends a request for its tag, cuts the text between start and end markers out of the response
 * body, and reports it or an error to a MessageCallback on the activity's UI thread, then calls
 * finish(). fetch must run first, since it stores the RequestSender that onResponse reuses when
 * the body is empty.
 */
package app.ui2;

import app.codec.StringDecoderHelper;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import app.web2.BaseParser;
import app.web2.MessageCallback;
import app.web2.WebCodeLoader;

public class UiTask extends BaseParser {

    private final String tag;
    private final WebCodeLoader host;
    private final MessageCallback callback;
    private RequestSender state;

    public UiTask(String tag, WebCodeLoader host, MessageCallback cb) {
        super(host.getContext());
        this.tag = tag;
        this.host = host;
        this.callback = cb;
    }

    private void notifyFailure(Exception e) {
        this.callback.onError(e);
    }

    private void notifySuccess(String field, Object value) {
        this.callback.onSuccess(field, value);
    }

    @Override
    protected void fetch(RequestSender state) {
        this.state = state;
        state.send(this.tag, RequestSender.RequestMode.DEFAULT);
    }

    @Override
    protected void onFailure(WebCodeFailureEvent event) {
        // Any failure event becomes a NullPointerException with a message from decodeString,
        // reported through fail.
        fail(new NullPointerException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent event) {
        String value = event.getBody();
        // An empty body is not reported: the same request is sent again, and no attempt count is
        // kept here.
        if (!value.equals("")) {
            String startTag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            String altStartTag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            // 去掉头部多余字符
            if (value.contains(startTag)) {
                int start = value.indexOf(startTag);
                start += startTag.length();
                String tag2 = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                int end = value.indexOf(tag2, start);
                String removed = end < 0 ? value.substring(start) : value.substring(start, end);
                value = removed;
            } else if (value.contains(altStartTag)) {
                int start = value.indexOf(altStartTag);
                start += altStartTag.length();
                String tag3 = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                int end = value.indexOf(tag3, start);
                String removed = end < 0 ? value.substring(start) : value.substring(start, end);
                value = removed;
            } else {
                value = event.getBody();
            }
            // The extracted text travels as the field argument, with a null value.
            succeed(value, null);
        } else {
            state.send(this.tag, RequestSender.RequestMode.DEFAULT);
        }
    }

    public void fail(Exception error) {
        // Off the UI thread, runOnUiThread only queues the callback, so finish() may run before
        // the callback is notified.
        host.getActivity().runOnUiThread(() -> UiTask.this.notifyFailure(error));
        finish();
    }

    public void succeed(String field, Object value) {
        host.getActivity().runOnUiThread(() -> UiTask.this.notifySuccess(field, value));
        finish();
    }
}
