/*
 * Scrapes a remote avatar listing page and shows each entry's image and title in a RecyclerView,
 * using the inner adapter. There are three load paths: the first page in onViewCreated,
 * pull-to-refresh (which reloads page 1 and replaces the list), and load-more (which fetches the
 * next numbered page and appends it). All three parse the response the same way. They cut out the
 * block between the list marker div and the closing ul, split it on that marker, and build one map
 * per piece. The items list is the one list the adapter reads, so changes to it show up once the
 * adapter is notified.
 */
package app.module.feature.avatar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.app.main.DialogHolder.HtmlUtils;
import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AvatarFragment extends Fragment {
	
	/**
	 * Raw HTML chunks from the last response, one per entry.
	 */
	public ArrayList<String> pieces = new ArrayList<>();
	public HashMap<String, Object> item = new HashMap<>();
	/**
	 * Rows on screen; the adapter holds this same list, not a copy.
	 */
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	/**
	 * Cursor for the parse loops; it always equals the loop counter i.
	 */
	public int itemIndex;
	/**
	 * Last page requested. Page 1 is the index page; later pages use the numbered URL.
	 */
	public int pageNumber = 1;
	/**
	 * Staging list for refresh and load-more. Items are only touched after a whole page has
	 * parsed.
	 */
	public ArrayList<HashMap<String, Object>> newItems = new ArrayList<>();
	
	public RecyclerView recyclerView;
	public SmartRefreshLayout refreshLayout;
	public ProgressBar progressBar;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.txdq6_fragment, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.rv);
		// Keeps up to 9999 off-screen item views cached instead of recycling them.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = view.findViewById(R.id.srl);
		progressBar = view.findViewById(R.id.progressbar);
		// When offline, no request is made, and the progress bar and list keep the visibility the
		// layout gives them.
		if (HtmlUtils.isOffline(getContext())) {
		} else {
			// The callback is attached before execute() runs the request.
			HttpRequest httpRequest = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/weixin/index.html");
			// Set request header
			httpRequest.setHeader("Charset", "UTF-8");
			// Set callback listener
			httpRequest.callback = new HttpCallback() {
				@Override
				public void onResult(String response, Exception exception) {
					try{
						item.clear();
						pieces.clear();
						items.clear();
						// Everything between the first list marker and the closing ul is split on
						// the marker, and each piece becomes one item.
						pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
						itemIndex = 0;
						for(int i = 0; i < pieces.size(); i++) {
							item = new HashMap<>();
							item.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
							item.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
							item.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
							items.add(item);
							itemIndex++;
						}
						recyclerView.setAdapter(new AvatarAdapter(items));
						recyclerView.getAdapter().notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}catch(Exception ex){
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						
					}
				}
			};
			// Execute request
			httpRequest.execute();
		}
		refreshLayout.mRefreshListener = new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout layout) {
				if (HtmlUtils.isOffline(getContext())) {
				} else {
					// Resetting to 1 here means the next load-more asks for page 2.
					pageNumber = 1;
					HttpRequest httpRequest = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/weixin/index.html");
					// Set request header
					httpRequest.setHeader("Charset", "UTF-8");
					// Set callback listener
					httpRequest.callback = new HttpCallback() {
						@Override
						public void onResult(String response, Exception exception) {
							try{
								item = new HashMap<>();
								pieces.clear();
								newItems.clear();
								pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								for(int i = 0; i < pieces.size(); i++) {
									item = new HashMap<>();
									item.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									item.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									item.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									newItems.add(item);
									itemIndex++;
								}
								// Items are cleared only after every piece has parsed, so an
								// exception above leaves the old list on screen.
								items.clear();
								items.addAll(newItems);
								recyclerView.setAdapter(new AvatarAdapter(items));
								recyclerView.getAdapter().notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								refreshLayout.finishRefresh(true);
							}catch(Exception ex){
								refreshLayout.finishRefresh(false);
								
							}
						}
					};
					// Execute request
					httpRequest.execute();
				}
			}
		};
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout layout) {
				if (HtmlUtils.isOffline(getContext())) {
				} else {
					// The page number goes up before the request is sent and back down if the page
					// fails, so a retry asks for the same page.
					pageNumber++;
					// For example, pageNumber 3 requests index_3.html.
					HttpRequest httpRequest = HttpRequest.create(getContext(), "https://m.woyaogexing.com/touxiang/weixin/index_".concat(String.valueOf(pageNumber)).concat(".html"));
					// Set request header
					httpRequest.setHeader("Charset", "UTF-8");
					// Set callback listener
					httpRequest.callback = new HttpCallback() {
						@Override
						public void onResult(String response, Exception exception) {
							// The load-more spinner is ended from the transport result alone,
							// before parsing. A page that arrives but fails to parse still ends as
							// a success here, while the catch below steps the page back.
							refreshLayout.finishLoadMore(exception == null);
							try{
								item = new HashMap<>();
								pieces.clear();
								newItems.clear();
								pieces = new ArrayList<>(Arrays.asList(HtmlUtils.extract(response, "<div class=\"m-pic-list\">", "</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								for(int i = 0; i < pieces.size(); i++) {
									item = new HashMap<>();
									item.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									item.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									item.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									newItems.add(item);
									itemIndex++;
								}
								items.addAll(newItems);
								// The new page is appended after the existing items
								if (recyclerView.getAdapter() == null) {
									recyclerView.setAdapter(new AvatarAdapter(items));
								} else {
									// The insert starts at the old size. With 20 items and 10 new,
									// size is 30, so it inserts at 20 with a count of 10.
									recyclerView.getAdapter().notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
								}
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}catch(Exception ex){
								pageNumber--;
							}
						}
					};
					// Execute request
					httpRequest.execute();
				}
			}
		});
	}
	/**
	 * Post-increment: it returns the current index and then raises it. If itemIndex is 4, this
	 * returns 4 and leaves 5.
	 */
	public static int advanceIndex(AvatarFragment instance) {
		return instance.itemIndex++;
	}


	public class AvatarAdapter extends RecyclerView.Adapter {

		public ArrayList<HashMap<String, Object>> _data;

		public AvatarAdapter(ArrayList<HashMap<String, Object>> _arr) {
			// Keeps the caller's list by reference, so rows appended to it elsewhere are visible
			// here after a notify call.
			_data = _arr;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) _viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating without a parent drops the root view's layout attributes, so the next two
			// lines set full width and wrapped height.
			View _v = _inflater.inflate(R.layout.item_txdq, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new AvatarHolder(_v);
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;

			// The holder caches no views, so the views are looked up again on every bind.
			final MaterialCardView cardview1 = (MaterialCardView) _view.findViewById(R.id.cardview1);
			final TextView txt1 = (TextView) _view.findViewById(R.id.txt1);
			final ImageView tp1 = (ImageView) _view.findViewById(R.id.tp1);

			txt1.setText((CharSequence) _data.get(_position).get("name"));
			// Glide is started from the enclosing fragment's context and loads the scraped image
			// URL into the row.
			Glide.with(getContext()).load(_data.get(_position).get("img")).into(tp1);
			// The row's adapter and position are passed to the click listener.
			cardview1.setOnClickListener(new app.ui.main.page.AvatarClickListener(this, _position));
		}

		

		@Override
		public int getItemCount() {
			// Counts the shared list, so the count grows as load-more appends pages.
			return _data.size();
		}
		public class AvatarHolder extends RecyclerView.ViewHolder {
			public AvatarHolder(View v) {
				super(v);
			}
		}
	}
}
