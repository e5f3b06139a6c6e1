package app.tools.common;

import android.app.Activity;
import android.view.View;

import app.net.request.HttpRequest;

import com.ralverel.tool.MainActivity$3;
import com.dorralin.plus.R;

public final class ConfigLinkClickListener implements View.OnClickListener {
    public final MainActivity$3 host;

    @Override
    public final void onClick(View view) {
        MainActivity$3 host = this.host;
        Activity activity = host.this$0;

        HttpRequest request = HttpRequest.create(
            activity,
            activity.getString(R.string.配置链接)
        );

        request.addHeader("Charset", "UTF-8");
        request.callback = new ConfigLinkCallback(host);
        request.execute();
    }

    public ConfigLinkClickListener(MainActivity$3 host) {
        super();
        this.host = host;
    }
}
