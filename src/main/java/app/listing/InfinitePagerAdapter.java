package app.listing;

import androidx.fragment.app.FragmentManager;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.widget.CustomFragmentPagerAdapter;

import app.model3.ItemList;

/**
 * Pager adapter that is able of producing repeated pages if the configuration allows it.
 */
public abstract class InfinitePagerAdapter extends CustomFragmentPagerAdapter {

    protected final ItemList pageList;
    protected final ListItemConfigHelper configHelper;

    public InfinitePagerAdapter(FragmentManager fm, ItemList pageList, ListItemConfigHelper configHelper) {
        super(fm);
        this.pageList = pageList;
        this.configHelper = configHelper;
    }

    /**
     * Maps a looped position back into the data. With 5 pages, position 12 becomes 2.
     */
    private int wrapPosition(int position) {
        return position >= getPageCount() ? position % getPageCount() : position;
    }

    /**
     * Uses long math so a large count is capped at Integer.MAX_VALUE instead of overflowing. With
     * 5 pages this gives 105. With 0 or 1 page the count is returned as is, so nothing repeats.
     */
    protected int getMaxCount() {
        long size = getPageCount();
        if (size > 1) {
            size = getPageCount() * 21L;
            if (size > Integer.MAX_VALUE) {
                size = Integer.MAX_VALUE;
            }
        }
        return (int) size;
    }

    protected int getRepeatFactor() {
        return 21;
    }

    /**
     * Returns the number of items in the list, without the repetition that
     * {@link #getCount()} applies when looping.
     *
     * @return the number of items in the list
     */
    public int getPageCount() {
        return pageList == null || pageList.getItems() == null ? 0 : pageList.getItems().size();
    }

    /**
     * Starts in the middle copy so the user can scroll both ways. With 5 pages: 5 * (21 / 2) = 5 *
     * 10 = 50.
     */
    public int getLoopOffset() {
        return isLooping()
                ? getPageCount() * (getRepeatFactor() / 2)
                : 0;
    }

    /**
     * Returns the real position to use
     *
     * @param position view pager position, possibly more than data size
     * @return a position that is within data bounds (if looping, then the real position in data)
     */
    protected int getRealPosition(int position) {
        return isLooping()
                ? wrapPosition(position)
                : position;
    }

    @Override
    public int getCount() {
        return isLooping() ? getMaxCount() : getPageCount();
    }

    @Override
    public String getItemId(int position) {
        return pageList.getItems().get(getRealPosition(position)).getItemId();
    }

    public abstract boolean isLooping();
}
