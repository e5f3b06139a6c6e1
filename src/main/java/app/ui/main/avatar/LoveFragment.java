/*
 * Loads a web page listing couple avatar pictures, cuts its HTML into one chunk per picture, and
 * shows each as a card in a RecyclerView. Each chunk becomes a map holding img, name and url
 * strings. The first load starts when the view is created. Pull-to-refresh repeats that load from
 * page 1, and load-more fetches the next page and appends it. The network callbacks share the
 * fields for page number, parsed chunks and entries, and load-more relies on a full load having
 * already set the adapter.
 */
package app.ui.main.avatar;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.bumptech.glide.Glide;
import app.net.http.HttpRequest;
import com.net.http.callback.HttpCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public class LoveFragment extends Fragment {
	/**
	 * Loop cursor into parts, reset to 0 before every parse.
	 */
	public int entryIndex;
	// Current list page; page 1 is index.html, later pages are index_N.html.
	public int page = 1;
	
	/**
	 * Scratch map for the entry being built; each loop pass replaces it with a fresh map, so the
	 * maps in entries are never the same object.
	 */
	public HashMap<String, Object> currentEntry = new HashMap<>();
	
	/**
	 * Backing list of every adapter this fragment creates; full loads empty and refill it in
	 * place, and load-more appends to it.
	 */
	public ArrayList<HashMap<String, Object>> entries = new ArrayList<>();
	/**
	 * Holds only the most recently loaded page, so its size gives the range to announce as
	 * inserted.
	 */
	public ArrayList<HashMap<String, Object>> newEntries = new ArrayList<>();
	/**
	 * Replaced by a new list on every parse, so the clear just before that has no lasting effect.
	 */
	public ArrayList<String> parts = new ArrayList<>();
	
	public SmartRefreshLayout refreshLayout;
	public ProgressBar progressbar;
	public RecyclerView recyclerView;
	
	@Override
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View _view = _inflater.inflate(R.layout.txdq1_fragment, _container, false);
		return _view;
	}
	
	@Override
	public void onViewCreated(@NonNull View _view, @Nullable Bundle _savedInstanceState) {
		super.onViewCreated(_view, _savedInstanceState);
		// Views must be looked up before initializeLogic, whose listeners and callbacks use them.
		initialize(_view);
		initializeLogic();
	}
	
	private void initialize(View _view) {
		recyclerView = _view.findViewById(R.id.rv);
		// Keeps up to 9999 off-screen item views without rebinding them, so scrolling back does
		// not reload images.
		recyclerView.setItemViewCacheSize(9999);
		refreshLayout = _view.findViewById(R.id.srl);
		progressbar = _view.findViewById(R.id.progressbar);
	}
	
	private void initializeLogic() {
		// When offline, no first request is sent, but both refresh listeners below are still
		// registered.
		if (!HtmlUtils.isOffline(getContext())) {
			HttpRequest request = HttpRequest.create(getContext(),"https://m.woyaogexing.com/touxiang/qinglv/index.html");
			request.setHeader("Charset", "UTF-8");
			request.callback = new HttpCallback() {
				@Override
				public void onResult(String response, Exception error) {
					try{
						// entries is emptied before parsing. If parsing throws, the progress bar is
						// hidden and the list is shown so it can be pulled to refresh.
						currentEntry.clear();
						parts.clear();
						entries.clear();
						// One HTML chunk per entry of the picture list
						parts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response,"<div class=\"m-pic-list\">","</ul>").split("<div class=\"m-pic-list\">")));
						// entryIndex steps in parallel with i as the index into parts.
						entryIndex = 0;
						for(int i = 0; i < parts.size(); i++){
							currentEntry = new HashMap<>();
							currentEntry.put("img", "http:".concat(HtmlUtils.extract(parts.get(entryIndex),"data-src=\"","\"")));
							currentEntry.put("name", HtmlUtils.extract(parts.get(entryIndex),"title=\"","\""));
							// The href is joined to the site root, so /x/1.html becomes the site
							// address followed by /x/1.html.
							currentEntry.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(parts.get(entryIndex),"<a href=\"","\"")));
							entries.add(currentEntry);
							entryIndex++;
						}
						// Each full load builds a new adapter over entries. Load-more reuses it and
						// only notifies.
						recyclerView.setAdapter(new EntryAdapter(entries));
						recyclerView.getAdapter().notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}catch(final Exception e){
						progressbar.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
				}
			};
			request.execute();
		}
		// The refresh listener is assigned directly to the layout's field, while load-more below
		// goes through a setter.
		refreshLayout.mRefreshListener = new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refresh) {
				if (!HtmlUtils.isOffline(getContext())) {
					// Going back to page 1 means the next load-more asks for index_2.html.
					page = 1;
					HttpRequest request = HttpRequest.create(getContext(),"https://m.woyaogexing.com/touxiang/qinglv/index.html");
					request.setHeader("Charset", "UTF-8");
					request.callback = new HttpCallback() {
						@Override
						public void onResult(String response, Exception error) {
							try{
								currentEntry.clear();
								parts.clear();
								entries.clear();
								parts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response,"<div class=\"m-pic-list\">","</ul>").split("<div class=\"m-pic-list\">")));
								entryIndex = 0;
								for(int i = 0; i < parts.size(); i++){
									currentEntry = new HashMap<>();
									currentEntry.put("img", "http:".concat(HtmlUtils.extract(parts.get(entryIndex),"data-src=\"","\"")));
									currentEntry.put("name", HtmlUtils.extract(parts.get(entryIndex),"title=\"","\""));
									currentEntry.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(parts.get(entryIndex),"<a href=\"","\"")));
									entries.add(currentEntry);
									entryIndex++;
								}
								recyclerView.setAdapter(new EntryAdapter(entries));
								recyclerView.getAdapter().notifyDataSetChanged();
								progressbar.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								// Tells the layout the refresh succeeded, which ends its refresh
								// state.
								refreshLayout.finishRefresh(true);
							}catch(final Exception e){
								// entries may already be emptied by the clear before the parse
								// failed, so the adapter is told to redraw whatever it now holds.
								if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
								refreshLayout.finishRefresh(false);
							}
						}
					};
					request.execute();
				}
			}
		};
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refresh) {
				if (!HtmlUtils.isOffline(getContext())) {
					// The page number goes up before the request is sent. The catch below lowers
					// it again, so a failed page 3 leaves page at 2 and the next load-more asks
					// for index_3.html once more.
					page = page + 1;
					// Builds index_ plus the page number plus .html, for example index_3.html for
					// page 3.
					HttpRequest request = HttpRequest.create(getContext(),AppUtils.newBuilder("https://m.woyaogexing.com/touxiang/qinglv/index_").append(String.valueOf(page)).append(".html").toString());
					request.setHeader("Charset", "UTF-8");
					request.callback = new HttpCallback() {
						@Override
						public void onResult(String response, Exception error) {
							try{
								currentEntry = new HashMap<>();
								parts.clear();
								newEntries.clear();
								parts = new ArrayList<String>(Arrays.asList(HtmlUtils.extract(response,"<div class=\"m-pic-list\">","</ul>").split("<div class=\"m-pic-list\">")));
								entryIndex = 0;
								for(int i = 0; i < parts.size(); i++){
									currentEntry = new HashMap<>();
									currentEntry.put("img", "http:".concat(HtmlUtils.extract(parts.get(entryIndex),"data-src=\"","\"")));
									currentEntry.put("name", HtmlUtils.extract(parts.get(entryIndex),"title=\"","\""));
									currentEntry.put("url", "https://m.woyaogexing.com".concat(HtmlUtils.extract(parts.get(entryIndex),"<a href=\"","\"")));
									newEntries.add(currentEntry);
									entryIndex++;
								}
								// addAll copies references, so clearing newEntries on the next load
								// leaves these entries in entries.
								entries.addAll(newEntries);
								// The start index is where the new page begins in entries. For
								// example, 20 existing entries plus 20 new ones give start 20 and
								// count 20.
								recyclerView.getAdapter().notifyItemRangeInserted(entries.size() - newEntries.size(), newEntries.size()); 
								refreshLayout.finishLoadMore(true);
							}catch(final Exception e){
								page = page - 1;
								// Reporting failure ends the load-more state, so the user can pull
								// up again to retry.
								refreshLayout.finishLoadMore(false);
							}
						}
					};
					request.execute();
				}
			}
		});
	}
	
	/**
	 * Binds each entry map to one card showing its name and image; item count follows the size of
	 * the list it was given.
	 */
	public class EntryAdapter extends RecyclerView.Adapter {
		
		public ArrayList<HashMap<String, Object>> items;
		
		public EntryAdapter(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			View view = viewHolder.itemView;

			MaterialCardView itemCard = (MaterialCardView) view.findViewById(R.id.cardview1);
			TextView itemName = (TextView) view.findViewById(R.id.txt1);
			ImageView itemIcon = (ImageView) view.findViewById(R.id.tp1);

			// The adapter is always constructed with entries, so items and entries are the same list
			// here.
			itemName.setText((CharSequence) entries.get(position).get("name"));
			// Glide loads the img string into the card's image view for this position.
			Glide.with(getContext()).load(entries.get(position).get("img")).into(itemIcon);
			
			// The click listener receives this adapter and the bound position.
			itemCard.setOnClickListener(new app.ui.main.page.AvatarClickListener(this, position));
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
			
			LayoutInflater inflater = (LayoutInflater)AppUtils.getSystemService(parent,Context.LAYOUT_INFLATER_SERVICE); 
			
			// Inflated with no parent, so the root's XML layout params are dropped; the explicit
			// params below make each item fill the width and wrap its height.
			View view = inflater.inflate(R.layout.item_txdq, null);
			
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			
			view.setLayoutParams(lp);
			return new AvatarViewHolder(view);
		}
		
		/**
		 * Plain holder; onBindViewHolder looks up the card's views again on every bind.
		 */
		public class AvatarViewHolder extends RecyclerView.ViewHolder {
			public AvatarViewHolder(View v) {
				super(v);
			}
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle _savedInstanceState) {
		// Only passes the call to the superclass; all setup happens in onViewCreated.
		super.onActivityCreated(_savedInstanceState);
	}
}
