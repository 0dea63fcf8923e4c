/*
 * Sizes the rows of a GridLayoutManager that mixes section headers and photo cells from
 * GridHeaderAdapter.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A section header spans the whole row; every photo cell takes one column.
 */
public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final GridHeaderAdapter adapter;
    public final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(GridHeaderAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        // The span count is read from the layout manager on each call, so headers stay full width
        // when the column count changes.
        return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
