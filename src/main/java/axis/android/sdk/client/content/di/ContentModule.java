/*
 * Builds the content layer's objects from dependencies passed in as parameters: billing, item,
 * list and video actions, the item and list models, and the ContentActions container that gathers
 * them. Each method creates a fresh object with new and passes its arguments straight through, so
 * the module itself keeps no state. The ContentModule_Provide...Factory classes call these methods
 * through a module instance and reject a null result. provideContentActions takes among its
 * arguments the same action types the other methods produce.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.billing.BillingActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.powermode.LowPowerModel;

import app.network.NetworkStatusStore;

/**
 * Dagger content module for all content specific requirements
 */
public class ContentModule {

    BillingActions provideBillingAction(ApiHandler apiHandler, SessionManager sessionManager, AnalyticsActions analyticsActions) {
        return new BillingActions(apiHandler, sessionManager, analyticsActions);
    }

    /**
     * Thirteen dependencies come in; the first three go to the ContentActions constructor and the
     * remaining ten are attached by its chained setters. Adding a dependency to ContentActions
     * therefore means adding a parameter here and a setter call below, plus the matching provider
     * in ContentModule_ProvideContentActionsFactory.
     */
    ContentActions provideContentActions(PageActions pageActions, ConfigActions configActions, AccountActions accountActions,
                                         ListActions listActions, ItemActions itemActions, VideoActions videoActions,
                                         AnalyticsActions analyticsActions, ProfileActions profileActions,
                                         ResourceProvider resourceProvider, NetworkStatusStore connectivityModel,
                                         LinearActions linearActions, BillingActions billingActions,
                                         LowPowerModel lowPowerSetting) {
        // Each setter returns the same instance, so the chain's value is the ContentActions built
        // on this line; the order of the setter calls does not matter, since each writes a
        // separate field.
        return new ContentActions(pageActions, configActions, accountActions)
                .listActions(listActions)
                .itemActions(itemActions)
                .videoActions(videoActions)
                .analyticsActions(analyticsActions)
                .profileActions(profileActions)
                .resourceProvider(resourceProvider)
                .connectivityModel(connectivityModel)
                .linearActions(linearActions)
                .lowPowerModeModel(lowPowerSetting)
                .billingActions(billingActions);
    }

    /**
     * ItemActions and ListActions take the same argument shape and differ only in the ItemModel or
     * ListModel they receive; VideoActions takes no model of its own.
     */
    ItemActions provideItemAction(ApiHandler apiHandler, SessionManager sessionManager,
                                           AccountModel accountSingletonModel, ItemModel itemModel,
                                           PageModel pageSingletonModel, AnalyticsActions analyticsActions) {
        return new ItemActions(apiHandler, sessionManager, accountSingletonModel, itemModel, pageSingletonModel, analyticsActions);
    }

    /**
     * Takes no dependencies; each call returns a new ItemModel.
     */
    ItemModel provideItemModel() {
        return new ItemModel();
    }

    ListActions provideListAction(ApiHandler apiHandler, SessionManager sessionManager,
                                           AccountModel accountSingletonModel, ListModel listModel,
                                           PageModel pageSingletonModel, AnalyticsActions analyticsActions) {
        return new ListActions(apiHandler, sessionManager, accountSingletonModel, listModel, pageSingletonModel, analyticsActions);
    }

    /**
     * Takes no dependencies; each call returns a new ListModel.
     */
    ListModel provideListModel() {
        return new ListModel();

    }

    VideoActions provideVideoAction(ApiHandler apiHandler, SessionManager sessionManager,
                                             AccountModel accountSingletonModel, PageModel pageSingletonModel,
                                             AnalyticsActions analyticsActions) {
        return new VideoActions(apiHandler, sessionManager, accountSingletonModel, pageSingletonModel, analyticsActions);
    }
}
