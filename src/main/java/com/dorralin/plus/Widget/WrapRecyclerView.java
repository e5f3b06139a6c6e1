/*
 * Puts header views before the wrapped adapter's items and footer views after them. setAdapter
 * wraps the adapter it is given in WrapAdapter and hands only the wrapper to RecyclerView. The
 * wrapper counts positions as headers, then inner items, then footers. It gives each header and
 * footer its own view type from two negative ranges, and forwards the inner adapter's change
 * events shifted by the number of headers. Adding or removing a header or footer rebuilds the
 * whole list through notifyDataChanged.
 */
package com.dorralin.plus.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView that shows header views before its adapter's items and wrap (footer) views after them. **/
public class WrapRecyclerView extends RecyclerView {

    /**
     * Header i gets type -1000 - i, and footer j gets -2000 - j; for example, header 2 is -1002
     * and footer 1 is -2001. onCreateViewHolder decodes these back to list indexes.
     */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper, so notifyDataChanged and isFooterPosition then do
        // nothing or return false.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        // A view that is already a header is not added twice.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataChanged();
        }
    }

    public void addWrapView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataChanged();
        }
    }

    public void removeWrapView(View view) {
        // The non-short-circuit | removes the view from both lists even when it was found in the
        // first one.
        if (headers.remove(view) | footers.remove(view)) {
            notifyDataChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public boolean isFooterPosition(int position) {
        // With 2 headers and 5 inner items, positions 7 and up are footers.
        return wrapAdapter != null && position >= headers.size() + wrapAdapter.inner.getItemCount();
    }

    public void notifyDataChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            // Inner positions are shifted past the headers; for example, an insert at 3 with 2
            // headers is reported at 5.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Total rows are headers, then inner items, then footers; for example, 2 + 5 + 1 = 8.
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) return HEADER_TYPE - position;
            if (isFooterPosition(position)) return FOOTER_TYPE - (position - headers.size() - inner.getItemCount());
            return inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types from -1000 down to -1999 map back to header indexes, so -1002 gives
            // headers.get(2). Types from -2000 down to -2999 map to footers, and all other types
            // go to the inner adapter.
            if (viewType <= HEADER_TYPE && viewType > FOOTER_TYPE) return wrap(headers.get(HEADER_TYPE - viewType));
            if (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - 1000) return wrap(footers.get(FOOTER_TYPE - viewType));
            return inner.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder wrap(View view) {
            // A View can have only one parent, so it is detached from its old parent before being
            // placed in a new holder.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer views are shown as they are, and only inner items are bound, at
            // their position minus the header count.
            if (!isHeaderPosition(position) && !isFooterPosition(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
