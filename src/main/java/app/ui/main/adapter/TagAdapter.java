package app.ui.main.adapter;

import android.view.View;

import java.util.List;

/**
 * Hands an AutoFlowLayout one view per entry of its list.
 */
public abstract class TagAdapter {
    public final List list;

    public TagAdapter(List list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public abstract View getView(int position);
}
