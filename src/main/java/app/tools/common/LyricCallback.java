/*
 * An HTTP callback for MusicActivity. It closes the shared dialog, parses the answer as a JSON map
 * and walks from data to songinfo. It then writes songName and artist into the outer activity's
 * title and artist views.
 */
package app.tools.common;

import com.app.main.DialogHolder.HtmlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.MusicActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The song's information: shows its name and singer (data.songinfo.songName / artist of the answer).
 */
public final class LyricCallback extends HttpCallback {
    public final MusicActivity.MusicListHolder holder;

    public LyricCallback(MusicActivity.MusicListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(String result, Exception e) {
        // Dismissed before parsing, so the dialog closes even when the answer is bad or e is set.
        HtmlUtils.dialog.dismiss();
        try {
            HashMap<String, Object> answer = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // A missing level or a non-map value throws here and is caught, leaving both views
            // unchanged. If songinfo lacks a key, String.valueOf shows "null".
            Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) answer.get("data")).get("songinfo");
            holder.outer.titleView.setText(String.valueOf(info.get("songName")));
            holder.outer.artistView.setText(String.valueOf(info.get("artist")));
        } catch (Exception ignored) {
            // no song information in the answer
        }
    }
}
