/*
 * Binds the item_list layout, which has a LinearLayout root holding a header, a title text and a
 * RecyclerView. The header is itself bound as a DetailPanelBinding. Lookups run in order and stop
 * at the first missing ID.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemListBinding {
    private final LinearLayout rootView;
    /**
     * Nested binding for the header subtree, so its fourteen views are reached through
     * headerSection's fields.
     */
    public final DetailPanelBinding headerSection;
    public final FontTextView titleText;
    public final RecyclerView recyclerView;

    private ItemListBinding(LinearLayout rootView, DetailPanelBinding headerSection, FontTextView titleText, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.headerSection = headerSection;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static ItemListBinding bind(View rootView) {
        int id = ResourceIds.Ids.item_list_header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            // Runs before the title and list are checked. A view missing inside the header
            // therefore fails here with a detail_panel ID in the message, and the outer checks
            // below never run.
            DetailPanelBinding headerSection = DetailPanelBinding.bind(header);
            id = ResourceIds.Ids.item_list_title;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.Ids.item_list_recycler;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    return new ItemListBinding((LinearLayout) rootView, headerSection, titleText, recyclerView);
                }
            }
        }
        // id is still the last ID searched, for example item_list_recycler if only the list was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View result = inflater.inflate(ResourceIds.LayoutIds.item_list, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
