/*
 * Turns a pager entry into the fragment that shows its episode-style detail list. create picks a
 * fragment class from the entry's template. applyArguments then copies the entry's identifiers
 * into that fragment's argument bundle. The result callback given to the constructor is passed on
 * only to the horizontal fragment. Templates the switch does not list are logged at debug level
 * and give null.
 */
package app.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.callbacks.BiAction;

import axis.log.LogManager;

import app.pager.PagerItem;

public class DetailFragmentFactory {
    private BiAction<Boolean, Pair<Boolean, String>> callback;

    public DetailFragmentFactory(BiAction<Boolean, Pair<Boolean, String>> callback) {
        this.callback = callback;
    }

    /**
     * Reuses any bundle the fragment already has, so earlier arguments survive unless one of these
     * five keys overwrites them. The template's toString becomes the row properties key.
     */
    private void applyArguments(@NonNull Fragment fragment, PagerItem entry) {
        Bundle bundle = fragment.getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("group_id", entry.getGroupId());
        bundle.putString("default_item_list_id", entry.getDefaultItemListId());
        bundle.putString("row_properties_key", entry.getTemplate().toString());
        bundle.putString("page_path", entry.getPagePath());
        bundle.putInt("entry_position", entry.getEntryPosition());

        fragment.setArguments(bundle);
    }

    @Nullable
    public Fragment create(PagerItem entry) {
        Fragment fragment;

        // A null template throws NullPointerException here, because switching on a null enum does.
        switch (entry.getTemplate()) {
            case D_3:
                fragment = HorizontalDetailFragment.newInstanceWithCallback(callback);
                break;
            case D_1:
                fragment = GridDetailFragment.newInstance();
                break;
            case D_2:
                fragment = ListDetailFragment.newInstance();
                break;
            default:
                LogManager.getDefaultLogger().debug("Unsupported Item Detail episode list entry template " + entry.getTemplate());
                fragment = null;
                break;
        }

        // Null only comes from the default branch, so unsupported templates skip argument setup.
        if (fragment != null) {
            applyArguments(fragment, entry);
        }
        return fragment;
    }

}
