/*
 * Handles a click by requesting the URL held in a string resource, using the host dialog's
 * activity as context, and passes the response to a ConfigLinkCallback bound to the same host
 * dialog.
 */
package app.tools.common;

import android.app.Activity;
import android.view.View;

import app.net.http.HttpRequest;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

public final class ConfigLinkClickListener implements View.OnClickListener {
    public final MainActivity.UpdateDialog host;

    @Override
    public final void onClick(View view) {
        Activity activity = host.activity;

        HttpRequest request = HttpRequest.create(
            activity,
            activity.getString(R.string.配置链接)
        );

        request.setHeader("Charset", "UTF-8");
        // The callback is attached before execute, so it is in place before the request runs.
        request.callback = new ConfigLinkCallback(host);
        request.execute();
    }

    public ConfigLinkClickListener(MainActivity.UpdateDialog host) {
        super();
        this.host = host;
    }
}
