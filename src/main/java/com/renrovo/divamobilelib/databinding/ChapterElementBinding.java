/*
 * Wraps the chapter_element layout, whose root is itself a ChapterElementView. Binding does no
 * child lookups and only holds that root; inflate builds the view and hands it to bind.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.ChapterElementView;

public final class ChapterElementBinding {
    private final ChapterElementView rootView;

    private ChapterElementBinding(ChapterElementView rootView) {
        this.rootView = rootView;
    }

    public ChapterElementView getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * A null view throws an exception whose message is rootView. A view of any other class fails
     * the cast with ClassCastException.
     */
    public static ChapterElementBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ChapterElementBinding((ChapterElementView) rootView);
    }

    public static ChapterElementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChapterElementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater itself never attaches the view. When attachToParent is
        // true, addView below does it instead, and that needs a non-null parent.
        View result = inflater.inflate(ResourceIds.LayoutIds.chapter_element, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
