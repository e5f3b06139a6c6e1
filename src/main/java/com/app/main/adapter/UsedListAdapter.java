/*
 * Shows each title of the given list as a chip in a RecyclerView and reports a tapped chip's title
 * to itemListener.
 */
package com.app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

/**
 * The recently used tools as chips; a tap goes to itemListener with the tool's title.
 */
public class UsedListAdapter extends RecyclerView.Adapter<UsedListAdapter.Holder> {
    public interface ItemListener {
        void onItemClick(String title);
    }

    /**
     * Kept as given rather than copied, so changes made to the list elsewhere appear only after
     * the adapter is notified.
     */
    public List<String> items;
    /**
     * May stay null; taps are then ignored.
     */
    public ItemListener itemListener;

    public UsedListAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gn, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String title = items.get(position);
        Chip chip = holder.itemView.findViewById(R.id.chip);
        chip.setText(title);
        // A recycled chip gets a new listener on every bind, so the title it reports is always the
        // one it now shows.
        chip.setOnClickListener(v -> {
            if (itemListener != null) itemListener.onItemClick(title);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
