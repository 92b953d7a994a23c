/*
 * Base for binders that turn a page entry's view into a view holder for a fragment; bind hands the
 * work to the subclass's createViewHolder.
 */
package app.fragment.binders;

import android.view.View;

import androidx.fragment.app.Fragment;

import pageentry.base.BaseViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

public abstract class FragmentViewBinder {
    protected final Fragment fragment;

    public FragmentViewBinder(Fragment fragment) {
        this.fragment = fragment;
    }

    public BaseViewHolder bind(View view, PageEntry entry, Page page) {
        return createViewHolder(view, entry, page);
    }

    protected abstract BaseViewHolder createViewHolder(View mView, PageEntry entry, Page page);
}
