/*
 * Shows a web page in an embedded AgentWeb view by fetching its HTML separately, removing several
 * elements from it, and loading the trimmed markup with the request URL as its base. onCreate
 * reads a title and URL from the launching intent and a theme index from preferences, registers
 * with EventBus and asks RequestSender to fetch the URL. onGetWebCodeSuccess handles a
 * WebCodeSuccessEvent owned by this activity and loads the result. The inner web client answers
 * non-matching sub-resource requests with an empty response, and closes the activity when a loaded
 * resource matches a marker.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.dorralin.plus.R;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import app.codec.StringDecoderHelper;

import app.signing.DisplayUtil;

import app.storage.XmlSharedPreferences;

import app.strings.PlaceholderTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SuggestActivity extends BaseActivity {
    /**
     * Built at the end of onCreate; the success handler loads pages into it and the key handler
     * uses its history.
     */
    private AgentWeb agentWeb;
    private RequestSender presenter;
    /**
     * Set once from the launching intent and reused by the refresh button.
     */
    private String url;

    /**
     * 事件监听
     *
     * @param v 点击组件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.actionbar_refresh:
                // Refresh fetches the raw HTML again rather than reloading the view, so the new
                // copy goes through the same element removal.
                presenter.send(url);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        Intent intent = getIntent();
        // Title and URL extras are read under decoded keys; either is null if the intent lacks
        // that extra.
        String title = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        url = intent.getStringExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        SharedPreferences pref = XmlSharedPreferences.open(this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The theme index defaults to 0 and selects a row of PlaceholderTable.entries, whose
        // column 1 colours the progress indicator.
        int theme = pref.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        LinearLayout linearLayout = findViewById(R.id.fragment_suggest_actionbar_container);
        int statusBarHeight = (int) DisplayUtil.getStatusBarHeight(this);
        // Top padding equal to the status bar height keeps the action bar below the status bar.
        linearLayout.setPadding(0, statusBarHeight, 0, 0);
        TextView t = linearLayout.findViewById(R.id.actionbar_refresh_title);
        // Registered before the first request is sent, so the @Subscribe handlers below are in
        // place to receive its result events.
        EventBus.getDefault().register(this);
        presenter = new RequestSender(this, this);
        t.setText(title);
        presenter.send(url);
        // The view fills its parent container (-1 is match_parent for both sides), uses the custom
        // client below, and sets the library's DISALLOW policy for opening other pages.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.activity_suggest_agent_web_parent), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator((int) PlaceholderTable.entries[theme][1])
                .setWebViewClient(new SuggestWebViewClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .get();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        event.showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        // Events arrive on a shared bus, so results owned by any other sender are ignored here.
        if (event.getOwner() != this) return;
        String data = event.getBody();
        String requestUrl = event.getUrl();
        // With no body nothing is loaded and the view keeps whatever it showed before.
        if (data == null) return;
        Document js = Jsoup.parse(data);
        // Each select removes every element carrying the decoded id; when none matches, the
        // removal does nothing.
        js.select("#" + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).remove();
        js.select("#" + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).remove();
        js.select("#" + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).remove();
        js.select("#" + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).remove();
        js.select("#" + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).remove();
        // Only the first element with the decoded class is removed; eq(0) on an empty result
        // removes nothing.
        js.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).eq(0).remove();
        // Using the request URL as base lets relative links and resources in the trimmed page
        // resolve against the original address; MIME type and encoding come from decoded strings
        // and no history URL is given.
        agentWeb.getUrlLoader().loadDataWithBaseURL(requestUrl, js.toString(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape first step back in the web history; only when agentWeb.back() reports no
        // history does the activity close, and the key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            if (!agentWeb.back()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class SuggestWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A request passes to default handling only if its URL starts with, equals or contains
            // one of the decoded strings; any other gets a response with null MIME type, encoding
            // and data, so that resource loads as nothing.
            if (!(url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !(url.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !(url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                return new WebResourceResponse(null, null, null);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!(url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !(url.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                    && !(url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                return new WebResourceResponse(null, null, null);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Matching URLs go to the library's default handling; any other returns false, which
            // lets the WebView load it itself.
            if (url.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return super.shouldOverrideUrlLoading(webView, request);
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Same rule for the string-based overload.
            if (s.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || s.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || s.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            String s = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + url;
            // When a loaded resource's URL contains the decoded marker, a short message is shown
            // and the activity closes; the superclass call still runs after finish().
            if (url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                Toast.makeText(SuggestActivity.this, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onLoadResource(view, url);
        }
    }
}
