/*
 * Wraps the timeline_card layout, whose root is a TimelineCardView, so bind only checks for null
 * and casts. There are no child lookups.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.TimelineCardView;

public final class TimelineCardBinding {
    private final TimelineCardView rootView;

    private TimelineCardBinding(TimelineCardView rootView) {
        this.rootView = rootView;
    }

    public TimelineCardView getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * A null view throws an exception whose message is rootView. A view of another class fails the
     * cast.
     */
    public static TimelineCardBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new TimelineCardBinding((TimelineCardView) rootView);
    }

    public static TimelineCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimelineCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here. When attachToParent is true, the view is added explicitly,
        // which requires a non-null parent.
        View result = inflater.inflate(ResourceIds.LayoutIds.timeline_card, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
