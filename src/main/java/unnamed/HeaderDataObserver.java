/*
 * Keeps the header adapter's section header rows in step with the wrapped photo adapter. Any
 * insert, remove or full change rebuilds the whole header map from session.sections. Only a range
 * change keeps the map and shifts the range to adapter positions. Headers are cleared and rebuilt
 * before notifyDataSetChanged, so positions are never read from a stale map.
 */
package unnamed;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Watches the wrapped photo adapter. On every change the header rows are rebuilt from the
 * session's sections (start index in the photo list and label), each header placed in front of
 * its first photo, and the header adapter is refreshed. Headers show only while there are photos.
 */
public final class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
    public final GridHeaderAdapter adapter;

    public HeaderDataObserver(GridHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        GridHeaderAdapter adapter = this.adapter;
        // With no photos the header rows are hidden, even though the header map may still be
        // filled from the sections.
        adapter.headersVisible = adapter.wrappedAdapter.getItemCount() > 0;
        SparseArray headers = adapter.headers;
        // When there is no session, the map stays empty after this clear.
        headers.clear();
        CameraDownloadManager session = adapter.activity.session;
        if (session != null) {
            ArrayList sections = session.sections;
            // Sections come in list order, so the n-th header sits n rows below its first photo.
            for (int i = 0; i < sections.size(); i++) {
                Section section = (Section) sections.get(i);
                IntPairWithLabel header = new IntPairWithLabel();
                header.first = section.start;
                // first is the photo index and second the adapter row. For example, sections
                // starting at photos 0, 5 and 12 get header rows 0, 6 and 14.
                header.second = section.start + i;
                header.label = section.text;
                // append relies on the keys arriving in increasing order, which holds because both
                // start and i grow along the list.
                headers.append(header.second, header);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.headersVisible = adapter.wrappedAdapter.getItemCount() > 0;
        // A range change moves no rows, so the header map is kept and only the photo range is
        // translated through toAdapterPosition.
        adapter.notifyItemRangeChanged(adapter.toAdapterPosition(positionStart), itemCount);
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
