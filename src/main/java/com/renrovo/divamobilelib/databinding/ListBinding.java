/*
 * Binds the list layout, a ConstraintLayout root holding one ListView. inflate creates the views
 * and calls bind. bind finds the ListView by id and fails with a NullPointerException naming that
 * id when it is absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;

public final class ListBinding {
    @androidx.annotation.NonNull
    public final ListView listView;

    private ListBinding(@androidx.annotation.NonNull ConstraintLayout rootLayout, @androidx.annotation.NonNull ListView listView) {
        this.rootLayout = rootLayout;
        this.listView = listView;
    }

    private final ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @androidx.annotation.NonNull
    public static ListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the layout root itself. When
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(ResourceIds.LayoutIds.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ListBinding bind(@androidx.annotation.NonNull View rootView) {
        int vid;
        ListView listView;

        vid = ResourceIds.Ids.listView;
        listView = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
        // With only one lookup, the failure check comes first and the success path follows, rather
        // than the nested checks used in the larger bindings.
        if (listView == null) {
            String missingId = rootView.getResources().getResourceName(vid);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new ListBinding((ConstraintLayout) rootView, listView);
    }
}
