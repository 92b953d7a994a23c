package axis.android.sdk.client.content.listentry;

/**
 * How a row shows its list: the item configuration, the number of grid items across, and the
 * scrolling flags (horizontal, snapping, pre-paginated, updatable adapter, retained).
 */
public class ListConfigHelper {
    private final ListItemConfigHelper listItemConfigHelper;
    private final int gridItems;
    private boolean horizontal = true;
    private boolean snapped;
    private boolean prePaginated;
    private boolean adapterUpdatable;
    private boolean retained = true;

    /** A single line of items (the grid managers need a span count of at least one). */
    public ListConfigHelper(ListItemConfigHelper listItemConfigHelper) {
        this(listItemConfigHelper, 1);
    }

    public ListConfigHelper(ListItemConfigHelper listItemConfigHelper, int gridItems) {
        this.listItemConfigHelper = listItemConfigHelper;
        this.gridItems = gridItems;
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        return listItemConfigHelper;
    }

    public int getGridItems() {
        return gridItems;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public boolean isPrePaginated() {
        return prePaginated;
    }

    public void setPrePaginated(boolean prePaginated) {
        this.prePaginated = prePaginated;
    }

    public boolean isAdapterUpdatable() {
        return adapterUpdatable;
    }

    public void setAdapterUpdatable(boolean adapterUpdatable) {
        this.adapterUpdatable = adapterUpdatable;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }
}
