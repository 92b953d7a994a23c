/*
 * Turns a pager entry into the fragment for a match list. create maps the entry's template to a
 * fragment, and applyArguments stores the entry's group, list id, template name, page path and
 * position in the fragment's arguments. BEIN_D_3 is the only template handled; any other is logged
 * at debug level and gives null.
 */
package app.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.log.LogManager;

import app.pager.PagerItem;

/**
 * This class is responsible for creating the corresponding right fragment for item detail match list entry template
 **/
public class MatchDetailFragmentFactory {

    /**
     * Keeps an existing argument bundle and overwrites only these five keys, the same keys the
     * episode list factory writes.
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
        switch (entry.getTemplate()) {
            case BEIN_D_3:
                fragment = BeinListFragment.newInstance();
                break;
            // No break is needed, since this is the last case.
            default:
                LogManager.getDefaultLogger().debug("Unsupported Item Detail match list entry template " + entry.getTemplate());
                fragment = null;
        }

        if (fragment != null) {
            applyArguments(fragment, entry);
        }

        return fragment;
    }
}
