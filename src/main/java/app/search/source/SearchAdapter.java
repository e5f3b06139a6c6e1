/*
 * Shows SearchFragment.SearchItem results in a RecyclerView and opens a tapped result in
 * CompatRequestBase. Each holder gets one click listener when it is created. Binding stores the
 * row position as the view's tag, and the listener reads that tag back to find the item, so the
 * tag and the items list must agree.
 */
package app.search.source;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralin.plus.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.codec.StringDecoderHelper;
import app.image.AppConfig;
import app.more.SearchFragment;
import app.strings.PlaceholderTable;
import compat.CompatRequestBase;

import java.util.ArrayList;

/** The web search results: poster, title and details of each; a click opens the result's page in the player. **/
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemViewHolder> {
    private final Context context;
    private final ArrayList<SearchFragment.SearchItem> items;
    /**
     * Row index into PlaceholderTable.entries; with the six rows shown, it must be 0 to 5.
     */
    private final int theme;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, subtitle, detail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_search_source_src);
            title = itemView.findViewById(R.id.item_search_source_name);
            subtitle = itemView.findViewById(R.id.item_search_source_info_a);
            detail = itemView.findViewById(R.id.item_search_source_info_b);
        }
    }

    public SearchAdapter(Context context, ArrayList<SearchFragment.SearchItem> items, int theme) {
        this.context = context;
        this.items = items;
        this.theme = theme;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_source, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // One listener per holder, set once; the item it acts on is decided later from the tag.
        view.setOnClickListener(this::openItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SearchFragment.SearchItem item = items.get(position);
        // Set again on every bind, because a recycled view still carries the tag of the row it
        // last showed.
        holder.itemView.setTag(position);
        holder.title.setText(item.getTitle());
        // Column 1 holds the theme's main colour as an Integer, for example 0xFF2F6BD8 for row 0,
        // so the cast succeeds.
        holder.title.setTextColor((Integer) PlaceholderTable.entries[theme][1]);
        holder.subtitle.setText(item.getSubtitle());
        holder.detail.setText(item.getDetail());
        ImageLoader.getInstance().displayImage(item.getImage(), holder.image, AppConfig.createOptions(AppConfig.ImageStyle.ROUNDED, 5));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 在播放器中打开结果页面，由播放器解析其中的视频地址
    private void openItem(View view) {
        SearchFragment.SearchItem item = items.get((int) view.getTag());
        // Results without a link are ignored, so the player is never opened with nothing to load.
        if (item.getLink() == null) return;
        Intent intent = new Intent(context, CompatRequestBase.class);
        // The extra keys come from StringDecoderHelper.decodeString; the values are the title, two
        // empty strings, the link and true.
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getTitle());
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getLink());
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        context.startActivity(intent);
    }
}
