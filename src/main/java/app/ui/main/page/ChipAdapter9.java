/*
 * Builds one Chip per position in PageTwoFragment, labelled from host.noNames, with a
 * PaymentDialogListener tap handler given this adapter and the position.
 */
package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

import app.ui.main.adapter.TagAdapter;

public class ChipAdapter9 extends TagAdapter {
    
    public final PageTwoFragment host;


    public ChipAdapter9(PageTwoFragment host, List datas) {
        super(datas);
        this.host = host;
    }
    @Override
    public View getView(int i) {        
        View view = host.getLayoutInflater().inflate(R.layout.item_gn,null);
        Chip chip = view.findViewById(R.id.chip);
        // host.noNames is a zero-length array, and the fragment builds this adapter's list from
        // it, so that list is empty.
        chip.setText(host.noNames[i]);
        chip.setOnClickListener(new PaymentDialogListener(this, i));
        return view;
    }
}
