package app.ui.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import app.util.core.core.AppUtils;
import com.app.main.DialogHolder.HtmlUtils;

/**
 * Fragment that scrapes one listing page into a list of video cards, with six filter chips and
 * refresh and load-more listeners on the layout.
 */
public class VideoListFragment extends Fragment {
    public HashMap<String, Object> currentItem = new HashMap<>();
    public ArrayList<HashMap<String, Object>> videoItems = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> moreItems = new ArrayList<>();

    public RecyclerView recyclerView;
    
    public SmartRefreshLayout refreshLayout;
    public ArrayList<String> rawItems = new ArrayList<>();
    public int itemIndex;
    public int page = 1;
    public ProgressBar progressBar;

    public String baseUrl = "http://www.97kpz.com/dongzuo/index";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _view =  inflater.inflate(R.layout.mhys2_fragment, container, false);
        return _view;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // A cache this large keeps bound item views off-screen, so scrolling back does not rebind
        // them.
        recyclerView.setItemViewCacheSize(9999);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        Chip chip1 = (Chip) view.findViewById(R.id.chip1);
        Chip chip2 = (Chip) view.findViewById(R.id.chip2);
        Chip chip3 = (Chip) view.findViewById(R.id.chip3);
        Chip chip4 = (Chip) view.findViewById(R.id.chip4);
        Chip chip5 = (Chip) view.findViewById(R.id.chip5);
        Chip chip6 = (Chip) view.findViewById(R.id.chip6);
        
        // Each listener receives the clicked chip first, followed by the other five; keep that
        // argument order when adding chips.
        // chips 3 and 6 get no address: their categories' addresses are not in the code
        chip1.setOnClickListener(new ChipListener(this, "http://www.97kpz.com/dongzuo/index", chip1, chip2, chip3, chip4, chip5, chip6));
        chip2.setOnClickListener(new ChipTabListener(this, chip2, chip1, chip3, chip4, chip5, chip6));
        chip3.setOnClickListener(new ChipListener(this, null, chip3, chip2, chip1, chip4, chip5, chip6));
        chip4.setOnClickListener(new KongbuChipListener(this, chip4, chip2, chip3, chip1, chip5, chip6));
        chip5.setOnClickListener(new XijuChipListener(this, chip5, chip2, chip3, chip4, chip1, chip6));
        chip6.setOnClickListener(new ChipListener(this, null, chip6, chip2, chip3, chip4, chip5, chip1));
        // The listing request is sent only when isOffline(...) is false; otherwise the list stays
        // hidden behind the progress bar.
        if (!HtmlUtils.isOffline(getContext())) {
            HttpRequest request = AppUtils.createRequest(new StringBuilder(), baseUrl, ".html", getContext(), "Charset", "UTF-8");
            request.callback = new HttpCallback() {
                @Override
                public void onResult(String response, Exception error) {
                    // Any exception while parsing, including a null response or missing markers,
                    // ends up in the catch, which hides the progress bar and shows a message.
                    try {
                         currentItem.clear();
                        rawItems.clear();
                         videoItems.clear();
                         
                        // Cut out the listing block and split it into one chunk per video item
                        rawItems = new ArrayList<>(Arrays.asList(HtmlUtils.extract(HtmlUtils.extract(response, "<ul class=\"stui-vodlist clearfix\">", "text-center clearfix\">"), "<li class=\"col-md-6 col-sm-4 col-xs-3\">", "<ul class=\"stui-page").split("<li class=\"col-md-6 col-sm-4 col-xs-3\">")));
                        // itemIndex is the read index into rawItems and starts at 0, so it advances in
                        // step with the loop counter; nextIndex() also moves it.
                        itemIndex = 0;
                        
                         for (int _repeat10 = 0; _repeat10 < rawItems.size(); _repeat10++) {
                                 // A fresh map per item is required, because videoItems stores
                                 // references and reusing one map would make every entry show the
                                 // last item.
                                 currentItem = new HashMap<>();
                                currentItem.put("img", HtmlUtils.extract(rawItems.get(itemIndex), "data-original=\"", "\""));
                                currentItem.put("name", HtmlUtils.extract(rawItems.get(itemIndex), "title=\"", "\""));
                                currentItem.put("episode", HtmlUtils.extract(rawItems.get(itemIndex), "<span class=\"pic-text text-right\">", "</span>"));
                                currentItem.put("other", HtmlUtils.extract(rawItems.get(itemIndex), "<p class=\"text text-overflow text-muted hidden-xs\">", "</p>"));
                                // The href is relative to the site, so the host is prefixed to
                                // make it absolute.
                                currentItem.put("url", "http://www.97kpz.com".concat(HtmlUtils.extract(rawItems.get(itemIndex), "href=\"", "\"")));
                                 videoItems.add(currentItem);
                                itemIndex++;
                        }
                        // The adapter holds videoItems itself, not a copy, so later changes to videoItems
                        // appear after a notify call.
                        recyclerView.setAdapter(new VideoAdapter(videoItems));
                        recyclerView.getAdapter().notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        Toast.makeText(progressBar.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            request.execute();
        }
        // The refresh listener is assigned directly to the layout's field
        refreshLayout.mRefreshListener = new RefreshListener(this);
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
    }

    public class VideoAdapter extends RecyclerView.Adapter {
        public ArrayList<HashMap<String, Object>> items;

        public class VideoHolder extends RecyclerView.ViewHolder {
            public VideoHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = ((LayoutInflater) AppUtils.getSystemService(parent, "layout_inflater")).inflate(R.layout.item_video, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; they are set here because the item was
            // inflated without a parent.
            layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new VideoHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = ((VideoHolder) holder).itemView;
            MaterialCardView cardview1 = (MaterialCardView) view.findViewById(R.id.cardview1);
            MaterialCardView cardview2 = (MaterialCardView) view.findViewById(R.id.cardview2);
            ImageView imageview1 = (ImageView) view.findViewById(R.id.imageview1);
            TextView textview1 = (TextView) view.findViewById(R.id.textview1);
            TextView textview2 = (TextView) view.findViewById(R.id.textview2);
            TextView textview3 = (TextView) view.findViewById(R.id.textview3);
            
            com.bumptech.glide.Glide.with(getContext()).load(videoItems.get(position).get("img")).into(imageview1);
            textview1.setText((CharSequence) items.get(position).get("name"));
            textview2.setText((CharSequence) items.get(position).get("episode"));
            textview3.setText((CharSequence) items.get(position).get("other"));
            
            // The listener captures the position at bind time, not at click time.
            cardview1.setOnClickListener(new ItemClickListener2(this, cardview2, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    /**
     * Post-increment: with itemIndex at 3, this returns 3 and leaves itemIndex at 4.
     */
    public static int nextIndex(VideoListFragment fragment) {
        return fragment.itemIndex++;
    }
}
