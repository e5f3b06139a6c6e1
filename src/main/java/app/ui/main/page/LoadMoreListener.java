/*
 * Checks for a connection, moves the owner's page counter one ahead and builds the next page's
 * address from the owner's type, then fetches it with a VideoPageCallback in append mode. The
 * counter goes up before the request is sent; when the answer does not parse, VideoPageCallback
 * steps it back, so the next scroll asks for the same page again.
 */
package app.ui.main.page;

import androidx.annotation.NonNull;

import com.app.main.DialogHolder.HtmlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.net.http.HttpRequest;

/**
 * Scrolling to the end of a video list screen: loads its next page (index2.html, index3.html ...) and appends it.
 */
public final class LoadMoreListener implements OnLoadMoreListener {
    public final Object owner;

    public LoadMoreListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // When offline, the load-more spinner ends as failed and the counter is left as it was.
        if (HtmlUtils.isOffline(((androidx.fragment.app.Fragment) owner).getContext())) {
            layout.finishLoadMore(false);
            return;
        }
        String url;
        if (owner instanceof VideoListFragment) {
            VideoListFragment f = (VideoListFragment) owner;
            // Pre-increment: after a refresh page is 1, so this asks for baseUrl followed by 2 and
            // then ".html".
            url = f.baseUrl + ++f.page;
        } else if (owner instanceof VideoListFragment2) {
            VideoListFragment2 f = (VideoListFragment2) owner;
            url = f.baseUrl + ++f.page;
        } else if (owner instanceof VideoListFragment3) {
            VideoListFragment3 f = (VideoListFragment3) owner;
            url = "http://www.97kpz.com/zy/index" + ++f.pageNumber;
        } else {
            // Any other owner is cast to this type, so an owner of another class throws
            // ClassCastException here.
            app.main.core.video.VideoListFragment f = (app.main.core.video.VideoListFragment) owner;
            url = "http://www.97kpz.com/dm/index" + ++f.page;
        }
        HttpRequest request = HttpRequest.create(((androidx.fragment.app.Fragment) owner).getContext(), url + ".html");
        request.setHeader("Charset", "UTF-8");
        // true selects append mode, so the entries found are added after the existing ones.
        request.callback = new VideoPageCallback(owner, true);
        request.execute();
    }
}
