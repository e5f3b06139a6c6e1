/*
 * Binds five parallel string lists to poster cards in a RecyclerView and starts CompatRequestBase
 * when a card is clicked. Row i takes its name, link, image address, badge and state from index i
 * of each list. Posters load through Universal Image Loader in the cover style.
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

import java.util.ArrayList;

import app.codec.StringDecoderHelper;
import app.image.AppConfig;
import compat.CompatRequestBase;

/** Grid of a category page: one poster per item with its badge, name and state; a click plays the item. **/
public class ListAdapter2 extends RecyclerView.Adapter<ListAdapter2.PosterViewHolder> {

    private final Context context;
    /**
     * Held by reference; index i of every list describes the same item.
     */
    private ArrayList<String> names;
    private ArrayList<String> links;
    private ArrayList<String> images;
    private ArrayList<String> badges;
    private ArrayList<String> states;

    public static class PosterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView poster;
        private final TextView badge;
        private final TextView name;
        private final TextView state;

        public PosterViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.item_short_video_item_image);
            badge = itemView.findViewById(R.id.item_short_video_item_duration);
            name = itemView.findViewById(R.id.item_short_video_item_name);
            state = itemView.findViewById(R.id.item_short_video_item_source);
        }
    }

    public ListAdapter2(Context context, ArrayList<String> names, ArrayList<String> links, ArrayList<String> images,
                        ArrayList<String> badges, ArrayList<String> states) {
        this.context = context;
        setData(names, links, images, badges, states);
    }

    /**
     * Only swaps the five references; RecyclerView is not notified here.
     */
    public void setData(ArrayList<String> names, ArrayList<String> links, ArrayList<String> images,
                        ArrayList<String> badges, ArrayList<String> states) {
        this.names = names;
        this.links = links;
        this.images = images;
        this.badges = badges;
        this.states = states;
    }

    @NonNull
    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_short_video_card, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(images.get(position), holder.poster,
                AppConfig.createOptions(AppConfig.ImageStyle.COVER, 5));
        holder.badge.setText(badges.get(position));
        holder.name.setText(names.get(position));
        holder.state.setText(states.get(position));
        // The position is read when the click happens instead of being captured at bind time,
        // since a bound holder can move to another index without being rebound.
        holder.itemView.setOnClickListener(v -> play(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The count comes from links alone, so names, images, badges and states need at least as
        // many entries, or binding throws IndexOutOfBoundsException.
        return links.size();
    }

    // Plays the item's page in the player, as a short-video card does
    private void play(int position) {
        Intent intent = new Intent(context, CompatRequestBase.class);
        // Every extra key comes from StringDecoderHelper.decodeString; the values passed are the
        // item's name, two empty strings, its link, and two flags, true then false, and a seventh
        // extra whose value also comes from decodeString.
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), names.get(position));
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), links.get(position));
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        context.startActivity(intent);
    }
}
