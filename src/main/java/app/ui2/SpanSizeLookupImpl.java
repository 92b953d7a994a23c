/*
 * Sizes items for a GridLayoutManager grid, giving position 0 every column of its row and each
 * other position one column. The span count is read from the manager on every call, so a span
 * count changed later, for example from 2 to 3, applies at the next lookup.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public class SpanSizeLookupImpl extends GridLayoutManager.SpanSizeLookup {
    private final GridLayoutManager layoutManager;
    private int lastSpanSize;

    public SpanSizeLookupImpl(GridLayoutManager gridLayoutManager) {
        this.layoutManager = gridLayoutManager;
    }

    // The first item takes the full row, all others a single span.
    @Override
    public int getSpanSize(int position) {
        int spanSize;
        if (position == 0) {
            spanSize = this.layoutManager.getSpanCount();
        } else {
            spanSize = 1;
        }
        this.lastSpanSize = spanSize;
        return spanSize;
    }
}
