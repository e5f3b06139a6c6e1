/*
 * On click, shows the shared loading indicator and sends an HTTP request to the URL in the 配置链接
 * string resource, with a UTF-8 Charset header. The response goes to a ResponseCallback bound to
 * the same activity.
 */
package app.tools.common;

import android.view.View;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import java.util.Objects;

import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;

public final class ConfigRequestClickListener implements View.OnClickListener{

    public final MainActivity activity;

    public ConfigRequestClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity act = activity;
        Objects.requireNonNull(act);
        HtmlUtils.showLoading(act);
        HttpRequest req = HttpRequest.create(
                        act, act.getString(R.string.配置链接));
        req.setHeader("Charset", "UTF-8");
        // The callback is assigned before execute() so it is in place when the request runs.
        req.callback = new ResponseCallback(act);
        req.execute();
    }
}
