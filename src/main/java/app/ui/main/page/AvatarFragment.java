/*
 * Loads a paged list of avatar entries by fetching a web page, cutting its HTML into one piece per
 * entry and turning each piece into a map with img, name and url keys, which a RecyclerView then
 * shows. The first page is fetched once the view exists. Pull-to-refresh fetches it again and
 * replaces the list, and load-more fetches the next numbered page and appends it. All three paths
 * share the fields items, htmlParts, currentItem, itemIndex and page. The adapter holds the very
 * same items list, so changes to it appear once the adapter is notified.
 */
package app.ui.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.net.http.callback.HttpCallback;
import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The fields are reused by every request callback rather than rebuilt per request, so each parse
 * overwrites the htmlParts, currentItem and itemIndex left by the one before.
 */
public class AvatarFragment extends Fragment {

    public HashMap<String, Object> currentItem = new HashMap<>();

    public SmartRefreshLayout refreshLayout;
    public ProgressBar progressBar;

    public RecyclerView recyclerView;

    /**
     * The adapter keeps this same reference, so addAll here plus a range notification is enough to
     * show a new page, while clear() empties what is on screen once the adapter is next notified.
     */
    public ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    /**
     * Scratch list for one load-more page, used to work out where the appended range starts and
     * how long it is.
     */
    public ArrayList<HashMap<String, Object>> newItems = new ArrayList<>();

    /**
     * Number of the last page loaded, where 1 stands for the index page; load-more raises it
     * before requesting.
     */
    public int page = 1;

    public ArrayList<String> htmlParts = new ArrayList<>();

    /**
     * Index into htmlParts while parsing; it is reset to 0 before each loop and advances in step
     * with the loop counter.
     */
    public int itemIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.txdq3_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        // Rows scrolled off screen stay cached up to this count instead of being rebound.
        recyclerView.setItemViewCacheSize(9999);
        refreshLayout = view.findViewById(R.id.srl);
        progressBar = view.findViewById(R.id.progressbar);
        // The request runs only when isOffline(...) returns false; the same test guards
        // refresh and load-more.
        if (!HtmlUtils.isOffline(getContext())) {
            HttpRequest request = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/nv/index.html");
            request.setHeader("Charset", "UTF-8");
            request.callback = new HttpCallback() {
                @Override
                public void onResult(String response, Exception error) {
                    try {
                        // Everything is emptied before the parse, so if the parse throws, the list
                        // stays empty and only the progress bar is hidden.
                        currentItem.clear();
                        htmlParts.clear();
                        items.clear();
                        // Each avatar entry of the page's list becomes one part
                        htmlParts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
                        itemIndex = 0;
                        for (int _repeat11 = 0; _repeat11 < htmlParts.size(); _repeat11++) {
                            currentItem = new HashMap<>();
                            // The img value is prefixed with http:, so a scheme-relative data-src
                            // beginning with // becomes a full http URL; url gets the site origin
                            // put before a relative href.
                            currentItem.put("img", "http:".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "data-src=\"", "\"")));
                            currentItem.put("name", HtmlUtils.extract(htmlParts.get(itemIndex), "title=\"", "\""));
                            currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "<a href=\"", "\"")));
                            items.add(currentItem);
                            itemIndex++;
                        }
                        // A new adapter is set on every full load, wrapping the same items list.
                        recyclerView.setAdapter(new AvatarAdapter(items));
                        recyclerView.getAdapter().notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // On a parse failure the spinner is hidden, but the RecyclerView is not
                        // made visible here.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            request.execute();
        }

        // Pull-to-refresh repeats the first-page load and resets page, so paging starts over from
        // the index page.
        refreshLayout.mRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!HtmlUtils.isOffline(getContext())) {
                    page = 1;
                    HttpRequest request = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/nv/index.html");
                    request.setHeader("Charset", "UTF-8");
                    request.callback = new HttpCallback() {
                        @Override
                        public void onResult(String response, Exception error) {
                            // The refresh indicator is closed before parsing and counts as
                            // successful whenever the request reported no error, even if the parse
                            // that follows fails.
                            AvatarFragment.this.refreshLayout.finishRefresh(error == null);
                            try {
                                currentItem.clear();
                                htmlParts.clear();
                                items.clear();
                                htmlParts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
                                itemIndex = 0;
                                for (int _repeat12 = 0; _repeat12 < htmlParts.size(); _repeat12++) {
                                    currentItem = new HashMap<>();
                                    currentItem.put("img", "http:".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "data-src=\"", "\"")));
                                    currentItem.put("name", HtmlUtils.extract(htmlParts.get(itemIndex), "title=\"", "\""));
                                    currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "<a href=\"", "\"")));
                                    items.add(currentItem);
                                    itemIndex++;
                                }
                                recyclerView.setAdapter(new AvatarAdapter(items));
                                recyclerView.getAdapter().notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // If the parse fails after items was cleared, an existing adapter
                                // is told its data changed, so the emptied list is redrawn instead
                                // of showing stale rows; with no adapter yet, nothing is done.
                                if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    };
                    request.execute();
                }
            }
        };

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!HtmlUtils.isOffline(getContext())) {
                    // The page number goes up before the request is made and goes back down if the
                    // page fails. Page 1 is index.html, so the first load-more asks for
                    // index_2.html.
                    page++;
                    HttpRequest request = HttpRequest.create(getContext(), AppUtils.newBuilder("https://m.woyaogexing.com/touxiang/nv/index_")
                            .append(String.valueOf(page)).append(".html")
                            .toString());
                    request.setHeader("Charset", "UTF-8");
                    request.callback = new HttpCallback() {
                        @Override
                        public void onResult(String response, Exception error) {
                            // Closes the load-more indicator first; success means only that the
                            // request returned no error.
                            AvatarFragment.this.refreshLayout.finishLoadMore(error == null);
                            try {
                                currentItem = new HashMap<>();
                                htmlParts.clear();
                                newItems.clear();
                                htmlParts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
                                itemIndex = 0;
                                for (int _repeat12 = 0; _repeat12 < htmlParts.size(); _repeat12++) {
                                    currentItem = new HashMap<>();
                                    currentItem.put("img", "http:".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "data-src=\"", "\"")));
                                    currentItem.put("name", HtmlUtils.extract(htmlParts.get(itemIndex), "title=\"", "\""));
                                    currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(htmlParts.get(itemIndex), "<a href=\"", "\"")));
                                    newItems.add(currentItem);
                                    itemIndex++;
                                }
                                // Append the next page to the list already shown
                                items.addAll(newItems);
                                // The inserted range starts where the old list ended: with 20
                                // items shown and 10 parsed, items grows to 30 and positions 20 to
                                // 29 are announced. If no adapter was set because the first load
                                // failed, getAdapter() is null, this throws, and the catch lowers
                                // page again.
                                recyclerView.getAdapter().notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // Undoes the increment so a retry asks for the same page; if the
                                // throw came from the notification, items already holds the new
                                // entries.
                                page--;
                            }
                        }
                    };
                    request.execute();
                }
            }
        });
    }

    /**
     * Binds each map of the shared list to a card, reading the name and img keys directly and
     * handing itself and the row position to the card's click listener.
     */
    public class AvatarAdapter extends RecyclerView.Adapter {
        public ArrayList<HashMap<String, Object>> items;

        public AvatarAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int _position) {
            View _view = _holder.itemView;
            MaterialCardView cardview1 = _view.findViewById(R.id.cardview1);
            TextView txt1 = _view.findViewById(R.id.txt1);
            ImageView tp1 = _view.findViewById(R.id.tp1);
            txt1.setText((CharSequence) items.get(_position).get("name"));
            // Glide loads the img value using the fragment's context; the click listener is
            // rebuilt on every bind so it carries the current position.
            Glide.with(getContext()).load(items.get(_position).get("img")).into(tp1);
            cardview1.setOnClickListener(new AvatarClickListener(this, _position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
            // The row is inflated with no parent, so layout params from the XML root are not
            // applied; they are set below as match-parent width (-1) and wrap-content height (-2).
            View _v = ((LayoutInflater) AppUtils.getSystemService(_viewGroup, "layout_inflater")).inflate(R.layout.item_txdq, null);
            RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(-1, -2);
            _v.setLayoutParams(_lp);
            return new AvatarViewHolder(_v);
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            public AvatarViewHolder(View v) {
                super(v);
            }
        }
    }
}
