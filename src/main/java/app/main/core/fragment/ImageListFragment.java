/*
 * Shows a scrollable list of image cards built from a scraped HTML page. The page's text is cut
 * into one block per list entry, and each block is turned into a map holding "img", "name" and
 * "url". The first load and pull-to-refresh both rebuild the list and its adapter from the first
 * page. Load-more fetches the next numbered page and appends it. All three network callbacks reuse
 * the same scratch fields (pieces, currentItem, itemIndex) and the page counter, and the adapter
 * reads the same items list object that the callbacks fill.
 */
package app.main.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import com.app.main.DialogHolder.HtmlUtils;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.util.core.core.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImageListFragment extends Fragment {
	
	public RecyclerView recyclerView;
	public SmartRefreshLayout refreshLayout;
	public ProgressBar progressBar;
	/**
	 * currentItem, pieces and itemIndex are scratch state, overwritten by whichever callback runs,
	 * and hold nothing between loads.
	 */
	public HashMap<String, Object> currentItem = new HashMap<>();
	/**
	 * The adapter keeps this exact list object, so adding to it here is what the adapter then
	 * shows.
	 */
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	/**
	 * Holds only the entries of the most recent load-more page, which are needed to work out where
	 * they were inserted.
	 */
	public ArrayList<HashMap<String, Object>> moreItems = new ArrayList<>();
	public ArrayList<String> pieces = new ArrayList<>();
	public int itemIndex;
	/**
	 * Page 1 is the first page. Load-more raises this before building its request, so the first
	 * load-more asks for page 2.
	 */
	public int page = 1;
	
	
	@Override
	public void onActivityCreated(@Nullable final Bundle _savedInstanceState) {
		super.onActivityCreated(_savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.txdq2_fragment, _container, false);
		return _view;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views are looked up before the first request is sent, because its callback writes to
		// recyclerView and progressBar.
		initialize(savedInstanceState, view);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		recyclerView = _view.findViewById(R.id.rv);
		// Keeps up to 9999 off-screen item views bound in the cache instead of handing them back
		// for rebinding.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = _view.findViewById(R.id.srl);
		progressBar = _view.findViewById(R.id.progressbar);
		
		refreshLayout.mRefreshListener = new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout layout) {
				if(!HtmlUtils.isOffline(getContext())) {
					// A refresh starts paging again from the first page, so the next load-more
					// asks for page 2.
					page = 1;
					HttpRequest request = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/nan/index.html");
					request.setHeader("Charset", "UTF-8");
					request.callback = new HttpCallback() {
						@Override
						public void onResult(String s, Exception e) {
							// The refresh spinner stops, marked successful only when the callback
							// received no exception, whatever the parsing below does.
							refreshLayout.finishRefresh(e == null);
							// Any failure, including a null body, empties the list and leaves the spinner
							// and visibility as they were.
							try {
								currentItem.clear();
								pieces.clear();
								items.clear();
								// Each element of the split is one list block. If the marker never
								// occurs, the split returns one element, which still yields one
								// entry.
								pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(s, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								// itemIndex moves in step with i, so pieces.get(itemIndex) is
								// always the i-th block.
								for (int i = 0; i < pieces.size(); i++) {
									currentItem = new HashMap<>();
									currentItem.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									currentItem.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									items.add(currentItem);
									itemIndex++;
								}
								// A new adapter is built over the refilled items list, replacing
								// the one from the previous load.
								recyclerView.setAdapter(new ItemAdapter(items));
								recyclerView.getAdapter().notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}
							catch (Exception e1){
								// the adapter is told that the list was emptied
								if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
							}
						}
					};
					request.execute();
				} else {
					refreshLayout.finishRefresh(false);
				}
			}
		};
		
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout layout) {
				if(!HtmlUtils.isOffline(getContext())) {
					page++;
					// The page number sits inside the file name, for example page 3 gives
					// index_3.html.
					HttpRequest request = HttpRequest.create(getContext(), AppUtils.newBuilder("https://m.woyaogexing.com/touxiang/nan/index_").append(String.valueOf(page)).append(".html").toString());
					request.setHeader("Charset", "UTF-8");
					request.callback = new HttpCallback() {
						@Override
						public void onResult(String s, Exception e) {
							refreshLayout.finishLoadMore(e == null);
							try {
								currentItem = new HashMap<>();
								pieces.clear();
								moreItems.clear();
								pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(s, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								for (int i = 0; i < pieces.size(); i++) {
									currentItem = new HashMap<>();
									currentItem.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									currentItem.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									moreItems.add(currentItem);
									itemIndex++;
								}
								items.addAll(moreItems);
								// Example: 20 items before and 15 new ones makes 35, so the new
								// rows start at 35 - 15 = 20 and the count is 15.
								recyclerView.getAdapter().notifyItemRangeInserted(items.size() - moreItems.size(), moreItems.size());
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}
							catch (Exception e1){
								// the next load-more asks for the same page again
								page--;
							}
						}
					};
					request.execute();
				} else {
					refreshLayout.finishLoadMore(false);
				}
			}
		});
	}
	
	private void initializeLogic() {
		// When offline, no request is sent and the progress bar and list keep the visibility the
		// layout gave them. Pull-to-refresh is the only later way to load.
		if(!HtmlUtils.isOffline(getContext())) {
			HttpRequest request = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/nan/index.html");
			request.setHeader("Charset", "UTF-8");
			request.callback = new HttpCallback() {
				@Override
				public void onResult(String s, Exception e) {
					try {
						currentItem.clear();
						pieces.clear();
						items.clear();
						pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(s, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
						itemIndex = 0;
						for (int i = 0; i < pieces.size(); i++) {
							currentItem = new HashMap<>();
							currentItem.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
							currentItem.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
							currentItem.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
							items.add(currentItem);
							itemIndex++;
						}
						recyclerView.setAdapter(new ItemAdapter(items));
						recyclerView.getAdapter().notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
					catch (Exception e1){
						// If parsing fails, the spinner is still hidden and the list shown, even
						// though it may hold no entries.
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
				}
			};
			request.execute();
		}
	}
	
	public class ItemAdapter extends RecyclerView.Adapter {
		
		public ArrayList<HashMap<String, Object>> data;
		
		public ItemAdapter(ArrayList<HashMap<String, Object>> _arr) {
			// The list is kept by reference, so every change the fragment makes to items shows up
			// in data.
			data = _arr;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = (LayoutInflater) AppUtils.getSystemService(parent, "layout_inflater");
			// Inflating with a null parent drops the root's layout params, so the next line sets
			// full width and wrapped height explicitly.
			View v = layoutInflater.inflate(R.layout.item_txdq, null);
			v.setLayoutParams(new RecyclerView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			return new ItemHolder(v);
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int _position) {
			// The child views are looked up on every bind, since ItemHolder stores no references
			// to them.
			View _v = _holder.itemView;
			
			MaterialCardView cardview1 = _v.findViewById(R.id.cardview1);
			TextView txt1 = _v.findViewById(R.id.txt1);
			ImageView tp1 = _v.findViewById(R.id.tp1);
			
			// The name is stored as a String, which the cast to CharSequence accepts.
			txt1.setText((CharSequence) data.get(_position).get("name"));
			Glide.with(getContext()).load(data.get(_position).get("img")).into(tp1);
			// The listener receives this adapter and the bound position, through which it can
			// reach the matching entry in data.
			cardview1.setOnClickListener(new app.ui.main.page.AvatarClickListener(this, _position));
		}
		
		@Override
		public int getItemCount() {
			// The count is read live from the shared list, so it already includes rows appended by
			// load-more.
			return data.size();
		}
		
		public class ItemHolder extends RecyclerView.ViewHolder {
			public ItemHolder(View v) {
				super(v);
			}
		}
	}
}
