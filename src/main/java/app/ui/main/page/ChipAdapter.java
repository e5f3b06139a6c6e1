/*
 * Creates one chip view per position for a tag list on a ChipListPage, titled from that page's
 * titles array, with click and long-click actions that carry this adapter and the position.
 */
package app.ui.main.page;

import android.annotation.SuppressLint;
import android.view.View;

import app.ui.main.adapter.TagAdapter;
import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

public class ChipAdapter extends TagAdapter {
    public final ChipListPage fragment;

    public ChipAdapter(ChipListPage fragment, List list) {
        super(list);
        this.fragment = fragment;
    }

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position) {
        // The layout is inflated with no parent, and the position indexes fragment.titles, so it
        // must stay below that array's length.
        View view = fragment.getLayoutInflater().inflate(R.layout.item_gn, null);
        Chip mChip = (Chip) view.findViewById(R.id.chip);
        mChip.setText(fragment.titles[position]);
        mChip.setOnClickListener(new ChipClickAction(this, position));
        mChip.setOnLongClickListener(new ChipLongClickAction(this, position));
        return view;
    }
}
