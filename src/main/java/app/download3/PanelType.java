/*
 * Maps fixed integer codes to panel kinds, with a reverse lookup built once when the enum class
 * loads.
 */
package app.download3;

import android.util.SparseArray;

public enum PanelType {
    ITEM_DETAIL_HERO(1),
    ITEM_DETAIL_EPISODE(2),
    MY_DOWNLOADS(3),
    DOWNLOAD_PANEL(4),
    ITEM_DETAIL_MATCH(5);

    PanelType(final int type) {
        this.type = type;
    }

    private final int type;

    /**
     * Declared before the static block so the map exists when the block fills it from values().
     */
    private static final SparseArray<PanelType> lookup = new SparseArray<>();

    static {
        for (final PanelType panelType : PanelType.values()) {
            lookup.put(panelType.type, panelType);
        }
    }

    /**
     * Returns null both for a null argument and for a code with no constant, e.g. 6.
     */
    public static PanelType fromInteger(final Integer integer) {
        if (integer == null || lookup.get(integer) == null) {
            return null;
        }
        return lookup.get(integer);
    }
}
