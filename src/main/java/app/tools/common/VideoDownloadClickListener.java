package app.tools.common;

import android.view.View;

import com.ralverel.tool.DspActivity$1$1;

import com.app.main.DialogHolder.HtmlUtils;

public final class VideoDownloadClickListener implements View.OnClickListener {
    public final DspActivity$1$1 parent;

    public VideoDownloadClickListener(DspActivity$1$1 callback) {
        parent = callback;
    }

    @Override
    public final void onClick(View v) {
        // The URL is read from params on every click; the file name is the current millisecond
        // count plus ".mp4".
        HtmlUtils.downloadFile(v.getContext(), (String) parent.this$1.this$0.params.get("url"), "/SN加/短视频解析/", System.currentTimeMillis() + ".mp4");
    }
}
