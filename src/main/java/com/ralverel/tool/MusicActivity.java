/*
 * Plays a song picked from a result list. MusicListHolder shows each found song as a plain text
 * row and gives every row a MusicItemClickListener that knows the adapter and the row's position.
 * The player, the main-thread handler and the progress runnable are created with the activity. The
 * runnable keeps rescheduling itself until onDestroy removes it and releases the player.
 */
package com.ralverel.tool;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralin.plus.R;

import java.util.HashMap;
import java.util.List;

import app.tools.common.MusicItemClickListener;

/**
 * "音乐搜索器": the found songs; a tapped one is looked up, played and can be downloaded.
 */
public class MusicActivity extends AppCompatActivity {
    public ImageView playIcon;
    public ImageView playButton;
    public Button downloadButton;
    public TextView titleView;
    public TextView artistView;
    public SeekBar seekBar;
    public RecyclerView recyclerView;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Moves the seek bar with the playing song, twice a second. */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-read on every tick, so a newly loaded song gets its own length on the bar.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Re-posting itself is what forms the loop; it stops only when the callbacks are
            // removed.
            handler.postDelayed(this, 500);
        }
    };

    /** The found songs ("SONGNAME", "ARTIST", "MUSICRID"). */
    public class MusicListHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The row listener receives only this adapter and a position, so this gives it a way back
         * to the activity's player and views.
         */
        public final MusicActivity outer = MusicActivity.this;
        public final List<HashMap<String, Object>> items;

        public MusicListHolder(List<HashMap<String, Object>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The padding is in raw pixels, not density-independent units.
            row.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView row = (TextView) holder.itemView;
            // String concatenation prints a missing name or artist as the word null.
            row.setText(items.get(position).get("SONGNAME") + " - " + items.get(position).get("ARTIST"));
            row.setOnClickListener(new MusicItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_music);
        setTitle("音乐搜索器");
        playIcon = findViewById(R.id.tool_play_icon);
        playButton = findViewById(R.id.tool_play);
        downloadButton = findViewById(R.id.tool_download);
        titleView = findViewById(R.id.tool_title);
        artistView = findViewById(R.id.tool_artist);
        seekBar = findViewById(R.id.tool_seek);
        recyclerView = findViewById(R.id.tool_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        // The runnable must be removed before release; otherwise a pending tick would query a
        // released player and throw.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }
}
