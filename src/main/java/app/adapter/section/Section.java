package app.adapter.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A Section is a data set of RecyclerView items with an optional header.
 */
public abstract class Section {
    /**
     * Resource id of an item layout for the section.
     */
    public final Integer itemResourceId;

    /**
     * (Optional) Resource id of a header layout for the section.
     */
    public final Integer headerResourceId;

    /**
     * Current state of the section. Determines if header is visible or not (but does not change visibility itself).
     */
    public boolean hasHeader;

    public Section(SectionConfig config) {
        itemResourceId = config.itemResourceId;
        headerResourceId = config.headerResourceId;
        // hasHeader starts true only when a header layout id is configured. Callers may later flip
        // it without touching headerResourceId.
        hasHeader = headerResourceId != null;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);
    public abstract int getItemCount();
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        // Subclasses that set headerResourceId must override this, or the first header view holder
        // request throws.
        throw new UnsupportedOperationException("You need to implement getHeaderViewHolder() if you set headerResourceId");
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Does nothing by default.
    }

    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        // Does nothing by default.
    }

    public final int getTotalItemCount() {
        // The header counts as one extra position: 5 items plus a header give 6.
        return getItemCount() + (hasHeader ? 1 : 0);
    }
}
