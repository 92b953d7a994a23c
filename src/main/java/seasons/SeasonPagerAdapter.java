package seasons;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.callbacks.BiAction;
import app.detail.DetailFragmentFactory;
import app.listing.EntryPagerAdapter;
import app.pager.PagerItem;

/**
 * The seasons of a show, one page each, titled with the season's name: the episode list that the
 * season's row template names (D1, D2, D3).
 */
public class SeasonPagerAdapter extends EntryPagerAdapter {
    private final DetailFragmentFactory fragmentFactory;

    public SeasonPagerAdapter(FragmentManager fm, List<PagerItem> entries,
                              BiAction<Boolean, Pair<Boolean, String>> callback) {
        super(fm, entries);
        this.fragmentFactory = new DetailFragmentFactory(callback);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.create(entries.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entries.get(position).getTitle();
    }
}
