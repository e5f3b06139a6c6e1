/*
 * Checks for a connection, sets the owner's page counter back to 1 and fetches the first page,
 * then hands it to a VideoPageCallback in replace mode. Resetting the counter here means
 * LoadMoreListener's next increment asks for page 2.
 */
package app.ui.main.page;

import androidx.annotation.NonNull;

import com.app.main.DialogHolder.HtmlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.net.http.HttpRequest;

/**
 * Pull-down on a video list screen: loads its first page again.
 */
public final class RefreshListener implements OnRefreshListener {
    public final Object owner;

    public RefreshListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        if (HtmlUtils.isOffline(((androidx.fragment.app.Fragment) owner).getContext())) {
            // When offline, the refresh ends as failed and neither the counter nor the list
            // changes.
            layout.finishRefresh(false);
            return;
        }
        String url;
        if (owner instanceof VideoListFragment) {
            ((VideoListFragment) owner).page = 1;
            // The first page carries no number: its address is baseUrl + ".html", while page 2 is
            // baseUrl + "2.html".
            url = ((VideoListFragment) owner).baseUrl;
        } else if (owner instanceof VideoListFragment2) {
            ((VideoListFragment2) owner).page = 1;
            url = ((VideoListFragment2) owner).baseUrl;
        } else if (owner instanceof VideoListFragment3) {
            ((VideoListFragment3) owner).pageNumber = 1;
            url = "http://www.97kpz.com/zy/index";
        } else {
            ((app.main.core.video.VideoListFragment) owner).page = 1;
            url = "http://www.97kpz.com/dm/index";
        }
        HttpRequest request = HttpRequest.create(((androidx.fragment.app.Fragment) owner).getContext(), url + ".html");
        request.setHeader("Charset", "UTF-8");
        // This constructor means append is false, so the callback clears the list and sets a fresh
        // adapter.
        request.callback = new VideoPageCallback(owner);
        request.execute();
    }
}
