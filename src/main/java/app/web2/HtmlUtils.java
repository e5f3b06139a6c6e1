package app.web2;

import android.widget.Toast;

import app.match.BaseParams;

import java.util.ArrayList;

/** A step that reads a source's search page into items and hands them to the loader. */
public abstract class HtmlUtils extends BaseParser {

    private final WebCodeLoader loader;
    private final ChannelInfo channel;
    boolean counted;

    public HtmlUtils(WebCodeLoader loader, ChannelInfo channel) {
        super(loader.getContext());
        this.loader = loader;
        this.channel = channel;
    }

    public static String normalize(String html) {
        return html.replace("\r", "").replace("&amp;", "&");
    }

    public void showMessage(String message) {
        loader.getActivity().runOnUiThread(() -> Toast.makeText(loader.getContext(), message, Toast.LENGTH_SHORT).show());
        finish();
    }

    public void deliverList(ArrayList<BaseParams> list) {
        for (BaseParams item : list) {
            item.setConfigKey(channel.getKey());
        }
        loader.onItemsFound(list);
        finish();
    }

    @Override
    protected void responded() {
        finish();
    }

    /** Ends the step; the loader counts its source as searched. */
    @Override
    public void finish() {
        super.finish();
        if (!counted) {
            counted = true;
            loader.onFinished();
        }
    }
}
