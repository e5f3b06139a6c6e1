/*
 * Shows a grid of video entries scraped from one web page. When the view is created and the device
 * is online, it fetches the page, cuts out the list section and splits it into one HTML fragment
 * per entry. It then pulls the image, name, episode, extra text and link out of each fragment into
 * a map stored in items. The inner adapter binds those maps to cards. The refresh and load-more
 * listeners receive this fragment, so its public fields are shared state with them.
 */
package app.main.core.video;

import android.content.Context;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import app.util.core.core.AppUtils;
import com.bumptech.glide.Glide;
import com.app.main.DialogHolder.HtmlUtils;
import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class VideoListFragment extends Fragment {
	
	public SmartRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	public ProgressBar progressBar;
	public HashMap<String, Object> currentItem = new HashMap<>();
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	public ArrayList<HashMap<String, Object>> itemCache = new ArrayList<>();
	/**
	 * Cursor into rawItems during parsing; the loop reads rawItems.get(index), not i, so it must
	 * be reset before each parse and advanced once per entry.
	 */
	public int index = 0;
	public int page = 1;
	public ArrayList<String> rawItems = new ArrayList<>();
	
	/**
	 * Post-increment: with index 3 this returns 3 and leaves the field at 4.
	 */
	public static int nextIndex(VideoListFragment fragment) {
		return fragment.index++;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mhys1_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.rv);
		// Lets up to 9999 off-screen item views stay cached instead of being recycled and rebound.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = view.findViewById(R.id.srl);
		progressBar = view.findViewById(R.id.progressbar);
		// The request is sent only when online; the refresh and load-more listeners are registered
		// either way.
		if(!HtmlUtils.isOffline(getContext())) {
			HttpRequest request = HttpRequest.create(getContext(), "http://www.97kpz.com/dm/index.html");
			request.setHeader("Charset", "UTF-8");
			request.callback = new HttpCallback() {
				@Override
				public void onResult(String response, Exception e) {
					// Any failure while loading, parsing or binding hides the progress bar and
					// shows a short message.
					try {
						// Clears the previous results so a repeated response does not append
						// duplicate entries to items.
						currentItem.clear();
						rawItems.clear();
						items.clear();
						
						// 获取页面动漫列表
						rawItems = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(HtmlUtils.extract(response, "<ul class=\"stui-vodlist clearfix\">", "text-center clearfix\">"), "<li class=\"col-md-6 col-sm-4 col-xs-3\">", "<ul class=\"stui-page").split("<li class=\"col-md-6 col-sm-4 col-xs-3\">")));
						// 获取封面图片
						index = 0;
						// Runs once per fragment from the split; an extraction that throws on a
						// malformed fragment jumps to the catch below.
						for(int i = 0; i < rawItems.size(); i++) {
							// Each entry gets a fresh map; reusing one map would make every row
							// point at the same last entry.
							currentItem = new HashMap<>();
							currentItem.put("img", HtmlUtils.extract(rawItems.get(index), "data-original=\"", "\""));
							// 获取动漫名
							currentItem.put("name", HtmlUtils.extract(rawItems.get(index), "title=\"", "\""));
							// 获取更新时间/集数
							currentItem.put("episode", HtmlUtils.extract(rawItems.get(index), "<span class=\"pic-text text-right\">", "</span>"));
							// 获取其他内容
							currentItem.put("other", HtmlUtils.extract(rawItems.get(index), "<p class=\"text text-overflow text-muted hidden-xs\">", "</p>"));
							// 获取链接
							currentItem.put("url", "http://www.97kpz.com".concat(HtmlUtils.extract(rawItems.get(index), "href=\"", "\"")));
							items.add(currentItem);
							nextIndex(VideoListFragment.this);
						}
						
						// The adapter holds the fragment's own items list, so later changes to
						// that list are visible to it.
						recyclerView.setAdapter(new VideoAdapter(items));
						recyclerView.getAdapter().notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}catch (Exception ex) {
						// After a failure the list is still shown, possibly empty or holding only
						// the entries parsed before the error.
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						// getContext() is null if the fragment was detached before the response
						// arrived.
						if(getContext() != null) Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
			request.execute();
		}
		refreshLayout.setOnRefreshListener(new app.ui.main.page.RefreshListener(this));
		refreshLayout.setOnLoadMoreListener(new app.ui.main.page.LoadMoreListener(this));
	}
	
	public class VideoAdapter extends RecyclerView.Adapter {
		public ArrayList<HashMap<String, Object>> items;
		
		public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			View view = ((VideoViewHolder)holder).itemView;
			MaterialCardView cardView1 = view.findViewById(R.id.cardview1);
			MaterialCardView cardView2 = view.findViewById(R.id.cardview2);
			ImageView imageView1 = view.findViewById(R.id.imageview1);
			TextView textView1 = view.findViewById(R.id.textview1);
			TextView textView2 = view.findViewById(R.id.textview2);
			TextView textView3 = view.findViewById(R.id.textview3);
			
			// This reads the fragment's items field, while the text lines read the adapter's
			// field; both refer to the same list passed in at construction.
			Glide.with(getContext()).load(VideoListFragment.this.items.get(position).get("img")).into(imageView1);
			textView1.setText((CharSequence) items.get(position).get("name"));
			textView2.setText((CharSequence) items.get(position).get("episode"));
			textView3.setText((CharSequence) items.get(position).get("other"));
			// The listener receives this adapter, the inner card and the row position.
			cardView1.setOnClickListener(new app.ui.main.page.ItemClickListener2(this, cardView2, position));
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Inflated without a parent, so the view has no layout params until the next line sets
			// them.
			View view = ((LayoutInflater) AppUtils.getSystemService(parent, Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_video, null);
			// -1 and -2 are match_parent width and wrap_content height.
			view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
			return new VideoViewHolder(view);
		}
		
		
		/**
		 * Holds only the item view; the child views are looked up again on every bind.
		 */
		public class VideoViewHolder extends RecyclerView.ViewHolder {
			
			public VideoViewHolder(@NonNull View itemView) {
				super(itemView);
			}
		}
	}
}
