/*
 * Binds a layout holding a LinearLayout list and a HorizontalScrollView. inflate attaches the
 * layout's views directly to the given parent and binds against that parent, so the parent is
 * returned as root. bind yields a binding only when both views are found.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;

public final class HorizontalListBinding {
    private final View rootView;
    public final LinearLayout list;
    public final HorizontalScrollView scrollView;

    private HorizontalListBinding(View rootView,
            LinearLayout list,
            HorizontalScrollView scrollView) {
        this.rootView = rootView;
        this.list = list;
        this.scrollView = scrollView;
    }

    public View getRoot() {
        return rootView;
    }

    public static HorizontalListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Rejected because the views are added into parent and parent is then the root bind
        // searches.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(ResourceIds.LayoutIds.horizontalList, parent);
        return bind(parent);
    }

    public static HorizontalListBinding bind(View rootView) {
        // Views are looked up among the root's children; the first missing one is reported.
        int id = ResourceIds.Ids.list;
        LinearLayout list = ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            id = ResourceIds.Ids.scrollView;
            HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
                return new HorizontalListBinding(rootView, list, scrollView);
            }
        }
        // id names whichever lookup failed first. If list is missing, scrollView is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
