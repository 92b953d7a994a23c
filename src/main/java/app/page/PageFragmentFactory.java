/*
 * Maps a page route to the fragment that renders it. createPageFragment resolves the route's
 * template name through PageTemplate and picks a fragment class in createFragmentForTemplate; for
 * static pages, createStaticPageFragment resolves the page summary key through StaticPageTemplate.
 * The chosen fragment gets a bundle with the route and featured flag, which
 * PageViewModel.extractArguments2 reads back. Any unresolved step ends in EmptyPageFragment, while
 * known templates with no dedicated screen get PlaceHolderPageFragment.
 */
package app.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.page.category.ListCategoryFragment;

import category.ScrollableCategoryFragment;
import category.TabbedCategoryFragment;

import app.config.Platform;
import app.config.PlatformConfig;

import app.detail3.BaseDetailFragment;
import app.detail3.BeinItemDetailFragment;

import app.devices.DeviceManagementFragment;

import app.editorial.EditorialFragment;

import app.epg.EpgFragment;

import app.injection.PartnerSignInFragment;

import app.model3.PageSummary;

import app.webpage.WebPageFragment;

import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.templates.page.PlaceHolderPageFragment;
import axis.android.sdk.app.templates.page.account.ui.AccountDeleteFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.templates.page.account.ui.DownloadSettingsFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;
import axis.android.sdk.app.templates.page.account.ui.SuccessfulDeleteAccountFragment;
import axis.android.sdk.app.templates.page.geolocation.GeolocationFragmentBein;
import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationCompetitionFragment;
import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationSportsFragment;
import axis.android.sdk.app.templates.page.promo.BeinSubscribePromoFragment;
import axis.android.sdk.app.templates.page.search.SearchFragment;
import axis.android.sdk.client.page.PageRoute;

import account.fragments.AccountFragment;

import java.text.MessageFormat;

import axis.log.LogManager;

/**
 * Provides fragments based on the page template
 */

public class PageFragmentFactory {
    /**
     * Tag passed with the unknown-template error log.
     */
    private static final String TAG = "c";

    private Fragment attachArguments(PageRoute pageRoute, Fragment fragment, boolean isFeatured) {
        fragment.setArguments(createArguments(pageRoute, isFeatured));
        return fragment;
    }

    /**
     * The keys "page_route" and "is_featured" must match those read in
     * PageViewModel.extractArguments2, or the page fails its preconditions.
     */
    private Bundle createArguments(PageRoute pageRoute, boolean isFeatured) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("page_route", pageRoute);
        bundle.putBoolean("is_featured", isFeatured);
        return bundle;
    }

    @Nullable
    protected Fragment createFragmentForTemplate(@NonNull PageTemplate pageTemplate, String key) {
        // Template names with no case here, such as "Plans" (CHOOSE_PLAN) or "Standard List", fall
        // out of the switch to PlaceHolderPageFragment.
        switch (pageTemplate) {
            case HOME:
                return new ScrollableCategoryFragment();
            case CATEGORY:
            case SUB_CATEGORY:
            case SUPPORT:
                return new TabbedCategoryFragment();
            case PROMO:
                // Promo pages use the subscribe promo screen on every platform except HUAWEI,
                // which gets the editorial screen instead.
                return PlatformConfig.defaultPlatform != Platform.HUAWEI ? new BeinSubscribePromoFragment() : new EditorialFragment();
            case WEB_VIEW_TEMPLATE:
                return new WebPageFragment();
            case MOVIE_DETAIL:
            case SHOW_DETAIL:
            case SEASON_DETAIL:
            case EPISODE_DETAIL:
            case PROGRAM_DETAIL:
            case SCHEDULE_DETAIL:
            case CHANNEL_DETAIL:
                return new BaseDetailFragment();
            case CUSTOM_ASSET_DETAIL:
                return new BeinItemDetailFragment();
            case SEARCH:
                return new SearchFragment();
            case STATIC_TEMPLATE:
                // For static pages the template only says "Static" and the page summary key picks
                // the screen: key "AccountDevices" gives DeviceManagementFragment, and an unknown
                // key gives EmptyPageFragment.
                return createStaticPageFragment(StaticPageTemplate.fromString(key));
            case EDITORIAL:
                return new EditorialFragment();
            case ACCOUNT:
                return new AccountFragment();
            case CHANNEL_GUIDE:
                return new EpgFragment();
            case LIST_DETAIL:
            case LIST_DETAIL_FEATURED:
                return new ListCategoryFragment();
        }
        return new PlaceHolderPageFragment();
    }

    @NonNull
    public Fragment createPageFragment(@NonNull PageRoute pageRoute, boolean isFeatured) {
        // Lookup is an exact, case-sensitive match on the template name; an unknown name yields
        // null and is logged in the else branch.
        PageTemplate pageTemplate = PageTemplate.fromString(pageRoute.getTemplate());
        if (pageTemplate != null) {
            PageSummary pageSummary = pageRoute.getPageSummary();
            // A route without a page summary gets EmptyPageFragment without any log, since every
            // template is dispatched together with its key.
            if (pageSummary != null) {
                Fragment fragment = createFragmentForTemplate(pageTemplate, pageSummary.getKey());
                // The built-in mapping never returns null, but an override of
                // createFragmentForTemplate may, and then the empty fragment is used.
                if (fragment != null) {
                    // Example: template "Movie Detail" with isFeatured false yields a
                    // BaseDetailFragment whose arguments hold the route and is_featured=false.
                    return attachArguments(pageRoute, fragment, isFeatured);
                }
            }
        } else {
            LogManager.getDefaultLogger().error(TAG, MessageFormat
                    .format("{0} Page template not found", pageRoute.getTemplate()));
        }
        return new EmptyPageFragment();
    }


    @Nullable
    protected Fragment createStaticPageFragment(StaticPageTemplate staticPageTemplate) {
        // A null template, which StaticPageTemplate.fromString returns for an unknown key, falls
        // through to EmptyPageFragment.
        if (staticPageTemplate != null) {
            switch (staticPageTemplate) {
                case DELETE_ACCOUNT:
                    return new AccountDeleteFragment();
                case DELETE_ACCOUNT_SUCCESS:
                    return new SuccessfulDeleteAccountFragment();
                case ACCOUNT_PROFILE_ADD:
                case ACCOUNT_PROFILE_EDIT:
                    return new ManageProfileFragment();
                case ACCOUNT_PREFERENCES:
                    return new DownloadSettingsFragment();
                case ACCOUNT_CHANGE_PASSWORD:
                    return new ChangePasswordFragment();
                case ACCOUNT_CHANGE_PIN:
                    return new ManagePinFragment();
                case PARTNER_LOGIN:
                    return new PartnerSignInFragment();
                case CREATE_PIN:
                // These keys are recognised but have no screen, so they get the placeholder rather
                // than the empty fragment.
                case ACCOUNT_PROFILE_WATCHED:
                case ACCOUNT_PROFILE_BOOKMARKS:
                    return new PlaceHolderPageFragment();
                case MY_DOWNLOADS:
                    return new MyDownloadsFragment();
                case PERSONALIZATION_SPORTS:
                    return new PersonalizationSportsFragment();
                case PERSONALIZATION_COMPETITIONS:
                    return new PersonalizationCompetitionFragment();
                case GEOLOCATION:
                    return new GeolocationFragmentBein();
                case ACCOUNT_MANAGE_DEVICES:
                    return new DeviceManagementFragment();
                // Every current constant has its own case, so this branch only catches constants
                // added without one; it logs and returns EmptyPageFragment.
                default:
                    LogManager.getDefaultLogger().debug(MessageFormat.format("Unidentified static page template : {0}", staticPageTemplate));
                    break;
            }
        }
        return new EmptyPageFragment();
    }
}
