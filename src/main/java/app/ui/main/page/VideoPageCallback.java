/*
 * Takes the HTML of a list page and picks the owner's list, view, progress bar and refresh layout
 * by its type. The owner is one of four list fragments or Mhys1Activity. It ends the refresh or
 * load-more animation and parses the page with parse. In replace mode the list is cleared and a
 * new adapter is set; in append mode the entries are added and only the new range is notified.
 * When parsing throws, the entries stay and a toast reports the failure.
 */
package app.ui.main.page;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.main.DialogHolder.HtmlUtils;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.Mhys1Activity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses a fetched video-list page into its owner's list: a new page replaces the list, a further page
 * (append) is added to its end. The owner is one of the video list screens.
 */
public final class VideoPageCallback extends HttpCallback {
    public final Object owner;
    /**
     * Set to true by LoadMoreListener and to false by RefreshListener.
     */
    public final boolean append;

    public VideoPageCallback(Object owner) {
        this(owner, false);
    }

    public VideoPageCallback(Object owner, boolean append) {
        this.owner = owner;
        this.append = append;
    }

    /** The entries of a list page: img, name, episode, other and url (made absolute with host). */
    public static ArrayList<HashMap<String, Object>> parse(String html, String host) {
        // The page is cut twice: first to the list region, then from the first item marker up to
        // the pager. Splitting what remains on the marker gives one part per entry.
        String marker = "<li class=\"col-md-6 col-sm-4 col-xs-3\">";
        String list = HtmlUtils.extract(HtmlUtils.extract(html, "<ul class=\"stui-vodlist clearfix\">", "text-center clearfix\">"), marker, "<ul class=\"stui-page");
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (String part : list.split(marker)) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("img", HtmlUtils.extract(part, "data-original=\"", "\""));
            item.put("name", HtmlUtils.extract(part, "title=\"", "\""));
            item.put("episode", HtmlUtils.extract(part, "<span class=\"pic-text text-right\">", "</span>"));
            item.put("other", HtmlUtils.extract(part, "<p class=\"text text-overflow text-muted hidden-xs\">", "</p>"));
            // The href is relative, so the host of the owner's site is put in front of it.
            item.put("url", host.concat(HtmlUtils.extract(part, "href=\"", "\"")));
            items.add(item);
        }
        return items;
    }

    @Override
    public void onResult(String html, Exception e) {
        ArrayList<HashMap<String, Object>> list;
        RecyclerView view;
        View progress;
        SmartRefreshLayout refresh;
        RecyclerView.Adapter adapter;
        // This is the host for the four fragments; only the Mhys1Activity branch replaces it.
        String host = "http://www.97kpz.com";
        if (owner instanceof VideoListFragment) {
            VideoListFragment f = (VideoListFragment) owner;
            list = f.videoItems; view = f.recyclerView; progress = f.progressBar; refresh = f.refreshLayout;
            // An adapter is built on every result, but it is used only in replace mode.
            adapter = f.new VideoAdapter(list);
        } else if (owner instanceof VideoListFragment2) {
            VideoListFragment2 f = (VideoListFragment2) owner;
            list = f.items; view = f.recyclerView; progress = f.progressBar; refresh = f.refreshLayout;
            adapter = f.new VideoAdapter(list);
        } else if (owner instanceof VideoListFragment3) {
            VideoListFragment3 f = (VideoListFragment3) owner;
            list = f.videoItems; view = f.recyclerView; progress = f.progressBar; refresh = f.refreshLayout;
            adapter = f.new VideoAdapter(list);
        } else if (owner instanceof app.main.core.video.VideoListFragment) {
            app.main.core.video.VideoListFragment f = (app.main.core.video.VideoListFragment) owner;
            list = f.items; view = f.recyclerView; progress = f.progressBar; refresh = f.refreshLayout;
            adapter = f.new VideoAdapter(list);
        } else {
            Mhys1Activity a = (Mhys1Activity) owner;
            // Mhys1Activity has no refresh layout, so no finish call is made for it below.
            list = a.items; view = a.recyclerView; progress = a.progressBar; refresh = null;
            adapter = a.new VideoAdapter(list);
            host = "https://www.chok8.com";
            // Closes the shared loading dialog of HtmlUtils that was opened for this activity's
            // request.
            HtmlUtils.dialog.dismiss();
        }
        if (refresh != null) {
            // e == null tells the layout whether the request succeeded; parsing is still tried
            // either way.
            if (append) refresh.finishLoadMore(e == null);
            else refresh.finishRefresh(e == null);
        }
        try {
            ArrayList<HashMap<String, Object>> found = parse(html, host);
            // The list is cleared only after parse has returned, so a failed refresh keeps the old
            // entries on screen.
            if (!append) list.clear();
            list.addAll(found);
            // With 20 entries before and 10 found, the size is 30, so 10 items are inserted
            // starting at position 20.
            if (append) view.getAdapter().notifyItemRangeInserted(list.size() - found.size(), found.size());
            else view.setAdapter(adapter);
            progress.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
            // not a list page: the list keeps its entries, and a failed next page is asked for again
            if (append) {
                // Undoes LoadMoreListener's increment so that the same page is requested on the
                // next scroll.
                if (owner instanceof VideoListFragment) ((VideoListFragment) owner).page--;
                else if (owner instanceof VideoListFragment2) ((VideoListFragment2) owner).page--;
                else if (owner instanceof VideoListFragment3) ((VideoListFragment3) owner).pageNumber--;
                else ((app.main.core.video.VideoListFragment) owner).page--;
            }
            progress.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // The view's context is used because the owner may be either a fragment or an
            // activity.
            Toast.makeText(view.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
