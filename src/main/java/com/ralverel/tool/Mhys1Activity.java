/*
 * Shows one scrollable list of videos under four category chips. Each chip gets a listener holding
 * the activity, with its own chip first and the other three after it. baseUrl, page, items,
 * recyclerView and progressBar are public, and those listeners receive the activity. VideoAdapter
 * binds the picture, name, episode and other text from each map and gives every card a click
 * listener over the same list.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorralin.plus.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.HashMap;

import app.tools.common.AnimeChipListener;
import app.tools.common.MovieChipListener;
import app.tools.common.SeriesChipListener;
import app.tools.common.VarietyChipListener;
import app.ui.main.page.ItemClickListener2;

/**
 * "SN加影视②": four category chips over one list of videos (VideoPageCallback fills it).
 */
public class Mhys1Activity extends AppCompatActivity {
    public String baseUrl;
    public int page = 1;
    /**
     * Final: the list object is never swapped; only its contents change.
     */
    public final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_mhys1);
        setTitle("SN加影视②");
        recyclerView = findViewById(R.id.tool_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.tool_progress);
        // Hidden at start; nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);
        Chip anime = findViewById(R.id.tool_chip1), movie = findViewById(R.id.tool_chip2);
        Chip series = findViewById(R.id.tool_chip3), variety = findViewById(R.id.tool_chip4);
        // Each listener takes its own chip first, then the other three in a fixed order.
        anime.setOnClickListener(new AnimeChipListener(this, anime, movie, series, variety));
        movie.setOnClickListener(new MovieChipListener(this, movie, anime, series, variety));
        series.setOnClickListener(new SeriesChipListener(this, series, anime, movie, variety));
        variety.setOnClickListener(new VarietyChipListener(this, variety, anime, movie, series));
    }

    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<HashMap<String, Object>> items;

        /**
         * Keeps the given list itself, not a copy, so changes to it appear once the adapter is
         * notified.
         */
        public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The empty anonymous subclass exists because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            // Glide is bound to the activity, so its loads follow the activity's lifecycle; the
            // "img" value is passed to load as it is.
            Glide.with(Mhys1Activity.this).load(items.get(position).get("img")).into((ImageView) view.findViewById(R.id.imageview1));
            ((TextView) view.findViewById(R.id.textview1)).setText((CharSequence) items.get(position).get("name"));
            ((TextView) view.findViewById(R.id.textview2)).setText((CharSequence) items.get(position).get("episode"));
            ((TextView) view.findViewById(R.id.textview3)).setText((CharSequence) items.get(position).get("other"));
            MaterialCardView card = view.findViewById(R.id.cardview2);
            // The listener gets the whole list, the inner card and the row's position, so a tap
            // has that row's map and card at hand.
            view.findViewById(R.id.cardview1).setOnClickListener(new ItemClickListener2(items, card, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
