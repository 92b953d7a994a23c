/*
 * Holds one shared set of action and model objects so content code can reach page, config,
 * account, list, item, video, analytics, billing, profile, linear, resource, connectivity and
 * low-power dependencies through a single reference. The constructor fixes three of these
 * dependencies. The other ten are attached afterwards through chained setters, each of which
 * stores its argument and returns the same instance. Getters hand back the stored references, so a
 * getter whose setter was never called returns null. ContentModule.provideContentActions builds
 * the instance and calls every setter once.
 */
package axis.android.sdk.client.content;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.billing.BillingActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.powermode.LowPowerModel;

import app.network.NetworkStatusStore;

/**
 * Container class for the api actions and models used by content.
 */
public class ContentActions {
    /**
     * These three are final and set only in the constructor, so they can never change after
     * construction.
     */
    private final PageActions pageActions;
    private final ConfigActions configActions;
    private final AccountActions accountActions;
    /**
     * Unlike the final fields above, these start as null and hold whatever the matching setter
     * last stored; calling a setter again replaces the earlier value.
     */
    private ListActions listActions;
    private ItemActions itemActions;
    private VideoActions videoActions;
    private AnalyticsActions analyticsActions;
    private BillingActions billingActions;
    private ProfileActions profileActions;
    private ResourceProvider resourceProvider;
    private NetworkStatusStore connectivityModel;
    private LowPowerModel lowPowerSetting;
    private LinearActions linearActions;

    public ContentActions(PageActions pageActions, ConfigActions configActions, AccountActions accountActions) {
        this.pageActions = pageActions;
        this.configActions = configActions;
        this.accountActions = accountActions;
    }

    /**
     * Each setter returns this so calls can be chained after the constructor, as in new
     * ContentActions(p, c, a).listActions(l).itemActions(i).
     */
    public ContentActions analyticsActions(AnalyticsActions analyticsActions) {
        this.analyticsActions = analyticsActions;
        return this;
    }

    public ContentActions billingActions(BillingActions billingActions) {
        this.billingActions = billingActions;
        return this;
    }

    public ContentActions connectivityModel(NetworkStatusStore connectivityModel) {
        this.connectivityModel = connectivityModel;
        return this;
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    public AnalyticsActions getAnalyticsActions() {
        return analyticsActions;
    }

    public BillingActions getBillingActions() {
        return billingActions;
    }

    public ConfigActions getConfigActions() {
        return configActions;
    }

    public NetworkStatusStore getConnectivityModel() {
        return connectivityModel;
    }

    public ItemActions getItemActions() {
        return itemActions;
    }

    public LinearActions getLinearActions() {
        return linearActions;
    }

    public ListActions getListActions() {
        return listActions;
    }

    /**
     * Returns the value stored by lowPowerModeModel, which keeps it in the field lowPowerSetting;
     * the getter, setter and field names all differ, so trace it through the field.
     */
    public LowPowerModel getLowPowerModelModel() {
        return lowPowerSetting;
    }

    public PageActions getPageActions() {
        return pageActions;
    }

    public ProfileActions getProfileActions() {
        return profileActions;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public VideoActions getVideoActions() {
        return videoActions;
    }

    public ContentActions itemActions(ItemActions itemActions) {
        this.itemActions = itemActions;
        return this;
    }

    public ContentActions linearActions(LinearActions linearActions) {
        this.linearActions = linearActions;
        return this;
    }

    public ContentActions listActions(ListActions listActions) {
        this.listActions = listActions;
        return this;
    }

    public ContentActions lowPowerModeModel(LowPowerModel lowPowerSetting) {
        this.lowPowerSetting = lowPowerSetting;
        return this;
    }

    public ContentActions profileActions(ProfileActions profileActions) {
        this.profileActions = profileActions;
        return this;
    }

    public ContentActions resourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        return this;
    }

    public ContentActions videoActions(VideoActions videoActions) {
        this.videoActions = videoActions;
        return this;
    }
}
