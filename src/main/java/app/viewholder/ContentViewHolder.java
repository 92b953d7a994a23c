package app.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.widget.CustomViewPager;

import app.ui.entries.BaseEntry;

import listentry.thumbnail.HeroPagerAdapter;

import pageentry.base.BaseViewHolder;

/**
 * A page row that shows its items in a pager. The row's model is handed over (setEntry) and its
 * layout set up (setupLayout) as the holder is made.
 */
public abstract class ContentViewHolder<T extends BaseEntry> extends BaseViewHolder<T> {
    protected CustomViewPager pager;
    private HeroPagerAdapter adapter;

    public ContentViewHolder(View view, Fragment fragment, int layoutId, T entry) {
        super(view, fragment, layoutId, entry);
        setEntry(entry);
        setupLayout();
    }

    protected void setEntry(BaseEntry entry) {
    }

    public void setupLayout() {
    }

    public HeroPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(HeroPagerAdapter adapter) {
        this.adapter = adapter;
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
