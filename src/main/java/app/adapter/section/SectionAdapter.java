/*
 * Flattens ordered sections into one list by walking them in order and summing their row counts.
 * getItemViewType and onBindViewHolder both find a position's section by that walk, and
 * onCreateViewHolder finds a view type's section by its base in sectionViewTypeNumbers. The maps
 * must agree: every key in sections needs a base, and no two bases may lie within six of each
 * other.
 */
package app.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A RecyclerView adapter over sections in insertion order: each section's header row (when it has
 * one) followed by its items. Every section reserves six view types from its own base number;
 * its header uses the base and its items base + 2.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 2;

    /**
     * Insertion order fixes the order of sections on screen, and the key also finds the section's
     * base in sectionViewTypeNumbers.
     */
    public final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    public final HashMap<String, Integer> sectionViewTypeNumbers = new HashMap<>();
    public final HashMap<Section, SectionPositionCalculator> calculators = new HashMap<>();
    public int viewTypeCount = 0;

    @Override
    public int getItemCount() {
        // getTotalItemCount is taken to include the header row, since the header takes the
        // section's first position in the other methods.
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getTotalItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int end = start + section.getTotalItemCount();
            if (position < end) {
                // A key with no base unboxes null and throws. Example: section A has a header and
                // three items (total 4, base 0), and B has no header and two items (base 6).
                // Position 4 falls in B and gives 6 + 2 = 8.
                int base = sectionViewTypeNumbers.get(entry.getKey());
                return base + (section.hasHeader && position == start ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<String, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            int base = entry.getValue();
            // Any offset in the six-wide range other than the header's gives an item holder.
            if (viewType >= base && viewType < base + 6) {
                Section section = sections.get(entry.getKey());
                if (viewType - base == VIEW_TYPE_HEADER) {
                    return section.createHeaderViewHolder(inflate(section.headerResourceId, parent));
                }
                return section.createItemViewHolder(inflate(section.itemResourceId, parent));
            }
        }
        throw new IllegalArgumentException("Invalid viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getTotalItemCount();
            if (position < end) {
                if (section.hasHeader) {
                    if (position == start) {
                        section.bindHeaderViewHolder(holder);
                        return;
                    }
                    // Skips the header row so item indexes start at 0. In the example above,
                    // position 2 binds A's item 1 and position 5 binds B's item 1.
                    start++;
                }
                section.bindItemViewHolder(holder, position - start);
                return;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private static View inflate(int layoutResourceId, ViewGroup parent) {
        // With attachToRoot false, parent supplies the layout params, and the RecyclerView adds
        // the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
    }
}
