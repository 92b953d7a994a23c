/*
 * Shows a show's seasons as pages of a view pager, with a season picker above it. onViewCreated
 * binds the views and appends the pager layout to the item view. It then sets up the picker, which
 * needs the pager to exist. On non-tablets the picker is a Spinner whose selections move the pager
 * only while the show is connected, and on tablets it is a TabLayout tied to the pager. bindData
 * creates the season adapter once, sets the title and spinner, and applies any pending deep-linked
 * season.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.detail2.ItemRelatedViewModel;
import app.listing.EntryPagerAdapter;
import app.page.PageFragment;
import app.ui.entries.BaseEntry;
import app.ui2.ViewUtils;

import axis.android.sdk.client.rx.RxEventBus;
import axis.log.LogManager;

import seasons.SeasonPagerAdapter;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.todtv.tod.R;

import base.BaseViewPagerViewHolder;

import java.text.MessageFormat;

public class ShowViewPagerVh extends BaseViewPagerViewHolder<ItemRelatedViewModel> {
    /**
     * Log tag used when a deep-linked season cannot be applied.
     */
    private final static String TAG = ShowViewPagerVh.class.getSimpleName();

    private ItemRelatedViewModel show;

    @BindView(R.id.txt_row_title)
    protected TextView rowTitle;
    @BindView(R.id.spn_season_selector)
    protected Spinner spnSeasonSelector;
    @BindView(R.id.tab_season_selector)
    protected TabLayout tabSeasonSelector;
    /**
     * Passed to the show when building both the pager entries and the spinner titles.
     */
    @BindString(R.string.txt_season_prefix)
    String seasonPrefix;

    public ShowViewPagerVh(View itemView, Fragment fragment, ItemRelatedViewModel show, int position) {
        super(itemView, fragment, position, show);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
        setupPager();
        setupSeasonSelector();
    }

    @Override
    protected void setViewModel(BaseEntry entry) {
        super.setViewModel(entry);
        // The entry must be an ItemRelatedViewModel; any other BaseEntry throws
        // ClassCastException.
        show = (ItemRelatedViewModel) entry;
    }

    private void setupPager() {
        // The pager layout is inflated without a parent and appended as the item view's last
        // child, so itemView must be a ViewGroup. viewPager is then looked up across the whole
        // item view.
        View pagerView = LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.group_pager_layout, null, false);
        ((ViewGroup) itemView).addView(pagerView);
        viewPager = itemView.findViewById(R.id.group_container_view_pager);
        viewPager.setPagingEnabled(false);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void bindData() {
        // The adapter is built only when the pager has none, so rebinding keeps the existing
        // pages. Any adapter already set must be an EntryPagerAdapter, or the cast throws.
        if ((entryAdapter = (EntryPagerAdapter) viewPager.getAdapter()) == null) {
            entryAdapter = new SeasonPagerAdapter(fragment.getParentFragmentManager(),
                    show.buildEntryList(seasonPrefix),
                    this::onLoadingChanged);
            viewPager.setAdapter(entryAdapter);
        }
        rowTitle.setText(show.getTitle());
        // setupSpinner has to run before applyDeepLink, which reads the spinner adapter's count on
        // non-tablets.
        if (isOffline()) {
            setupSpinner();
        }
        applyDeepLink();
    }

    protected boolean isOffline() {
        // True for any device that is not a tablet, whatever the network state.
        return !ViewUtils.isTablet(itemView.getContext());
    }

    protected void setupSpinner() {
        // Built once, so the titles stay as they were when the adapter was created.
        if (spnSeasonSelector.getAdapter() == null) {
            ArrayAdapter<String> mAdapter = new ArrayAdapter<>(itemView.getContext(),
                    R.layout.group_spinner_item,
                    show.buildTitleList(seasonPrefix));
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spnSeasonSelector.setAdapter(mAdapter);
        }
    }

    protected void applyDeepLink() {
        // Runs only while the show has a negative selected index. A deep-link position of 0 is
        // skipped, because the pager already starts on its first page.
        if (show.getSelectedIndex() < 0) {
            int position = show.getGroupDeepLinkItem();

            if (position != 0) {
                if (isOffline()) {
                    // Example: with 3 spinner titles, position 2 selects the third season.
                    // Position 3 fails the check, so both widgets reset to 0 and the mismatch is
                    // logged.
                    if (spnSeasonSelector.getAdapter().getCount() > position) {
                        spnSeasonSelector.setSelection(position);
                        viewPager.setCurrentItem(position, false);
                    } else {
                        spnSeasonSelector.setSelection(0);
                        viewPager.setCurrentItem(0, false);
                        LogManager.getDefaultLogger().error(TAG, MessageFormat.format("Season deep link aborted : Season count in spinner is less than the season item returned - {0}", position));
                    }
                } else {
                    // On tablets the pager moves directly, with no count check against the tabs.
                    viewPager.setCurrentItem(position, false);
                }
            }
        }
    }

    private void onLoadingChanged(Boolean isLoading, androidx.core.util.Pair<Boolean, String> seasonPosition) {
        // Only a PageFragment has this progress bar. It is set GONE while isLoading is true and
        // VISIBLE otherwise.
        if (fragment instanceof PageFragment) {
            ((PageFragment) fragment).getProgressBar().setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }

    protected void setupSeasonSelector() {
        if (isOffline()) {
            spnSeasonSelector.setVisibility(View.VISIBLE);
            tabSeasonSelector.setVisibility(View.GONE);
            // Sets the resumed flag, so the next selection callback is ignored and then clears the
            // flag.
            show.setResumed(true);

            spnSeasonSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A callback that arrives while the flag is set only clears it. Otherwise,
                    // when connected, the pager follows the spinner and the position is stored as
                    // the scroll offset. When not connected, an error dialog event is posted and
                    // the spinner returns to the stored offset.
                    if (!show.isResumed()) {
                        if (show.isConnected()) {
                            viewPager.setCurrentItem(pos);
                            show.setScrollOffset(pos);
                        } else {
                            RxEventBus.getInstance().postShowErrorMessageResDialogEvent(
                                    new androidx.core.util.Pair<>(R.string.dlg_title_offline_no_connection,
                                            R.string.dlg_msg_offline_limited_browsing));
                            spnSeasonSelector.setSelection(show.getScrollOffset());
                        }
                    }
                    show.setResumed(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            tabSeasonSelector.setVisibility(View.VISIBLE);
            spnSeasonSelector.setVisibility(View.GONE);
            // The tabs are filled from the pager's adapter and kept in step with its current page.
            tabSeasonSelector.setupWithViewPager(viewPager);
        }
    }
}
