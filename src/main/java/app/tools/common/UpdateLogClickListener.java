package app.tools.common;

import android.view.View;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import app.http.request.HttpRequest;
import app.tool.callback.dialog.LoadingDialog;

public final class UpdateLogClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        LoadingDialog.show(activity);
        HttpRequest request = HttpRequest.build(activity, activity.getString(R.string.更新日志));
        request.addHeader("Charset", "UTF-8");
        request.responseListener = new UpdateLogResponseListener(activity, v);
        request.doGet();
    }

    public UpdateLogClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
