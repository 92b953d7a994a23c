package listentry.thumbnail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.hero.HeroFragmentFactory;
import app.listing.InfinitePagerAdapter;
import app.model3.ItemList;
import app.pageentry.RowType;

import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

/**
 * The pages of a hero carousel: one hero page (made for the row's template) per item of the list,
 * repeated so that the carousel can turn round when it loops.
 */
public class HeroPagerAdapter extends InfinitePagerAdapter {

    private final RowType rowType;
    private final ItemActions itemActions;
    private final boolean looping;
    private final HeroFragmentFactory fragmentFactory = new HeroFragmentFactory();

    public HeroPagerAdapter(FragmentManager fm, ItemList pageList, ListItemConfigHelper configHelper,
                            RowType rowType, ItemActions itemActions, boolean looping) {
        super(fm, pageList, configHelper);
        this.rowType = rowType;
        this.itemActions = itemActions;
        this.looping = looping;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.create(rowType, pageList.getItems().get(getRealPosition(position)), configHelper, itemActions);
    }

    @Override
    public boolean isLooping() {
        return looping && getPageCount() > 1;
    }

    /**
     * The page the carousel opens on: the first item, in the middle copy when it loops.
     */
    public int getStartPosition() {
        return getLoopOffset();
    }
}
