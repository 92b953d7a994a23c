/*
 * Builds the partner screen's row list: a tagline heading, the partner cards, and, outside MENA, a
 * trailing placeholder. The list starts with an empty tagline and the placeholder. It is
 * republished when the Single from loadPartners succeeds. The caller must subscribe to that Single
 * for any loading to happen.
 */
package app.injection

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.deeplink.SignInPresenter
import app.model3.ItemList
import app.model3.ItemSummary
import app.timing.SchedulerTransformers as SchedulerProvider
import app.util2.emptyText
import axis.android.sdk.client.base.viewmodel.BaseAndroidViewModel
import axis.android.sdk.client.config.getListId
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.isMENAEnvironment
import io.reactivex.Single as ItemListCall

/**
 * PartnersViewModel handles loading and processing of partner lists.
 */
class PartnersViewModel(
    app: Application,
    private val contentActions: ContentActions,
    private val appViewModel: SignInPresenter
) : BaseAndroidViewModel(app) {

    /**
     * Starts empty and is replaced by the loaded list's tagline before the partner rows are
     * published.
     */
    private var partnerTagline = String.emptyText()

    private val partnerListData = MutableLiveData<List<BasePartnerViewState>>()
    val partnerList: LiveData<List<BasePartnerViewState>>
        get() = partnerListData

    init {
        // The first value is a blank heading followed by the placeholder, or the heading alone in
        // MENA.
        partnerListData.value = buildTaglineItems(partnerTagline) + buildMenaItems()
    }

    /**
     * Reads the description custom property, localized with the sign-in presenter's language tag.
     */
    private fun getDescription(item: ItemSummary): String = ListUtils.getCustomProperties(item.customFields)
        .getStringPropertyValueLocalized(PropertyKey.DESCRIPTION, appViewModel.languageTag)

    private fun buildTaglineItems(tagline: String) = listOf(PartnerNameViewState(tagline))

    private fun buildMenaItems() = when {
        isMENAEnvironment(getApplication<Application>()) -> emptyList()
        else -> listOf(PlaceholderItem)
    }

    private fun setPartnerList(list: List<PartnerViewState>) {
        // For example, two partners outside MENA give [heading, P1, P2, PlaceholderItem], and
        // inside MENA give [heading, P1, P2].
        partnerListData.value = buildTaglineItems(partnerTagline) + list + buildMenaItems()
    }

    private fun mapPartners(source: ItemListCall<ItemList>) = source.map { itemList ->
        itemList.items.map {
            (PartnerViewState(it.title, getDescription(it), null, it))
        }
    }

    fun loadPartners(): ItemListCall<List<PartnerViewState>>? {
        // A list id of 0 means no partner list is configured, and the method returns null without
        // loading anything.
        if (contentActions.configActions.getListId(PropertyKey.MENA_PARTNERS_LIST) != 0) {
            return contentActions.listActions
                .getItemList(
                    ListParams(
                        contentActions.configActions.getListId(PropertyKey.MENA_PARTNERS_LIST).toString()
                    )
                )
                .doOnSuccess { partnerTagline = it.tagline }
                .let { mapPartners(it) }
                .compose(SchedulerProvider.io())
                .doOnSuccess(::setPartnerList)
        }
        return null
    }

    val ItemSummary?.isPartner: Boolean
        get() {
            val customProperties = ListUtils.getCustomProperties(this?.customFields)
            // Returns false when the IS_PARTNER property is absent, and otherwise returns its
            // stored boolean.
            return if (customProperties.containsKey(PropertyKey.IS_PARTNER)) {
                customProperties.getBooleanPropertyValue(PropertyKey.IS_PARTNER)
            } else false
        }

}
