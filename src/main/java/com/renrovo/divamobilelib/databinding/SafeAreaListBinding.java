/*
 * Binds the safe_area_list layout by inflating it into a required parent and then binding that
 * parent. bind looks up a close ImageButton, two dividers, a ListView and a SafeAreaView, in that
 * order. Any missing one stops the chain, and the exception names it by its resource name.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.SafeAreaView;

import androidx.viewbinding.ViewBindings;

public final class SafeAreaListBinding {
    private final View rootView;
    public final ImageButton closeButton;
    public final View dividerTop;
    public final View dividerBottom;
    public final ListView listView;
    /**
     * Found by ID like the other children rather than taken from the root, so it must be a
     * descendant of the bound view.
     */
    public final SafeAreaView safeArea;

    private SafeAreaListBinding(View rootView, ImageButton closeButton, View dividerTop, View dividerBottom, ListView listView, SafeAreaView safeArea) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.listView = listView;
        this.safeArea = safeArea;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * For example, if the close button and both dividers exist but the list is absent, id is
     * safe_area_list_list at the throw and the safe area is never searched.
     */
    public static SafeAreaListBinding bind(View rootView) {
        int id = ResourceIds.Ids.safe_area_list_close;
        ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = ResourceIds.Ids.safe_area_list_divider_top;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop != null) {
                id = ResourceIds.Ids.safe_area_list_divider_bottom;
                View dividerBottom = ViewBindings.findChildViewById(rootView, id);
                if (dividerBottom != null) {
                    id = ResourceIds.Ids.safe_area_list_list;
                    ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
                    if (listView != null) {
                        id = ResourceIds.Ids.safe_area_list_safe_area;
                        SafeAreaView safeArea = (SafeAreaView) ViewBindings.findChildViewById(rootView, id);
                        if (safeArea != null) {
                            return new SafeAreaListBinding(rootView, closeButton, dividerTop, dividerBottom, listView, safeArea);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Throws before inflating when parent is null, since the layout is always attached to it.
     */
    public static SafeAreaListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(ResourceIds.LayoutIds.safe_area_list, parent);
        // Binds parent, so getRoot returns the caller's parent.
        return bind(parent);
    }
}
