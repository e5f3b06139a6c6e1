/*
 * Downloads the track whose address is stored under the "url" key of the shared map when the view
 * is clicked, saving it into a fixed folder with a name built from the owning activity's title and
 * artist text views.
 */
package app.tools.common;

import com.app.main.DialogHolder.HtmlUtils;

import android.view.View;

import java.util.HashMap;

public final class DownloadClickListener implements View.OnClickListener {

    public final PlayerHolderListener listener;
    /**
     * Raw map shared with the listener's creator; the "url" entry is cast to String when clicked,
     * so a non-String value there throws ClassCastException.
     */
    public final HashMap map;

    public DownloadClickListener(PlayerHolderListener listener, HashMap map) {
        this.listener = listener;
        this.map = map;
    }
    @Override
    public final void onClick(View v) {
        // Title and artist are read at click time, so edits to those views after construction
        // change the saved file name.
        PlayerHolderListener l = this.listener;
        HashMap h = this.map;
        // File name is "<title>-<artist>.mp3"
        HtmlUtils.download(l.activity,
                (String) h.get("url"),
                "/SN加/音乐搜索器/",
                l.activity.titleView.getText().toString()+"-"+
                        l.activity.artistView.getText().toString()+
                        ".mp3");
    }

}
