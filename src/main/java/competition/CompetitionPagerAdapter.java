package competition;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.detail.MatchDetailFragmentFactory;
import app.listing.EntryPagerAdapter;
import app.pager.PagerItem;

/**
 * The stages of a competition, one page each, titled with the stage's name: the stage's match
 * list.
 */
public class CompetitionPagerAdapter extends EntryPagerAdapter {
    private final MatchDetailFragmentFactory fragmentFactory = new MatchDetailFragmentFactory();

    public CompetitionPagerAdapter(FragmentManager fm, List<PagerItem> entries) {
        super(fm, entries);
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
