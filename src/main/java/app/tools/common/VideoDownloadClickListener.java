/*
 * Click handler that downloads the video stored under the "url" key of the parent's activity
 * params into a fixed folder.
 */
package app.tools.common;

import android.view.View;

import com.ralverel.tool.DspActivity;

import com.app.main.DialogHolder.HtmlUtils;

public final class VideoDownloadClickListener implements View.OnClickListener {
    public final DspActivity.Result parent;

    public VideoDownloadClickListener(DspActivity.Result callback) {
        parent = callback;
    }

    @Override
    public final void onClick(View v) {
        // The file name is the current epoch milliseconds plus ".mp4", e.g. "1234567890123.mp4".
        HtmlUtils.download(v.getContext(), (String) parent.activity.params.get("url"), "/SN加/短视频解析/", System.currentTimeMillis() + ".mp4");
    }
}
