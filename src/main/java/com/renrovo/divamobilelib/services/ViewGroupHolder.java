/*
 * Wraps an Android ViewGroup as a ViewContainer, exposing it through one public final field.
 */
package com.renrovo.divamobilelib.services;

import android.view.ViewGroup;

import layout.ViewContainer;

public final class ViewGroupHolder implements ViewContainer {
    public final ViewGroup viewGroup;

    public ViewGroupHolder(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
