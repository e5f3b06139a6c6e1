package app.tools.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.MusicActivity;

import java.util.HashMap;

/**
 * The song's address ("url" of the answer): prepares the player with it; PlayerHolderListener takes over
 * once it is ready.
 */
public final class SongInfoCallback extends HttpCallback {
    public final MusicActivity.MusicListHolder holder;

    public SongInfoCallback(MusicActivity.MusicListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(String result, Exception e) {
        try {
            HashMap<String, Object> song = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            MusicActivity activity = holder.outer;
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(song.get("url").toString());
            activity.mediaPlayer.setOnPreparedListener(new PlayerHolderListener(activity, song));
            activity.mediaPlayer.prepareAsync();
        } catch (Exception ignored) {
            // no playable address in the answer
        }
    }
}
