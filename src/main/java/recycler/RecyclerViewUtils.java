package recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Positions in a list's scroll.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * How far the user has scrolled, as the percentage of the rows up to the middle row on screen;
     * NaN when the list shows no rows.
     */
    public static float getMiddlePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        if (!(layoutManager instanceof LinearLayoutManager) || count == 0) {
            return Float.NaN;
        }
        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return Float.NaN;
        }
        return ((first + last) / 2f + 1) * 100f / count;
    }
}
