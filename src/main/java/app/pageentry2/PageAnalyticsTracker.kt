/*
 * Sends subscription analytics events through the content actions' analytics, always with the AUTO
 * subscription key as the action. The two overloads differ only in where the payload goes: a value
 * statically typed String becomes the model's value, while any other argument becomes its detail.
 */
package app.pageentry2

import analytics.events2.SubscriptionEvent
import app.model3.Page
import app.model3.PageEntry
import app.ui.entries.BaseEntry
import axis.android.sdk.client.analytics.AnalyticsUiModel
import axis.android.sdk.client.content.ContentActions

class PageAnalyticsTracker(
        page: Page,
        pageEntry: PageEntry,
        val contentActions: ContentActions)
    : BaseEntry(page, pageEntry) {

    /**
     * A String passed through an Any-typed variable resolves to this overload, so it lands in
     * detail, not value.
     */
    fun trackSubscription(type: SubscriptionEvent.SubscriptionAction, value: Any) {
        contentActions.analyticsActions.createSubscriptionEvent(type,
                AnalyticsUiModel().action(SubscriptionEvent.SubscriptionKey.AUTO.toString()).detail(value))
    }

    fun trackSubscription(type: SubscriptionEvent.SubscriptionAction, value: String) {
        contentActions.analyticsActions.createSubscriptionEvent(type,
                AnalyticsUiModel().action(SubscriptionEvent.SubscriptionKey.AUTO.toString()).value(value))
    }
}
