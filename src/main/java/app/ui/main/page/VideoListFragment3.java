/*
 * Downloads a listing page when the device is online, cuts its HTML into one chunk per video card,
 * and turns each chunk into a map of image, name, episode, extra text and absolute link. The maps
 * fill the shared videoItems list, which the inner VideoAdapter binds to cards in the
 * RecyclerView. The view must be created first, because the network callback writes to
 * recyclerView and progressBar, which are found in onViewCreated. Pull-to-refresh and load-more
 * listeners get this fragment, so they can reach its public fields.
 */
package app.ui.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.bumptech.glide.Glide;
import com.app.main.DialogHolder.HtmlUtils;
import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import app.util.core.core.AppUtils;

public class VideoListFragment3 extends Fragment {

    /**
     * Scratch map for the card being parsed; it is replaced with a new map for each chunk.
     */
    public HashMap<String, Object> currentItem = new HashMap();
    /**
     * Index into rawItems during parsing; it rises in step with the loop counter, so both point to
     * the same chunk.
     */
    public int itemIndex;
    public ArrayList<HashMap<String, Object>> videoItems = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> pendingItems = new ArrayList<>();
    public ProgressBar progressBar;
    /**
     * HTML chunks from the last response, one per card.
     */
    public ArrayList<String> rawItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Page counter that starts at 1; it is public so the refresh and load-more listeners can read
     * it.
     */
    public int pageNumber = 1;

    /**
     * Activity创建完成
     */
    @Override
    public void onActivityCreated(@Nullable Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        
    }

    /**
     * 创建界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mhys4_fragment, container, false);
    }

    /**
     * 界面创建完成
     */
    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        // A very large cache keeps bound item views instead of recycling them, so a card's state
        // is kept when it scrolls off screen.
        recyclerView.setItemViewCacheSize(9999);
        refreshLayout = view.findViewById(R.id.srl);
        progressBar = view.findViewById(R.id.progressbar);
        
        // 获取数据
        if (!HtmlUtils.isOffline(getContext())) {
            HttpRequest request = HttpRequest.create(getContext(), "http://www.97kpz.com/zy/index.html");
            request.setHeader("Charset", "UTF-8");
            request.callback = new HttpCallback() {
                @Override
                public void onResult(String response, Exception e) {
                    try {
                        // Old results are cleared first, so a repeated load replaces the list
                        // instead of adding to it.
                        currentItem.clear();
                        rawItems.clear();
                        videoItems.clear();
                        // The first extract narrows the response to the list block, the second
                        // trims it to the items before the pager, and split cuts that text at each
                        // item tag. A missing marker or a null response throws here and goes to
                        // the catch below.
                        rawItems = new ArrayList<>(Arrays.asList(HtmlUtils.extract(HtmlUtils.extract(response, "<ul class=\"stui-vodlist clearfix\">" , "text-center clearfix\">") , "<li class=\"col-md-6 col-sm-4 col-xs-3\">" , "<ul class=\"stui-page").split("<li class=\"col-md-6 col-sm-4 col-xs-3\">")));
                        itemIndex = 0;
                        for (int i = 0 ; i < rawItems.size() ; i++) {
                            // A new map is needed each time; reusing one map would make every list
                            // entry point to the last card.
                            currentItem = new HashMap();
                            currentItem.put("img", HtmlUtils.extract(rawItems.get(itemIndex),"data-original=\"", "\""));
                            currentItem.put("name", HtmlUtils.extract(rawItems.get(itemIndex),"title=\"", "\""));
                            currentItem.put("episode", HtmlUtils.extract(rawItems.get(itemIndex),"<span class=\"pic-text text-right\">", "</span>"));
                            currentItem.put("other", HtmlUtils.extract(rawItems.get(itemIndex),"<p class=\"text text-overflow text-muted hidden-xs\">", "</p>"));
                            // The page gives relative hrefs, so the site host is put in front to
                            // make a full URL.
                            currentItem.put("url", "http://www.97kpz.com".concat(HtmlUtils.extract(rawItems.get(itemIndex),"href=\"", "\"")));
                            videoItems.add(currentItem);
                            itemIndex++;
                        }
                        // The adapter keeps a reference to videoItems rather than a copy, so later
                        // changes to that list show up after a notify call.
                        recyclerView.setAdapter(new VideoAdapter(videoItems));
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // The list is shown only after parsing succeeds. On an exception the
                        // progress bar is hidden and a short message is shown.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e2) {
                        // 解析失败时隐藏进度条并提示
                        progressBar.setVisibility(View.GONE);
                        // The callback can run after the fragment has left its host, and then
                        // there is no context for the Toast.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            request.execute();
        }
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
    }

    //Adapter
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        public ArrayList<HashMap<String, Object>> items;

        public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            View view = holder.itemView;
            MaterialCardView cardViewBig = (MaterialCardView) view.findViewById(R.id.cardview1);
            MaterialCardView cardViewSmall = (MaterialCardView) view.findViewById(R.id.cardview2);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview1);
            TextView textViewName = (TextView) view.findViewById(R.id.textview1);
            TextView textViewEpisode = (TextView) view.findViewById(R.id.textview2);
            TextView textViewOther = (TextView) view.findViewById(R.id.textview3);
            
            // Reads videoItems, not items; the two are the same list only while the adapter was
            // built from videoItems.
            Glide.with(getContext()).load(videoItems.get(position).get("img")).into(imageView);
            textViewName.setText((CharSequence) items.get(position).get("name"));
            textViewEpisode.setText((CharSequence) items.get(position).get("episode"));
            textViewOther.setText((CharSequence) items.get(position).get("other"));

            // Each bind sets a new listener that holds the small card and this position.
            cardViewBig.setOnClickListener(new ItemClickListener2(this, cardViewSmall, position));
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The string is the system service key for a LayoutInflater.
            LayoutInflater layoutInflater = (LayoutInflater) AppUtils.getSystemService(parent, "layout_inflater");
            // Inflating with no parent drops the root layout params, so the next line sets full
            // width (-1) and wrap-content height (-2).
            View view = layoutInflater.inflate(R.layout.item_video, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new VideoViewHolder(view);
        }

        /**
         * Holds no view references, so onBindViewHolder looks up its child views on every bind.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public VideoViewHolder(View view) {
                super(view);
            }
        }
    }
}
