/*
 * Hero carousel row for a content list page. setEntry keeps the presenter as a typed field.
 * setupLayout then sizes the pager, gives it a fresh view id, adds a settle listener and starts
 * auto-cycling. bindData creates the adapter only while none is set, so later binds keep the
 * existing pages and position. Because setupPager and bindData both read the presenter, setEntry
 * has to run before them.
 */
package app.ui3;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.util.image.ImageType;

import com.todtv.tod.R;

import app.viewholder.ContentViewHolder;

import app.ui.entries.BaseEntry;

import app.pageentry.RowType;

import app.list.ContentListPresenter;

import app.ui2.ViewUtils;

import app.ui4.SettledPageListener;

import app.util.CaptionUtils;

import listentry.thumbnail.HeroPagerAdapter;

/**
 * Used to handle the hero pager view for content list page
 * It manages the pager layout and adapter creation
 */
public class HeroPagerHolder extends ContentViewHolder<ContentListPresenter> {

    protected ContentListPresenter content;

    public HeroPagerHolder(View view, Fragment fragment, ContentListPresenter config, int position) {
        super(view, fragment, position, config);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void bindData() {
        if (getAdapter() == null) {
            // Builds the adapter from the presenter's items, item config, row type parsed from its
            // template and its item actions.
            HeroPagerAdapter adapter = new HeroPagerAdapter(fragment.getChildFragmentManager(), content.getItemList(), content.getListItemConfig(), RowType.fromString(content.getTemplate()), content.getItemActions(), true);
            setAdapter(adapter);
            pager.setAdapter(getAdapter());
            // Opens at the adapter's chosen start position rather than page zero.
            pager.setCurrentItem(getAdapter().getStartPosition());
        }
    }

    @Override
    protected void setEntry(BaseEntry content) {
        super.setEntry(content);
        this.content = (ContentListPresenter) content;
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        setupPager();
    }

    protected void startAutoScroll() {
        // A value of zero or below leaves the pager without auto-cycling.
        int autoCycleMillis = content.getAutoCycleMillis();
        if (autoCycleMillis > 0) {
            pager.startAutoScroll(autoCycleMillis);
        }
    }

    protected void setupPager() {
        pager = itemView.findViewById(R.id.hero_view_pager);
        // Replaces the layout id with a generated one, so several hero pagers on one screen do not
        // share an id.
        pager.setId(View.generateViewId());

        // Height comes from the screen height and a caption width percent chosen by tablet and
        // landscape state; width always matches the parent.
        int heroHeight = ImageType.getAspectHeight(ViewUtils.getScreenHeight(getContext()), CaptionUtils.captionWidthPercent(ViewUtils.isTablet(getContext()), getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heroHeight));

        // Records a default interaction each time the pager settles on a page.
        SettledPageListener settledPageListener = new SettledPageListener() {
            @Override
            public void onSettledPageSelected(int position) {
                content.trackDefaultInteraction();
            }
        };
        pager.addOnPageChangeListener(settledPageListener);
        startAutoScroll();
    }
}
