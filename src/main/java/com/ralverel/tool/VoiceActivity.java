/*
 * Tracks two grants, all-files storage access and drawing over other apps, through a
 * VoicePermissionPanel built with the activity. Every resume re-reads both and passes the granted
 * list plus a both-granted flag to the panel. Each request button instead reports its one
 * permission as denied. listFiles gives a folder's files sorted by path, VoiceAdapter shows each
 * map's "name" path as a file name, and itemMap, itemList and floatShowing are public state for
 * code given the activity.
 */
package com.ralverel.tool;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralin.plus.R;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.tools.common.VoicePermissionPanel;

/**
 * "QQ语音": shows whether storage and overlay access are granted; with both, a floating window lists the
 * saved voice files.
 */
public class VoiceActivity extends AppCompatActivity {
    public SharedPreferences preferences;
    public boolean floatShowing;
    public HashMap<String, Object> itemMap = new HashMap<>();
    public ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
    public MaterialCardView storageCard, overlayCard;
    public TextView storageText, overlayText;
    public View storageButton, overlayButton, storageGrantedView, overlayGrantedView;
    public VoicePermissionPanel panel;

    /** The files of dir, sorted by name (none when it does not exist). */
    public static List<File> listFiles(String dir) {
        // listFiles returns null when the path is not a directory or cannot be read, and that
        // becomes an empty list.
        File[] files = new File(dir).listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // File compares by path name, so the order follows the full path strings.
        Collections.sort(list);
        return list;
    }

    /** The voice files of the floating window. */
    public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<HashMap<String, Object>> items;

        public VoiceAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(16, 16, 16, 16);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * "name" holds a path, and only its last element is shown.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(new File((String) items.get(position).get("name")).getName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_voice);
        setTitle("QQ语音");
        // This is the same "sp" preference file that MainActivity opens.
        preferences = getSharedPreferences("sp", MODE_PRIVATE);
        storageCard = findViewById(R.id.tool_storage_card);
        overlayCard = findViewById(R.id.tool_overlay_card);
        storageText = findViewById(R.id.tool_storage_text);
        overlayText = findViewById(R.id.tool_overlay_text);
        storageButton = findViewById(R.id.tool_storage_button);
        overlayButton = findViewById(R.id.tool_overlay_button);
        storageGrantedView = findViewById(R.id.tool_storage_ok);
        overlayGrantedView = findViewById(R.id.tool_overlay_ok);
        panel = new VoicePermissionPanel(this);
        // Both buttons report their single permission as denied with the flag true, and the panel
        // decides what follows.
        storageButton.setOnClickListener(v -> panel.onPermissionsDenied(
                Collections.singletonList(Manifest.permission.MANAGE_EXTERNAL_STORAGE), true));
        overlayButton.setOnClickListener(v -> panel.onPermissionsDenied(
                Collections.singletonList(Manifest.permission.SYSTEM_ALERT_WINDOW), true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> granted = new ArrayList<>();
        // The version check keeps isExternalStorageManager, a method from API 30, from running on
        // older systems, where storage therefore never counts as granted.
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())) granted.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (Settings.canDrawOverlays(this)) granted.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The check runs on every resume because access may be granted in system settings before
        // the user returns. At most two entries are added, so a size of 2 means both are granted.
        panel.updatePermissionStatus(granted, granted.size() == 2);
    }
}
