/*
 * Builds one Chip per position for a flow layout, labelled from ChipListPage.chips4, with click
 * and long-click actions that each receive this adapter and the position.
 */
package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

import app.ui.main.adapter.TagAdapter;

public class ChipAdapter4 extends TagAdapter {
    
    public final ChipListPage host;

    public ChipAdapter4(ChipListPage host, List datas) {
        super(datas);
        this.host = host;
    }
    @Override
    public View getView(int i) {        
        View view = host.getLayoutInflater().inflate(R.layout.item_gn,null);
        Chip chip = view.findViewById(R.id.chip);
        // i indexes host.chips4 directly, so an i past its end throws
        // ArrayIndexOutOfBoundsException.
        chip.setText(host.chips4[i]);
        chip.setOnClickListener(new ChipClickAction(this, i));
        chip.setOnLongClickListener(new ChipLongClickAction(this, i));
        return view;
    }
}
