/*
 * Fetches an HTML listing page, cuts it into per-item chunks and turns each chunk into a map with
 * img, name and url keys, which a RecyclerView adapter shows as cards with a title and a
 * Glide-loaded image. The first load and pull-to-refresh both request the first page, clear
 * itemList and set a new adapter over it. Load-more requests index_N.html for the next pageNumber,
 * appends those items and notifies only the inserted range. The callbacks share the fields
 * itemList, pieces, itemMap, itemIndex and pageNumber, and each request is skipped while
 * HtmlUtils.isOffline returns true.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorralin.plus.R;

import app.util.core.core.AppUtils;
import com.net.http.callback.HttpCallback;
import app.net.http.HttpRequest;
import com.bumptech.glide.Glide;
import com.app.main.DialogHolder.HtmlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WallpaperFragment extends Fragment {

	public RecyclerView recyclerView;
	public ProgressBar progressBar;
	public SmartRefreshLayout refreshLayout;
	/**
	 * Read position in pieces during each parse loop; reset to 0 before every parse and also
	 * advanced by nextIndex.
	 */
	public int itemIndex;
	public HashMap<String, Object> itemMap = new HashMap<>();
	/**
	 * The adapter keeps this same list object, so load-more appends to it with addAll and the
	 * refresh paths clear it; assigning a new list here would detach it from the adapter.
	 */
	public ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
	public ArrayList<String> pieces = new ArrayList<>();
	/**
	 * Holds only the latest page's items, so its size gives the count for notifyItemRangeInserted.
	 */
	public ArrayList<HashMap<String, Object>> newItems = new ArrayList<>();
	/**
	 * Page 1 is index.html; load-more increments first, so its first request is index_2.html.
	 */
	public int pageNumber = 1;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.txdq5_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.rv);
		// Keeps up to 9999 off-screen item views cached instead of recycling them, so scrolling
		// back shows cards without rebinding.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = view.findViewById(R.id.srl);
		progressBar = view.findViewById(R.id.progressbar);
		// Only request when the check does not block it
		if (!(HtmlUtils.isOffline(getContext()))) {
			//要请求的网址
			String urlStr = "https://m.woyaogexing.com/touxiang/fengjing/index.html";
			//创建请求对象
			HttpRequest httpRequest = HttpRequest.create(getContext(), urlStr);
			//设置字符集
			httpRequest.setHeader("Charset", "UTF-8");
			// On a parse failure this path only hides the progress bar; the list stays as it was.
			httpRequest.callback = new HttpCallback() {
				@Override
				public void onResult(String res, Exception e) {
					try {
						// Clear previously loaded data before refreshing
						itemMap.clear();
						pieces.clear();
						itemList.clear();
						// The extracted block is split on the same m-pic-list marker so each
						// element is one item's chunk; String.split drops trailing empty strings.
						pieces = new ArrayList<>(
								Arrays.asList(
										HtmlUtils.extract(
												res,
												"<div class=\"m-pic-list\">",
												"</ul>").split("<div class=\"m-pic-list\">")));
						// The loop reads pieces.get(itemIndex), not its counter, so the index must
						// restart at 0; both advance together.
						itemIndex = 0;
						// Iterate through each item
						for (int _repeat5 = 0; _repeat5 < pieces.size(); _repeat5++) {
							itemMap = new HashMap<>();
							itemMap.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
							itemMap.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
							itemMap.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
							itemList.add(itemMap);
							itemIndex++;
						}
						// Set up the RecyclerView adapter
						recyclerView.setAdapter(new ItemAdapter(itemList));
						recyclerView.getAdapter().notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					} catch (Exception e_) {
						progressBar.setVisibility(View.GONE);
					}
				}
			};
			httpRequest.execute();
		}
		// Pull-down handler: resets to page 1 and rebuilds the whole list.
		refreshLayout.mRefreshListener = new OnRefreshListener() { // Handle refresh when pulling down
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshView) {
				if (!(HtmlUtils.isOffline(getContext()))) {
					pageNumber = 1;
					// Send request to load the first page
					String urlStr = "https://m.woyaogexing.com/touxiang/fengjing/index.html";
					HttpRequest httpRequest = HttpRequest.create(getContext(), urlStr);
					httpRequest.setHeader("Charset", "UTF-8");
					httpRequest.callback = new HttpCallback() {
						@Override
						public void onResult(String res, Exception e) {
							// Ends the refresh animation before parsing and reports success only
							// when the request brought no exception; a later parse failure does
							// not change that result.
							refreshLayout.finishRefresh(e == null);
							// Load refreshed data
							try {
								itemMap.clear();
								pieces.clear();
								itemList.clear();
								pieces = new ArrayList<>(
										Arrays.asList(
												HtmlUtils.extract(
														res,
														"<div class=\"m-pic-list\">",
														"</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								for (int _repeat24 = 0; _repeat24 < pieces.size(); _repeat24++) {
									itemMap = new HashMap<>();
									itemMap.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									itemMap.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									itemMap.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									itemList.add(itemMap);
									itemIndex++;
								}
								recyclerView.setAdapter(new ItemAdapter(itemList));
								recyclerView.getAdapter().notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							} catch (Exception e_) {
								// itemList may already be cleared at this point, so notifying the
								// old adapter keeps its display in step with the emptied list.
								if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
							}
						}
					};
					httpRequest.execute();
				}
			}
		};
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { // Handle loading more pages
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshView) {
				if (!(HtmlUtils.isOffline(getContext()))) {
					// Advances before the request; with pageNumber 1 the URL becomes index_2.html.
					pageNumber++;
					// Send request to load the next page
					String urlStr = AppUtils.newBuilder("https://m.woyaogexing.com/touxiang/fengjing/index_")
							.append(String.valueOf(pageNumber)).append(".html")
							.toString();
					HttpRequest httpRequest = HttpRequest.create(getContext(), urlStr);
					httpRequest.setHeader("Charset", "UTF-8");
					httpRequest.callback = new HttpCallback() {
						@Override
						public void onResult(String res, Exception e) {
							// Ends the load-more animation, reporting success only when the
							// request had no exception.
							refreshLayout.finishLoadMore(e == null);
							// Load more data
							try {
								// The last map is still shown in the list, so start a new one instead of clearing it
								itemMap = new HashMap<>();
								pieces.clear();
								newItems.clear();
								pieces = new ArrayList<>(
										Arrays.asList(
												HtmlUtils.extract(
														res,
														"<div class=\"m-pic-list\">",
														"</ul>").split("<div class=\"m-pic-list\">")));
								itemIndex = 0;
								for (int _repeat43 = 0; _repeat43 < pieces.size(); _repeat43++) {
									itemMap = new HashMap<>();
									itemMap.put("img", "http:".concat(HtmlUtils.extract(pieces.get(itemIndex), "data-src=\"", "\"")));
									itemMap.put("name", HtmlUtils.extract(pieces.get(itemIndex), "title=\"", "\""));
									itemMap.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(pieces.get(itemIndex), "<a href=\"", "\"")));
									newItems.add(itemMap);
									itemIndex++;
								}
								itemList.addAll(newItems);
								// The range starts where the new items begin: with 20 old and 15
								// new items, size is 35 and insertion starts at 35 - 15 = 20 for
								// 15 rows. This needs an adapter already set by a first load;
								// without one the exception lands in the catch below.
								recyclerView.getAdapter().notifyItemRangeInserted(itemList.size() - newItems.size(), newItems.size());
								progressBar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							} catch (Exception e_) {
								// Steps the page back so the next load-more asks for the same page
								// again.
								pageNumber--;
							}
						}
					};
					httpRequest.execute();
				}
			}
		});
	}

	/**
	 * Binds each map in items to one card: name goes to the text view and img is loaded into the
	 * image view.
	 */
	public class ItemAdapter extends RecyclerView.Adapter {
		// 入参数据源，数据源必须是一个集合，此处为ArrayList（动态数组）
		public ArrayList<HashMap<String, Object>> items;

		public ItemAdapter(ArrayList<HashMap<String, Object>> itemList) {
			super();
			items = itemList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the layout params are set by hand: -1 is MATCH_PARENT
			// width and -2 is WRAP_CONTENT height.
			View itemContent = ((LayoutInflater) AppUtils.getSystemService(parent, Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_txdq, null);
			itemContent.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
			return new ItemHolder(itemContent);

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int _position) {
			// 自定义组件，参考自定义的item.xml文件
			View view = ((ItemHolder) _holder).itemView;
			// The card is looked up as a MaterialCardView and held through its FrameLayout
			// supertype, which is enough for setting a click listener.
			FrameLayout ll1 = (MaterialCardView) view.findViewById(R.id.cardview1);
			TextView txt1 = view.findViewById(R.id.txt1);
			ImageView tp1 = view.findViewById(R.id.tp1);
			// set texts
			txt1.setText((CharSequence) items.get(_position).get("name"));
			// set images
			Glide.with(getContext()).load(items.get(_position).get("img")).into(tp1);
			// The position is fixed at bind time and passed with this adapter to the click
			// listener.
			ll1.setOnClickListener(new AvatarClickListener(this, _position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public class ItemHolder extends RecyclerView.ViewHolder {

			public ItemHolder(View view) {
				super(view);
			}
		}
	}
	/**
	 * Post-increment returns the current index and then advances the field, e.g. returns 3 and
	 * leaves itemIndex at 4.
	 */
	public static int nextIndex(WallpaperFragment _instance) {
		return _instance.itemIndex++;
	}
}
