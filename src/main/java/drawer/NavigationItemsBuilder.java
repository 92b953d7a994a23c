/*
 * Turns navigation data from NavigationHelper into a flat list of drawer items and hands that list
 * to a DrawerBuilder. The constructor fills the list at once, in fixed order: each header entry
 * followed by a divider, then the current account entry with a sign-out item and a divider, then
 * the featured entry. Each entry becomes a primary item, its children become uppercase secondary
 * items, and their children become grid rows. Items carry the entry path as their tag and are
 * disabled when the path is empty.
 */
package drawer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.todtv.tod.R;

import app.content.NavigationHelper;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import app.model3.NavEntry;
import app.util.StringUtils;
import axis.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemsBuilder {
    private static final String TAG = "i";

    private final NavigationHelper navigationData;
    /**
     * Grows with every add call, so public add methods called after construction append after the
     * populated content.
     */
    private final List<IDrawerItem> items;

    public NavigationItemsBuilder(final Context ctx,
                                  final NavigationHelper navigationData) {
        this.navigationData = navigationData;
        items = new ArrayList<>();
        populate(ctx);
    }

    public void addPrimarySection(NavEntry entry) {
        if (!StringUtils.isNullOrEmpty(entry.getLabel())) {
            final PrimaryDrawerItem primary = new PrimaryDrawerItem();
            ((com.mikepenz.materialdrawer.model.PrimaryDrawerItem) primary.withName(entry.getLabel())
                    .withTag(entry.getPath())
                    .withSelectable(false)
                    .withDisabledTextColorRes(R.color.drawer_primary_nav_disabled_text_color))
                    .withTextColorRes(R.color.drawer_primary_nav_text_color);
            if (StringUtils.isNullOrEmpty(entry.getPath())) {
                primary.withEnabled(false);
            }
            items.add(primary);
        }
        // Children are added even when the entry's label is empty and no primary item was made.
        addSubSections(entry.getChildren());
    }

    private void addPairedItems(final List<NavEntry> entries) {
        // Steps two at a time. An odd count leaves the last row with a null right entry; for
        // example, seven entries give four rows.
        for (int index = 0; index < entries.size(); index += 2) {
            NavEntry leftEntry = entries.get(index);
            NavEntry rightEntry = index + 1 < entries.size() ? entries.get(index + 1) : null;
            items.add(new DrawerGridItem(leftEntry, rightEntry));
        }
    }

    public void addSecondaryItems(final List<NavEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        // More than five entries go into two-column rows, with every entry kept. Five or fewer get
        // one row each, and there an entry with an empty path or the download profiles path
        // appears only when download mode is enabled.
        if (entries.size() > 5) {
            addPairedItems(entries);
        } else {
            for (int i = 0; i < entries.size(); i++) {
                final NavEntry entry = entries.get(i);
                if (!TextUtils.isEmpty(entry.getPath()) &&
                        !entry.getPath().equals("/account/profiles/download")) {
                    items.add(new DrawerGridItem(entry, null));
                } else if (navigationData.isDownloadModeEnabled()) {
                    items.add(new DrawerGridItem(entry, null));
                }
            }
        }
    }

    public void addSubSections(final List<NavEntry> subEntries) {
        if (subEntries == null || subEntries.isEmpty()) {
            return;
        }

        for (NavEntry entry : subEntries) {
            if (!StringUtils.isNullOrEmpty(entry.getLabel())) {
                DrawerSecondaryItem secondaryItem = new DrawerSecondaryItem();
                ((SecondaryDrawerItem) secondaryItem
                        .withTextColorRes(R.color.drawer_sub_menu_nav_text_color)
                        .withSelectable(false)
                        .withName(entry.getLabel().toUpperCase())
                        .withDisabledTextColorRes(R.color.drawer_sub_menu_nav_disabled_text_color))
                        .withTag(entry.getPath());
                if (StringUtils.isNullOrEmpty(entry.getPath())) {
                    secondaryItem.withEnabled(false);
                }
                items.add(secondaryItem);
            }
            // Runs for every entry, labelled or not.
            addSecondaryItems(entry.getChildren());
        }
    }

    public void addAccountSection(final Context ctx) {

        // A missing entry logs an error and skips the whole section, including the sign-out item
        // and the divider.
        if (navigationData.getCurrentNavigationEntry() == null) {
            LogManager.getDefaultLogger().error(TAG, "Navigation account section is null");
            return;
        }

        addPrimarySection(navigationData.getCurrentNavigationEntry());
        final BaseDrawerItem<SecondaryDrawerItem, AbstractBadgeableDrawerItem.ViewHolder> signOutItem = new DrawerSecondaryItem();
        // Unlike the other items, it is tagged with a fixed string rather than a path and is never
        // disabled.
        signOutItem
                .withTextColorRes(R.color.drawer_sign_out_text_color)
                .withSelectable(false)
                .withName(ctx.getString(R.string.txt_sign_out).toUpperCase())
                .withDisabledTextColorRes(R.color.drawer_account_nav_disabled_text_color)
                .withTag("sign_out");
        items.add(signOutItem);
        addDivider();
    }

    public void addFooterSection() {

        if (navigationData.getNavigationFeatured() == null) {
            LogManager.getDefaultLogger().error(TAG, "Navigation footer section is null");
            return;
        }

        addPrimarySection(navigationData.getNavigationFeatured());
    }

    public void addHeaderSections() {
        if (navigationData.getNavigationItems() == null) {
            LogManager.getDefaultLogger().error(TAG, "Navigation header is null");
            return;
        }

        // Re-reads getNavigationItems on each pass and casts each element to NavEntry.
        for (int index = 0; index < navigationData.getNavigationItems().size(); index++) {
            addPrimarySection((NavEntry) navigationData.getNavigationItems().get(index));
            addDivider();
        }
    }

    public void addDivider() {
        items.add(new DrawerDividerItem());
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<IDrawerItem> getItems() {
        return items;
    }

    /**
     * Populate the list of drawer items based on what's
     * provided by the instance of NavigationHelper injected
     * in the builder.
     */
    public void populate(final Context ctx) {
        addHeaderSections();
        addAccountSection(ctx);
        addFooterSection();
    }

    public DrawerBuilder createDialogBuilder(Activity activity, int theme, Drawer.OnDrawerItemClickListener listener) {
        // The theme argument is passed as the drawer gravity.
        return new DrawerBuilder()
                .withActivity(activity)
                .withSliderBackgroundColorRes(R.color.drawer_background_color)
                .withSelectedItem(-1L)
                .withTranslucentStatusBar(false)
                .withDrawerGravity(theme)
                .withOnDrawerItemClickListener(listener)
                .withDrawerItems(items);
    }
}
