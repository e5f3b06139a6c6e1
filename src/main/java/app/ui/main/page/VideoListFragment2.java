/*
 * Downloads one HTML listing page, cuts it into per-video entries and shows them in a RecyclerView
 * through the inner adapter. Parsing runs inside the request callback, which fills the shared
 * public lists and then installs a new adapter over them. Each entry is a map with the keys img,
 * name, episode, other and url. The chip, refresh and load-more listeners all receive this
 * fragment, so they can reach the same public fields.
 */
package app.ui.main.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.util.core.core.AppUtils;
import com.app.main.DialogHolder.HtmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class VideoListFragment2 extends Fragment {
	
	/**
	 * Replaced with a fresh map for each parsed entry, so every element of items owns its own map
	 * rather than sharing one.
	 */
	public HashMap<String, Object> currentItem = new HashMap<>();
	
	/**
	 * The adapter keeps a reference to items rather than a copy, so later changes to this list
	 * reach the list on screen after a notify.
	 */
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>(),
	pageItems = new ArrayList<>();
	
	public ArrayList<String> lines = new ArrayList<>();
	
	/**
	 * Read cursor into lines during parsing; it starts at 0 and advances in step with the loop
	 * counter.
	 */
	public int pageIndex;
	public int page = 1;
	
	public String baseUrl = "http://www.97kpz.com/guochan/index";
	
	public RecyclerView recyclerView;
	public SmartRefreshLayout refreshLayout;
	
	public ProgressBar progressBar;
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mhys3_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        recyclerView = view.findViewById(R.id.rv);
		// Keeps up to 9999 off-screen item views cached, so scrolling back to an item does not
		// rebind it.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		Chip chip1 = view.findViewById(R.id.chip1);
		Chip chip2 = view.findViewById(R.id.chip2);
		Chip chip3 = view.findViewById(R.id.chip3);
		Chip chip4 = view.findViewById(R.id.chip4);
		
		Chip chip5 = view.findViewById(R.id.chip5);
		Chip chip6 = view.findViewById(R.id.chip6);
		
		// Each chip listener gets the fragment, then the clicked chip, then the other three of
		// chips 1 to 4.
		chip1.setOnClickListener(new GuochanChipListener(this, chip1, chip2, chip3, chip4));
		chip2.setOnClickListener(new TangtaiChipListener(this, chip2, chip1, chip3, chip4));
		chip3.setOnClickListener(new OumeiChipListener(this, chip3, chip2, chip1, chip4));
		chip4.setOnClickListener(new ChipTabClickListener(this, chip4, chip2, chip3, chip1));
		
		// The first page is only requested when HtmlUtils.isOffline(getContext()) returns false.
		if (!HtmlUtils.isOffline(getContext())) {
            // The URL is baseUrl followed by ".html"; the Charset/UTF-8 pair is passed along with
            // it.
            HttpRequest req = AppUtils.createRequest(new StringBuilder(), baseUrl, ".html", getContext(), "Charset", "UTF-8");
			req.callback = new HttpCallback() {

					@Override
					public void onResult(String result, Exception e) {
						try {
							// Clearing before parsing keeps a repeated result from being appended
							// to entries from an earlier load.
							currentItem.clear();
							lines.clear();
							items.clear();
							// cut the video list out of the page and split it into one entry per video
							result = HtmlUtils.extract(HtmlUtils.extract(result, "<ul class=\"stui-vodlist clearfix\">", "text-center clearfix\">"), "<li class=\"col-md-6 col-sm-4 col-xs-3\">", "<ul class=\"stui-page");
							lines = new ArrayList<String>(Arrays.asList(result.split("<li class=\"col-md-6 col-sm-4 col-xs-3\">")));
							// Because pageIndex equals i on every pass, lines.get(pageIndex) reads
							// the same piece as lines.get(i); for example, three pieces produce
							// three maps.
							pageIndex = 0;
							for (int i = 0; i < lines.size(); i++) {
								currentItem = new HashMap<>();
								currentItem.put("img", HtmlUtils.extract(lines.get(pageIndex), "data-original=\"", "\""));
								currentItem.put("name", HtmlUtils.extract(lines.get(pageIndex), "title=\"", "\""));
								currentItem.put("episode", HtmlUtils.extract(lines.get(pageIndex), "<span class=\"pic-text text-right\">", "</span>"));
								currentItem.put("other", HtmlUtils.extract(lines.get(pageIndex), "<p class=\"text text-overflow text-muted hidden-xs\">", "</p>"));
								// The href is taken as a path and prefixed with the site host to
								// form a full address.
								currentItem.put("url", "http://www.97kpz.com".concat(HtmlUtils.extract(lines.get(pageIndex), "href=\"", "\"")));
								items.add(currentItem);
								pageIndex++;
							}
							recyclerView.setAdapter(new VideoAdapter(items));
							recyclerView.getAdapter().notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						} catch (Exception _e) {
							progressBar.setVisibility(View.GONE);
							if (getContext() != null) {
								Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				};
			req.execute();
        }
		
		// Both listeners hold this fragment and act on its shared fields.
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
    }
    
    public class VideoAdapter extends RecyclerView.Adapter {
		
		/**
		 * Shadows the fragment's items; when built from the fragment both names point to the same
		 * list.
		 */
		public ArrayList<HashMap<String, Object>> items;
		
		public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			LayoutInflater _inflater = (LayoutInflater) AppUtils.getSystemService(parent, Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent drops the layout root's params, so the next line sets
			// full-width, wrap-height params explicitly.
			view = _inflater.inflate(R.layout.item_video, null);
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new VideoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int _position) {
			View _view = ((VideoViewHolder) _holder).itemView;

			final FrameLayout cardview1 = (MaterialCardView) _view.findViewById(R.id.cardview1);
			final MaterialCardView cardview2 = (MaterialCardView) _view.findViewById(R.id.cardview2);
			final ImageView imageview = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView name = (TextView) _view.findViewById(R.id.textview1);
			final TextView sub = (TextView) _view.findViewById(R.id.textview2);
			final TextView other = (TextView) _view.findViewById(R.id.textview3);

			// The image URL is read from the fragment's list while the texts below come from the
			// adapter's list; they match only because the adapter is built from that same list.
			Glide.with(VideoListFragment2.this.getContext()).load(VideoListFragment2.this.items.get(_position).get("img"))
				.into(imageview);
			name.setText((CharSequence) items.get(_position).get("name"));
			sub.setText((CharSequence) items.get(_position).get("episode"));
			other.setText((CharSequence) items.get(_position).get("other"));

			// The listener receives the adapter, the inner card and the bound position.
			cardview1.setOnClickListener(new ItemClickListener2(this, cardview2, _position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * Holds no view references, so each bind looks its views up again with findViewById.
		 */
		public class VideoViewHolder extends RecyclerView.ViewHolder {
			
			public VideoViewHolder(View v) {
				super(v);
			}
		
		}
	}
}
