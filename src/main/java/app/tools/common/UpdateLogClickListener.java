/*
 * Fetches the update log on click: it shows a loading indicator, requests the address held in a
 * string resource with a UTF-8 Charset header, and hands the response and the clicked view to
 * UpdateLogResponseListener.
 */
package app.tools.common;

import android.view.View;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;

public final class UpdateLogClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        HtmlUtils.showLoading(activity);
        HttpRequest request = HttpRequest.create(activity, activity.getString(R.string.更新日志));
        request.setHeader("Charset", "UTF-8");
        request.callback = new UpdateLogResponseListener(activity, v);
        request.execute();
    }

    public UpdateLogClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
