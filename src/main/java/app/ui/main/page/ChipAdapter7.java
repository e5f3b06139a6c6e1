/*
 * Builds one Chip per position for a flow layout in PageTwoFragment, labelled from host.names,
 * with a single tap handler, MenuItemClickListener, that receives this adapter and the position.
 */
package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

import app.ui.main.adapter.TagAdapter;

public class ChipAdapter7 extends TagAdapter {
    
    public final PageTwoFragment host;

    public ChipAdapter7(PageTwoFragment host, List datas) {
        super(datas);
        this.host = host;
    }
    @Override
    public View getView(int i) {        
        View view = host.getLayoutInflater().inflate(R.layout.item_gn,null);
        Chip chip = view.findViewById(R.id.chip);
        // host.names is the same array object as ChipData.pageNames.
        chip.setText(host.names[i]);
        chip.setOnClickListener(new MenuItemClickListener(this, i));
        return view;
    }
}
