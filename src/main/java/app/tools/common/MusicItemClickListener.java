/*
 * Handles a tap on a song row by resetting the shared play icon. Unless a load is already running,
 * it also shows a loading indicator and sends two HTTP requests for the tapped song. Both requests
 * are built against the holder's outer activity and send a UTF-8 Charset header. Each reply goes
 * to its own callback, which holds the same list holder.
 */
package app.tools.common;

import android.view.View;

import com.ralverel.tool.MusicActivity;
import com.dorralin.plus.R;

import app.util.core.core.AppUtils;
import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;

/**
 * 音乐项点击监听器
 *
 * 创建一个音乐点击监听器，当音乐项被点击时触发。
 * 该监听器会根据点击的音乐项生成请求，获取歌词和歌曲信息的URL，并执行HTTP请求。
 */
public final class MusicItemClickListener implements View.OnClickListener {
    public final MusicActivity.MusicListHolder owner;
    /**
     * Index into owner.items of the row this listener was created for. It is fixed at
     * construction.
     */
    public final int position;

    /**
     * 构造函数
     * @param owner 外部持有者实例
     * @param position 点击的音乐项的位置
     */
    public MusicItemClickListener(MusicActivity.MusicListHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MusicActivity.MusicListHolder musicListHolder = this.owner;
        int index = position;
        // The icon is reset on every tap, even when the requests below are skipped because a load
        // is in progress.
        musicListHolder.outer.playIcon.setImageResource(R.drawable.ic_twotone_play_circle_filled_24);
        boolean loading = HtmlUtils.isLoading();
        if (!loading) {
            HtmlUtils.showLoading(musicListHolder.outer);

            // A quote is appended to the MUSICRID value, so the text passed to extract always
            // contains the closing marker that is searched for after MUSIC_.
            HttpRequest request = HttpRequest.create(musicListHolder.outer,
                    AppUtils.newBuilder("http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=")
                            .append(HtmlUtils.extract(musicListHolder.items.get(index).get("MUSICRID") + "\"", "MUSIC_", "\""))
                            .append("&httpsStatus=1&reqId=969ba290-4b49-11eb-8db2-ebd372233623")
                            .toString());
            request.setHeader("Charset", "UTF-8");
            request.callback = new LyricCallback(musicListHolder);
            request.execute();
        }
        // This uses the loading state read before the block above started loading. Both
        // requests take the id from the same item, so position must be a valid index into items.
        if (!loading) {
            HttpRequest request = HttpRequest.create(musicListHolder.outer,
                    AppUtils.newBuilder("http://lyrics-api.example:5000/v1/kuwo/lyric?rid=").append(HtmlUtils.extract(musicListHolder.items.get(index).get("MUSICRID") + "\"", "MUSIC_", "\"")).toString());
            request.setHeader("Charset", "UTF-8");
            request.callback = new SongInfoCallback(musicListHolder);
            request.execute();
        }
    }

}
