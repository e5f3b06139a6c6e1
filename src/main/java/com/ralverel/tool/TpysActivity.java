/*
 * Lets the user pick a picture, copies it into the cache directory as sourceFile, shows it in the
 * preview and prints its size. Compressing is left to CompressClickListener, which receives the
 * activity. Compressor does the work once its fields are set: it shrinks the picture to fit width
 * by height, never enlarges it, and writes it in the set format and quality.
 */
package com.ralverel.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.tools.common.CompressClickListener;
import app.ui.base.share.ShareHelper;

/**
 * "图片压缩": a picked picture is scaled to the preview's size and written as JPEG at the chosen quality.
 */
public class TpysActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    static final int PICK = 1;
    /** The preview; null until a picture is picked. */
    public View previewView;
    public File sourceFile;
    public File outputFile;
    public SeekBar qualitySeekBar;
    public ImageView resultView;
    public TextView sizeView;
    public ShareHelper shareHelper;

    /** Writes a picture scaled down to fit width x height into dirPath/fileName in format at quality. */
    public static class Compressor {
        public int width;
        public int height;
        public int quality;
        public Bitmap.CompressFormat format;
        public String fileName;
        public String dirPath;

        /**
         * The arguments are not kept, so every field must be set before compress is called.
         */
        public Compressor(TpysActivity activity, Object unused) {
        }

        public File compress(File source) throws IOException {
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
            if (bitmap == null) throw new IOException("not a picture: " + source);
            // The smaller ratio wins and is capped at 1. For example, 4000x3000 into 1000x1000
            // gives min(0.25, 0.33) = 0.25, so the result is 1000x750.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            if (scale < 1f) {
                // Math.max keeps each side at least one pixel when scaling would round it to zero.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File dir = new File(dirPath);
            // The result is not checked; a directory that cannot be used surfaces as the stream's
            // FileNotFoundException below.
            dir.mkdirs();
            File out = new File(dir, fileName);
            try (OutputStream stream = new FileOutputStream(out)) {
                // Quality runs from 0 to 100 and is ignored for lossless PNG.
                bitmap.compress(format, quality, stream);
            }
            return out;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_tpys);
        setTitle("图片压缩");
        qualitySeekBar = findViewById(R.id.tool_quality);
        resultView = findViewById(R.id.tool_result);
        sizeView = findViewById(R.id.tool_size);
        findViewById(R.id.tool_pick).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK));
        findViewById(R.id.tool_compress).setOnClickListener(new CompressClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        // Keeping only the last name element keeps the copy inside the cache directory. A null
        // segment falls back to a fixed name, and a repeated name replaces the earlier copy.
        File copy = new File(getCacheDir(), uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName());
        // openInputStream may return null, which is why the catch below also takes
        // NullPointerException.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException | NullPointerException e) {
            Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sourceFile = copy;
        ImageView preview = findViewById(R.id.tool_preview);
        // decodeFile gives null for data it cannot read as a picture, which leaves the preview
        // empty.
        preview.setImageBitmap(BitmapFactory.decodeFile(copy.getAbsolutePath()));
        // Set only after a successful copy, so null still means nothing has been picked.
        previewView = preview;
        sizeView.setText(String.format("Size : %s", formatSize(copy.length())));
    }

    public String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // Locale.ROOT keeps a dot as the decimal mark; for example, 1536 bytes gives "1.50 KB" and
        // 1048576 gives "1.00 MB".
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.2f KB", bytes / 1024f);
        return String.format(Locale.ROOT, "%.2f MB", bytes / 1024f / 1024f);
    }
}
