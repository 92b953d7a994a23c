package base;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.widget.CustomViewPager;

import app.listing.EntryPagerAdapter;
import app.ui.entries.BaseEntry;

import pageentry.base.BaseViewHolder;

/**
 * A detail page row that pages through groups of its item (the seasons of a show, the stages of a
 * competition). The row's model is handed over (setViewModel) as the holder is made.
 */
public abstract class BaseViewPagerViewHolder<T extends BaseEntry> extends BaseViewHolder<T> {
    protected CustomViewPager viewPager;
    protected EntryPagerAdapter entryAdapter;

    public BaseViewPagerViewHolder(View view, Fragment fragment, int layoutId, T entry) {
        super(view, fragment, layoutId, entry);
        setViewModel(entry);
    }

    protected void setViewModel(BaseEntry entry) {
    }
}
