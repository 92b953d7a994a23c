/*
 * Builds the fragment for a hero row. createFragment picks the fragment class from the row type.
 * configureFragment then registers the hero item and its config helper in the item model held by
 * the ItemActions. It also writes the item id and row type name into the fragment's arguments.
 */
package app.hero;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.hero.fragment.BeinH5Fragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H5Fragment;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import app.model3.ItemSummary;
import app.pageentry.RowType;

import java.text.MessageFormat;

public class HeroFragmentFactory {

    private Fragment createFragment(RowType rowType, ListItemConfigHelper listItemConfigHelper) {
        switch (rowType) {
            // H_1 and H_2 share the base H1Fragment; H_5 uses the local subclass, while H_6 uses
            // the library H5Fragment.
            case H_1:
            case H_2:
                return H1Fragment.newInstance();
            case H_5:
                return H5HeroFragment.newInstance2();
            case H_6:
                return H5Fragment.newInstance();
            case BEIN_H_5:
                return BeinH5Fragment.Companion.newInstance(listItemConfigHelper);
            // Any other row type, such as a search row, fails fast with the type name in the
            // message.
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a hero entry template", rowType));
        }
    }

    public Fragment create(RowType heroRowType, ItemSummary heroItem, ListItemConfigHelper listItemConfigHelper, ItemActions itemActions) {
        Fragment fragment = createFragment(heroRowType, listItemConfigHelper);
        // Configuration runs after creation because it adds to the new fragment's own argument
        // bundle.
        configureFragment(fragment, heroItem, listItemConfigHelper, heroRowType, itemActions);
        return fragment;
    }

    protected void configureFragment(Fragment fragment, ItemSummary heroListItem, ListItemConfigHelper listItemConfigHelper, RowType heroRowType, ItemActions itemActions) {
        Bundle args = fragment.getArguments();
        // Arguments already on the fragment are extended rather than replaced; a fresh Bundle is
        // used only when none exist.
        if (args == null) {
            args = new Bundle();
        }

        itemActions.getItemModel().addItem(heroListItem);
        // The helper is keyed by the row type's string, the same string stored below under
        // "list_item_image_type", so the two can be matched.
        itemActions.getItemModel().addItemConfigHelper(heroRowType.toString(), listItemConfigHelper);

        args.putString("list_item_id", heroListItem.getItemId());
        args.putString("list_item_image_type", heroRowType.toString());
        fragment.setArguments(args);
    }

}
