/*
 * Shows stickers in a three-column grid. The SaveTask adapter loads each entry's picture with
 * Glide from the sticker site's address plus the entry's "path" value. A tap shows a loading
 * indicator and runs GifSaveTask on a new thread with the adapter, the image view and the item's
 * current position. saveGif downloads an address to a file with OkHttp on the calling thread, so
 * it has to run off the main thread. It sets savePath to null when the request, the status or the
 * write fails.
 */
package com.ralverel.tool;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.main.DialogHolder.HtmlUtils;
import com.bumptech.glide.Glide;
import com.dorralin.plus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import app.tools.common.GifSaveTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * "表情包搜索": a grid of stickers; a tapped one is saved (GIF stays GIF) by GifSaveTask.
 */
public class BqbActivity extends AppCompatActivity {
    public String savePath;
    public RecyclerView recyclerView;

    /** The sticker grid; each entry's "path" is under the sticker site. */
    public class SaveTask extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final BqbActivity activity = BqbActivity.this;
        public final List<HashMap<String, Object>> items;

        public SaveTask(List<HashMap<String, Object>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Each cell is full width within its column and 240 pixels tall.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            Glide.with(activity).load(GifDoneRunnable(activity, "https://image.dbbqb.com/" + items.get(position).get("path"))).into(view);
            view.setOnClickListener(v -> {
                HtmlUtils.showLoading(activity);
                // getAdapterPosition is read at click time, so it gives the item's current
                // position even if the list shifted after binding.
                new Thread(new GifSaveTask(this, view, holder.getAdapterPosition())).start();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_list);
        setTitle("表情包搜索");
        recyclerView = findViewById(R.id.tool_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /** The sticker's address with its path encoded. */
    public static String GifDoneRunnable(BqbActivity activity, String url) {
        // Percent-encodes everything except the listed characters. The scheme, slashes, query
        // separators and existing escapes stay as they are, while spaces and non-ASCII characters
        // in the path are encoded.
        return Uri.encode(url, ":/?&=%#");
    }

    /** Downloads url into path (on the calling thread). */
    public void saveGif(String url, String path) {
        // Try-with-resources closes the file, the stream and the response in reverse order, even
        // when an exception is thrown.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             InputStream in = successBody(response).byteStream(); OutputStream out = new FileOutputStream(new File(path))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy in 8 KB chunks.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // Any IOException, including the error-status one from successBody, leaves savePath
            // null for the caller to check.
            savePath = null;
        }
    }

    /** The response body, or an IOException when the server answered with an error status. */
    private static ResponseBody successBody(Response response) throws IOException {
        // A 404 answer, for example, throws "HTTP 404", which saveGif catches like a network
        // failure.
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        return response.body();
    }
}
