/*
 * Hosts an AgentWeb-backed WebView that loads the URL from StringTable.getFifthString, under an
 * action bar padded below the status bar. A progress indicator uses the theme colour. After each
 * page finishes, PageFinishedClient loads a further fixed string as a URL into the same WebView.
 * The refresh button reloads, and Back or Escape step back through web history before closing.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.dorralin.plus.R;

import codec.StringDecoder;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.strings.StringTable;

import app.signing.DisplayUtil;

public class SuggestActivity2 extends BaseActivity {
    /**
     * Row index into PlaceholderTable.entries, read in onCreate. Column 1 of that row colours the
     * progress indicator.
     */
    private int themeIndex;
    private LinearLayout actionBar;
    private WebView webView;
    private AgentWeb agentWeb;
    private String title = StringDecoder.decodeString(new byte[]{}, new byte[]{});
    private SharedPreferences prefs;

    class PageFinishedClient extends WebViewClient {
        PageFinishedClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            // Uses the activity's webView field, which onCreate sets before the first page load
            // starts.
            SuggestActivity2.this.webView.loadUrl(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Refresh reloads the current page. The back button closes the activity without walking web
     * history, unlike the Back key.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.actionbar_refresh) {
            if (id == R.id.back) {
                finish();
            }
        } else {
            this.webView.reload();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_suggest);
        this.prefs = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        this.themeIndex = this.prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);
        this.actionBar = (LinearLayout) findViewById(R.id.fragment_suggest_actionbar_container);
        this.actionBar.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        ((TextView) this.actionBar.findViewById(R.id.actionbar_refresh_title)).setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // LayoutParams of -1, -1 is MATCH_PARENT in both directions, so the web view fills its
        // parent.
        this.agentWeb = AgentWeb.with(this).setAgentWebParent((ViewGroup) findViewById(R.id.activity_suggest_agent_web_parent), new LinearLayout.LayoutParams(-1, -1)).useDefaultIndicator(((Integer) PlaceholderTable.entries[this.themeIndex][1]).intValue()).setWebViewClient(new PageFinishedClient()).createAgentWeb().ready().get();
        this.webView = this.agentWeb.getWebCreator().getWebView();
        this.webView.loadUrl(StringTable.getFifthString());
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back or Escape key navigates back in the web history first
        if ((i == 4 || i == 111)) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
