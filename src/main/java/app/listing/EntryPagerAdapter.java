/*
 * Sizes a fragment pager from a list of pager items and gives each page its entry's id as the
 * fragment id.
 */
package app.listing;

import androidx.fragment.app.FragmentManager;

import axis.android.sdk.client.ui.widget.CustomFragmentPagerAdapter;

import java.util.List;

import app.pager.PagerItem;

/**
 * Pager adapter implementation that uses entry id as the fragment unique ID.
 */
public abstract class EntryPagerAdapter extends CustomFragmentPagerAdapter {

    protected final List<PagerItem> entries;

    public EntryPagerAdapter(FragmentManager fm, List<PagerItem> entries) {
        super(fm);
        // The list is kept by reference, so later changes to it change the count and the ids.
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public String getItemId(int position) {
        return entries.get(position).getId();
    }
}
